/*
 * Requests one native ad, shows its headline in a full-screen Dialog and reports the outcome to a
 * NativeAdListener. fullNativeRequested is reset on both the loaded and the failed path. After a
 * successful show, dismissing the dialog destroys the ad and calls onAdClosed; a failed load calls
 * onAdFailedToLoad instead, and a click is passed on as onAdClicked.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * The full-screen native ad, the fallback when an interstitial fails. fullNativeRequested is set
 * by the caller and cleared when the load ends; adClicked is set by callers when the ad is clicked.
 */
public class NativeAdManager {
    public static NativeAdManager instance;
    public static boolean fullNativeRequested = false;
    public static boolean adClicked = false;

    public static void showFullNativeAd(final Activity activity, final NativeAdListener listener) {
        AdLoader adLoader = new AdLoader.Builder(activity, AdsConstant.nativeId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(final NativeAd nativeAd) {
                        fullNativeRequested = false;
                        // If the activity is finishing, the ad is destroyed and the listener hears
                        // nothing: neither closed nor failed.
                        if (activity.isFinishing()) {
                            nativeAd.destroy();
                            return;
                        }
                        TextView headline = new TextView(activity);
                        headline.setText(nativeAd.getHeadline());
                        headline.setGravity(Gravity.CENTER);
                        // The fullscreen no-title theme makes the dialog cover the whole screen.
                        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                        dialog.setContentView(headline);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface d) {
                                // Fires for every kind of dismissal, so the ad is freed however
                                // the user leaves it.
                                nativeAd.destroy();
                                listener.onAdClosed();
                            }
                        });
                        dialog.show();
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // Reset before the callback runs, so the listener already sees the flag
                        // cleared.
                        fullNativeRequested = false;
                        listener.onAdFailedToLoad();
                    }

                    @Override
                    public void onAdClicked() {
                        listener.onAdClicked();
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
