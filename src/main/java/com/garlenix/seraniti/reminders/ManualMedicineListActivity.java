/*
 * Shows one day's manually entered medicines grouped under four fixed reminder times. initView
 * reads a "Date" extra, loads that date's entries from the local DatabaseManager and passes them
 * to makeDatas, which sorts them into time slots. setRemindersList then marks the next upcoming
 * slot and flattens slots and medicines into one list for a MedicationReminderTimeAdapter on the
 * RecyclerView. The toolbar shows a notification count, refreshed in onResume and on broadcasts,
 * and its bell opens either the notification list or the login screen, depending on the login
 * state.
 */
package com.garlenix.seraniti.reminders;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlenix.common.CallDataApi;
import com.garlenix.common.DatabaseManager;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.dto.Reminders.ManualMedicationReminderDto;
import com.garlenix.dto.Reminders.MedicationReminderTimeDto;
import com.garlenix.seraniti.BaseAppCompatActivity;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.widgets.CustomTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ManualMedicineListActivity extends BaseAppCompatActivity implements
        View.OnClickListener {

    /**
     * Read once in initView to fill the toolbar title, so a caller must assign it before starting
     * this activity; being static, it keeps the last value set.
     */
    public static String title;
    RecyclerView rv_medicines;
    ArrayList<ManualMedicationReminderDto> manualMedicationDtoList;
    MedicineEditDeleteAdapter medicineListAdapter;
    List<ManualMedicationReminderDto> listOfMedicineToDelete;
    DatabaseManager db;
    /**
     * Stays null when the launching intent carries no "Date" extra, and is passed to the database
     * query as it is.
     */
    String selectedDate;
    FrameLayout frame_notification;
    CustomTextView toolbar_notification_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_medicine_list);
        initView();
    }

    private void initView() {
        frame_notification = findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);
        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);
        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(title);
        ImageView topbar_btn_back = findViewById(R.id.iv_activity_back);
        topbar_btn_back.setOnClickListener(this);

        db = DatabaseManager.getDBInstance(this);

        rv_medicines = findViewById(R.id.rv_medicines);
        rv_medicines.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rv_medicines.setLayoutManager(mLayoutManager);

        if (getIntent().getExtras() != null && getIntent().getExtras().getString("Date") != null) {
            selectedDate = getIntent().getExtras().getString("Date");
        }
        manualMedicationDtoList = db.getDataOfSelectedDateForManualListing(selectedDate);
        // A null result leaves the RecyclerView without an adapter, so nothing is listed.
        if (manualMedicationDtoList != null) {
            makeDatas(manualMedicationDtoList);
        }
    }

    @Override
    public void onRequestFinished(String status) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frame_notification:
                if (MySingleton.getInstance().isUserLoggedIn(ManualMedicineListActivity.this)) {
                    // The notification screen's static title is assigned before that screen
                    // starts; logged-out users are sent to login instead.
                    NotificationListActivity.title = getString(R.string.notification_title);
                    Intent notificationIntent = new Intent(ManualMedicineListActivity.this,
                            NotificationListActivity.class);
                    startActivity(notificationIntent);
                } else {
                    Intent notificationIntent = new Intent(ManualMedicineListActivity.this,
                            LoginActivity.class);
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

    /**
     * Sorts entries into the four slots by an exact, case-insensitive match of their time string,
     * so an entry whose time is none of the four is dropped. Slots are added in the fixed order 8
     * am, 12 pm, 4 pm, 8 pm, and only when they hold at least one medicine, so an empty day yields
     * an empty reminders list.
     */
    void makeDatas(ArrayList<ManualMedicationReminderDto> manualMedicationDtoList) {

        // List of remainder obj
        ArrayList<MedicationReminderTimeDto.Reminders> remindersData = new ArrayList<>();

        // mediDto serves only as the outer instance needed to create the inner Reminders and
        // Medicines objects; a separate MedicationReminderTimeDto carries the result.
        MedicationReminderTimeDto mediDto = new MedicationReminderTimeDto();
        MedicationReminderTimeDto.Reminders reminder8am = mediDto.new Reminders();
        MedicationReminderTimeDto.Reminders reminder12pm = mediDto.new Reminders();
        MedicationReminderTimeDto.Reminders reminder4pm = mediDto.new Reminders();
        MedicationReminderTimeDto.Reminders reminder8pm = mediDto.new Reminders();

        reminder8am.setSlot("08:00 am");
        reminder12pm.setSlot("12:00 pm");
        reminder4pm.setSlot("04:00 pm");
        reminder8pm.setSlot("08:00 pm");

        // List of Medicine obj for each slot
        ArrayList<MedicationReminderTimeDto.Medicines> arrayListMedicine8am = new ArrayList<>();
        ArrayList<MedicationReminderTimeDto.Medicines> arrayListMedicine12pm = new ArrayList<>();
        ArrayList<MedicationReminderTimeDto.Medicines> arrayListMedicine4pm = new ArrayList<>();
        ArrayList<MedicationReminderTimeDto.Medicines> arrayListMedicine8pm = new ArrayList<>();

        for (int i = 0; i < manualMedicationDtoList.size(); i++) {
            ManualMedicationReminderDto medDto = manualMedicationDtoList.get(i);
            MedicationReminderTimeDto.Medicines medicine = mediDto.new Medicines();
            medicine.setId(medDto.getId());
            medicine.setMedicine(medDto.getMedicineName());
            medicine.setDetails(medDto.getDescription());

            String time = medDto.getMedicineTime();
            if (time.equalsIgnoreCase("08:00 am")) {
                arrayListMedicine8am.add(medicine);
            } else if (time.equalsIgnoreCase("12:00 pm")) {
                arrayListMedicine12pm.add(medicine);
            } else if (time.equalsIgnoreCase("04:00 pm")) {
                arrayListMedicine4pm.add(medicine);
            } else if (time.equalsIgnoreCase("08:00 pm")) {
                arrayListMedicine8pm.add(medicine);
            }
        }

        if (arrayListMedicine8am.size() != 0) {
            reminder8am.setMedicines(arrayListMedicine8am);
            remindersData.add(reminder8am);
        }

        if (arrayListMedicine12pm.size() != 0) {
            reminder12pm.setMedicines(arrayListMedicine12pm);
            remindersData.add(reminder12pm);
        }
        if (arrayListMedicine4pm.size() != 0) {
            reminder4pm.setMedicines(arrayListMedicine4pm);
            remindersData.add(reminder4pm);
        }
        if (arrayListMedicine8pm.size() != 0) {
            reminder8pm.setMedicines(arrayListMedicine8pm);
            remindersData.add(reminder8pm);
        }
        MedicationReminderTimeDto reminders = new MedicationReminderTimeDto();
        reminders.setReminders(remindersData);

        setRemindersList(reminders);
    }

    /**
     * Builds a flat list in which each slot is followed by its medicines, for example [8 am slot,
     * med A, 12 pm slot, med B, med C]; Reminders and Medicines objects both go into the
     * MedicationRemindersTimeListener list.
     */
    private void setRemindersList(MedicationReminderTimeDto medicationReminderTimeDto) {
        ArrayList<MedicationRemindersTimeListener> medicationRemindersTimeList = new ArrayList<>();
        // Enable the first reminder slot that is still ahead of the current time

        for (MedicationReminderTimeDto.Reminders remindersObj : medicationReminderTimeDto.getReminders()) {
            try {
                // Formatting now as "hh:mm a" and parsing it back drops the date, so both times
                // fall on the same day and before() compares clock time only. At 10:30 am the
                // 08:00 am slot has passed and 12:00 pm is the first later one, so only that slot
                // is enabled; after 8 pm no slot is enabled. Because empty slots were never added,
                // the next slot that has medicines is the one enabled.
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
                String currentDateandTime = sdf.format(new Date());

                Date currentTime = sdf.parse(currentDateandTime);
                Date reminderTime = sdf.parse(remindersObj.getSlot());

                if (currentTime.before(reminderTime)) {
                    remindersObj.setReminderEnabled(true);
                    // Stops at the first later slot, so at most one slot is enabled.
                    break;
                }
            } catch (ParseException e) {
                // A slot string that fails to parse is skipped, and the search goes on to the next
                // slot.
                e.printStackTrace();
            }
        }

        // Add reminder and medicines

        for (MedicationReminderTimeDto.Reminders remindersObj : medicationReminderTimeDto.getReminders()) {
            medicationRemindersTimeList.add(remindersObj);
            for (MedicationReminderTimeDto.Medicines medicinesObj : remindersObj.getMedicines()) {
                // Medicines under the enabled slot are flagged too, so every row of that group
                // reaches the adapter with the enabled state.
                if(remindersObj.isReminderEnabled()){
                    medicinesObj.setReminderEnabled(true);
                }
                medicationRemindersTimeList.add(medicinesObj);
            }
        }

        MedicationReminderTimeAdapter medicationReminderTimeAdapter = new MedicationReminderTimeAdapter(this, medicationRemindersTimeList);
        rv_medicines.setAdapter(medicationReminderTimeAdapter);
    }

    /**
     * On a broadcast, shows the message, sets the toolbar count text from MySingleton and requests
     * all reminders again through CallDataApi; unlike onResume, it sets the text whatever the
     * login state and even when the count is zero.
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
        // The stored count is parsed as an int, so it must be a numeric string; when the user is
        // logged out the badge is left as it is.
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
