/*
 * Each test reruns EditorTest's setup and opens the editor on the red template through
 * EditorTest's static openRed, waitFor and context. It then drives the save button and checks the
 * outcome: the licence toast, the setup-file dialog when online, the no-internet dialog when
 * offline, and, once the video kit file exists, recording, host-side processing and the share
 * screen. run needs ffmpeg and ffprobe on the host's PATH.
 */
package com.android.lovelystatus;

import static com.android.lovelystatus.EditorTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.utils.AppUtils;

/** EditActivity's save: the setup file, the recorder, the ffmpeg stand-in, the share screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveVideoTest {

    @Before
    public void setUp() {
        new EditorTest().setUp();
    }

    static void offline() {
        // A null active NetworkInfo is how Robolectric reports that the device has no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static String run(String... command) throws Exception {
        // Merging stderr into stdout lets a failing command's messages become the assertion
        // message below.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes());
        // The output is read fully before waitFor, so a chatty process cannot block on a full
        // pipe.
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    @Test
    public void theLicenceCheckRefusesAndTheAppSaysSo() throws Exception {
        EditActivity activity = openRed();
        assertEquals("License invalid contact support", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(activity.workFolder, "ffmpeglicense.lic").exists());
    }

    @Test
    public void saveWithoutTheVideoKitOffersTheSetupFileWhichFailsOnItsHiddenAddress() throws Exception {
        EditActivity activity = openRed();
        activity.mRelSaveBtn.performClick();
        assertEquals("Donwload Setup File", ((TextView) activity.alertDialog.findViewById(R.id.tv_title)).getText().toString());
        // The setup download fails, the dialog closes itself, and no kit file may be left behind.
        waitFor(() -> !activity.alertDialog.isShowing());
        assertFalse(AppUtils.getVideoKitLibFile(context).exists());
    }

    @Test
    public void saveOfflineWithoutTheVideoKitSaysThereIsNoInternet() throws Exception {
        EditActivity activity = openRed();
        offline();
        activity.mRelSaveBtn.performClick();
        // When offline, the setup dialog is never built; the no-internet message comes from the
        // platform AlertDialog's message view instead.
        assertNull(activity.alertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please turn on the internet and try again.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * Robolectric's MediaCodec gives the encoder no input surface, so the recorder thread stops at its
     * first frame; here the temporary video is made by the host's ffmpeg and the chain goes on from
     * the recorder's hand-over (goToNextProcess).
     */
    @Test
    public void saveRecordsOverlaysTheWatermarkAddsTheMusicAndOpensTheShareScreen() throws Exception {
        EditActivity activity = openRed();
        // An empty file at the kit's path is enough for the save to skip the setup dialog and
        // start recording.
        AppUtils.getVideoKitLibFile(context).createNewFile();
        offline();
        activity.mRelSaveBtn.performClick();
        // frameIndex above 0 shows that NextFrameTask has run at least once on the UI thread.
        waitFor(() -> activity.frameCreator != null && activity.frameCreator.frameIndex > 0);
        assertTrue(activity.pDialog.isShowing());
        // The bar's maximum is the frame count plus 100. For example, a 90-frame composition gives
        // a maximum of 190.
        assertEquals(activity.frameCreator.frameCount + 100, activity.mProgressBar.getMax());
        assertEquals(View.INVISIBLE, activity.mLottieView.getVisibility());

        // This writes a 3-second red 540x960 clip at 30 fps to the file the recorder writes.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=red:s=540x960:d=3", "-r", "30",
                "-pix_fmt", "yuv420p", activity.videoFile.getPath());
        // goToNextProcess is private, so it is reached through reflection.
        Method next = EditActivity.class.getDeclaredMethod("goToNextProcess");
        next.setAccessible(true);
        next.invoke(activity);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        File video = new File(share.getStringExtra("outputVideo"));
        assertEquals(context.getString(R.string.app_name), video.getParentFile().getName());
        // The file name is "video_", eight digits, an underscore, six digits and ".mp4".
        assertTrue(video.getName().matches("video_\\d{8}_\\d{6}\\.mp4"));
        // ffprobe prints one codec type per stream, so this requires exactly one video stream
        // followed by one audio stream.
        assertEquals("video\naudio\n", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
                "-of", "csv=p=0", video.getPath()));
        assertTrue(activity.isFinishing());
    }
}
