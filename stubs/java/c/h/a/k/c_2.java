// Stand-in for the colour picker dialog builder: an AppCompat AlertDialog.Builder (a) whose view is the
// layout b holding the picker view; the other fields are the options EditActivity.OpenColorBox reads.
package c.h.a.k;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

public class c_2 {

    public AlertDialog.Builder a;
    public LinearLayout b;
    public c.h.a.c_2 c_4;
    public c.h.a.m.c_2 d;
    public c.h.a.m.b_2 e;
    public EditText f;
    public LinearLayout g;
    /** h lightness slider, i alpha slider, j borders, k hex edit, l preset preview; m presets shown at most */
    public boolean h = true, i = true, j = true, k = false, l = true;
    public int m = 5;
    public Integer[] p = new Integer[]{null, null, null, null, null};

    public c_2(Context context, int theme) {
        a = new AlertDialog.Builder(context, theme);
        Context dialogContext = a.getContext();
        int padding = Math.round(16 * dialogContext.getResources().getDisplayMetrics().density);
        b = new LinearLayout(dialogContext);
        b.setOrientation(LinearLayout.VERTICAL);
        b.setPadding(padding, padding, padding, 0);
        c_4 = new c.h.a.c_2(dialogContext);
        b.addView(c_4, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        a.setView(b);
    }

    /** Index of the last colour set in the array (0 when none). */
    public int c(Integer[] colors) {
        int index = 0;
        for (int n = 0; n < colors.length && colors[n] != null; n++)
            index = n;
        return index;
    }

    /** The colour at c(colors), white when unset. */
    public int b(Integer[] colors) {
        if (colors.length == 0)
            return Color.WHITE;
        Integer color = colors[c(colors)];
        return color == null ? Color.WHITE : color;
    }

    public static int a(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }
}
