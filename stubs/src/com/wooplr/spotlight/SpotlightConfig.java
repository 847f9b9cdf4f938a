// Stand-in for the spotlight tour library (not served): the look of a tour.
package com.wooplr.spotlight;

public class SpotlightConfig {

    public int maskColor;
    public int headingTvColor;
    public int subHeadingTvColor;
    public int lineAndArcColor;
    public boolean dismissOnBackpress;

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public void setHeadingTvColor(int headingTvColor) {
        this.headingTvColor = headingTvColor;
    }

    public void setSubHeadingTvColor(int subHeadingTvColor) {
        this.subHeadingTvColor = subHeadingTvColor;
    }

    public void setLineAndArcColor(int lineAndArcColor) {
        this.lineAndArcColor = lineAndArcColor;
    }

    public void setDismissOnBackpress(boolean dismissOnBackpress) {
        this.dismissOnBackpress = dismissOnBackpress;
    }
}
