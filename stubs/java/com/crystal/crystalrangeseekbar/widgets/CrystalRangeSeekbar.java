// Stand-in for crystalrangeseekbar's CrystalRangeSeekbar: a two-thumb range bar written from SongAdapter's use.
// minValue..maxValue is the bar's range, minStartValue and maxStartValue the selected start and end, fixGap a
// gap held between the thumbs (0 = none); apply() applies them. Values are reported as Long.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

public class CrystalRangeSeekbar extends View {

    public float minValue, maxValue = 100f, minStartValue, maxStartValue = 100f, fixGap;

    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float thumbRadius, barHeight;
    private int dragging = 0; // 0 none, 1 min thumb, 2 max thumb

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        barHeight = 4 * density;
    }

    /** Applies the values set in the fields: keeps the selection inside [minValue, maxValue] and the fixed gap. */
    public void apply() {
        if (maxValue < minValue)
            maxValue = minValue;
        minStartValue = clamp(minStartValue, minValue, maxValue);
        maxStartValue = clamp(maxStartValue, minStartValue, maxValue);
        if (fixGap > 0) {
            float gap = Math.min(fixGap, maxValue - minValue);
            maxStartValue = Math.min(minStartValue + gap, maxValue);
            minStartValue = maxStartValue - gap;
        }
        invalidate();
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
        if (listener != null)
            listener.valueChanged(value(minStartValue), value(maxStartValue));
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalListener = listener;
    }

    private static Long value(float v) {
        return Math.round((double) v);
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float width() {
        return Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius);
    }

    private float toX(float value) {
        return maxValue > minValue ? left() + (value - minValue) / (maxValue - minValue) * width() : left();
    }

    private float toValue(float x) {
        return minValue + clamp((x - left()) / width(), 0f, 1f) * (maxValue - minValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = toX(minStartValue), maxX = toX(maxStartValue);

        paint.setColor(Color.LTGRAY);
        rect.set(left(), cy - barHeight / 2, left() + width(), cy + barHeight / 2);
        canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, paint);

        paint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        rect.set(minX, cy - barHeight / 2, maxX, cy + barHeight / 2);
        canvas.drawRect(rect, paint);

        paint.setColor(dragging == 1 ? Color.rgb(0x1B, 0x5E, 0x20) : Color.rgb(0x43, 0xA0, 0x47));
        canvas.drawCircle(minX, cy, thumbRadius, paint);
        paint.setColor(dragging == 2 ? Color.rgb(0xB7, 0x1C, 0x1C) : Color.rgb(0xE5, 0x39, 0x35));
        canvas.drawCircle(maxX, cy, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toMin = Math.abs(x - toX(minStartValue)), toMax = Math.abs(x - toX(maxStartValue));
                if (Math.min(toMin, toMax) > 2 * thumbRadius)
                    return false;
                dragging = toMin < toMax || (toMin == toMax && x < toX(minStartValue)) ? 1 : 2;
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                move(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0)
                    return false;
                move(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging == 0)
                    return false;
                move(x);
                dragging = 0;
                invalidate();
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(false);
                if (finalListener != null)
                    finalListener.finalValue(value(minStartValue), value(maxStartValue));
                return true;
            default:
                return false;
        }
    }

    private void move(float x) {
        float value = toValue(x);
        if (fixGap > 0) {
            // the thumbs move together, keeping the fixed gap
            float gap = Math.min(fixGap, maxValue - minValue);
            if (dragging == 1)
                minStartValue = clamp(value, minValue, maxValue - gap);
            else
                minStartValue = clamp(value - gap, minValue, maxValue - gap);
            maxStartValue = minStartValue + gap;
        } else if (dragging == 1) {
            minStartValue = clamp(value, minValue, maxStartValue);
        } else {
            maxStartValue = clamp(value, minStartValue, maxValue);
        }
        invalidate();
        if (changeListener != null)
            changeListener.valueChanged(value(minStartValue), value(maxStartValue));
    }
}
