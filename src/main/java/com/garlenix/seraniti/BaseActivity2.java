/*
 * Abstract base for activities that take their content from getLayoutResource, wire a toolbar
 * notification badge and bell, and receive the local "push_message" broadcast for their whole
 * lifetime. Network failures close the progress dialog and show a toast. Tapping the bell opens
 * NotificationListActivity for a logged-in user, or asks the user to log in. Subclass layouts must
 * contain frame_notification and toolbar_notification_count, because setNotificationViews looks
 * both up right after setContentView.
 */
package com.garlenix.seraniti;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.garlenix.common.CommonBroadCastReceiver;
import com.garlenix.common.MySingleton;
import com.garlenix.common.OnBroadCastReceived;
import com.garlenix.common.PermissionManager;
import com.garlenix.common.Utility;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.service.NetWorkServiceListener;
import com.garlenix.widgets.CustomTextView;

public abstract class BaseActivity2 extends Activity implements View.OnClickListener, NetWorkServiceListener, PermissionManager.OnPermissionListener, OnBroadCastReceived {

    CommonBroadCastReceiver mPushReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setNotificationViews, which finds its views in this layout.
        setContentView(getLayoutResource());

        setNotificationViews();

        // This receiver is registered once in onCreate and unregistered in onDestroy.
        mPushReceiver = new CommonBroadCastReceiver(this, BaseActivity2.this);
        LocalBroadcastManager.getInstance(BaseActivity2.this).registerReceiver(mPushReceiver, new IntentFilter("push_message"));

    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(BaseActivity2.this).unregisterReceiver(mPushReceiver);
        super.onDestroy();
    }

    /**
     * Layout resource id passed to setContentView; the layout must contain both toolbar
     * notification views.
     */
    protected abstract int getLayoutResource();

    @Override
    public void onRequestFinished(String response) {

    }

    @Override
    public void onNetworkError(String error) {
        Utility.dismissProgressDialog();
        Utility.setToast(BaseActivity2.this, error);
    }

    @Override
    public void onRequestFailed(String error) {
        Utility.dismissProgressDialog();
        Utility.setToast(BaseActivity2.this, "An error occurred while processing your request");
    }

    @Override
    public void onRequestBy_UnAuthorised(String error) {
        Utility.dismissProgressDialog();
        Utility.setToast(BaseActivity2.this, "Unauthorized request");
    }

    @Override
    public void onURL_Invalid(String error) {
        Utility.dismissProgressDialog();
        Utility.setToast(BaseActivity2.this, error);
    }


    @Override
    public void onPermissionGranded() {

    }

    @Override
    public void onPermissionDenied() {

    }

    /**
     * Reads the stored unread count once, at creation: "0" hides the badge, and any other text is
     * shown as it is, so "3" shows 3. Nothing in this class refreshes it later.
     */
    void setNotificationViews() {


        FrameLayout frame_notification = findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);


        CustomTextView toolbar_notification_count = findViewById(R.id.toolbar_notification_count);
        // Hidden first, so the badge appears only when the check below finds a count other than
        // "0".
        toolbar_notification_count.setVisibility(View.INVISIBLE);

        String notificationCount = MySingleton.getInstance().getNotificationCount(this);

        if (notificationCount.equalsIgnoreCase("0")) {
            toolbar_notification_count.setVisibility(View.INVISIBLE);
        } else {
            toolbar_notification_count.setVisibility(View.VISIBLE);
            toolbar_notification_count.setText(notificationCount);
        }

    }

    @Override
    public void onClick(View v) {

        final int id = v.getId();

        switch (id) {


            case R.id.frame_notification:
                if (MySingleton.getInstance().isUserLoggedIn(this)) {
                    // The heading reaches NotificationListActivity through its static title field,
                    // set just before the activity starts, not through an intent extra.
                    NotificationListActivity.title = getString(R.string.notification_title);
                    Intent notificationIntent = new Intent(BaseActivity2.this, NotificationListActivity.class);
                    startActivity(notificationIntent);

                } else {
                    Toast.makeText(BaseActivity2.this, getResources().getString(R.string.please_login), Toast.LENGTH_LONG).show();

                }
                break;

        }
    }

    /**
     * Left empty here; any reaction to a broadcast message must come from a subclass override.
     */
    @Override
    public void broadcastHandler(String broadCastMsg) {

    }
}
