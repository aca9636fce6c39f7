/*
 * Collects a medicine reminder from a form (start date, number of days, medicine name, optional
 * description and one or more of four daily time slots). On a valid submit it adds one calendar
 * reminder per chosen slot and saves each one to the local database. A tap on Submit runs
 * validateFields, then generateDataAndSetEvent, then a success alert whose OK button closes the
 * screen. The date is picked through a DatePickerDialog, shown as dd-MMM-yyyy text, and converted
 * by Utility into the dd-MM-yyyy form that getEndDates and getTimeFormat parse. Slot choices live
 * in four booleans kept by onCheckboxClicked, and onResume/onPause show and remove the
 * notification badge and banner ad.
 */
package com.garlenix.seraniti.reminders;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlenix.common.CallDataApi;
import com.garlenix.common.DatabaseManager;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.dto.Reminders.ManualMedicationReminderDto;
import com.garlenix.seraniti.BaseAppCompatActivity;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.widgets.CustomEditText;
import com.garlenix.widgets.CustomTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ManualReminderActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Static, so it must be assigned before the activity is created; onCreate copies whatever it
     * holds into the toolbar title.
     */
    public static String title;

    CustomEditText edit_text_date, edit_text_number_of_days, edit_text_medicine_name, edit_text_description;
    FrameLayout frame_notification;
    CustomTextView tvSubmit, toolbar_notification_count;
    ImageView top_bar_btn_back;
    CheckBox checkBox8am, checkBox12pm, checkBox4pm, checkBox8pm;
    /**
     * Mirror the four slot checkboxes and start false; onCheckboxClicked is the only code that
     * sets them, and submit reads these flags rather than the checkboxes themselves.
     */
    boolean boolean_eight_am, boolean_twelve_pm, boolean_four_pm, boolean_eight_pm;
    LinearLayout linear_date;
    DatabaseManager db;
    private DatePickerDialog datePickerDialog;
    private TextInputLayout input_layout_date, input_layout_number_of_days, input_layout_medicine_name, input_layout_description;
    private CoordinatorLayout container;
    /**
     * True from the moment Submit is tapped. While it is set, showStartDatePicker does not open the
     * picker, so focus moving to the date field during submission does not pop a dialog. Only an
     * empty-date validation failure resets it.
     */
    private boolean submit = false;

    private static String[] CALENDAR_PERMISSIONS = {
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CALENDAR
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_reminder);

        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(title);

        // back button
        top_bar_btn_back = findViewById(R.id.iv_activity_back);
        top_bar_btn_back.setOnClickListener(this);
        // Database used by generateDataAndSetEvent to store one row per selected time slot.
        db = DatabaseManager.getDBInstance(this);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_activity_back:
                finish();
                break;

            case R.id.textView_Submit:
                // Raised before validation so that any focus change during submission cannot open
                // the date picker.
                submit = true;
                // Saving happens before the success alert, so the calendar events and rows already
                // exist when the user sees the message; on failure validateFields has already
                // shown the reason.
                if (validateFields()) {
                    generateDataAndSetEvent();
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    showCancelAlert(getResources().getString(R.string.successfully_added));
                }
                // Cleared on both outcomes so later taps on the date field open the picker again.
                submit = false;
                break;

            case R.id.frame_notification:
                 // Signed-in users go to the notification list, which reads its static title;
                 // everyone else is sent to the login screen instead.
                 if (MySingleton.getInstance().isUserLoggedIn(ManualReminderActivity.this)) {
                    NotificationListActivity.title = getString(R.string.notification_title);
                    Intent notificationIntent = new Intent(ManualReminderActivity.this, NotificationListActivity.class);
                    startActivity(notificationIntent);
                } else {
                    Intent notificationIntent = new Intent(ManualReminderActivity.this, LoginActivity.class);
                    startActivity(notificationIntent);
                }
                break;
        }
    }

    @Override
    public void onRequestFinished(String action) {

    }

    /**
     * Binds the form views and sets up each input layout to show only error text, with its
     * floating hint turned off.
     */
    private void initView() {

        container = findViewById(R.id.container);
        frame_notification = findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);
        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);
        edit_text_date = findViewById(R.id.edit_text_date);
        edit_text_number_of_days = findViewById(R.id.edit_text_number_of_days);
        edit_text_medicine_name = findViewById(R.id.edit_text_medicine_name);
        edit_text_description = findViewById(R.id.edit_text_description);
        tvSubmit = findViewById(R.id.textView_Submit);
        tvSubmit.setOnClickListener(this);
        linear_date = findViewById(R.id.linear_date);
        checkBox8am = findViewById(R.id.checkBox8am);
        checkBox12pm = findViewById(R.id.checkBox12pm);
        checkBox4pm = findViewById(R.id.checkBox4pm);
        checkBox8pm = findViewById(R.id.checkBox8pm);

        //text input layout
        input_layout_date = findViewById(R.id.input_layout_date);
        input_layout_date.setErrorEnabled(true);

        input_layout_number_of_days = findViewById(R.id.input_layout_number_of_days);
        input_layout_number_of_days.setErrorEnabled(true);

        input_layout_medicine_name = findViewById(R.id.input_layout_medicine_name);
        input_layout_medicine_name.setErrorEnabled(true);

        input_layout_description = findViewById(R.id.input_layout_description);
        input_layout_description.setErrorEnabled(true);

        input_layout_date.setHintEnabled(false);
        input_layout_number_of_days.setHintEnabled(false);
        input_layout_medicine_name.setHintEnabled(false);
        input_layout_description.setHintEnabled(false);


        // The date is meant to come only from the picker, so the soft keyboard is kept off this
        // field.
        Utility.disableSoftInputFromAppearing(edit_text_date);

        // Taps on the date field while it already has focus don't change focus, so this listener
        // opens the picker for those taps.
        edit_text_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                showStartDatePicker();
            }
        });

        // Covers the tap that first gives the date field focus; gaining focus opens the picker,
        // and losing it only toggles the keyboard.
        edit_text_date.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    showStartDatePicker();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            }
        });

    }

    /**
     * Builds a picker that starts on today and shows it unless a submit is in progress; the chosen
     * date is written to the date field.
     */
    public void showStartDatePicker() {

        // calender class's instance and get current date , month and year from calender
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

        // date picker dialog
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {

                // DatePicker months are zero-based, so 1 is added (0 becomes 1); numeric parsing
                // accepts the unpadded day and month that this concatenation can produce.
                SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;

                try {
                    date = form.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Re-formats to day, abbreviated month name and year in the default locale, which
                // is the text later passed to Utility.formatDateAndMonthDates.
                SimpleDateFormat postFormater = new SimpleDateFormat("dd-MMM-yyyy");
                String newDateStr = postFormater.format(date);
                edit_text_date.setText(newDateStr);

            }

        }, mYear, mMonth, mDay);
        // Set Minimum Date
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        // The dialog is still built during a submit but not shown, so focus moving to the date
        // field does not pop it.
        if (!submit) {
            datePickerDialog.show();
        }// display the date picker on view

    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so only one error is
     * shown at a time; returns true only when date, days and name are non-blank and at least one
     * slot is chosen. The description is optional.
     */
    private boolean validateFields() {
        boolean status = false;

        // Earlier errors are cleared first so only the current failure is displayed.
        clearFocusAndError();
        if (TextUtils.isEmpty(edit_text_date.getText().toString().trim()) || edit_text_date.getText().toString() == " ") {

            input_layout_date.setErrorEnabled(false);
            input_layout_date.setError(Utility.getErrorMessage(getResources().getString(R.string.error_date_not_null)));
            // Only this branch resets submit; the date field gets no focus request here, because
            // focusing it would open the picker.
            submit = false;

        } else if (TextUtils.isEmpty(edit_text_number_of_days.getText().toString().trim()) || edit_text_number_of_days.getText().toString() == " ") {

            input_layout_number_of_days.setErrorEnabled(false);
            input_layout_number_of_days.setError(Utility.getErrorMessage(getResources().getString(R.string.error_number_of_days_not_null)));
            // Focus moves to the failing field so the user can correct it straight away.
            edit_text_number_of_days.requestFocus();

        } else if (TextUtils.isEmpty(edit_text_medicine_name.getText().toString().trim()) || edit_text_medicine_name.getText().toString() == " ") {

            input_layout_medicine_name.setErrorEnabled(false);
            input_layout_medicine_name.setError(Utility.getErrorMessage(getResources().getString(R.string.error_name_of_medicine_not_null)));
            edit_text_medicine_name.requestFocus();

        } else if (!boolean_eight_am && !boolean_twelve_pm && !boolean_four_pm && !boolean_eight_pm) {
            Toast.makeText(ManualReminderActivity.this, getResources().getString(R.string.error_time_slots_not_null), Toast.LENGTH_LONG).show();
        } else {
            status = true;
        }

        return status;
    }

    /**
     * Removes the error text from all four layouts and focus from the three text fields; the date
     * field's focus is left alone.
     */
    private void clearFocusAndError() {

        input_layout_date.setError(null);
        input_layout_number_of_days.setError(null);
        input_layout_medicine_name.setError(null);
        input_layout_description.setError(null);

        edit_text_number_of_days.clearFocus();
        edit_text_medicine_name.clearFocus();
        edit_text_description.clearFocus();
    }

    /**
     * Shows a non-cancellable dialog whose OK button dismisses it and then finishes this activity,
     * whichever activity built the dialog.
     */
    public void showAlert(final Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle("Doctor App");
        builder.setMessage(message);
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reads the checkbox state after the tap and copies it into the matching slot flag; views with
     * any other id are ignored.
     */
    public void onCheckboxClicked(View view) {
        // Is the view now checked?
        boolean checked = ((CheckBox) view).isChecked();

        // Check which checkbox was clicked
        switch (view.getId()) {
            case R.id.checkBox8am:
                if (checked) {
                    boolean_eight_am = true;
                } else {
                    boolean_eight_am = false;
                }
                break;
            case R.id.checkBox12pm:
                if (checked) {
                    boolean_twelve_pm = true;
                } else {
                    boolean_twelve_pm = false;
                }
                break;
            case R.id.checkBox4pm:
                if (checked) {
                    boolean_four_pm = true;
                } else {
                    boolean_four_pm = false;
                }
                break;
            case R.id.checkBox8pm:
                if (checked) {
                    boolean_eight_pm = true;
                } else {
                    boolean_eight_pm = false;
                }
                break;
        }
    }

    // //////////////////////////////////////////////////////////////////////////////
    // ////****************** GENERATING DATA AND SET TO CALENDAR ***************//////
    // //////////////////////////////////////////////////////////////////////////////
    void generateDataAndSetEvent() {


        // The text must parse as an int; validateFields only checks that it is non-blank. The
        // start date counts as day one, so one is subtracted, while 0 stays 0 and the end date
        // then equals the start.
        int numberOfDays = Integer.parseInt(edit_text_number_of_days.getText().toString().trim());
        if (numberOfDays != 0) {
            numberOfDays = numberOfDays - 1;
        }

        // getEndDates and getTimeFormat both parse this result with the dd-MM-yyyy pattern.
        String startDate = Utility.formatDateAndMonthDates(edit_text_date.getText().toString());
        // Example: 5 days becomes an offset of 4, so the end date is four days after the start and
        // the range covers five days.
        String endDate = getEndDates(startDate, numberOfDays);
        Log.e("Dates", startDate + endDate);


        //create ManualMedicationReminderDto and set value and add Manual Reminder to calendar
        ManualMedicationReminderDto mDto = new ManualMedicationReminderDto();

        // The id is set once, so every slot row saved below shares it along with all other fields
        // except the time.
        mDto.setId(Utility.randomNumberGeneration(15000, edit_text_medicine_name.getText().toString()));
        mDto.setMedicineName(edit_text_medicine_name.getText().toString());
        mDto.setNumberOfDays(edit_text_number_of_days.getText().toString());
        mDto.setStartDate(startDate);
        mDto.setEndDate(endDate);
        mDto.setFormat_start_date(getTimeFormat(startDate));
        mDto.setFormat_end_date(getTimeFormat(endDate));
        // A blank description is stored as a single space instead of an empty string.
        if (edit_text_description.getText().toString() != "" && !edit_text_description.getText().toString().equalsIgnoreCase("")) {
            mDto.setDescription(edit_text_description.getText().toString());
        } else {
            mDto.setDescription(" ");
        }


        // Slots are handled in the order 8 am, 12 pm, 4 pm, 8 pm. The calendar call returns one
        // string that is split on '-' into the event id and the reminder id. The same mDto is
        // reused for every slot, so the time is set just before each save to make the row record
        // its own slot.
        if (boolean_eight_am) {
            String[] separated = Utility.addManualMedicationReminderToCalendar(this, mDto, "08:00 am").split("-");
            String eventId = separated[0];
            String reminderId = separated[1];

            mDto.setMedicineTime("08:00 am");
            db.saveManualReminderData(mDto, eventId, reminderId);
        }
        if (boolean_twelve_pm) {
            String[] separated = Utility.addManualMedicationReminderToCalendar(this, mDto, "12:00 pm").split("-");
            String eventId = separated[0];
            String reminderId = separated[1];
            mDto.setMedicineTime("12:00 pm");
            db.saveManualReminderData(mDto, eventId, reminderId);
        }
        if (boolean_four_pm) {
            String[] separated = Utility.addManualMedicationReminderToCalendar(this, mDto, "04:00 pm").split("-");
            String eventId = separated[0];
            String reminderId = separated[1];
            mDto.setMedicineTime("04:00 pm");
            db.saveManualReminderData(mDto, eventId, reminderId);
        }
        if (boolean_eight_pm) {
            String[] separated = Utility.addManualMedicationReminderToCalendar(this, mDto, "08:00 pm").split("-");
            String eventId = separated[0];
            String reminderId = separated[1];
            mDto.setMedicineTime("08:00 pm");
            db.saveManualReminderData(mDto, eventId, reminderId);
        }
    }


    /**
     * Parses startDate as dd-MM-yyyy and adds numberOfDays through Calendar, which rolls over
     * month and year ends. If parsing fails the Calendar keeps the current time, so the end date
     * is counted from today.
     */
    String getEndDates(String startDate, int numberOfDays) {
        String dt = startDate;  // Start date
        int days = numberOfDays;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(dt));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.DATE, days);  // number of days to add
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");

        String output = sdf1.format(c.getTime());

        return output;
    }

    /**
     * Shown after a successful save; it cannot be cancelled, so the user must tap OK, which
     * dismisses it and closes the screen.
     */
    public void showCancelAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Doctor App");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns the epoch milliseconds of midnight, in the default time zone, at the start of a
     * dd-MM-yyyy date; these values are stored as the reminder's start and end timestamps.
     */
    Long getTimeFormat(String date) {

        Date dt = null;

        try {
            SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy");
            dt = timeFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dt.getTime();
    }


    /**
     * Shows the broadcast text, refreshes the badge from the stored notification count, and then
     * asks CallDataApi to fetch all reminders again.
     */
    @Override
    public void broadcastHandler(String state) {
        Utility.showAlert(this, state);
        CallDataApi callDataApi = new CallDataApi(this);
        toolbar_notification_count.setText((MySingleton.getInstance().getNotificationCount(this)));
        callDataApi.getAllRemindersApi();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The stored count is text and is parsed to an int; the badge is changed only for a
        // signed-in user and is hidden when the count is zero.
        int notifCount = Integer.parseInt(MySingleton.getInstance().getNotificationCount(this));
        if (MySingleton.getInstance().isUserLoggedIn(this)) {
            if (notifCount == 0) {
                toolbar_notification_count.setVisibility(View.INVISIBLE);
            } else {
                toolbar_notification_count.setVisibility(View.VISIBLE);
                toolbar_notification_count.setText("" + notifCount);
            }
        }

        // Sets the Container Layout and displays the Banner Ad
        super.setContainerLayout(container);
        super.showBannerAd();
    }

    /**
     * Removes the banner on pause; onResume shows it again each time the screen returns.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //remove the banner ad
        super.dismissBannerAd();
    }
}
