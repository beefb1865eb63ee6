// Stand-in for the colour picker library's slider base: a horizontal gradient bar with a thumb; a drag
// sets a value from 0 to 1 and hands it to the picker.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;

public abstract class AbsCustomSlider extends View {

    public ColorPickerView picker;
    protected int color = Color.WHITE;
    protected float value = 1f;
    protected boolean showBorder;
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AbsCustomSlider(Context context) {
        this(context, null);
    }

    public AbsCustomSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        this.color = color;
        value = valueOf(color);
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    protected abstract float valueOf(int color);

    protected abstract int startColor();

    protected abstract int endColor();

    protected abstract void onValueChanged(float value);

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), thumb = h / 3;
        float left = thumb, right = getWidth() - thumb, top = h / 2 - h / 6, bottom = h / 2 + h / 6;
        bar.setShader(null);
        bar.setColor(Color.LTGRAY);
        canvas.drawRect(left, top, right, bottom, bar);
        bar.setShader(new LinearGradient(left, 0, right, 0, startColor(), endColor(), Shader.TileMode.CLAMP));
        canvas.drawRect(left, top, right, bottom, bar);
        if (showBorder) {
            line.setColor(Color.GRAY);
            canvas.drawRect(left, top, right, bottom, line);
        }
        float x = left + value * (right - left);
        bar.setShader(null);
        bar.setColor(Color.WHITE);
        canvas.drawCircle(x, h / 2, thumb, bar);
        line.setColor(Color.DKGRAY);
        canvas.drawCircle(x, h / 2, thumb, line);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP)
            return super.onTouchEvent(event);
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP);
        float thumb = getHeight() / 3f;
        float width = Math.max(1f, getWidth() - 2 * thumb);
        value = Math.max(0f, Math.min(1f, (event.getX() - thumb) / width));
        invalidate();
        if (picker != null)
            onValueChanged(value);
        return true;
    }
}
