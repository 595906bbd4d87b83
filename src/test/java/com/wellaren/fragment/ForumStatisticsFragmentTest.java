/*
 * Checks the forum statistics screen in four cases: opened from the main screen's card, refreshed
 * from the toolbar menu, refused by a members-only forum, and with no server answering. Each test
 * changes the server's data or the module's URL before the screen loads. The server works out its
 * answers from that data at request time. Each test then compares the screen's visible texts, read
 * in view order, with the expected list.
 */
package com.wellaren.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.browser.ser.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ForumStatisticsFragmentTest extends ForumTest {
    /**
     * When no statistics arrived, this empty text is the only text visible on the whole screen.
     */
    private static final List<String> EMPTY = List.of("No statistics");

    /**
     * setup() takes the activity through create, start and resume with the given intent. settle()
     * then lets the statistics load finish and put its result on screen before the caller reads
     * any texts.
     */
    private static ForumStatisticsActivity open(Intent intent) throws InterruptedException {
        ForumStatisticsActivity statistics =
                Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
        settle();
        return statistics;
    }

    private ForumStatisticsActivity open() throws InterruptedException {
        // Opens the screen for module id 1 directly, without going through the main screen.
        return open(new Intent(app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L));
    }

    @Test
    public void forumCardOpensTheCountsInOrderWithGroupedNumbers() throws Exception {
        // Set before the main screen starts, so the first request already sees it. Nobody is
        // signed in, so the server adds no sessions to the guests for the total. That is why both
        // online rows read 1,234,567.
        forum.data.setProperty("guests", "1234567");
        MainActivity main = startMain();
        tap(main, "Statistics");
        // Robolectric records the intent that the card tap started but does not run it, so the
        // test takes the intent from the app's shadow and opens the activity itself.
        assertEquals(List.of("Statistics", "Threads", "3", "Posts", "8", "Members", "3", "Active members", "3",
                "Online", "1,234,567", "Guests online", "1,234,567"), screen(open(shadowOf(app).getNextStartedActivity())));
    }

    @Test
    public void refreshReloadsAndALongCountIsCutWithTheWholeValueOnTap() throws Exception {
        ForumStatisticsActivity statistics = open();
        // The first load used the default guests value, so only the refresh can show this one.
        forum.data.setProperty("guests", "1234567890123456789");
        Fragment fragment = statistics.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Calls the fragment's menu handler with the toolbar's refresh item. The settle() that
        // follows lets the reload finish.
        fragment.onOptionsItemSelected(menuItem(statistics, R.id.menu_refresh));
        settle();
        List<String> screen = screen(statistics);
        // Only the last two texts are compared. The 25-character grouped value shows as its first
        // 19 characters followed by "...".
        assertEquals(List.of("Guests online", "1,234,567,890,123,4..."), screen.subList(screen.size() - 2, screen.size()));
        tap(statistics, "Guests online");
        // Tapping the row shows the whole grouped value, not the shortened one, as a toast.
        assertEquals("1,234,567,890,123,456,789", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestOnAMembersOnlyForumGetsTheEmptyTextAndTheForumsMessage() throws Exception {
        // With this flag set and no session cookie, the server answers result false with the
        // message checked below.
        forum.data.setProperty("statistics.membersOnly", "1");
        assertEquals(EMPTY, screen(open()));
        assertEquals("Statistics are for members only.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnreachableForumGetsTheEmptyTextAndNoToast() throws Exception {
        // Points the module away from the started server, so the load gets no answer from it.
        // Unlike the members-only case, the screen then shows the empty text but no toast.
        module.url = "http://127.0.0.1:1/";
        assertEquals(EMPTY, screen(open()));
        assertNull(ShadowToast.getLatestToast());
    }
}
