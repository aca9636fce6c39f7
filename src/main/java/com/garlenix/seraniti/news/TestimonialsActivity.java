/*
 * Fetches testimonials and shows them in a vertical list; tapping a row opens its details screen.
 * onCreate builds the views and, only when the network is online, posts app_id and function_id
 * "27" through HttpPostService; when offline it shows a toast and no request is made.
 * onRequestFinished strips a stray prefix, parses the reply into TestimonialDto and keeps its
 * Result array in mTestimonialListData, which both the adapter and the row-tap handler index. The
 * badge, logout handling and banner ad work as in NewsActivity.
 */
package com.garlenix.seraniti.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlenix.DocAppGlobal;
import com.garlenix.adapter.TestimonialAdapter;
import com.garlenix.common.CallDataApi;
import com.garlenix.common.MySingleton;
import com.garlenix.common.RecyclerItemClickListener;
import com.garlenix.common.Utility;
import com.garlenix.dto.TestimonialDto;
import com.garlenix.seraniti.BaseAppCompatActivity;
import com.garlenix.seraniti.DocApp;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.TestimonialDetailsActivity;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.service.HttpPostService;
import com.garlenix.widgets.CustomTextView;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class TestimonialsActivity extends BaseAppCompatActivity implements View.OnClickListener {

  private CoordinatorLayout container;
  /**
   * Holds this activity so the anonymous touch listener can build intents and the
   * RecyclerItemClickListener with it.
   */
  Context ctx;
  FrameLayout frame_notification;
  CustomTextView toolbar_notification_count;
  private ImageView item;
  private CustomTextView nodata;
  private RecyclerView recyclerTestimonialList;
  /**
   * Set only on a successful response. The tap handler indexes it by row position, which works
   * because the adapter is built from this same array, so row n is element n.
   */
  private TestimonialDto.Result[] mTestimonialListData;
  private TestimonialAdapter mTestimonialAdapter;
  private ImageView topbar_btn_back;
  public static String title;
  String message;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_testimonials);
    ctx = this;
    initView();
    // Network state is checked only once, at creation; offline, the toast shows and the list stays
    // empty with no progress dialog.
    if (Utility.isNetworkOnline(this)) {
      Utility.showProgressDialog(this, "");
      callTestimonialListDataApi();
    } else {
      Toast.makeText(this, R.string.NETWORK_ERROR_MSG, Toast.LENGTH_SHORT).show();
    }
  }

  private void initView() {
    container = findViewById(R.id.container);
    frame_notification = findViewById(R.id.frame_notification);
    frame_notification.setOnClickListener(this);
    toolbar_notification_count = findViewById(R.id.toolbar_notification_count);
    TextView mTitle = findViewById(R.id.toolbar_title);
    // The toolbar text comes from a fixed string resource rather than from an intent extra.
    mTitle.setText(R.string.title_testimonials_small);
    nodata = findViewById(R.id.ctv_nodata);
    topbar_btn_back = findViewById(R.id.iv_activity_back);
    topbar_btn_back.setOnClickListener(this);
    recyclerTestimonialList = findViewById(R.id.recycler_view_testimonials);
    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
    recyclerTestimonialList.setLayoutManager(mLayoutManager);
    recyclerTestimonialList.setItemAnimator(new DefaultItemAnimator());
    // Row taps are detected by RecyclerItemClickListener on the RecyclerView as a whole, not by
    // listeners on views inside the rows; position is the index of the touched row.
    recyclerTestimonialList.addOnItemTouchListener(
        new RecyclerItemClickListener(ctx, recyclerTestimonialList,
            new RecyclerItemClickListener.OnItemClickListener() {
              @Override public void onItemClick(View view, int position) {
                TestimonialDto.Result testimonialItem = mTestimonialListData[position];
                Intent intent = new Intent(ctx, TestimonialDetailsActivity.class);
                Bundle args = new Bundle();
                // The Result object is serialized into a Bundle under "list", and that Bundle goes
                // into the intent as "testimonialItem", so the reader has to unwrap both layers.
                args.putSerializable("list", testimonialItem);
                intent.putExtra("testimonialItem", args);
                startActivity(intent);
              }

              // A long press does nothing.
              @Override public void onLongItemClick(View view, int position) {
              }
            }));
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.frame_notification:
        if (MySingleton.getInstance().isUserLoggedIn(this)) {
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

  @Override public void onRequestFinished(String mResponse) {
    Log.e("RESPONSE :", mResponse);
    // Strips a leading "null" in front of the JSON, e.g. "null{...}" parses as "{...}". Only the
    // leading one goes; a null value inside the JSON stays.
    if (mResponse.startsWith("null")) {
      mResponse = mResponse.substring(4);
    }
    try {
      JSONObject obj = new JSONObject(mResponse);
      boolean success = obj.getBoolean("success");
      // The message is kept in a field, so it stays available after this call returns.
      message = obj.getString("message");
      if (success) {
        Gson gson = new Gson();
        // Gson parses the whole object again only after org.json has confirmed that "success" and
        // "message" are present.
        TestimonialDto testimonialDto = gson.fromJson(obj.toString(), TestimonialDto.class);
        mTestimonialListData = testimonialDto.getResult();
        mTestimonialAdapter = new TestimonialAdapter(mTestimonialListData);
        recyclerTestimonialList.setAdapter(mTestimonialAdapter);
        Utility.dismissProgressDialog();
      } else {
        Utility.dismissProgressDialog();
        if (message.equalsIgnoreCase(getString(R.string.user_no_longer_available))
            || message.equalsIgnoreCase(getString(R.string.user_logged_in_other_device))) {
          // These two session messages log the user out instead of showing an alert, just as the
          // module grid does.
          Utility.makeLogout(this, message);
        } else {
          Utility.showAlert(this, message);
        }
        // After any unsuccessful response the list is hidden and the server message takes its
        // place.
        recyclerTestimonialList.setVisibility(View.GONE);
        nodata.setVisibility(View.VISIBLE);
        nodata.setText(message);
      }
    } catch (Exception e) {
      e.printStackTrace();
      onRequestFailed(mResponse);
    }
  }

  private void callTestimonialListDataApi() {
    Utility.showProgressDialog(this, "");
    String url = "https://clinic-api.example/index.php/api/get_module_data";
    HashMap<String, String> hashMapAppRegisterDetails = new HashMap<>();
    try {
      // If reading the app id throws, neither key is added and the post goes out with an empty
      // map.
      hashMapAppRegisterDetails.put("app_id",
          DocAppGlobal.getInstance().getAppId());
      hashMapAppRegisterDetails.put("function_id",
          "27");
    } catch (Exception e) {
      e.printStackTrace();
    }
    Log.e("URL in class:", url);
    Log.e("URL in class:", DocAppGlobal.getInstance().getAppId());
    // This logs the global function id, which is not the value posted; the request always sends
    // "27".
    Log.e("URL in class:", DocAppGlobal.getInstance().getFunctionId());
    HttpPostService postService = new HttpPostService("", this, url, getApplicationContext(),
        hashMapAppRegisterDetails);
    // The post runs on DocApp's shared executor, off the UI thread; the activity is handed to the
    // service along with the parameters.
    DocApp.threadPoolExecutor.execute(postService);
  }

  /**
   * Shows the broadcast message, writes the stored count into the badge without touching its
   * visibility, and reloads reminders through CallDataApi.
   */
  @Override public void broadcastHandler(String message) {
    Utility.showAlert(this, message);
    CallDataApi callDataApi = new CallDataApi(this);
    toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(this));
    callDataApi.getAllRemindersApi();
  }

  @Override protected void onResume() {
    super.onResume();
    // A null count hides the badge, a zero count hides it for a logged-in user, and a logged-out
    // user's badge keeps its previous visibility.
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
    // The banner is shown on each resume and dismissed in onPause.
    super.showBannerAd();
  }

  @Override protected void onPause() {
    super.onPause();
    super.dismissBannerAd();
  }
}
