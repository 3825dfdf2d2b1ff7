/*
 * Reads one string from the app's default shared preferences and returns defaultValue when the key
 * is missing. If the read throws, for example because the stored value is not a string, it logs
 * the error and returns null.
 */
package com.sm.webbrowser;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {
   

    public static String getPref(String pref, Context context, String defaultValue) {
        String value = null;
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            value = preferences.getString(pref, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

}
