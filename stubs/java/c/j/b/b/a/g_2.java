// Stand-in for Google Mobile Ads' AdSize, under the name EditActivity calls; h is the 320x50 dp banner.
package c.j.b.b.a;

public class g_2 {
    public static final g_2 h = new g_2(320, 50);

    public final int width;
    public final int height;

    public g_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
