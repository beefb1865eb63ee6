// Stand-in for Firebase Messaging's RemoteMessage (under the name the service calls): a() is the data map,
// b() the notification (its field a is the body) or null when the message has none.
package c.j.d.v;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class g0 {
    public static final String KEY_BODY = "gcm.notification.body";

    public final Map<String, String> data = new HashMap<>();
    public final Notification notification;

    public g0(Bundle extras) {
        String body = null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (KEY_BODY.equals(key)) {
                    body = extras.getString(key);
                } else {
                    data.put(key, String.valueOf(extras.get(key)));
                }
            }
        }
        notification = body == null ? null : new Notification(body);
    }

    public Map<String, String> a() {
        return data;
    }

    public Notification b() {
        return notification;
    }

    public static class Notification {
        public final String a;

        public Notification(String body) {
            this.a = body;
        }
    }
}
