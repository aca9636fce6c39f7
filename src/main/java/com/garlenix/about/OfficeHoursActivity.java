/*
 * Shows a clinic's weekly office hours, fetched from a backend, as a table with up to two time
 * slots per day. onCreate checks the network, init binds every view and hides the table, and
 * callGetOficeHoursAPI posts the app and function ids through an HttpPostService given this
 * activity. The JSON reply is handled in onRequestFinished, which builds one entry per open day,
 * stores the list in DocAppGlobal, and lets showHours read it back and hand each day to setScreen.
 * init must run before any reply arrives, because setScreen writes to the views it binds. The
 * toolbar's notification badge is refreshed in onResume and broadcastHandler, and a banner ad is
 * shown on resume and dismissed on pause.
 */
package com.garlenix.about;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlenix.DocAppGlobal;
import com.garlenix.common.CallDataApi;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.dto.OfficeHoursDto;
import com.garlenix.seraniti.BaseAppCompatActivity;
import com.garlenix.seraniti.DocApp;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.service.HttpPostService;
import com.garlenix.widgets.CustomTextView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the back arrow and the notification frame can share one
 * onClick handler.
 */
public class OfficeHoursActivity extends BaseAppCompatActivity implements View.OnClickListener {
    ImageView topbar_btn_back;
    static HashMap<String, String> days;
    static int status;
    CustomTextView txt_monday, txt_tuesday, txt_wednesday, txt_thursday, txt_friday, txt_saturday, txt_sunday, ctv_hour_sunday_second_slot, ctv_hour_monday_second_slot, ctv_hour_tuesday_second_slot, ctv_hour_wednesday_second_slot, ctv_hour_thursday_second_slot, ctv_hour_friday_second_slot, ctv_hour_saturday_second_slot;
    ImageView imgcloseMonday, imgcloseTuesday, imgcloseWednesday, imgcloseThursday, imgcloseFriday, imgcloseSaturday, imgcloseSunday;
    /**
     * Static, so the list of open days read back in showHours is shared by every instance of the
     * activity.
     */
    static ArrayList<OfficeHoursDto.Office_hours> hourlist;
    ArrayList<String> dayList;
    /**
     * Kept invisible until showHours has at least one open day to show, so a failed request or an
     * all-closed week leaves the table hidden.
     */
    LinearLayout tblLayout;

    // Toolbar
    private CoordinatorLayout container;
    FrameLayout frame_notification;
    CustomTextView toolbar_notification_count;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_hours);
        // The check comes before init, so when offline the activity shows a toast and finishes
        // without binding views or sending a request.
        if (Utility.isNetworkOnline(OfficeHoursActivity.this)) {
            init();
            callGetOficeHoursAPI();
        } else {
            Toast.makeText(OfficeHoursActivity.this, R.string.NETWORK_ERROR_MSG, Toast.LENGTH_SHORT).show();
            finish();
        }

    }
    private void init() {
        // Toolbar.
        container = findViewById(instamojo.library.R.id.container);
        frame_notification = findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);
        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);
        TextView mTitle = findViewById(R.id.toolbar_title);
        // The title is not fixed in the layout; it is read from the screen title stored in
        // DocAppGlobal.
        mTitle.setText(DocAppGlobal.getInstance().getSubScreenTitle());
        topbar_btn_back = findViewById(R.id.iv_activity_back);
        topbar_btn_back.setOnClickListener(this);


        txt_monday = findViewById(R.id.ctv_hour_monday);
        txt_tuesday = findViewById(R.id.ctv_hour_tuesday);
        txt_wednesday = findViewById(R.id.ctv_hour_wednesday);
        txt_thursday = findViewById(R.id.ctv_hour_thursday);
        txt_friday = findViewById(R.id.ctv_hour_friday);
        txt_saturday = findViewById(R.id.ctv_hour_saturday);
        txt_sunday = findViewById(R.id.ctv_hour_sunday);
        ctv_hour_sunday_second_slot = findViewById(R.id.ctv_hour_sunday_second_slot);
        ctv_hour_monday_second_slot = findViewById(R.id.ctv_hour_monday_second_slot);
        ctv_hour_tuesday_second_slot = findViewById(R.id.ctv_hour_tuesday_second_slot);
        ctv_hour_wednesday_second_slot = findViewById(R.id.ctv_hour_wednesday_second_slot);
        ctv_hour_thursday_second_slot = findViewById(R.id.ctv_hour_thursday_second_slot);
        ctv_hour_friday_second_slot = findViewById(R.id.ctv_hour_friday_second_slot);
        ctv_hour_saturday_second_slot = findViewById(R.id.ctv_hour_saturday_second_slot);

        imgcloseMonday = findViewById(R.id.iv_close_monday);
        imgcloseTuesday = findViewById(R.id.iv_close_tuesday);
        imgcloseWednesday = findViewById(R.id.iv_close_wednesday);
        imgcloseThursday = findViewById(R.id.iv_close_thursday);
        imgcloseFriday = findViewById(R.id.iv_close_friday);
        imgcloseSaturday = findViewById(R.id.iv_close_saturday);
        imgcloseSunday = findViewById(R.id.iv_close_sunday);
        tblLayout = findViewById(R.id.mainLayout);
        // INVISIBLE rather than GONE, so the table keeps its space in the layout while it waits
        // for data.
        tblLayout.setVisibility(View.INVISIBLE);


    }
    /**
     * Get office hours API call.
     *
     */
    private void callGetOficeHoursAPI() {
        String url = "http://backend.example/index.php/api/get_module_data";
        HashMap<String, String> mainJson = new HashMap<>();
        // The progress dialog opened here is dismissed in onRequestFinished, on both the success
        // and the failure branch.
        Utility.showProgressDialog(this, "");
        // If reading either id throws, the exception is only printed and the request is still sent
        // with whatever the map already holds.
        try {
            mainJson.put("app_id", DocAppGlobal.getInstance().getAppId());
            mainJson.put("function_id", DocAppGlobal.getInstance().getFunctionId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("URL in class:", url);
        HttpPostService postService = new HttpPostService("", this, url, getApplicationContext(), mainJson);
        // The post runs on the shared thread pool, so the network call happens off the thread that
        // called this method.
        DocApp.threadPoolExecutor.execute(postService);

    }

    @Override
    public void onRequestFinished(String status) {
        Log.e("Login response :", status);
        // Check for null string
        if (status.startsWith("null")) {
            status = status.substring(4);
        }
        try {
            // The dialog is dismissed before parsing, so it closes even when parsing throws and
            // control jumps to the catch block.
            Utility.dismissProgressDialog();
            JSONObject obj = new JSONObject(status);
            if (obj != null) {
                ArrayList<OfficeHoursDto.Office_hours> officeHourList = new ArrayList<>();
                // getBoolean and getString throw if "success" or "message" is missing, and the
                // catch below passes the reply to onRequestFailed.
                boolean success = obj.getBoolean("success");
                String message = obj.getString("message");
                if (success) {
                    Gson gson = new Gson();
                    // Gson maps the whole reply onto OfficeHoursDto. A missing office_hours or
                    // session array comes back null, and the resulting exception also ends in
                    // onRequestFailed.
                    OfficeHoursDto officeHoursDto = gson.fromJson(status, OfficeHoursDto.class);
                    OfficeHoursDto officeObj = new OfficeHoursDto();
                    ArrayList<OfficeHoursDto.Office_hours> officeHours = officeHoursDto.getOffice_hours();
                    for (int i = 0; i < officeHours.size(); i++) {
                        // Office_hours is an inner class, so it needs an enclosing instance;
                        // officeObj exists only to supply it.
                        OfficeHoursDto.Office_hours hours = officeObj.new Office_hours();
                        hours.setDay(officeHours.get(i).getDay());
                        OfficeHoursDto.Session[] sessions = officeHours.get(i).getSession();
                        // a day without sessions is closed: it keeps the closed icon.
                        if (sessions.length == 0) {
                            continue;
                        }

                        // if sessions list less than 2 get first slot and set second slot null.
                        if (sessions.length < 2) {
                            hours.setFirstSlot(sessions[0].getSlot());
                            hours.setSecondSlot(null);
                        } else {
                            hours.setFirstSlot(sessions[0].getSlot());
                            hours.setSecondSlot(sessions[1].getSlot());
                        }
                        officeHourList.add(hours);

                    }
                    // The list is stored globally and not passed to showHours directly; showHours
                    // reads it back from DocAppGlobal.
                    DocAppGlobal.getInstance().setOfficeHours(officeHourList);
                    // show hours from session on office hours screen.
                    showHours();
                } else {
                    Utility.dismissProgressDialog();
                    // Either of these two server messages means the session is no longer valid, so
                    // the user is logged out rather than shown a toast.
                    if (message.equalsIgnoreCase(getString(R.string.user_no_longer_available))
                            || message.equalsIgnoreCase(getString(R.string.user_logged_in_other_device))) {

                        // Log the user out
                        Utility.makeLogout(OfficeHoursActivity.this, message);

                    } else {
                        Toast.makeText(OfficeHoursActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or display failure above is routed to the base class's failure handling
            // with the raw reply.
            onRequestFailed(status);
        }

    }

    // show hours from session on office hours screen.
    private void showHours() {
        hourlist = new ArrayList<>();
        hourlist = DocAppGlobal.getInstance().getOfficeHours();
        // An empty list skips the loop, so the table stays invisible. Setting VISIBLE inside the
        // loop means one open day is enough to reveal it.
        for (int i = 0; i < hourlist.size(); i++) {
            setScreen(hourlist.get(i).getDay(), hourlist.get(i).getFirstSlot(), hourlist.get(i).getSecondSlot());
            tblLayout.setVisibility(View.VISIBLE);
        }
    }

    // set text on office hours screen
    private void setScreen(String dayId, String firstSlot, String secondSlot) {
        // Day ids run from "1" for Sunday to "7" for Saturday, and any other id is ignored. A null
        // day id makes the string switch throw, which reaches the catch in onRequestFinished.
        switch (dayId) {
            case "1":
                txt_sunday.setVisibility(View.VISIBLE);
                txt_sunday.setText(firstSlot);
                // A null second slot collapses its row with GONE, so a single-slot day takes up
                // one line.
                if (secondSlot != null) {
                    ctv_hour_sunday_second_slot.setVisibility(View.VISIBLE);
                    ctv_hour_sunday_second_slot.setText(secondSlot);
                } else {
                    ctv_hour_sunday_second_slot.setVisibility(View.GONE);
                }
                // Only days passed to setScreen lose their closed icon. Days skipped for having no
                // sessions keep the icon from the layout.
                imgcloseSunday.setVisibility(View.INVISIBLE);
                break;
            case "2":
                txt_monday.setVisibility(View.VISIBLE);
                txt_monday.setText(firstSlot);
                if (secondSlot != null) {
                    ctv_hour_monday_second_slot.setVisibility(View.VISIBLE);
                    ctv_hour_monday_second_slot.setText(secondSlot);
                } else {
                    ctv_hour_monday_second_slot.setVisibility(View.GONE);
                }
                imgcloseMonday.setVisibility(View.INVISIBLE);
                break;
            case "3":
                txt_tuesday.setVisibility(View.VISIBLE);
                txt_tuesday.setText(firstSlot);
                if (secondSlot != null) {
                    ctv_hour_tuesday_second_slot.setVisibility(View.VISIBLE);
                    ctv_hour_tuesday_second_slot.setText(secondSlot);
                } else {
                    ctv_hour_tuesday_second_slot.setVisibility(View.GONE);
                }
                imgcloseTuesday.setVisibility(View.INVISIBLE);
                break;
            case "4":
                txt_wednesday.setVisibility(View.VISIBLE);
                txt_wednesday.setText(firstSlot);
                if (secondSlot != null) {
                    ctv_hour_wednesday_second_slot.setVisibility(View.VISIBLE);
                    ctv_hour_wednesday_second_slot.setText(secondSlot);
                } else {
                    ctv_hour_wednesday_second_slot.setVisibility(View.GONE);
                }
                imgcloseWednesday.setVisibility(View.INVISIBLE);
                break;
            case "5":
                txt_thursday.setVisibility(View.VISIBLE);
                txt_thursday.setText(firstSlot);
                if (secondSlot != null) {
                    ctv_hour_thursday_second_slot.setVisibility(View.VISIBLE);
                    ctv_hour_thursday_second_slot.setText(secondSlot);
                } else {
                    ctv_hour_thursday_second_slot.setVisibility(View.GONE);
                }
                imgcloseThursday.setVisibility(View.INVISIBLE);
                break;
            case "6":
                txt_friday.setVisibility(View.VISIBLE);
                txt_friday.setText(firstSlot);
                if (secondSlot != null) {
                    ctv_hour_friday_second_slot.setVisibility(View.VISIBLE);
                    ctv_hour_friday_second_slot.setText(secondSlot);
                } else {
                    ctv_hour_friday_second_slot.setVisibility(View.GONE);
                }
                imgcloseFriday.setVisibility(View.INVISIBLE);
                break;
            case "7":
                txt_saturday.setVisibility(View.VISIBLE);
                txt_saturday.setText(firstSlot);
                if (secondSlot != null) {
                    ctv_hour_saturday_second_slot.setVisibility(View.VISIBLE);
                    ctv_hour_saturday_second_slot.setText(secondSlot);
                } else {
                    ctv_hour_saturday_second_slot.setVisibility(View.GONE);
                }
                imgcloseSaturday.setVisibility(View.INVISIBLE);
                break;
            default:

                break;
        }
    }

    /**
     * These four overrides only forward to the base class's handling of each error case.
     */
    @Override
    public void onNetworkError(String status) {
        super.onNetworkError(status);
    }

    @Override
    public void onRequestFailed(String status) {
        super.onRequestFailed(status);
    }

    @Override
    public void onRequestBy_UnAuthorised(String status) {
        super.onRequestBy_UnAuthorised(status);
    }

    @Override
    public void onURL_Invalid(String status) {
        super.onURL_Invalid(status);
    }

    @Override
    public void onClick(View view) {
        // The handler works out which view was tapped by its id; any other id does nothing.
        switch (view.getId()) {
            case R.id.frame_notification:
                // Check id user already logged in or not.
                // if user already logged in then open notification listing screen.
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

            default:
                break;
        }
    }

    @Override
    public void broadcastHandler(String message) {
        // On a broadcast, the message is shown as an alert, the badge takes the stored count, and
        // reminders are fetched again through CallDataApi.
        Utility.showAlert(this, message);
        CallDataApi callDataApi = new CallDataApi(this);
        toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(this));
        callDataApi.getAllRemindersApi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // hide the notification count when none is stored;
        // if user is logged in then show the stored count unless it is zero.
        if (MySingleton.getInstance().getNotificationCount(this) != null) {
            // The count is stored as a string and parsed here. For example, "3" shows a badge
            // reading 3, while "0" hides it.
            int notifCount = Integer.parseInt(MySingleton.getInstance().getNotificationCount(this));
            // When the user is not logged in, the badge keeps whatever visibility it already had.
            if (MySingleton.getInstance().isUserLoggedIn(this)) {
                if (notifCount == 0) {
                    toolbar_notification_count.setVisibility(View.INVISIBLE);
                } else {
                    toolbar_notification_count.setVisibility(View.VISIBLE);
                    toolbar_notification_count.setText(notifCount + "");
                }
            }
        } else {
            toolbar_notification_count.setVisibility(View.INVISIBLE);
        }
            // The container is handed to the base class before showBannerAd is called.
            super.setContainerLayout(container);

            super.showBannerAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad is dismissed on every pause and shown again by onResume, so it is only up while
        // the screen is in the foreground.
        super.dismissBannerAd();
    }

}
