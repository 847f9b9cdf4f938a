/*
 * Feeds a ViewPager one full page per drawable resource id in the given array. instantiateItem
 * inflates pager_item, shows the image for that position, adds the page to the container and
 * returns the page itself as its key. That is why isViewFromObject can compare by identity and
 * destroyItem can cast the key back to a View to remove it.
 */
package com.dorrirel.livecallscreen.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrirel.livecallscreen.R;

public class Pager_adapter_finger extends PagerAdapter {
    private Activity _context;
    int _imgs[];
    int flag;

    public Pager_adapter_finger(Activity context, int[] imgs) {
        this._context = context;
        this._imgs = imgs;

    }

    @Override
    public int getCount() {
        // A null array gives zero pages, so instantiateItem never indexes into it.
        if (_imgs != null) {
            return _imgs.length;
        } else {
            return 0;
        }
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }


    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) _context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = new View(_context);
        itemView = inflater.inflate(R.layout.pager_item, null);
        ViewHolderItem viewHolder = new ViewHolderItem();

        // Locate the ImageView in pager_item.xml

        viewHolder.img_banner = (ImageView) itemView.findViewById(R.id.img_baner);
        itemView.setTag(viewHolder);
        // Position indexes the array directly, so it must stay below getCount, which the pager
        // ensures.
        viewHolder.img_banner.setImageResource(_imgs[position]);

        // Add pager_item.xml to the pager
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove the page view from the pager
        container.removeView((View) object);


    }

    /**
     * Holds the banner ImageView and is stored as the page's tag.
     */
    static class ViewHolderItem {
        ImageView img_banner;

    }


}
