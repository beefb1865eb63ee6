/*
 * Plays the video at the path in the "outputVideo" extra and offers share buttons. Three of them
 * target one app package each and fall back to a Toast when that package isn't installed; the
 * fourth opens a general chooser. Playback begins 500 ms after setup, and only if the file exists.
 * isPlay and seekTo carry the pause state between the play button, taps on the video, completion,
 * onPause and onResume. Back, the home button and the back image all just finish the activity.
 */
package com.android.lovelystatus;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import app.common.ads.AdUtils;
import app.utils.AppUtils;
import app.common.utils.FileUtils;

import com.android.Ads.AppOpenManager;
import com.github.ybq.android.spinkit.SpinKitView;

import java.io.File;

public class ShareVideoActivity extends BaseActivity implements View.OnClickListener {

    public Context mContext;
    public VideoView mVideoView;
    public ImageView mImgBack, mImgHome, imgSavedShare, imgSavedInstaShare, imgSavedFbShare, imgSavedWupShare, mImgPlay;
    public String videoPath;
    /**
     * Playback position in milliseconds, saved on each pause and applied again in onResume.
     */
    public int seekTo;
    /**
     * Starts true, so the first onResume and the first tap both act as if the video is playing.
     */
    public boolean isPlay = true;
    public ProgressDialog pd;
    public SpinKitView progress;

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_video;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        // small banner ad in its placeholder
        AdUtils.showSmallBanner(ShareVideoActivity.this, (FrameLayout) findViewById(R.id.fl_adplaceholdersmall));
        findView();
        System.gc();
        AppUtils.initialize(mContext);

    }

    @SuppressLint("ClickableViewAccessibility")
    private void findView() {
        mContext = ShareVideoActivity.this;

        mImgBack = findViewById(R.id.mImgBack);
        mImgHome = findViewById(R.id.mImgHome);
        imgSavedShare = findViewById(R.id.imgSavedShare);
        imgSavedInstaShare = findViewById(R.id.imgSavedInstaShare);
        imgSavedFbShare = findViewById(R.id.imgSavedFbShare);
        imgSavedWupShare = findViewById(R.id.imgSavedWupShare);
        mImgPlay = findViewById(R.id.mImgBtPlay);

        mVideoView = findViewById(R.id.mVideoView);
        progress = findViewById(R.id.progress);
        // The spinner stays up until the delayed task runs; if the file is missing, it stays
        // visible and no play button appears.
        progress.setVisibility(View.VISIBLE);

        mImgHome.setOnClickListener(this);
        imgSavedShare.setOnClickListener(this);
        imgSavedInstaShare.setOnClickListener(this);
        imgSavedFbShare.setOnClickListener(this);
        imgSavedWupShare.setOnClickListener(this);
        mImgPlay.setOnClickListener(this);

        getIntentData();

        if (videoPath != null && new File(videoPath).exists()) {
            // The Handler is created on the UI thread, so the task runs there 500 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progress.setVisibility(View.GONE);
                    mImgPlay.setVisibility(View.VISIBLE);
                    Uri myVideoUri = Uri.parse(videoPath);
                    mVideoView.setVideoURI(myVideoUri);
                    mVideoView.requestFocus();
                    mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Playback starts once the video is prepared, without changing isPlay,
                            // which is still true from its initial value.
                            mVideoView.start();
                            mImgPlay.setVisibility(View.GONE);
                        }
                    });
                }
            }, 500);
        }

        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotonext();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Returning true marks the error as handled, which keeps VideoView from showing
                // its default error dialog.
                return true;
            }
        });

        // A tap toggles pause and play, like the play button, when it goes down; the rest of the
        // touch is consumed. A tap that AppUtils.isDoubleClick reports returns false, leaving the
        // event unhandled.
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    // Every event other than the initial press is consumed, so a single tap
                    // toggles playback exactly once.
                    return true;
                }
                if (AppUtils.isDoubleClick()) {
                    return false;
                }
                if (isPlay) {
                    mImgPlay.setVisibility(View.VISIBLE);
                    mVideoView.pause();
                    seekTo = mVideoView.getCurrentPosition();
                    isPlay = false;

                } else {
                    mImgPlay.setVisibility(View.GONE);
                    mVideoView.start();
                    isPlay = true;
                }
                return true;
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Marking the video not playing lets the next tap or play-button press call start
                // again.
                mImgPlay.setVisibility(View.VISIBLE);
                isPlay = false;
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgSavedFbShare:
                // Every share button and the home button drop repeated presses reported by
                // AppUtils.isDoubleClick; the play button has no such check.
                if (AppUtils.isDoubleClick()) {
                    return;
                }
                if (AppUtils.isAppInstalled(mContext, "com.facebook.katana")) {
                    FbShare(videoPath);

                } else {
                    Toast.makeText(mContext, "Facebook not Installed", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgSavedInstaShare:
                if (AppUtils.isDoubleClick()) {
                    return;
                }
                if (AppUtils.isAppInstalled(mContext, "com.instagram.android")) {
                    instaShare(videoPath);

                } else {
                    Toast.makeText(mContext, "Instagram not Installed", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgSavedShare:
                if (AppUtils.isDoubleClick()) {
                    return;
                }
                ShareImage(videoPath);
                break;
            case R.id.imgSavedWupShare:
                if (AppUtils.isDoubleClick()) {
                    return;
                }
                if (AppUtils.isAppInstalled(mContext, "com.whatsapp")) {
                    wupShare(videoPath);

                } else {
                    Toast.makeText(mContext, "Whatsapp not Installed", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.mImgHome:
                if (AppUtils.isDoubleClick()) {
                    return;
                }
                gotonext();
                break;
            case R.id.mImgBtPlay:
                if (isPlay) {
                    mImgPlay.setVisibility(View.VISIBLE);
                    mVideoView.pause();
                    seekTo = mVideoView.getCurrentPosition();
                    isPlay = false;

                } else {
                    mImgPlay.setVisibility(View.GONE);
                    mVideoView.start();
                    isPlay = true;

                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        gotonext();
    }

    private void gotonext() {
        nextActivity();
    }

    private void nextActivity() {
        finish();
    }

    private void FbShare(String path) {
        Intent iv_share = new Intent(Intent.ACTION_SEND);
        iv_share.setType("video/*");
        // setPackage limits the chooser to the one target package, although the chooser dialog is
        // still shown.
        iv_share.setPackage("com.facebook.katana");
        Uri URI_from_Path = FileUtils.getUri(mContext, new File(path));

        iv_share.putExtra(Intent.EXTRA_STREAM, URI_from_Path);
        startActivity(Intent.createChooser(iv_share, "Share to"));
        // The flag for AppOpenManager is set after every external share launch.
        AppOpenManager.isExternalIntentStarted = true;
    }

    private void instaShare(String path) {
        Intent iv_share = new Intent(Intent.ACTION_SEND);
        iv_share.setType("video/*");
        iv_share.setPackage("com.instagram.android");
        Uri URI_from_Path = FileUtils.getUri(mContext, new File(path));
        iv_share.putExtra(Intent.EXTRA_STREAM, URI_from_Path);
        startActivity(Intent.createChooser(iv_share, "Share to"));
        AppOpenManager.isExternalIntentStarted = true;
    }


    private void wupShare(String path) {
        Intent iv_share = new Intent(Intent.ACTION_SEND);
        iv_share.setType("video/*");
        iv_share.setPackage("com.whatsapp");
        Uri URI_from_Path = FileUtils.getUri(mContext, new File(path));

        iv_share.putExtra(Intent.EXTRA_STREAM, URI_from_Path);
        startActivity(Intent.createChooser(iv_share, "Share to"));
        AppOpenManager.isExternalIntentStarted = true;
    }

    public void ShareImage(String path) {
        try {
            Uri URI_from_Path = FileUtils.getUri(mContext, new File(path));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, URI_from_Path);
            startActivity(Intent.createChooser(shareIntent, "Share the image "));
            AppOpenManager.isExternalIntentStarted = true;
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a playing view has its position saved, because a user-paused position was already
        // stored by the pause handler.
        if (mVideoView != null && mVideoView.isPlaying()) {
            seekTo = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    /**
     * Seeks to the saved position in milliseconds, and restarts unless the user paused. seekTo stays
     * 0 if playback was never paused mid-play, so the video starts from the beginning.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mVideoView != null) {
            if (isPlay)
                mVideoView.start();
            // The seek comes after start, so playback resumes from the saved point. When seekTo is
            // 0, the video starts from the beginning.
            mVideoView.seekTo(seekTo);
        }
    }

    @Override
    public void onDestroy() {
        System.gc();
        super.onDestroy();

    }

    private void getIntentData() {
        if (getIntent() != null) {
            videoPath = getIntent().getStringExtra("outputVideo");
        }
    }

    @Override
    public void onStop() {
        if (mVideoView != null) {
            if (mVideoView.isPlaying()) {
                // If the view is still playing here, only the field is cleared. Later onPause and
                // onResume calls then skip playback handling through their null checks.
                mVideoView = null;
            }
        }
        super.onStop();
    }
}
