/*
 * Keeps the set of locked package names and a per-package unlock time in their own private
 * preferences file, separate from PrefsHelper's store. The set lives under one key as a string
 * set, and each time lives under "time_" plus the package name.
 */
package com.mimevik.applock.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The locked packages and the time each was last unlocked ("yy/MM/dd HH:mm:ss"), kept in the
 * "locked_apps" preferences so they outlive a restart.
 */
public class AppLockStore {

    private static final String LOCKED = "LockedApps";
    private final SharedPreferences prefs;

    public AppLockStore(Context context) {
        prefs = context.getSharedPreferences("locked_apps", Context.MODE_PRIVATE);
    }

    public List<String> getLockedApps() {
        // Copied into a list and sorted, so callers get alphabetical order rather than the set's
        // order.
        List<String> apps = new ArrayList<>(prefs.getStringSet(LOCKED, Collections.<String>emptySet()));
        Collections.sort(apps);
        return apps;
    }

    public boolean isLocked(String packageName) {
        return prefs.getStringSet(LOCKED, Collections.<String>emptySet()).contains(packageName);
    }

    public void addApp(String packageName) {
        // Changes a fresh copy of the stored set and writes that copy back; adding a package
        // already present changes nothing.
        Set<String> apps = new HashSet<>(prefs.getStringSet(LOCKED, Collections.<String>emptySet()));
        apps.add(packageName);
        prefs.edit().putStringSet(LOCKED, apps).commit();
    }

    public void removeApp(String packageName) {
        Set<String> apps = new HashSet<>(prefs.getStringSet(LOCKED, Collections.<String>emptySet()));
        apps.remove(packageName);
        // Drops the package's time in the same commit, so a package that is locked again reads "No
        // Time" until it is timed.
        prefs.edit().putStringSet(LOCKED, apps).remove("time_" + packageName).commit();
    }

    public String getLockTime(String packageName) {
        // "No Time" is returned for packages never timed or since removed.
        return prefs.getString("time_" + packageName, "No Time");
    }

    public void setLockTime(String packageName, String time) {
        prefs.edit().putString("time_" + packageName, time).commit();
    }
}
