/*
 * Collects helpers that Robolectric tests share. They make AsyncTasks run on the calling thread,
 * drain the paused main looper, replay a finger swipe, and inspect what views show. After
 * runTasksAtOnce, a task's background work runs inline when it is executed, and idle then runs
 * whatever was posted to the main thread. Tests therefore trigger an action, call idle, and only
 * then assert.
 */
package com.dorrirel.livecallscreen;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test helper: runs the app's AsyncTasks at once and lets the main thread catch up, and plays a
 * user's gestures.
 */
public class Jobs {

    public static void runTasksAtOnce() {
        // This affects only tasks executed after the call, so run it before the screen under test
        // starts its tasks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static void idle() {
        // Runs every message already due on the main looper, including the results that AsyncTasks
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Swipes the row at position from its right edge to the left, as a finger would.
     */
    public static void swipeLeft(ListView list, int position) {
        // Children are indexed from the first visible row, so position must be on screen;
        // otherwise getChildAt returns null and the next line throws.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        // The finger starts 10 px inside the right edge and moves 150 px and then 300 px left over
        // 100 ms, so a handler that needs distance or speed sees a clear swipe.
        float right = list.getWidth() - 10;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, right, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, right - 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, right - 300, y, 0));
        // Posted work from the gesture runs first. Then the list is measured and laid out again at
        // its current exact size, so its children reflect the state after the swipe.
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /**
     * Whether the view shows and lies wholly inside its window, where a finger reaches it.
     */
    public static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        // The view must fit wholly in the root. For example, a 100 px wide view at x 950 in a 1000
        // px root fails, because 950 + 100 > 1000.
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight();
    }

    /**
     * The colour the view paints at its middle (drawn for real under native graphics).
     */
    public static int drawnCentre(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /**
     * The first view under root that shows exactly this text, or null.
     */
    public static TextView findText(View root, String text) {
        // contentEquals compares characters, so styled text still matches. The search is depth
        // first in child order, so the first match in tree order wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
