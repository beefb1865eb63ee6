// Stand-in for the colour picker dialog's positive button handler: hands the picked colour to the OK listener.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public class PositiveButtonClickListener implements DialogInterface.OnClickListener {

    public final ColorPickerDialogBuilder builder;
    public final ColorPickerClickListener listener;

    public PositiveButtonClickListener(ColorPickerDialogBuilder builder, ColorPickerClickListener listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onClick(dialog, builder.colorPickerView.getSelectedColor(), builder.colorPickerView.initialColors);
    }
}
