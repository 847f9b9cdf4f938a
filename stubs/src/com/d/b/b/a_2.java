// Stand-in for the dialog library (not served): the left button of the two-button dialog.
package com.d.b.b;

public interface a_2 {
    void onBtnLeftClick();
}
