/*
 * Robolectric tests of EditActivity on the stub server's birthday template, drawn with native
 * graphics. openEditor() unpacks the template, makes asset 1 non-square, copies data.json into the
 * working folder and starts the editor with photos made as PNG files. It then waits, polling with
 * waitFor(), until the save button shows and the music plays. Tap and click helpers drive the
 * image, font and colour lists and the buttons, and each test then checks the files in the working
 * folder, the Lottie composition or the player. Each click moves the clock 2 s.
 */
package com.android.lovelystatus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.RadioButton;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.airbnb.lottie.LottieComposition;
import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import app.ads.AdsConstant;
import app.screens.picker.PickedImages;
import app.utils.*;

/** EditActivity on the stub server's "birthday" template and photos made here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * Opaque red and blue are far enough apart in every channel that near() never confuses them.
     */
    static final int RED = 0xFFE02020, BLUE = 0xFF2040E0;
    static Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Static fields keep their values from one test to the next, so both choices start again
        // at -1.
        EditActivity.selectedFontPos = EditActivity.selectedColorPos = -1;
        AppUtils.lastClickTime = -1000; // the clock starts again in each test
        // Every MediaPlayer source reports 600000 ms, which is 10 minutes, so music outlasts any
        // test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowChoreographer.setPaused(true); // the looping animation moves only when a test moves the clock
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each of up to 200 rounds moves the looper 20 ms and sleeps 50 ms of real time, so
        // background threads can finish. The assert that follows turns a timeout into a failure.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /** A photo file as the picker hands it on. */
    static String photo(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return photo(name, bitmap);
    }

    static String photo(String name, Bitmap bitmap) throws Exception {
        File file = new File(context.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the colours compared later come back unchanged; the quality of
            // 100 has no effect on PNG.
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
        // This gives a second asset that is not square, so replacePutsThePhotoIntoItsAsset can
        // check that a photo is scaled to 200 x 100.
        data.getJSONArray("assets").getJSONObject(1).put("h", 100); // user2: 200 x 100
        Files.write(json.toPath(), data.toString().getBytes());
        new MainActivity().mReadJsonFile(json.getPath());
        // The editor works on this copy in the working folder, and the font test reads its changes
        // back from here.
        AppUtils.copyFile(json, new File(AppUtils.getWorkingDir(context), "data.json"));
        Intent intent = new Intent(context, EditActivity.class)
                .putStringArrayListExtra("selector_results", new ArrayList<>(Arrays.asList(photos)));
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // Setup ends only when the save button is shown and the music is playing, so each test
        // starts with the editor ready.
        waitFor(() -> edit.mRelSaveBtn.getVisibility() == View.VISIBLE && edit.mediaPlayer.isPlaying());
        return edit;
    }

    static EditActivity openRed() throws Exception {
        return openEditor(photo("red", RED));
    }

    static int colorAt(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // The centre pixel is checked, away from any edge effects of scaling.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Each RGB channel may differ by less than 12 to allow for blending, and alpha is ignored.
     */
    static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
                && Math.abs(Color.blue(a) - Color.blue(b)) < 12;
    }

    @Test
    public void openPutsPhotosIntoTheAnimation() throws Exception {
        // Two photos fill three assets, and the third asset takes the first photo again, red.
        EditActivity edit = openEditor(photo("red", RED), photo("blue", BLUE));
        File work = AppUtils.getWorkingDir(context);
        assertTrue(near(RED, colorAt(work + "/user1.png")));
        assertTrue(near(BLUE, colorAt(work + "/user2.png")));
        assertTrue(near(RED, colorAt(work + "/user3.png")));
        // The template's own images are also unpacked into the working folder next to the user
        // images.
        assertTrue(new File(work, "year_7.png").exists());
        assertEquals(Arrays.asList(work + "/user1.png", work + "/user2.png", work + "/user3.png"),
                edit.customImageAdapter.mImagePath);
        assertEquals(new File(AppUtils.getAppDir(context), "birthday/music.mp3"), edit.musicPath);
        MediaPlayer music = edit.mediaPlayer;
        // 8 steps of 500 ms make 4 s.
        for (int i = 0; i < 8; i++) // 4 s, past the 3 s animation, a frame each half second
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotSame(music, edit.mediaPlayer); // it loops, and each loop starts the music again

        edit.mLottieView.pauseAnimation();
        // The animation is stopped on frame 60 so the screenshot is the same on every run.
        edit.mLottieView.setFrame(60);
        View root = edit.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        String keep = System.getProperty("editor.screenshot");
        // If the editor.screenshot system property is set, the shot is also saved to that path for
        // a person to look at.
        if (keep != null)
            shot.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(keep));
        int[] at = new int[2];
        edit.mLottieView.getLocationInWindow(at);
        int red = 0;
        // Every second pixel in both directions is sampled over the Lottie view's rectangle in the
        // window. More than 100 red samples shows the red photo is drawn.
        for (int x = at[0]; x < at[0] + edit.mLottieView.getWidth(); x += 2)
            for (int y = at[1]; y < at[1] + edit.mLottieView.getHeight(); y += 2)
                if (near(RED, shot.getPixel(x, y))) red++;
        assertTrue(red > 100);
    }

    static void tap(RecyclerView list, int position) {
        // A short idle lets the list finish its layout before the row is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        View row = list.getLayoutManager().findViewByPosition(position);
        // The touch goes to the centre of the row, in the list's coordinates.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 50 ms apart make a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static View popupItem(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void replacePutsThePhotoIntoItsAsset() throws Exception {
        EditActivity edit = openRed();
        // Row 1 is the second asset, user2.
        tap(edit.mRecycleImage, 1);
        popupItem(R.id.mLLReplace).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(732, pick.requestCode);
        assertEquals("Single", pick.intent.getStringExtra("pick"));
        // The picker's result carries a single path as a string extra here, not as a list.
        shadowOf(edit).receiveResult(pick.intent, 732, new Intent().putExtra("selector_results", photo("blue", BLUE)));
        assertTrue(near(BLUE, colorAt(AppUtils.getWorkingDir(context) + "/user2.png")));
        Bitmap shown = edit.mLottieView.getComposition().getImages().get("image_1").getBitmap();
        // The new bitmap takes the asset's size from the edited data.json, 200 x 100.
        assertEquals(200, shown.getWidth());
        assertEquals(100, shown.getHeight());
        assertTrue(near(BLUE, shown.getPixel(100, 50)));
    }

    @Test
    public void cropReturnsTheMovedFrame() throws Exception {
        Bitmap halves = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        halves.eraseColor(RED);
        Canvas canvas = new Canvas(halves);
        canvas.clipRect(200, 0, 400, 200);
        // The left half is red and the right half blue, 200 x 200 each.
        canvas.drawColor(BLUE);
        EditActivity edit = openEditor(photo("halves", halves));
        tap(edit.mRecycleImage, 0);
        popupItem(R.id.mLLCrop).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        // 101 is the crop request code; row 0 is user1, which is square.
        assertEquals(101, crop.requestCode);

        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        View area = cropper.findViewById(R.id.mFLCrop);
        long t = SystemClock.uptimeMillis();
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The finger drags from x 10 to x 900. The asserts below show that the square frame then
        // ends over the photo's blue right half.
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 900, 10, 0));
        cropper.findViewById(R.id.mBtnCropDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Intent result = shadowOf(cropper).getResultIntent();
        Bitmap cut = BitmapFactory.decodeFile(result.getStringExtra("path"));
        // The cut is square to within 2 px.
        assertEquals(cut.getWidth(), cut.getHeight(), 2); // user1 is 200 x 200
        assertTrue(near(BLUE, cut.getPixel(cut.getWidth() / 4, cut.getHeight() / 2)));

        // Passing the cropper's result back to the editor replaces user1 with the cut.
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, result);
        assertTrue(near(BLUE, colorAt(AppUtils.getWorkingDir(context) + "/user1.png")));
    }

    static void click(EditActivity edit, int id) {
        // The clock moves 2 s before each click, so that clicks in a row are spaced apart by clock
        // time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        edit.findViewById(id).performClick();
    }

    @Test
    public void textApplyAndEmptyText() throws Exception {
        EditActivity edit = openRed();
        click(edit, R.id.mRelText);
        edit.mEditText.setText("Hello Ann");
        click(edit, R.id.mTxtApplyBtn);
        assertEquals("Hello Ann", ((RadioButton) edit.mRadioGrop.getChildAt(0)).getText().toString());
        // "Happy Birthday" is the fallback given to the lookup of layer text1; the applied text
        // must win over it.
        assertEquals("Hello Ann", edit.text.getTextInternal("text1", "Happy Birthday"));
        edit.mEditText.setText("");
        click(edit, R.id.mTxtApplyBtn);
        // Applying empty text is refused with this toast.
        assertEquals("Please..Enter Text", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fontIsCopiedWrittenAndReloaded() throws Exception {
        File zip = new File(AppUtils.getFontsDir(context), "Fonts.zip");
        zip.getParentFile().mkdirs();
        AppUtils.copyFile(new File("stubs/server/files/Fonts.zip"), zip);
        AppUtils.unzip(context, zip.getPath());
        // The fonts are unpacked into the fonts folder first, so the editor's font list has
        // entries.
        zip.delete();
        EditActivity edit = openRed();
        // The composition is kept so that the reload after picking a font can be detected.
        LottieComposition before = edit.mLottieView.getComposition();
        click(edit, R.id.mRelText);
        click(edit, R.id.mLLFont);
        tap(edit.mRecycleFont, 1);
        // List row 1 and fontsPath index 1 point to the same font.
        File font = new File(edit.fontsPath.get(1));
        String family = font.getName().replace(".ttf", "");
        File work = AppUtils.getWorkingDir(context);
        assertArrayEquals(Files.readAllBytes(font.toPath()), Files.readAllBytes(new File(work, "font.ttf").toPath()));
        // The family is the file name without ".ttf", written into the copied data.json as
        // fFamily.
        assertTrue(AppUtils.readFile(work + "/data.json").contains("\"fFamily\":\"" + family + "\""));
        // The composition is rebuilt asynchronously, so the test polls until a new one appears.
        waitFor(() -> edit.mLottieView.getComposition() != null && edit.mLottieView.getComposition() != before);
        assertEquals(family, edit.mLottieView.getComposition().getFonts().values().iterator().next().getFamily());
    }

    static String drawnTextColor(EditActivity edit) {
        edit.mLottieView.setFrame(60);
        // A frame is drawn first, because the value checked is the one the draw leaves in
        // textColors.
        edit.mLottieView.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        return edit.textColors.get(0).getTextValue();
    }

    @Test
    public void colourFromListAndDialog() throws Exception {
        EditActivity edit = openRed();
        click(edit, R.id.mRelText);
        click(edit, R.id.mLLColor);
        tap(edit.mRecycleColor, 3);
        // Tapping list position 3 gives the colour of strResourceArray[2].
        assertEquals(String.valueOf(Color.parseColor(edit.strResourceArray[2])), drawnTextColor(edit));
        // Position 0 opens a colour dialog instead of picking a colour.
        tap(edit.mRecycleColor, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Confirming the dialog without a change gives white.
        assertEquals(String.valueOf(Color.WHITE), drawnTextColor(edit));
    }

    @Test
    public void changeMusicPlaysTheSongFromItsStart() throws Exception {
        // The static ad counter is reset so this run does not depend on earlier tests.
        AdsConstant.middleCounter = 0;
        EditActivity edit = openRed();
        click(edit, R.id.mRelChangeBtn);
        ShadowActivity.IntentForResult ask = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(SelectAudioActivity.class.getName(), ask.intent.getComponent().getClassName());
        assertEquals(151, ask.requestCode);
        assertEquals(3, ask.intent.getIntExtra("duration", 0)); // the animation's 3 s
        // No file is written, because the media info provider from setUp answers for any path.
        File song = new File(context.getCacheDir(), "My Song.mp3");
        shadowOf(edit).receiveResult(ask.intent, 151, new Intent().putExtra("path", song.getPath())
                .putExtra("startTime", "00:00:02").putExtra("startPos", 2000));
        // The name shown is the file name without ".mp3".
        assertEquals("My Song", edit.mTxtMusicnm.getText().toString());
        assertEquals(song, edit.musicPath);
        // Playback must start at startPos, 2000 ms, and not at the beginning.
        waitFor(() -> edit.mediaPlayer.isPlaying() && edit.mediaPlayer.getCurrentPosition() >= 2000);
    }

    @Test
    public void volumeAndPlayToggle() throws Exception {
        EditActivity edit = openRed();
        click(edit, R.id.mRelVolume);
        // The first volume click mutes, to 0, and the second at the end restores 1.
        assertEquals(0f, shadowOf(edit.mediaPlayer).getLeftVolume(), 0f);
        click(edit, R.id.mImgPlay);
        assertFalse(edit.mediaPlayer.isPlaying());
        // The play icon is visible only while the music is paused.
        assertEquals(View.VISIBLE, edit.mImgPlay.getVisibility());
        click(edit, R.id.mImgPlay);
        assertTrue(edit.mediaPlayer.isPlaying());
        assertEquals(View.GONE, edit.mImgPlay.getVisibility());
        click(edit, R.id.mRelVolume);
        assertEquals(1f, shadowOf(edit.mediaPlayer).getLeftVolume(), 0f);
    }

    @Test
    public void backCancelAndDiscard() throws Exception {
        EditActivity edit = openRed();
        // PickedImages.paths is static and shared, so the discard path must clear it.
        PickedImages.paths.add(photo("red", RED));
        edit.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mBtCancle).performClick();
        // Cancel only closes the dialog and leaves the editor open.
        assertFalse(dialog.isShowing());
        assertFalse(edit.isFinishing());
        edit.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.mBtDiscard).performClick();
        assertTrue(edit.isFinishing());
        // Discarding empties the working folder and finishes the editor.
        assertEquals(0, AppUtils.getWorkingDir(context).list().length);
        assertTrue(PickedImages.paths.isEmpty());
    }
}
