// Stand-in for the colour picker library's OnColorSelectedListener.
package c.h.a;

public interface f_2 {
    void onColorSelected(int color);
}
