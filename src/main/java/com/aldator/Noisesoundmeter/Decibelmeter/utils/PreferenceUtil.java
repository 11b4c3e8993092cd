/*
 * Wraps one private SharedPreferences file, "settings", behind static getters and setters. Every
 * screen that passes any Context reaches the same stored values.
 */
package com.aldator.Noisesoundmeter.Decibelmeter.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one preferences file shared by every screen.
 */
public class PreferenceUtil {
    private static final String FILE = "settings";

    private static SharedPreferences preferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app. Each call fetches the preferences
        // object again, and Android caches it per file name.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getBoolean right after already sees the new value.
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // If the key was stored under a different type, SharedPreferences throws
        // ClassCastException instead of returning the default.
        return preferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }
}
