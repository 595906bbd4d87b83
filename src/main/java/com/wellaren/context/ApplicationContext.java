package com.wellaren.context;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.wellaren.service.forum.ForumManager;

/**
 * The app's Application: it holds the settings, the forum manager and the stored credentials
 * that every screen reaches through getApplicationContext().
 */
public class ApplicationContext extends Application {
    public ConfigManager configManager;
    public ForumManager forumManager;
    public CredentialStore credentialStore;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        configManager = new ConfigManager(this);
        forumManager = new ForumManager(configManager);
        credentialStore = new CredentialStore(this);
    }
}
