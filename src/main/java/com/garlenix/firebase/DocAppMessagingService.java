/*
 * Receives Firebase Cloud Messaging pushes, copies the data fields update, appointment, medication
 * and not_readed into instance fields, and saves the update status, an appointment-or-medication
 * flag and the unread count through MySingleton. When the app is in the foreground and the push
 * has a notification part, it posts a system notification that opens HomeActivity. Otherwise it
 * keeps the notification body and sends a local "push_message" broadcast with all the fields,
 * which BaseActivity and BaseActivity2 register for.
 */
package com.garlenix.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.seraniti.home.HomeActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import instamojo.library.R;

public class DocAppMessagingService extends FirebaseMessagingService {

    private static final String TAG = DocAppMessagingService.class.getSimpleName();
    /**
     * These fields persist between messages on this service instance, so if a later background
     * push has no notification part, message still holds the earlier body when the broadcast is
     * sent.
     */
    private String message;
    private String update,appointment, medication, not_readed;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Pushes without a data payload are ignored entirely: no status is stored, and nothing is
        // shown or broadcast.
        if (remoteMessage.getData().size() > 0) {
            update = remoteMessage.getData().get("update");
             appointment = remoteMessage.getData().get("appointment");
             medication = remoteMessage.getData().get("medication");
             not_readed = remoteMessage.getData().get("not_readed");

            // The appointment-or-medication flag below is written only when update equals "1",
            // ignoring case; for any other update value, including null, the stored flag is left
            // unchanged.
            MySingleton.getInstance().setUpdateStatus(this, update);

            // When appointment is "1", the appointment flag is set. Any other value, or none,
            // selects medication.
            if ("1".equalsIgnoreCase(update)) {

                //Set update flag to appointment or medication
                if ("1".equalsIgnoreCase(appointment))
                    MySingleton.getInstance().setStatusForAppointmentOrMedicine(this, "appointment");
                else
                    MySingleton.getInstance().setStatusForAppointmentOrMedicine(this, "medication");
            }

            //Set Notification Count to reflect in UI
            MySingleton.getInstance().setNotificationCount(this, not_readed);

            // In the foreground the body goes to a system notification and no broadcast is sent;
            // in the background the broadcast is sent even when the push had no notification part.
            if (Utility.checkAppIsInForeground(DocAppMessagingService.this)) {
                if (remoteMessage.getNotification() != null) {
                    showNotification(remoteMessage.getNotification().getBody());
                }
            } else {
                if (remoteMessage.getNotification() != null) {
                    Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
                    message = remoteMessage.getNotification().getBody();
                }
                sendLocalBroadcast(DocAppMessagingService.this);

            }

        }

    }


    /**
     * Packs the values stored by the latest onMessageReceived call, so it must run after those
     * fields are set; LocalBroadcastManager delivers the intent only to receivers in this process.
     */
    private void sendLocalBroadcast(Context context) {

        Intent intent = new Intent("push_message");
        intent.putExtra("update", update);
        intent.putExtra("appointment", appointment);
        intent.putExtra("medication", medication);
        intent.putExtra("not_readed", not_readed);
        intent.putExtra("message_body", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void showNotification(String body) {

        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Casting the current millisecond time to int gives a changing id, so each post adds a new
        // notification instead of replacing the last one, except when two posts fall in the same
        // millisecond.
        int notificationId = (int) System.currentTimeMillis();

        // The back stack is built from HomeActivity's declared parent stack, so a tap opens
        // HomeActivity with its parents behind it; request code 0 with FLAG_UPDATE_CURRENT reuses
        // one PendingIntent and refreshes its extras.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(HomeActivity.class);
        stackBuilder.addNextIntent(intent);
        PendingIntent pIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        // setAutoCancel removes the notification once it is tapped.
        android.support.v4.app.NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(com.garlenix.seraniti.R.mipmap.fcm_push_icon)
                .setContentTitle("Doctor App")
                .setContentText(body)
                .setContentIntent(pIntent)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(getApplicationContext(), instamojo.library.R.color.colorPrimary));


        NotificationManager notificationManager = (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, builder.build());

    }
}
