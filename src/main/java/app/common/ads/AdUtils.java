package app.common.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import app.ads.AdsConstant;
import c.j.b.b.a.f_2;
import c.j.b.b.a.g_2;
import c.j.b.b.a.i_2;

public class AdUtils {

    /** Loads a banner into the placeholder frame; the frame is hidden when no ad comes. */
    public static void showSmallBanner(Activity activity, final FrameLayout frame) {
        i_2 adView = new i_2(activity);
        adView.setAdUnitId(AdsConstant.bannerId);
        adView.setAdSize(g_2.h);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                frame.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                frame.setVisibility(View.GONE);
            }
        });
        frame.removeAllViews();
        frame.addView(adView);
        adView.a(new f_2(new f_2.a_2()));
    }
}
