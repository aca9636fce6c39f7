/*
 * Shows one day's medication reminders as a list of time slots, each followed by its medicines.
 * When the launching intent carries a "Date" extra, onCreate posts that date with the app and
 * patient credentials on a background executor. onRequestFinished maps the JSON reply into a
 * reminders DTO. setRemindersList then marks the next upcoming slot and its medicines and flattens
 * everything into one list for MedicationReminderTimeAdapter. A toolbar notification badge is
 * refreshed on resume and when a broadcast arrives.
 */
package com.garlenix.seraniti.reminders;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.garlenix.dto.Reminders.MedicationReminderTimeDto;
import com.garlenix.seraniti.BaseAppCompatActivity;
import com.garlenix.seraniti.DocApp;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.service.HttpPostService;
import com.garlenix.widgets.CustomTextView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class MedicationReminderTimeActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Toolbar title, read once in onCreate. Being static, it must be assigned before this screen
     * starts, and it keeps whatever value was set last.
     */
    public static String title;
    FrameLayout frame_notification;
    CustomTextView toolbar_notification_count;
    private RecyclerView recyclerViewTimes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medication_reminder_time);

        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(title);
        ImageView topbar_btn_back = findViewById(R.id.iv_activity_back);
        topbar_btn_back.setOnClickListener(this);
        initView();
        // Without a "Date" string extra no request is made and the list stays empty.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("Date") != null) {
            callMedicationReminderTimeDetailsApi(getIntent().getExtras().getString("Date"));
        }
    }

    private void callMedicationReminderTimeDetailsApi(String date) {
        // Only the text before the first space is sent as the date, so a value "A B" posts "A"; a
        // value with no space is sent whole.
        String[] dateString = date.split(" ");


        // This dialog is closed in onRequestFinished on both the success and the failure branch.
        Utility.showProgressDialog(MedicationReminderTimeActivity.this, "");
        String url = "https://hms.vendor.example/index.php/api/medication_reminder";
        HashMap<String, String> hashMapAppRegisterDetails = new HashMap<>();
        // If reading any id throws, the trace is printed and the request still goes out with only
        // the entries put before the failure.
        try {
            hashMapAppRegisterDetails.put("app_id", DocAppGlobal.getInstance().getAppId());
            hashMapAppRegisterDetails.put("patient_id", MySingleton.getInstance().getUser(this).getSubscriber_id());
            hashMapAppRegisterDetails.put("auth_token", MySingleton.getInstance().getUser(this).getAuth_token());
            hashMapAppRegisterDetails.put("date", dateString[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("URL in class:", url);
        // Only the parameter names are logged, the values include the auth token
        Log.e("param in class:", "" + hashMapAppRegisterDetails.keySet());
        HttpPostService postService = new HttpPostService("", this, url, this.getApplicationContext(), hashMapAppRegisterDetails);

        // The post runs on the shared DocApp executor instead of the calling thread.
        DocApp.threadPoolExecutor.execute(postService);

    }


    private void initView() {
        frame_notification = findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);
        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);

        recyclerViewTimes = findViewById(R.id.rv_time_item);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        recyclerViewTimes.setLayoutManager(manager);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {


            // Logged-in users open the notification list, with its static title set first;
            // otherwise the tap leads to the login screen.
            case R.id.frame_notification:

                if (MySingleton.getInstance().isUserLoggedIn(this)) {
                    NotificationListActivity.title = getString(R.string.notification_title);
                    Intent notificationIntent = new Intent(MedicationReminderTimeActivity.this, NotificationListActivity.class);
                    startActivity(notificationIntent);
                } else {

                    Intent notificationIntent = new Intent(MedicationReminderTimeActivity.this, LoginActivity.class);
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
            // The body is parsed twice: JSONObject reads the success flag and message, then Gson
            // fills the DTO. A missing "success" or "message" key, or a body that is not JSON,
            // throws and goes to onRequestFailed with the raw body.
            JSONObject obj = new JSONObject(status);
            boolean success = obj.getBoolean("success");
            String message = obj.getString("message");
            if (success) {
                Gson gson = new Gson();
                MedicationReminderTimeDto medicationReminderTimeDto = gson
                        .fromJson(status.toString(), MedicationReminderTimeDto.class);
                if (medicationReminderTimeDto != null) {
                    // An empty reminders list shows the server's message as a toast and leaves the
                    // list unchanged.
                    if (medicationReminderTimeDto.getReminders().size() > 0) {
                        setRemindersList(medicationReminderTimeDto);
                    } else {
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    }
                }
                Utility.dismissProgressDialog();

            } else {
                Utility.dismissProgressDialog();
                // Either of these two server messages, matched case-insensitively against the
                // string resources, logs the user out; any other failure message is shown in an
                // alert.
                if (message.equalsIgnoreCase(MedicationReminderTimeActivity.this.getString(R.string.user_no_longer_available)) || message.equalsIgnoreCase(MedicationReminderTimeActivity.this.getString(R.string.user_logged_in_other_device))) {
                    Utility.makeLogout(this, message);
                } else {
                    Utility.showAlert(this, message);
                }

            }
        } catch (Exception e1) {
            e1.printStackTrace();
            onRequestFailed(status);
        }
    }

    /**
     * Builds the flat row list the adapter expects: each slot comes first, then its medicines, so
     * the adapter tells headers from items by type.
     */
    private void setRemindersList(MedicationReminderTimeDto medicationReminderTimeDto) {
        ArrayList<MedicationRemindersTimeListener> medicationRemindersTimeList = new ArrayList<>();
        // Slots are checked in server order and the loop stops at the first one later than now, so
        // at most one slot is enabled; if every slot is at or before now, none is.
        for (MedicationReminderTimeDto.Reminders remindersObj : medicationReminderTimeDto.getReminders()) {
            try {
                // Both sides go through "hh:mm a", so only the time of day is compared. With the
                // time at 09:15 AM and slots 08:00 AM, 10:00 AM and 02:00 PM, only 10:00 AM is
                // enabled. Slot strings are English ("02:00 PM"), so they are parsed in Locale.US
                // whatever the device's language; a slot that fails to parse is skipped.
                final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
                final String currentDateandTime = sdf.format(new Date());
                Date currentTime = sdf.parse(currentDateandTime);
                Date reminderTime = sdf.parse(remindersObj.getSlot());
                if (currentTime.before(reminderTime)) {
                    remindersObj.setReminderEnabled(true);
                    break;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        // Medicines under the enabled slot get the flag set here; the others keep whatever value
        // they already had.
        for (MedicationReminderTimeDto.Reminders remindersObj : medicationReminderTimeDto.getReminders()) {
            medicationRemindersTimeList.add(remindersObj);
            for (MedicationReminderTimeDto.Medicines medicinesObj : remindersObj.getMedicines()) {
                if (remindersObj.isReminderEnabled()) {
                    medicinesObj.setReminderEnabled(true);
                }
                medicationRemindersTimeList.add(medicinesObj);
            }
        }
        MedicationReminderTimeAdapter medicationReminderTimeAdapter = new MedicationReminderTimeAdapter(this, medicationRemindersTimeList);
        recyclerViewTimes.setAdapter(medicationReminderTimeAdapter);

    }

    /**
     * Shows the broadcast text in an alert, copies the stored notification count into the badge
     * and calls getAllRemindersApi.
     */
    @Override
    public void broadcastHandler(String message) {
        Utility.showAlert(this, message);
        CallDataApi callDataApi = new CallDataApi(this);

        toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(this));
        callDataApi.getAllRemindersApi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getNotificationCount must return a decimal integer string here, or parseInt throws
        // NumberFormatException. The badge changes only for a logged-in user, and a zero count
        // hides it while keeping its space in the layout.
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
}
