// Stand-in for the colour picker library's dimension resources (R.dimen), pointing at the app's own.
package c.h.a;

public class g_2 {
    public static final int default_slider_height = com.android.lovelystatus.R.dimen.default_slider_height;
}
