// Stand-in for the dialog library (not served): a dialog with a title, a text and two buttons,
// which plays the given animations on its content when it shows and when it goes.
package com.flyco.dialog.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;

public class NormalDialog extends Dialog {

    private final LinearLayout root;
    private final TextView title;
    private final TextView content;
    private final Button left;
    private final Button right;
    private BaseAnimatorSet showAnimation;
    private BaseAnimatorSet dismissAnimation;

    public NormalDialog(Context context) {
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

    public NormalDialog title(String text) {
        title.setText(text);
        return this;
    }

    public NormalDialog content(String text) {
        content.setText(text);
        return this;
    }

    public NormalDialog btnText(String leftText, String rightText) {
        left.setText(leftText);
        right.setText(rightText);
        return this;
    }

    public NormalDialog showAnim(BaseAnimatorSet animation) {
        showAnimation = animation;
        return this;
    }

    public NormalDialog dismissAnim(BaseAnimatorSet animation) {
        dismissAnimation = animation;
        return this;
    }

    /**
     * In this stub, a button with no listener set does nothing when tapped, while the library's
     * dialog dismisses itself in that case.
     */
    public void setOnBtnLeftClickL(final OnBtnLeftClickL listener) {
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBtnLeftClick();
            }
        });
    }

    public void setOnBtnRightClickL(final OnBtnRightClickL listener) {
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
            showAnimation.playOn(root);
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
        Animator animator = dismissAnimation.createAnimator(root);
        dismissAnimation = null;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                NormalDialog.super.dismiss();
            }
        });
        animator.start();
    }
}
