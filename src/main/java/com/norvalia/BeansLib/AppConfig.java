/*
 * Holds app-wide settings in static fields that the setters write and the getters read. Several
 * getters share one field. The five name getters all return appName, the three URL getters return
 * baseUrl, and both dialog getters return iconResId.
 */
package com.norvalia.BeansLib;

/**
 * Build-time settings of the app, set once by LoginActivity at start.
 */
public class AppConfig {

    private static int versionCode, iconResId;
    /**
     * Strings start empty rather than null and the ints start at 0, so a getter called before its
     * setter runs returns "" or 0.
     */
    private static String appName = "", displayName = "", databasePath = "", packageName = "", baseUrl = "", versionName = "";

    public static void setVersionCode(int code) {
        versionCode = code;
    }

    public static void setAppName(String name) {
        appName = name;
    }

    /**
     * The folder under DCIM (or the data directory) that holds the app's images and the
     * prefix of the money-transfer modules' preference keys.
     */
    public static String getAppName() {
        return appName;
    }

    /**
     * Returns the same value as getAppName, so changing the app name moves the folder and the
     * preference key prefix together.
     */
    public static String getDirectoryName() {
        return appName;
    }

    public static String getFolderName() {
        return appName;
    }

    public static String getKeyPrefix() {
        return appName;
    }

    public static String getPrefPrefix() {
        return appName;
    }

    public static void setDisplayName(String name) {
        displayName = name;
    }

    public static String getAppTitle() {
        return displayName;
    }

    public static void setDatabasePath(String path) {
        databasePath = path;
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getServiceBaseUrl() {
        return baseUrl;
    }

    public static String getServiceUrl() {
        return baseUrl;
    }

    public static void setIconResId(int resId) {
        iconResId = resId;
    }

    public static int getDialogIcon() {
        return iconResId;
    }

    /**
     * Also returns iconResId, not a separate resource, and gives 0 until setIconResId runs.
     */
    public static int getDialogContent() {
        return iconResId;
    }

    public static void setVersionName(String name) {
        versionName = name;
    }

    public static String getVersionName() {
        return versionName;
    }
}
