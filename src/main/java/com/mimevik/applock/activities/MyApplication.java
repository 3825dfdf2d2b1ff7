/*
 * Keeps the running Application in a static field from onCreate on, so getInstance returns null
 * before then. It can also wipe the app's data folders.
 */
package com.mimevik.applock.activities;

import android.app.Application;

import com.mimevik.applock.password.DataClear;

import java.io.File;

public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Deletes the app's shared preferences, databases, files and cache.
     */
    public void clearData() {
        // Each of the four folders under the data directory is handed to
        // DataClear.deleteRecursive.
        for (String dir : new String[]{"shared_prefs", "databases", "files", "cache"})
            DataClear.deleteRecursive(new File(getApplicationInfo().dataDir, dir));
    }
}
