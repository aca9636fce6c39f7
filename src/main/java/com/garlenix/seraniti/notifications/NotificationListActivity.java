/*
 * Shows the signed-in user's notifications and marks one as read once the user closes its detail
 * dialog. Both server requests go through HttpPostService on the shared thread pool and report
 * back to onRequestFinished, which uses CURRENT_CALL_STATE, set just before each request, to
 * decide whether the reply is the list or a status update. Tapping a row stores its position in
 * selectedIdPosition and opens the dialog. Closing the dialog on an unread item sends the update,
 * and on success the stored item is set to status "1" and the adapter redraws. The toolbar title
 * comes from the static title, which callers set before starting this screen.
 */
package com.garlenix.seraniti.notifications;

import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.garlenix.seraniti.R;
import com.garlenix.service.HttpPostService;
import com.garlenix.widgets.CustomTextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NotificationListActivity extends BaseAppCompatActivity implements View.OnClickListener, NotificationAdapter.onClickListener {


	/**
	 * These are the values of CURRENT_CALL_STATE. Only one request is tracked at a time, and the
	 * state always reflects the most recently started request.
	 */
	private final int CALL_STATE_NOTIFICATION_LIST = 1;

	private final int CALL_STATE_STATUS_UPDATE = 2;

	
	List<Notification> notificationList;
	NotificationAdapter notificationListAdapter;
	private RecyclerView recyclerViewNotificationList;
	public static String title;
	private CustomTextView textViewNoNotifications;
	CustomTextView toolbar_notification_count;
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Holds the position of the last tapped row, which is read when the status update succeeds to
	 * know which item to mark read.
	 */
	private int selectedIdPosition;
	private int CURRENT_CALL_STATE;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_list);

		// ---------------for toolbar / header-------------
		TextView mTitle = findViewById(R.id.toolbar_title);
		mTitle.setText(title);
		ImageView topbar_btn_back=findViewById(R.id.iv_activity_back);
		topbar_btn_back.setOnClickListener(this);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Utility.reportToFirebaseAnalytics(mFirebaseAnalytics, "Viewed", "Notification List Screen");


		initView();
		callGetNotificationsListApi();


	}

	private void initView() {

		// toolbar notification count frame
		FrameLayout frame_notification = findViewById(R.id.frame_notification);
		toolbar_notification_count = findViewById(R.id.toolbar_notification_count);
		frame_notification.setVisibility(View.INVISIBLE);
		toolbar_notification_count.setVisibility(View.INVISIBLE);

		recyclerViewNotificationList = findViewById(R.id.rv_notifications);
		// A one-column grid lays rows out as a single vertical list.
		GridLayoutManager manager = new GridLayoutManager(this, 1);
		recyclerViewNotificationList.setLayoutManager(manager);

		textViewNoNotifications = findViewById(R.id.tv_no_notifications);
	}

	private void callGetNotificationsListApi() {
		CURRENT_CALL_STATE=CALL_STATE_NOTIFICATION_LIST;

		Utility.showProgressDialog(this, "");

		String url = "https://api.clinic.example/index.php/api/notifications_list";
		HashMap<String, String> hashMapAppRegisterDetails = new HashMap<String, String>();
		// If reading the stored user fails, the exception is only printed and the request still
		// goes out with whatever keys were already put.
		try {

			hashMapAppRegisterDetails.put("app_id", DocAppGlobal.getInstance().getAppId());
			hashMapAppRegisterDetails.put("patient_id", MySingleton.getInstance().getUser(this).getSubscriber_id());
			hashMapAppRegisterDetails.put("auth_token", MySingleton.getInstance().getUser(this).getAuth_token());


		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.e("URL in class:", url);
		Log.e("param in class:", "" + hashMapAppRegisterDetails.keySet());
		// The post runs on DocApp's thread pool, with this activity passed as the listener that
		// receives the reply through onRequestFinished.
		HttpPostService postService = new HttpPostService("", this, url, getApplicationContext(), hashMapAppRegisterDetails);
		DocApp.threadPoolExecutor.execute(postService);
	}

	private void callSetReadStatusApi(String notificationId) {

		CURRENT_CALL_STATE=CALL_STATE_STATUS_UPDATE;
		Utility.showProgressDialog(this, "");

		String url = "https://api.clinic.example/index.php/api/update_notification_status";
		HashMap<String, String> hashMapAppRegisterDetails = new HashMap<String, String>();
		try {

			hashMapAppRegisterDetails.put("app_id", DocAppGlobal.getInstance().getAppId());
			hashMapAppRegisterDetails.put("patient_id", MySingleton.getInstance().getUser(this).getSubscriber_id());
			hashMapAppRegisterDetails.put("auth_token", MySingleton.getInstance().getUser(this).getAuth_token());
			hashMapAppRegisterDetails.put("notification_id", notificationId);


		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.e("URL in class:", url);
		Log.e("param in class:", "" + hashMapAppRegisterDetails.keySet());
		HttpPostService postService = new HttpPostService("", this, url, getApplicationContext(), hashMapAppRegisterDetails);
		DocApp.threadPoolExecutor.execute(postService);

	}

	@Override
	public void onRequestFinished(String status) {
		switch (CURRENT_CALL_STATE) {

			case CALL_STATE_NOTIFICATION_LIST:

				Log.e("RESPONSE :", status);
				try {

					JSONObject obj = new JSONObject(status);

					boolean success = obj.getBoolean("success");
					String message = obj.getString("message");
					if (success) {
						Gson gson = new Gson();
						NotificationDto notificationDto = gson.fromJson(status.toString(), NotificationDto.class);
						// A successful reply with an empty notifications array hides the list and
						// shows the server's message in its place.
						if (notificationDto.getNotifications().size() != 0) {

							setNotificationList(notificationDto);
						} else {

							recyclerViewNotificationList.setVisibility(View.GONE);
							textViewNoNotifications.setText(message);
							textViewNoNotifications.setVisibility(View.VISIBLE);
						}

						Utility.dismissProgressDialog();

					} else {

						Utility.dismissProgressDialog();
						// Two specific server messages, matched case-insensitively against string
						// resources, end the session and log the user out. Any other failure
						// message is shown as an alert.
						if (!message.equalsIgnoreCase(getString(R.string.user_no_longer_available)) && !message.equalsIgnoreCase(getString(R.string.user_logged_in_other_device))) {

							Utility.showAlert(this, message);

						} else {

							Utility.makeLogout(this, message);

						}

					}
				} catch (Exception e) {
					// Malformed JSON or a missing success or message key lands here, and the raw
					// reply is handed to the base class's onRequestFailed.
					e.printStackTrace();
					onRequestFailed(status);
				}

				break;

			case CALL_STATE_STATUS_UPDATE:
				try {

					JSONObject object = new JSONObject(status);
					boolean success = object.getBoolean("success");
					String message = object.getString("message");

					if (success) {
						Utility.dismissProgressDialog();
						// Updates the shared list in place. The adapter holds the same list, so
						// notifyDataSetChanged re-binds the rows and hides this item's read
						// indicator.
						notificationList.get(selectedIdPosition).setStatus("1");
						notificationListAdapter.notifyDataSetChanged();

					} else {

						// On failure the item keeps its unread status, so closing its dialog again
						// sends the update again.
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
						Utility.dismissProgressDialog();

					}
				} catch (Exception e) {
					e.printStackTrace();
					onRequestFailed(status);
				}

				break;

			
		}
	}

	private void setNotificationList(NotificationDto notifListDto) {
		notificationList = notifListDto.getNotifications();
		notificationListAdapter = new NotificationAdapter(this, notificationList,this);
		recyclerViewNotificationList.setAdapter(notificationListAdapter);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.iv_activity_back:
				finish();
				break;
		}
	}

	


	@Override
	public void itemSelected(int selectedItemPos) {
		// The dialog opens before selectedIdPosition is stored. The position is read only later,
		// when the close button's update request replies.
		showNotificationAlert(notificationList.get(selectedItemPos));
		selectedIdPosition=selectedItemPos;
	}
	
	private void showNotificationAlert(final Notification notification) {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Back presses and outside taps do not dismiss the dialog, so the close icon below is the
		// only handler that dismisses it and sends the read update.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.show_notification_alert);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		Point size = new Point();
		this.getWindowManager().getDefaultDisplay().getSize(size);
		int screenWidth = size.x;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.7f;
		// The width is 90% of the display width, so a 1080-pixel display gives a 972-pixel dialog,
		// and the height wraps the content.
		lp.width = (int) (screenWidth * 0.9f);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		CustomTextView textview_title = dialog.findViewById(R.id.tv_title);
		textview_title.setText(notification.getTitle());

		CustomTextView textview_details=dialog.findViewById(R.id.tv_details);
		textview_details.setText(notification.getMessage());

		dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Only unread notifications trigger the update request, so reopening a read one
				// sends nothing.
				if (!notification.getStatus().equalsIgnoreCase("1")) {
					callSetReadStatusApi(notification.getNotificationId());
				}
			}
		});

		dialog.show();

	}

	@Override
	public void broadcastHandler(String message) {
		// Alerts the pushed message, then refreshes reminders through CallDataApi.
		Utility.showAlert(this, message);
		CallDataApi callDataApi = new CallDataApi(this);
		callDataApi.getAllRemindersApi();
	}
}
