// Stand-in for the colour picker library's alpha slider: transparent to the opaque colour.
package c.h.a.m;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class b_2 extends a_2 {

    public b_2(Context context) {
        super(context);
    }

    public b_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float valueOf(int color) {
        return Color.alpha(color) / 255f;
    }

    @Override
    protected int startColor() {
        return color & 0x00FFFFFF;
    }

    @Override
    protected int endColor() {
        return color | 0xFF000000;
    }

    @Override
    protected void onValueChanged(float value) {
        picker.setAlphaValue(value);
    }
}
