/*
 * Adapter over a caller-owned list of string maps. getView reuses a recycled row when one is given
 * and sets every view on it, so no data from an earlier position stays behind.
 */
package com.dorrirel.livecallscreen.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.dorrirel.livecallscreen.R;

import java.util.HashMap;
import java.util.List;

/**
 * The favourites' rows: photo (or the name's letter), name, the number's type and the number,
 * from maps with the keys id, name, number, type and img.
 */
public class Adapter_favorite_data extends BaseAdapter {

    private final List<HashMap<String, String>> _Contacts;
    private final Activity _Activity;

    public Adapter_favorite_data(List<HashMap<String, String>> contacts, Activity activity) {
        _Contacts = contacts;
        _Activity = activity;
    }

    @Override
    public int getCount() {
        return _Contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return _Contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with the parent and false applies the layout params without attaching the row,
        // which the ListView does itself.
        View row = convertView != null ? convertView : LayoutInflater.from(_Activity).inflate(R.layout.favorite_item, parent, false);
        HashMap<String, String> contact = _Contacts.get(position);
        String name = contact.get("name");
        ((TextView) row.findViewById(R.id.name)).setText(name);
        ((TextView) row.findViewById(R.id.txt_type)).setText(contact.get("type"));
        ((TextView) row.findViewById(R.id.mob)).setText(contact.get("number"));
        ImageView photo = (ImageView) row.findViewById(R.id.img_dp);
        // A photo URI, when present, is shown as it is; otherwise a round letter avatar is drawn.
        if (contact.get("img") != null) {
            photo.setImageURI(Uri.parse(contact.get("img")));
        } else {
            // The letter is the name's first character, or "?" for an empty name. The colour is
            // derived from the name, so "Anna" always gets an "A" in the same colour.
            photo.setImageDrawable(TextDrawable.builder().round().build(name.isEmpty() ? "?" : name.substring(0, 1), ColorGenerator.MATERIAL.getColor(name)));
        }
        return row;
    }
}
