// Stand-in for the dialog library (not served): an action sheet, a list of items at the bottom
// of the screen with a Cancel row; isTitleShow(false) hides its title.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;

public class ActionSheetDialog extends Dialog {

    private final TextView title;
    private final ListView list;

    /**
     * This stub ignores anchor and plays no animation, unlike the library's action sheet, which
     * slides up from the bottom and can animate the given view.
     */
    public ActionSheetDialog(Context context, String[] items, View anchor) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        title = new TextView(context);
        title.setText("Choose");
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        root.addView(list);
        TextView cancel = new TextView(context);
        cancel.setText("Cancel");
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, 30, 0, 30);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        setContentView(root);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public ActionSheetDialog isTitleShow(boolean showTitle) {
        title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        return this;
    }

    public void setOnOperItemClickL(final OnOperItemClickL listener) {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onOperItemClick(parent, view, position, id);
            }
        });
    }
}
