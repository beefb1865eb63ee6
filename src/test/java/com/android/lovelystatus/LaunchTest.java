package com.android.lovelystatus;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import stubs.server.TemplateServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** On a phone Retrofit calls back on the main thread; it tells a phone by the VM's name. */
    static void asPhone() throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform", true, LaunchTest.class.getClassLoader());
        System.setProperty("java.vm.name", vm);
    }

    /** Answers the system's permission prompt as the phone would. */
    static void answerPrompt(Activity a, int result) {
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result}));
    }

    @Test
    public void splashGoesThroughAdDialogToHomeListingServedTemplates() throws Exception {
        asPhone();
        TemplateServer.start(8089, new File("stubs/server/files"));
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            DialogFragment ad = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("");
            ad.getView().findViewById(R.id.btn_ad_close).performClick();
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());

            FirstActivity home = Robolectric.buildActivity(FirstActivity.class, next).setup().get();
            // the permission prompt is answered "allow"
            answerPrompt(home, PackageManager.PERMISSION_GRANTED);
            HomeScreenTest.waitFor(() -> home.videoThumbAdapter != null);
            assertEquals(2, home.videoThumbAdapter.getItemCount());
        } finally {
            TemplateServer.stop();
        }
    }
}
