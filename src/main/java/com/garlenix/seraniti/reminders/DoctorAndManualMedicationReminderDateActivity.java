/*
 * Shows two lists of medication reminder dates: doctor dates fetched from the server, and manual
 * reminder dates read from the local database. The doctor dates come from an HTTP POST run on the
 * shared thread pool, and the response is handed back to onRequestFinished. The manual dates are
 * rebuilt in a background task on every onResume: each stored start/end range is expanded into one
 * string per day, with duplicates dropped. Each tap opens another screen after setting that
 * screen's static title, and passes the date as the "Date" extra.
 */
package com.garlenix.seraniti.reminders;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlenix.DocAppGlobal;
import com.garlenix.common.CallDataApi;
import com.garlenix.common.DatabaseManager;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.dto.Reminders.ManualMedicationReminderDto;
import com.garlenix.dto.Reminders.MedicationReminderDatesDto;
import com.garlenix.seraniti.BaseAppCompatActivity;
import com.garlenix.seraniti.DocApp;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.service.HttpPostService;
import com.garlenix.widgets.CustomTextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click listener for its own toolbar views and for both date adapters, so taps from
 * either list come back to itemSelected, itemSelectedDate or itemListMedicines here.
 */
public class DoctorAndManualMedicationReminderDateActivity extends BaseAppCompatActivity implements View.OnClickListener, MedicationReminderDateAdapter.onClickListener, ManualMedicationReminderDateAdapter.onClickListener {

    private RecyclerView recyclerViewDates, rv_manual_dates;
    private FirebaseAnalytics mFirebaseAnalytics;
    CustomTextView toolbar_notification_count;
    FrameLayout frame_notification;
    /**
     * Must be set by the launching code before onCreate runs, because onCreate calls replaceAll on
     * it.
     */
    public static String title;
    TextView tv_your_medicines, tv_doctors_medicines;
    DatabaseManager db;
    List<ManualMedicationReminderDto> manualMedicationDtoList;
    /**
     * Holds strings shaped like dd-MM-yyyy(weekday); getDates fills it on the background thread
     * before onPostExecute reads it.
     */
    ArrayList<String> datesToShow;
    ArrayList<Date> dates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medication_reminder_date);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        TextView mTitle = findViewById(R.id.toolbar_title);
        // Newlines become spaces so a title written over several lines fits the single toolbar
        // line.
        mTitle.setText(title.replaceAll("\n", " "));
        ImageView topbar_btn_back = findViewById(R.id.iv_activity_back);
        topbar_btn_back.setOnClickListener(this);
        db = DatabaseManager.getDBInstance(this);
        initView();
        // The server request is made once per creation, while the manual dates below reload on
        // every resume.
        callMedicationReminderDatesApi();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fresh lists on each resume stop the expansion from appending to dates left over from the
        // previous visit; the contains check in getDates only removes duplicates within one pass.
        dates = null;
        datesToShow = null;
        datesToShow = new ArrayList<>();
        dates = new ArrayList<>();
        manualMedicationDtoList = null;
        new LongDbOperation().execute("");
        // Integer.parseInt throws NumberFormatException if the stored count is not a decimal
        // number.
        int notifCount = Integer.parseInt(MySingleton.getInstance().getNotificationCount(this));
        // The badge is only changed for a logged-in user; otherwise it keeps its layout state.
        if (MySingleton.getInstance().isUserLoggedIn(this)) {
            if (notifCount == 0) {
                toolbar_notification_count.setVisibility(View.INVISIBLE);
            } else {
                toolbar_notification_count.setVisibility(View.VISIBLE);
                toolbar_notification_count.setText("" + notifCount);
            }
        }
    }

    private void initView() {
        frame_notification = findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);
        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);
        tv_your_medicines = findViewById(R.id.tv_your_medicines);
        recyclerViewDates = findViewById(R.id.rv_doctor_dates);
        rv_manual_dates = findViewById(R.id.rv_manual_dates);
        tv_doctors_medicines = findViewById(R.id.tv_doctors_medicines);
        // Both section headers stay hidden until their list actually has dates.
        tv_doctors_medicines.setVisibility(View.GONE);
        tv_your_medicines.setVisibility(View.GONE);
        recyclerViewDates.setNestedScrollingEnabled(false);
        rv_manual_dates.setNestedScrollingEnabled(false);
        // A grid with span count 1 lays the doctor dates out as a single column.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        recyclerViewDates.setLayoutManager(manager);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rv_manual_dates.setLayoutManager(mLayoutManager);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.reportToFirebaseAnalytics(mFirebaseAnalytics, "Clicked", "New Manual Reminder Button");
                ManualReminderActivity.title = DoctorAndManualMedicationReminderDateActivity.this.getString(R.string.txt_medication_reminders);
                Intent intent = new Intent(DoctorAndManualMedicationReminderDateActivity.this, ManualReminderActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The progress dialog shown here is dismissed on both the success and failure branches of
     * onRequestFinished.
     */
    private void callMedicationReminderDatesApi() {
        Utility.showProgressDialog(this, "");
        String url = "https://api.example/index.php/api/medication_reminder_dates";
        HashMap<String, String> hashMapAppRegisterDetails = new HashMap<>();
        // If reading the user fails, the request is still sent with whatever entries were put
        // before the exception.
        try {
            hashMapAppRegisterDetails.put("app_id", DocAppGlobal.getInstance().getAppId());
            hashMapAppRegisterDetails.put("patient_id", MySingleton.getInstance().getUser(this).getSubscriber_id());
            hashMapAppRegisterDetails.put("auth_token", MySingleton.getInstance().getUser(this).getAuth_token());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("URL in class:", url);
        // Only the parameter names are logged, not the token or ids.
        Log.e("param in class:", "" + hashMapAppRegisterDetails.keySet());
        HttpPostService postService = new HttpPostService("", DoctorAndManualMedicationReminderDateActivity.this, url, getApplicationContext(), hashMapAppRegisterDetails);
        DocApp.threadPoolExecutor.execute(postService);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frame_notification: {
                if (MySingleton.getInstance().isUserLoggedIn(this)) {
                    NotificationListActivity.title = getString(R.string.notification_title);
                    Intent notificationIntent = new Intent(this, NotificationListActivity.class);
                    startActivity(notificationIntent);
                } else {
                    Intent notificationIntent = new Intent(this, LoginActivity.class);
                    startActivity(notificationIntent);
                }
                break;
            }

            case R.id.iv_activity_back: {
                finish();
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * The body must hold "success" and "message". Any exception here, including a missing key or
     * unparsable JSON, is passed to onRequestFailed with the raw response. On success, a non-empty
     * reminder_dates list shows the header and binds the adapter; an empty list hides the header
     * and toasts the server message.
     */
    @Override
    public void onRequestFinished(String status) {
        Log.e("RESPONSE :", status);
        try {
            JSONObject obj = new JSONObject(status);
            boolean success = obj.getBoolean("success");
            String message = obj.getString("message");
            if (success) {
                Gson gson = new Gson();
                MedicationReminderDatesDto medicationReminderDatesDto = gson.fromJson(status.toString(), MedicationReminderDatesDto.class);
                if (medicationReminderDatesDto != null) {
                    if (medicationReminderDatesDto.getReminder_dates().size() > 0) {
                        tv_doctors_medicines.setVisibility(View.VISIBLE);
                        setDateList(medicationReminderDatesDto);
                    } else {
                        tv_doctors_medicines.setVisibility(View.GONE);
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    }
                }
                Utility.dismissProgressDialog();
            } else {
                Utility.dismissProgressDialog();
                // These two messages are compared with localized strings without regard to case.
                // They end the session; any other error message is only shown as an alert.
                if (message.equalsIgnoreCase(this.getString(R.string.user_no_longer_available)) || message.equalsIgnoreCase(this.getString(R.string.user_logged_in_other_device))) {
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
     * A new adapter is built for every successful response and replaces any earlier one.
     */
    private void setDateList(MedicationReminderDatesDto medicationReminderDatesDto) {
        MedicationReminderDateAdapter medicationReminderDateAdapter = new MedicationReminderDateAdapter(this, medicationReminderDatesDto, this);
        recyclerViewDates.setAdapter(medicationReminderDateAdapter);
    }

    /**
     * The progress dialog is shown in onPreExecute and dismissed in onPostExecute, both on the UI
     * thread. doInBackground fills datesToShow off the main thread.
     */
    private class LongDbOperation extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... urls) {
            fetchManualReminders();
            return "Executed";
        }

        protected void onPostExecute(String result) {
            Utility.dismissProgressDialog();
            if (datesToShow != null && datesToShow.size() > 0) {
                tv_your_medicines.setVisibility(View.VISIBLE);
                setManualList(datesToShow);
            } else {
                tv_your_medicines.setVisibility(View.GONE);
                // A null adapter clears rows left from an earlier resume when no manual dates
                // remain.
                rv_manual_dates.setAdapter(null);
            }
        }

        @Override
        protected void onPreExecute() {
            Utility.showProgressDialog(DoctorAndManualMedicationReminderDateActivity.this, "");
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    private void setManualList(ArrayList<String> manualMedicationReminderDates) {
        // The adapter keeps this list reference, so the next onResume, which assigns a new list,
        // does not change the rows already shown.
        ManualMedicationReminderDateAdapter manualMedicationReminderDateAdapter = new ManualMedicationReminderDateAdapter(this, manualMedicationReminderDates, this);
        rv_manual_dates.setAdapter(manualMedicationReminderDateAdapter);
    }

    @Override
    public void itemSelected(String date) {
        // The same date string serves as the next screen's title and as its extra.
        MedicationReminderTimeActivity.title = date;
        Intent intent = new Intent(this, MedicationReminderTimeActivity.class);
        intent.putExtra("Date", date);
        startActivity(intent);
    }

    void fetchManualReminders() {
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        // Today's date is formatted as dd-MMM-yyyy and then converted by Utility before the
        // database query.
        SimpleDateFormat postFormater = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = postFormater.format(c.getTime());
        String currentDate = Utility.formatDateAndMonthDates(formattedDate);
        manualMedicationDtoList = db.getDates(currentDate);
        if (manualMedicationDtoList != null && manualMedicationDtoList.size() != 0) {
            // The return value of getDates is not used, because it adds straight into datesToShow.
            for (int i = 0; i < manualMedicationDtoList.size(); i++) {
                getDates(manualMedicationDtoList.get(i).getStartDate(), manualMedicationDtoList.get(i).getEndDate());
            }
        }
    }

    private ArrayList<String> getDates(String dateStart, String dateEnd) {
        // Start and end dates must be stored as dd-MM-yyyy.
        DateFormat df1 = new SimpleDateFormat("dd-MM-yyyy");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = df1.parse(dateStart);
            date2 = df1.parse(dateEnd);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        // The weekday name comes from the default locale and sits inside literal parentheses after
        // the date.
        SimpleDateFormat outFormat = new SimpleDateFormat("dd-MM-yyyy'('EEEE')'");
        // Both ends are included: equal start and end give one string, and a start after the end
        // gives none. For example, a three-day range adds three strings; a second range
        // overlapping its last day adds only its new days. The list keeps insertion order, so it
        // is not sorted across ranges.
        while (!cal1.after(cal2)) {
            String outString = outFormat.format(cal1.getTime());
            if (!datesToShow.contains(outString)) {
                datesToShow.add(outString);
            }
            cal1.add(Calendar.DATE, 1);
        }
        return datesToShow;
    }

    @Override
    public void itemSelectedDate(String date) {
        // Splitting at the first "(" drops the weekday suffix and leaves the plain dd-MM-yyyy
        // part.
        String dateSelected = date.split("\\(")[0];
        MedicineListActivityForEditAndDeleteManualMedicines.title = DoctorAndManualMedicationReminderDateActivity.this.getResources().getString(R.string.manage_medicine);
        Intent intent = new Intent(this, MedicineListActivityForEditAndDeleteManualMedicines.class);
        intent.putExtra("Date", dateSelected);
        startActivity(intent);
    }

    @Override
    public void itemListMedicines(String date) {
        // Strips the weekday suffix the same way as itemSelectedDate.
        String dateSelected = date.split("\\(")[0];
        ManualMedicineListActivity.title = DoctorAndManualMedicationReminderDateActivity.this.getResources().getString(R.string.title_reminders);
        Intent intent = new Intent(this, ManualMedicineListActivity.class);
        intent.putExtra("Date", dateSelected);
        startActivity(intent);
    }

    /**
     * Sets the badge text directly from the stored count without changing its visibility, then
     * asks CallDataApi to reload all reminders.
     */
    @Override
    public void broadcastHandler(String message) {
        Utility.showAlert(this, message);
        CallDataApi callDataApi = new CallDataApi(this);
        toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(this));
        callDataApi.getAllRemindersApi();
    }

}
