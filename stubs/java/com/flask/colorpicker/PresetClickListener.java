// Stand-in for the colour picker library's preset click listener: a tap on a preview swatch (its tag is
// the preset's index) makes that preset the picker's current colour.
package com.flask.colorpicker;

import android.graphics.Color;
import android.view.View;

public class PresetClickListener implements View.OnClickListener {

    public final ColorPickerView picker;

    public PresetClickListener(ColorPickerView picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof Integer) || picker.initialColors == null)
            return;
        int index = (Integer) tag;
        if (index < 0 || index >= picker.initialColors.length || picker.initialColors[index] == null)
            return;
        picker.colorSelection = index;
        if (picker.colorPreview != null) {
            for (int i = 0; i < picker.colorPreview.getChildCount(); i++)
                picker.colorPreview.getChildAt(i).setBackgroundColor(i == index ? Color.WHITE : Color.TRANSPARENT);
        }
        picker.setColor(picker.initialColors[index], true);
    }
}
