/*
 * Lets the user send a contact request with name, email, phone and a comment. Tapping submit
 * checks the network, then posts those fields with the app id and the device's ANDROID_ID to the
 * request endpoint. onRequestFinished parses the reply and shows the server's message: a cancel
 * alert on success, otherwise an error alert, or a logout for two session-ending messages. The
 * toolbar holds a back arrow and a notification badge that onResume refreshes. A banner ad is
 * attached to the container in onResume and dismissed in onPause.
 */
package com.garlenix.seraniti.contact;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlenix.DocAppGlobal;
import com.garlenix.common.CallDataApi;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.seraniti.BaseAppCompatActivity;
import com.garlenix.seraniti.DocApp;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.service.HttpPostService;
import com.garlenix.widgets.CustomEditText;
import com.garlenix.widgets.CustomTextView;

import java.util.HashMap;

import org.json.JSONObject;

public class RequestActivity extends BaseAppCompatActivity implements View.OnClickListener{
    private ImageView topbar_btn_back;
    /**
     * Read exactly as typed, with no trimming, when callRequestApi builds the request.
     */
    private CustomEditText textViewName,textViewEmail,textViewPhone,textViewComment;
    /**
     * Passed to the base class in onResume as the layout that hosts the banner ad.
     */
    private CoordinatorLayout container;

    FrameLayout frame_notification;
    CustomTextView toolbar_notification_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_request);
        initView();
    }

    /**
     * Binds the views and registers this activity as click listener for the notification frame,
     * back arrow and submit button, which onClick tells apart by view id.
     */
    private void initView() {
        container=findViewById(R.id.container);

        frame_notification = findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);
        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);

        TextView mTitle=findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.title_request);

        topbar_btn_back=findViewById(R.id.iv_activity_back);
        topbar_btn_back.setOnClickListener(this);

        textViewName=findViewById(R.id.et_name);
        textViewEmail=findViewById(R.id.et_email);
        textViewPhone=findViewById(R.id.et_phone);
        textViewComment =findViewById(R.id.et_comments);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Without a network, submit only shows a toast and sends nothing.
                if(Utility.isNetworkOnline(this)){
                    if(validateFields()){
                        callRequestApi();
                    }
                }else {

                    Toast.makeText(RequestActivity.this,R.string.NETWORK_ERROR_MSG,Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.frame_notification:

                if (MySingleton.getInstance().isUserLoggedIn(RequestActivity.this)) {
                    NotificationListActivity.title = getString(R.string.notification_title);
                    Intent notificationIntent = new Intent(RequestActivity.this, NotificationListActivity.class);
                    startActivity(notificationIntent);
                } else {
                    Intent notificationIntent = new Intent(RequestActivity.this, LoginActivity.class);
                    startActivity(notificationIntent);
                }
                break;
                case R.id.iv_activity_back:
                finish();
                break;
        }
    }

    /**
     * The progress dialog shown first stays up until onRequestFinished dismisses it. device_token
     * carries Settings.Secure.ANDROID_ID for this device.
     */
    private void callRequestApi() {

        Utility.showProgressDialog(RequestActivity.this, "");
        String url = "https://hms.example/index.php/api/request";
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        HashMap<String, String> hashMapRequestDetails = new HashMap<String, String>();

        try {
            hashMapRequestDetails.put("app_id", DocAppGlobal.getInstance().getAppId());
            hashMapRequestDetails.put("name", textViewName.getText().toString());
            hashMapRequestDetails.put("email", textViewEmail.getText().toString());
            hashMapRequestDetails.put("phone", textViewPhone.getText().toString());
            hashMapRequestDetails.put("comment", textViewComment.getText().toString());

            hashMapRequestDetails.put("device_token", deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("URL in class:", url);
        HttpPostService postService = new HttpPostService("", RequestActivity.this, url, getApplicationContext(), hashMapRequestDetails);
        // The post runs on the shared thread pool, so this method returns before any reply
        // arrives.
        DocApp.threadPoolExecutor.execute(postService);
    }

    private boolean validateFields() {
        boolean validate=true;
        return  validate;
    }

    @Override
    public void onRequestFinished(String status) {

        Log.e("RESPONSE :", status);
        // Strips a leading literal "null" so JSONObject can parse the reply, e.g.
        // "null{\"success\":false,...}" becomes "{\"success\":false,...}".
        if (status.startsWith("null")) {
            status = status.substring(4);
        }
        try {

            JSONObject obj = new JSONObject(status);
            // A reply that lacks success or message throws here and goes to onRequestFailed
            // through the catch below. So does a reply that is still not JSON after the strip.
            boolean success = obj.getBoolean("success");
            String message = obj.getString("message");
            if (success) {
                Utility.dismissProgressDialog();
                // On success the server's own message is shown through showCancelAlert, not the
                // plain alert used for errors.
                Utility.showCancelAlert(this,message);

            } else {
                Utility.dismissProgressDialog();
                // Two server messages, matched case-insensitively against string resources, end
                // the session and log the user out. Any other failure message is shown in an
                // alert.
                if (message.equalsIgnoreCase(getString(R.string.user_no_longer_available)) || message.equalsIgnoreCase(getString(R.string.user_logged_in_other_device))) {
                    Utility.makeLogout(RequestActivity.this, message);
                } else {
                    Utility.showAlert(RequestActivity.this, message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            onRequestFailed(status);
        }
    }

    @Override
    public void broadcastHandler(String message) {
        Utility.showAlert(RequestActivity.this, message);
        CallDataApi callDataApi = new CallDataApi(RequestActivity.this);
        toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(RequestActivity.this));
        callDataApi.getAllRemindersApi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        int notifCount;
        if(MySingleton.getInstance().getNotificationCount(RequestActivity.this)!=null){
            notifCount = Integer.parseInt(MySingleton.getInstance().getNotificationCount(RequestActivity.this));
            if (!(MySingleton.getInstance().isUserLoggedIn(RequestActivity.this))) {
            } else {
                if (notifCount == 0) {
                    toolbar_notification_count.setVisibility(View.INVISIBLE);
                } else {
                    toolbar_notification_count.setVisibility(View.VISIBLE);
                    toolbar_notification_count.setText("" + notifCount);
                }
            }
        }else{
            toolbar_notification_count.setVisibility(View.INVISIBLE);
        }

        super.setContainerLayout(container);
        super.showBannerAd();

    }

    @Override
    protected void onPause() {
        super.onPause();
        super.dismissBannerAd();

    }
}
