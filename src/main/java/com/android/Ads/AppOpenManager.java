package com.android.Ads;

/** Set when the app hands the user to another app (share chooser, store page). */
public class AppOpenManager {
    public static boolean isExternalIntentStarted = false;
    public static boolean skipAppOpenAd = false;
}
