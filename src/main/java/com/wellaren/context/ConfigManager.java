/*
 * Parses assets/settings.json once, at construction, into a public Config that the rest of the app
 * reads directly. A missing key, bad JSON or absent file fails the constructor with
 * IllegalStateException.
 */
package com.wellaren.context;

import android.content.Context;

import com.wellaren.data.forum.ForumModuleInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Reads the app's settings from assets/settings.json: the theme colours and the forum modules.
 */
public class ConfigManager {
    public Config config = new Config();

    public ConfigManager(Context context) {
        try (InputStream in = context.getAssets().open("settings.json")) {
            // The \\A delimiter makes next() return the whole stream. An empty file has no token,
            // so next() throws, and that ends up as IllegalStateException.
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            config.PrimaryBgColor = json.getString("PrimaryBgColor");
            config.ActionBarBgColor = json.getString("ActionBarBgColor");
            JSONArray modules = json.getJSONArray("modules");
            for (int i = 0; i < modules.length(); i++) {
                ForumModuleInfo module = new ForumModuleInfo();
                module.id = modules.getJSONObject(i).getLong("id");
                module.url = modules.getJSONObject(i).getString("url");
                config.modules.add(module);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Unreadable settings.json", e);
        }
    }

    public static class Config {
        /** "DARK" picks the dark layouts, anything else the light ones. */
        public String PrimaryBgColor;
        public String ActionBarBgColor;
        /**
         * Modules are kept in file order; the launcher takes get(0), so the file needs at least
         * one module.
         */
        public List<ForumModuleInfo> modules = new ArrayList<ForumModuleInfo>();
    }
}
