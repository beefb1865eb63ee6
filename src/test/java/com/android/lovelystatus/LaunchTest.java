/*
 * Robolectric tests that follow the launch flow from SplashActivity through its ad dialog to
 * FirstActivity, and check how the splash screen handles remote config values and leaving the
 * screen. The first test loads Retrofit's platform as if on a phone and runs the stub template
 * server on port 8089, which the home screen reads its listing from. The second test swaps the
 * FirebaseRemoteConfig singleton and must put it back to null afterwards. Each test drives time by
 * idling the main looper, because the splash screen waits two seconds before showing the ad
 * dialog.
 */
package com.android.lovelystatus;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

import app.ads.AdsConstant;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import stubs.server.TemplateServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** On a phone Retrofit calls back on the main thread; it tells a phone by the VM's name. */
    static void asPhone() throws Exception {
        // The real VM name is kept so it can be restored once Retrofit has read the fake one.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        // Loading with initialise set to true runs Platform's static setup now, while the property
        // says Dalvik; a class is initialised only once per class loader, so this has no effect if
        // Platform was already loaded.
        Class.forName("retrofit2.Platform", true, LaunchTest.class.getClassLoader());
        // Restored at once so no later code sees the fake VM name.
        System.setProperty("java.vm.name", vm);
    }

    /** Answers the system's permission prompt as the phone would. */
    static void answerPrompt(Activity a, int result) {
        // The prompt is the next activity the screen started; its result is always RESULT_OK, and
        // the grant or denial travels in the results array, given the same value for both storage
        // permissions.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result}));
    }

    @Test
    public void splashGoesThroughAdDialogToHomeListingServedTemplates() throws Exception {
        asPhone();
        // The server must be stopped in the finally block, or the next test could not bind port
        // 8089 again.
        TemplateServer.start(8089, new File("stubs/server/files"));
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Two seconds of looper time cover the splash delay, after which the ad dialog is on
            // screen.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            DialogFragment ad = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("");
            // Closing the ad is what starts the next screen.
            ad.getView().findViewById(R.id.btn_ad_close).performClick();
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());

            // The home screen is built from the intent the splash screen sent, so it sees the same
            // extras.
            FirstActivity home = Robolectric.buildActivity(FirstActivity.class, next).setup().get();
            // the permission prompt is answered "allow"
            answerPrompt(home, PackageManager.PERMISSION_GRANTED);
            // The adapter is set only once the served listing has come back, so the test waits for
            // it rather than asserting at once; two items are expected from the stub files.
            HomeScreenTest.waitFor(() -> home.videoThumbAdapter != null);
            assertEquals(2, home.videoThumbAdapter.getItemCount());
        } finally {
            TemplateServer.stop();
        }
    }

    /** Remote numbers that are not whole numbers leave the ad counters and the stored version as they were. */
    @Test
    public void remoteNumbersThatAreNotWholeNumbersAreLeftOut() {
        // Counter keys answer a word and app_version keys a dotted version, neither a whole
        // number; every other key falls through to the normal config.
        FirebaseRemoteConfig.instance = new FirebaseRemoteConfig() {
            @Override
            public String getString(String key) {
                return key.contains("Counter") ? "two" : key.startsWith("app_version") ? "1.2.3" : super.getString(key);
            }
        };
        // Kept before the splash screen runs, to show afterwards that the bad value left the
        // counter as it was.
        int counter = AdsConstant.middleCounter1;
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The ad dialog still appears, so the unreadable values do not stop the launch flow.
            assertNotNull(splash.getSupportFragmentManager().findFragmentByTag(""));
            assertEquals(counter, AdsConstant.middleCounter1);
            assertFalse(new PrefManagers(splash).pref.contains("appVersion"));
        } finally {
            // Reset so later tests get the default config instead of this override.
            FirebaseRemoteConfig.instance = null;
        }
    }

    /** Left within its two seconds, the splash screen goes on only once it is back. */
    @Test
    public void splashWaitsWhileAwayAndGoesOnWhenBack() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // The screen is put in the background well within its two seconds.
        controller.pause().saveInstanceState(new Bundle()).stop();
        // Three seconds pass while stopped, more than the splash delay, yet no dialog may appear.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        SplashActivity splash = controller.get();
        assertNull(splash.getSupportFragmentManager().findFragmentByTag(""));
        controller.restart().resume();
        // After coming back, two more seconds are enough for the dialog to show.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(splash.getSupportFragmentManager().findFragmentByTag(""));
    }
}
