// Stand-in for the colour picker library's id resources (R.id), pointing at the app's own.
package c.h.a;

public class h_2 {
    public static final int image_preview = com.android.lovelystatus.R.id.image_preview;
}
