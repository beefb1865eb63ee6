package app.ads;

import android.content.Context;

import app.utils.AppUtils;

/**
 * Ad unit ids and ad pacing, set by SplashActivity from Remote Config. middleCounter counts the
 * clicks since the last full-screen ad; an ad is due when it equals middleCounter1.
 */
public class AdsConstant {
    public static String nativeId = "";
    public static String bannerId = "";
    public static String splashInterstitialId = "";
    public static String middleInterstitialId = "";
    public static String appOpenId = "";
    public static int middleCounter = 0;
    public static int middleCounter1 = 2;
    public static boolean showAdmobFullAds = false;

    public static boolean canShowAds(Context context) {
        return AppUtils.isNetworkAvailable(context);
    }
}
