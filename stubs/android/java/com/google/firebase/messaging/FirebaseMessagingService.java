/*
 * Stand-in for FirebaseMessagingService of Google's firebase-messaging library: the real one needs
 * Google Play services and Google's servers, which don't exist here. A message is delivered by
 * starting the service (startService) with an Intent whose extras are the message, as FCM's
 * intents carry it: keys beginning with "gcm.notification." form the notification part, "from"
 * the sender, every other extra the data map (see RemoteMessage).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * Hands the message to onMessageReceived (here on the main thread; FCM uses a worker thread),
     * then stops the service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onMessageReceived(new RemoteMessage(intent.getExtras() != null ? intent.getExtras() : new Bundle()));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
