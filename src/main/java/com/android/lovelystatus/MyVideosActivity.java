/*
 * Lists every entry of the folder named by the app_name string under external storage, newest
 * first, in a two-column grid of absolute paths. When there are none, it shows mRelMakeBtn and
 * hides the grid instead. initView and every onResume both call mSetVideosAdapter, which rebuilds
 * the list and a new VideoListAdapter each time, so files added while the screen was away appear
 * on return. The toolbar's navigation icon and mRelMakeBtn both just finish the activity.
 */
package com.android.lovelystatus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ads.AdUtils;

import app.adapters.VideoListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class MyVideosActivity extends BaseActivity {
    /**
     * Absolute paths handed to the adapter; getVideoFiles replaces it with a fresh empty list on
     * each refresh, so entries never accumulate across resumes.
     */
    public ArrayList<String> videoList;
    public RecyclerView recycleMyVideos;
    public VideoListAdapter myCreationAdapter;
    public Context mContext;
    /**
     * Raw folder listing; null when the folder is missing or can't be read, which
     * mSetVideosAdapter treats the same as an empty folder.
     */
    public File[] files;
    public RelativeLayout mRelMakeBtn;

    @Override
    public int getLayoutId() {
        return R.layout.activity_myvideos;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // small banner ad in its placeholder
        AdUtils.showSmallBanner(MyVideosActivity.this, (FrameLayout) findViewById(R.id.fl_adplaceholdersmall));
        mContext = MyVideosActivity.this;
        System.gc();
        mRelMakeBtn = findViewById(R.id.mRelMakeBtn);
        recycleMyVideos = findViewById(R.id.RecycleMyCreation);

        Toolbar toolbar = findViewById(R.id.mToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable backArrow = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRelMakeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mSetVideosAdapter();

    }

    @Override
    public void onBackPressed() {
        if (videoList != null) {
            videoList = null;
        }
        finish();
        System.gc();
    }

    public void getVideoFiles() {
        videoList = new ArrayList<>();
        File file = new File(Environment.getExternalStorageDirectory(), mContext.getResources().getString(R.string.app_name));
        String path = file.toString();
        // listFiles applies no filter, so subfolders and files of any type in that folder all
        // become grid entries.
        files = new File(path).listFiles();
    }

    @Override
    public void onResume() {
        mSetVideosAdapter();
        super.onResume();
    }

    private void mSetVideosAdapter() {
        getVideoFiles();
        if (files != null && files.length > 0) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    // Putting f2 before f1 sorts by descending modification time: files stamped
                    // 200 and 100 come out as 200, then 100.
                    return Long.compare(f2.lastModified(), f1.lastModified());
                }
            });
            recycleMyVideos.setVisibility(View.VISIBLE);
            for (int i = 0; i < files.length; i++) {
                videoList.add(files[i].getAbsolutePath());
                files[i].getAbsolutePath();
            }
        } else {
            // Empty or missing folder: the grid is hidden and the button that leads back out is
            // shown.
            mRelMakeBtn.setVisibility(View.VISIBLE);
            recycleMyVideos.setVisibility(View.GONE);
        }

        recycleMyVideos.setLayoutManager(new GridLayoutManager(MyVideosActivity.this, 2));
        recycleMyVideos.setHasFixedSize(true);

        // A new adapter is built even when videoList is empty, so the grid never keeps a stale
        // list from an earlier refresh.
        myCreationAdapter = new VideoListAdapter(MyVideosActivity.this, videoList);
        recycleMyVideos.setAdapter(myCreationAdapter);
        myCreationAdapter.notifyDataSetChanged();
    }
}
