// Stand-in for the spotlight tour library (not served): a tour that highlights one view after
// another over a tinted mask, with a heading and a text; a tap goes on to the next, and each
// spotlight, once seen, is kept (by its id) so that it does not show again.
package com.wooplr.spotlight.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wooplr.spotlight.SpotlightConfig;

import java.util.ArrayDeque;
import java.util.Queue;

public class SpotlightSequence {

    private final Activity activity;
    private final SpotlightConfig config;
    private final Queue<Object[]> queue = new ArrayDeque<Object[]>();
    private final SharedPreferences seen;

    private SpotlightSequence(Activity activity, SpotlightConfig config) {
        this.activity = activity;
        this.config = config;
        this.seen = activity.getSharedPreferences("spotlight", Activity.MODE_PRIVATE);
    }

    public static SpotlightSequence getInstance(Activity activity, SpotlightConfig config) {
        return new SpotlightSequence(activity, config);
    }

    public SpotlightSequence addSpotlight(View target, String heading, String text, String id) {
        if (!seen.getBoolean(id, false)) {
            queue.add(new Object[]{target, heading, text, id});
        }
        return this;
    }

    public void startSequence() {
        final Object[] next = queue.poll();
        if (next == null) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final FrameLayout mask = new FrameLayout(activity);
        // The stub tints the whole window and cuts no opening around the target, only placing the
        // heading and text below the target's bounds, unlike the library, which draws a lit circle
        // around the target.
        mask.setBackgroundColor(config.maskColor);
        Rect bounds = new Rect();
        ((View) next[0]).getGlobalVisibleRect(bounds);
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView heading = new TextView(activity);
        heading.setText((String) next[1]);
        heading.setTextColor(config.headingTvColor);
        TextView text = new TextView(activity);
        text.setText((String) next[2]);
        text.setTextColor(config.subHeadingTvColor);
        texts.addView(heading);
        texts.addView(text);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        params.topMargin = bounds.bottom;
        params.leftMargin = bounds.left;
        mask.addView(texts, params);
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seen.edit().putBoolean((String) next[3], true).apply();
                decor.removeView(mask);
                startSequence();
            }
        });
        decor.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
