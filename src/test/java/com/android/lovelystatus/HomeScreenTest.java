/*
 * Robolectric tests of FirstActivity, the home screen, against TemplateServer, which serves
 * stubs/server/files on port 8089 for the whole class. open() grants storage permissions, can
 * create the setup library file and then starts the activity. The tests cover the template grid,
 * the offline and server-error cases, the permission dialogs, which setup file is chosen for each
 * ABI, the update sheet and its timing, how often the popup ad shows, and navigation through the
 * ad screens.
 */
package com.android.lovelystatus;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.api.StatusItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.time.Duration;
import java.util.concurrent.Callable;

import app.ads.AdsConstant;
import app.utils.AppUtils;
import stubs.server.TemplateServer;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    static final String PKG = "com.example.promoted";
    Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so these fields are fresh each time, while the
     * stored preferences are reached through prefs.
     */
    PrefManagers prefs = new PrefManagers(app);

    @BeforeClass
    public static void startServer() throws Exception {
        LaunchTest.asPhone();
        // The server is started once for the class and stopped in stopServer().
        TemplateServer.start(8089, new File("stubs/server/files"));
    }

    @AfterClass
    public static void stopServer() {
        TemplateServer.stop();
    }

    FirstActivity open(boolean setupFile) throws Exception {
        // Both permissions are granted before launch, so the activity is not stopped by a prompt.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        if (setupFile)
            AppUtils.getVideoKitLibFile(app).createNewFile();
        FirstActivity a = Robolectric.buildActivity(FirstActivity.class).setup().get();
        idle();
        return a;
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Each of up to 200 rounds moves the looper 50 ms and sleeps 50 ms of real time, so the
        // HTTP threads can answer.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    FirstActivity.UpdateBottomDlgFrag sheet(FirstActivity a) {
        for (Object f : a.getSupportFragmentManager().getFragments())
            if (f instanceof FirstActivity.UpdateBottomDlgFrag) return (FirstActivity.UpdateBottomDlgFrag) f;
        // null means no update sheet is attached.
        return null;
    }

    void closeAd(FirstActivity a) {
        // Idling first lets the ad fragment attach before its close button is looked up by the
        // empty tag.
        idle();
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("")).getView().findViewById(R.id.btn_ad_close).performClick();
    }

    String next(FirstActivity a) {
        // The short class name, such as ".MyVideosActivity".
        return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void serverTemplatesShowAsThumbnailGrid() throws Exception {
        FirstActivity a = open(true);
        // The stub serves two templates.
        waitFor(() -> a.videoThumbAdapter != null && a.recycleVideosThumb.getChildCount() == 2);
        assertEquals("friends", a.loveStatusList.get(1).folderName);
        assertEquals(View.GONE, a.progress.getVisibility());
        ImageView thumb = a.recycleVideosThumb.getChildAt(0).findViewById(R.id.mIvThumb);
        // the placeholder is 48 px high, the served thumbnail 320
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable && thumb.getDrawable().getIntrinsicHeight() > 48);
        assertNull(a.alertDialog); // setup file present: no download
    }

    @Test
    public void withoutNetworkShowsNoInternetDialog() throws Exception {
        // A null active network means the device is offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        open(true);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Please turn on the internet and try again.", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void deniedPermissionAsksAgain() throws Exception {
        // When a rationale should be shown, the dialog after a denial asks for the permission
        // again. The next test, with no rationale, ends in the app settings instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        FirstActivity a = Robolectric.buildActivity(FirstActivity.class).setup().get();
        LaunchTest.answerPrompt(a, PackageManager.PERMISSION_DENIED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void foreverDeniedPermissionLeadsToAppSettings() throws Exception {
        FirstActivity a = Robolectric.buildActivity(FirstActivity.class).setup().get();
        LaunchTest.answerPrompt(a, PackageManager.PERMISSION_DENIED);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("package:" + app.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void serverErrorStopsTheSpinnerAndSaysSo() throws Exception {
        TemplateServer.server.removeContext("/api/");
        TemplateServer.server.createContext("/api/", exchange -> {
            // The /api/ handler is replaced with one that answers 500 with no body, a length of
            // -1.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        try {
            FirstActivity a = open(true);
            waitFor(() -> a.progress.getVisibility() == View.GONE);
            assertEquals("Something went wrong please try again", ShadowToast.getTextOfLatestToast());
            assertNull(a.videoThumbAdapter);
        } finally {
            // Restarting the server brings back the normal handlers for the tests that follow.
            stopServer();
            startServer();
        }
    }

    /** The setup file asked for is the one built for the processor; once in place only the app may change it. */
    @Test
    public void setupFileFollowsTheProcessorAndEndsOwnerOnly() throws Exception {
        ShadowBuild.setSupportedAbis(new String[]{"x86"});
        // An empty 64-bit list makes the device 32-bit, so the x86 file is asked for.
        ShadowBuild.setSupported64BitAbis(new String[0]);
        assertTrue(open(false).mDownloandFile.endsWith("ffmpeg/x86/libvideokit.zip"));
        ShadowBuild.setSupportedAbis(new String[]{"armeabi-v7a"});
        assertTrue(open(false).mDownloandFile.endsWith("ffmpeg/armeabi-v7a/libvideokit.zip"));
        ShadowBuild.setSupportedAbis(new String[]{"arm64-v8a", "armeabi-v7a"});
        // arm64-v8a is chosen once it is in the 64-bit list, even though armeabi-v7a is also
        // supported.
        ShadowBuild.setSupported64BitAbis(new String[]{"arm64-v8a"});
        FirstActivity a = open(false);
        assertTrue(a.mDownloandFile.endsWith("ffmpeg/arm64-v8a/libvideokit.zip"));

        File lib = AppUtils.getVideoKitLibFile(app);
        assertTrue(lib.createNewFile());
        a.onDownloadComplete();
        // rwx------ is mode 0700, so only the owner can read, write or run the file.
        assertEquals("rwx------", PosixFilePermissions.toString(Files.getPosixFilePermissions(lib.toPath())));
    }

    @Test
    public void setupFileDownloadFailsAndDialogCloses() throws Exception {
        FirstActivity a = open(false);
        // With no setup file, the download dialog opens and then closes when the download fails;
        // it must have been shown, and no file may be left.
        waitFor(() -> !a.alertDialog.isShowing());
        assertTrue(ShadowDialog.getShownDialogs().contains(a.alertDialog));
        assertEquals("Donwload Setup File", ((TextView) a.alertDialog.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(AppUtils.getVideoKitLibFile(app).exists());
    }

    void saveNewerVersion() {
        // Stores appVersion 2 in the preferences file named after the package, which the test
        // takes as a newer version than the one installed.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putInt("appVersion", 2).commit();
    }

    @Test
    public void updateSheetOpensStoreAndClearsCheckTime() throws Exception {
        saveNewerVersion();
        prefs.setCheckUpdateTime("1000"); // long past: the check is due
        FirstActivity a = open(true);
        sheet(a).tv_update.performClick();
        // Tapping update clears the check time to an empty string and opens the store app link.
        assertEquals("", prefs.getCheckUpdateTime());
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void cancelledUpdateSheetWaitsTwoDays() throws Exception {
        saveNewerVersion();
        sheet(open(true)).tv_cancel.performClick();
        long wait = Long.parseLong(prefs.getCheckUpdateTime()) - System.currentTimeMillis(), day = 86_400_000L;
        // After a cancel, the next check is more than one day and at most two days from now.
        assertTrue(wait > day && wait <= 2 * day);
        // The next launch falls inside that wait, so no sheet is shown.
        assertNull(sheet(open(true)));
    }

    void savePopupData(String pkg) {
        // The first launch is marked done so that the popup can be shown.
        prefs.setAppFirstLaunchDone(true);
        prefs.editor.putString("popupadsdata_LovelyVideoStatus",
                "{\"img_url\":\"" + AppUtils.getBasePath(app) + "thumbs/birthday.png\",\"app_url\":\"" + pkg + "\"}").commit();
    }

    @Test
    public void popupAdShowsPromotedAppAndOpensIt() throws Exception {
        savePopupData(PKG);
        FirstActivity a = open(true);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(PKG, ((TextView) d.findViewById(R.id.tv_popup_app)).getText().toString());
        d.findViewById(R.id.tv_popup_open).performClick();
        assertFalse(d.isShowing());
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().endsWith("id=" + PKG));
    }

    long popupsShown() {
        // Counts the shown dialogs that are popups, found by their close button.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tv_popup_close) != null).count();
    }

    @Test
    public void samePopupDataShowsAtMostTwice() throws Exception {
        savePopupData(PKG);
        for (int i = 0; i < 3; i++) {
            open(true);
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) d.findViewById(R.id.tv_popup_close).performClick();
        }
        // Three launches with the same data show the popup only twice, and data for a new package
        // shows it again.
        assertEquals(2L, popupsShown());
        savePopupData("com.example.other");
        open(true);
        assertEquals(3L, popupsShown());
    }

    @Test
    public void myVideosButtonOpensMyVideosViaAd() throws Exception {
        AdsConstant.showAdmobFullAds = false;
        // With the full-screen ads off, the ad shown is the app's own dialog fragment, which
        // closeAd() closes.
        AdsConstant.middleCounter = AdsConstant.middleCounter1;
        FirstActivity a = open(true);
        // lastClickTime is reset so that this click is not treated as coming too soon after the
        // last one.
        AppUtils.lastClickTime = -1000;
        a.mImgVideos.performClick();
        closeAd(a);
        assertEquals(".MyVideosActivity", next(a));
    }

    @Test
    public void templateTapOpensMainWithItsItem() throws Exception {
        AdsConstant.middleCounter = 0;
        FirstActivity a = open(true);
        waitFor(() -> a.recycleVideosThumb.getChildCount() == 2);
        View row = a.recycleVideosThumb.getChildAt(1);
        // The touch lands 9 px inside row 1's top-left corner.
        float x = row.getX() + 9, y = row.getY() + 9;
        AppUtils.lastClickTime = -1000;
        a.recycleVideosThumb.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        a.recycleVideosThumb.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("friends", ((StatusItem) next.getSerializableExtra("statusData")).folderName);
    }

    @Test
    public void backOpensExitScreenViaAd() throws Exception {
        AdsConstant.showAdmobFullAds = false;
        FirstActivity a = open(true);
        a.onBackPressed();
        closeAd(a);
        assertEquals(".CustomAdsActivity", next(a));
        // Going back also finishes the home screen.
        assertTrue(a.isFinishing());
    }
}
