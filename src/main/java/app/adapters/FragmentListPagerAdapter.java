package app.adapters;

import android.view.ViewGroup;

import b.m.d.q;
import b.m.d.x;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends x {

    /**
     * Held by reference, so any change to the caller's list changes the page count.
     */
    public ArrayList<String> paths;

    public FragmentListPagerAdapter(q fm, ArrayList<String> paths) {
        super(fm, 1);
        this.paths = paths;
    }

    @Override
    public int c() {
        return paths.size();
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        super.a(container, position, object);
    }
}
