package com.android.lovelystatus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.utils.AppConfig;
import app.utils.AppUtils;

/** EditActivity on the stub server's "birthday" template and photos made here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    static final int RED = 0xFFE02020, BLUE = 0xFF2040E0;
    static Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /** A photo of one colour, written as the picker would hand it on. */
    static String photo(String name, int color, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Does as MainActivity's make button: template read, data.json in the working folder. */
    static EditActivity openEditor(String... photos) throws Exception {
        File zip = new File(AppUtils.getAppDir(context), "birthday.zip");
        AppUtils.copyFile(new File("stubs/server/files/templates/birthday.zip"), zip);
        AppUtils.unzip(context, zip.getPath());
        AppConfig.templateFolder = "birthday";
        File json = new File(AppUtils.getAppDir(context), "birthday/data.json");
        new MainActivity().mReadJsonFile(json.getPath());
        AppUtils.copyFile(json, new File(AppUtils.getWorkingDir(context), "data.json"));
        ArrayList<String> picked = new ArrayList<>(java.util.Arrays.asList(photos));
        Intent intent = new Intent(context, EditActivity.class).putStringArrayListExtra("selector_results", picked);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        waitFor(() -> activity.mRelSaveBtn.getVisibility() == View.VISIBLE && activity.mediaPlayer.isPlaying());
        return activity;
    }

    static int colorAt(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
                && Math.abs(Color.blue(a) - Color.blue(b)) < 12;
    }

    @Test
    public void openPutsPhotosIntoTheAnimation() throws Exception {
        EditActivity activity = openEditor(photo("red", RED, 300, 300), photo("blue", BLUE, 300, 300));
        File work = AppUtils.getWorkingDir(context);
        assertTrue(near(RED, colorAt(work + "/user1.png")));
        assertTrue(near(BLUE, colorAt(work + "/user2.png")));
        assertTrue(near(RED, colorAt(work + "/user3.png")));
        assertTrue(new File(work, "year_7.png").exists());
        assertEquals(work + "/user1.png", activity.customImageAdapter.mImagePath.get(0));
        assertEquals(work + "/user3.png", activity.customImageAdapter.mImagePath.get(2));
        assertEquals(new File(AppUtils.getAppDir(context), "birthday/music.mp3"), activity.musicPath);

        activity.mLottieView.pauseAnimation();
        activity.mLottieView.setFrame(60);
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        shot.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("/tmp/edit-shot.png"));
        int red = 0;
        for (int x = 0; x < shot.getWidth(); x += 2)
            for (int y = 0; y < shot.getHeight(); y += 2)
                if (near(RED, shot.getPixel(x, y))) red++;
        assertTrue("red pixels " + red, red > 100);
    }
}
