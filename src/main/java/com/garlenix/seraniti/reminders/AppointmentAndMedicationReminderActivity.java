/*
 * Shows the reminders menu screen, whose two entries open the appointment reminders list and the
 * medication reminder flow, along with a toolbar notification badge. Callers must set the static
 * title before starting this screen. Each target screen gets its title the same way, through a
 * static field written just before startActivity. onResume refreshes the badge and shows a banner
 * ad through the base class, and onPause dismisses that ad, so the two stay paired over each
 * visible period.
 */
package com.garlenix.seraniti.reminders;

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
import com.garlenix.seraniti.BaseAppCompatActivity;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.widgets.CustomTextView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AppointmentAndMedicationReminderActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Read in onCreate and again on the medication click, so it must be non-null before this
     * activity starts; any newlines in it are shown as spaces.
     */
    public static String title;

    FrameLayout frame_notification;
    CustomTextView toolbar_notification_count;

    private CoordinatorLayout container;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoinments);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(title.replaceAll("\n", " "));

        ImageView topbar_btn_back = findViewById(R.id.iv_activity_back);
        topbar_btn_back.setOnClickListener(this);

        initView();
    }

    private void initView() {
        container = findViewById(R.id.container);
        frame_notification = findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);
        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);
        findViewById(R.id.rl_appoinments_reminders).setOnClickListener(this);
        findViewById(R.id.card_view_medication).setOnClickListener(this);
    }

    /**
     * Left empty, so any response delivered here is dropped.
     */
    @Override
    public void onRequestFinished(String mresult) {

    }

    @Override
    public void onClick(View v) {

        Intent intent;

        switch (v.getId()) {

            case R.id.rl_appoinments_reminders:
                // The appointment screen's title comes from a string resource and is written to
                // its static field before the intent starts, so that its onCreate can read it.
                Utility.reportToFirebaseAnalytics(mFirebaseAnalytics, "Clicked", getString(R.string.text_appoinment));
                AppointmentRemindersActivity.title = getString(R.string.text_appoinment);
                intent = new Intent(this, AppointmentRemindersActivity.class);
                startActivity(intent);
                break;
            case R.id.frame_notification:

                // Logged-in users go to the notification list; everyone else is sent to the login
                // screen instead.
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

            case R.id.card_view_medication:
                // The medication entry reuses this screen's own title, with newlines turned into
                // spaces, both for the analytics event and as the next screen's title.
                Utility.reportToFirebaseAnalytics(mFirebaseAnalytics, "Clicked", title.replaceAll("\n", " "));
                DoctorAndManualMedicationReminderDateActivity.title = title.replaceAll("\n", " ");
                intent = new Intent(this, DoctorAndManualMedicationReminderDateActivity.class);
                startActivity(intent);
                break;

        }


    }

    @Override
    public void broadcastHandler(String messageFrom) {
        // Shows the broadcast message, copies the stored notification count into the badge text
        // and requests all reminders again; the badge's visibility is left as it was.
        Utility.showAlert(this, messageFrom);

        CallDataApi callDataApi = new CallDataApi(this);
        toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(this));
        callDataApi.getAllRemindersApi();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // parseInt needs the stored count to be a decimal integer string. The badge is hidden at 0
        // and otherwise shown with the number, for example "3"; when no user is logged in, its
        // visibility is not touched.
        int notifCount = Integer.parseInt(MySingleton.getInstance().getNotificationCount(this));

        if (MySingleton.getInstance().isUserLoggedIn(this)) {
            if (notifCount == 0) {

                toolbar_notification_count.setVisibility(View.INVISIBLE);
            } else {

                toolbar_notification_count.setVisibility(View.VISIBLE);
                toolbar_notification_count.setText(notifCount + "");
            }
        }
        // The container is handed to the base class before the banner ad is shown in it.
        super.setContainerLayout(container);
        super.showBannerAd();

    }

    @Override
    protected void onPause() {
        super.onPause();
        super.dismissBannerAd();
    }
}
