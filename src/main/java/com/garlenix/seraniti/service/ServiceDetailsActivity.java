/*
 * Shows one service content item: initView reads the serialized item and a title from the
 * launching intent, then fills the toolbar title, image, item title and description, and wires the
 * back and notification buttons. ServicesSubListActivity.onItemClick builds the intent this screen
 * reads. Each onResume refreshes the notification badge from MySingleton, then hands the root
 * container to the base class and shows a banner ad, which onPause dismisses. broadcastHandler
 * alerts the incoming message, rewrites the badge text and requests reminders.
 */
package com.garlenix.seraniti.service;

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
import com.garlenix.dto.ServicesDto;
import com.garlenix.seraniti.BaseAppCompatActivity;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.widgets.CustomTextView;
import com.squareup.picasso.Picasso;

public class ServiceDetailsActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Root layout handed to the base class through setContainerLayout before showBannerAd on every
     * resume.
     */
    private CoordinatorLayout container;
    ImageView ivItemImage;
    CustomTextView textViewTitle, textViewDescription;
    TextView mTitle;
    ImageView topbar_btn_back;
    FrameLayout frame_notification;
    CustomTextView toolbar_notification_count;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_details);
        // Must follow setContentView, because every findViewById in initView needs the inflated
        // layout.
        initView();
    }

    private void initView() {
        container = findViewById(R.id.container);
        frame_notification = findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);
        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);
        mTitle = findViewById(R.id.toolbar_title);
        ivItemImage = findViewById(R.id.imageView_item);
        topbar_btn_back = findViewById(R.id.iv_activity_back);
        topbar_btn_back.setOnClickListener(this);
        textViewTitle = findViewById(R.id.textView_item_title);
        textViewDescription = findViewById(R.id.textView_item_description);

        Intent intent = getIntent();
        // Precondition: the intent carries a Bundle extra "serviceItem" holding a single Content
        // object under "list", plus a "title" string extra.
        Bundle args = intent.getBundleExtra("serviceItem");
        ServicesDto.Result.Content item = (ServicesDto.Result.Content) args.getSerializable("list");
        // The toolbar shows the title passed by the caller, which is the parent category's title,
        // while the item's own title goes into textViewTitle.
        mTitle.setText(intent.getStringExtra("title"));

        // With no image URL Picasso is not called, so the ImageView keeps whatever the layout
        // gives it.
        if (item.getImage() != null){
            Picasso.with(this).load(item.getImage()).into(ivItemImage);
        }
        textViewTitle.setText(item.getTitle());
        textViewDescription.setText(item.getDescription());
    }

    /**
     * Left empty because this screen starts no request of its own.
     */
    @Override
    public void onRequestFinished(String responseBody) {
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frame_notification:
                // A logged-in user gets the notification list, with its static title set before
                // launch; otherwise the login screen opens.
                if (MySingleton.getInstance().isUserLoggedIn(ServiceDetailsActivity.this)) {
                    NotificationListActivity.title = getString(R.string.notification_title);
                    Intent notificationIntent = new Intent(ServiceDetailsActivity.this, NotificationListActivity.class);
                    startActivity(notificationIntent);
                } else {
                    Intent notificationIntent = new Intent(ServiceDetailsActivity.this, LoginActivity.class);
                    startActivity(notificationIntent);
                }
                break;

            case R.id.iv_activity_back:
                // Back closes this screen and returns to the sub-list beneath it.
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void broadcastHandler(String message) {
        // Sets the badge text straight from the stored count string, unlike onResume, which parses
        // it and also changes visibility.
        Utility.showAlert(this, message);
        CallDataApi callDataApi = new CallDataApi(ServiceDetailsActivity.this);
        toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(ServiceDetailsActivity.this));
        callDataApi.getAllRemindersApi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Badge rule: a null count hides it; otherwise the string is parsed, so "0" hides it and
        // "3" shows "3". When the user is logged out and a count exists, visibility is left as it
        // was.
        if (MySingleton.getInstance().getNotificationCount(ServiceDetailsActivity.this) != null) {
            int notifCount = Integer.parseInt(MySingleton.getInstance().getNotificationCount(ServiceDetailsActivity.this));
            if (MySingleton.getInstance().isUserLoggedIn(ServiceDetailsActivity.this)) {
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

        // Runs after the badge update on every resume and is paired with dismissBannerAd in
        // onPause.
        super.setContainerLayout(container);
        super.showBannerAd();

    }

    @Override
    protected void onPause() {
        super.onPause();
        super.dismissBannerAd();
    }

}
