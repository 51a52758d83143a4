/*
 * Static holders for what the modules share: the game's activity, set by CGSdk.onCreate, one
 * mutable User, the settings' string params, and a map of other values such as the social_detail
 * map CGAccountCN writes. Nothing here is synchronized, and each map keeps the last value put
 * under a key.
 */
package com.caltanix.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * What the SDK shares across its modules: the game's activity, the logged-in user, the config
 * params from the settings and other key-values.
 */
public class ContextConstantUtils {

    public static boolean IS_OFFLINE_GAMES = false;

    private static Activity currentActivity;
    /**
     * Always the same User object; logins and logout change its uid rather than replace it.
     */
    private static final User currentUser = new User();
    private static final Map<String, String> configParams = new HashMap<>();
    private static final Map<String, Object> normalKV = new HashMap<>();

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Null until CGSdk.onCreate has recorded an activity; after that, the application context, not
     * the activity itself.
     */
    public static Context getActiveContext() {
        return currentActivity == null ? null : currentActivity.getApplicationContext();
    }

    public static User getCurrentUser() {
        return currentUser;
    }

    public static String getUserId() {
        return currentUser.getUid();
    }

    /**
     * Returns null for a key the settings' params don't hold.
     */
    public static String getConfigParams(String key) {
        return configParams.get(key);
    }

    public static void setConfigParams(String key, String value) {
        configParams.put(key, value);
    }

    public static Object getNormalKV(String key) {
        return normalKV.get(key);
    }

    public static void setNormalKV(String key, Object value) {
        normalKV.put(key, value);
    }

    /**
     * The logged-in user; its uid is the session's fpid, "" while nobody is logged in.
     */
    public static class User {
        private String uid = "";

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            // Null is stored as "", so getUid never returns null and "" marks that nobody is
            // logged in.
            this.uid = uid == null ? "" : uid;
        }
    }
}
