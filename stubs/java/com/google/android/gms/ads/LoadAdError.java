// Stand-in for Google Mobile Ads' LoadAdError: the error every load of the stand-in SDK reports (it never fills).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** Runs the failure on the main looper, after the caller returns, as the SDK delivers its load result. */
    public static void postNoFill(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onNoFill(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"));
            }
        });
    }

    public interface Callback {
        void onNoFill(LoadAdError error);
    }
}
