/*
 * Robolectric tests for the ChangeBackground theme grid and the GifActivity screen. Each test
 * starts a GifServer Java process over a temporary folder holding two GIF files. The server prints
 * its base URL as its first output line, and the URL is stored under "gif_server" so the screens
 * load from it. The list arrives over a real socket, so loaded() alternates short sleeps with
 * Jobs.idle until the grid has an adapter. The tests then check the preview, the Set button's
 * stored preferences, the restart that marks the chosen tile, pull to refresh, and the screen
 * shown without a network.
 */
package com.dorrirel.livecallscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ThemeGalleryTest {

    /**
     * The same bytes are written as both files. Only the two file names differ.
     */
    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) 0xff,
            (byte) 0xff, (byte) 0xff, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};

    private Process server;
    private String base;
    private SharedPreferences pref;

    /** Starts the theme server stand-in on a free port of 127.0.0.1 over a folder of two GIFs. */
    @Before
    public void startServer() throws Exception {
        File folder = Files.createTempDirectory("gifs").toFile();
        Files.write(new File(folder, "aurora.gif").toPath(), GIF);
        Files.write(new File(folder, "waves.gif").toPath(), GIF);
        // The server runs as a single-file Java source through the running JVM's own java binary.
        // It gets the folder and "0" as its arguments.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/gifserver/GifServer.java",
                folder.getPath(), "0").start();
        // readLine blocks until the server prints its base URL. Expected URLs are built from it,
        // for example base + "images/waves.gif".
        base = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        pref = RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);
        pref.edit().putString("gif_server", base).commit();
    }

    @After
    public void stopServer() {
        // Stops the server process, so a later test never reaches a server left over from this
        // one.
        server.destroy();
    }

    private static GridView loaded(ChangeBackground screen) throws InterruptedException {
        GridView grid = screen.findViewById(R.id.gridv);
        // At most 500 rounds of 10 ms, about 5 seconds. If the adapter is still null then, the
        // grid is returned anyway and the test's assertions fail.
        for (int i = 0; i < 500 && grid.getAdapter() == null; i++) {
            Thread.sleep(10);
            Jobs.idle();
        }
        return grid;
    }

    @Test
    public void listsTheServersThemesPreviewsAndSetsOne() throws Exception {
        ChangeBackground screen = Robolectric.buildActivity(ChangeBackground.class).setup().get();
        GridView grid = loaded(screen);
        ListAdapter tiles = grid.getAdapter();
        assertEquals(2, tiles.getCount());
        // Item 0 is "aurora" and item 1 is "waves".
        assertEquals("waves", tiles.getItem(1).toString());
        // A positive height shows that the tile's picture was loaded and laid out.
        assertTrue(grid.getChildAt(1).findViewById(R.id.image).getHeight() > 0);

        // A preview left without setting it keeps a picture chosen from the phone's gallery.
        pref.edit().putString("OS10CALLSCREEN_FromGallery", "True").commit();
        // Position 1, id 1: opening the waves preview puts its view in screen.content and attaches
        // it to the window.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Jobs.idle();
        View preview = screen.content;
        assertTrue(preview.isAttachedToWindow());
        preview.findViewById(R.id.back_btn).performClick();
        Jobs.idle();
        assertFalse(preview.isAttachedToWindow());
        assertEquals("True", pref.getString("OS10CALLSCREEN_FromGallery", null));

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Button set = screen.content.findViewById(R.id.button);
        assertEquals("Set AS Theme", set.getText().toString());
        // Set detaches the preview and stores "False" for FromGallery, the picture's full URL, and
        // its position as the string "1". It then starts ChangeBackground again.
        set.performClick();
        assertFalse(screen.content.isAttachedToWindow());
        assertEquals("False", pref.getString("OS10CALLSCREEN_FromGallery", null));
        assertEquals(base + "images/waves.gif", pref.getString("background", null));
        assertEquals("1", pref.getString("OS10CALLSCREEN_positionid", null));
        Intent reopened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChangeBackground.class.getName(), reopened.getComponent().getClassName());

        ChangeBackground again = Robolectric.buildActivity(ChangeBackground.class, reopened).setup().get();
        GridView marked = loaded(again);
        // In the restarted grid only tile 1 shows the check overlay, and the overlay is exactly as
        // tall as that tile's picture.
        assertEquals(View.VISIBLE, marked.getChildAt(1).findViewById(R.id.lyout_check).getVisibility());
        assertEquals(marked.getChildAt(1).findViewById(R.id.image).getHeight(),
                marked.getChildAt(1).findViewById(R.id.lyout_check).getHeight());
        assertEquals(View.GONE, marked.getChildAt(0).findViewById(R.id.lyout_check).getVisibility());

        // Pull to refresh builds the grid anew.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(again.mSwipeRefreshLayout)).onRefresh();
        // One second of looper time lets the refresh finish. The grid then has a new adapter
        // object and the spinner is off.
        shadowOf(again.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(marked.getAdapter() == tiles);
        assertFalse(again.mSwipeRefreshLayout.isRefreshing());
    }

    @Test
    public void withoutANetworkItSaysSo() {
        // No active network: the screen shows a toast, whose expected text includes a trailing
        // space, and never sets an adapter.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        ChangeBackground screen = Robolectric.buildActivity(ChangeBackground.class).setup().get();
        assertEquals("No Internet Connection ", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ((GridView) screen.findViewById(R.id.gridv)).getAdapter());
    }

    @Test
    public void theOlderThemeScreenMarksTheStoredThemeAndReturns() {
        // Stores the aurora URL as the current background before GifActivity opens.
        pref.edit().putString("background", base + "images/aurora.gif").commit();
        GifActivity screen = Robolectric.buildActivity(GifActivity.class).setup().get();
        screen.findViewById(R.id.button).performClick();
        // The button stores "Current Theme" under "btn", starts ChangeBackground and finishes.
        assertEquals("Current Theme", pref.getString("btn", null));
        assertEquals(ChangeBackground.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
