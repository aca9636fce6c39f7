/*
 * Shows four fixed social rows (Facebook, Twitter, LinkedIn, YouTube) whose targets all come from
 * one server reply. onCreate wires the rows and toolbar, and callSocialMediaListApi posts app_id
 * and function_id "23" on the shared thread pool. onRequestFinished stores the parsed
 * SocialMediaDto in a field, and onClick reads that field. The three link rows open
 * WebViewActivity with a URL. The YouTube row hands its video array to YoutubeVideosListActivity
 * through a static field. A banner ad is shown in onResume and dismissed in onPause.
 */
package com.garlenix.seraniti.socialMedia;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlenix.DocAppGlobal;
import com.garlenix.common.CallDataApi;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.dto.SocialMedia.SocialMediaDto;
import com.garlenix.seraniti.BaseAppCompatActivity;
import com.garlenix.seraniti.DocApp;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.service.HttpPostService;
import com.garlenix.widgets.CustomTextView;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class SocialMediaActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Read only in onCreate, so it must be set before the activity starts. ConnectWebActivity sets
     * it to the tapped item's name.
     */
    public static String title;
    /**
     * Handed to the base class on every onResume, before showBannerAd is called.
     */
    private CoordinatorLayout container;
    ImageView topbar_btn_back;
    FrameLayout frame_notification;
    CustomTextView toolbar_notification_count;

    /**
     * Assigned only by a successful reply in onRequestFinished. All four social rows read their
     * targets from it, so until then a tap on them does nothing.
     */
    private SocialMediaDto socialMediaDto;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_media);
        container = findViewById(R.id.container);

        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(title);

        frame_notification = findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);
        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);

        topbar_btn_back = findViewById(R.id.iv_activity_back);
        topbar_btn_back.setOnClickListener(this);

        // Each row uses this activity as its listener, and onClick tells the rows apart by view
        // id.
        findViewById(R.id.rl_facebook).setOnClickListener(this);
        findViewById(R.id.rl_twitter).setOnClickListener(this);
        findViewById(R.id.rl_linkedin).setOnClickListener(this);
        findViewById(R.id.rl_youtube).setOnClickListener(this);

        callSocialMediaListApi();
    }

    /**
     * Shows a progress dialog that onRequestFinished dismisses on both branches of the success
     * flag. The POST runs on DocApp.threadPoolExecutor.
     */
    private void callSocialMediaListApi() {
        Utility.showProgressDialog(this, "");
        String url = "https://api.example/index.php/api/get_module_data";
        HashMap<String, String> hashMapAppRegisterDetails = new HashMap<>();

        try {
            hashMapAppRegisterDetails.put("app_id", DocAppGlobal.getInstance().getAppId());
            // The function_id is always "23", the same id ConnectWebActivity routes to this
            // screen.
            hashMapAppRegisterDetails.put("function_id", "23");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("URL in class:", url);
        Log.e("URL in class:", DocAppGlobal.getInstance().getAppId());
        Log.e("URL in class:", DocAppGlobal.getInstance().getFunctionId());

        HttpPostService postService = new HttpPostService("", this, url, getApplicationContext(), hashMapAppRegisterDetails);
        DocApp.threadPoolExecutor.execute(postService);
    }

    /**
     * Notification and back behave as on the other screens of this package. Each social row first
     * checks that a reply has been stored.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){

            case R.id.frame_notification:
                if (MySingleton.getInstance().isUserLoggedIn(this)) {
                    NotificationListActivity.title = getString(R.string.notification_title);
                    intent = new Intent(this, NotificationListActivity.class);
                    startActivity(intent);
                } else{
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);

                }
                break;
            case R.id.iv_activity_back:
                finish();
                break;
            // The three link rows differ only in which result getter supplies the "URL" extra. All
            // three use the web-links title.
            case R.id.rl_facebook:
                if (socialMediaDto == null) break;
                intent = new Intent(this,WebViewActivity.class);
                intent.putExtra("Title",getResources().getString(R.string.title_web_links));
                intent.putExtra("URL",socialMediaDto.getResult().getFacebook());
                startActivity(intent);
                break;
            case R.id.rl_linkedin:
                if (socialMediaDto == null) break;
                intent = new Intent(this,WebViewActivity.class);
                intent.putExtra("Title",getResources().getString(R.string.title_web_links));
                intent.putExtra("URL",socialMediaDto.getResult().getLinkedin());
                startActivity(intent);
                break;
            case R.id.rl_twitter:
                if (socialMediaDto == null) break;
                intent = new Intent(this,WebViewActivity.class);
                intent.putExtra("Title",getResources().getString(R.string.title_web_links));
                intent.putExtra("URL",socialMediaDto.getResult().getTwitter());
                startActivity(intent);
                break;
            case R.id.rl_youtube:
                if (socialMediaDto == null) break;
                // The array is passed through a static field instead of the intent, so it has to
                // be assigned before startActivity.
                YoutubeVideosListActivity.videosList = socialMediaDto.getResult().getYouTube();
                intent = new Intent(this,YoutubeVideosListActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * On success, only the field is filled and no view changes. The rows look the same afterwards
     * and simply start reacting to taps. A missing "success" or "message" key, or text that is not
     * JSON, sends the raw reply to onRequestFailed.
     */
    @Override
    public void onRequestFinished(String status) {
        Log.e("RESPONSE :", status);
        try {
            JSONObject obj = new JSONObject(status);
            boolean success = obj.getBoolean("success");
            String message = obj.getString("message");

            if (success) {
                Gson gson = new Gson();
                socialMediaDto = gson.fromJson(obj.toString(), SocialMediaDto.class);

                Utility.dismissProgressDialog();
            } else {
                Utility.dismissProgressDialog();
                // A message equal, ignoring case, to either of these two string resources calls
                // makeLogout instead of showing an alert.
                if (message.equalsIgnoreCase(getString(R.string.user_no_longer_available)) || message.equalsIgnoreCase(getString(R.string.user_logged_in_other_device))) {
                    Utility.makeLogout(this,message);
                } else {
                    Utility.showAlert(this, message);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            onRequestFailed(status);
        }
    }

    /**
     * Shows the message, copies the stored count into the badge text without changing its
     * visibility, then asks CallDataApi for all reminders.
     */
    @Override
    public void broadcastHandler(String message) {
        Utility.showAlert(this, message);
        CallDataApi callDataApi = new CallDataApi(this);
        toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(this));

        callDataApi.getAllRemindersApi();
    }

    /**
     * A null count hides the badge. A non-null count must parse as an int, and it changes the
     * badge only for a logged-in user: 0 hides it and any other value shows it. The container is
     * handed over and the banner ad shown on every resume, not only the first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (MySingleton.getInstance().getNotificationCount(this) != null) {
            int notifCount = Integer.parseInt(MySingleton.getInstance().getNotificationCount(this));
            if (MySingleton.getInstance().isUserLoggedIn(this)) {
                if (notifCount == 0) {
                    toolbar_notification_count.setVisibility(View.INVISIBLE);
                } else {
                    toolbar_notification_count.setVisibility(View.VISIBLE);
                    toolbar_notification_count.setText("" + notifCount);
                }
            }
        } else {
            toolbar_notification_count.setVisibility(View.INVISIBLE);
        }
        super.setContainerLayout(container);
        super.showBannerAd();
    }

    /**
     * Pairs with showBannerAd in onResume, so the ad is dismissed whenever the screen leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        super.dismissBannerAd();
    }
}
