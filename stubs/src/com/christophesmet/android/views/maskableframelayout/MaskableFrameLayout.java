// Stand-in for the maskable frame layout library (not served): the call screens only lay it out
// as a frame around the caller's picture.
package com.christophesmet.android.views.maskableframelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MaskableFrameLayout extends FrameLayout {

    /**
     * No mask is applied here, unlike the library's layout, which clips its children to a mask.
     */
    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
