/*
 * Holds a list of notes and an activity for a list view and prepares a round letter-drawable
 * builder and a layout inflater. It reports zero items and returns no item, id or view, so a list
 * bound to it shows no rows whatever notes are passed in.
 */
package com.dorrirel.livecallscreen.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.dorrirel.livecallscreen.helpers.NoteHelper;

import java.util.ArrayList;
import java.util.List;

public class NoteAdpterbase extends BaseAdapter {

    /**
     * Static, so the inflater is shared by every instance and each new adapter replaces it with
     * one from its own activity.
     */
    private static LayoutInflater inflater = null;
    Adapter_recordinglist.ViewHolder _Holder;
    private Activity activity;
    private List<NoteHelper> _nOTE = new ArrayList<NoteHelper>();
    String _Type = "in";
    private TextDrawable.IBuilder _MDrawableBuilder;
    private ColorGenerator _MColorGenerator = ColorGenerator.MATERIAL;
    ImageView _Img = null;

    public NoteAdpterbase(Activity a, List<NoteHelper> nOTE, Cursor _cursor) {
        this._nOTE = nOTE;
        this.activity = a;
        this._MDrawableBuilder = TextDrawable.builder().round();

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        return null;
    }


    public class ViewHolder {
        TextView tvname;
        ImageView img_dp, img_star, img_type;
        TextView date, path;
        RelativeLayout main, sticky_back;
        TextView txt_header;

    }
}
