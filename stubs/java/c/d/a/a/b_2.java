// Stand-in for the range seekbar library's final value listener (CrystalRangeSeekbar stand-in).
package c.d.a.a;

public interface b_2 {
    /** Called when a drag ends, with the selected min and max values. */
    void a(Number minValue, Number maxValue);
}
