// Stand-in for the dialog library (not served): the right button of the two-button dialog.
package com.flyco.dialog.listener;

public interface OnBtnRightClickL {
    void onBtnRightClick();
}
