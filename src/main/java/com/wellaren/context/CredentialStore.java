package com.wellaren.context;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.data.forum.ForumModuleInfo;

/**
 * The user name and password that the account screen signs in with, one pair per forum module.
 * Setting a null removes the value.
 */
public class CredentialStore {
    private final SharedPreferences preferences;

    public CredentialStore(Context context) {
        preferences = context.getSharedPreferences("credentials", Context.MODE_PRIVATE);
    }

    public String getUserName(ForumModuleInfo module) {
        return preferences.getString("userName" + module.id, null);
    }

    public String getPassword(ForumModuleInfo module) {
        return preferences.getString("password" + module.id, null);
    }

    public void setUserName(ForumModuleInfo module, String userName) {
        preferences.edit().putString("userName" + module.id, userName).apply();
    }

    public void setPassword(ForumModuleInfo module, String password) {
        preferences.edit().putString("password" + module.id, password).apply();
    }
}
