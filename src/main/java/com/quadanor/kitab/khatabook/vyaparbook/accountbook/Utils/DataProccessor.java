/*
 * Gives every screen static reads and writes of one preferences file; the key-only methods use the
 * context saved by the constructor, while the night-mode pair takes a context from the caller.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the "Account" preferences file. MyApplication creates it once with the
 * application context. Unset values read as "defValue", false and 0.
 */
public class DataProccessor {

    private static final String PREFS_NAME = "Account";
    private static final String NIGHT_MODE = "NIGHT_MODE";
    /**
     * Null until the constructor runs, so any key-only method called before that fails.
     */
    private static Context context;

    public DataProccessor(Context context) {
        DataProccessor.context = context;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getStr(String key) {
        return prefs(context).getString(key, "defValue");
    }

    public static void setStr(String key, String value) {
        // apply writes to disk in the background; a read right after sees the new value from
        // memory.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBool(String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setBool(String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void setInt(String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Takes its own context, so it works even before the constructor has stored one.
     */
    public static boolean getNightMode(Context context) {
        return prefs(context).getBoolean(NIGHT_MODE, false);
    }

    public static void setNightMode(Context context, boolean nightMode) {
        prefs(context).edit().putBoolean(NIGHT_MODE, nightMode).apply();
    }
}
