/*
 * Shows a two-column grid of sub-modules loaded from the server and routes taps on them to other
 * screens. onCreate sets up the toolbar and grid, then callGetWebListApi posts app_id and
 * function_id "16" on the shared thread pool. The reply arrives in onRequestFinished, which parses
 * it with Gson and sets a ConnectWebListAdapter with this activity as its item listener. The
 * toolbar title comes from the static title field, so a caller must set it before starting the
 * activity. The notification badge is refreshed in onResume and in broadcastHandler.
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
import com.garlenix.dto.SocialMedia.ConnectWebDto;
import com.garlenix.listener.OnItemClickListener;
import com.garlenix.seraniti.BaseAppCompatActivity;
import com.garlenix.seraniti.DocApp;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.service.HttpPostService;
import com.garlenix.widgets.CustomTextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class ConnectWebActivity extends BaseAppCompatActivity implements View.OnClickListener, OnItemClickListener<ConnectWebDto.sub_modules> {
    /**
     * Read only once, in onCreate, so it must be assigned before the activity starts; later
     * changes do not reach the toolbar. Being static, it keeps whatever value was assigned last.
     */
    public static String title;

    FrameLayout frame_notification;
    CustomTextView toolbar_notification_count;
    private FirebaseAnalytics mFirebaseAnalytics;

    private RecyclerView web_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_web);

        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(title);

        frame_notification = findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);
        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);
        ImageView topbar_btn_back = findViewById(R.id.iv_activity_back);
        topbar_btn_back.setOnClickListener(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        web_list = findViewById(R.id.web_list);
        // Two columns: items fill each row left to right before moving to the next row.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        web_list.setLayoutManager(manager);

        // The adapter is attached only when the reply arrives, so the grid stays empty until then.
        callGetWebListApi();
    }

    /**
     * The progress dialog shown here is dismissed in both branches of onRequestFinished's success
     * check. The POST itself runs on DocApp.threadPoolExecutor, off the main thread.
     */
    private void callGetWebListApi() {
        Utility.showProgressDialog(this, "");
        String url = "https://api.example/index.php/api/get_submodule_list";
        HashMap<String, String> hashMapAppRegisterDetails = new HashMap<>();

        try {
            hashMapAppRegisterDetails.put("app_id", DocAppGlobal.getInstance().getAppId());
            // The function_id sent is always "16". It is not the DocAppGlobal.getFunctionId()
            // value that is logged below.
            hashMapAppRegisterDetails.put("function_id", "16");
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
     * Expects a JSON object with a boolean "success" and a string "message". A missing key or text
     * that is not JSON throws, and the catch passes the raw reply to onRequestFailed. On success,
     * the whole object is mapped onto ConnectWebDto and its sub_modules become the grid's data.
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
                ConnectWebDto webList = gson.fromJson(obj.toString(), ConnectWebDto.class);

                ConnectWebListAdapter webListAdapter = new ConnectWebListAdapter(this, webList.getSub_modules(), this);
                web_list.setAdapter(webListAdapter);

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
     * Each tap is reported to Firebase Analytics with the item's function id and name before
     * routing. Id "24" opens WebLinksActivity and "23" opens SocialMediaActivity, and each gets
     * the item's name through its static title. These match the function_ids those screens send.
     * Any other id is reported but opens nothing.
     */
    @Override
    public void onItemClick(ConnectWebDto.sub_modules item) {
        Utility.reportToFirebaseAnalytics(mFirebaseAnalytics, item.getFunction_id(), item.getName());

        Intent intent;
        if (item.getFunction_id().equalsIgnoreCase("24")) {
            WebLinksActivity.title = item.getName();
            intent = new Intent(this, WebLinksActivity.class);
            startActivity(intent);
        } else if (item.getFunction_id().equalsIgnoreCase("23")) {
            SocialMediaActivity.title = item.getName();
            intent = new Intent(this, SocialMediaActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Shows the message, writes the stored count into the badge text, then asks CallDataApi for
     * all reminders. Unlike onResume, it leaves the badge's visibility unchanged.
     */
    @Override
    public void broadcastHandler(String message) {
        Utility.showAlert(this, message);
        CallDataApi callDataApi = new CallDataApi(this);
        toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(this));

        callDataApi.getAllRemindersApi();
    }

    /**
     * The stored count is a string. A null count hides the badge. Otherwise the count is parsed as
     * an int, so it must be numeric.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (MySingleton.getInstance().getNotificationCount(this) != null) {
            int notifCount = Integer.parseInt(MySingleton.getInstance().getNotificationCount(this));
            // This if has no braces, so the inner if/else is its whole body and the else below
            // belongs to the null check. A logged-in user with count 0 gets a hidden badge, and
            // "3" shows it with text 3. A logged-out user keeps the current visibility.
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
