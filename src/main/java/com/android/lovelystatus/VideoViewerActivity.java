/*
 * Shows a swipeable pager of video paths passed in the intent, starting at the given position. It
 * removes the current page when a page reports a delete, and closes when no page views are left.
 */
package com.android.lovelystatus;

import android.content.Context;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import app.adapters.FragmentListPagerAdapter;
import app.utils.DeletePageListener;

import java.util.ArrayList;

public class VideoViewerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, DeletePageListener {

    /**
     * The selected page. It starts from the "videoposition" extra, defaulting to 0, and
     * onPageSelected updates it.
     */
    public int currentPos=0;
    public ViewPager mViewPager;
    public FragmentListPagerAdapter adapter;
    public ArrayList<String> videoList;
    public Context mContext;
    @Override
    public int getLayoutId() {
        return R.layout.activity_video_viewer;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The view lookup and the intent read must come before setPagerView, which needs
        // mViewPager and videoList.
        findViewId();
        getIntentData();
       setPagerView();

    }

    private void setPagerView() {
        adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), videoList);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(this);
        // Keeps up to two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(currentPos);
    }

    private void findViewId() {
        mContext = getApplicationContext();
        mViewPager = findViewById(R.id.mViewPager);
    }

    private void getIntentData() {
        if (getIntent() != null) {
            currentPos = getIntent().getIntExtra("videoposition", 0);
            // Null when the extra is missing, and passed to the adapter as it is.
            videoList = getIntent().getStringArrayListExtra("videolist");
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
     this.currentPos=i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void deletePage(Boolean isDelete) {
        if (isDelete){
            int currentItem = mViewPager.getCurrentItem();
            if (adapter.paths.size() > 0) {
                adapter.paths.remove(currentItem);
                adapter.notifyDataSetChanged();
            }
        }
        if (mViewPager.getChildCount()==0){
            finish();
        }
    }
}
