package com.mimevik.applock.broadcast;

/**
 * One row of the app list. A section header has an empty package name and type.
 */
public class AppItem {
    public final String appName, packageName, appType;

    public AppItem(String appName, String packageName, String appType) {
        this.appName = appName;
        this.packageName = packageName;
        this.appType = appType;
    }
}
