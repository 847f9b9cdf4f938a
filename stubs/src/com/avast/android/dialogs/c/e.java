// Stand-in for the dialogs library (not served): the listener of a dialog's three buttons.
package com.avast.android.dialogs.c;

public interface e {
    void onPositiveButtonClicked(int requestCode);

    void onNegativeButtonClicked(int requestCode);

    void onNeutralButtonClicked(int requestCode);
}
