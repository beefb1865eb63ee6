// Stand-in for the colour picker library's wheel renderer (one "flower" renderer for every wheel type):
// draws rings of hue dots, saturation growing from the centre out, at the picker's lightness and alpha.
package com.flask.colorpicker.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class ColorWheelRenderer {

    /** Each drawn dot: {x, y, radius, hue, saturation}; filled by draw(...). */
    public final List<float[]> dots = new ArrayList<>();
    /** Wheel centre and the radius at full saturation, set by draw(...). */
    public float cx, cy, radius;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorWheelRenderer() {
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.GRAY);
    }

    public void draw(Canvas canvas, int width, int height, int density, float lightness, int alpha, boolean showBorder) {
        int rings = Math.max(2, density);
        float half = Math.min(width, height) / 2f;
        float step = half / rings;
        cx = width / 2f;
        cy = height / 2f;
        radius = half - step; // room for the selection ring around the outer dots
        border.setStrokeWidth(Math.max(1f, step / 20));
        dots.clear();
        float[] hsv = new float[3];
        hsv[2] = lightness;
        for (int ring = 0; ring < rings; ring++) {
            float sat = ring / (float) (rings - 1);
            float r = sat * radius;
            int count = ring == 0 ? 1 : Math.max(6, Math.round((float) (2 * Math.PI * r / step)));
            float dotRadius = step / 2 * (0.5f + 0.4f * sat);
            for (int i = 0; i < count; i++) {
                float hue = 360f * i / count;
                double angle = Math.toRadians(hue);
                float x = cx + (float) (r * Math.cos(angle));
                float y = cy + (float) (r * Math.sin(angle));
                hsv[0] = hue;
                hsv[1] = sat;
                paint.setColor(Color.HSVToColor(alpha, hsv));
                canvas.drawCircle(x, y, dotRadius, paint);
                if (showBorder)
                    canvas.drawCircle(x, y, dotRadius, border);
                dots.add(new float[]{x, y, dotRadius, hue, sat});
            }
        }
    }

    /** The dot nearest to (x, y), or null before the first draw. */
    public float[] nearestDot(float x, float y) {
        float[] nearest = null;
        float best = Float.MAX_VALUE;
        for (float[] dot : dots) {
            float d = (dot[0] - x) * (dot[0] - x) + (dot[1] - y) * (dot[1] - y);
            if (d < best) {
                best = d;
                nearest = dot;
            }
        }
        return nearest;
    }
}
