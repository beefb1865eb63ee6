/*
 * Robolectric tests of ShareVideoActivity on a real one-second video that the host's ffmpeg writes
 * into the app's folder on external storage. open() prepares the video and starts the screen the
 * way the editor does. click() moves the clock on before each click so the app's click guard lets
 * it through. chosen() takes the started chooser and returns the intent inside it. The tests cover
 * playback and the play toggle, the share to any app, the share to one named app, and the home and
 * back buttons.
 */
package com.android.lovelystatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import app.utils.AppUtils;

import java.io.File;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private File video;
    private ShareVideoActivity activity;

    /** A real saved video in the app's folder, opened on the share screen as the editor does. */
    @Before
    public void open() throws Exception {
        AppUtils.lastClickTime = -1000; // the click guard of a freshly started app
        // FileProvider keeps the roots it read first: those of an earlier test's storage folder
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The folder carries the app's name, as the editor's saved videos do.
        video = new File(Environment.getExternalStorageDirectory(), "Lovely Status/video_1.mp4");
        video.getParentFile().mkdirs();
        // The exit code is asserted, so a host without ffmpeg fails here instead of in a test.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=duration=1:size=160x120:rate=10", "-c:v", "mpeg4", video.getPath()).inheritIO().start().waitFor());
        activity = Robolectric.buildActivity(ShareVideoActivity.class,
                new Intent().putExtra("outputVideo", video.getPath())).setup().get();
    }

    private void click(int id) {
        // Two seconds between clicks keep consecutive clicks from being taken as one repeated tap
        // by the app's guard.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(id).performClick();
    }

    private Intent chosen() {
        // getNextStartedActivity removes the intent it returns, so each click's chooser is read
        // exactly once.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void playsVideoAndPlayButtonTogglesPause() {
        // Idling the main looper lets any playback start that the screen posts run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadowVideoView videoView = shadowOf(activity.mVideoView);
        assertEquals(video.getPath(), videoView.getVideoURIString());
        // The shadow VideoView never prepares by itself, so the test calls the app's prepared
        // listener, which starts playback.
        videoView.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
        assertEquals(View.GONE, activity.mImgPlay.getVisibility());

        click(R.id.mImgBtPlay);
        assertEquals(ShadowVideoView.PAUSE, videoView.getCurrentVideoState());
        assertEquals(View.VISIBLE, activity.mImgPlay.getVisibility());

        click(R.id.mImgBtPlay);
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
        assertEquals(View.GONE, activity.mImgPlay.getVisibility());
    }

    @Test
    public void shareOffersFileContentUriToAnyApp() {
        click(R.id.imgSavedShare);

        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // No package means the system offers every app that accepts the send.
        assertNull(send.getPackage());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The authority is the package name plus ".provider", as FileUtils.getUri builds it.
        assertEquals("com.android.lovelystatus.provider", uri.getAuthority());
        // The space in the folder name may come back encoded or raw, so both forms are accepted.
        assertTrue(uri.getPath().endsWith("/Lovely%20Status/video_1.mp4") || uri.getPath().endsWith("/Lovely Status/video_1.mp4"));
    }

    @Test
    public void appShareGoesToThatAppOnlyWhenInstalled() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registering the package makes the package manager report that app as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);

        click(R.id.imgSavedWupShare);
        Intent send = chosen();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        click(R.id.imgSavedFbShare);
        // The other app's package is not installed, so nothing is started and only a toast
        // appears.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Facebook not Installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeAndBackClose() {
        click(R.id.mImgHome);
        assertTrue(activity.isFinishing());

        // A fresh screen is needed because the first one is already finishing.
        ShareVideoActivity other = Robolectric.buildActivity(ShareVideoActivity.class,
                new Intent().putExtra("outputVideo", video.getPath())).setup().get();
        // The clock is moved by hand because click() only targets the first activity.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        other.findViewById(R.id.mImgBack).performClick();
        assertTrue(other.isFinishing());
    }
}
