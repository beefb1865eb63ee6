/*
 * Callbacks for how a requested interstitial ends: closed, or never shown.
 */
package com.android.adhelper;

public interface InterstitialAdListener {
    void onAdClosed();

    void onAdFailedToLoad();
}
