/*
 * Shows the reminders screen: a toolbar with a title, a back button and a notification badge.
 * Tapping the badge opens the notification list for a logged-in user, or the login screen
 * otherwise. onResume redraws the badge from the count stored by MySingleton. broadcastHandler
 * shows the broadcast message, copies the stored count into the badge and requests all reminders
 * through CallDataApi.
 */
package com.garlenix.seraniti;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlenix.common.CallDataApi;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.widgets.CustomTextView;

public class RemindersActivity extends BaseActivity implements View.OnClickListener {
	FrameLayout frame_notification;
	CustomTextView toolbar_notification_count;
	ImageView topbar_btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_reminders);
	// Must follow setContentView, because findViewById searches that layout; onResume and
	// broadcastHandler rely on the fields set here.
	initView();
	}

	private void initView() {
		//Title and Menu
		frame_notification =findViewById(R.id.frame_notification);
		frame_notification.setOnClickListener(this);
		toolbar_notification_count = findViewById(R.id.toolbar_notification_count);

		TextView toolbar_title=findViewById(R.id.toolbar_title);
		toolbar_title.setText(R.string.title_reminders);

		topbar_btn_back = findViewById(R.id.iv_activity_back);
		topbar_btn_back.setOnClickListener(this);
	}

	@Override
	public void broadcastHandler(String message) {
		Utility.showAlert(this, message);

		//getAll reminder APIs
		CallDataApi callDataApi = new CallDataApi(this);
		// The badge takes the stored count before the reminders request is sent.
		toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(this));
		callDataApi.getAllRemindersApi();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The stored count is a string. "0" hides the badge and "3" shows "3"; for a logged-out
		// user the badge is left unchanged.
		int notifCount = Integer.parseInt(MySingleton.getInstance().getNotificationCount(this));
		if(MySingleton.getInstance().isUserLoggedIn(this)){
			if (notifCount == 0) {
				toolbar_notification_count.setVisibility(View.INVISIBLE);
			} else {
				toolbar_notification_count.setVisibility(View.VISIBLE);
				toolbar_notification_count.setText(notifCount + "");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_activity_back:
			finish();
			break;
		case R.id.frame_notification:
			if (MySingleton.getInstance().isUserLoggedIn(this)) {
				// The title is set on the class before the screen is started, since no extra is
				// put on the intent.
				NotificationListActivity.title = getString(R.string.notification_title);
				Intent notificationIntent = new Intent(this, NotificationListActivity.class);
				startActivity(notificationIntent);
			} else {
				// This screen is not finished here, so returning from login comes back to it.
				Intent notificationIntent = new Intent(this, LoginActivity.class);
				startActivity(notificationIntent);
			}
			break;
		}
	}
}
