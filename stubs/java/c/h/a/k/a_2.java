// Stand-in for the colour picker dialog's OK listener.
package c.h.a.k;

import android.content.DialogInterface;

public interface a_2 {
    void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}
