/*
 * Wraps one private SharedPreferences file, "yd_account", in static getters and setters.
 * initPreferenceUtils must run before any get or set, because until then the preferences field is
 * null. Setters use apply, so a new value is readable at once while the write to disk finishes in
 * the background.
 */
package com.u8.control;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的本地存储。
 */
public class PreferenceUtils {

    private static SharedPreferences preferences;

    public static void initPreferenceUtils(Context context) {
        // Uses the application context, so the field does not hold on to an Activity.
        preferences = context.getApplicationContext().getSharedPreferences("yd_account", Context.MODE_PRIVATE);
    }

    public static boolean getPrefBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static int getPrefInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public static void setPrefInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static String getPrefString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static void setPrefString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
