/*
 * Shows the device's starred contacts in a swipe list and places calls to them. Each onResume runs
 * main(), which looks up the views and wires the listeners, then clears _contacts and refills it
 * from the Contacts provider. getFavoriteContacts calls getContactPhone for each contact and ends
 * in list(), which binds an adapter or shows the empty-state text. Tapping a row dials at once
 * when one SIM is usable; on a dual-SIM phone with SIM 2 ready it opens a blurred action sheet of
 * SIM labels, and the chosen row index goes to makecall as a slot extra. Swiping a row to Delete
 * clears that contact's STARRED flag and reloads the list.
 */
package com.dorrirel.livecallscreen.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.dorrirel.livecallscreen.AddToFavourite;
import com.dorrirel.livecallscreen.R;
import com.dorrirel.livecallscreen.TelephonyInfo;
import com.dorrirel.livecallscreen.adapter.Adapter_favorite_data;
import com.dorrirel.livecallscreen.helpers.Themehelper;
import com.dorrirel.livecallscreen.helpers.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import jp.wasabeef.blurry.Blurry;

public class Favorites extends Fragment implements View.OnClickListener {
    View rootView;
    Typeface _ios;
    Adapter_favorite_data _adap;
    SwipeMenuCreator _creator;
    RelativeLayout _Rel_main, _Rel_root, _Rel_helper;
    ImageView _IMG_add;
    /**
     * Side outputs of getContactPhone: the looked-up number and its localized type label.
     * getFavoriteContacts reads both right after each call.
     */
    String _tp, _phone;
    /**
     * Set in main(), so it is null until the first onResume. getInstance exposes it so other code
     * can reach the live fragment.
     */
    private static Favorites _mContext;
    View _view_setting;
    TextView _Text_nofav, _Text_allcon;
    /**
     * Backs the list; each map holds the keys id, name, number, type and img. The adapter is built
     * over this same list, so every clear or refill has to be followed by notifyDataSetChanged or
     * a new adapter.
     */
    ArrayList<HashMap<String, String>> _contacts = new ArrayList<HashMap<String, String>>();
    private SwipeMenuListView _mListView;

    /**
     * Labels for the action sheet, indexed by the position of each subscription in the active
     * list. It has room for two; a third subscription would throw inside the loop and land in the
     * fallback that writes the generic labels.
     */
    String[] _SIM_NAME = new String[2];

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Only inflation happens here; view lookup and wiring are left to main(), which runs again
        // on every onResume.
        rootView = inflater.inflate(R.layout.fragment_favorites, container, false);

        return rootView;
    }

    /**
     * Runs on every resume: it rebinds the listeners, reloads the favorites and reapplies the
     * theme colors.
     */
    private void main() {

        _mContext = this;
        _ios = Typeface.createFromAsset(getActivity().getAssets(),
                "HelveticaNeueLTStd-Lt-large-less-greater.otf");

        _IMG_add = (ImageView) rootView.findViewById(R.id.add);
        _Text_nofav = (TextView) rootView.findViewById(R.id.nofav);
        _Text_allcon = (TextView) rootView.findViewById(R.id.allcon);

        _Text_nofav.setTypeface(_ios);

        _mListView = (SwipeMenuListView) rootView.findViewById(R.id.listView);
        _Rel_main = (RelativeLayout) rootView.findViewById(R.id.main);
        _Rel_root = (RelativeLayout) rootView.findViewById(R.id.lyout_root);
        _Rel_helper = (RelativeLayout) rootView.findViewById(R.id.lyout_helper);
        _view_setting = (View) rootView.findViewById(R.id.view_setting);

        // Clearing first stops a repeated resume from appending the same favorites a second time.
        _contacts.clear();

        getFavoriteContacts();

        _mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

                // The number is taken from the row's displayed text rather than from _contacts, so
                // the call uses exactly what the adapter rendered.
                TextView txt_mob = (TextView) view.findViewById(R.id.mob);

                TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(getActivity());

                try {
                    // Any exception thrown by TelephonyInfo here drops to the outer catch, which
                    // tries a plain single-SIM call.
                    boolean isSIM2Ready = telephonyInfo.isSIM2Ready();

                    if (telephonyInfo.isDualSIM() == true && isSIM2Ready) {

                        try {

                            SubscriptionManager subManager = (SubscriptionManager) getActivity().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                            // Without READ_PHONE_STATE the permission is requested (request code
                            // 101) and no call is placed, so the user has to tap again after
                            // granting it.
                            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, 101);
                            } else {
                                List<SubscriptionInfo> subsInfoList = subManager.getActiveSubscriptionInfoList();

                                if ((subsInfoList != null)
                                        && (subsInfoList.size() > 0)) {
                                    // With two active subscriptions this builds "SIM 1 <carrier>"
                                    // and "SIM 2 <carrier>". The carrier names and numbers are
                                    // also logged.
                                    for (int slot = 0; slot < subsInfoList.size(); slot++) {
                                        SubscriptionInfo subsInfo = subsInfoList.get(slot);

                                        String carrierName = subsInfo.getCarrierName().toString();
                                        String mobileNo = subsInfo.getNumber();

                                        Log.i("carrierName", carrierName + "");
                                        Log.i("mobileNo", mobileNo + "");

                                        _SIM_NAME[slot] = "SIM " + (slot + 1) + " " + carrierName;

                                    }
                                }

                                ActionSheetDialog_call(txt_mob.getText().toString());
                            }


                        }catch (Exception e){

                            // Reached on any failure during the lookup, such as a
                            // SecurityException, a null carrier name or a third slot. The sheet
                            // still opens with generic labels.
                            _SIM_NAME[0] = "SIM 1";
                            _SIM_NAME[1] = "SIM 2";
                            ActionSheetDialog_call(txt_mob.getText().toString());

                        }

                    } else if (telephonyInfo.isSIM1Ready()) {

                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        // Uri.encode escapes characters such as '#', '*' and spaces, so the whole
                        // dialed string survives inside the tel: URI.
                        callIntent.setData(Uri.parse("tel:" + Uri.encode(txt_mob.getText().toString())));
                        startActivity(callIntent);

                    } else {

                        Toast.makeText(getActivity(), "Mobile network not available", Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception e) {

                    Log.e("errrr", e + "");
                    // This fallback repeats the single-SIM branch: it calls when SIM 1 is ready
                    // and otherwise shows a toast.
                    if (telephonyInfo.isSIM1Ready()) {

                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + Uri.encode(txt_mob.getText().toString())));
                        startActivity(callIntent);

                    } else {

                        Toast.makeText(getActivity(), "Mobile network not available", Toast.LENGTH_SHORT).show();

                    }

                }

            }
        });

        // Each row gets exactly one red-toned Delete button, 90 dp wide, with its color taken from
        // the theme.
        _creator = new SwipeMenuCreator() {


            @Override
            public void create(SwipeMenu menu) {

                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.parseColor(Themehelper.delete_text_color[0])));
                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitle("Delete");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);

            }


        };

        _mListView.setMenuCreator(_creator);
        _mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                Log.e("clicked", " " + position);
                // The map is fetched before the row is removed, so its contact id is still
                // available for the provider update below.
                HashMap<String, String> map = _contacts.get(position);

                Log.e("map", "" + map);

                // Index 0 is the only menu item that exists, the Delete button.
                switch (index) {

                    case 0:

                        // Removing the row and notifying the adapter first gives immediate
                        // feedback before the provider is touched.
                        _contacts.remove(position);
                        _adap.notifyDataSetChanged();

                        ContentValues values = new ContentValues();
                        String[] id = {map.get("id")};
                        // Setting STARRED to 0 only unstars the contact, selected by its _ID. The
                        // contact itself stays in the address book.
                        values.put(ContactsContract.Contacts.STARRED, 0);
                        getActivity().getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, ContactsContract.Contacts._ID + "= ?", id);
                        // Rebuilding from the provider makes the list match the real starred state
                        // after the update.
                        _contacts.clear();

                        getFavoriteContacts();


                        break;

                }
                return false;
            }

        });

        _IMG_add.setOnClickListener(this);

        setdialertheme();

    }

    /**
     * Blurs the whole window, shows one sheet entry per label in _SIM_NAME, and passes the chosen
     * entry index to makecall.
     */
    private void ActionSheetDialog_call(String number) {

        if (_SIM_NAME.length == 0) {

            _SIM_NAME[0] = "SIM 1";
            _SIM_NAME[1] = "SIM 2";

        }

        // Blurs the decor view with radius 25 at 2x downsampling. The dismiss listener below
        // removes it, and it also runs after a selection because that path calls dismiss().
        Blurry.with(getActivity()).radius(25).sampling(2).onto((ViewGroup) getActivity().getWindow().getDecorView().getRootView());
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), _SIM_NAME, _Rel_root);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {

            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The sheet index (0 for the first label, 1 for the second) becomes the slot extra
                // of the call.
                makecall(position, number);

                dialog.dismiss();

            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                Blurry.delete((ViewGroup) getActivity().getWindow().getDecorView().getRootView());

            }
        });

    }

    /**
     * Builds an ACTION_CALL intent for the number and tags it with the chosen slot.
     */
    private void makecall(int pos, String number) {

        Intent i = new Intent(Intent.ACTION_CALL);

        i.putExtra("com.android.phone.extra.slot", pos);

        i.setData(Uri.parse("tel:" + Uri.encode(number)));
        // Without CALL_PHONE the permission is requested (request code 1) and this call is
        // dropped, so the user must tap again.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);

            return;

        } else {

            startActivity(i);

        }


    }

    /**
     * Uses the first entry of each Themehelper color array for the text, the backgrounds and the
     * separator. The helper layout is kept transparent.
     */
    private void setdialertheme() {

        _Text_allcon.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        _Rel_main.setBackgroundColor(Color.parseColor(Themehelper.back_color[0]));
        _Rel_root.setBackgroundColor(Color.parseColor(Themehelper.back_color[0]));
        _view_setting.setBackgroundColor(Color.parseColor(Themehelper.saparator[0]));
        _Rel_helper.setBackgroundColor(Color.TRANSPARENT);

        // The add icon is turned into a bitmap and recolored with the theme's icon color before it
        // is shown.
        Drawable drawable_disenable = getResources().getDrawable(R.drawable.add);
        Bitmap bitmap_disenable = Util.convertDrawableToBitmap(drawable_disenable);
        bitmap_disenable = Util.changeImageColor(bitmap_disenable, Color.parseColor(Themehelper.info_icon_color[0]));
        _IMG_add.setImageBitmap(bitmap_disenable);

    }

    /**
     * Reads a string from the "pref" preferences file and returns "0" when the key is absent.
     */
    private String getpreferences(String id) {
        SharedPreferences pref = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        return pref.getString(id, "0");

    }

    /**
     * Scales dp by the screen density and truncates the result: 90 dp at density 2.0 gives 180 px,
     * and at 1.5 gives 135 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }


    /**
     * Takes only the first starred contact the cursor returns, then appends one name/number map to
     * _contacts for each phone row among the Data rows with that display name.
     */
    public void getnum() {


        //get starred Contacts

        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        Cursor contacts = getActivity().getContentResolver().query(uri, new String[]{ContactsContract.Contacts.DISPLAY_NAME}, "starred='" + "1" + "'", null, null);
        if (contacts.moveToFirst()) {
            final String name = contacts.getString(contacts.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String[] projection = new String[]{
                    ContactsContract.Data.DISPLAY_NAME,
                    ContactsContract.Data.DATA1,
                    ContactsContract.Data.MIMETYPE

            };
            // Rows are matched by display name, not by contact id, so another contact with the
            // same name contributes its numbers as well.
            String where = ContactsContract.Data.DISPLAY_NAME + " = ?";
            String[] selectionargs = new String[]{name};

            Cursor cursor = getActivity().getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, where, selectionargs, null);

            if (cursor.moveToFirst()) {
                int mimetypecol = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
                int datacol = cursor.getColumnIndex(ContactsContract.Data.DATA1);


                do {

                    String mimetype = cursor.getString(mimetypecol);
                    String email = "";
                    if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equalsIgnoreCase(mimetype)) {

                        email = cursor.getString(datacol);


                    }

                    if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equalsIgnoreCase(mimetype)) {

                        String number = cursor.getString(datacol);
                        // The raw number is reformatted for display before it is stored in the
                        // map.
                        String my_number = PhoneNumberUtils.formatNumber(number);


                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("name", name);
                        map.put("number", my_number);

                        _contacts.add(map);


                    }


                } while (cursor.moveToNext());


            }
            cursor.close();

        }
        contacts.close();
    }


    /**
     * Reads the first phone row for the given contact id. It stores the number and type label in
     * _phone and _tp, and returns the number, or null when the contact has no phone rows.
     */
    private String getContactPhone(String id) {

        String str_id = id;
        String columnId = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";
        Uri numberUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] columns = null;
        // A null projection returns every column, which includes NUMBER and TYPE.
        Cursor numberCursor = getActivity().getContentResolver().query(numberUri, columns,
                columnId, new String[]{str_id}, null);

        if (numberCursor.moveToFirst()) {
            int type;


            String number = numberCursor.getString(numberCursor.getColumnIndex(
                    ContactsContract.CommonDataKinds.Phone.NUMBER));

            type = numberCursor.getInt(numberCursor.getColumnIndexOrThrow(
                    ContactsContract.CommonDataKinds.Phone.TYPE));

            _phone = number;
            // The numeric phone type is mapped to its localized label resource, for example a
            // mobile type becomes the platform's "Mobile" string.
            _tp = getResources().getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(type));
            numberCursor.close();
            if (_phone == null) {
                return null;
            }
            return _phone;
        }
        numberCursor.close();
        return null;
    }

    /**
     * Appends every starred contact that has a phone number to _contacts, in locale-aware name
     * order, then calls list() to update the display.
     */
    public void getFavoriteContacts() {
        Cursor cursor = null;


        Uri uri = ContactsContract.Contacts.CONTENT_URI;

        String[] projection = new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.STARRED,
                ContactsContract.Contacts.HAS_PHONE_NUMBER,
                ContactsContract.Contacts.PHOTO_URI,
        };
        String cond = ContactsContract.Contacts.STARRED + "='1'";


        String[] selectionargs = null;
        // COLLATE LOCALIZED orders the names by the device locale rather than by raw byte value.
        String sortorder = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";


        // fetching only contacts who added as FAVORITE
        cursor = getActivity().managedQuery(uri, projection, cond, selectionargs, sortorder);

        String name, id, image;

        try {

            // managedQuery hands the cursor's lifecycle to the activity, which is why it is not
            // closed in this method.
            while (cursor.moveToNext()) {

                id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                String haveToEmailNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                // Only contacts flagged with a phone number are added. If this column were null,
                // the exception would end the loop, but list() still runs with the rows gathered
                // so far.
                if (haveToEmailNumber.equalsIgnoreCase("1")) {

                    name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    image = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));

                    // To get the phone number of this contact by its id as parameter
                    getContactPhone(id);

                    // Now put the information into map
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("id", id);
                    map.put("name", name);
                    map.put("number", _phone);
                    map.put("type", _tp);
                    map.put("img", image);

                    _contacts.add(map);

                }


            }
        } catch (Exception e) {
            Log.i(",", "" + e);
        }
        // Runs after both the normal path and the catch, so the view always reflects whatever was
        // collected.
        list();

    }


    @Override
    public void onResume() {

        // main() runs before super.onResume, so the list is already rebuilt when the resume
        // completes.
        main();

        super.onResume();

    }

    public void list() {

        // An empty list shows the no-favorites text. A non-empty list gets a fresh adapter over
        // the same _contacts.
        if (_contacts.isEmpty()) {

            _Text_nofav.setVisibility(View.VISIBLE);
            // A bound adapter shares _contacts, now emptied: it must know so.
            if (_adap != null) {
                _adap.notifyDataSetChanged();
            }

        } else {

            _adap = new Adapter_favorite_data(_contacts, getActivity());
            _mListView.setAdapter(_adap);
            _Text_nofav.setVisibility(View.GONE);

        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.add:


                // Opens AddToFavourite in "pickfav" mode with a right-to-left slide transition.
                Intent intent = new Intent(getActivity(), AddToFavourite.class);
                intent.putExtra("for", "pickfav");
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                break;
        }

    }


    /**
     * Returns the fragment whose main() ran most recently, or null if main() has never run.
     */
    public static Favorites getInstance() {

        return _mContext;

    }

    /**
     * Depends on main() having run, because it uses _Text_nofav. The text is hidden first, and
     * list() shows it again if nothing is found.
     */
    public void referesh() {

        _contacts.clear();

        _Text_nofav.setVisibility(View.GONE);

        getFavoriteContacts();

    }


}
