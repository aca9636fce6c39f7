/*
 * Shows the manual medicine reminders stored for one date and lets the user open one for editing
 * or delete it. onCreate wires the views and reads the "Date" extra. Each onResume reloads that
 * date's rows from DatabaseManager and builds a new adapter, whose edit and delete callbacks come
 * back to this activity. A delete asks for confirmation, removes the medicine from the database,
 * drops its row, removes each linked calendar reminder and event, and closes the screen once no
 * rows remain. The toolbar bell shows the notification count and opens either the notification
 * list or the login screen.
 */
package com.garlenix.seraniti.reminders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.garlenix.seraniti.BaseAppCompatActivity;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class MedicineListActivityForEditAndDeleteManualMedicines extends BaseAppCompatActivity implements
                                                                                               View.OnClickListener,
                                                                                               MedicineEditDeleteAdapter.onClickListener {

    /**
     * Static, so a caller sets it before starting this activity; initView copies it into the
     * toolbar title.
     */
    public static String title;
    /**
     * Calendar reminder and event ids for the medicine being deleted, filled in deleteMedicine.
     */
    List<ManualMedicationReminderDto> listOfMedicineToDelete;
    DatabaseManager db;
    FrameLayout frame_notification;
    RecyclerView rv_medicines;
    /**
     * Rows given to the adapter; deleteMedicine removes from this list by the position the adapter
     * reports, so the two must stay in the same order.
     */
    ArrayList<ManualMedicationReminderDto> manualMedicationDtoList;
    CustomTextView toolbar_notification_count;
    MedicineEditDeleteAdapter medicineListAdapter;
    //------Variables Start Here------//
    String selectedDate;
    //------Variables End Here------//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_list);

        initView();
    }

    //------Init Layout Start here------//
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
        // Both checks are needed: an intent with no extras returns a null Bundle, and a Bundle
        // without the key returns null, leaving selectedDate null.
        if (getIntent().getExtras() != null && getIntent().getExtras()
                                                          .getString("Date") != null) {
            selectedDate = getIntent().getExtras()
                                      .getString("Date");
        }
    }

    //------Init Layout End here------//

    //------HTTP call back Start here------//
    @Override
    public void onRequestFinished(String result) {
    }

    //------HTTP call back End here------//

    //------Set Data Start here------//
    void setData() {
        // A new adapter is built on every resume because onResume replaces the list object; the
        // activity is passed as the listener for edit and delete taps.
        medicineListAdapter = new MedicineEditDeleteAdapter(this, manualMedicationDtoList, this);
        rv_medicines.setAdapter(medicineListAdapter);
    }

    //------Set Data End here------//

    //------onClick Start here------//
    @Override
    public void onClick(View view) {
        Intent notificationIntent;
        switch (view.getId()) {
            case R.id.frame_notification:
                // Logged-in users see their notifications; anyone else is sent to the login
                // screen.
                if (MySingleton.getInstance()
                               .isUserLoggedIn(this)) {
                    // Set before startActivity because the next screen takes its toolbar title
                    // from this static field.
                    NotificationListActivity.title = getString(R.string.notification_title);
                    notificationIntent = new Intent(this, NotificationListActivity.class);
                    startActivity(notificationIntent);
                } else {
                    notificationIntent = new Intent(this, LoginActivity.class);
                    startActivity(notificationIntent);
                }
                break;
            case R.id.iv_activity_back:
                finish();
                break;
        }
    }

    //------onClick End here------//

    //---------Adapter Item Edit Callback Start Here------
    @Override
    public void itemSelectedMedicineEdit(String medicineId, int position) {

        MedicineEditAndDeleteActivity.title = getResources().getString(R.string.manage_medicine);
        Intent intent = new Intent(this, MedicineEditAndDeleteActivity.class);
        // The edit screen looks the medicine up by this id.
        intent.putExtra("MedicineId", medicineId);
        startActivity(intent);


    }

    //---------Adapter Item Edit Callback End Here------
    //---------Adapter Item delete Callback Start Here------
    @Override
    public void itemSelectedMedicineDelete(String medicineId, int position) {
        // Nothing is deleted yet; deletion waits for the user's answer in the dialog.
        showConfirmAlert(this, getResources().getString(R.string.confirm_delete), medicineId, position);
    }

    //---------Adapter Item delete Callback End Here------//
    //---------Confirm Alert Start Here------
    public void showConfirmAlert(Activity activity, String message, String medicineId, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
               .setCancelable(false)
               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       dialog.cancel();
                       // medicineId and position are the values the adapter passed to the delete
                       // callback.
                       deleteMedicine(medicineId, position);
                   }
               })
               .setNegativeButton("No", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       dialog.cancel();
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();
    }
    //---------Confirm Alert End Here------

    //---------deletedMedicine Start Here------
    void deleteMedicine(String medicineId, int position) {
        // Collected before the database delete, so the medicine's calendar ids are still known
        // when it is gone.
        listOfMedicineToDelete = db.getEventIdsAndReminderIds(medicineId);

        boolean deletedOrNot = db.deleteMedicine(medicineId);
        // When the database delete fails, nothing else happens: the row stays and no alert is
        // shown.
        if (deletedOrNot) {
            rv_medicines.setAdapter(null);
            // Position is the adapter index from the callback; deleting the third row removes
            // index 2.
            manualMedicationDtoList.remove(position);
            medicineListAdapter.notifyDataSetChanged();
            rv_medicines.setAdapter(medicineListAdapter);
            long reminderId, eventId;
            try {
                // Example: two linked rows holding reminder/event ids "12"/"40" and "13"/"41"
                // remove calendar reminders 12 and 13 and events 40 and 41.
                if (listOfMedicineToDelete.size() != 0) {
                    for (int i = 0; i < listOfMedicineToDelete.size(); i++) {
                        ManualMedicationReminderDto eventIds = listOfMedicineToDelete.get(i);
                        // A non-numeric id throws NumberFormatException, which ends the loop and
                        // skips the "deleted" alert, though the database row is already removed.
                        reminderId = Long.parseLong(eventIds.getReminderId());
                        eventId = Long.parseLong(eventIds.getEventId());
                        Utility.removeReminderFromCalendar(this, reminderId);
                        Utility.removeEventFromCalendar(this, eventId);
                    }
                }
                showAlert(getResources().getString(R.string.medicine_deleted));

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * OK-only message dialog; after the last medicine is deleted, pressing OK also closes this
     * screen.
     */
    public void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Doctor App");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Counts the rows of the attached adapter, so a list emptied by deletes ends the
                // activity.
                if (rv_medicines.getAdapter()
                                .getItemCount() <= 0) {
                    finish();
                }
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    //---------deletedMedicine End Here------

    @Override
    public void broadcastHandler(String msg) {
        // Shows the broadcast message, refreshes the bell count, then asks CallDataApi to fetch
        // all reminders again.
        Utility.showAlert(this, msg);
        CallDataApi callDataApi = new CallDataApi(this);
        toolbar_notification_count.setText(MySingleton.getInstance()
                                                      .getNotificationCount(this));
        callDataApi.getAllRemindersApi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rows are loaded each time the screen shows, so an edit made on the next screen,
        // which stores the medicine under a new id, shows on return.
        manualMedicationDtoList = db.getDataOfSelectedDate(selectedDate);
        // A null result leaves the list without a new adapter.
        if (manualMedicationDtoList != null) {
            setData();
        }

        // The count is stored as a string and parsed here; the badge changes only for logged-in
        // users, and a zero count hides it while keeping its space.
        int notifCount = Integer.parseInt(MySingleton.getInstance()
                                                     .getNotificationCount(this));
        if (MySingleton.getInstance()
                       .isUserLoggedIn(this)) {
            if (notifCount == 0) {
                toolbar_notification_count.setVisibility(View.INVISIBLE);
            } else {
                toolbar_notification_count.setVisibility(View.VISIBLE);
                toolbar_notification_count.setText(notifCount + "");
            }
        }
    }

}
