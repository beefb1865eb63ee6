/*
 * Creates a standard-size AdView for AdsConstant.bannerId inside a placeholder frame and lets the
 * load result drive the frame's visibility.
 */
package app.common.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.ads.AdsConstant;

public class AdUtils {

    /** Loads a banner into the placeholder frame; the frame is hidden when no ad comes. */
    public static void showSmallBanner(Activity activity, final FrameLayout frame) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(AdsConstant.bannerId);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The frame is shown only here, so it stays in its prior state until an ad
                // arrives.
                frame.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                frame.setVisibility(View.GONE);
            }
        });
        // Any earlier banner in the frame is removed first.
        frame.removeAllViews();
        frame.addView(adView);
        // The load starts only after the view is in the frame and the listener is set.
        adView.loadAd(new AdRequest.Builder().build());
    }
}
