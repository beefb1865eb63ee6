// Stand-in for the colour picker dialog's positive button handler: hands the picked colour to the OK listener.
package c.h.a.k;

import android.content.DialogInterface;

public class b_2 implements DialogInterface.OnClickListener {

    public final c_2 builder;
    public final a_2 listener;

    public b_2(c_2 builder, a_2 listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onClick(dialog, builder.c_4.getSelectedColor(), builder.c_4.s);
    }
}
