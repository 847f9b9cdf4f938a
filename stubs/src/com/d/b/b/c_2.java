// Stand-in for the dialog library (not served): a tap on an item of the action sheet.
package com.d.b.b;

import android.view.View;
import android.widget.AdapterView;

public interface c_2 {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
