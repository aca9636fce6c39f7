/*
 * Fetches the logged-in patient's results from the server and lists them in a single-column grid.
 * onCreate builds the views and posts the app id, patient id and auth token through an
 * HttpPostService run on DocApp's thread pool, with a progress dialog showing. The reply comes
 * back through onRequestFinished, which parses the JSON, maps the "results" array to ResultsDto
 * objects with Gson and hands them to the adapter, or shows the server message. Two session-ending
 * messages log the user out instead. The toolbar bell works as on the other screens.
 */
package com.garlenix.seraniti.result;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.garlenix.dto.Result.ResultsDto;
import com.garlenix.seraniti.BaseAppCompatActivity;
import com.garlenix.seraniti.DocApp;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.service.HttpPostService;
import com.garlenix.widgets.CustomTextView;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerViewResults;
    /**
     * Static, so a caller sets it before starting this activity; onCreate copies it into the
     * toolbar title.
     */
    public static String title;
    CustomTextView toolbar_notification_count;
    FrameLayout frame_notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(title);
        ImageView topbar_btn_back = findViewById(R.id.iv_activity_back);
        topbar_btn_back.setOnClickListener(this);
        initView();
        // The request runs once per creation; returning to the screen through onResume does not
        // fetch again.
        callGetResultsApi();
    }

    private void initView() {
        frame_notification = findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);
        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);
        recyclerViewResults = findViewById(R.id.rv_results);
        // A grid with one column lays the results out as a vertical list.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        recyclerViewResults.setLayoutManager(manager);
    }

    /**
     * Method to call Results api
     */
    private void callGetResultsApi() {
        // Dismissed in onRequestFinished on both the success and failure branches.
        Utility.showProgressDialog(this, "");
        String url = "https://api.example/index.php/api/results";
        HashMap<String, String> hashMapAppRegisterDetails = new HashMap<>();
        // If reading the user fails, the exception is printed and the request is still sent with
        // whichever values were put before it.
        try {
            hashMapAppRegisterDetails.put("app_id", DocAppGlobal.getInstance().getAppId());
            hashMapAppRegisterDetails.put("patient_id", MySingleton.getInstance().getUser(this).getSubscriber_id());
            hashMapAppRegisterDetails.put("auth_token", MySingleton.getInstance().getUser(this).getAuth_token());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("URL in class:", url);
        // Only the parameter names are logged so the auth token stays out of the log
        Log.e("param in class:", "" + hashMapAppRegisterDetails.keySet());
        HttpPostService postService = new HttpPostService("", this, url, getApplicationContext(), hashMapAppRegisterDetails);
        // Runs off the UI thread; the reply arrives in onRequestFinished.
        DocApp.threadPoolExecutor.execute(postService);
    }

    @Override
    public void onClick(View v) {
        Intent notificationIntent;
        switch (v.getId()) {
            case R.id.frame_notification:
                if (MySingleton.getInstance().isUserLoggedIn(this)) {
                    NotificationListActivity.title = getString(R.string.notification_title);
                    notificationIntent = new Intent(this, NotificationListActivity.class);
                    startActivity(notificationIntent);
                } else {
                    notificationIntent = new Intent(this, LoginActivity.class);
                    startActivity(notificationIntent);
                }
                break;
            case R.id.iv_activity_back:
                finish();
                break;
        }
    }

    //------HTTP callback method start here-----//
    @Override
    public void onRequestFinished(String result) {
        Log.e("RESPONSE :", result);
        try {
            JSONObject obj = new JSONObject(result);
            // getBoolean and getString throw when a key is missing, which sends the reply through
            // the catch to onRequestFailed.
            boolean success = obj.getBoolean("success");
            String message = obj.getString("message");
            if (success) {
                // The "results" value is read as a string and parsed again, then Gson maps each
                // element to a ResultsDto.
                JSONArray resultsArray = new JSONArray(obj.getString("results"));
                Gson gson = new Gson();
                ResultsDto resultsDto[] = gson.fromJson(resultsArray.toString(), ResultsDto[].class);
                if (resultsDto != null) {
                    // An empty array shows the server message as a toast instead of a list.
                    if (resultsDto.length > 0) {
                        setResultsList(resultsDto);
                    } else {
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    }
                }
                Utility.dismissProgressDialog();
            } else {
                Utility.dismissProgressDialog();
                // Either of these messages ends the session, so Utility.makeLogout is used instead
                // of a plain alert; the comparison ignores case.
                if (message.equalsIgnoreCase(getString(R.string.user_no_longer_available)) || message.equalsIgnoreCase(getString(R.string.user_logged_in_other_device))) {
                    Utility.makeLogout(this, message);
                } else {
                    Utility.showAlert(this, message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse error, including a reply that is not JSON, is handled as a failed request.
            onRequestFailed(result);
        }
    }

    //------HTTP Callback method end here------//
    private void setResultsList(ResultsDto[] resultsDto) {
        // Replaces any earlier adapter with one built from the new array.
        ResultsListAdapter resultsListAdapter = new ResultsListAdapter(this, this, resultsDto);
        recyclerViewResults.setAdapter(resultsListAdapter);
    }


    @Override
    public void broadcastHandler(String msg) {
        // Shows the broadcast message, refreshes the bell count, then asks CallDataApi to fetch
        // all reminders again.
        Utility.showAlert(this, msg);
        CallDataApi callDataApi = new CallDataApi(this);
        toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(this));
        callDataApi.getAllRemindersApi();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The count is stored as a string and parsed here; the badge changes only for logged-in
        // users, and a zero count hides it while keeping its space.
        int notifCount = Integer.parseInt(MySingleton.getInstance().getNotificationCount(this));
        if (MySingleton.getInstance().isUserLoggedIn(this)) {
            if (notifCount == 0) {
                toolbar_notification_count.setVisibility(View.INVISIBLE);
            } else {
                toolbar_notification_count.setVisibility(View.VISIBLE);
                toolbar_notification_count.setText(notifCount + "");
            }
        }
    }
}
