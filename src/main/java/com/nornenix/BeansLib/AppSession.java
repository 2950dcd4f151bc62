/*
 * Holds the host app's session values in static fields that the module's screens share. start()
 * copies them from the launching Intent's extras and clears serviceType. The other methods read
 * these values or change accuracy and serviceType. The values last until start() runs again or the
 * process ends.
 */
package com.nornenix.BeansLib;

import android.content.Intent;

/**
 * The session handed over by the host app when NPHomePage is opened.
 */
public class AppSession {

    private static String sessionId = "";
    private static String accessKey = "";
    private static String dialogTitle = "";
    private static String latitude = "";
    private static String longitude = "";
    private static String accuracy = "";
    private static String baseUrl = "";
    private static String themeColor = "";
    private static String serviceType = "";

    public static void start(Intent intent) {
        // getStringExtra returns null for a missing extra, so any of these fields can be null
        // after start(); isSessionOpen checks sessionId for both null and empty.
        sessionId = intent.getStringExtra("sesionkey");
        accessKey = intent.getStringExtra("accesskey");
        dialogTitle = intent.getStringExtra("app_name");
        latitude = intent.getStringExtra("Latitude");
        longitude = intent.getStringExtra("Longitude");
        accuracy = intent.getStringExtra("Accuracy");
        baseUrl = intent.getStringExtra("URL");
        themeColor = intent.getStringExtra("Colour");
        // A new session starts with no service chosen, whatever was set before.
        serviceType = "";
    }

    public static boolean isSessionOpen() {
        // A session counts as open only when sessionId is neither null nor empty.
        return sessionId != null && !sessionId.isEmpty();
    }

    public static String sessionId() {
        return sessionId;
    }

    public static String accessKey() {
        return accessKey;
    }

    public static String dialogTitle() {
        return dialogTitle;
    }

    public static String latitude() {
        return latitude;
    }

    public static String longitude() {
        return longitude;
    }

    public static void setAccuracy(String value) {
        accuracy = value;
    }

    public static String baseUrl() {
        return baseUrl;
    }

    public static String themeColor() {
        return themeColor;
    }

    public static String serviceType() {
        return serviceType;
    }

    public static void setServiceType(String value) {
        serviceType = value;
    }
}
