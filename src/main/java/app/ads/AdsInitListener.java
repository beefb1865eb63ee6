/*
 * Fits AppUtils.initializeAds, which hands it to MobileAds.initialize. Its callback gives the
 * application context to the shared InterstitialAdManager, so the load is not bound to the
 * activity, and it starts whatever the status holds.
 */
package app.ads;

import android.app.Activity;

import com.android.adhelper.InterstitialAdManager;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Once Mobile Ads is initialized, preloads the middle interstitial. */
public class AdsInitListener implements OnInitializationCompleteListener {
    public Activity activity;

    public AdsInitListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
        InterstitialAdManager.getInstance().loadAd(activity.getApplicationContext());
    }
}
