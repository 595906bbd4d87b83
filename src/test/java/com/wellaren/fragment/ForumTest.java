/*
 * Base class for the forum screen tests. Before each test it starts the forum server on a port the
 * system picks and points the app's first configured module at it. After each test it stops that
 * server. The helpers drive the UI under Robolectric: settle() drains background loads and the
 * main-thread work they post, and the other helpers read or tap the visible view tree. A test
 * changes the server's data or the module first, then opens a screen and settles before reading
 * it.
 */
package com.wellaren.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.browser.ser.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumModuleInfo;

import forum.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Starts the forum stand-in on a free port and points the settings' module at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTest {
    /**
     * Tests edit this server's data between requests; each answer is computed from the data as it
     * is at that moment.
     */
    protected ForumServer forum;
    protected ApplicationContext app;
    protected ForumModuleInfo module;

    @Before
    public void startForum() throws Exception {
        // Port 0 lets the system choose a free port, and port() reports the one chosen. The path
        // is resolved against the test run's working directory.
        forum = new ForumServer(Path.of("stubs/server/forum.properties"), 0);
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
        // This is the config's own list entry, so changing its URL here changes it for any code
        // that reads this config.
        module = app.configManager.config.modules.get(0);
        module.url = "http://127.0.0.1:" + forum.port() + "/";
    }

    @After
    public void stopForum() {
        // stop(0) closes the listener without waiting for open exchanges, before the next test
        // starts its own server.
        forum.stop();
    }

    protected MainActivity startMain() throws InterruptedException {
        // setupActivity runs create, start and resume. settle() then lets the loads started during
        // startup finish.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        settle();
        return main;
    }

    /** Runs the loads started so far, then what they hand to the main thread. */
    public static void settle() throws InterruptedException {
        // Each round waits for the serial executor and then runs the main looper. Work queued
        // during one round is handled in the next, for up to three rounds.
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            // Queues a marker behind every task already on AsyncTask's serial executor. That
            // executor runs its tasks one at a time in order, so the marker counts down only after
            // the earlier loads are done.
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            // Waits at most 10 seconds, and the result of await is not checked, so the loop goes
            // on either way.
            done.await(10, TimeUnit.SECONDS);
            // Runs the messages the finished loads posted to the main thread, such as their
            // results.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The visible texts of the view and those below it, top to bottom. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is invisible or gone is skipped together with all of its children.
        if (view.getVisibility() == View.VISIBLE) {
            // Empty text views add nothing. A view's own text comes before its children's texts,
            // which are read depth first in index order.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Taps the card row that shows this label. */
    protected static void tap(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the label, ignoring case. The
        // loop therefore keeps only a row_label view whose text equals the label exactly.
        activity.findViewById(android.R.id.content).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.getId() == R.id.row_label && ((TextView) view).getText().toString().equals(label)) {
                ((View) view.getParent()).performClick();
                return;
            }
        }
        throw new AssertionError("No row " + label);
    }

    protected static MenuItem menuItem(Activity activity, int id) {
        // Looks the toolbar up by the appcompat action bar id, so this works only for activities
        // that use the support action bar.
        Toolbar bar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        return bar.getMenu().findItem(id);
    }

    protected static List<String> screen(Activity activity) {
        // Starts at the content view, so the toolbar and its title are not part of the result.
        return texts(activity.findViewById(android.R.id.content));
    }
}
