/*
 * The extras give the ratio and the photo path; the photo is decoded once and shown. Each time
 * mFLCrop changes size, placeFrame recomputes the image rectangle and scale and centres the frame.
 * Touches move the frame by the finger's movement, kept inside the image. Done maps the frame back
 * to bitmap pixels, crops, writes a JPEG to the cache directory and returns its path.
 * imageLeft..scale are set only by placeFrame, so moveFrame and saveCrop depend on a layout having
 * happened.
 */
package com.android.lovelystatus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a photo to the width:height of the template asset it goes into (extras "width", "height",
 * "path"): the image is shown whole with a frame of that ratio the user drags over it; Done writes
 * the framed part to a file and returns its "path" to the caller.
 */
public class CropActivity extends BaseActivity {
    public ImageView mImgCrop;
    public View mViewCropFrame;
    public FrameLayout mFLCrop;
    public Bitmap bitmap;
    /**
     * Each defaults to 1 when its extra is missing, which gives a square frame.
     */
    public int ratioWidth, ratioHeight;
    /** Where the image is shown in mFLCrop and its scale (view pixels per bitmap pixel). */
    public float imageLeft, imageTop, imageRight, imageBottom, scale;
    /**
     * The last touch point; each move is measured from it.
     */
    public float lastX, lastY;

    @Override
    public int getLayoutId() {
        return R.layout.activity_crop;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ratioWidth = getIntent().getIntExtra("width", 1);
        ratioHeight = getIntent().getIntExtra("height", 1);
        bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));

        mFLCrop = findViewById(R.id.mFLCrop);
        mImgCrop = findViewById(R.id.mImgCrop);
        mViewCropFrame = findViewById(R.id.mViewCropFrame);
        Button mBtnCropDone = findViewById(R.id.mBtnCropDone);
        mImgCrop.setImageBitmap(bitmap);

        mFLCrop.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs only on a size change. The first layout counts, since the old size is 0,
                // while layout passes that keep the size leave the user's frame where it is.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop)
                    placeFrame(right - left, bottom - top);
            }
        });
        mFLCrop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN only records the start point, so a new drag doesn't jump by the
                // distance from the previous gesture.
                if (event.getAction() != MotionEvent.ACTION_DOWN)
                    moveFrame(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                // Returning true keeps the move events of the gesture coming to this listener.
                return true;
            }
        });
        mBtnCropDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCrop();
            }
        });
    }

    /** The largest frame of the asset's ratio inside the shown image, centred. */
    private void placeFrame(int viewWidth, int viewHeight) {
        // Fit-centre scale. Example: a 1000x500 bitmap in an 800x800 view gives min(0.8, 1.6) =
        // 0.8, so the image is drawn at 800x400 with imageLeft 0, imageTop 200, imageRight 800 and
        // imageBottom 600.
        scale = Math.min((float) viewWidth / bitmap.getWidth(), (float) viewHeight / bitmap.getHeight());
        imageLeft = (viewWidth - bitmap.getWidth() * scale) / 2;
        imageTop = (viewHeight - bitmap.getHeight() * scale) / 2;
        imageRight = viewWidth - imageLeft;
        imageBottom = viewHeight - imageTop;

        float frameWidth = imageRight - imageLeft;
        // First try the image's full width. With a 1:1 ratio in the example, the height is 800,
        // which exceeds the image's 400, so the height is capped at 400 and the width becomes 400.
        float frameHeight = frameWidth * ratioHeight / ratioWidth;
        if (frameHeight > imageBottom - imageTop) {
            frameHeight = imageBottom - imageTop;
            frameWidth = frameHeight * ratioWidth / ratioHeight;
        }
        mViewCropFrame.setLayoutParams(new FrameLayout.LayoutParams((int) frameWidth, (int) frameHeight));
        // Uses the same int sizes the layout params get, so the frame is centred as drawn. In the
        // example, x = 0 + (800 - 400) / 2 = 200 and y = 200 + 0 = 200.
        mViewCropFrame.setX(imageLeft + (imageRight - imageLeft - (int) frameWidth) / 2);
        mViewCropFrame.setY(imageTop + (imageBottom - imageTop - (int) frameHeight) / 2);
    }

    /** Moves the frame by (dx, dy), keeping it on the image. */
    public void moveFrame(float dx, float dy) {
        // The size comes from the layout params that placeFrame set, not from measuring the view.
        int frameWidth = mViewCropFrame.getLayoutParams().width;
        int frameHeight = mViewCropFrame.getLayoutParams().height;
        // x stays in [imageLeft, imageRight - frameWidth]. Example: from x 200, dx +500 gives
        // min(400, 700) = 400.
        mViewCropFrame.setX(Math.max(imageLeft, Math.min(imageRight - frameWidth, mViewCropFrame.getX() + dx)));
        mViewCropFrame.setY(Math.max(imageTop, Math.min(imageBottom - frameHeight, mViewCropFrame.getY() + dy)));
    }

    private void saveCrop() {
        // View to bitmap pixels. Example: frame x 400 gives (400 - 0) / 0.8 = 500.
        int x = Math.round((mViewCropFrame.getX() - imageLeft) / scale);
        int y = Math.round((mViewCropFrame.getY() - imageTop) / scale);
        // The min keeps the crop inside the bitmap when rounding overshoots, since createBitmap
        // rejects x + w beyond the width. Example: min(1000 - 500, round(400 / 0.8)) = 500.
        int w = Math.min(bitmap.getWidth() - x, Math.round(mViewCropFrame.getLayoutParams().width / scale));
        int h = Math.min(bitmap.getHeight() - y, Math.round(mViewCropFrame.getLayoutParams().height / scale));
        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, w, h);

        // A timestamped name in the app's cache directory, so each crop gets its own file.
        File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
            // If the write fails, the screen stays open and no result is set.
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("path", out.getAbsolutePath());
        // The caller reads the cropped file's path from the "path" extra.
        setResult(RESULT_OK, intent);
        finish();
    }
}
