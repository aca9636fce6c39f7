/*
 * Lists the logged-in patient's appointments fetched from a remote service, and lets the patient
 * cancel one, start rescheduling it, or book a new one. Both requests are posted on a shared
 * thread pool and answered through onRequestFinished, which chooses how to parse the reply from
 * CURRENT_CALL_STATE. That field must therefore be set to the matching state before each request
 * is sent, and only one request can be told apart at a time. A successful cancellation shows an
 * alert whose OK button clears the list and fetches it again. Screen titles and the chosen
 * appointment reach the next screens through static fields and global state rather than intent
 * extras.
 */
package com.garlenix.seraniti.appoinments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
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
import com.garlenix.dto.AppointmentDto.AppoinmentsListDto;
import com.garlenix.seraniti.BaseAppCompatActivity;
import com.garlenix.seraniti.DocApp;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.service.HttpPostService;
import com.garlenix.widgets.CustomTextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class AppoinmentsListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Static and set by whoever opens this screen before starting it; read in onCreate and copied
     * to the booking screens' titles.
     */
    public static String title;

    private CoordinatorLayout container;
    private RecyclerView recyclerViewAppoinmentsList;
    private CustomTextView textViewNoAppoinments;
    /**
     * Tells onRequestFinished which request the incoming reply belongs to; holds one of the two
     * constants below.
     */
    private int CURRENT_CALL_STATE;
    private final int CALL_STATE_APPOINMENT_LIST = 1;
    private final int CALL_STATE_APPOINMENT_CANCEL = 2;


    FrameLayout frame_notification;
    CustomTextView toolbar_notification_count;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoinments_list);

        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(title);

        ImageView topbar_btn_back = findViewById(R.id.iv_activity_back);
        topbar_btn_back.setOnClickListener(this);



        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        initView();
        // Set before the call because callGetAppoinmentsListApi does not set the state itself.
        CURRENT_CALL_STATE = CALL_STATE_APPOINMENT_LIST;
        callGetAppoinmentsListApi();
    }



    private void initView() {

        frame_notification = findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);

        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);


        container = findViewById(R.id.container);
        recyclerViewAppoinmentsList = findViewById(R.id.rv_appoinments);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 1);
        recyclerViewAppoinmentsList.setLayoutManager(mGridLayoutManager);

        findViewById(R.id.tv_new_appoinment).setOnClickListener(this);

        textViewNoAppoinments = findViewById(R.id.tv_no_appoinments);
    }

    private void callGetAppoinmentsListApi() {
        // This dialog is closed in onRequestFinished on each parsed branch, or left to
        // onRequestFailed when parsing throws.
        Utility.showProgressDialog(this, "");

        String url = "https://hms.example/index.php/api/appointment_list";
        HashMap<String, String> hashMapAppRegisterDetails = new HashMap<String, String>();

        // A failure while reading the app or user ids is only printed; the request is still sent
        // with whatever keys were added before it.
        try {
            hashMapAppRegisterDetails.put("app_id",
                    DocAppGlobal.getInstance().getAppId());
            hashMapAppRegisterDetails.put("patient_id",
                    MySingleton.getInstance().getUser(this).getSubscriber_id());
            hashMapAppRegisterDetails.put("auth_token",
                    MySingleton.getInstance().getUser(this).getAuth_token());

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("URL in class:", url);
        // Only the parameter names are logged, the auth token stays out of the log
        Log.e("param in class:", "" + hashMapAppRegisterDetails.keySet());

        HttpPostService postService = new HttpPostService("",
                this, url, getApplicationContext(), hashMapAppRegisterDetails);
        // The post runs off the main thread and its reply comes back through onRequestFinished.
        DocApp.threadPoolExecutor.execute(postService);

    }

    @Override
    public void onRequestFinished(final String status) {

        Log.e("RESPONSE :", status);
        // Dispatches on the state recorded when the request was sent, not on anything in the reply
        // itself.
        switch (CURRENT_CALL_STATE) {

            case CALL_STATE_APPOINMENT_LIST: {

                try {
                    JSONObject obj = new JSONObject(status);
                    // If the reply has no success or message key, these calls throw and the catch
                    // below closes the dialog with an error message.
                    boolean success = obj.getBoolean("success");
                    String message = obj.getString("message");
                    if (success) {
                        Gson gson = new Gson();
                        AppoinmentsListDto appoinmentsListDto = gson.fromJson(status.toString(), AppoinmentsListDto.class);
                        // With success true but a missing or empty array, the server message is
                        // shown in the empty-state text instead of a list; for example, an array
                        // of length 0 takes the inner else branch and shows that message.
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
                        // These two messages, compared case-insensitively with localized strings,
                        // mean the session is no longer valid, so the user is logged out; any
                        // other failure message is only shown as a toast.
                        if (message.equalsIgnoreCase(getString(R.string.user_no_longer_available)) ||
                                message.equalsIgnoreCase(getString(R.string.user_logged_in_other_device))) {
                            Utility.makeLogout(this, message);
                        } else {
                            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                        }

                    }
                } catch (Exception e) {

                    // Any error while parsing or binding the reply, such as malformed JSON, hands
                    // the raw reply to onRequestFailed.
                    e.printStackTrace();
                    onRequestFailed(status);
                }
            }
            break;

            case CALL_STATE_APPOINMENT_CANCEL:
                try {
                    JSONObject obj = new JSONObject(status);
                    boolean success = obj.getBoolean("success");
                    String message = obj.getString("message");
                    if (success) {

                        // The list is reloaded only when the user presses OK on this alert, not
                        // here.
                        showSuccessAlert(message);
                        Utility.dismissProgressDialog();
                    } else {
                        Utility.showAlert(this, message);
                        Utility.dismissProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onRequestFailed(status);
                }
                break;
        }
    }

    private void setAppoinmentList(AppoinmentsListDto.AppoinmentDetails[] appoinmentsListDto) {
        // A new adapter is built on each load and replaces the previous one, so a reload swaps out
        // every shown row.
        AppoinmentListAdapter appoinmentListAdapter = new AppoinmentListAdapter(this, appoinmentsListDto);
        recyclerViewAppoinmentsList.setAdapter(appoinmentListAdapter);
    }

    @Override
    public void onClick(View view) {

        // Switches on view ids, so each case must match a view that registered this activity as
        // its click listener in onCreate or initView.
        switch (view.getId()) {

            case R.id.frame_notification:

                // Users who are not logged in go to the login screen instead of the notification
                // list.
                if(MySingleton.getInstance().isUserLoggedIn(this)){
                    NotificationListActivity.title = getString(R.string.notification_title);
                    Intent notificationIntent = new Intent(this, NotificationListActivity.class);
                    startActivity(notificationIntent);
                }
                else {
                    Intent notificationIntent = new Intent(this, LoginActivity.class);
                    startActivity(notificationIntent);
                }

                break;
            case R.id.iv_activity_back:

                finish();
                break;

            case R.id.tv_new_appoinment:

                Utility.reportToFirebaseAnalytics(mFirebaseAnalytics,"Clicked","New Appointment");

                MakeAppointmentActivity.title = title;
                MrNumberActivity.title = title;
                // Clearing the shared appointment and setting status_flag false makes the next
                // screen start a new booking; setIntent does the opposite for a reschedule.
                DocAppGlobal.setAppointmentDetails(null);
                MrNumberActivity.status_flag = false;
                Intent intent = new Intent(AppoinmentsListActivity.this, MrNumberActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * Called from the confirmation dialog; switches the state to cancel before sending, so the
     * reply is parsed as a cancel result.
     */
    public void cancelAppointment(AppoinmentsListDto.AppoinmentDetails appointmentDetails) {

        CURRENT_CALL_STATE = CALL_STATE_APPOINMENT_CANCEL;

        Utility.showProgressDialog(this, "");

        String url = "https://hms.example/index.php/api/cancel_appointment";
        HashMap<String, String> hashMapAppRegisterDetails = new HashMap<String, String>();

        try {
            hashMapAppRegisterDetails.put("app_id",
                    DocAppGlobal.getInstance().getAppId());
            hashMapAppRegisterDetails.put("patient_id",
                    MySingleton.getInstance().getUser(this).getSubscriber_id());
            hashMapAppRegisterDetails.put("auth_token",
                    MySingleton.getInstance().getUser(this).getAuth_token());
            // The chosen appointment's id and date go along with the same app, patient and token
            // keys as the list request.
            hashMapAppRegisterDetails.put("appointment_id",
                    appointmentDetails.getAppointment_id());
            hashMapAppRegisterDetails.put("appointment_date",
                    appointmentDetails.getAppointment_date());

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("URL in class:", url);
        // Only the parameter names are logged, the auth token stays out of the log
        Log.e("param in class:", "" + hashMapAppRegisterDetails.keySet());

        HttpPostService postService = new HttpPostService("",
                this, url, getApplicationContext(), hashMapAppRegisterDetails);
        DocApp.threadPoolExecutor.execute(postService);
    }

    public void showAlert(String message,final AppoinmentsListDto.AppoinmentDetails appointmentDetails) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Doctor App");
        builder.setMessage(message);
        // Only the OK button sends the cancel request; the Cancel button just closes the dialog.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        cancelAppointment(appointmentDetails);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Create the AlertDialog object and show it
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void showSuccessAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Doctor App");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Reload the appointment list after a successful cancellation
                        CURRENT_CALL_STATE = CALL_STATE_APPOINMENT_LIST;
                        // Clearing the adapter empties the list while the new request is in
                        // flight, so the cancelled row is not shown in the meantime.
                        recyclerViewAppoinmentsList.setAdapter(null);
                        callGetAppoinmentsListApi();
                        dialog.dismiss();
                    }
                });
        // Create the AlertDialog object and show it
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Starts the appointment flow in reschedule mode, with status_flag true and the chosen
     * appointment put into global state before the next screen starts; this overload takes
     * appointment details, so it does not replace Activity.setIntent(Intent).
     */
    public void setIntent(AppoinmentsListDto.AppoinmentDetails appointmentDetails){
        MakeAppointmentActivity.title = title;
        MrNumberActivity.title = title;
        MrNumberActivity.status_flag = true;
        Intent intent = new Intent(AppoinmentsListActivity.this, MrNumberActivity.class);
        DocAppGlobal.setAppointmentDetails(appointmentDetails);
        startActivity(intent);
    }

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
        // The stored count is a string parsed as an integer; the badge is hidden at zero and
        // updated only for logged-in users, so for logged-out users it keeps whatever state the
        // layout or an earlier resume left.
        int notifCount = Integer.parseInt(MySingleton.getInstance().getNotificationCount(this));
        if(MySingleton.getInstance().isUserLoggedIn(this)) {
            if (notifCount == 0)
                toolbar_notification_count.setVisibility(View.INVISIBLE);
            else {
                toolbar_notification_count.setVisibility(View.VISIBLE);
                toolbar_notification_count.setText("" + notifCount);
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
