// Stand-in for the dialog animation library (not served): an animation that a dialog plays on
// its content view when it shows or goes.
package com.d.a;

import android.animation.Animator;
import android.view.View;

public abstract class a_2 {

    public abstract Animator a(View view);

    public void b(View view) {
        a(view).start();
    }
}
