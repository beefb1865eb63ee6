// Stand-in for Google Mobile Ads' internal logger: N3 logs a warning with its cause.
package c.j.b.b.c.m;

import android.util.Log;

public class g_2 {
    public static void N3(String message, Throwable cause) {
        Log.w("Ads", message, cause);
    }
}
