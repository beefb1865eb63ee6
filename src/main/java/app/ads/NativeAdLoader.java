/*
 * Builds an AdLoader for AdsConstant.nativeId that either fills the frame with the ad's headline
 * or hides the frame. Nothing touches the frame until one of the two callbacks runs, so it keeps
 * its prior visibility while the request is pending.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

/** Loads a native ad into a placeholder frame; the frame is hidden when no ad comes. */
public class NativeAdLoader {

    public static void loadNativeAd(final Activity activity, final FrameLayout frame) {
        AdLoader adLoader = new AdLoader.Builder(activity, AdsConstant.nativeId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Only the headline text is shown, in a plain TextView.
                        TextView headline = new TextView(activity);
                        headline.setText(nativeAd.getHeadline());
                        // Cleared first, so a repeat load replaces the view rather than stacking a
                        // second one.
                        frame.removeAllViews();
                        frame.addView(headline);
                        frame.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        frame.setVisibility(View.GONE);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
