// Stand-in for Google Mobile Ads' BaseAdView (the banner view, under the name EditActivity calls): never fills.
// a(request) loads: the load stays in flight (j.i.B() is true) until the "no fill" failure reaches the AdListener
// on the main looper.
package c.j.b.b.a;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import c.j.b.b.f.a.p1;
import c.j.b.b.f.a.u;

public class k extends FrameLayout {
    public p1 j = new p1();
    public String adUnitId;
    public g_2 adSize;
    public AdListener adListener;

    public k(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(g_2 adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void a(f_2 request) {
        if (j.i == null) {
            j.i = new u();
        }
        j.i.loading = true;
        LoadAdError.postNoFill(new LoadAdError.Callback() {
            @Override
            public void onNoFill(LoadAdError error) {
                j.i.loading = false;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(error);
                }
            }
        });
    }
}
