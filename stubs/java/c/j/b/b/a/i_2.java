// Stand-in for Google Mobile Ads' AdView (banner), under the name EditActivity calls; see k.
package c.j.b.b.a;

import android.content.Context;

public class i_2 extends k {
    public i_2(Context context) {
        super(context);
    }
}
