// Stand-in for the dialog library (not served): the left button of the two-button dialog.
package com.flyco.dialog.listener;

public interface OnBtnLeftClickL {
    void onBtnLeftClick();
}
