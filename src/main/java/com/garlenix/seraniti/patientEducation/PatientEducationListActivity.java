/*
 * Fetches the patient-education items for one module from the server and lists them, opening the
 * details screen for a tapped item. The module id arrives as the "function_id" extra and is sent
 * with the app id. The reply comes back to onRequestFinished, which parses it with Gson into
 * mPatientEducationListData and builds a new adapter over that array. Row taps read the same array
 * by position and pass the item and title to PatientEducationDetailsActivity through its static
 * fields before starting it. onResume keeps the toolbar badge in step with the stored notification
 * count.
 */
package com.garlenix.seraniti.patientEducation;

import android.content.Intent;
import android.os.Bundle;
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
import com.garlenix.adapter.PatientEducationListAdapter;
import com.garlenix.common.CallDataApi;
import com.garlenix.common.MySingleton;
import com.garlenix.common.RecyclerItemClickListener;
import com.garlenix.common.Utility;
import com.garlenix.dto.PatientEducationListDto;
import com.garlenix.seraniti.BaseActivity;
import com.garlenix.seraniti.DocApp;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.service.HttpPostService;
import com.garlenix.service.NetWorkServiceListener;
import com.garlenix.widgets.CustomTextView;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class PatientEducationListActivity extends BaseActivity implements View.OnClickListener,NetWorkServiceListener {


	private RecyclerView recyclerPatientEducation;
	private PatientEducationListAdapter mPatientListAdapter;
	private PatientEducationListDto.Result [] mPatientEducationListData;
	private ImageView item;
	private CustomTextView nodata;
	String message;
	private String moduleId, title;
	private ImageView topbar_btn_back;
	FrameLayout frame_notification;
	CustomTextView toolbar_notification_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_educationlist);

		// Without extras, moduleId stays null and the request map holds a null function_id.
		if (getIntent().getExtras() != null) {
			moduleId = getIntent().getExtras().getString("function_id");
		}
		// initView then overwrites this with the "title" intent extra, which is null when that
		// extra is absent.
		title = getResources().getString(R.string.title_patientEducation_small);

		initView();

		// When offline, only a toast is shown; no request is sent and the list stays empty.
		if (Utility.isNetworkOnline(this)) {

			Utility.showProgressDialog(this, "");

			callPatientListDataApi();

		} else {
			Toast.makeText(this, R.string.NETWORK_ERROR_MSG, Toast.LENGTH_SHORT).show();
		}

	}


	private void initView() {

		frame_notification = findViewById(R.id.frame_notification);
		frame_notification.setOnClickListener(this);
		toolbar_notification_count=findViewById(R.id.toolbar_notification_count);

		title = getIntent().getStringExtra("title");

		TextView mTitle = findViewById(R.id.toolbar_title);
		mTitle.setText(title);

		nodata = findViewById(R.id.ctv_nodata);
		topbar_btn_back = findViewById(R.id.iv_activity_back);
		topbar_btn_back.setOnClickListener(this);
		recyclerPatientEducation = findViewById(R.id.recycler_view_practice_news);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
		recyclerPatientEducation.setLayoutManager(mLayoutManager);
		recyclerPatientEducation.setItemAnimator(new DefaultItemAnimator());
		// RecyclerItemClickListener turns touches into item clicks, and the long-press callback
		// does nothing.
		recyclerPatientEducation.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerPatientEducation, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {

				// Indexes the array from the latest successful reply, since rows exist only after
				// an adapter over that array has been set.
				PatientEducationListDto.Result patientEducationItem = mPatientEducationListData[position];

				// The details screen reads these statics in onCreate, so they must be set before
				// startActivity.
				PatientEducationDetailsActivity.itemDetails = patientEducationItem;
				PatientEducationDetailsActivity.title = title;

				Intent i = new Intent(PatientEducationListActivity.this, PatientEducationDetailsActivity.class);
				startActivity(i);

			}

			@Override
			public void onLongItemClick(View view, int position) {

			}
		}));

	}


	@Override
	public void onClick(View v) {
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

	@Override
	public void onRequestFinished(String status) {
		Log.e("RESPONSE :", status);
		try {

			JSONObject obj = new JSONObject(status);


			boolean success = obj.getBoolean("success");

			message = obj.getString("message");

			if (success) {

				Gson gson = new Gson();
				// Gson fills the DTO from the same reply, and each success replaces both the array
				// and the adapter.
				PatientEducationListDto educationalListDto = gson.fromJson(obj.toString(), PatientEducationListDto.class);

                mPatientEducationListData=educationalListDto.getResult();
				mPatientListAdapter = new PatientEducationListAdapter(mPatientEducationListData);
				recyclerPatientEducation.setAdapter(mPatientListAdapter);

				Utility.dismissProgressDialog();

			} else {

				Utility.dismissProgressDialog();
				// Two server messages matching the string resources end the session and log the
				// user out, while other messages are shown as alerts. In both cases the list is
				// hidden and the message is shown in its place.
				if (!message.equalsIgnoreCase(getString(R.string.user_no_longer_available)) && !message.equalsIgnoreCase(getString(R.string.user_logged_in_other_device))) {
					Utility.showAlert(this, message);
				} else {
					Utility.makeLogout(this, message);
				}
				recyclerPatientEducation.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
				nodata.setText(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Parsing errors pass the raw reply to the base class's onRequestFailed.
			onRequestFailed(status);
		}
	}

	private void callPatientListDataApi() {
		Utility.showProgressDialog(this, "");
		String url = "https://api.clinic.example/index.php/api/get_module_data";
		HashMap<String, String> hashMapAppRegisterDetails = new HashMap<String, String>();
		try {

			hashMapAppRegisterDetails.put("app_id", DocAppGlobal.getInstance().getAppId());
			hashMapAppRegisterDetails.put("function_id", moduleId);


		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.e("URL in class:", url);
		Log.e("URL in class:", DocAppGlobal.getInstance().getAppId());
		Log.e("URL in class:", DocAppGlobal.getInstance().getFunctionId());
		HttpPostService postService = new HttpPostService("", this, url, getApplicationContext(), hashMapAppRegisterDetails);
		DocApp.threadPoolExecutor.execute(postService);
	}

	@Override
	public void onPermissionGranded() {

	}

	@Override
	public void onPermissionDenied() {

	}

	@Override
	public void broadcastHandler(String message) {
		Utility.showAlert(this, message);
		CallDataApi callDataApi = new CallDataApi(this);
		// Sets the badge text from the stored count without changing its visibility, then
		// refreshes reminders.
		toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(this));
		callDataApi.getAllRemindersApi();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Follows the same badge rule as the details screen. A null count or "0" hides it, any
		// other number is shown when a user is signed in, and a signed-out user leaves the badge
		// as it was.
		if (MySingleton.getInstance().getNotificationCount(this) != null) {
			int notifCount = Integer.parseInt(MySingleton.getInstance().getNotificationCount(this));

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

	}

}
