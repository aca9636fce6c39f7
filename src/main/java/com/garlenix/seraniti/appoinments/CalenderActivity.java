/*
 * Shows one month of a doctor's open days and lets the user pick one. onCreate sets month to now
 * and calls callCheckMonthlyAvailabilityApi, which posts that month and year on DocApp's pool.
 * onRequestFinished turns the reply into lists and gives them, with month and getFirstOpenDate, to
 * a new CalendarAdapter. The arrows move month by one and fetch again, so month is shared by the
 * request, the header and the first open date. onItemClick reads the tapped date from
 * CalendarAdapter.day_string and fills TimeSlotsActivity's static fields before starting it.
 */
package com.garlenix.seraniti.appoinments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.garlenix.DocAppGlobal;
import com.garlenix.adapter.CalendarAdapter;
import com.garlenix.common.CallDataApi;
import com.garlenix.common.Constants;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.dto.CalendarDto.Appointment;
import com.garlenix.seraniti.BaseAppCompatActivity;
import com.garlenix.seraniti.DocApp;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.service.HttpPostService;
import com.garlenix.widgets.CustomTextView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * One month of the chosen doctor's availability, fetched month by month from
 * check_monthly_availability. The caller sets the static title, doctorId and status_flag. Tapping
 * a selectable day (cell tag "true") hands the date on to TimeSlotsActivity.
 */
public class CalenderActivity extends BaseAppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Toolbar title, passed on unchanged to TimeSlotsActivity.
     */
    public static String title;
    /**
     * Sent as doctor_id on each fetch and passed on to TimeSlotsActivity.
     */
    public static String doctorId;
    /**
     * True for a reschedule. Copied unchanged into TimeSlotsActivity.status_flag.
     */
    public static boolean status_flag = false;
    /**
     * The shown month. CalendarAdapter moves it to the 1st, so adding a month never rolls over.
     */
    GregorianCalendar month;
    /**
     * Gets a new CalendarAdapter after each successful fetch.
     */
    GridView gv_calendar;
    /**
     * Header showing the month name and year, set only when a reply succeeds.
     */
    CustomTextView tv_month;
    CustomTextView toolbar_notification_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calender);
        // initView must come first so the views exist when the reply arrives, and month must be
        // set before the fetch reads it.
        initView();
        // Holds the current moment at the start, so the first fetch asks for this month.
        month = new GregorianCalendar();
        callCheckMonthlyAvailabilityApi();
    }

    private void initView() {
        findViewById(R.id.frame_notification).setOnClickListener(this);
        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);
        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(title);
        findViewById(R.id.iv_activity_back).setOnClickListener(this);
        findViewById(R.id.iv_previous_month).setOnClickListener(this);
        findViewById(R.id.iv_next_month).setOnClickListener(this);
        tv_month = findViewById(R.id.tv_month);
        gv_calendar = findViewById(R.id.gv_calendar);
        gv_calendar.setOnItemClickListener(this);
    }

    private void callCheckMonthlyAvailabilityApi() {
        // The dialog is dismissed in onRequestFinished once success and message are read.
        Utility.showProgressDialog(this, "");
        HashMap<String, String> hashMapAppRegisterDetails = new HashMap<>();
        // An exception while filling the map is only printed, and the request still goes out.
        try {
            hashMapAppRegisterDetails.put("app_id", DocAppGlobal.getInstance().getAppId());
            hashMapAppRegisterDetails.put("patient_id", MySingleton.getInstance().getUser(this).getSubscriber_id());
            hashMapAppRegisterDetails.put("auth_token", MySingleton.getInstance().getUser(this).getAuth_token());
            hashMapAppRegisterDetails.put("doctor_id", doctorId);
            // "01" to "12" and "2024" style
            hashMapAppRegisterDetails.put("month", new SimpleDateFormat("MM", Locale.US).format(month.getTime()));
            hashMapAppRegisterDetails.put("year", new SimpleDateFormat("yyyy", Locale.US).format(month.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("URL in class:", Constants.checkMonthlyAvailiability);
        // Only the parameter names are logged, the values include the auth token
        Log.e("param in class:", "" + hashMapAppRegisterDetails.keySet());
        // This activity is the listener, so the reply comes back to onRequestFinished.
        HttpPostService postService = new HttpPostService("", this, Constants.checkMonthlyAvailiability, getApplicationContext(), hashMapAppRegisterDetails);
        DocApp.threadPoolExecutor.execute(postService);
    }

    /**
     * Reads "week_holidays" (Calendar.DAY_OF_WEEK numbers, 1 = Sunday), "holidays" ("yyyy-MM-dd")
     * and "appointments" ([{date, avalilability}]); a missing key counts as an empty list.
     */
    @Override
    public void onRequestFinished(String status) {
        Log.e("RESPONSE :", status);
        try {
            JSONObject obj = new JSONObject(status);
            boolean success = obj.getBoolean("success");
            String message = obj.getString("message");
            Utility.dismissProgressDialog();
            if (success) {
                Gson gson = new Gson();
                // optString gives each array as JSON text, and Gson parses that text a second time
                // into typed arrays.
                Integer[] weekHolidays = gson.fromJson(obj.optString("week_holidays", "[]"), Integer[].class);
                String[] holidays = gson.fromJson(obj.optString("holidays", "[]"), String[].class);
                Appointment[] appointments = gson.fromJson(obj.optString("appointments", "[]"), Appointment[].class);
                // The default locale formats the header as the full month name followed by the
                // four-digit year.
                tv_month.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
                // Arrays.asList wraps the parsed arrays as fixed-size lists for the adapter, which
                // replaces the previous month's grid.
                gv_calendar.setAdapter(new CalendarAdapter(this, month, getFirstOpenDate(), Arrays.asList(weekHolidays), Arrays.asList(appointments), Arrays.asList(holidays)));
            } else if (message.equalsIgnoreCase(getString(R.string.user_no_longer_available)) || message.equalsIgnoreCase(getString(R.string.user_logged_in_other_device))) {
                Utility.makeLogout(this, message);
            } else {
                Utility.showAlert(this, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CalendarAdapter greys out the days before this date and the day itself if it is today: so it
     * is today for the current month and the 1st for a later one. For an earlier month it is
     * today too, and every day of that month then shows blank and blocked.
     */
    private String getFirstOpenDate() {
        GregorianCalendar today = new GregorianCalendar();
        // after() compares whole instants: if today is the 15th, this month's 1st is not after it,
        // so today is returned, while next month's 1st is after it and is returned itself.
        return new SimpleDateFormat("yyyy-MM-dd").format(month.after(today) ? month.getTime() : today.getTime());
    }

    /**
     * Blocked cells are not clickable but the grid still reports them, so the tag decides.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter tags each cell, and the string "true" marks a day that can be picked.
        if ("true".equals(view.getTag())) {
            // day_string is static on CalendarAdapter and indexed by grid position, so it follows
            // the adapter built last.
            String selectedDate = CalendarAdapter.day_string.get(position);
            TimeSlotsActivity.title = title;
            TimeSlotsActivity.SELECTED_DATE = selectedDate;
            // The weekday name comes from the default locale, such as "Monday".
            TimeSlotsActivity.SELECTED_DAY = new SimpleDateFormat("EEEE").format(Utility.formatCurrentDateString(selectedDate).getTime());
            TimeSlotsActivity.doctorId = doctorId;
            TimeSlotsActivity.status_flag = status_flag;
            startActivity(new Intent(this, TimeSlotsActivity.class));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_activity_back:
                finish();
                break;
            case R.id.iv_previous_month:
                // Each arrow moves month and fetches again; the grid and header change only once
                // that reply succeeds.
                month.add(GregorianCalendar.MONTH, -1);
                callCheckMonthlyAvailabilityApi();
                break;
            case R.id.iv_next_month:
                month.add(GregorianCalendar.MONTH, 1);
                callCheckMonthlyAvailabilityApi();
                break;
            case R.id.frame_notification:
                // A signed-out user goes to LoginActivity instead of the notification list.
                if (MySingleton.getInstance().isUserLoggedIn(this)) {
                    NotificationListActivity.title = getString(R.string.notification_title);
                    startActivity(new Intent(this, NotificationListActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    /**
     * Runs for a pushed message: shows it, refreshes the badge text and reloads the reminders.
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
        // The stored count is parsed from its string; 0 hides the badge, and any other number
        // shows it as text.
        int notifCount = Integer.parseInt(MySingleton.getInstance().getNotificationCount(this));
        if (MySingleton.getInstance().isUserLoggedIn(this)) {
            if (notifCount == 0) {
                toolbar_notification_count.setVisibility(View.INVISIBLE);
            } else {
                toolbar_notification_count.setVisibility(View.VISIBLE);
                toolbar_notification_count.setText("" + notifCount);
            }
        }
    }
}
