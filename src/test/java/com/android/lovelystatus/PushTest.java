/*
 * Robolectric tests of the app's Firebase messaging service. Each test builds the service with a
 * MESSAGING_EVENT intent, runs one start command, and then reads what was posted from the shadow
 * of the application's NotificationManager. A message with a notification body must give exactly
 * one auto-cancelling notification with the app's title, icon and default sound, and tapping it
 * must open MainActivity. A message with only data extras must post nothing.
 */
package com.android.lovelystatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** Delivers a message to the app's messaging service as FCM does. */
    private NotificationManager deliver(Intent message) {
        // create() runs onCreate and startCommand(0, 1) runs onStartCommand with start id 1 on the
        // intent. The tests read the manager straight after, so they rely on the notification
        // being posted before this returns.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void messageBodyBecomesNotificationOpeningMainActivity() {
        // "gcm.notification.body" is the extra the messaging library reads as the notification
        // body; "campaign" is plain message data.
        NotificationManager manager = deliver(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.body", "New status templates are here")
                .putExtra("campaign", "spring"));

        assertEquals(1, shadowOf(manager).size());
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Lovely Status", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New status templates are here", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_notification, n.getSmallIcon().getResId());
        // from Android O the sound is the channel's
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), manager.getNotificationChannel(n.getChannelId()).getSound());
        // Masking keeps only the auto-cancel bit, so any other flags the service sets do not
        // affect the check.
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);

        // The saved intent is the one wrapped in the PendingIntent, which is what a tap would
        // start.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(true, shadowOf(n.contentIntent).isActivityIntent());
    }

    @Test
    public void dataOnlyMessagePostsNothing() {
        NotificationManager manager = deliver(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("campaign", "spring"));

        // Without a body there is no notification to show, so the service must post nothing rather
        // than an empty notification.
        assertEquals(0, shadowOf(manager).size());
    }
}
