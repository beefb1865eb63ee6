package app.ads;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import app.shared.helpers.SharedHelpers;

/** Listener of the editor's banner (SharedHelpers.bannerAdView): hides it when no ad comes. */
public class AdListenerAdapter extends AdListener {

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        Log.e("Admob--banner", String.valueOf(error));
        if (SharedHelpers.bannerAdView != null) {
            SharedHelpers.bannerAdView.setVisibility(View.GONE);
        }
    }
}
