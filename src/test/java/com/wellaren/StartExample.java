package com.wellaren;

import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.fragment.ForumTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: MainActivity under Robolectric, against the forum that the settings name, printing
 * each text that the screen shows, top to bottom. Run by the README, not by `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        // -Duser=... -Dpassword=... are stored as the credentials that the account screen signs in with.
        app.credentialStore.setUserName(app.configManager.config.modules.get(0), System.getProperty("user"));
        app.credentialStore.setPassword(app.configManager.config.modules.get(0), System.getProperty("password"));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ForumTest.settle();
        System.out.println(main.getSupportActionBar().getTitle());
        for (String text : ForumTest.texts(main.findViewById(android.R.id.content))) {
            System.out.println(text);
        }
    }
}
