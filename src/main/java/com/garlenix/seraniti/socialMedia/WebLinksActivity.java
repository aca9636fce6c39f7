/*
 * Shows a one-column list of web links loaded from the server and opens a tapped link in
 * WebViewActivity. onCreate sets up the toolbar and list, then callGetWebLinksApi posts app_id and
 * function_id "24" on the shared thread pool. onRequestFinished parses the reply's result array
 * and sets a WebLinksListAdapter with this activity as its click listener, and onItemClick
 * receives the link string. The title comes from the static title field, and the notification
 * badge is refreshed in onResume and broadcastHandler.
 */
package com.garlenix.seraniti.socialMedia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlenix.DocAppGlobal;
import com.garlenix.common.CallDataApi;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.dto.SocialMedia.WebLinksDto;
import com.garlenix.listener.OnItemClickListener;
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

public class WebLinksActivity extends BaseAppCompatActivity implements View.OnClickListener, OnItemClickListener<String> {
    /**
     * Read only in onCreate, so it must be set before the activity starts. ConnectWebActivity sets
     * it to the tapped item's name.
     */
    public static String title;

    FrameLayout frame_notification;
    CustomTextView toolbar_notification_count;

    private RecyclerView weblinks_list;
    private WebLinksListAdapter mWebLinksListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_links);

        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(title);

        frame_notification = findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);
        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);
        ImageView topbar_btn_back = findViewById(R.id.iv_activity_back);
        topbar_btn_back.setOnClickListener(this);

        weblinks_list = findViewById(R.id.weblinks_list);
        // A grid with a span of 1 lays items out as a single-column list.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        weblinks_list.setLayoutManager(manager);

        callGetWebLinksApi();
    }

    /**
     * The progress dialog is dismissed in both branches of onRequestFinished. The request runs on
     * DocApp.threadPoolExecutor.
     */
    private void callGetWebLinksApi() {
        Utility.showProgressDialog(this, "");
        String url = "https://api.example/index.php/api/get_module_data";
        HashMap<String, String> hashMapAppRegisterDetails = new HashMap<>();

        try {
            hashMapAppRegisterDetails.put("app_id", DocAppGlobal.getInstance().getAppId());
            // The function_id is always "24", the same id ConnectWebActivity routes to this
            // screen.
            hashMapAppRegisterDetails.put("function_id", "24");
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
     * The notification frame opens the notification list for a logged-in user and the login screen
     * otherwise. The back icon closes this screen.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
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
            default:
                break;
        }
    }

    /**
     * Needs a JSON object with a boolean "success" and a string "message". A missing key or text
     * that is not JSON sends the raw reply to onRequestFailed. On success, WebLinksDto's result
     * array is handed to a new adapter, which replaces any adapter set before.
     */
    @Override
    public void onRequestFinished(String status) {
        try {
            JSONObject obj = new JSONObject(status);
            boolean success = obj.getBoolean("success");
            String message = obj.getString("message");

            if (success) {
                Gson gson = new Gson();
                WebLinksDto webLinksDto = gson.fromJson(obj.toString(), WebLinksDto.class);
                WebLinksDto.Result[] mWebLinksListData = webLinksDto.getResult();

                mWebLinksListAdapter =
                        new WebLinksListAdapter(this, mWebLinksListData);
                weblinks_list.setAdapter(mWebLinksListAdapter);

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
     * Uses the same "Title" and "URL" extras as the social rows and video list, with the web-links
     * title.
     */
    @Override
    public void onItemClick(String link) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("Title", getResources().getString(R.string.title_web_links));
        intent.putExtra("URL", link);
        startActivity(intent);
    }

    /**
     * Shows the message, writes the stored count into the badge text without changing its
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
     * A null count hides the badge. A non-null count must parse as an int.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (MySingleton.getInstance().getNotificationCount(this) != null) {
            int notifCount = Integer.parseInt(MySingleton.getInstance().getNotificationCount(this));
            // This if has no braces, so the inner if/else is its whole body and the else below
            // belongs to the null check. For a logged-in user, 0 hides the badge and "5" shows it
            // with text 5. A logged-out user keeps the current visibility.
            if (MySingleton.getInstance().isUserLoggedIn(this))
                if (notifCount == 0) {
                    toolbar_notification_count.setVisibility(View.INVISIBLE);
                } else {
                    toolbar_notification_count.setVisibility(View.VISIBLE);
                    toolbar_notification_count.setText("" + notifCount);
                }
        } else {
            toolbar_notification_count.setVisibility(View.INVISIBLE);
        }
    }
}
