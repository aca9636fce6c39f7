/*
 * Shows a mission screen. After a connectivity check, it binds and tints the toolbar, then posts
 * app_id and function_id to the module-data endpoint on DocApp's thread pool. The JSON reply fills
 * a title and a description, and a server failure either logs the user out or toasts the message.
 * While the screen is in front, it keeps the notification badge current and shows a base-class
 * banner ad in the container.
 */
package com.garlenix.about;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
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
import com.garlenix.dto.HistoryDto;
import com.garlenix.dto.MissionDto;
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

public class MissionActivity extends BaseAppCompatActivity implements
		View.OnClickListener {
	private static final int MISSION = 1;
	/**
	 * Nothing here reassigns this value, so every response takes the MISSION branch.
	 */
	private static int CURRENT_API_CALL = MISSION;
	FrameLayout frame_notification;
	CustomTextView toolbar_notification_count;
	private ImageView topbar_btn_back;
	CustomTextView subTitle;
	CustomTextView missionDesc;
	private CoordinatorLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mission);
		// When offline, the screen finishes before initView, so the views, including container,
		// are never bound.
		if (Utility.isNetworkOnline(this)) {
			initView();
		} else {
			Toast.makeText(this, R.string.NETWORK_ERROR_MSG, Toast.LENGTH_SHORT)
					.show();
			finish();
		}
	}

	private void initView() {
		// The container and toolbar ids, and the toolbar colour, come from the instamojo library's
		// R class, so activity_mission must contain views with those ids.
		container = findViewById(instamojo.library.R.id.container);
		frame_notification = findViewById(R.id.frame_notification);
		frame_notification.setOnClickListener(this);
		toolbar_notification_count = findViewById(R.id.toolbar_notification_count);
		Toolbar toolbar = findViewById(instamojo.library.R.id.toolbar);
		toolbar.setBackgroundColor(getResources().getColor(
				instamojo.library.R.color.colorPrimaryDark));
		missionDesc = findViewById(R.id.ctv_mission_desc);
		subTitle = findViewById(R.id.ctv_mission_title);
		TextView mTitle = findViewById(R.id.toolbar_title);
		mTitle.setText(DocAppGlobal.getInstance().getSubScreenTitle());
		topbar_btn_back = findViewById(R.id.iv_activity_back);
		topbar_btn_back.setOnClickListener(this);

		// The request goes out only after the views are bound, because the response handler writes
		// into subTitle and missionDesc.
		getMissionDetails();
	}

	private void getMissionDetails() {
		String url = "http://api.example/index.php/api/get_module_data";
		HttpPostService postService;
		HashMap<String, String> mainJson = new HashMap<String, String>();
		// Both JSON branches of onRequestFinished close this dialog.
		Utility.showProgressDialog(this, "");
		try {
			mainJson.put("app_id", DocAppGlobal.getInstance().getAppId());
			mainJson.put("function_id",
					DocAppGlobal.getInstance().getFunctionId());
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.e("URL in class:", url);
		postService = new HttpPostService("", this, url,
				getApplicationContext(), mainJson);
		DocApp.threadPoolExecutor.execute(postService);
	}

	@Override
	public void onClick(View v) {
		Intent notificationIntent;
		switch (v.getId()) {
		case R.id.frame_notification:
			// Logged-in users open the notification list, with its static title set first. Others
			// are sent to login.
			if (MySingleton.getInstance().isUserLoggedIn(this)) {
				NotificationListActivity.title = getString(R.string.notification_title);
				notificationIntent = new Intent(this,
						NotificationListActivity.class);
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

	@Override
	public void onRequestFinished(String data) {
		String resp;
		Log.e("Login response :", data);
		switch (CURRENT_API_CALL) {
		case MISSION:
			resp = data;
			// The response may come prefixed with "null"
			if (resp.startsWith("null")) {
				// For example, "null{...}" becomes "{...}" once the four prefix characters are
				// dropped.
				resp = resp.substring(4);
			}
			try {
				final JSONObject obj = new JSONObject(resp);
				final HistoryDto missionObj = new HistoryDto();

				// A missing success or message key throws here and sends the reply to the catch
				// block.
				boolean success = obj.getBoolean("success");
				String message = obj.getString("message");
				if (success) {
					Gson gson = new Gson();
					// Gson parses the same text a second time into MissionDto to read the result's
					// title and description.
					MissionDto missionDto = gson.fromJson(resp,
							MissionDto.class);
					missionDto.new Result();
					MissionDto.Result resultObj = missionDto.getResult();
					subTitle.setText(resultObj.getTitle());
					missionDesc.setText(resultObj.getDescription());

					Utility.dismissProgressDialog();
				} else {
					Utility.dismissProgressDialog();
					// Two server messages force a logout. Any other failure message is only
					// toasted.
					if (message
							.equalsIgnoreCase(getString(R.string.user_no_longer_available))
							|| message
									.equalsIgnoreCase(getString(R.string.user_logged_in_other_device))) {
						Utility.makeLogout(this, message);
					} else
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {

				e.printStackTrace();
				// Parse errors and a null result reach onRequestFailed with the original,
				// unstripped data.
				onRequestFailed(data);
			}

			break;
		default:
			break;

		}

	}

	@Override
	public void broadcastHandler(String message) {
		// The alert is shown, the badge is refreshed from the stored count, and reminders are
		// fetched again.
		Utility.showAlert(this, message);
		CallDataApi callDataApi = new CallDataApi(this);
		toolbar_notification_count.setText(MySingleton.getInstance()
				.getNotificationCount(this));
		callDataApi.getAllRemindersApi();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The badge shows only for a logged-in user with a non-zero count, and a null count hides
		// it.
		if (MySingleton.getInstance().getNotificationCount(this) != null) {
			int notifCount = Integer.parseInt(MySingleton.getInstance()
					.getNotificationCount(this));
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
		// The container is handed to the base class on every resume before showBannerAd. onPause
		// dismisses the ad, so the banner lives only while the screen is in front.
		super.setContainerLayout(container);
		super.showBannerAd();
	}

	@Override
	protected void onPause() {
		super.onPause();
		super.dismissBannerAd();
	}

}
