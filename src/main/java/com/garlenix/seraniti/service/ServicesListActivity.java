/*
 * Fetches the top-level service categories and shows them in a two-column grid. onCreate sets up
 * the toolbar and grid, then posts the request on DocApp's thread pool behind a progress dialog;
 * onRequestFinished parses the JSON reply with Gson into ServicesDto and installs a
 * ServiceListAdapter, or shows the server message in place of the grid. A category tap is reported
 * to Firebase Analytics and opens ServicesSubListActivity with that category's content items and
 * title. The static title must be set by the caller before this screen starts.
 */
package com.garlenix.seraniti.service;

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
import com.garlenix.dto.ServicesDto;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class ServicesListActivity extends BaseAppCompatActivity implements View.OnClickListener, OnItemClickListener<ServicesDto.Result> {

    private RecyclerView service_list;
    private CustomTextView nodata;
    FrameLayout frame_notification;
    CustomTextView toolbar_notification_count;
    /**
     * Static and read once in onCreate, so a caller sets it before starting the activity; it keeps
     * the last value assigned.
     */
    public static String title;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services);

        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(title);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        frame_notification = findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);
        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);
        ImageView topbar_btn_back = findViewById( R.id.iv_activity_back );
        topbar_btn_back.setOnClickListener(this);

        nodata = findViewById(R.id.ctv_nodata);
        service_list = findViewById(R.id.service_list);
        // Two columns, so categories fill the grid left to right and then down.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        service_list.setLayoutManager(manager);
        callGetServiceListAPI();
    }

    private void callGetServiceListAPI() {
        // Dismissed in both the success and the failure branch of onRequestFinished.
        Utility.showProgressDialog(ServicesListActivity.this, "");
        String url = "http://api.clinic.example/index.php/api/get_module_data";
        HashMap<String, String> hashMapAppRegisterDetails = new HashMap<>();
        try {
            hashMapAppRegisterDetails.put("app_id", DocAppGlobal.getInstance().getAppId());
            // The app id and a fixed function id are the only POST parameters; the fixed value is
            // sent as given.
            hashMapAppRegisterDetails.put("function_id", "13");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("URL in class:", url);
        Log.e("URL in class:", DocAppGlobal.getInstance().getAppId());
        Log.e("URL in class:", DocAppGlobal.getInstance().getFunctionId());
        // The request runs on the shared pool rather than the main thread; the empty first
        // argument is passed as it stands.
        HttpPostService postService = new HttpPostService("", this, url, getApplicationContext(), hashMapAppRegisterDetails);
        DocApp.threadPoolExecutor.execute(postService);
    }

    @Override
    public void onRequestFinished(String reponseBody) {
        Log.e("RESPONSE :",reponseBody);
        try {
            // The reply must be a JSON object with a boolean "success" and a string "message"; a
            // missing key or malformed body throws and goes to onRequestFailed below.
            JSONObject obj = new JSONObject(reponseBody);
            boolean success = obj.getBoolean("success");
            String message = obj.getString("message");
            if (success) {
                Gson gson = new Gson();
                // Gson maps the same object into ServicesDto, and its result array becomes the
                // grid's backing list.
                ServicesDto servicesDto = gson.fromJson(obj.toString(), ServicesDto.class);
                ServicesDto.Result[] serviceList = servicesDto.getResult();
                // Arrays.asList only wraps the array; the new ArrayList gives the adapter its own
                // resizable list.
                ArrayList<ServicesDto.Result> itemList = new ArrayList<ServicesDto.Result>(Arrays.asList(serviceList));
                ServiceListAdapter serviceListAdapter = new ServiceListAdapter(this, itemList, this);
                service_list.setAdapter(serviceListAdapter);
                Utility.dismissProgressDialog();

            } else{
                Utility.dismissProgressDialog();
                // Either of the two session messages (matched ignoring case) logs the user out
                // instead of showing an alert.
                if(message.equalsIgnoreCase(getString(R.string.user_no_longer_available)) || message.equalsIgnoreCase(getString(R.string.user_logged_in_other_device))){
                    Utility.makeLogout(ServicesListActivity.this,message);
                }else{
                    Utility.showAlert(ServicesListActivity.this,message);
                }
                // On failure the grid is hidden and the server message takes its place in the
                // nodata view.
                service_list.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
                nodata.setText(message);

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Every exception in parsing or binding, from JSON or Gson alike, ends here with the
            // raw body.
            onRequestFailed(reponseBody);
        }
    }

    @Override
    public void onItemClick(ServicesDto.Result item) {
        // The category title is passed as both analytics values.
        Utility.reportToFirebaseAnalytics(mFirebaseAnalytics, item.getTitle(), item.getTitle());
        // Copied into an ArrayList because Bundle.putSerializable needs a Serializable, which
        // ArrayList is and a plain array of Content may not be.
        ArrayList<ServicesDto.Result.Content> itemList = new ArrayList<ServicesDto.Result.Content>(Arrays.asList(item.getContent()));
        Intent intent = new Intent(ServicesListActivity.this, ServicesSubListActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("list", itemList);
        // Extras contract read by ServicesSubListActivity: bundle "serviceItem" with the list
        // under "list", plus "title".
        intent.putExtra("serviceItem", args);
        intent.putExtra("title", item.getTitle());
        startActivity(intent);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frame_notification:
                if (MySingleton.getInstance().isUserLoggedIn(ServicesListActivity.this)) {
                    // NotificationListActivity also takes its title through a static field, set
                    // just before launch.
                    NotificationListActivity.title = getString(R.string.notification_title);
                    Intent notificationIntent = new Intent(ServicesListActivity.this, NotificationListActivity.class);
                    startActivity(notificationIntent);
                } else {
                    Intent notificationIntent = new Intent(ServicesListActivity.this, LoginActivity.class);
                    startActivity(notificationIntent);
                }
                break;

            case R.id.iv_activity_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void broadcastHandler(String message) {
        Utility.showAlert(this, message);
        CallDataApi callDataApi = new CallDataApi(ServicesListActivity.this);
        toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(ServicesListActivity.this));
        callDataApi.getAllRemindersApi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same badge rule as the other screens: a null count hides it, 0 hides it, and any other
        // number is shown when logged in; logged out with a count leaves visibility unchanged.
        if (MySingleton.getInstance().getNotificationCount(ServicesListActivity.this) != null) {
            int notifCount = Integer.parseInt(MySingleton.getInstance().getNotificationCount(ServicesListActivity.this));
            if (MySingleton.getInstance().isUserLoggedIn(ServicesListActivity.this)) {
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
    }

}
