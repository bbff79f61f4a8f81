/*
 * Mutable holder for one app's label, package name and icon, written through setters and read
 * through getters; nothing is validated or defaulted, so a field read before its setter runs is
 * null.
 */
package com.velvavex.filelocker.applock.util;

import android.graphics.drawable.Drawable;

/**
 * One row of the app list.
 */
public class AppInfo {
    private String appName;
    private String packageName;
    private Drawable appIcon;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }
}
