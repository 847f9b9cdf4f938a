// Stand-in for Facebook's ads (an ad service, not rebuilt): the view of a loaded native ad. As
// no ad is ever loaded, the view is an empty frame of the asked height.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class p {

    public enum a_2 {
        HEIGHT_300(300);

        final int height;

        a_2(int height) {
            this.height = height;
        }
    }

    public static View a(Context context, m ad, a_2 type) {
        FrameLayout view = new FrameLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (type.height * context.getResources().getDisplayMetrics().density)));
        return view;
    }
}
