/*
 * Shows a forum module's account screen as two cards: one with the user's actions (sign in, sign
 * up, messages, conversations, profile, sign out) and one with forum-wide entries (people,
 * statistics). onActivityCreated reads the module id from the fragment arguments, looks up the
 * module object, hides both card views and starts AccountLoadTask. In the background that task
 * loads the forum config if needed and, when no user is loaded, signs in with stored credentials
 * and loads the current user. Back on the UI thread it rebuilds both cards from the module's
 * current state, shows them, rebuilds the options menu and fades out the progress bar. Card rows
 * dispatch taps by string key to activities that each receive the module id, and a submitted
 * search query opens a search activity.
 */
package com.wellaren.fragment;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.data.forum.ForumModuleInfo;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.wellaren.task.AsyncLoader;
import com.wellaren.context.ApplicationContext;
import com.browser.ser.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the SearchView's listener for query text and close events, so the callbacks below belong
 * to the search item built in onCreateOptionsMenu.
 */
public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    /**
     * Read from the "ARG_MODULE_ID" argument and put into every intent this fragment starts, under
     * the same extra name.
     */
    protected long moduleId;
    /**
     * The most recent load. Refresh starts a new one only when this is null or its status is
     * FINISHED.
     */
    private AccountLoadTask loadTask;
    protected ApplicationContext appContext;
    /**
     * The module object that both cards read when they are built. Sign-out changes it in place by
     * setting its user to null.
     */
    private ForumModuleInfo account;
    /**
     * Kept hidden until the first load finishes, so no half-built card shows while data is
     * loading.
     */
    private CardViewNative accountCard;
    private CardViewNative forumCard;
    /**
     * Set in onCreateOptionsMenu. onQueryTextSubmit collapses it after starting a search.
     */
    protected MenuItem searchItem = null;
    private SearchView searchView;

    /**
     * setHasOptionsMenu is needed for onCreateOptionsMenu to be called at all. The cast requires
     * the application object to be an ApplicationContext. appContext is set here because
     * onCreateView reads its config next.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        appContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    /**
     * The layout is chosen by PrimaryBgColor. Only the exact string "DARK" selects the dark
     * layout; any other value gives the light one.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
            return layoutInflater.inflate(R.layout.forum_account_dark, null);
        } else {
            return layoutInflater.inflate(R.layout.forum_account_light, null);
        }
    }

    /**
     * Runs after the activity's onCreate, so the card views can be found through the activity. If
     * "ARG_MODULE_ID" is missing, Bundle.getLong returns 0 and that id is looked up.
     */
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        moduleId = getArguments().getLong("ARG_MODULE_ID");
        account = appContext.forumManager.getModule(moduleId);
        accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
        accountCard.setVisibility(View.GONE);
        forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
        forumCard.setVisibility(View.GONE);
        loadTask = new AccountLoadTask();
        loadTask.execute(new Void[0]);
    }

    /**
     * Refresh never starts a second load while one is running. A tap during a load is ignored, and
     * the item still goes on to the superclass.
     */
    public boolean onOptionsItemSelected(android.view.MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_refresh:
                if (loadTask == null || loadTask.status == AsyncLoader.Status.FINISHED) {
                    loadTask = new AccountLoadTask();
                    loadTask.execute(new Void[0]);
                }
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Runs again after each load through supportInvalidateOptionsMenu, so search visibility
     * follows the loaded account. Search shows only when the module allows guest search or the
     * user is signed in, and only inside MainActivity. Any exception, such as Color.parseColor
     * rejecting ActionBarBgColor, is logged and leaves the menu as built so far.
     */
    public void onCreateOptionsMenu(android.view.Menu menu, android.view.MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.forum_browse_option_menu, menu);
        try {
            MenuItem menuRefreshItem = menu.findItem(R.id.menu_refresh);
            searchItem = menu.findItem(R.id.menu_search);
            if ((account.isGuestSearchEnabled() || account.isSignedIn()) && getActivity() instanceof MainActivity) {
                searchItem.setVisible(true);
                searchView = (SearchView) searchItem.getActionView();
                try {
                    searchView.setIconifiedByDefault(true);
                    searchView.setQueryHint(getString(R.string.search_hint));
                    SearchManager searchManager = (SearchManager) appContext.getSystemService(
                            Context.SEARCH_SERVICE);
                    // Without a search service the view still works. It only lacks the host
                    // activity's searchable configuration.
                    if (null != searchManager) {
                        SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
                        searchView.setSearchableInfo(info);
                    }
                    searchView.setOnQueryTextListener(this);
                    searchView.setOnCloseListener(this);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                // Icons are picked to contrast with the action bar colour: white icons when the
                // contrast colour is white, black otherwise. When search is hidden, this branch is
                // skipped and the refresh icon stays as the menu resource defines it.
                String primaryColor = appContext.configManager.config.ActionBarBgColor;
                int contrastColor = ColorUtils.getContrastColor(Color.parseColor(primaryColor));
                if (contrastColor == Color.WHITE) {
                    menuRefreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
                    searchItem.setIcon(R.drawable.ic_search_white_24dp);
                } else {
                    menuRefreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
                    searchItem.setIcon(R.drawable.ic_search_black_24dp);
                }
            } else {
                searchItem.setVisible(false);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Only request code 111 triggers a reload. Other codes are passed to the superclass alone.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 111) {
            loadTask = new AccountLoadTask();
            loadTask.execute(new Void[0]);
        }
    }

    /**
     * Returning false leaves text changes to the SearchView's default handling.
     */
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Returning true marks the query as handled, so the SearchView launches nothing itself.
     * Collapsing the item closes the search field after the search activity is started.
     */
    public boolean onQueryTextSubmit(String query) {
        Intent searchPeople = new Intent(appContext, ForumSearchActivity.class);
        searchPeople.putExtra("ARG_MODULE_ID", moduleId);
        searchPeople.putExtra("ARG_SEARCH_QUERY", query);
        appContext.startActivity(searchPeople);
        searchItem.collapseActionView();
        return true;
    }

    /**
     * Returning false lets the SearchView clear and iconify itself as usual.
     */
    public boolean onClose() {
        return false;
    }

    /**
     * AsyncLoader runs onPreExecute, then doInBackground off the UI thread, then onPostExecute
     * with its result. Its status field is what the refresh check reads.
     */
    private class AccountLoadTask extends AsyncLoader {

        /**
         * If the fragment has no view yet, getView() returns null and the failure is logged rather
         * than thrown.
         */
        protected void onPreExecute() {
            try {
                ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        /**
         * The isAdded check skips all UI work when the fragment has been detached while the
         * background step ran. The Boolean from doInBackground is not read here, so the cards show
         * whatever state the module object now holds.
         */
        protected void onPostExecute(Object result) {
            if (isAdded()) {
                // A new card is built on every load so that initChildren runs again against the
                // module's current state.
                AccountCard accountCard = new AccountCard(appContext);
                accountCard.init();

                // The first load attaches the card to the view, and later loads replace the card
                // already there.
                if (ForumAccountFragment.this.accountCard.getCard() == null) {
                    ForumAccountFragment.this.accountCard.setCard(accountCard);
                } else {
                    ForumAccountFragment.this.accountCard.replaceCard(accountCard);
                }
                ForumAccountFragment.this.accountCard.setVisibility(View.VISIBLE);

                ForumCard forumCard = new ForumCard(appContext);
                forumCard.init();

                if (ForumAccountFragment.this.forumCard.getCard() == null) {
                    ForumAccountFragment.this.forumCard.setCard(forumCard);
                } else {
                    ForumAccountFragment.this.forumCard.replaceCard(forumCard);
                }
                ForumAccountFragment.this.forumCard.setVisibility(View.VISIBLE);
                // The menu was made before the account loaded; it is made again for the loaded
                // account, so that search shows when the forum allows it.
                getActivity().supportInvalidateOptionsMenu();

                // The bar fades out and FadeOutListener hides it when the fade ends. getView() is
                // checked because the view can be gone by now.
                try {
                    if (getView() != null) {
                        ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
                        Animation animationFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                        animationFadeOut.setAnimationListener(new FadeOutListener(progressBar));
                        progressBar.startAnimation(animationFadeOut);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }

        protected Object doInBackground() {
            return fetchAccount();
        }

        protected void onCancelled() {

        }

        /**
         * The steps run in order: config, then session, then user. Each is skipped if already
         * done: config loads only when null, sign-in happens only when the manager has no session,
         * and the user loads only when none is held. The first exception is logged and returns
         * false, so later steps are not tried. For example, if loadConfig throws, no sign-in is
         * attempted.
         */
        private Boolean fetchAccount() {
            try {
                if (account.config == null) {
                    appContext.forumManager.loadConfig(moduleId);
                }
                if (account.user == null) {
                    // Sign in with the stored credentials when there is no session yet
                    if (!appContext.forumManager.hasSession()) {
                        String username = appContext.credentialStore.getUserName(account);
                        String password = appContext.credentialStore.getPassword(account);
                        appContext.forumManager.signIn(username, password);
                    }
                    appContext.forumManager.loadCurrentUser(moduleId);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                return false;
            }
            return true;
        }
    }

    /**
     * Sends the sign-out request off the UI thread. The caller has already cleared the user and
     * the stored credentials before this runs.
     */
    private class SignOutTask extends AsyncLoader {
        private boolean result;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground() {
            // The session cookies and token are cleared after signOut returns, whatever it
            // returned.
            result = appContext.forumManager.signOut(moduleId);
            appContext.forumManager.sessionCookies = null;
            appContext.forumManager.sessionToken = null;
            return null;
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                if (isAdded()) {

                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * The card for the current user. Its init(), called from onPostExecute, has the card library
     * call initCardHeader, initCard and initChildren, so the header and rows reflect the module
     * state at that moment.
     */
    public class AccountCard extends CardWithList {
        private List<ListObject> items;

		public AccountCard(Context context) {
			super(context);
		}

        /**
         * The user's name and avatar URL are used only when signed in with a non-empty name.
         * Otherwise the title is the generic account string and imageUrl stays null, so the header
         * shows the default avatar.
         */
        protected CardHeader initCardHeader() {
            AccountCardHeader card = new AccountCardHeader(mContext);
            if (account.isSignedIn() && !TextUtils.isEmpty(account.user.userName)) {
                card.mTitle = account.user.userName;
                card.imageUrl = account.user.avatarUrl;
            } else {
                card.mTitle = getString(R.string.account);
            }
            return card;
        }

        protected void initCard() {
            // No empty placeholder is needed. Signed out always adds SIGNIN, and signed in always
            // adds PROFILE and SIGNOUT, so the list is never empty.
            setUseEmptyView(false);
        }

        /**
         * Rows follow this order. A guest on a forum whose config has inAppRegistration "1" gets
         * SIGNIN, SIGNUP. A signed-in user with messages and conversations enabled gets MESSAGE,
         * CONVERSATION, PROFILE, SIGNOUT, which is four rows.
         */
        protected List<ListObject> initChildren() {
            items = new ArrayList<ListObject>();

            if (!account.isSignedIn()) {
                AccountCardItem item = new AccountCardItem(this);
                item.title = getString(R.string.sign_in);
                item.key = ("SIGNIN");
                item.iconRes = R.drawable.ic_person_grey600_18dp;
                items.add(item);
            }

            // Sign-up also needs the config loaded. If loadConfig failed and config is null, no
            // sign-up row is offered.
            if (!account.isSignedIn() && (account.config != null && account.config.inAppRegistration != null && account.config.inAppRegistration.equals("1"))) {
                AccountCardItem item = new AccountCardItem(this);
                item.title = getString(R.string.sign_up);
                item.key = ("SIGNUP");
                item.iconRes = R.drawable.ic_person_grey600_18dp;
                items.add(item);
            }

            if (account.isSignedIn() && account.isMessageEnabled()) {
                AccountCardItem item = new AccountCardItem(this);
                item.title = getString(R.string.messages);
                item.key = ("MESSAGE");
                item.iconRes = R.drawable.ic_message_grey600_18dp;
                items.add(item);
            }

            if (account.isSignedIn() && account.isConversationEnabled()) {
                AccountCardItem item = new AccountCardItem(this);
                item.title = getString(R.string.conversations);
                item.key = ("CONVERSATION");
                item.iconRes = R.drawable.ic_message_grey600_18dp;
                items.add(item);
            }
            if (account.isSignedIn()) {
                AccountCardItem item = new AccountCardItem(this);
                item.title = getString(R.string.profile);
                item.key = ("PROFILE");
                item.iconRes = R.drawable.ic_account_circle_grey600_48dp;
                items.add(item);
            }

            if (account.isSignedIn()) {
                AccountCardItem item = new AccountCardItem(this);
                item.title = getString(R.string.sign_out);
                item.key = ("SIGNOUT");
                item.iconRes = R.drawable.ic_person_grey600_18dp;
                items.add(item);
            }
            return items;
        }

        /**
         * Fills one row from its item. The items built here leave value unset, so the subtitle
         * text is null, which a TextView shows as empty.
         */
        public View setupChildView(final ListObject card_item, View v) {
            TextView title = (TextView) v.findViewById(R.id.row_label);
            TextView sub_title = (TextView) v.findViewById(R.id.row_value);
            ImageView image = (ImageView) v.findViewById(R.id.icon);

            AccountCardItem item = (AccountCardItem) card_item;
            title.setText(item.title);
            sub_title.setText(item.value);
            image.setImageResource(item.iconRes);
            // The tint is an ARGB colour with alpha 200 out of 255, applied the same way to every
            // row icon.
            image.setColorFilter(Color.argb(200, 60, 178, 239));

            return v;
        }

        /**
         * Uses the same "DARK" test as onCreateView, so the rows match the screen's theme.
         */
        public int getChildLayoutId() {
            if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        /**
         * A row whose key selects what a tap does. The listener is attached in the constructor, so
         * every item gets it.
         */
        public class AccountCardItem extends DefaultListObject {
            public String title;
            public String value;
            public int iconRes;
            public String key;

            public AccountCardItem(Card itemCard) {
                super(itemCard);

                setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(ListObject card_item) {
                        AccountCardItem item = (AccountCardItem) card_item;
                        // Dispatch is by the string key set in initChildren(). A key with no branch here does
                        // nothing when tapped.
                        if (item.key.equals("MESSAGE")) {
                            Intent message = new Intent(appContext, ForumMessageActivity.class);
                            message.putExtra("ARG_MODULE_ID", (long) moduleId);
                            appContext.startActivity(message);
                        } else if (item.key.equals("CONVERSATION")) {
                            Intent conversation = new Intent(appContext, ForumConversationActivity.class);
                            conversation.putExtra("ARG_MODULE_ID", (long) moduleId);
                            appContext.startActivity(conversation);
                        } else if (item.key.equals("SETTINGS")) {
                            Intent settings = new Intent(appContext, ForumSettingsActivity.class);
                            settings.putExtra("ARG_MODULE_ID", (long) moduleId);
                            appContext.startActivity(settings);
                        } else if (item.key.equals("PEOPLE")) {
                            Intent people = new Intent(appContext, ForumPeopleActivity.class);
                            people.putExtra("ARG_MODULE_ID", (long) moduleId);
                            appContext.startActivity(people);
                        } else if (item.key.equals("PROFILE")) {
                            // This is checked again at tap time because the card can outlive a
                            // sign-out, which sets account.user to null, and the extras below read
                            // account.user.
                            if (account.isSignedIn()) {
                                Intent profile = new Intent(appContext, ForumProfileActivity.class);
                                profile.putExtra("ARG_MODULE_ID", (long) moduleId);
                                profile.putExtra("ARG_USER_NAME", account.user.userName);
                                profile.putExtra("ARG_USER_ID", account.user.userId);
                                appContext.startActivity(profile);
                            }
                        } else if (item.key.equals("SIGNIN")) {
                            // Started from the host activity with request code 3, so its result is
                            // delivered to the activity's onActivityResult.
                            Intent signIn = new Intent(appContext, ForumSignInActivity.class);
                            signIn.putExtra("ARG_MODULE_ID", (long) moduleId);
                            getActivity().startActivityForResult(signIn, 3);
                        } else if (item.key.equals("SIGNUP")) {
                            // Also started from the host activity, here with request code 7.
                            Intent signUp = new Intent(appContext, ForumSignUpActivity.class);
                            signUp.putExtra("ARG_MODULE_ID", (long) moduleId);
                            getActivity().startActivityForResult(signUp, 7);
                        } else if (item.key.equals("SIGNOUT")) {
                            // Asks for confirmation first. The "no" button has a null listener, so
                            // it only dismisses the dialog.
                            new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setMessage(getString(R.string.sign_out_prompt)).setPositiveButton(getString(R.string.yes), new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Forget the user and the stored credentials before signing out
                                    account.user = null;
                                    // The stored name and password are cleared here, so the pair
                                    // that fetchAccount reads for sign-in no longer holds them.
                                    appContext.credentialStore.setUserName(account, null);
                                    appContext.credentialStore.setPassword(account, null);
                                    // The server sign-out runs in the background while
                                    // onAccountChanged is called at once, without waiting for it.
                                    // The cast requires the host to be MainActivity.
                                    SignOutTask task = new SignOutTask();
                                    task.execute(new Void[0]);
                                    ((MainActivity) getActivity()).onAccountChanged();
                                }

                            }).setNegativeButton(getString(R.string.no), null).show();
                        }
                    }
                });
            }
        }

        /**
         * Header for the account card. imageUrl is set by initCardHeader only for a signed-in user
         * with a name.
         */
        public class AccountCardHeader extends CardHeader {
            public String imageUrl;

            public AccountCardHeader(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);

            }

            /**
             * An empty or null imageUrl loads the bundled default avatar for the current theme;
             * otherwise the URL is fetched through Fresco. setOldController lets the view reuse
             * its previous controller. An image failure is logged, and the title below is still
             * set because it sits outside that try.
             */
            @Override
            public void setupInnerViewElements(View view) {
                if (view == null) {
                    return;
                }

                SimpleDraweeView image= (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                if (image != null){
                    try {
                        if (TextUtils.isEmpty(imageUrl)) {
                            if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                                image.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build())
                                        .setTapToRetryEnabled(false)
                                        .setOldController(image.getController())
                                        .build());
                            } else {
                                image.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build())
                                        .setTapToRetryEnabled(false)
                                        .setOldController(image.getController())
                                        .build());
                            }
                        } else {
                            image.setController(Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build())
                                    .setTapToRetryEnabled(false)
                                    .setOldController(image.getController())
                                    .build());
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }

                // The title colour follows the same "DARK" test as the rest of the screen.
                TextView title = (TextView) view.findViewById(R.id.card_header_title);
                if (title != null){
                    title.setText(mTitle);
                    if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                        title.setTextColor(appContext.getResources().getColor(
                                R.color.theme_dark_title));
                    } else {
                        title.setTextColor(appContext.getResources().getColor(
                                R.color.theme_light_title));
                    }
                }
            }
        }
    }

    /**
     * Card for forum-wide entries. Like AccountCard, it is rebuilt on each load.
     */
    public class ForumCard extends CardWithList {
        private List<ListObject> items;

        public ForumCard(Context context) {
            super(context);
        }

        /**
         * Only the title is set, so ForumCardHeader gets no image URL.
         */
        protected CardHeader initCardHeader() {
            ForumCardHeader card = new ForumCardHeader(mContext);
            card.mTitle = getString(R.string.forum);
            return card;
        }

        protected void initCard() {
            setUseEmptyView(false);
        }

        /**
         * People needs three things: the config loaded, the member list not disabled, and either
         * guestMemberList "1" or a signed-in user. A guest on a forum with guestMemberList "0"
         * sees only STATISTICS. That row is always added, so the list is never empty.
         */
        protected List<ListObject> initChildren() {
            items = new ArrayList<ListObject>();

            // People is offered when the forum lets guests see its members, or when signed in
            if (account.config != null && !account.isMemberListDisabled()
                    && ((account.config.guestMemberList != null && account.config.guestMemberList.equals("1")) || account.isSignedIn())){
                ForumCardItem item = new ForumCardItem(this);
                item.title = getString(R.string.people);
                item.key = ("PEOPLE");
                item.iconRes = R.drawable.ic_group_grey600_48dp;
                items.add(item);

            }

            ForumCardItem item = new ForumCardItem(this);
            item.title = getString(R.string.statistics);
            item.key = ("STATISTICS");
            item.iconRes = R.drawable.ic_view_list_grey600_18dp;
            items.add(item);

            return items;
        }

        /**
         * Same row binding and tint as AccountCard, using ForumCardItem fields.
         */
        public View setupChildView(final ListObject card_item, View v) {
            TextView title = (TextView) v.findViewById(R.id.row_label);
            TextView sub_title = (TextView) v.findViewById(R.id.row_value);
            ImageView image = (ImageView) v.findViewById(R.id.icon);

            ForumCardItem item = (ForumCardItem) card_item;
            title.setText(item.title);
            sub_title.setText(item.value);
            image.setImageResource(item.iconRes);
            image.setColorFilter(Color.argb(200, 60, 178, 239));

            return v;
        }

        /**
         * Shares the account card's row layouts, chosen by the same theme test.
         */
        public int getChildLayoutId() {
            if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        /**
         * A row of the forum card. Its key is either STATISTICS or PEOPLE, as set in initChildren.
         */
        public class ForumCardItem extends DefaultListObject {
            public String title;
            public String value;
            public int iconRes;
            public String key;

            public ForumCardItem(Card itemCard) {
                super(itemCard);
                setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(ListObject card_item) {
                        ForumCardItem item = (ForumCardItem) card_item;
                        // Both branches start their activity with only the module id. A key that
                        // matches neither branch does nothing.
                        if (item.key.equals("STATISTICS")) {
                            Intent statistics = new Intent(appContext, ForumStatisticsActivity.class);
                            statistics.putExtra("ARG_MODULE_ID", (long) moduleId);
                            appContext.startActivity(statistics);
                        } else if (item.key.equals("PEOPLE")) {
                            Intent people = new Intent(appContext, ForumPeopleActivity.class);
                            people.putExtra("ARG_MODULE_ID", (long) moduleId);
                            appContext.startActivity(people);
						}
					}
				});
			}
		}

        /**
         * Header for the forum card. It has an image only if imageUrl is set.
         */
        public class ForumCardHeader extends CardHeader {
            public String imageUrl;

            public ForumCardHeader(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);

            }

            @Override
            public void setupInnerViewElements(View view) {
                if (view == null) {
                    return;
                }

                SimpleDraweeView image= (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                if (image != null){
                    try {
                        // ForumCard.initCardHeader() sets only the title, so imageUrl is null here and the icon
                        // view is hidden.
                        if (TextUtils.isEmpty(imageUrl)) {
                            image.setVisibility(View.GONE);
                        } else {
                            image.setController(Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build())
                                    .setTapToRetryEnabled(false)
                                    .setOldController(image.getController())
                                    .build());
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }

                // Colours the title by theme, in the same way as the account header.
                TextView title = (TextView) view.findViewById(R.id.card_header_title);
                if (title != null){
                    title.setText(mTitle);
                    if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                        title.setTextColor(appContext.getResources().getColor(
                                R.color.theme_dark_title));
                    } else {
                        title.setTextColor(appContext.getResources().getColor(
                                R.color.theme_light_title));
                    }
                }
            }
        }
    }

    /**
     * A view animation does not change visibility, so without this listener the bar would show
     * again after the fade. It hides the bar once the fade ends.
     */
    final class FadeOutListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public FadeOutListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public void onAnimationStart(Animation anim) {

        }

        public void onAnimationRepeat(Animation anim) {

        }

        /**
         * Hides the bar when the fade-out finishes.
         */
        public void onAnimationEnd(Animation anim) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
