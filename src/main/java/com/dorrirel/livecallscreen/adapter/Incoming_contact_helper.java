/*
 * Binds device contacts to a sticky-header list, with one header per upper-cased initial of the
 * display name. The cursor handed in, or later swapped in, drives everything: newView inflates a
 * row and tags it with a ViewHolder, and bindView fills that holder. bindView also queries the
 * phone table for each row and draws a round letter avatar in a random colour. getHeaderId and
 * getHeaderView read column 2 of the same cursor to group and label rows, while the
 * AlphabetIndexer answers section lookups. getPositionForSection(String) scans the cursor last
 * stored by bindView, so it depends on at least one row having been bound.
 */
package com.dorrirel.livecallscreen.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.dorrirel.livecallscreen.R;
import com.dorrirel.livecallscreen.StickyheaderAdapter;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class Incoming_contact_helper extends StickyheaderAdapter
        implements SectionIndexer, StickyListHeadersAdapter {
    /**
     * Numbers of the contact bound most recently; bindView overwrites it on each call.
     */
    List<String> _phno = new ArrayList<String>();
    ViewHolder _viewholder;
    /**
     * Cursor from the latest bindView call, which getPositionForSection(String) later walks.
     */
    Cursor _cur;
    Context _cntx;
    String _alphabet;
    StickyListHeadersListView _lst;
    HeaderViewHolder _headerViewHolder;
    private AlphabetIndexer _mIndexer;
    /**
     * Column order is fixed: 0 is the contact id and 2 is the display name, the indices that
     * bindView and the header methods read.
     */
    public static final String[] _PROJECTION = new String[]{
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.DISPLAY_NAME_PRIMARY};
    private LayoutInflater inflater;

    public Incoming_contact_helper(Context context, Cursor c, StickyListHeadersListView lst) {
        super(context, c, ContactsContract.Contacts.LOOKUP_KEY);
        inflater = LayoutInflater.from(context);
        _alphabet = context.getString(R.string.alphabet_section);
        _lst = lst;
        // The indexer starts with no cursor and gets one in swapCursor; it indexes column 2
        // against the letters from the alphabet_section string.
        _mIndexer = new AlphabetIndexer(null, 2, _alphabet);
        _cntx = context;
    }


    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // The indexer is pointed at the new cursor before the base class takes it, so section
        // lookups never run against the old data.
        _mIndexer.setCursor(newCursor);
        return super.swapCursor(newCursor);
    }

    private void getColumnIndices(Cursor cursor) {
        if (cursor != null) {
            int arrayLength = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME_PRIMARY);

            if (_mIndexer != null) {
                _mIndexer.setCursor(cursor);
                Log.i("mIndexer", "null");
            } else {
                _mIndexer = new AlphabetIndexer(
                        cursor, arrayLength, _alphabet);
                Log.i("mIndexer", "true");

            }


        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        _viewholder = (ViewHolder) view.getTag();
        _cur = cursor;
        // Placeholder rows from newView carry no tag, so a null holder skips them here; an empty
        // cursor is skipped too.
        if (_viewholder != null && cursor.getCount() != 0) {
            String name = cursor.getString(2);
            // Because a missing name becomes "Unknown", the text is never empty, and charAt(0)
            // below always has a character for the avatar.
            if (name == null || name.isEmpty()) {
                name = "Unknown";
            }
            _viewholder.txtName.setText(name);
            _viewholder.id.setText(cursor.getString(0));
            // One contacts query per bind: the row shows the first distinct number found, or "No
            // number" when the contact has none.
            _phno = getPhoneNumbers(cursor.getString(0));
            // The colour is drawn afresh on every bind, so a contact's avatar may change colour
            // when its row is recycled and bound again.
            int color1 = ColorGenerator.MATERIAL.getRandomColor();
            TextDrawable.IBuilder builder = TextDrawable.builder().beginConfig().endConfig().round();
            if (_phno != null && _phno.size() > 0) {
                _viewholder.txtMobileno.setText(_phno.get(0));
            } else {
                _viewholder.txtMobileno.setText("No number");

            }
            TextDrawable drawable;
            try {
                drawable = builder.build(String.valueOf(_viewholder.txtName.getText().toString().charAt(0)), color1);
                _viewholder.img_dp.setImageDrawable(drawable);
            } catch (Exception e) {
                drawable = builder.build(String.valueOf(_viewholder.txtName.getText().toString().charAt(0)), color1);
                _viewholder.img_dp.setImageDrawable(drawable);
            }

        }

    }

    /**
     * Reads a string from the private "pref" file and returns "0" when the key is absent.
     */
    private String getpreferences_string(String key) {
        SharedPreferences sp = _cntx.getSharedPreferences("pref", Context.MODE_PRIVATE);
        String name = sp.getString(key, "0");
        return name;
    }

    /**
     * Reads from the app's default shared preferences, not the "pref" file, and yields false when
     * the key is absent.
     */
    private Boolean getpreferences(String key) {
        Boolean status = false;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_cntx);
        status = sp.getBoolean(key, false);
        return status;
    }

    /**
     * Collects a contact's phone numbers in provider order and drops exact repeats: rows "555",
     * "555" and "777" give ["555", "777"]. Only identical strings count as repeats, so "+1 555"
     * and "555" are both kept.
     */
    private ArrayList<String> getPhoneNumbers(String cId) {
        ArrayList<String> phone_number_list = new ArrayList<String>();
        Cursor phones = _cntx.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{cId}, null);
        Log.i("count", "" + phones.getCount());
        while (phones.moveToNext()) {
            Boolean blk = false;
            blk = phone_number_list.contains(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            if (!blk) {

                phone_number_list.add(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

            }


        }
        phones.close();
        return phone_number_list;
    }

    /**
     * Returns the thumbnail photo URI for a contact id, or the full photo URI when there is no
     * thumbnail. If several rows match, the last one wins; a null id, or no photo at all, returns
     * null.
     */
    public String getPhotoUri(Context context, String contactId) {

        String full_photo_uri = null;
        String thumbnail_photo_uri = null;

        if (contactId != null) {
            ContentResolver resolver = context.getContentResolver();
            String[] projection = {ContactsContract.Contacts.PHOTO_URI, ContactsContract.Contacts.PHOTO_THUMBNAIL_URI};
            Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                    projection,
                    ContactsContract.Contacts._ID + " = ?", // SQL where
                    new String[]{contactId}, // whereargs
                    null);
            while (cursor.moveToNext()) {
                full_photo_uri = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
                thumbnail_photo_uri = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));
            }
            if (thumbnail_photo_uri == null) {
                thumbnail_photo_uri = full_photo_uri;
            }
            cursor.close();
        }

        return thumbnail_photo_uri;
    }

    /**
     * Returns the localized type label of the contact's first phone row, for example the label for
     * TYPE_MOBILE, or null when the contact has no phone rows.
     */
    public String getContactPhone(Context context, String contactId) {
        Uri contactUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

        String selectionClause = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";
        String[] selectionArgs = {contactId};
        String order = null;

        Cursor cursor = context.getContentResolver().query(contactUri, null, selectionClause, selectionArgs, order);

        if (cursor.moveToFirst()) {

            int column_type = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE);
            int type = cursor.getInt(column_type);
            String typeLabel = context.getResources().getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(type));

            cursor.close();
            return typeLabel;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Returns the first number whose type is mobile for the contact, or null; numbers of any other
     * type are ignored.
     */
    private String retrieveContactNumber(Context context, String contactID) {
        // getting contacts ID
        Log.d("", "Contact ID: " + contactID);


        // Using the contact ID now we will get contact phone number
        Cursor cursorPhone = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " +
                        ContactsContract.CommonDataKinds.Phone.TYPE + " = " +
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
                new String[]{contactID}, null);
        String contactPhoneNumber = null;
        if (cursorPhone.moveToFirst()) {

            contactPhoneNumber = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        } else {
            contactPhoneNumber = null;
        }
        cursorPhone.close();
        Log.d("", "Contact Phone Number: " + contactPhoneNumber);


        return contactPhoneNumber;
    }

    /**
     * Caches a row's child views so that bindView avoids repeated findViewById lookups.
     */
    class ViewHolder {
        public final TextView txtName, id, txtMobileno;
        public final ImageView img_dp;
        View view_setting;


        public ViewHolder(View itemView) {

            txtName = (TextView) itemView.findViewById(R.id.txtName);
            id = (TextView) itemView.findViewById(R.id.txt_id);
            img_dp = (ImageView) itemView.findViewById(R.id.img_contact);

            txtMobileno = (TextView) itemView.findViewById(R.id.txtPhoneno);
            view_setting = (View) itemView.findViewById(R.id.view_setting);
        }
    }

    @Override
    public long getHeaderId(int position) {

        char c;
        try {
            getCursor().moveToPosition(position);
            // The header id is the char code of the upper-cased initial. "anna" and "Alex" both
            // give 65 and share one header. A null or empty name ends in the catch and gets id 0.
            c = getCursor().getString(2).toUpperCase().
                    subSequence(0, 1).charAt(0);
            return c;
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            return 0;
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Moving the cursor to the row lets the initial below come from the same row whose id
        // getHeaderId computed.
        getCursor().moveToPosition(position);

        if (convertView == null) {
            HeaderViewHolder holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text1);
            holder.lyout_sticky_back = (RelativeLayout) convertView.findViewById(R.id.lyout_sticky_back);

            convertView.setTag(holder);
            _headerViewHolder = holder;
        } else {
            _headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }

        try {
            Character c = getCursor().getString(2).toUpperCase().
                    subSequence(0, 1).charAt(0);
            String char_new = "" + c;
            if (char_new != null) {
                _headerViewHolder.text.setText(char_new);
            }
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            // No name, no initial: the section of id 0 reads "#", not a recycled header's letter.
            _headerViewHolder.text.setText("#");
        }
        // Colours are set on every call, so a recycled header view always ends with the same look.
        _headerViewHolder.text.setTextColor(Color.parseColor("#000000"));
        _headerViewHolder.lyout_sticky_back.setBackgroundColor(Color.parseColor("#f2f2f2"));

        return convertView;

    }

    class HeaderViewHolder {
        TextView text;
        RelativeLayout lyout_sticky_back;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Rows that shouldBeGrouped selects become a zero-size, untagged view, and bindView then
        // leaves them alone.
        if (shouldBeGrouped(cursor)) {
            View v = new View(context);
            v.setLayoutParams(new AbsListView.LayoutParams(0, 0));
            return v;
        }

        final View view = LayoutInflater.from(context).
                inflate(R.layout.incoming_contact_list, null);
        final ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return view;

    }

    /**
     * Finds the first row whose initial matches s, ignoring case, or returns -1 when none does.
     * With rows "alex" and "bob", "B" gives 1. "#" always maps to row 0, where the nameless
     * contacts sit under header id 0.
     */
    public int getPositionForSection(String s) {
        int index = 0;
        if (s.equals("#")) {
            return 0;
        }
        for (int i = 0; i < getCount(); i++) {
            _cur.moveToPosition(i);
            final String element;
            CharSequence col = _cur.getString(2);
            if (col == null) {
                col = "";
            }
            // contacts without a name have no first letter to match
            if (col.length() == 0) {
                continue;
            }
            element = "" + col.toString().toUpperCase().charAt(0);
            if (element.equalsIgnoreCase(s)) {
                index = i;
                return index;
            }
        }
        return -1;

    }

    @Override
    public int getSectionForPosition(int pos) {
        // Before any cursor is set, every position reports section 0 instead of querying the
        // indexer.
        if (getCursor() == null) {
            return 0;
        }

        return _mIndexer.getSectionForPosition(pos);
    }

    @Override
    public Object[] getSections() {
        return _mIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int section) {
        return 0;
    }
}
