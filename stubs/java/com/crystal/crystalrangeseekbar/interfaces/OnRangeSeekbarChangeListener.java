// Stand-in for crystalrangeseekbar's OnRangeSeekbarChangeListener.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    /** Called while a thumb is dragged, with the selected min and max values. */
    void valueChanged(Number minValue, Number maxValue);
}
