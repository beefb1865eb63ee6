// Stand-in for the colour picker library's preset click listener: a tap on a preview swatch (its tag is
// the preset's index) makes that preset the picker's current colour.
package c.h.a;

import android.graphics.Color;
import android.view.View;

public class d_2 implements View.OnClickListener {

    public final c_2 picker;

    public d_2(c_2 picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof Integer) || picker.s == null)
            return;
        int index = (Integer) tag;
        if (index < 0 || index >= picker.s.length || picker.s[index] == null)
            return;
        picker.t = index;
        if (picker.G != null) {
            for (int i = 0; i < picker.G.getChildCount(); i++)
                picker.G.getChildAt(i).setBackgroundColor(i == index ? Color.WHITE : Color.TRANSPARENT);
        }
        picker.c(picker.s[index], true);
    }
}
