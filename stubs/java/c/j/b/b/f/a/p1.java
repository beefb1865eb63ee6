// Stand-in for Google Mobile Ads' internal banner holder (BaseAdView.j): i is its ad manager, set by the first load.
package c.j.b.b.f.a;

public class p1 {
    public u i;
}
