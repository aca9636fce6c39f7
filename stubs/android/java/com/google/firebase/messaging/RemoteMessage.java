/*
 * Stand-in for RemoteMessage of Google's firebase-messaging library: the real one needs Google
 * Play services and Google's servers, which don't exist here. Built from the extras of the Intent
 * that delivers the message (see FirebaseMessagingService).
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private Notification notification;

    /**
     * Keys beginning with "gcm.notification." make the notification part (body from
     * "gcm.notification.body"); "from" is the sender; every other key goes into the data map.
     */
    public RemoteMessage(Bundle extras) {
        from = extras.getString("from");
        for (String key : extras.keySet()) {
            if (key.startsWith("gcm.notification."))
                notification = new Notification(extras.getString("gcm.notification.body"));
            else if (!key.equals("from"))
                data.put(key, extras.getString(key));
        }
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * Null when the message has no notification part.
     */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
