/*
 * Shows one testimonial's image, name and description. The item arrives as a Serializable under
 * key "list", inside the bundle extra "testimonialItem". The toolbar works like the other screens:
 * back finishes, and the badge opens notifications for a logged-in user or login otherwise.
 * onResume redraws the badge and shows a banner ad inside the container view, and onPause
 * dismisses it. broadcastHandler alerts the message, updates the badge and requests all reminders.
 */
package com.garlenix.seraniti;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlenix.common.CallDataApi;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.dto.TestimonialDto;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.widgets.CustomTextView;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.Picasso;

public class TestimonialDetailsActivity extends BaseAppCompatActivity implements View.OnClickListener {
    public static TestimonialDto.Result itemDetails;
    private CoordinatorLayout container;
    FrameLayout frame_notification;
    CustomTextView toolbar_notification_count;
    ImageView topbar_btn_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testimonial_details);
        // The item is read and the views are bound only when the launching intent carries extras.
        if (getIntent().getExtras() != null) {
            // getSerializable returns a Serializable, hence the cast. The sender must place a
            // TestimonialDto.Result under "list" in a bundle stored as "testimonialItem".
            TestimonialDto.Result testimonialItem = (TestimonialDto.Result) getIntent().getBundleExtra("testimonialItem").getSerializable("list");
            initView(testimonialItem);
        }
    }

    private void initView(TestimonialDto.Result testimonialItem) {
        // initialize views
        container = findViewById(R.id.container);

        //Title and menu
        TextView toolbar_title=findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.title_testimonials_small);

        frame_notification =findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);
        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);

        SelectableRoundedImageView image=findViewById(R.id.ad_image_view_);
        // Picasso is called only for a non-null image URL; otherwise the view keeps what the
        // layout gives it.
        if(testimonialItem.getImage()!=null)
        {
            Picasso.with(this)
                    .load(testimonialItem.getImage())
                    .into(image);
        }
        TextView tv_testimonialName = findViewById(R.id.testimonial_name);
        tv_testimonialName.setText(testimonialItem.getName());

        TextView tv_testimonialTitle = findViewById(R.id.tv_testimonial_desc);
        tv_testimonialTitle.setText(testimonialItem.getDescription());

        topbar_btn_back = findViewById(R.id.iv_activity_back);
        topbar_btn_back.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_activity_back:
            finish();
            break;
        case R.id.frame_notification:
            if (MySingleton.getInstance().isUserLoggedIn(this)) {
                // The title is set statically before the screen starts, since the intent carries
                // no extras.
                NotificationListActivity.title = getString(R.string.notification_title);
                Intent notificationIntent = new Intent(this, NotificationListActivity.class);
                startActivity(notificationIntent);
            } else {
                Intent notificationIntent = new Intent(this, LoginActivity.class);
                startActivity(notificationIntent);
            }
            break;
        }
    }

    @Override
    public void broadcastHandler(String message) {
        Utility.showAlert(this, message);

        //getAll reminder APIs
        CallDataApi callDataApi = new CallDataApi(this);
        // The badge shows the stored count before the reminders request is made.
        toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(this));
        callDataApi.getAllRemindersApi();

    }

    @Override
    public void onRequestFinished(String result) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null count hides the badge. Otherwise the string is parsed: "0" hides it and "5" shows
        // "5". For a logged-out user with a stored count the badge is left as it is.
        if(MySingleton.getInstance().getNotificationCount(this)!=null) {
            int notifCount = Integer.parseInt(MySingleton.getInstance().getNotificationCount(this));
            if (MySingleton.getInstance().isUserLoggedIn(this)) {
                if (notifCount == 0) {
                    toolbar_notification_count.setVisibility(View.INVISIBLE);
                } else {
                    toolbar_notification_count.setVisibility(View.VISIBLE);
                    toolbar_notification_count.setText(notifCount + "");
                }
            }
        }
        else
        {
            toolbar_notification_count.setVisibility(View.INVISIBLE);
        }

        // The container must be set before showBannerAd so the ad goes into this layout. Showing
        // it on every resume and dismissing it in onPause keeps the ad only while the screen is in
        // front.
        super.setContainerLayout(container);
        super.showBannerAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        super.dismissBannerAd();
    }
}
