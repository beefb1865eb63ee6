// Stand-in for the range seekbar library's live change listener (CrystalRangeSeekbar stand-in).
package c.d.a.a;

public interface a_2 {
    /** Called while a thumb is dragged, with the selected min and max values. */
    void a(Number minValue, Number maxValue);
}
