/*
 * Fetches the logged-in patient's appointment reminders and lists them, or shows the server's
 * message when there are none. onCreate builds the views, shows a progress dialog and posts the
 * request on the app's shared thread pool. The reply is parsed in onRequestFinished, which fills
 * the list through the adapter or switches to the empty-state text. It logs the user out when the
 * server reports the account as gone or signed in elsewhere. The toolbar badge and the
 * notification button work the same way as on the reminders menu screen.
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

import com.garlenix.DocAppGlobal;
import com.garlenix.common.CallDataApi;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.dto.AppointmentDto.AppoinmentsListDto;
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

public class AppointmentRemindersActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Must be set by the caller before this activity starts; it is shown unchanged as the toolbar
     * title.
     */
    public static String title;
    FrameLayout frame_notification;
    CustomTextView toolbar_notification_count;
    private RecyclerView recyclerViewAppoinmentsList;
    private CustomTextView textViewNoAppoinments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_reminders);
        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(title);

        ImageView topbar_btn_back = findViewById(R.id.iv_activity_back);
        topbar_btn_back.setOnClickListener(this);
        // initView has to run first so that the list and empty-state views exist when the response
        // is handled.
        initView();
        callGetAppoinmentsRemindersApi();
    }

    private void initView() {
        frame_notification = findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);
        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);
        recyclerViewAppoinmentsList = findViewById(R.id.rv_appoinments);
        // A grid with one column, so rows stack vertically like a plain list.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        recyclerViewAppoinmentsList.setLayoutManager(manager);
        textViewNoAppoinments = findViewById(R.id.tv_no_appoinments);

    }

    private void callGetAppoinmentsRemindersApi() {

        // The dialog stays up until onRequestFinished dismisses it in its success or failure
        // branch.
        Utility.showProgressDialog(this, "");
        String url = "https://backend.example/index.php/api/appointments_reminders";

        HashMap<String, String> hashMapAppRegisterDetails = new HashMap<>();
        // If reading the user throws, for example because getUser returns null, the exception is
        // only printed and the request is still sent with the keys already put; app_id is put
        // first, so in that case the map holds only app_id.
        try {
            hashMapAppRegisterDetails.put("app_id", DocAppGlobal.getInstance().getAppId());
            hashMapAppRegisterDetails.put("patient_id", MySingleton.getInstance().getUser(AppointmentRemindersActivity.this).getSubscriber_id());
            hashMapAppRegisterDetails.put("auth_token", MySingleton.getInstance().getUser(AppointmentRemindersActivity.this).getAuth_token());

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("URL in class:", url);
        // Only the parameter names are logged so the auth token stays out of the log
        Log.e("param in class:", "" + hashMapAppRegisterDetails.keySet());

        HttpPostService postService = new HttpPostService("", this, url, AppointmentRemindersActivity.this.getApplicationContext(), hashMapAppRegisterDetails);
        // The post runs on a pool thread, which keeps the network call off the UI thread.
        DocApp.threadPoolExecutor.execute(postService);
    }

    @Override
    public void onRequestFinished(String mresult) {
        Log.e("RESPONSE :", mresult);

        try {
            JSONObject obj = new JSONObject(mresult);
            // Both "success" and "message" must be present. A missing key throws JSONException,
            // which is caught below and reported as a failed request.
            boolean result = obj.getBoolean("success");
            String message = obj.getString("message");
            if (result) {
                Gson gson = new Gson();

                // Gson maps the whole reply onto the DTO. A null appointment_details array and an
                // empty one both fall back to the server message: success true with message "No
                // appointments" and an empty array shows "No appointments" and leaves the list
                // unset.
                AppoinmentsListDto appoinmentsListDto = gson.fromJson(mresult.toString(), AppoinmentsListDto.class);
                if (appoinmentsListDto.getAppointment_details() != null) {
                    if (appoinmentsListDto.getAppointment_details().length > 0) {
                        setAppoinmentList(appoinmentsListDto.getAppointment_details());
                        textViewNoAppoinments.setVisibility(View.GONE);
                    } else {
                        textViewNoAppoinments.setText(message);
                        textViewNoAppoinments.setVisibility(View.VISIBLE);
                    }
                } else {
                    textViewNoAppoinments.setText(message);
                    textViewNoAppoinments.setVisibility(View.VISIBLE);
                }
                Utility.dismissProgressDialog();
            } else {
                Utility.dismissProgressDialog();
                // Either of these two messages, compared ignoring case, ends the session through
                // makeLogout and skips the alert; any other failure message is shown in an alert.
                if (message.equalsIgnoreCase(getString(R.string.user_no_longer_available)) || message.equalsIgnoreCase(getString(R.string.user_logged_in_other_device))) {
                    Utility.makeLogout(this, message);
                    return;
                }
                Utility.showAlert(this, message);
            }

        } catch (Exception e) {
            e.printStackTrace();
            onRequestFailed(mresult);
        }
    }

    private void setAppoinmentList(AppoinmentsListDto.AppoinmentDetails[] appoinmentsListDto) {

        // A new adapter is built for each successful response, replacing any earlier one.
        AppointmentRemindersAdapter appoinmentListAdapter = new AppointmentRemindersAdapter(this, appoinmentsListDto);
        recyclerViewAppoinmentsList.setAdapter(appoinmentListAdapter);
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
            default:
                break;
        }


    }


    @Override
    public void broadcastHandler(String messageFrom) {
        // Shows the pushed message, sets the badge text from the stored count and requests all
        // reminders again; this screen's own appointment list is not fetched again.
        Utility.showAlert(this, messageFrom);

        CallDataApi callDataApi = new CallDataApi(this);
        toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(this));
        callDataApi.getAllRemindersApi();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The stored count must parse as an integer. The badge is hidden at 0, shown with the
        // number otherwise, and left untouched when no user is logged in.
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
