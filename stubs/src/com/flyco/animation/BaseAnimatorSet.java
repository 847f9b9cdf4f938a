// Stand-in for the dialog animation library (not served): an animation that a dialog plays on
// its content view when it shows or goes.
package com.flyco.animation;

import android.animation.Animator;
import android.view.View;

public abstract class BaseAnimatorSet {

    public abstract Animator createAnimator(View view);

    public void playOn(View view) {
        createAnimator(view).start();
    }
}
