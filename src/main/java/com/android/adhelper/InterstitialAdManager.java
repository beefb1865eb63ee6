/*
 * A lazily created singleton keeps at most one ready interstitial. loadAd stores it and attaches a
 * callback that clears it and reloads after the ad is dismissed or fails to show. show displays
 * the ready ad, or reports failure at once and starts a new load. adListener is shared and
 * replaced on each show call, so only the latest caller hears how the ad ends.
 */
package com.android.adhelper;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.ads.AdsConstant;

/**
 * Holds the preloaded middle interstitial (AdsConstant.middleInterstitialId). adListener hears
 * how the shown ad ends; with showAfterLoad set, the next load shows the ad (Activity context)
 * or reports its failure to adListener.
 */
public class InterstitialAdManager {
    public static InterstitialAdManager instance;
    public InterstitialAd interstitialAd;
    public InterstitialAdListener adListener;
    public boolean showAfterLoad = false;

    public static synchronized InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public static void initialize(Context context) {
        // No completion listener is passed, so nothing waits for initialization to finish.
        MobileAds.initialize(context.getApplicationContext(), null);
    }

    public void loadAd(final Context context) {
        InterstitialAd.load(context, AdsConstant.middleInterstitialId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // A shown interstitial can't be shown again, so it is dropped before the
                        // reload.
                        interstitialAd = null;
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                        // Reloads use the application context, so a reload never meets the
                        // Activity check below and never shows itself.
                        loadAd(context.getApplicationContext());
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        if (adListener != null) {
                            adListener.onAdFailedToLoad();
                        }
                        loadAd(context.getApplicationContext());
                    }
                });
                // The ad is shown on load only when showAfterLoad is set and the load was started
                // with an Activity. Otherwise the flag stays set for a later load.
                if (showAfterLoad && context instanceof Activity) {
                    showAfterLoad = false;
                    ad.show((Activity) context);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                interstitialAd = null;
                // A failure is reported only to a caller waiting through showAfterLoad; otherwise
                // the next show reports it, since interstitialAd stays null.
                if (showAfterLoad) {
                    showAfterLoad = false;
                    if (adListener != null) {
                        adListener.onAdFailedToLoad();
                    }
                }
            }
        });
    }

    /** Shows the preloaded ad; with none ready the listener hears the failure at once and the next one is loaded. */
    public void show(Activity activity, InterstitialAdListener listener) {
        // Stored before showing, so the full-screen callback reports to this caller.
        adListener = listener;
        if (interstitialAd != null) {
            interstitialAd.show(activity);
            return;
        }
        listener.onAdFailedToLoad();
        loadAd(activity.getApplicationContext());
    }
}
