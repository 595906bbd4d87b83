package com.wellaren.service.forum;

import com.wellaren.context.ConfigManager;
import com.wellaren.data.forum.ForumModuleInfo;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.util.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Speaks to a module's forum over HTTP: form-encoded requests to paths below the module's url,
 * JSON answers. One session at a time: the cookie that the forum sets at sign-in and its token.
 * Every call runs on the calling thread, and a network failure throws.
 */
public class ForumManager {
    public String sessionCookies;
    public String sessionToken;
    private final ConfigManager configManager;
    private ForumModuleInfo module;

    public ForumManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    /** The module of the settings with this id, or null; it becomes the one signIn speaks to. */
    public ForumModuleInfo getModule(long moduleId) {
        for (ForumModuleInfo candidate : configManager.config.modules) {
            if (candidate.id == moduleId) {
                return module = candidate;
            }
        }
        return null;
    }

    public void loadConfig(long moduleId) throws IOException, JSONException {
        ForumModuleInfo module = getModule(moduleId);
        JSONObject json = request(module, "GET", "config", null);
        ForumModuleInfo.Config config = new ForumModuleInfo.Config();
        config.inAppRegistration = json.optString("inAppRegistration", null);
        config.guestMemberList = json.optString("guestMemberList", null);
        config.guestSearch = json.optString("guestSearch", null);
        config.memberList = json.optString("memberList", null);
        config.messages = json.optString("messages", null);
        config.conversations = json.optString("conversations", null);
        module.config = config;
    }

    public boolean hasSession() {
        return sessionCookies != null;
    }

    /** Signs in to the module last returned by getModule; Data is the forum's token. */
    public ServiceResult<String> signIn(String username, String password) throws IOException, JSONException {
        JSONObject json = request(module, "POST", "login",
                "username=" + encode(username) + "&password=" + encode(password));
        ServiceResult<String> result = result(json);
        if (result.Success) {
            result.Data = sessionToken = json.getString("token");
        }
        return result;
    }

    /** Sets the module's user from the session, or null when the forum knows no user. */
    public void loadCurrentUser(long moduleId) throws IOException, JSONException {
        ForumModuleInfo module = getModule(moduleId);
        JSONObject json = request(module, "GET", "user", null);
        ForumModuleInfo.User user = null;
        if (json.getBoolean("result")) {
            user = new ForumModuleInfo.User();
            user.userId = json.optString("userId", null);
            user.userName = json.optString("userName", null);
            user.avatarUrl = json.optString("avatarUrl", null);
        }
        module.user = user;
    }

    /** Asks the forum to end the session; false when it did not, or could not be reached. */
    public boolean signOut(long moduleId) {
        try {
            return request(getModule(moduleId), "POST", "logout", "token=" + encode(sessionToken))
                    .getBoolean("result");
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    public ServiceResult<ForumStatistics> getStatistics(long moduleId) throws IOException, JSONException {
        JSONObject json = request(getModule(moduleId), "GET", "statistics", null);
        ServiceResult<ForumStatistics> result = result(json);
        if (result.Success) {
            result.Data = new ForumStatistics();
            result.Data.TotalThreads = count(json, "totalThreads");
            result.Data.TotalPosts = count(json, "totalPosts");
            result.Data.TotalMembers = count(json, "totalMembers");
            result.Data.ActiveMembers = count(json, "activeMembers");
            result.Data.TotalOnline = count(json, "totalOnline");
            result.Data.GuestOnline = count(json, "guestOnline");
        }
        return result;
    }

    private static <T> ServiceResult<T> result(JSONObject json) throws JSONException {
        ServiceResult<T> result = new ServiceResult<T>();
        result.Success = json.getBoolean("result");
        result.Message = json.optString("message", null);
        return result;
    }

    private static Long count(JSONObject json, String name) throws JSONException {
        return json.has(name) ? Long.valueOf(json.getLong(name)) : null;
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /** Sends the session cookie when there is one, and keeps the one the forum sets. */
    private JSONObject request(ForumModuleInfo module, String method, String path, String form)
            throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(module.url + path).openConnection();
        connection.setRequestMethod(method);
        if (sessionCookies != null) {
            connection.setRequestProperty("Cookie", sessionCookies);
        }
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            String cookie = connection.getHeaderField("Set-Cookie");
            if (cookie != null) {
                sessionCookies = cookie.split(";")[0];
            }
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }
}
