package com.android.lovelystatus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

    @Test
    public void splashGoesThroughAdDialogToHomeListingServedTemplates() throws Exception {
        HomeScreenTest.asPhone();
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
            HomeScreenTest.answerPrompt(home, PackageManager.PERMISSION_GRANTED);
            for (int i = 0; i < 200 && home.videoThumbAdapter == null; i++) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            assertEquals(2, home.videoThumbAdapter.getItemCount());
        } finally {
            TemplateServer.stop();
        }
    }
}
