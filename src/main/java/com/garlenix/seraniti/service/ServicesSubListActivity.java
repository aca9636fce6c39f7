/*
 * Second level of the services flow: takes the content items of one category from the launching
 * intent and shows them in a vertical list through ServiceSubListAdapter. No network call is made;
 * the whole list arrives with the intent. A tap sends that single item, with the category title,
 * to ServiceDetailsActivity. The toolbar badge and notification button behave as on the other
 * service screens.
 */
package com.garlenix.seraniti.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlenix.common.CallDataApi;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.dto.ServicesDto;
import com.garlenix.listener.OnItemClickListener;
import com.garlenix.seraniti.BaseAppCompatActivity;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.widgets.CustomTextView;

import java.util.ArrayList;

public class ServicesSubListActivity extends BaseAppCompatActivity implements View.OnClickListener, OnItemClickListener<ServicesDto.Result.Content> {

    private RecyclerView service_list;
    /**
     * The category title from the intent, kept so it can be forwarded to the detail screen.
     */
    private String title;
    FrameLayout frame_notification;
    CustomTextView toolbar_notification_count;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the category screen's layout, so it offers the same toolbar, list and view ids.
        setContentView(R.layout.activity_services);

        frame_notification = findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);

        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);

        Intent intent = getIntent();
        Bundle args = intent.getBundleExtra("serviceItem");
        // Unchecked cast: ServicesListActivity.onItemClick puts an ArrayList of Content under
        // "list" inside the "serviceItem" bundle.
        ArrayList<ServicesDto.Result.Content> itemList = (ArrayList<ServicesDto.Result.Content>) args.getSerializable("list");
        title = intent.getStringExtra("title");

        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(title);

        ImageView topbar_btn_back = findViewById( R.id.iv_activity_back );
        topbar_btn_back.setOnClickListener(this);

        service_list = findViewById(R.id.service_list);
        // Single vertical column, unlike the two-column category grid, so each row has room for
        // its description.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        service_list.setLayoutManager(manager);
        // Built once from the intent list; the list stays fixed while this screen lives.
        ServiceSubListAdapter serviceListAdapter = new ServiceSubListAdapter(this, itemList, this);
        service_list.setAdapter(serviceListAdapter);
    }

    @Override
    public void onRequestFinished(String responseBody) {

    }

    @Override
    public void onItemClick(ServicesDto.Result.Content item) {
        Intent intent = new Intent(ServicesSubListActivity.this, ServiceDetailsActivity.class);
        Bundle args = new Bundle();
        // The same "list" key now holds one Content, not a list, and ServiceDetailsActivity casts
        // it back to Content.
        args.putSerializable("list", item);
        intent.putExtra("serviceItem", args);
        // Forwards the category title, so the detail toolbar keeps the category name while the
        // item title appears in the body.
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frame_notification:
                // Logged-in users see notifications, after the static title is set; everyone else
                // is sent to login.
                if (MySingleton.getInstance().isUserLoggedIn(ServicesSubListActivity.this)) {
                    NotificationListActivity.title = getString(R.string.notification_title);
                    Intent notificationIntent = new Intent(ServicesSubListActivity.this, NotificationListActivity.class);
                    startActivity(notificationIntent);
                } else {
                    Intent notificationIntent = new Intent(ServicesSubListActivity.this, LoginActivity.class);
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
    public void broadcastHandler(String message) {
        Utility.showAlert(this, message);
        CallDataApi callDataApi = new CallDataApi(ServicesSubListActivity.this);
        // Writes the raw count string into the badge without changing its visibility.
        toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(ServicesSubListActivity.this));
        callDataApi.getAllRemindersApi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null or zero count hides the badge, a non-zero count is shown while logged in, and a
        // logged-out user with a count keeps the current visibility.
        if (MySingleton.getInstance().getNotificationCount(ServicesSubListActivity.this) != null) {
            int notifCount = Integer.parseInt(MySingleton.getInstance().getNotificationCount(ServicesSubListActivity.this));
            if (MySingleton.getInstance().isUserLoggedIn(ServicesSubListActivity.this)) {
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
