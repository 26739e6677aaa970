/*
 * Static wrappers over the app's default SharedPreferences, reached through
 * MainApplication.appContext, so callers can read and write boolean and int settings by key
 * without holding a Context.
 */
package com.telnevio.videomaker.helper;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telnevio.videomaker.MainApplication;

/**
 * Reads and writes the app's default shared preferences.
 */
public class PreferenceHelper {

    /**
     * Looked up again on every call rather than cached, so every helper here depends on
     * MainApplication.appContext being set before its first use.
     */
    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.appContext);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        // apply() makes the new value visible to later reads at once and finishes the disk write
        // in the background.
        preferences().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static void setInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }
}
