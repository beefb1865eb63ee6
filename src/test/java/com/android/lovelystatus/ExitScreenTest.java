/*
 * Robolectric tests of CustomAdsActivity, the exit screen. openExitScreen() stores popup ad data
 * in PrefManagers as JSON, whose app_url is a package name, and then starts the activity. The
 * install button opens the store page for that package: a market: link when some app resolves it,
 * otherwise the web page. It also records the package in the clicked-apps history, and the exit
 * button finishes the activity.
 */
package com.android.lovelystatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {
    private static final String PKG = "com.example.promoted";

    /** Stores the popup ad data as SplashActivity does, then opens the exit screen. */
    private CustomAdsActivity openExitScreen() {
        PrefManagers prefs = new PrefManagers(RuntimeEnvironment.getApplication());
        prefs.editor.putString("popupadsdata_LovelyVideoStatus", "{\"img_url\":\"\",\"app_url\":\"" + PKG + "\"}");
        // commit() writes at once, so the activity reads the data when it is created.
        prefs.editor.commit();
        return Robolectric.buildActivity(CustomAdsActivity.class).setup().get();
    }

    @Test
    public void installOpensStoreWebPageAndRecordsClick() {
        CustomAdsActivity activity = openExitScreen();
        assertEquals(PKG, ((TextView) activity.findViewById(R.id.tv_app_url)).getText().toString());

        activity.findViewById(R.id.btn_install).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // no store app here: the web page
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, next.getDataString());
        // The clicked-apps history must contain the promoted package.
        assertTrue(new PrefManagers(activity).getClickedAppsHistory().contains(PKG));
    }

    @Test
    public void installUsesStoreAppWhenOneHandlesMarketLinks() {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "com.example.store.Details";
        // Registering a handler for the market: link makes it resolve, so the install button uses
        // it instead of the web page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PKG)), store);
        CustomAdsActivity activity = openExitScreen();

        activity.findViewById(R.id.btn_install).performClick();

        assertEquals("market://details?id=" + PKG, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitButtonClosesTheApp() {
        CustomAdsActivity activity = openExitScreen();

        activity.findViewById(R.id.btn_exit).performClick();

        // Exit finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
