// Stand-in for the dialog library (not served): a dialog with a title, a text and two buttons,
// which plays the given animations on its content when it shows and when it goes.
package com.d.b.d;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class b_2 extends Dialog {

    private final LinearLayout root;
    private final TextView title;
    private final TextView content;
    private final Button left;
    private final Button right;
    private com.d.a.a_2 showAnimation;
    private com.d.a.a_2 dismissAnimation;

    public b_2(Context context) {
        super(context);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        title = new TextView(context);
        content = new TextView(context);
        left = new Button(context);
        right = new Button(context);
        root.addView(title);
        root.addView(content);
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(left);
        buttons.addView(right);
        root.addView(buttons);
        setContentView(root);
    }

    public b_2 a(String text) {
        title.setText(text);
        return this;
    }

    public b_2 b(String text) {
        content.setText(text);
        return this;
    }

    public b_2 a(String leftText, String rightText) {
        left.setText(leftText);
        right.setText(rightText);
        return this;
    }

    public b_2 a(com.d.a.a_2 animation) {
        showAnimation = animation;
        return this;
    }

    public b_2 b(com.d.a.a_2 animation) {
        dismissAnimation = animation;
        return this;
    }

    public void a(final com.d.b.b.a_2 listener) {
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBtnLeftClick();
            }
        });
    }

    public void a(final com.d.b.b.b_2 listener) {
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBtnRightClick();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        if (showAnimation != null) {
            showAnimation.b(root);
        }
    }

    /**
     * Plays the dismiss animation, if one was given, before the dialog goes.
     */
    @Override
    public void dismiss() {
        if (dismissAnimation == null || !isShowing()) {
            super.dismiss();
            return;
        }
        Animator animator = dismissAnimation.a(root);
        dismissAnimation = null;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                b_2.super.dismiss();
            }
        });
        animator.start();
    }
}
