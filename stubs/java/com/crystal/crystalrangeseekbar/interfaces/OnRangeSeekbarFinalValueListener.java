// Stand-in for crystalrangeseekbar's OnRangeSeekbarFinalValueListener.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarFinalValueListener {
    /** Called when a drag ends, with the selected min and max values. */
    void finalValue(Number minValue, Number maxValue);
}
