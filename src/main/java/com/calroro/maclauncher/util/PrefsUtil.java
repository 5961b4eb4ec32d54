/*
 * Reads and writes the launcher's settings in the default shared preferences; app flags are keyed
 * per profile.
 */
package com.calroro.maclauncher.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsUtil {

    public static final String LOCKED = "locked_";
    public static final String HIDDEN = "hidden_";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getAppDrawerGridPos(Context context) {
        // Defaults to 1, the middle of MainActivity's three icon sizes (55 dp).
        return prefs(context).getInt("app_drawer_grid_pos", 1);
    }

    // flag: LOCKED or HIDDEN
    public static boolean getAppFlag(Context context, String flag, String userId, String pkg) {
        // Key is flag + userId + "_" + pkg, e.g. "locked_10_com.example.mail"; a flag never set
        // reads false.
        return prefs(context).getBoolean(flag + userId + "_" + pkg, false);
    }

    public static void setAppFlag(Context context, String flag, String userId, String pkg, boolean on) {
        // apply() updates memory at once and writes to disk in the background.
        prefs(context).edit().putBoolean(flag + userId + "_" + pkg, on).apply();
    }

    public static String getPin(Context context, String key) {
        // null means no PIN has been saved under that key.
        return prefs(context).getString(key, null);
    }

    public static void setPin(Context context, String key, String pin) {
        prefs(context).edit().putString(key, pin).apply();
    }
}
