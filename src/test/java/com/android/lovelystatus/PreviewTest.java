/*
 * Robolectric tests of MainActivity, which previews a template served by the stub template server
 * on port 8089: it downloads and unzips the zip, plays the Lottie animation with music, pauses and
 * resumes on taps, and on Make reads the template and opens the image picker. Downloads run off
 * the main thread, so waitFor polls with real sleeps while also moving the main looper's clock.
 * The media player shadow treats every source as five seconds long and the choreographer is
 * paused, so animation time moves only when a test advances the clock. Other tests cover a
 * template already on the device, fetching fonts, freeing the player, a failed download and no
 * network.
 */
package com.android.lovelystatus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.airbnb.lottie.LottieDrawable;
import com.android.api.StatusItem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import app.ads.AdsConstant;
import app.utils.AppConfig;
import app.utils.AppUtils;
import stubs.server.TemplateServer;

/** MainActivity over the stub template server: download, unzip, play, toggle, make. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    Context context = RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        TemplateServer.start(8089, new File("stubs/server/files"));
        // Every data source reports a 5000 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        AppUtils.lastClickTime = -1000; // the click guard of a freshly started app
        // Animation time moves only when a test moves the clock.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next one can start the server on the same port.
        TemplateServer.stop();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds, each moving looper time 20 ms and sleeping 50 ms of real time: up to
        // about 10 seconds of wall time and 4 seconds of looper time before the final check.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(50);
        }
        // Checked once more, so a condition still false after the last round fails the test.
        assertTrue(condition.call());
    }

    MainActivity open(String folder, String zipPath) throws Exception {
        // The template travels to the activity as the statusData extra, naming its folder and its
        // zip path on the server.
        StatusItem item = new StatusItem();
        item.folderName = folder;
        item.zipPath = zipPath;
        Intent intent = new Intent(context, MainActivity.class).putExtra("statusData", item);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        // Robolectric leaves the window hidden from the app; Lottie plays only in a shown window.
        View decor = activity.getWindow().getDecorView();
        // The view root exists only after the window is attached, so the test waits for it before
        // using it.
        waitFor(() -> decor.getViewRootImpl() != null);
        ReflectionHelpers.callInstanceMethod(decor.getViewRootImpl(),
                "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        waitFor(() -> decor.getWindowVisibility() == View.VISIBLE);
        return activity;
    }

    MainActivity openLoaded(String folder) throws Exception {
        // For example "birthday" becomes the server path "templates/birthday.zip".
        MainActivity activity = open(folder, "templates/" + folder + ".zip");
        // The make button turning visible is the sign that the template has finished loading.
        waitFor(() -> activity.mRelMakeBtn.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void downloadsUnzipsAndPlaysWithLoopedMusic() throws Exception {
        MainActivity activity = openLoaded("birthday");
        File folder = new File(AppUtils.getAppDir(context), "birthday");
        assertTrue(new File(folder, "data.json").isFile());
        assertTrue(activity.mLottieView.isAnimating());
        // The birthday template's animation refers to four images.
        assertEquals(4, activity.mLottieView.getComposition().getImages().size());
        assertTrue(activity.mediaPlayer.isPlaying());
        // The music comes from the unzipped folder's music.mp3.
        assertEquals(DataSource.toDataSource(context, Uri.fromFile(new File(folder, "music.mp3"))),
                shadowOf(activity.mediaPlayer).getDataSource());

        MediaPlayer first = activity.mediaPlayer;
        // With each source five seconds long, the first player ends and a new player object takes
        // its place; the looped music is checked by that replacement still playing.
        waitFor(() -> activity.mediaPlayer != first);
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void templateOnDeviceLoadsWithoutDownloadAndImagesResizedToAssets() throws Exception {
        File zip = new File(AppUtils.getAppDir(context), "friends.zip");
        // The template is put on the device by hand: copied from the stub files, unzipped, then
        // its zip removed.
        AppUtils.copyFile(new File("stubs/server/files/templates/friends.zip"), zip);
        AppUtils.unzip(context, zip.getPath());
        zip.delete();
        // A small 50x30 image is written into the unzipped template's images folder.
        ImageIO.write(new BufferedImage(50, 30, BufferedImage.TYPE_INT_RGB), "png",
                new File(AppUtils.getAppDir(context), "friends/images/year_7.png"));

        MainActivity activity = openLoaded("friends");
        // The zip is still absent, so nothing was downloaded.
        assertFalse(zip.exists());
        LottieDrawable drawable = (LottieDrawable) activity.mLottieView.getDrawable();
        drawable.getBitmapForId("image_3");
        Bitmap bitmap = drawable.getBitmapForId("image_3");
        // The test expects image_3's bitmap at 160x80.
        assertEquals("160x80", bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void fontsZipFetchedIntoFontsFolderWhenMissing() throws Exception {
        File fonts = AppUtils.getFontsDir(context);
        // The fonts folder must be missing at the start for the fetch to happen.
        assertFalse(fonts.exists());
        // Opened without a template extra, which is enough to start the fonts fetch.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> new File(fonts, "DejaVuSerif-Bold.ttf").isFile());
        assertTrue(new File(fonts, "DejaVuSansMono.ttf").isFile());
        // The downloaded Fonts.zip is not left in the files folder once unpacked.
        assertFalse(new File(context.getFilesDir(), "Fonts.zip").exists());
    }

    @Test
    public void tapPausesAndPlayButtonResumes() throws Exception {
        MainActivity activity = openLoaded("birthday");
        // Two seconds moved first so the tap falls outside the click guard set in setUp.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.mLottieView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // a slow tap: the finger lifts after the click guard's second
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        // The lift comes 1500 ms after the press, matching the clock moved above.
        activity.mLottieView.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(View.VISIBLE, activity.mImgPlay.getVisibility());
        assertFalse(activity.mLottieView.isAnimating());
        assertFalse(activity.mediaPlayer.isPlaying());

        // Another two seconds pass so the play button's click is not swallowed by the click guard.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.mImgPlay.performClick();
        assertEquals(View.GONE, activity.mImgPlay.getVisibility());
        assertTrue(activity.mLottieView.isAnimating());
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    /** A preview the user paused frees its player when the screen closes. */
    @Test
    public void pausedPreviewFreesItsPlayerWhenClosed() throws Exception {
        MainActivity activity = openLoaded("birthday");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // Only the press is sent, which is enough to pause the preview here.
        activity.mLottieView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The player is kept, since the activity may drop its reference when destroyed.
        MediaPlayer player = activity.mediaPlayer;
        controller.pause().stop().destroy();
        // END is the shadow player's state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void makeReadsTemplateCopiesDataJsonAndOpensPicker() throws Exception {
        MainActivity activity = openLoaded("birthday");
        File working = AppUtils.getWorkingDir(context);
        // A leftover file in the working folder, which Make must clear.
        assertTrue(new File(working, "stale.png").createNewFile());
        // Puts the ad counter at a known start before Make is pressed.
        AdsConstant.middleCounter = 0;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.mRelMakeBtn.performClick();

        // The birthday template holds two texts, the first being "Happy Birthday", and three image
        // slots.
        assertEquals(2, MainActivity.textDataList.size());
        assertEquals("Happy Birthday", MainActivity.textDataList.get(0).getTextValue());
        assertEquals(2, AppConfig.textCount);
        assertEquals(3, MainActivity.assertHWList.size());
        assertEquals(3, AppConfig.imageCount);
        assertEquals("7", AppConfig.yearDigit);
        assertEquals("year_7.png", AppConfig.yearImagePath);
        // Only the copied data.json is left in the working folder; the stale file is gone.
        assertArrayEquals(new String[]{"data.json"}, working.list());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagesSelectorActivity.class.getName(), next.getComponent().getClassName());
        // The picker is asked for as many images as the template has slots.
        assertEquals(3, next.getIntExtra("selector_max_image_number", 0));
    }

    @Test
    public void failedDownloadDismissesDialogAndKeepsPreviewHidden() throws Exception {
        // The server has no missing.zip, so the download fails.
        MainActivity activity = open("missing", "templates/missing.zip");
        // The progress dialog must be dismissed even though the download failed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The make button stays hidden, as no template was loaded.
        assertEquals(View.GONE, activity.mRelMakeBtn.getVisibility());
    }

    @Test
    public void withoutNetworkShowsNoInternetDialog() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the device look offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        open("birthday", "templates/birthday.zip");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No template folder is created when there is no network.
        assertFalse(new File(AppUtils.getAppDir(context), "birthday").exists());
    }
}
