// Stand-in for Firebase Messaging's RemoteMessage: getData() is the data map, getNotification() the
// notification (getBody() its body) or null when the message has none.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    public static final String KEY_BODY = "gcm.notification.body";

    public final Map<String, String> data = new HashMap<>();
    public final Notification notification;

    public RemoteMessage(Bundle extras) {
        String body = null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (KEY_BODY.equals(key)) {
                    body = extras.getString(key);
                } else {
                    // Every other extra enters data, non-strings as text; Firebase's getData drops
                    // non-string values and reserved keys such as "from" and "gcm." ones.
                    data.put(key, String.valueOf(extras.get(key)));
                }
            }
        }
        notification = body == null ? null : new Notification(body);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        public Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
