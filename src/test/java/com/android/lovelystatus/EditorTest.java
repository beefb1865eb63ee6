package com.android.lovelystatus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieComposition;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import app.ads.AdsConstant;
import app.screens.picker.PickedImages;
import app.utils.AppConfig;
import app.utils.AppUtils;

/** EditActivity on the stub server's "birthday" template and photos made here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    static final int RED = 0xFFE02020, BLUE = 0xFF2040E0;
    static Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        EditActivity.selectedFontPos = EditActivity.selectedColorPos = -1;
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
        return photo(name, bitmap);
    }

    static String photo(String name, Bitmap bitmap) throws Exception {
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
        JSONObject data = new JSONObject(AppUtils.readFile(json.getPath()));
        data.getJSONArray("assets").getJSONObject(1).put("h", 100); // user2: 200 x 100
        Files.write(json.toPath(), data.toString().getBytes());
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
        int[] at = new int[2];
        activity.mLottieView.getLocationInWindow(at);
        int red = 0;
        for (int x = at[0]; x < at[0] + activity.mLottieView.getWidth(); x += 2)
            for (int y = at[1]; y < at[1] + activity.mLottieView.getHeight(); y += 2)
                if (near(RED, shot.getPixel(x, y))) red++;
        assertTrue("red pixels " + red, red > 100);
    }

    static void tap(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void replacePutsThePickedPhotoIntoThatAsset() throws Exception {
        EditActivity activity = openEditor(photo("red", RED, 300, 300));
        tap(activity.mRecycleImage, 1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.mLLReplace).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(732, pick.requestCode);
        assertEquals("Single", pick.intent.getStringExtra("pick"));
        shadowOf(activity).receiveResult(pick.intent, 732, new Intent().putExtra("selector_results", photo("blue", BLUE, 300, 150)));
        assertTrue(near(BLUE, colorAt(AppUtils.getWorkingDir(context) + "/user2.png")));
        Bitmap shown = activity.mLottieView.getComposition().getImages().get("image_1").getBitmap();
        assertEquals(200, shown.getWidth());
        assertEquals(100, shown.getHeight());
        assertTrue(near(BLUE, shown.getPixel(100, 50)));
    }

    @Test
    public void cropReturnsTheMovedFrameAtTheAssetRatio() throws Exception {
        Bitmap halves = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        halves.eraseColor(RED);
        Canvas canvas = new Canvas(halves);
        canvas.clipRect(200, 0, 400, 200);
        canvas.drawColor(BLUE);
        EditActivity activity = openEditor(photo("halves", halves));
        tap(activity.mRecycleImage, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mLLCrop).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, crop.requestCode);

        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View area = cropper.findViewById(R.id.mFLCrop);
        long t = SystemClock.uptimeMillis();
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 900, 10, 0));
        cropper.findViewById(R.id.mBtnCropDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Intent result = shadowOf(cropper).getResultIntent();
        Bitmap cut = BitmapFactory.decodeFile(result.getStringExtra("path"));
        assertEquals(cut.getWidth(), cut.getHeight(), 2); // user1 is 200 x 200
        assertTrue(near(BLUE, cut.getPixel(cut.getWidth() / 4, cut.getHeight() / 2)));

        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, result);
        assertTrue(near(BLUE, colorAt(AppUtils.getWorkingDir(context) + "/user1.png")));
    }

    static void click(EditActivity activity, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(id).performClick();
    }

    @Test
    public void textApplyReplacesTheLayerTextAndEmptyAsksForText() throws Exception {
        EditActivity activity = openEditor(photo("red", RED, 300, 300));
        click(activity, R.id.mRelText);
        activity.mEditText.setText("Hello Ann");
        click(activity, R.id.mTxtApplyBtn);
        assertEquals("Hello Ann", ((RadioButton) activity.mRadioGrop.getChildAt(0)).getText().toString());
        assertEquals("Hello Ann", activity.text.getTextInternal("text1", "Happy Birthday"));
        activity.mEditText.setText("");
        click(activity, R.id.mTxtApplyBtn);
        assertEquals("Please..Enter Text", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fontIsCopiedWrittenIntoDataJsonAndReloaded() throws Exception {
        File fonts = AppUtils.getFontsDir(context);
        fonts.mkdirs();
        AppUtils.copyFile(new File("stubs/server/files/Fonts.zip"), new File(fonts, "Fonts.zip"));
        AppUtils.unzip(context, fonts + "/Fonts.zip");
        new File(fonts, "Fonts.zip").delete();
        EditActivity activity = openEditor(photo("red", RED, 300, 300));
        LottieComposition before = activity.mLottieView.getComposition();
        click(activity, R.id.mRelText);
        click(activity, R.id.mLLFont);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        tap(activity.mRecycleFont, 1);
        File font = new File(activity.fontsPath.get(1));
        String family = font.getName().replace(".ttf", "");
        File work = AppUtils.getWorkingDir(context);
        assertArrayEquals(Files.readAllBytes(font.toPath()), Files.readAllBytes(new File(work, "font.ttf").toPath()));
        assertTrue(AppUtils.readFile(work + "/data.json").contains("\"fFamily\":\"" + family + "\""));
        waitFor(() -> activity.mLottieView.getComposition() != null && activity.mLottieView.getComposition() != before);
        assertEquals(family, activity.mLottieView.getComposition().getFonts().values().iterator().next().getFamily());
    }

    static String drawnTextColor(EditActivity activity) {
        activity.mLottieView.setFrame(60);
        activity.mLottieView.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        return activity.textColors.get(0).getTextValue();
    }

    @Test
    public void colourFromTheListAndFromTheDialogRecoloursTheChosenText() throws Exception {
        EditActivity activity = openEditor(photo("red", RED, 300, 300));
        click(activity, R.id.mRelText);
        click(activity, R.id.mLLColor);
        tap(activity.mRecycleColor, 3);
        assertEquals(String.valueOf(Color.parseColor(activity.strResourceArray[2])), drawnTextColor(activity));
        tap(activity.mRecycleColor, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(Color.WHITE), drawnTextColor(activity));
    }

    @Test
    public void changeMusicAsksForASongAndPlaysItFromItsStart() throws Exception {
        AdsConstant.middleCounter = 0;
        EditActivity activity = openEditor(photo("red", RED, 300, 300));
        click(activity, R.id.mRelChangeBtn);
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectAudioActivity.class.getName(), ask.intent.getComponent().getClassName());
        assertEquals(151, ask.requestCode);
        System.out.println("DBG dur " + activity.mLottieView.getDuration() + " " + activity.mLottieView.getComposition().getDurationFrames()+ " " + activity.mLottieView.getComposition().getFrameRate());
        assertEquals(4, ask.intent.getIntExtra("duration", 0)); // 3 s animation + 1
        File song = new File(context.getCacheDir(), "My Song.mp3");
        shadowOf(activity).receiveResult(ask.intent, 151, new Intent().putExtra("path", song.getPath())
                .putExtra("startTime", "00:00:02").putExtra("startPos", 2000));
        assertEquals("My Song", activity.mTxtMusicnm.getText().toString());
        assertEquals(song, activity.musicPath);
        waitFor(() -> activity.mediaPlayer.isPlaying() && activity.mediaPlayer.getCurrentPosition() >= 2000);
    }

    @Test
    public void volumeMutesAndPlayPausesAndResumes() throws Exception {
        EditActivity activity = openEditor(photo("red", RED, 300, 300));
        click(activity, R.id.mRelVolume);
        assertEquals(0f, shadowOf(activity.mediaPlayer).getLeftVolume(), 0f);
        click(activity, R.id.mImgPlay);
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, activity.mImgPlay.getVisibility());
        click(activity, R.id.mImgPlay);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(View.GONE, activity.mImgPlay.getVisibility());
        click(activity, R.id.mRelVolume);
        assertEquals(1f, shadowOf(activity.mediaPlayer).getLeftVolume(), 0f);
    }

    @Test
    public void backAsksAndDiscardEmptiesTheWorkAndThePicks() throws Exception {
        EditActivity activity = openEditor(photo("red", RED, 300, 300));
        PickedImages.paths.add(photo("red", RED, 300, 300));
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mBtCancle).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.mBtDiscard).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(0, AppUtils.getWorkingDir(context).list().length);
        assertTrue(PickedImages.paths.isEmpty());
    }
}
