/*
 * Shows a booking summary from the static fields, books it with confirm_appointment and reports
 * the result. onCreate calls initView, which fills the labels. A Confirm tap runs
 * callConfirmAppointmentApi, which builds the form and runs an HttpPostService on DocApp's pool.
 * The reply comes back to onRequestFinished; on success it saves the booking through
 * TimeSlotsActivity.saveDetails and opens showDialog, whose close icon clears back to
 * AppoinmentsListActivity. onResume and broadcastHandler keep the toolbar notification badge in
 * step with the count stored in MySingleton.
 */
package com.garlenix.seraniti.appoinments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.garlenix.DocAppGlobal;
import com.garlenix.common.CallDataApi;
import com.garlenix.common.Constants;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.dto.AppointmentDto.MrDataResponseDto;
import com.garlenix.dto.DoctorServiceDto.ServicesDetail;
import com.garlenix.dto.ManualAppointmentDto.AppointmentDto;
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

/**
 * Last step of a new booking: shows the patient, doctor, department, service with its amount, date
 * and time, and books them with confirm_appointment. Everything arrives in the static fields:
 * mrdata, doctorName, doctorID, department and servicesDetail from MakeAppointmentActivity; date,
 * time, title and selectedPosition from TimeSlotsActivity.
 */
public class AppointmentProceedActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Read in initView through getUserDetails() for the patient's name, so it must be set before
     * this screen starts.
     */
    public static MrDataResponseDto mrdata;
    public static String doctorName;
    public static String doctorID;
    public static String department;
    /**
     * Supplies the shown service name and amount and the id sent as service_id.
     */
    public static ServicesDetail servicesDetail;
    /**
     * "yyyy-MM-dd", as TimeSlotsActivity.SELECTED_DATE.
     */
    public static String date;
    /**
     * Shown as it is and sent unchanged as time_slot.
     */
    public static String time;
    /**
     * Toolbar title, also handed to AppoinmentsListActivity when the booked dialog closes.
     */
    public static String title;
    /**
     * The slot's position from fetch_time_slots, sent back as "position".
     */
    public static String selectedPosition;

    /**
     * Badge on the toolbar bell; onResume sets its visibility and broadcastHandler its text.
     */
    CustomTextView toolbar_notification_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_proceed);
        // initView dereferences mrdata and servicesDetail at once, so a start without them set
        // fails here.
        initView();
    }

    private void initView() {
        findViewById(R.id.frame_notification).setOnClickListener(this);
        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);
        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(title);
        findViewById(R.id.iv_activity_back).setOnClickListener(this);
        // The Confirm button; onClick routes it to callConfirmAppointmentApi, and each tap sends a
        // new request.
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        ((CustomTextView) findViewById(R.id.tv_patient_name)).setText(mrdata.getUserDetails().getName());
        ((CustomTextView) findViewById(R.id.tv_doctor_name)).setText(doctorName);
        ((CustomTextView) findViewById(R.id.tv_department)).setText(department);
        ((CustomTextView) findViewById(R.id.tv_service)).setText(servicesDetail.getServiceName());
        ((CustomTextView) findViewById(R.id.tv_amount)).setText(servicesDetail.getAmountPayable());
        ((CustomTextView) findViewById(R.id.tv_date)).setText(Utility.formatDateAndMonth(date));
        ((CustomTextView) findViewById(R.id.tv_time)).setText(time);

    }

    /**
     * Same fields as TimeSlotsActivity.callConfirmAppointmentApi, plus the chosen service, which a
     * reschedule later shows again.
     */
    private void callConfirmAppointmentApi() {
        // The progress dialog stays up until onRequestFinished dismisses it after reading success
        // and message.
        Utility.showProgressDialog(this, "");
        HashMap<String, String> hashMapAppRegisterDetails = new HashMap<>();
        // An exception while filling the map is only printed, and the request is still sent with
        // the entries added before it.
        try {
            hashMapAppRegisterDetails.put("app_id", DocAppGlobal.getInstance().getAppId());
            hashMapAppRegisterDetails.put("patient_id", MySingleton.getInstance().getUser(this).getSubscriber_id());
            hashMapAppRegisterDetails.put("auth_token", MySingleton.getInstance().getUser(this).getAuth_token());
            // booking_patient_id is read from MySingleton on its own, not from the signed-in user
            // record that gives patient_id.
            hashMapAppRegisterDetails.put("booking_patient_id", MySingleton.getInstance().getBookingPatientId(this));
            hashMapAppRegisterDetails.put("appointment_date", date);
            hashMapAppRegisterDetails.put("time_slot", time);
            hashMapAppRegisterDetails.put("position", selectedPosition);
            hashMapAppRegisterDetails.put("doctor_id", doctorID);
            hashMapAppRegisterDetails.put("service_id", servicesDetail.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("URL in class:", Constants.confirmAppointmentUrl);
        // Only the parameter names are logged, the values include the auth token
        Log.e("param in class:", "" + hashMapAppRegisterDetails.keySet());
        // This activity is passed as the listener whose onRequestFinished receives the raw reply.
        HttpPostService postService = new HttpPostService("", this, Constants.confirmAppointmentUrl, getApplicationContext(), hashMapAppRegisterDetails);
        // The post runs on DocApp's shared thread pool, off the UI thread.
        DocApp.threadPoolExecutor.execute(postService);
    }

    @Override
    public void onRequestFinished(String status) {
        Log.e("Response::", status);
        try {
            // status is the raw reply body; a body that is not JSON, or one without success or
            // message, throws, and the exception is only printed.
            JSONObject obj = new JSONObject(status);
            boolean success = obj.getBoolean("success");
            String message = obj.getString("message");
            Utility.dismissProgressDialog();
            if (success) {
                // The whole reply is parsed again into AppointmentDto; the first appointment
                // detail supplies the time shown in the dialog, so the list needs at least one
                // entry.
                AppointmentDto appointmentDto = new Gson().fromJson(obj.toString(), AppointmentDto.class);
                // Stores the new booking through the same static helper that TimeSlotsActivity
                // uses.
                TimeSlotsActivity.saveDetails(this, appointmentDto);
                showDialog(appointmentDto.getAppointmentDetails().get(0).getAppointmentTime(), message);
            } else {
                // A refused booking only shows the server's message; the user stays here and can
                // tap Confirm again.
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * As TimeSlotsActivity.showDialog: the "appointment booked" dialog, whose close opens the
     * appointment list.
     */
    private void showDialog(String appointmentTime, String message) {
        // Declared final so the close listener below can dismiss it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // With cancelable off, back and outside taps do nothing, so the close icon is the only way
        // on to the appointment list.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_appointment_booked);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // The display size sets the dialog width: a display 1080 px wide gives 1080 × 0.90 = 972
        // px, and the height wraps the content.
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dims what lies behind to 70%; this works with the FLAG_DIM_BEHIND added above.
        lp.dimAmount = 0.70f;
        lp.width = (int) (size.x * 0.90f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        ((CustomTextView) dialog.findViewById(R.id.textview_message)).setText(message);
        ((CustomTextView) dialog.findViewById(R.id.tv_time)).setText(String.format(getString(R.string.text_time), appointmentTime));
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Set before the start, because the list screen takes its toolbar title from this
                // static field.
                AppoinmentsListActivity.title = title;
                Intent intent = new Intent(AppointmentProceedActivity.this, AppoinmentsListActivity.class);
                // CLEAR_TOP removes the screens above an existing AppoinmentsListActivity in the
                // task, and finish() closes this one as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_activity_back:
                finish();
                break;
            case R.id.tv_confirm:
                callConfirmAppointmentApi();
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
     * Runs for a pushed message: shows it, copies the stored count into the badge and reloads the
     * reminders through CallDataApi.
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
        // The stored count is a numeric string; parseInt turns it into the number that picks the
        // badge state.
        int notifCount = Integer.parseInt(MySingleton.getInstance().getNotificationCount(this));
        if (MySingleton.getInstance().isUserLoggedIn(this)) {
            // A count of 0 hides the badge with INVISIBLE, which keeps its space in the toolbar; a
            // count of 3 shows "3".
            if (notifCount == 0) {
                toolbar_notification_count.setVisibility(View.INVISIBLE);
            } else {
                toolbar_notification_count.setVisibility(View.VISIBLE);
                toolbar_notification_count.setText("" + notifCount);
            }
        }
    }
}
