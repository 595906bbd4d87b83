/*
 * Checks the account screen end to end. Each test sets stored credentials, forum settings or
 * module config, starts MainActivity, taps rows by their text and compares the screen's texts, top
 * to bottom, with expected lists. settle is called after every action that starts background loads
 * and before asserting on what those loads produce.
 */
package com.wellaren.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.widget.EditText;
import android.widget.TextView;

import com.browser.ser.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;

import it.gmariotti.cardslib.library.view.CardViewNative;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Semaphore;

public class ForumAccountFragmentTest extends ForumTest {
    /**
     * These are the texts of a signed-out account when the forum allows in-app registration and a
     * guest member list; turning those off is expected to drop Sign up and People.
     */
    private static final List<String> SIGNED_OUT =
            List.of("Account", "Sign in", "Sign up", "Forum", "People", "Statistics");

    /**
     * Stored before startMain, these are the credentials the account screen signs in with when it
     * loads.
     */
    private void store(String userName, String password) {
        app.credentialStore.setUserName(module, userName);
        app.credentialStore.setPassword(module, password);
    }

    /**
     * MainActivity replaces android.R.id.content with the account fragment, so the current one is
     * found there; after a reload it is a new instance.
     */
    private static ForumAccountFragment fragment(MainActivity main) {
        return (ForumAccountFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void signedOutOffersSignInAndSignUpAndPeopleAsTheForumAllows() throws Exception {
        MainActivity main = startMain();
        assertEquals(SIGNED_OUT, screen(main));
        // Sign up starts its screen for a result with code 7, one of the two codes on which
        // MainActivity reloads the account.
        tap(main, "Sign up");
        IntentForResult signUp = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ForumSignUpActivity.class.getName(), signUp.intent.getComponent().getClassName());
        assertEquals(7, signUp.requestCode);

        // With module.config cleared and both flags set to "0" on the forum, the new screen shows
        // neither Sign up nor People.
        module.config = null;
        forum.data.setProperty("config.inAppRegistration", "0");
        forum.data.setProperty("config.guestMemberList", "0");
        assertEquals(List.of("Account", "Sign in", "Forum", "Statistics"), screen(startMain()));
    }

    @Test
    public void darkSettingPicksTheDarkLayouts() throws Exception {
        // PrimaryBgColor "DARK" selects the dark layouts, which the assertions check through the
        // text colour of a row label and of the card header.
        app.configManager.config.PrimaryBgColor = "DARK";
        MainActivity main = startMain();
        assertEquals(SIGNED_OUT, screen(main));
        assertEquals(0xFFFAFAFA, ((TextView) main.findViewById(R.id.row_label)).getCurrentTextColor());
        assertEquals(0xFFFAFAFA, ((TextView) main.findViewById(R.id.card_header_title)).getCurrentTextColor());
    }

    @Test
    public void storedCredentialsSignIn() throws Exception {
        store("alice", "secret");
        // A stored pair that the forum accepts puts the user name first, followed by the member
        // rows and Sign out.
        assertEquals(List.of("alice", "Messages", "Conversations", "Profile", "Sign out", "Forum", "People",
                "Statistics"), screen(startMain()));
    }

    @Test
    public void wrongStoredPasswordStaysSignedOut() throws Exception {
        // A refused stored pair shows the same texts as having no credentials at all.
        store("alice", "wrong");
        assertEquals(SIGNED_OUT, screen(startMain()));
    }

    @Test
    public void signInScreenStoresCredentialsAndTheAccountShowsThem() throws Exception {
        MainActivity main = startMain();
        tap(main, "Sign in");
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(3, request.requestCode);
        // Built from the intent MainActivity sent, so the sign-in screen gets the same
        // ARG_MODULE_ID.
        ForumSignInActivity signIn = Robolectric.buildActivity(ForumSignInActivity.class, request.intent).setup().get();
        ((EditText) signIn.findViewById(R.id.user_name)).setText("alice");
        ((EditText) signIn.findViewById(R.id.password)).setText("wrong");
        signIn.findViewById(R.id.sign_in).performClick();
        settle();
        // The refusal's message comes from the forum, and the screen stays open for another try.
        assertEquals("Wrong user name or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(signIn.isFinishing());

        ((EditText) signIn.findViewById(R.id.password)).setText("secret");
        signIn.findViewById(R.id.sign_in).performClick();
        settle();
        assertTrue(signIn.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertEquals("secret", app.credentialStore.getPassword(module));
        // Handing RESULT_OK for code 3 back to MainActivity replaces the fragment, and the new one
        // signs in with the stored pair.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        settle();
        assertEquals("alice", screen(main).get(0));
    }

    @Test
    public void itemTapsOpenTheirScreensWithTheModule() throws Exception {
        store("alice", "secret");
        MainActivity main = startMain();
        List<Class<?>> screens = List.of(ForumMessageActivity.class, ForumConversationActivity.class,
                ForumProfileActivity.class, ForumPeopleActivity.class, ForumStatisticsActivity.class);
        List<String> labels = List.of("Messages", "Conversations", "Profile", "People", "Statistics");
        for (int i = 0; i < labels.size(); i++) {
            tap(main, labels.get(i));
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(screens.get(i).getName(), intent.getComponent().getClassName());
            // Each screen gets module id 1; Profile also carries the signed-in user's name and id.
            assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
            if (labels.get(i).equals("Profile")) {
                assertEquals("alice", intent.getStringExtra("ARG_USER_NAME"));
                assertEquals("1", intent.getStringExtra("ARG_USER_ID"));
            }
        }
    }

    @Test
    public void signOutAsksAndYesForgetsTheUserAndEndsTheSession() throws Exception {
        store("alice", "secret");
        MainActivity main = startMain();
        // Sign out first shows a confirm dialog; its negative button leaves both the shown user
        // and the forum's one session in place.
        tap(main, "Sign out");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("alice", screen(main).get(0));
        assertEquals(1, forum.sessions.size());

        tap(main, "Sign out");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming clears the stored user name and the manager's cookie, and ends the session on
        // the forum side.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(SIGNED_OUT, screen(main));
        assertNull(app.credentialStore.getUserName(module));
        assertNull(app.forumManager.sessionCookies);
        assertTrue(forum.sessions.isEmpty());
    }

    @Test
    public void searchShowsOnceTheAccountLoadsAndSubmitsTheQuery() throws Exception {
        // As on a device, the menu is made before the account has loaded.
        Semaphore gate = new Semaphore(0);
        // This task holds AsyncTask's serial executor until the gate opens, and AsyncLoader runs
        // every load there, so the account load queues behind it.
        AsyncTask.SERIAL_EXECUTOR.execute(gate::acquireUninterruptibly);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Idling the main looper lets the activity build its menu while the load is still blocked,
        // so the search item starts out hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(fragment(main).searchItem.isVisible());
        gate.release();
        settle();
        assertTrue(fragment(main).searchItem.isVisible());
        SearchView search = (SearchView) fragment(main).searchItem.getActionView();
        // Submitting the query opens the search screen with the module id and the query text.
        search.setQuery("rules", true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ForumSearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
        assertEquals("rules", intent.getStringExtra("ARG_SEARCH_QUERY"));
    }

    @Test
    public void refreshAndResult111Reload() throws Exception {
        MainActivity main = startMain();
        // The credentials are stored after start, so only the reload from the refresh item can
        // show the user.
        store("alice", "secret");
        fragment(main).onOptionsItemSelected(menuItem(main, R.id.menu_refresh));
        settle();
        assertEquals("alice", screen(main).get(0));

        CardViewNative card = (CardViewNative) main.findViewById(R.id.card_account);
        Object shown = card.getCard();
        // Code 7 sent to the fragment itself leaves the same card, while 111 swaps in a new card,
        // which shows a reload happened.
        fragment(main).onActivityResult(7, Activity.RESULT_OK, null);
        settle();
        assertSame(shown, card.getCard());
        fragment(main).onActivityResult(111, Activity.RESULT_OK, null);
        settle();
        assertNotSame(shown, card.getCard());
    }

    @Test
    public void iconsFollowTheActionBarContrastAndAMalformedColourKeepsThem() throws Exception {
        // By ColorUtils' contrast rule, #FFFFFF gives brightness 255 and so black icons; #3F51B5
        // gives (63*299 + 81*587 + 181*114) / 1000 = 87, below 128, so white icons.
        String[] colours = {"#FFFFFF", "#3F51B5", "not a colour"};
        int[] refreshIcons = {R.drawable.ic_refresh_black_24dp, R.drawable.ic_refresh_white_24dp,
                R.drawable.ic_refresh_white_24dp};
        int[] searchIcons = {R.drawable.ic_search_black_24dp, R.drawable.ic_search_white_24dp,
                R.drawable.ic_search_white_24dp};
        for (int i = 0; i < colours.length; i++) {
            app.configManager.config.ActionBarBgColor = colours[i];
            MainActivity main = startMain();
            assertEquals(refreshIcons[i], shadowOf(menuItem(main, R.id.menu_refresh).getIcon()).getCreatedFromResId());
            assertEquals(searchIcons[i], shadowOf(menuItem(main, R.id.menu_search).getIcon()).getCreatedFromResId());
            ForumStatisticsActivity statistics = Robolectric.buildActivity(ForumStatisticsActivity.class,
                    new Intent().putExtra("ARG_MODULE_ID", 1L)).setup().get();
            // The statistics screen is expected to pick its refresh icon by the same rule.
            settle();
            assertEquals(refreshIcons[i],
                    shadowOf(menuItem(statistics, R.id.menu_refresh).getIcon()).getCreatedFromResId());
        }
        // The malformed colour must leave the white icons in place, and the first entry under the
        // Security tag must be an IllegalArgumentException.
        assertTrue(ShadowLog.getLogsForTag("Security").get(0).throwable instanceof IllegalArgumentException);
    }
}
