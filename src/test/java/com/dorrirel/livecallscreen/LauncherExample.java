/*
 * Starts the settings screen with the launch intent that the package manager reports for this app.
 * It then walks the screen's decor view depth first and prints the text of every visible TextView,
 * one per line. The test passes when the first printed line is Settings.
 */
package com.dorrirel.livecallscreen;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example: starts the app as its launcher icon does and prints what its first
 * screen shows (mvn test -Dtest=LauncherExample).
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherExample {

    /**
     * The default handler is captured when the test instance is built and put back after each
     * test, since code run during the test may replace it.
     */
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    private static void print(View view, StringBuilder out) {
        // An invisible or gone view hides its whole subtree, so the walk returns before visiting
        // its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so blank labels add no blank lines to the output.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void launchTheAppAndPrintItsScreen() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup drives the activity through creation to resumed and visible, so the decor view
        // holds the laid-out first screen.
        View screen = Robolectric.buildActivity(CallScreenSettingsActivity.class, launcher).setup().get()
                .getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        print(screen, shown);
        System.out.println(shown);
        assertTrue(shown.toString().startsWith("Settings\n"));
    }
}
