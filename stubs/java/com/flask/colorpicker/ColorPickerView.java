// Stand-in for the colour picker library's ColorPickerView: a wheel of hue/saturation dots drawn by the
// renderer; a tap picks the nearest dot, the lightness and alpha sliders set the rest. The current colour
// goes to the sliders, the hex edit, preset initialColors[colorSelection] and its preview swatch in
// colorPreview, and to the OnColorSelectedListeners.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.lovelystatus.R;
import com.flask.colorpicker.renderer.ColorWheelRenderer;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

import java.util.ArrayList;

public class ColorPickerView extends View {

    /**
     * The view never reads a wheel type. Its renderer is the single dot-wheel ColorWheelRenderer
     * unless setRenderer swaps it, while the library picks a different renderer for CIRCLE than
     * for FLOWER.
     */
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private final ArrayList<OnColorSelectedListener> listeners = new ArrayList<>();
    public Integer[] initialColors = new Integer[]{null};
    public int colorSelection;
    public LinearLayout colorPreview;

    private ColorWheelRenderer renderer = new ColorWheelRenderer();
    private int density = 10;
    private final float[] hsv = new float[]{0f, 0f, 1f};
    private int alpha = 255;
    private boolean showBorder;
    private LightnessSlider lightnessSlider;
    private AlphaSlider alphaSlider;
    private EditText colorEdit;
    private boolean editing;
    private final Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        marker.setStyle(Paint.Style.STROKE);
        marker.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setRenderer(ColorWheelRenderer renderer) {
        this.renderer = renderer;
        invalidate();
    }

    public void setDensity(int density) {
        this.density = density;
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setLightnessSlider(LightnessSlider slider) {
        lightnessSlider = slider;
        slider.picker = this;
        slider.setColor(getSelectedColor());
    }

    public void setAlphaSlider(AlphaSlider slider) {
        alphaSlider = slider;
        slider.picker = this;
        slider.setColor(getSelectedColor());
    }

    public void setColorEdit(EditText edit) {
        colorEdit = edit;
        edit.setText(hex(getSelectedColor()));
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                if (editing)
                    return;
                try {
                    int color = Color.parseColor(text.toString().trim());
                    editing = true;
                    setColor(alphaSlider == null ? color | 0xFF000000 : color, true);
                } catch (IllegalArgumentException e) {
                    // not a full colour yet
                } finally {
                    editing = false;
                }
            }
        });
    }

    /**
     * This stub has only selection listeners. The library also offers addOnColorChangedListener,
     * which reports changes while the user drags.
     */
    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
    }

    /** Makes color the current colour; notify tells the listeners. */
    public void setColor(int color, boolean notify) {
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color);
        changed(notify);
    }

    public int getSelectedColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    /** From the lightness slider. */
    public void setLightness(float lightness) {
        hsv[2] = lightness;
        changed(true);
    }

    /** From the alpha slider. */
    public void setAlphaValue(float value) {
        alpha = Math.round(value * 255);
        changed(true);
    }

    private String hex(int color) {
        return alphaSlider != null ? String.format("#%08X", color) : String.format("#%06X", color & 0xFFFFFF);
    }

    private void changed(boolean notify) {
        int color = getSelectedColor();
        if (lightnessSlider != null)
            lightnessSlider.setColor(color);
        if (alphaSlider != null)
            alphaSlider.setColor(color);
        if (colorEdit != null && !editing) {
            editing = true;
            colorEdit.setText(hex(color));
            editing = false;
        }
        if (initialColors != null && colorSelection >= 0 && colorSelection < initialColors.length)
            initialColors[colorSelection] = color;
        if (colorPreview != null && colorSelection >= 0 && colorSelection < colorPreview.getChildCount()) {
            ImageView swatch = colorPreview.getChildAt(colorSelection).findViewById(R.id.image_preview);
            if (swatch != null)
                swatch.setImageDrawable(new ColorDrawable(color));
        }
        if (notify) {
            for (OnColorSelectedListener listener : new ArrayList<>(listeners))
                listener.onColorSelected(color);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
        int size;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
            size = height;
        else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
            size = width;
        else
            size = Math.min(width, height);
        if (size == 0)
            size = Math.round(240 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        renderer.draw(canvas, getWidth(), getHeight(), density, hsv[2], alpha, showBorder);
        // ring around the current colour's place on the wheel
        double angle = Math.toRadians(hsv[0]);
        float x = renderer.cx + (float) (hsv[1] * renderer.radius * Math.cos(angle));
        float y = renderer.cy + (float) (hsv[1] * renderer.radius * Math.sin(angle));
        float r = renderer.radius / Math.max(2, density) * 0.6f;
        marker.setColor(Color.WHITE);
        canvas.drawCircle(x, y, r, marker);
        marker.setColor(Color.BLACK);
        canvas.drawCircle(x, y, r + marker.getStrokeWidth(), marker);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP)
            return super.onTouchEvent(event);
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP);
        float[] dot = renderer.nearestDot(event.getX(), event.getY());
        if (dot != null) {
            hsv[0] = dot[3];
            hsv[1] = dot[4];
            changed(action == MotionEvent.ACTION_UP);
        }
        return true;
    }
}
