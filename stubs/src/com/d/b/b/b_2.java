// Stand-in for the dialog library (not served): the right button of the two-button dialog.
package com.d.b.b;

public interface b_2 {
    void onBtnRightClick();
}
