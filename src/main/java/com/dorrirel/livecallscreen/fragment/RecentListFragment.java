/*
 * Shows the device call log in a swipeable list with All and Missed tabs, and lets the user call a
 * number from a row, delete one entry by swiping, or clear the whole log. Every reload goes
 * through getHistory or getmissedlog: they empty the shared _Allrecentlist, attach a fresh
 * RecentArraylist and start a contactLoad task. That task's onPostExecute rebuilds the adapter and
 * switches the empty-state text and the Edit, clear and refresh controls. The Edit button's text
 * holds the mode: "Edit" pairs with adapter mode 1, and "Done" pairs with mode 0 with the
 * clear-all button shown. _click blocks a second row tap from starting another call until the
 * first is handled or the SIM picker closes.
 */
package com.dorrirel.livecallscreen.fragment;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.dorrirel.livecallscreen.DilerHolderMain;
import com.dorrirel.livecallscreen.R;
import com.dorrirel.livecallscreen.TelephonyInfo;
import com.dorrirel.livecallscreen.adapter.RecentArraylist;
import com.dorrirel.livecallscreen.helpers.GetAllrecentitems;
import com.dorrirel.livecallscreen.helpers.RecentItem;
import com.dorrirel.livecallscreen.helpers.Themehelper;
import com.dorrirel.livecallscreen.helpers.Util;
import com.wang.avi.AVLoadingIndicatorView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import jp.wasabeef.blurry.Blurry;

/**
 * Fragment for the recents screen; it is also the listener for the All/Missed segmented control.
 */
public class RecentListFragment extends Fragment implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Backing list shared by every adapter built here; loads clear it and refill it in place, so
     * an adapter built on it shows whatever it holds after the load.
     */
    ArrayList<RecentItem> _Allrecentlist;
    private RecentArraylist _recentlistHelper;
    RelativeLayout _Rel_root, _Rel_recent_toolbar, _Rel_helper;
    SegmentedGroup _Segmented;
    TextView _Edit, _Allclear, _Text_nomissed;
    ImageView _IMG_refresh;
    RadioButton _RadioMissed, _RadioAll;
    /**
     * Set by the refresh icon so that the next finished load shows a "Recent refreshed" toast;
     * onPostExecute resets it.
     */
    Boolean _isrefresh = false;
    /**
     * Holds the view_setting child, not the fragment root; setdialertheme paints it with the
     * separator color.
     */
    View view;
    private BaseAnimatorSet _mBasIn, _mBasOut;
    SwipeMenuCreator _Swipecreator;
    private SwipeMenuListView _SwipeLIstview;
    /**
     * Labels for the SIM picker, indexed by active subscription position, for example "SIM 1 "
     * followed by the carrier name.
     */
    String[] _SIM_NAME = new String[2];
    /**
     * Last instance whose view was created, returned by getInstance; it stays null until
     * onCreateView first runs.
     */
    static RecentListFragment _mcontext;
    Typeface _ios;
    /**
     * Tap guard: true while a call attempt or the SIM picker is in progress, so extra row taps are
     * ignored.
     */
    Boolean _click = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This local shadows the field view; the field is assigned separately below from a child
        // of this layout.
        final View view = inflater.inflate(R.layout.activity_recent, container, false);
        _ios = Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeueLTStd-Lt-large-less-greater.otf");
        _mcontext = this;

        _Segmented = (SegmentedGroup) view.findViewById(R.id.segmented);
        _RadioAll = (RadioButton) view.findViewById(R.id.all);
        _RadioMissed = (RadioButton) view.findViewById(R.id.missed);
        _Text_nomissed = (TextView) view.findViewById(R.id.nomissed);
        _Edit = (TextView) view.findViewById(R.id.Edit);
        _Allclear = (TextView) view.findViewById(R.id.txt_allclear);
        _Text_nomissed.setTypeface(_ios);
        _Rel_root = (RelativeLayout) view.findViewById(R.id.lyout_root);
        _Rel_recent_toolbar = (RelativeLayout) view.findViewById(R.id.lyout_recent_toolbar);
        _Rel_helper = (RelativeLayout) view.findViewById(R.id.lyout_helper);
        this.view = view.findViewById(R.id.view_setting);
        _Segmented.setOnCheckedChangeListener(this);
        _mBasIn = new ZoomInEnter();
        _mBasOut = new ZoomOutExit();
        _SwipeLIstview = (SwipeMenuListView) view.findViewById(R.id.listView);
        _IMG_refresh = (ImageView) view.findViewById(R.id.img_refresh);
        // One request for both: Android answers a second request made while one is open with
        // nothing.
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_CALL_LOG},
                1);

        _SwipeLIstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only one call flow runs at a time; each exit path below sets _click back to
                // false, or the picker's dismiss handler does.
                if (!_click) {
                    _click = true;
                    try {
                        // The number comes from the row's mob TextView, so it is dialled exactly
                        // as shown in the list.
                        String phn = ((TextView) view.findViewById(R.id.mob)).getText().toString();
                        boolean sim2ready; //sim 2 ready
                        TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(getActivity());
                        try {
                            sim2ready = telephonyInfo.isSIM2Ready();
                            // With a single SIM, or a second SIM that is not ready, the call goes
                            // straight out. _click is reset at once because no picker is opened.
                            if (!telephonyInfo.isDualSIM() || !sim2ready) {
                                // device running single sim
                                callSIM1(phn);
                                _click = false;
                            } else {
                                try {
                                    // With two ready SIMs, carrier names from the active
                                    // subscriptions label the picker entries before it opens.
                                    SubscriptionManager subManager = (SubscriptionManager)
                                            getActivity().
                                                    getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                                    List<SubscriptionInfo> subInfoList =
                                            subManager.getActiveSubscriptionInfoList();
                                    if (subInfoList != null && subInfoList.size() > 0) {
                                        for (int i = 0; i < subInfoList.size(); i++) {
                                            SubscriptionInfo subInfo = subInfoList.get(i);
                                            Log.i("carrierName", "" + subInfo.getCarrierName().toString());
                                            Log.i("mobileNo", "" + subInfo.getNumber());
                                            _SIM_NAME[i] = "SIM " + (i + 1) + " " + subInfo.getCarrierName().toString();
                                        }
                                    }
                                    ActionSheetDialog_call(phn);
                                } catch (NoSuchMethodError | Exception e) {
                                    _SIM_NAME[0] = "SIM 1";
                                    _SIM_NAME[1] = "SIM 2";
                                    ActionSheetDialog_call(phn);
                                }
                            }
                        } catch (Exception e) {
                            callSIM1(phn);
                            _click = false;
                        }
                    } catch (Exception e) {
                        Log.e("", "" + e);
                        _click = false;
                    }
                }
            }
        });
        _Allrecentlist = new ArrayList<>();
        // Mode 1 is the adapter mode used while the button reads "Edit"; the first load below uses
        // it.
        _recentlistHelper = new RecentArraylist(getActivity(), _Allrecentlist, 1, _SwipeLIstview);
        _SwipeLIstview.setAdapter(_recentlistHelper);
        final AVLoadingIndicatorView _AVLoadProg = (AVLoadingIndicatorView) view.findViewById(R.id.prog_loading);
        _AVLoadProg.show();
        // Initial load of the All tab in normal mode.
        getHistory(1);

        // The swipe menu has a single Delete item, so it is always at index 0. It is 90dp wide
        // (converted by dp2px) and drawn on the theme's delete color.
        _Swipecreator = new SwipeMenuCreator() {
            @Override
            public void create(com.baoyz.swipemenulistview.SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.parseColor(Themehelper.delete_text_color[0])));
// set item width
                openItem.setWidth(dp2px(90));
// set item title
                openItem.setTitle("Delete");
// set item title fontsize
                openItem.setTitleSize(18);
//set item title font color
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        };
        _SwipeLIstview.setMenuCreator(_Swipecreator);
        _SwipeLIstview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, com.baoyz.swipemenulistview.SwipeMenu menu, int index) {
                // Index 0 is the Delete item added by _Swipecreator.
                switch (index) {
                    case 0:
                        // delete
                        String strIDs = ((RecentItem) _recentlistHelper.getItem(position)).get_ID();
                        // The row is deleted only when WRITE_CALL_LOG is granted. Either way the
                        // list reloads afterwards.
                        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_CALL_LOG)
                                == PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.WRITE_CALL_LOG},
                                    1);
                            String[] smsListIds = new String[]{strIDs};
                            // The selection is built as "_id in(" + ID + ")", so an ID of 42 gives
                            // "_id in(42)" and matches that single row.
                            getActivity().getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + " in(" + strIDs + ")", null);
                        }
                        // Reloads the current tab in the current mode: mode 1 when the button
                        // reads "Edit", otherwise mode 0.
                        _Allrecentlist.clear();
                        if (_Edit.getText().toString().equalsIgnoreCase("Edit")) {
                            _recentlistHelper = new RecentArraylist(getActivity(), _Allrecentlist, 1, _SwipeLIstview);
                            _SwipeLIstview.setAdapter(_recentlistHelper);
                            if (_RadioAll.isChecked()) {
                                getHistory(1);
                            } else {
                                getmissedlog(1);
                            }
                        } else {
                            _recentlistHelper = new RecentArraylist(getActivity(), _Allrecentlist, 0, _SwipeLIstview);
                            _SwipeLIstview.setAdapter(_recentlistHelper);
                            if (_RadioAll.isChecked()) {
                                getHistory(0);
                            } else {
                                getmissedlog(0);
                            }
                        }
                        break;
                }
                return false;
            }
        });
        _Segmented.setOnCheckedChangeListener(this);
        _Edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters edit mode: reloads in mode 0, shows clear-all, hides refresh and relabels
                // the button "Done".
                if (_Edit.getText().toString().equalsIgnoreCase("Edit")) {
                    _Allrecentlist.clear();
                    _recentlistHelper = new RecentArraylist(getActivity(), _Allrecentlist, 0, _SwipeLIstview);
                    _SwipeLIstview.setAdapter(_recentlistHelper);
                    if (_RadioAll.isChecked()) {
                        getHistory(0);
                    } else {
                        getmissedlog(0);
                    }
                    _Allclear.setVisibility(View.VISIBLE);
                    _IMG_refresh.setVisibility(View.GONE);
                    _Edit.setText("Done");
                } else {
                    // Leaves edit mode and reloads the current tab in mode 1. getHistory and
                    // getmissedlog clear the list themselves.
                    _Allclear.setVisibility(View.GONE);
                    _IMG_refresh.setVisibility(View.VISIBLE);
                    _Edit.setText("Edit");
                    _recentlistHelper = new RecentArraylist(getActivity(), _Allrecentlist, 1, _SwipeLIstview);
                    _SwipeLIstview.setAdapter(_recentlistHelper);
                    if (_RadioAll.isChecked()) {
                        getHistory(1);
                    } else {
                        getmissedlog(1);
                    }
                }
            }
        });
        _Allclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionDialog();
            }
        });
        _IMG_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read by the next onPostExecute to show the refresh toast.
                _isrefresh = true;
                // The refresh keeps the current mode, taken from the Edit button's text.
                final Boolean isrefresh1 = _Edit.getText().toString().equalsIgnoreCase("Edit");
                try {

                    if (isrefresh1) {
                        _recentlistHelper = new RecentArraylist(getActivity(), _Allrecentlist, 1, _SwipeLIstview);
                        _SwipeLIstview.setAdapter(_recentlistHelper);
                        if (_RadioAll.isChecked()) {
                            getHistory(1);
                            // Checking a radio button that is already checked does not fire
                            // onCheckedChanged, so this call does not start a second load.
                            _RadioAll.setChecked(true);
                        } else {
                            getmissedlog(1);
                            _RadioMissed.setChecked(true);
                        }
                    } else {
                        _recentlistHelper = new RecentArraylist(getActivity(), _Allrecentlist, 0, _SwipeLIstview);
                        _SwipeLIstview.setAdapter(_recentlistHelper);
                        if (_RadioAll.isChecked()) {
                            getHistory(0);
                            _RadioAll.setChecked(true);
                        } else {
                            getmissedlog(0);
                            _RadioMissed.setChecked(true);
                        }
                    }
                } catch (NullPointerException e) {
                }
            }
        });
        // Theme colors are applied after every view above is bound, because setdialertheme uses
        // them all.
        setdialertheme();
        return view;
    }

    /**
     * b is true when any one of the listed permissions is missing. Only then is a request made,
     * always with request code 1.
     */
    private void checkpermission() {

        boolean b = ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity().getApplicationContext(),
                Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity().getApplicationContext(),
                Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity().getApplicationContext(),
                Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;


        if (b) {

            // both branches request the same permissions
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.CALL_PHONE)) {
                senddialog(1, new String[]{android.Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION});

            } else {
                senddialog(1, new String[]{android.Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION});

            }
        }

    }


    /**
     * Thin wrapper. value is the request code, and results go to the host activity's
     * onRequestPermissionsResult.
     */
    private void senddialog(int value, String[] permission) {
        ActivityCompat.requestPermissions(getActivity(), permission, value);
    }

    /**
     * Places the call only when SIM1 reports ready; otherwise it shows a toast. Uri.encode escapes
     * characters such as '#', so "*123#" becomes "*123%23" and is not read as a URI fragment.
     */
    private void callSIM1(String phn) {
        try {
            TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(getActivity());
            if (telephonyInfo.isSIM1Ready()) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + Uri.encode(phn)));
                startActivityForResult(intent, 1);
            } else {
                Toast.makeText(getActivity(), "Mobile network not available", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Unable to call try again later", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Blurs the window, then shows an action sheet with one entry per _SIM_NAME label. The tapped
     * position is passed to makecall as the slot index.
     */
    private void ActionSheetDialog_call(final String num) {

        if (_SIM_NAME.length == 0) {
            _SIM_NAME[0] = "SIM 1";
            _SIM_NAME[1] = "SIM 2";
        }
        // The blur is drawn onto the decor root view, and the dismiss handler removes it from that
        // same view.
        Blurry.with(getActivity()).radius(25).sampling(2).onto((ViewGroup) getActivity().getWindow().getDecorView().getRootView());
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), _SIM_NAME, _Rel_root);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the first SIM, so the position is used directly as the slot
                // number.
                makecall(position, num);
                dialog.dismiss();
            }
        });
        // Runs on every close, whether by choice or by cancel, so the blur is removed and _click
        // is cleared and row taps work again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    Blurry.delete((ViewGroup) getActivity().getWindow().getDecorView().getRootView());
                } catch (Exception e) {
                    Log.i("eee", "" + e);
                }
                _click = false;
            }
        });
    }

    /**
     * Starts ACTION_CALL with the slot index in the "com.android.phone.extra.slot" extra. Without
     * CALL_PHONE it only requests the permission and places no call, so the user has to tap again.
     */
    private void makecall(int simSolt, final String num) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.putExtra("com.android.phone.extra.slot", simSolt);
        intent.setData(Uri.parse("tel:" + Uri.encode(num)));

        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CALL_PHONE},
                    1);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Colors come from index 0 of the Themehelper arrays. Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse, and DilerHolderMain._view_setting must
     * already be set before this runs.
     */
    private void setdialertheme() {
        _Rel_root.setBackgroundColor(Color.parseColor(Themehelper.back_color[0]));
        _Rel_recent_toolbar.setBackgroundColor(Color.parseColor(Themehelper.back_color[0]));
        DilerHolderMain._view_setting.setBackgroundColor(Color.parseColor(Themehelper.saparator[0]));
        view.setBackgroundColor(Color.parseColor(Themehelper.saparator[0]));
        _Rel_helper.setBackgroundColor(Color.TRANSPARENT);
        _Edit.setTextColor(Color.parseColor(Themehelper.info_text_color[0]));
        _Allclear.setTextColor(Color.parseColor(Themehelper.info_text_color[0]));
        _Segmented.setTintColor(Color.parseColor(Themehelper.info_text_color[0]));
        // The refresh icon is tinted by turning the drawable into a bitmap and recoloring that
        // bitmap with the info text color.
        Bitmap _bitmap = Util.convertDrawableToBitmap(getResources().getDrawable(R.drawable.ic_refresh_white_48dp));
        Bitmap _bitmap1 = Util.changeImageColor(_bitmap, Color.parseColor(Themehelper.info_text_color[0]));
        _IMG_refresh.setImageBitmap(_bitmap1);
    }

    /**
     * Reads a string from the "pref" shared preferences file; an absent key gives "0".
     */
    private String getpreferences(String key) {
        return getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE).getString(key, "0");

    }

    /**
     * Returns null until onCreateView has run at least once.
     */
    public static RecentListFragment getInstance() {
        return _mcontext;
    }

    /**
     * Reloads the All tab in mode 1, whatever the current mode. A missing view reference is caught
     * as a NullPointerException and ignored.
     */
    public void refereshAll(int editorclick) {
        try {
            // Checking All from the Missed tab loads the history through onCheckedChanged, so it
            // is loaded here only when All is checked already: two loads would fill one list twice.
            if (!_RadioAll.isChecked()) {
                _RadioAll.setChecked(true);
                return;
            }
            // Reached only when All is already checked, so the setChecked below changes nothing
            // and starts no second load.
            _Allrecentlist.clear();
            _recentlistHelper = new RecentArraylist(getActivity(), _Allrecentlist, 1, _SwipeLIstview);
            _SwipeLIstview.setAdapter(_recentlistHelper);
            getHistory(1);
            _RadioAll.setChecked(true);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Left empty; row taps are handled by the anonymous listener set on _SwipeLIstview.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Loads one tab's entries into _Allrecentlist. recentormissed is 0 for all calls and 1 for
     * missed calls, and it is passed to GetAllrecentitems.getAll. editordone is the adapter mode
     * to rebuild with.
     */
    public class contactLoad extends AsyncTask<Void, Integer, Void> {
        MatrixCursor cursor;
        int recentormissed, editordone;

        public contactLoad(int i, int extra) {
            recentormissed = i;
            editordone = extra;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            // The fetch is posted to the main thread. It is queued before doInBackground returns,
            // so it runs ahead of onPostExecute and the list is already filled when the adapter is
            // rebuilt.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Calendar cal = Calendar.getInstance();
                        try {
                            _Allrecentlist.addAll(new GetAllrecentitems(getActivity()).getAll(recentormissed));
                        } catch (NullPointerException e) {
                            Log.i("", "" + e);
                        }

                    }
                });
            } else {
                // With no attached activity the fetch runs on the worker thread, and a
                // NullPointerException from it is only logged.
                try {
                    _Allrecentlist.addAll(new GetAllrecentitems(getActivity()).getAll(recentormissed));
                } catch (NullPointerException e) {
                    Log.i("", "" + e);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Calendar cal = Calendar.getInstance();
            // A fresh adapter over the filled list makes the list show the new items in the
            // requested mode.
            _recentlistHelper = new RecentArraylist(getActivity(), _Allrecentlist, editordone, _SwipeLIstview);
            _SwipeLIstview.setAdapter(_recentlistHelper);

            // For All, an empty result shows "No Recents" and hides Edit, clear-all and refresh.
            if (recentormissed == 0) {
                if (_Allrecentlist.size() == 0) {
                    _Text_nomissed.setText("No Recents");
                    _Text_nomissed.setVisibility(View.VISIBLE);
                    _Allclear.setVisibility(View.GONE);
                    _IMG_refresh.setVisibility(View.GONE);
                    _Edit.setVisibility(View.GONE);

                } else {
                    _Text_nomissed.setVisibility(View.GONE);
                    _Edit.setVisibility(View.VISIBLE);
                    // The refresh icon returns only in normal mode, so it stays hidden while the
                    // button reads "Done".
                    if (_Edit.getText().toString().equalsIgnoreCase("Edit")) {
                        _IMG_refresh.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // For Missed, an empty result shows "No Missed" and hides the same controls.
                if (_Allrecentlist.size() == 0) {
                    _Text_nomissed.setText("No Missed");
                    _Text_nomissed.setVisibility(View.VISIBLE);
                    _Allclear.setVisibility(View.GONE);
                    _Edit.setVisibility(View.GONE);
                    _IMG_refresh.setVisibility(View.GONE);
                } else {
                    _Text_nomissed.setVisibility(View.GONE);
                    _Edit.setVisibility(View.VISIBLE);
                    if (_Edit.getText().toString().equalsIgnoreCase("Edit")) {
                        _IMG_refresh.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Shows one toast per refresh tap, then clears the flag so ordinary reloads stay
            // silent.
            if (_isrefresh) {
                try {

                    Toast.makeText(getActivity(), "Recent refreshed", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.i("", "" + e);
                }
                _isrefresh = false;
            }
            // getHistory and getmissedlog hide the list while loading; it is shown again here.
            _SwipeLIstview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Missed-tab load: the same steps as getHistory with type 1, plus a toast if starting the load
     * throws.
     */
    private void getmissedlog(int editordone) {
        try {
            _Allrecentlist.clear();
            _recentlistHelper = new RecentArraylist(getActivity(), _Allrecentlist, editordone, _SwipeLIstview);
            _SwipeLIstview.setAdapter(_recentlistHelper);
            _SwipeLIstview.setVisibility(View.GONE);
            new contactLoad(1, editordone).execute();
        } catch (Exception e) {
            Log.i("err", "" + e);
            Toast.makeText(getActivity(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * All-tab load: empties the list, shows it empty under a fresh adapter, hides the list and
     * starts contactLoad with type 0.
     */
    private void getHistory(int editordone) {
        _Allrecentlist.clear();
        _recentlistHelper = new RecentArraylist(getActivity(), _Allrecentlist, editordone, _SwipeLIstview);
        _SwipeLIstview.setAdapter(_recentlistHelper);
        _SwipeLIstview.setVisibility(View.GONE);
        new contactLoad(0, editordone).execute();
    }

    /**
     * Converts density-independent pixels to pixels, truncating. For example, 90dp at density 2.0
     * gives 180px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Confirmation for clearing the whole call log. "Yes" deletes every row, then reloads the
     * current tab in mode 1. Without WRITE_CALL_LOG it closes the dialog and requests the
     * permission, and deletes nothing.
     */
    public void showActionDialog() {
        Blurry.with(getActivity()).radius(25).sampling(2).onto((ViewGroup) getActivity().getWindow().getDecorView().getRootView());
        // init dialog
        final NormalDialog dialog = new NormalDialog(getActivity());
        dialog.title("Clear call log").content("Are you sure want to clear call log?").btnText("Yes", "No").showAnim(_mBasIn).dismissAnim(_mBasOut).show();
        dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
            @Override
            public void onBtnLeftClick() {
                if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                    dialog.dismiss();
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_CALL_LOG},
                            1);
                } else {
                    // A null selection matches every row of the call log.
                    getActivity().getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
                    Toast.makeText(getActivity(), "Call log cleared", Toast.LENGTH_SHORT).show();
                    _Allrecentlist.clear();
                    _recentlistHelper = new RecentArraylist(getActivity(), _Allrecentlist, 1, _SwipeLIstview);
                    _SwipeLIstview.setAdapter(_recentlistHelper);
                    if (_RadioAll.isChecked()) {
                        getHistory(1);
                    } else {
                        getmissedlog(1);
                    }
                    dialog.dismiss();
                }

            }
        });
        dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
            @Override
            public void onBtnRightClick() {
                dialog.dismiss();
            }
        });
        // Runs for "Yes", "No" and back-press alike, so the blur is always removed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Blurry.delete((ViewGroup) getActivity().getWindow().getDecorView().getRootView());
            }
        });
    }

    /**
     * Switching tabs first leaves edit mode, then reloads the newly checked tab in mode 1.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Resets the controls to normal mode, so the reload below in mode 1 matches the button
        // text.
        if (_Edit.getText().toString().equalsIgnoreCase("Done")) {
            _Edit.setText("Edit");
            _Allclear.setVisibility(View.GONE);
            _IMG_refresh.setVisibility(View.VISIBLE);
        }
        if (checkedId == R.id.all) {
            _Allrecentlist.clear();
            _recentlistHelper = new RecentArraylist(getActivity(), _Allrecentlist, 1, _SwipeLIstview);
            _SwipeLIstview.setAdapter(_recentlistHelper);
            getHistory(1);
        } else {
            _Allrecentlist.clear();
            _recentlistHelper = new RecentArraylist(getActivity(), _Allrecentlist, 1, _SwipeLIstview);
            _SwipeLIstview.setAdapter(_recentlistHelper);
            getmissedlog(1);
        }

    }

}
