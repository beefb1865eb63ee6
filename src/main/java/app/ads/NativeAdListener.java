/*
 * Callbacks that NativeAdManager.showFullNativeAd makes for its full-screen native ad.
 */
package app.ads;

public interface NativeAdListener {
    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad();
}
