package c.b.h;

import c.f.d_2;
import c.f.g_2;

/**
 * Progress listener of the Fonts.zip download; the download runs unseen, so progress is not shown.
 */
public class f_2 implements d_2 {

    @Override
    public void onProgress(g_2 progress) {
    }
}
