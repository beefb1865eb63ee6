// Stand-in for the colour picker dialog builder: an AppCompat AlertDialog.Builder whose view is the
// pickerContainer layout holding the picker view; the other fields are the options EditActivity.OpenColorBox reads.
package com.flask.colorpicker.builder;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

public class ColorPickerDialogBuilder {

    public AlertDialog.Builder builder;
    public LinearLayout pickerContainer;
    public ColorPickerView colorPickerView;
    public LightnessSlider lightnessSlider;
    public AlphaSlider alphaSlider;
    public EditText colorEdit;
    public LinearLayout colorPreview;
    public boolean isLightnessSliderEnabled = true, isAlphaSliderEnabled = true, isBorderEnabled = true,
            isColorEditEnabled = false, isPreviewEnabled = true;
    /** Presets shown at most. */
    public int pickerCount = 5;
    public Integer[] initialColor = new Integer[]{null, null, null, null, null};

    public ColorPickerDialogBuilder(Context context, int theme) {
        builder = new AlertDialog.Builder(context, theme);
        Context dialogContext = builder.getContext();
        int padding = Math.round(16 * dialogContext.getResources().getDisplayMetrics().density);
        pickerContainer = new LinearLayout(dialogContext);
        pickerContainer.setOrientation(LinearLayout.VERTICAL);
        pickerContainer.setPadding(padding, padding, padding, 0);
        colorPickerView = new ColorPickerView(dialogContext);
        pickerContainer.addView(colorPickerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        builder.setView(pickerContainer);
    }

    /** Index of the last colour set in the array (0 when none). */
    public int getStartOffset(Integer[] colors) {
        int index = 0;
        for (int n = 0; n < colors.length && colors[n] != null; n++)
            index = n;
        return index;
    }

    /** The colour at getStartOffset(colors), white when unset. */
    public int getStartColor(Integer[] colors) {
        if (colors.length == 0)
            return Color.WHITE;
        Integer color = colors[getStartOffset(colors)];
        return color == null ? Color.WHITE : color;
    }

    public static int getDimensionAsPx(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }
}
