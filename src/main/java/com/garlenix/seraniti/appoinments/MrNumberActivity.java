/*
 * Screen where a patient enters or confirms an MR number, which is posted to the new_appointment
 * endpoint on a background thread pool. The reply comes back through onRequestFinished. On success
 * with user details, it stores the parsed response in a static field of MakeAppointmentActivity,
 * saves the booking patient id and opens that activity, passing title and status_flag forward
 * through static fields. The caller must set the static title and status_flag before starting this
 * screen. onResume sets up the toolbar notification badge and banner ad, and onPause dismisses the
 * ad.
 */
package com.garlenix.seraniti.appoinments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlenix.DocAppGlobal;
import com.garlenix.common.CallDataApi;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.dto.AppointmentDto.MrDataResponseDto;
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

public class MrNumberActivity extends BaseAppCompatActivity implements
		View.OnClickListener {

	EditText editText_patient_id;
	private CustomTextView tv_submit_patient_id;
	private int CURRENT_CALL_STATE;
	private final int CALL_STATE_SUBMIT_MR_DATA = 1;
	/**
	 * Static, so the starting screen assigns it beforehand; initView reads it for the toolbar and
	 * setIntent copies it forward.
	 */
	public static String title;
	/**
	 * When true, the MR field is locked and the request also carries the current appointment_id.
	 */
	public static boolean status_flag = false;
	CustomTextView toolbar_notification_count;
	FrameLayout frame_notification;

	private CoordinatorLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mr_number);

		initView();

		CURRENT_CALL_STATE = CALL_STATE_SUBMIT_MR_DATA;
	}

	@Override
	public void onRequestFinished(String data) {
		Log.e("", data);
		try {
			JSONObject objJSONObject = new JSONObject(data);
			// getBoolean and getString throw if the key is missing; that and any other parse
			// failure is printed below and reported as a failed request.
			boolean success = objJSONObject.getBoolean("success");
			String message = objJSONObject.getString("message");

			if (success) {
				// Parse Response
				Gson gson = new Gson();
				MrDataResponseDto mrDataDto = gson.fromJson(
						data.toString(), MrDataResponseDto.class);
				// A successful reply without user details only toasts the server message and stays
				// on this screen.
				if (mrDataDto.getUserDetails() != null) {
					// Save booking patient id
					MakeAppointmentActivity.mrdata = mrDataDto;
					MySingleton.getInstance().setBookingPatientId(this,
							mrDataDto.getUserDetails().getBookingPatientId());

					// Redirecting to make appointment activity
					setIntent();
				} else {
					Toast.makeText(MrNumberActivity.this, message,
							Toast.LENGTH_LONG).show();
				}
				Utility.dismissProgressDialog();

			} else {
				Utility.dismissProgressDialog();
				// These two server messages force a logout; any other failure message is shown as
				// an alert.
				if (message.equalsIgnoreCase(getString(R.string.user_no_longer_available)) || message.equalsIgnoreCase(getString(R.string.user_logged_in_other_device))) {
					Utility.makeLogout(this,message);
				} else {
					Utility.showAlert(this, message);
				}				
			}

		} catch (Exception e) {
			e.printStackTrace();
			// A reply that is not valid JSON or lacks success or message is handed to
			// onRequestFailed with the raw text.
			onRequestFailed(data);
		}

	}
	
	
	

	private void initView() {

		container = findViewById(R.id.container);
		frame_notification = findViewById(R.id.frame_notification);
		frame_notification.setOnClickListener(this);
		toolbar_notification_count = findViewById(R.id.toolbar_notification_count);
		// Set Title
		TextView mTitle = findViewById(R.id.toolbar_title);
		mTitle.setText(title);

		// Back button
		ImageView topbar_btn_back = findViewById(R.id.iv_activity_back);
		topbar_btn_back.setOnClickListener(this);

		editText_patient_id = findViewById(R.id.editText_patient_id);
		tv_submit_patient_id = findViewById(R.id.tv_submit_patient_id);
		tv_submit_patient_id.setOnClickListener(this);

		// Prefills the field with the stored user's MR number.
		editText_patient_id.setText(MySingleton.getInstance().getUser(this).getMr_no());

		if (status_flag) {
			editText_patient_id.setEnabled(false);

		} else {
			editText_patient_id.setEnabled(true);

		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_activity_back:
			finish();
			break;
		case R.id.tv_submit_patient_id:
			// Connectivity is checked first, so an offline tap never validates the field; an empty
			// MR number gets a toast instead of a request.
			if (Utility.isNetworkOnline(this)) {
				if (!editText_patient_id.getText().toString().equals("")
						&& editText_patient_id.getText().toString() != null) {
					sendMrData();

				} else {
					Toast.makeText(this,
							R.string.mr_number_should_not_be_empty,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.NETWORK_ERROR_MSG,
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.frame_notification:
			// The badge opens the notification list for a logged-in user and the login screen
			// otherwise.
			if (MySingleton.getInstance().isUserLoggedIn(this)) {
				NotificationListActivity.title = getString(R.string.notification_title);
				Intent notificationIntent = new Intent(this, NotificationListActivity.class);
				startActivity(notificationIntent);
			} else {
				Intent notificationIntent = new Intent(this, LoginActivity.class);
				startActivity(notificationIntent);
			}

			break;

		default:
			break;
		}

	}
	
	
	private void sendMrData() {
		
		Utility.showProgressDialog(this, "");
	
		String url = "https://api.clinic-backend.example/index.php/api/new_appointment";
	
		HashMap<String, String> hashMapAppRegisterDetails = new HashMap<String, String>();
		// If building a parameter throws, the trace is printed and the request still goes out with
		// the keys already added.
		try {
			hashMapAppRegisterDetails.put("app_id", DocAppGlobal.getInstance().getAppId());
			hashMapAppRegisterDetails.put("patient_id", MySingleton.getInstance().getUser(this).getSubscriber_id());
			hashMapAppRegisterDetails.put("auth_token", MySingleton.getInstance().getUser(this).getAuth_token());
			hashMapAppRegisterDetails.put("mr_no", editText_patient_id.getText().toString());
			if(status_flag){
				hashMapAppRegisterDetails.put("appointment_id", DocAppGlobal.getAppointmentDetails().getAppointment_id());
			}									
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.e("URL in class:" ,url ); 
		// Logs only the parameter names, not their values.
		Log.e("param in class:" , ""+hashMapAppRegisterDetails.keySet());
		
		// This activity is passed in as the receiver whose onRequestFinished handles the reply.
		HttpPostService postService = new HttpPostService("", this, url,getApplicationContext(), hashMapAppRegisterDetails);
			DocApp.threadPoolExecutor.execute(postService);
		}
	
	void setIntent() {

		MakeAppointmentActivity.title = title;

		// The flag is copied so the next screen knows whether it is editing an existing
		// appointment.
		if (status_flag) {
			MakeAppointmentActivity.status_flag = true;

		} else {
			MakeAppointmentActivity.status_flag = false;

		}

		Intent intent = new Intent(this, MakeAppointmentActivity.class);
		startActivity(intent);
	}
	
	
	
	@Override
	public void broadcastHandler(String message) {
		Utility.showAlert(this, message);
		CallDataApi callDataApi = new CallDataApi(this);
		// The badge is refreshed from the stored count before the reminders are fetched again.
		toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(this));
		callDataApi.getAllRemindersApi();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The stored count must be numeric text or parseInt throws. For example, "0" hides the
		// badge and "3" shows it with 3. The badge is only touched when the user is logged in.
		int notifCount = Integer.parseInt(MySingleton.getInstance().getNotificationCount(this));
		
		if (MySingleton.getInstance().isUserLoggedIn(this)) {
			if (notifCount == 0) {
				toolbar_notification_count.setVisibility(View.INVISIBLE);
			} else {
				toolbar_notification_count.setVisibility(View.VISIBLE);
				toolbar_notification_count.setText(""+notifCount);
			}
		}
		
		// The base class needs the container before it can place the banner ad.
		super.setContainerLayout(container);
		super.showBannerAd();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with showBannerAd in onResume so the ad is dismissed while the screen is not
		// visible.
		super.dismissBannerAd();
	}

}
