/*
 * Edits a stored manual medication reminder. It loads the rows for the medicine id passed in the
 * launching intent, fills the form and the four time-slot checkboxes from them, and on submit
 * validates the form. It then deletes the old rows and their calendar event and reminder entries,
 * registers each checked slot through Utility.addManualMedicationReminderToCalendar, and saves one
 * row per slot before a dialog closes the screen. The four boolean slot flags, not the checkboxes,
 * are what validation and generation read, and the submit flag is shared with the date picker. The
 * toolbar shows a notification count and opens either the notification list or login.
 */
package com.garlenix.seraniti.reminders;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MedicineEditAndDeleteActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private DatePickerDialog datePickerDialog;
    CustomEditText edit_text_date, edit_text_number_of_days, edit_text_medicine_name,
            edit_text_description;
    /**
     * One flag per time slot. setCheckBoxValues sets them on load and onCheckboxClicked on user
     * clicks; they must stay in step with the checkboxes because validateFields and
     * generateDataAndSetEvent read only these.
     */
    boolean boolean_eight_am, boolean_twelve_pm, boolean_four_pm, boolean_eight_pm;
    DatabaseManager db;
    /**
     * Rows loaded for selectedMedicineId, one per stored slot. Element 0 supplies the form fields
     * and the id passed to deleteMedicine, and every element supplies the event and reminder ids
     * removed from the calendar.
     */
    ArrayList<ManualMedicationReminderDto> manualMedicationDtoList;
    CheckBox checkBox8am, checkBox12pm, checkBox4pm, checkBox8pm;
    /**
     * Static, so a caller sets it before starting this activity; initView copies it into the
     * toolbar title.
     */
    public static String title;
    private CoordinatorLayout container;
    ImageView top_bar_btn_back;
    CustomTextView toolbar_notification_count, tvSubmit;
    FrameLayout frame_notification;
    /**
     * Read from the MedicineId extra; it stays null when the extra is missing and is passed to the
     * database query as is.
     */
    String selectedMedicineId;

    /**
     * True only while the submit branch of onClick runs; showStartDatePicker checks it before
     * showing the dialog.
     */
    private boolean submit = false;


    private TextInputLayout input_layout_date, input_layout_number_of_days,
            input_layout_medicine_name, input_layout_description;

    /**
     * The layout must be set before initView, since every findViewById call there reads from it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_edit_and_delete);
        initView();
    }

    private void initView() {
        container = findViewById(R.id.container);
        frame_notification = findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);
        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);
        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(title);
        top_bar_btn_back = findViewById(R.id.iv_activity_back);
        top_bar_btn_back.setOnClickListener(this);
        db = DatabaseManager.getDBInstance(this);
        // The extras bundle and the MedicineId entry are checked separately because either can be
        // absent.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("MedicineId") != null) {
                selectedMedicineId = getIntent().getExtras().getString("MedicineId");
            }
        }
        edit_text_date = findViewById(R.id.edit_text_date);
        edit_text_number_of_days = findViewById(R.id.edit_text_number_of_days);
        edit_text_medicine_name = findViewById(R.id.edit_text_medicine_name);
        edit_text_description = findViewById(R.id.edit_text_description);
        tvSubmit = findViewById(R.id.textView_Submit);
        tvSubmit.setOnClickListener(this);
        checkBox8am = findViewById(R.id.checkBox8am);
        checkBox12pm = findViewById(R.id.checkBox12pm);
        checkBox4pm = findViewById(R.id.checkBox4pm);
        checkBox8pm = findViewById(R.id.checkBox8pm);

        /********TextInputLayout*******/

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


        // Tapping the date field opens the picker instead of letting the user type a date.
        edit_text_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                showStartDatePicker();
            }
        });
        // Focus reaching the date field, including focus moved there while clearFocusAndError runs
        // during submit, also calls showStartDatePicker, which then relies on the submit flag to
        // stay closed.
        edit_text_date.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                if (hasFocus) {
                    showStartDatePicker();
                } else {
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            }
        });

        /*****END****/
        manualMedicationDtoList = db.getMedicineDetailsToEdit(selectedMedicineId);
        // Must run after the checkboxes are found and the list is loaded, since it sets both field
        // text and checkbox state from that list.
        populateDateOnViews();
    }

    /*******Rest API call back**************/

    @Override
    public void onRequestFinished(String status) {
    }

    @Override
    public void onClick(View v) {
        Intent notificationIntent;
        switch (v.getId()) {

            case R.id.frame_notification:
                // Logged-in users go to the notification list, whose static title is set before it
                // starts; everyone else is sent to login.
                if (MySingleton.getInstance().isUserLoggedIn(this)) {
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

            case R.id.textView_Submit:
                // Set before validation so focus landing on the date field does not open the
                // picker, and cleared after whether validation passed or not.
                submit = true;
                if (validateFields()) {
                    // Old rows and calendar entries go first, so an edit replaces every slot
                    // instead of adding to it; the new rows get the id that
                    // generateDataAndSetEvent generates.
                    deletePreviousDatas();
                    generateDataAndSetEvent();
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    // The dialog's OK button finishes this activity, so a successful edit returns
                    // to the previous screen.
                    showCancelAlert(getResources().getString(R.string.successfully_added));
                }
                submit = false;
                break;
        }
    }

    @Override
    public void broadcastHandler(String message) {
        // Shows the broadcast message, refreshes the toolbar count from the singleton and asks
        // CallDataApi to fetch all reminders again.
        Utility.showAlert(this, message);
        CallDataApi callDataApi = new CallDataApi(this);
        toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(this));
        callDataApi.getAllRemindersApi();
    }

    /**
     * Form fields come from the first row only. Rows saved by generateDataAndSetEvent share
     * everything but the medicine time, and each row then ticks its own slot.
     */
    void populateDateOnViews() {
        if (manualMedicationDtoList != null) {
            if (manualMedicationDtoList.size() != 0) {
                // Stored start dates use dd-MM-yyyy, the same pattern getEndDates and
                // getTimeFormat parse. The field shows dd-MMM-yyyy, so month 03 is displayed as
                // the short month name, Mar in an English locale.
                SimpleDateFormat form = new SimpleDateFormat("dd-MM-yyyy");
                Date date = null;
                try {
                    date = form.parse(manualMedicationDtoList.get(0).getStartDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat postFormater = new SimpleDateFormat("dd-MMM-yyyy");
                String newDateStr = postFormater.format(date);
                edit_text_date.setText(newDateStr);
                edit_text_number_of_days.setText(manualMedicationDtoList.get(0).getNumberOfDays());
                edit_text_medicine_name.setText(manualMedicationDtoList.get(0).getMedicineName());
                edit_text_description.setText(manualMedicationDtoList.get(0).getDescription());
            }
        }
        // Every row is visited, so each stored slot sets its checkbox and flag, while slots with
        // no row keep their default of false.
        for (int i = 0; i < manualMedicationDtoList.size(); i++) {
            ManualMedicationReminderDto manualDto = manualMedicationDtoList.get(i);
            setCheckBoxValues(manualDto.getMedicineTime());
        }
    }

    /**
     * Matches, ignoring case, the exact slot strings that generateDataAndSetEvent saves; any other
     * string leaves all checkboxes and flags unchanged.
     */
    void setCheckBoxValues(String timeSlot) {
        if (timeSlot.equalsIgnoreCase("08:00 am")) {
            // setChecked does not raise a click, so the matching flag is set here as well.
            checkBox8am.setChecked(true);
            boolean_eight_am = true;
        } else if (timeSlot.equalsIgnoreCase("12:00 pm")) {
            checkBox12pm.setChecked(true);
            boolean_twelve_pm = true;
        } else if (timeSlot.equalsIgnoreCase("04:00 pm")) {
            checkBox4pm.setChecked(true);
            boolean_four_pm = true;
        } else if (timeSlot.equalsIgnoreCase("08:00 pm")) {
            checkBox8pm.setChecked(true);
            boolean_eight_pm = true;
        }
    }

    /*********Show date picker dialog for the start date************/
    public void showStartDatePicker() {
        // The picker opens on today's date, not on the date already shown in the field.
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The picker's month is zero-based, hence the plus one. Picking the third month on
                // day 7 builds year-3-7, which yyyy-MM-dd still parses because numeric fields
                // accept single digits.
                SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = form.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Same display form as populateDateOnViews; generateDataAndSetEvent turns this
                // text back into a storage date through Utility.formatDateAndMonthDates.
                SimpleDateFormat postFormater = new SimpleDateFormat("dd-MMM-yyyy");

                String newDateStr = postFormater.format(date);
                edit_text_date.setText(newDateStr);
            }
        }, mYear, mMonth, mDay);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        // The picker is suppressed while a submit is in progress, so focus landing on the date
        // field during validation does not pop it open. Submit is reset once validation is done,
        // which lets the picker open again to change the date.
        if (!submit) {
            datePickerDialog.show();
        }

    }

    /**
     * Checks the date, day count, medicine name, time slots and then description, stopping at the
     * first failure. Because clearFocusAndError wipes old errors first, at most one message shows
     * per submit. Returns true only when all checks pass.
     */
    private boolean validateFields() {
        boolean isValidate = false;
        clearFocusAndError();
        if (TextUtils.isEmpty(edit_text_date.getText().toString().trim()) || edit_text_date.getText().toString() == " ") {
            input_layout_date.setErrorEnabled(false);
            input_layout_date.setError(Utility.getErrorMessage(getResources().getString(R.string.error_date_not_null)));
            submit = false;
        } else if (TextUtils.isEmpty(edit_text_number_of_days.getText().toString().trim()) || edit_text_number_of_days.getText().toString() == " ") {
            input_layout_number_of_days.setErrorEnabled(false);
            input_layout_number_of_days.setError(Utility.getErrorMessage(getResources().getString(R.string.error_number_of_days_not_null)));
            edit_text_number_of_days.requestFocus();
        } else if (TextUtils.isEmpty(edit_text_medicine_name.getText().toString().trim()) || edit_text_medicine_name.getText().toString() == " ") {
            input_layout_medicine_name.setErrorEnabled(false);
            input_layout_medicine_name.setError(Utility.getErrorMessage(getResources().getString(R.string.error_name_of_medicine_not_null)));
            edit_text_medicine_name.requestFocus();
        } else if (!(boolean_eight_am) && !(boolean_twelve_pm) && !(boolean_four_pm) && !(boolean_eight_pm)) {
            Toast.makeText(this, getResources().getString(R.string.error_time_slots_not_null), Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(edit_text_description.getText().toString().trim())
                || edit_text_description.getText().toString() == " ") {
            input_layout_description.setErrorEnabled(false);
            input_layout_description.setError(Utility
                    .getErrorMessage(getResources().getString(R.string.error_name_of_description_not_null)));
            edit_text_description.requestFocus();
        } else {
            isValidate = true;
        }
        return isValidate;
    }

    private void clearFocusAndError() {
        input_layout_date.setError(null);
        input_layout_number_of_days.setError(null);
        input_layout_medicine_name.setError(null);
        input_layout_description.setError(null);
        // Clearing focus from these fields can move focus to the date field, which triggers its
        // focus listener and showStartDatePicker.
        edit_text_number_of_days.clearFocus();
        edit_text_medicine_name.clearFocus();
        edit_text_description.clearFocus();
    }

    /**
     * Static counterpart of showCancelAlert that finishes whichever activity is passed in once OK
     * is pressed.
     */
    public static void showAlert(final Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Doctor App");
        builder.setMessage(message);
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The checkbox state is read after the click has changed it. Unchecking a slot loaded from
     * storage therefore clears its flag, and that slot is not recreated on submit.
     */
    public void onCheckboxClicked(View view) {
        boolean checked = ((CheckBox) view).isChecked();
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

    /************** Method for generate the data and set the events and alarm for the same ****************/

    void generateDataAndSetEvent() {
        // getEndDates and getTimeFormat parse the result with dd-MM-yyyy, so this conversion must
        // yield that form from the displayed dd-MMM-yyyy text.
        String startDate = Utility.formatDateAndMonthDates(edit_text_date.getText().toString());
        String endDate = getEndDates(startDate, edit_text_number_of_days.getText().toString());
        Log.e("Dates", startDate + endDate);
        // One DTO is reused for every checked slot. Only its medicine time changes between saves,
        // so all rows share the id, dates, day count and description.
        ManualMedicationReminderDto mDto = new ManualMedicationReminderDto();
        // This generated id is what deletePreviousDatas later reads from the first row and passes
        // to deleteMedicine.
        mDto.setId(Utility.randomNumberGeneration(15000, edit_text_medicine_name.getText().toString()));
        mDto.setMedicineName(edit_text_medicine_name.getText().toString());
        mDto.setNumberOfDays(edit_text_number_of_days.getText().toString());
        mDto.setStartDate(startDate);
        mDto.setEndDate(endDate);
        // Both dates are also kept as epoch milliseconds at local midnight, taken from the
        // dd-MM-yyyy strings.
        mDto.setFormat_start_date(getTimeFormat(startDate));
        mDto.setFormat_end_date(getTimeFormat(endDate));
        mDto.setDescription(edit_text_description.getText().toString());
        if (boolean_eight_am) {

            // The calendar helper's result is split on a hyphen, event id first and reminder id
            // second; a result of 412-977 saves event 412 and reminder 977. The slot time goes in
            // as an argument because the DTO's time is set only afterwards.
            String[] separated = Utility.addManualMedicationReminderToCalendar(MedicineEditAndDeleteActivity.this, mDto, "08:00 am")
                    .split("-");
            String eventId = separated[0];
            String reminderId = separated[1];
            mDto.setMedicineTime("08:00 am");
            db.saveManualReminderData(mDto, eventId, reminderId);
        }

        // Each later slot repeats the same steps with its own time string. These strings must
        // match the ones setCheckBoxValues recognises, or a reload will not tick the box.
        if (boolean_twelve_pm) {
            String[] separated = Utility.addManualMedicationReminderToCalendar(MedicineEditAndDeleteActivity.this, mDto, "12:00 pm")
                    .split("-");
            String eventId = separated[0];
            String reminderId = separated[1];
            mDto.setMedicineTime("12:00 pm");
            db.saveManualReminderData(mDto, eventId, reminderId);
        }

        if (boolean_four_pm) {
            String[] separated = Utility.addManualMedicationReminderToCalendar(MedicineEditAndDeleteActivity.this, mDto, "04:00 pm")
                    .split("-");
            String eventId = separated[0];
            String reminderId = separated[1];
            mDto.setMedicineTime("04:00 pm");
            db.saveManualReminderData(mDto, eventId, reminderId);
        }

        if (boolean_eight_pm) {
            String[] separated = Utility.addManualMedicationReminderToCalendar(MedicineEditAndDeleteActivity.this, mDto, "08:00 pm")
                    .split("-");
            String eventId = separated[0];
            String reminderId = separated[1];
            mDto.setMedicineTime("08:00 pm");
            db.saveManualReminderData(mDto, eventId, reminderId);
        }
    }

    /***************End*****************/

    /****************Get end dates with start date and  number of days**************/
    String getEndDates(String startDate, String numberOfDays) {
        // The day count is only checked for being non-empty before it gets here, so non-numeric
        // text throws NumberFormatException. As in ManualReminderActivity the range includes the
        // start day, so N days end N-1 days after it (zero is left as is). Calendar.add rolls over
        // months and years, so day 28 of a 30-day month plus 5 days gives day 3 of the next month.
        int days = Integer.parseInt(numberOfDays);
        if (days != 0) {
            days = days - 1;
        }
        String dt = startDate;  // Start date
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Calendar c = Calendar.getInstance();
        try {
            // If parsing fails, setTime is skipped, so the calendar keeps the current time and the
            // end date is counted from today.
            c.setTime(sdf.parse(dt));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.DATE, days);  // number of days to add
        sdf = new SimpleDateFormat("dd-MM-yyyy");
        // Returned in the same dd-MM-yyyy form as the start date, which getTimeFormat expects.
        dt = sdf.format(c.getTime());
        // dt is now the new date
        return dt;
    }
    /*********************End*************/

    /***********show Cancel Alert for editing details************/

    public void showCancelAlert(String message) {
        // Shown after a successful submit; OK dismisses the dialog and finishes this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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

    /**************End*****************************************/

    /*****************Get the millisecond of start and end dates**********************/
    private long getTimeFormat(String date) {
        // Parses with the default time zone, so the result is that day's local midnight in
        // milliseconds since the epoch.
        SimpleDateFormat timeFormat;
        Date dt = null;
        try {
            timeFormat = new SimpleDateFormat("dd-MM-yyyy");
            dt = timeFormat.parse(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt.getTime();
    }

    /**********End*********/

    /**********Delete previuos saved data from the data base with event and reminder ids********/

    void deletePreviousDatas() {
        // Deletes by the first row's id, relying on every row of one medicine sharing that id as
        // generateDataAndSetEvent saves them. Calendar entries are removed only when the database
        // reports success.
        boolean deletedOrNot = db.deleteMedicine(manualMedicationDtoList.get(0).getId());
        if (deletedOrNot) {
            // One try covers the whole loop, and both ids of a row are parsed before either
            // removal. A non-numeric id therefore skips that row entirely and stops every later
            // row too.
            try {
                for (int i = 0; i < manualMedicationDtoList.size(); i++) {
                    ManualMedicationReminderDto eventIds = manualMedicationDtoList.get(i);
                    long reminderId = Long.parseLong(eventIds.getReminderId());
                    long eventId = Long.parseLong(eventIds.getEventId());
                    Utility.removeReminderFromCalendar(this, reminderId);
                    Utility.removeEventFromCalendar(this, eventId);
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
    }
    /**********End************/

    @Override
    protected void onResume() {
        super.onResume();
        // parseInt needs the singleton's count to be numeric text. The badge is updated only for
        // logged-in users and is hidden when the count is zero.
        int notifCount = Integer.parseInt(MySingleton.getInstance().getNotificationCount(this));
        if (MySingleton.getInstance().isUserLoggedIn(this)) {
            if (notifCount == 0) {
                toolbar_notification_count.setVisibility(View.INVISIBLE);
            } else {
                toolbar_notification_count.setVisibility(View.VISIBLE);
                toolbar_notification_count.setText("" + notifCount);
            }
        }

        // The container is handed to the base class before the banner ad is shown, and onPause
        // dismisses that ad again.
        super.setContainerLayout(container);
        super.showBannerAd();


    }

    @Override
    protected void onPause() {
        super.onPause();
        super.dismissBannerAd();
    }
}
