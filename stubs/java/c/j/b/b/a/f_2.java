// Stand-in for Google Mobile Ads' AdRequest and its Builder (a_2), under the names EditActivity calls.
package c.j.b.b.a;

public class f_2 {
    public f_2(a_2 builder) {
    }

    public static class a_2 {
    }
}
