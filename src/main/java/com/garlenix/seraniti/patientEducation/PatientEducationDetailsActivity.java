/*
 * Fills its views from the item the list screen left in itemDetails, loading the image with
 * Picasso when a URL is present. It keeps the toolbar's notification badge in step with the count
 * MySingleton stores. Tapping the badge opens the notification list for a signed-in user and the
 * login screen otherwise. A banner ad is attached to the container on resume and dismissed on
 * pause.
 */
package com.garlenix.seraniti.patientEducation;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlenix.common.CallDataApi;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.dto.PatientEducationListDto;
import com.garlenix.seraniti.BaseAppCompatActivity;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.widgets.CustomTextView;
import com.squareup.picasso.Picasso;

/**
 * Shows one patient-education item. itemDetails and title are statics that the list screen sets
 * before starting this activity. When itemDetails is null, as after the system restarted the
 * process, the screen has nothing to show and finishes.
 */
public class PatientEducationDetailsActivity extends BaseAppCompatActivity implements View.OnClickListener {

	CustomTextView textViewTitle, textViewDescription;
	ImageView ivItemImage;
	FrameLayout frame_notification;
	CustomTextView toolbar_notification_count;
	public static PatientEducationListDto.Result itemDetails;
	private CoordinatorLayout container;
	ImageView topbar_btn_back;
	public static String title;
	TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_education_details);

		initView();

	}


	private void initView() {

		container = findViewById(R.id.container);

		frame_notification=findViewById(R.id.frame_notification);
		frame_notification.setOnClickListener(this);
		toolbar_notification_count=findViewById(R.id.toolbar_notification_count);

		mTitle=findViewById(R.id.toolbar_title);
		mTitle.setText(title);



		ivItemImage = findViewById(R.id.imageView_item);
		topbar_btn_back = findViewById(R.id.iv_activity_back);
		topbar_btn_back.setOnClickListener(this);

		textViewTitle = findViewById(R.id.textView_item_title);
		textViewDescription = findViewById(R.id.textView_item_description);

		if (itemDetails == null) {
			finish();
			return;
		}
		// Without an image URL, the image view keeps whatever the layout gives it.
		if (itemDetails.getImage() != null) {
			Picasso.with(this).load(itemDetails.getImage()).into(ivItemImage);
		}
		textViewTitle.setText(itemDetails.getTitle());
		textViewDescription.setText(itemDetails.getDescription());



	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.frame_notification:
				if (MySingleton.getInstance().isUserLoggedIn(this)) {
					// NotificationListActivity reads its toolbar title from this static in
					// onCreate, so it must be set before the activity starts.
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

			default:
				break;
		}

	}

	@Override
	public void onRequestFinished(String status) {


	}


	@Override
	public void broadcastHandler(String message) {
		Utility.showAlert(this, message);
		CallDataApi callDataApi = new CallDataApi(this);
		// Refreshes the badge text from the stored count before the reminder request goes out;
		// badge visibility is left unchanged here.
		toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(this));
		callDataApi.getAllRemindersApi();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The count is stored as a string, and a null count hides the badge. With a count but no
		// signed-in user, the badge's visibility is left as it was. For example, "3" shows the
		// badge with text 3, while "0" hides it.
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

		// Pairs with dismissBannerAd in onPause, so the banner is re-attached to the container on
		// each resume.
		super.setContainerLayout(container);
		super.showBannerAd();
	}



	@Override
	protected void onPause() {
		super.onPause();
		super.dismissBannerAd();
	}

}
