// Stand-in for the colour picker library's layout resources (R.layout), pointing at the app's own.
package c.h.a;

public class i_2 {
    public static final int color_edit = com.android.lovelystatus.R.layout.color_edit;
    public static final int color_preview = com.android.lovelystatus.R.layout.color_preview;
    public static final int color_selector = com.android.lovelystatus.R.layout.color_selector;
}
