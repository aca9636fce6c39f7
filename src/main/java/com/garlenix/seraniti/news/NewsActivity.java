/*
 * Shows a two-column grid of sub-modules fetched from the server and opens the screen that matches
 * each tapped tile. onCreate sets up the toolbar and grid, then callGetNewsListAPI posts app_id
 * and function_id on DocApp's shared thread pool while a progress dialog is up. onRequestFinished
 * either fills the grid through NewsListAdapter or swaps the grid for the server's message. Taps
 * come back through onItemClick, which reports them to Firebase Analytics and starts an activity
 * chosen by the tile's function_id. onResume refreshes the notification badge and shows the banner
 * ad, and onPause removes the ad.
 */
package com.garlenix.seraniti.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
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
import com.garlenix.dto.NewsDto;
import com.garlenix.listener.OnItemClickListener;
import com.garlenix.seraniti.BaseAppCompatActivity;
import com.garlenix.seraniti.DocApp;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.seraniti.patientEducation.PatientEducationListActivity;
import com.garlenix.service.HttpPostService;
import com.garlenix.widgets.CustomTextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class NewsActivity extends BaseAppCompatActivity implements View.OnClickListener,
    OnItemClickListener<NewsDto.sub_modules> {

  /**
   * Static and shared by every instance; onCreate copies it into the toolbar, so a caller has to
   * set it before starting this activity or the toolbar shows whatever was left from earlier.
   */
  public static String title;
  private CoordinatorLayout container;
  private CustomTextView nodata;
  private RecyclerView service_list;
  FrameLayout frame_notification;
  CustomTextView toolbar_notification_count;

  private FirebaseAnalytics mFirebaseAnalytics;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_services);

    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    TextView mTitle = findViewById(R.id.toolbar_title);
    mTitle.setText(title);

    frame_notification = findViewById(R.id.frame_notification);
    frame_notification.setOnClickListener(this);
    toolbar_notification_count = findViewById(R.id.toolbar_notification_count);

    nodata = findViewById(R.id.ctv_nodata);
    container = findViewById(R.id.container);
    ImageView topbar_btn_back = findViewById(R.id.iv_activity_back);
    topbar_btn_back.setOnClickListener(this);

    service_list = findViewById(R.id.service_list);
    // Two tiles per row; NewsListAdapter puts each word of a name on its own line so labels fit
    // the narrow columns.
    GridLayoutManager manager = new GridLayoutManager(this, 2);
    service_list.setLayoutManager(manager);
    // The grid has no adapter until onRequestFinished sets one, so it stays blank while the
    // request is running.
    callGetNewsListAPI();
  }

  private void callGetNewsListAPI() {
    Utility.showProgressDialog(this, "");
    String url = "https://clinic-api.example/index.php/api/get_submodule_list";
    HashMap<String, String> hashMapAppRegisterDetails = new HashMap<>();
    try {
      // If reading the app id throws, neither key goes into the map, and the post still goes out
      // with an empty parameter map.
      hashMapAppRegisterDetails.put("app_id", DocAppGlobal.getInstance().getAppId());
      hashMapAppRegisterDetails.put("function_id", "26");
    } catch (Exception e) {
      e.printStackTrace();
    }
    HttpPostService postService = new HttpPostService("", this, url, getApplicationContext(),
        hashMapAppRegisterDetails);
    // The post runs on the shared executor rather than the UI thread; this activity is handed to
    // the service together with the parameter map.
    DocApp.threadPoolExecutor.execute(postService);
  }

  /**
   * Expects a JSON object with a boolean "success" and a string "message". A missing key throws,
   * and the grid stays as it was; the failure path closes the progress dialog and tells the user.
   */
  @Override public void onRequestFinished(String mResponse) {
    Log.e("RESPONSE :", mResponse);
    try {

      JSONObject obj = new JSONObject(mResponse);
      boolean success = obj.getBoolean("success");
      String message = obj.getString("message");

      if (success) {
        Gson gson = new Gson();
        // The response is parsed a second time, this time with Gson into NewsDto, and its
        // sub_modules list reference goes straight to the adapter.
        NewsDto newsList = gson.fromJson(obj.toString(), NewsDto.class);

        NewsListAdapter newsListAdapter =
            new NewsListAdapter(this, newsList.getSub_modules(), this);

        service_list.setAdapter(newsListAdapter);

        // The dialog is dismissed on both branches; any exception, including a missing "success"
        // key, goes to onRequestFailed instead.
        Utility.dismissProgressDialog();
      } else {
        Utility.dismissProgressDialog();
        // The two session messages are compared case-insensitively with string resources and lead
        // to a logout instead of an alert.
        if (message.equalsIgnoreCase(getString(R.string.user_no_longer_available))
            || message.equalsIgnoreCase(getString(R.string.user_logged_in_other_device))) {
          Utility.makeLogout(this, message);
        } else {
          Utility.showAlert(this, message);
        }
        // After any unsuccessful response the grid is hidden and the server message takes its
        // place.
        service_list.setVisibility(View.GONE);
        nodata.setVisibility(View.VISIBLE);
        nodata.setText(message);
      }
    } catch (Exception e) {
      e.printStackTrace();
      onRequestFailed(mResponse);
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.frame_notification:
        // A logged-out user is sent to the login screen instead of the notification list.
        if (MySingleton.getInstance().isUserLoggedIn(this)) {
          // NotificationListActivity takes its title from a static field, so the field must be set
          // before the activity starts.
          NotificationListActivity.title = getString(R.string.notification_title);
          Intent notificationIntent = new Intent(this, NotificationListActivity.class);
          startActivity(notificationIntent);
        } else {
          Intent notificationIntent = new Intent(this, LoginActivity.class);
          startActivity(notificationIntent);
        }
        break;
      case R.id.iv_activity_back:
        finish();
        break;
    }
  }

  @Override public void onItemClick(NewsDto.sub_modules objectItem) {

    // Every tap is reported first, including taps on ids that open nothing.
    Utility.reportToFirebaseAnalytics(mFirebaseAnalytics, objectItem.getFunction_id(), objectItem.getName());
    // Only "15", "27" and "28" lead anywhere. "15" and "28" open the same list screen, which is
    // told apart by the function_id extra, while "27" passes only a title.
    switch (objectItem.getFunction_id()) {
      case "15":
           Intent intent = new Intent(NewsActivity.this, PatientEducationListActivity.class);
           intent.putExtra("function_id", "15");
           intent.putExtra("title", objectItem.getName());
           startActivity(intent);
        break;
      case "27":
        Intent testimonial = new Intent(NewsActivity.this, TestimonialsActivity.class);
        testimonial.putExtra("title", objectItem.getName());
        startActivity(testimonial);
        break;
      case "28":
        Intent news = new Intent(NewsActivity.this, PatientEducationListActivity.class);
        news.putExtra("title", objectItem.getName());
        news.putExtra("function_id", "28");
        startActivity(news);
        break;

    }

  }

  /**
   * Shows the broadcast message, writes the stored count into the badge without changing its
   * visibility, and asks CallDataApi to reload reminders.
   */
  @Override public void broadcastHandler(String message) {
    Utility.showAlert(this, message);
    CallDataApi callDataApi = new CallDataApi(this);
    toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(this));
    callDataApi.getAllRemindersApi();
  }

  @Override protected void onResume() {
    super.onResume();
    // The count is stored as a string. A null count hides the badge, a zero count hides it for a
    // logged-in user, and a logged-out user's badge keeps whatever visibility it had.
    if (MySingleton.getInstance().getNotificationCount(this) != null) {
      int notifCount = Integer.parseInt(MySingleton.getInstance().getNotificationCount(this));
      if (MySingleton.getInstance().isUserLoggedIn(this)) {
        if (notifCount == 0) {
          toolbar_notification_count.setVisibility(View.INVISIBLE);
        } else {
          toolbar_notification_count.setVisibility(View.VISIBLE);
          toolbar_notification_count.setText(notifCount + "");
        }
      }
    } else {
      toolbar_notification_count.setVisibility(View.INVISIBLE);
    }
    super.setContainerLayout(container);
    // The ad is shown on every resume and dismissed in onPause, so it is only up while the
    // activity is in the foreground.
    super.showBannerAd();
  }

  @Override protected void onPause() {
    super.onPause();
    super.dismissBannerAd();
  }
}
