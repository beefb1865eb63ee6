/*
 * Supplies one video page per entry of the shared path list, creating each page's fragment on
 * demand from its path. The page count is read from the list's current size each time it is asked,
 * so pages follow later edits to paths.
 */
package app.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {

    public ArrayList<String> paths;

    public FragmentListPagerAdapter(FragmentManager fm, ArrayList<String> paths) {
        // Behavior 1 is FragmentStatePagerAdapter's resume-only-current-fragment mode, so only the
        // visible page reaches the resumed state.
        super(fm, 1);
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        return VideoPageFragment.newInstance(paths.get(position));
    }

    /**
     * Every page is looked up again after a change, so a deleted video's page is dropped.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
