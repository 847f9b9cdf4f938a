/*
 * Shows call-history entries as rows holding the number, a call-type icon and a line such as
 * "Mobile,Today 03:05 PM". getView maps each CallHistoryItem's type code to an icon and its cached
 * number type to a phone label. It turns the item's DATE, in epoch milliseconds, into a day word
 * plus a clock time. daysBetween and getDatePart compare calendar days with the time of day
 * removed, so the day word depends only on the date.
 */
package com.dorrirel.livecallscreen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrirel.livecallscreen.CallHistory;
import com.dorrirel.livecallscreen.R;
import com.dorrirel.livecallscreen.helpers.CallHistoryItem;
import com.dorrirel.livecallscreen.helpers.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Customlistadapter extends BaseAdapter {
    LayoutInflater inflater;
    Context _context;
    ArrayList<CallHistoryItem> _Alllist = new ArrayList<CallHistoryItem>();

    public Customlistadapter(CallHistory call, ArrayList<CallHistoryItem> list) {
        _Alllist = list;
        _context = call;
        inflater = (LayoutInflater) _context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return _Alllist.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        TextView number, txt_type_date;
        ImageView img_type;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and ignores convertView; the holder is set as the tag but
        // is not read back here.
        Holder holder = new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.history_item, null);
        holder.number = (TextView) rowView.findViewById(R.id.txt_number);
        holder.txt_type_date = (TextView) rowView
                .findViewById(R.id.txt_type_date);
        holder.img_type = (ImageView) rowView.findViewById(R.id.img_type);

        holder.number.setText(_Alllist.get(pos).getNUMBER());
        rowView.setTag(holder);


        String type = _Alllist.get(pos).getTYPE();
        // Code "1" gives the incoming icon, "2" outgoing and "3" missed; any other code falls back
        // to the incoming icon.
        if (type.equals("1"))
            holder.img_type.setImageResource(R.drawable.ic_list_incoming);
        else if (type.equals("2"))
            holder.img_type.setImageResource(R.drawable.ic_list_outgoing);
        else if (type.equals("3"))
            holder.img_type.setImageResource(R.drawable.ic_missedcall);
        else
            holder.img_type.setImageResource(R.drawable.ic_list_incoming);

        String type2 = "Mobile";
        // Parses the cached number type and maps it to the platform's label resource for that
        // phone type; a null or non-numeric value, or any failure in the lookup, leaves "Mobile".
        try {
            int phoneType = Integer.parseInt(_Alllist.get(pos)
                    .getCACHED_NUMBER_TYPE());
            type2 = _context.getResources().getString(
                    ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(phoneType));
        } catch (Exception e) {
            type2 = "Mobile";
        }

        // CODE TO FORMAT THE TIME
        Calendar dateobj = Calendar.getInstance();

        // DATE must be a numeric string of milliseconds since the epoch, or Long.parseLong throws.
        long time = Long.parseLong(_Alllist.get(pos).getDATE());

        String DTIME = "";
        // 12-hour clock with an AM/PM marker, so 15:05 becomes "03:05 PM".
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        String time2 = timeFormat.format(new Date(time));
        DTIME = time2;

        String date_24 = "", todd = "";
        SimpleDateFormat df2 = new SimpleDateFormat("dd-MMM-yyyy");
        SimpleDateFormat df22 = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat df23 = new SimpleDateFormat("dd-MM-yyyy");
        String idd2 = df2.format(new Date(time));
        date_24 = df22.format(new Date(time));
        todd = df23.format(dateobj.getTime());

        Date fdate = new Date();
        Date tdate = new Date();

        // Formatting both dates as dd-MM-yyyy and parsing them back drops the time of day.
        try {
            fdate = df23.parse(todd);
            tdate = df23.parse(date_24);
        } catch (ParseException pe) {
            pe.printStackTrace();
        }

        // Counts whole days from the call date up to today; a call dated after today gives 0.
        long diff_date = daysBetween(tdate, fdate);

        // 0 gives "Today", 1 "Yesterday" and anything larger the full weekday name, so a call 8
        // days ago reads e.g. "Monday" with no date. A call at 23:50 viewed at 00:10 the next
        // morning gives 1, so it shows as "Yesterday".
        if (diff_date == 0) {
            holder.txt_type_date.setText(type2 + "," + "Today" + " " + DTIME);

        } else if (diff_date == 1) {
            holder.txt_type_date.setText(type2 + "," + "Yesterday" + " "
                    + DTIME);
        } else {
            SimpleDateFormat df_text = new SimpleDateFormat("EEEE");
            idd2 = df_text.format(new Date(time));
            holder.txt_type_date.setText(type2 + "," + idd2 + " " + DTIME);
        }

            // Colors are set on every bind: dark grey for the number, light grey for the detail
            // line.
            holder.number.setTextColor(Color.parseColor("#4A4A4A"));
            holder.txt_type_date.setTextColor(Color.parseColor("#C3C1C1"));


        return rowView;
    }

    /**
     * Moves the first date forward one day at a time until it is no longer before the second, so
     * the loop runs once per day between them and returns 0 when one is on or after two.
     */
    public static long daysBetween(Date one, Date two) {
        long difference = 0;
        Calendar calendar1 = getDatePart(one);
        Calendar calendar2 = getDatePart(two);

        while (calendar1.before(calendar2)) {
            calendar1.add(Calendar.DATE, 1);
            difference++;
        }

        return difference;
    }

    /**
     * Returns a Calendar in the default time zone set to midnight of the given date.
     */
    public static Calendar getDatePart(Date date) {
        Calendar calendar = Calendar.getInstance(); // get calendar instance.
        calendar.setTime(date); // set your date to calendar instance
        calendar.set(Calendar.HOUR_OF_DAY, 0); // set hour to zero
        calendar.set(Calendar.MINUTE, 0); // set minutes to zero
        calendar.set(Calendar.SECOND, 0); // set seconds to zero
        calendar.set(Calendar.MILLISECOND, 0); // set milliseconds to zero

        return calendar;

    }

    /**
     * Turns the drawable resource into a bitmap and hands it, with the parsed color, to
     * Util.changeImageColor; color must be a string Color.parseColor accepts, such as "#RRGGBB",
     * or it throws IllegalArgumentException.
     */
    private Bitmap getdrawables(String color, int drawable) {

        Bitmap image = Util.changeImageColor(Util.convertDrawableToBitmap(_context.getResources().getDrawable(drawable)), Color.parseColor(color));

        return image;
    }

}
