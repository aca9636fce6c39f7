/*
 * Drives the reminders screens under Robolectric by signing in, tapping through the real
 * activities and comparing what their RecyclerViews bind against the stub backend's replies, the
 * clinic JSON file and DatabaseManager's rows. Manual-reminder tests pause the medication dates
 * controller before a form opens and resume it once the form closes, then wait for the dates list
 * to show the change. Calendar side effects are checked through the ShadowContentResolver's
 * recorded inserts and deleted URIs. The helpers at the end turn lists into comparable strings.
 * Tests that change the default Locale or TimeZone put it back in a finally block.
 */
package com.garlenix.seraniti.reminders;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlenix.common.DatabaseManager;
import com.garlenix.common.MySingleton;
import com.garlenix.dto.Reminders.ManualMedicationReminderDto;
import com.garlenix.seraniti.AppTest;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.service.NetWorkServiceListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reminders (home item 11), each job from its start as the patient runs it: the menu, the
 * appointment reminders and the doctor's medication reminders from the stub backend, and the
 * manual medication reminders that the app keeps in DatabaseManager and the phone's calendar
 * (Robolectric's content resolver takes the calendar's inserts and deletes).
 */
public class RemindersTest extends AppTest {

    /**
     * Stored rows hold their start and end dates in this dd-MM-yyyy form, and the screens receive
     * it as the "Date" extra. Locale.US keeps the output the same whatever default locale a test
     * sets.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy", Locale.US);
    /**
     * Prints and parses 12-hour slot labels such as "08:00 AM". Under Locale.US parsing expects
     * upper-case markers, which is why millis upper-cases the stored "08:00 am" first.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

    /**
     * Runs before every test, because the manual reminder forms insert and delete calendar events
     * through the content resolver.
     */
    @Before
    public void grantCalendar() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
    }

    @Test
    public void remindersMenuLeadsToTheUpcomingAppointments() throws Exception {
        // signIn comes from AppTest and returns the home screen, which openReminders then uses.
        Activity menu = openReminders(signIn());
        screenshot(menu, "reminders");
        assertEquals("Reminders", text(menu, R.id.toolbar_title));
        assertTrue(menu.findViewById(R.id.rl_appoinments_reminders).isShown());
        assertTrue(menu.findViewById(R.id.card_view_medication).isShown());

        // Each click starts a new activity, which next() returns for the test to inspect.
        menu.findViewById(R.id.rl_appoinments_reminders).performClick();
        Activity list = next();
        RecyclerView rv = list.findViewById(R.id.rv_appoinments);
        // rows() returns an empty list while the adapter is null, so reading before it is set
        // would compare empty lists.
        waitUntil("the appointment reminders", () -> rv.getAdapter() != null);
        screenshot(list, "appointment_reminders");
        assertEquals(menu.getString(R.string.text_appoinment), text(list, R.id.toolbar_title));
        List<String> held = new ArrayList<>();
        // Asks the stub backend for the same patient with the signed-in user's subscriber id and
        // token. Each reply entry becomes the text that a row must show: "Booked for <date> at
        // <time> / <doctor>".
        JSONArray details = post("appointments_reminders", "patient_id", MySingleton.getInstance().getUser(list).getSubscriber_id(),
                "auth_token", MySingleton.getInstance().getUser(list).getAuth_token()).getJSONArray("appointment_details");
        for (int i = 0; i < details.length(); i++) {
            JSONObject a = details.getJSONObject(i);
            held.add("Booked for " + a.getString("appointment_date") + " at " + a.getString("appointment_time")
                    + " / " + a.getString("doctor"));
        }
        List<String> shown = new ArrayList<>();
        // Joins each bound row's booked-on text with its doctor name so that both lists compare as
        // plain strings, in the same order.
        for (View row : rows(rv))
            shown.add(text(row, R.id.tv_booked_on) + " / " + text(row, R.id.tv_doctor_name));
        // Without this guard, a backend reply with no appointments and an empty list would still
        // pass the next assertion.
        assertFalse(held.isEmpty());
        assertEquals(held, shown);
    }

    @Test
    public void doctorsMedicationRemindersShowTheDatesThenADaysTimes() {
        // openMedicationDates returns a controller; get() is the dates activity, whose doctor list
        // already has its adapter.
        Activity dates = openMedicationDates(signIn()).get();
        screenshot(dates, "medication_dates");
        LocalDate today = LocalDate.now();
        List<String> expected = new ArrayList<>();
        // Expected rows are each day from today to today+59 on which the clinic file gives the
        // patient at least one slot, in ascending order. The format has a space before the weekday
        // in brackets, unlike shown() for the manual list.
        for (int d = 0; d < 60; d++)
            if (!doctorsSlots(today.plusDays(d)).isEmpty())
                expected.add(today.plusDays(d).format(DateTimeFormatter.ofPattern("dd-MM-yyyy (EEEE)", Locale.US)));
        List<View> rows = rows(dates.findViewById(R.id.rv_doctor_dates));
        assertEquals(expected, rows.stream().map(r -> text(r, R.id.tv_date)).collect(Collectors.toList()));
        assertTrue(dates.findViewById(R.id.tv_doctors_medicines).isShown());

        // The day after tomorrow has three slots, one of them the weekly capsule at 01:00 PM.
        rows.get(2).findViewById(R.id.ll_row_item).performClick();
        Activity day = next();
        RecyclerView times = day.findViewById(R.id.rv_time_item);
        waitUntil("the day's medicines", () -> times.getAdapter() != null);
        screenshot(day, "medication_times");
        // The day screen's title is the same label as the tapped date row.
        assertEquals(expected.get(2), text(day, R.id.toolbar_title));
        // Doctor slots keep the upper-case AM/PM that TIME prints, so lowerCase is false here.
        assertEquals(expectedTimes(doctorsSlots(today.plusDays(2)), false), timeRows(times));
    }

    @Test
    public void addManualReminderChecksEachFieldThenSavesEachTime() {
        ActivityController<? extends Activity> dates = openMedicationDates(signIn());
        // Starting 100 days ahead keeps this test's days apart from today and from the other
        // tests' starts (110, 120, 130, 140, 150, 160).
        LocalDate start = LocalDate.now().plusDays(100);
        // Pausing before the + tap and resuming after the form closes acts as leaving the dates
        // screen and returning to it.
        dates.pause();
        dates.get().findViewById(R.id.fab).performClick();
        Activity form = next();
        assertEquals(form.getString(R.string.txt_medication_reminders), text(form, R.id.toolbar_title));

        // An empty submit. The checks below are met one field at a time in this order: date,
        // number of days, medicine name, then time slots, which report through a toast.
        submit(form);
        assertEquals(form.getString(R.string.error_date_not_null), error(form, R.id.input_layout_date));
        pickDate(form, start);
        // The form shows the picked day with a three-letter English month, not the dd-MM-yyyy form
        // of the stored rows.
        assertEquals(start.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US)), text(form, R.id.edit_text_date));
        submit(form);
        // Once a date is set its error is cleared, and error() turns the resulting null into "".
        assertEquals("", error(form, R.id.input_layout_date));
        assertEquals(form.getString(R.string.error_number_of_days_not_null), error(form, R.id.input_layout_number_of_days));
        // The date can still be changed after a submit that failed on another field.
        pickDate(form, start);
        type(form, R.id.edit_text_number_of_days, "3");
        submit(form);
        assertEquals(form.getString(R.string.error_name_of_medicine_not_null), error(form, R.id.input_layout_medicine_name));
        type(form, R.id.edit_text_medicine_name, "Paracetamol 650 mg");
        submit(form);
        // A submit with no time checked leaves both the toast and no stored row for this medicine.
        assertEquals(form.getString(R.string.error_time_slots_not_null), ShadowToast.getTextOfLatestToast());
        assertTrue(saved(form, "Paracetamol 650 mg").isEmpty());
        form.findViewById(R.id.checkBox8am).performClick();
        form.findViewById(R.id.checkBox8pm).performClick();
        screenshot(form, "manual_reminder");
        submit(form);
        // The success dialog is the latest alert dialog that Robolectric recorded.
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(form.getString(R.string.successfully_added), shadowOf(done).getMessage().toString());

        // A row and a daily calendar event with its alert for each chosen time, over the 3 days.
        List<ManualMedicationReminderDto> rows = saved(form, "Paracetamol 650 mg");
        // One row per checked time, in the order 8 am then 8 pm, with lower-case markers.
        assertEquals(Arrays.asList("08:00 am", "08:00 pm"), rows.stream().map(ManualMedicationReminderDto::getMedicineTime)
                .collect(Collectors.toList()));
        for (ManualMedicationReminderDto row : rows) {
            // All rows from one submit share the first row's id, which is how edit and delete
            // later find them together.
            assertEquals(rows.get(0).getId(), row.getId());
            // A 3-day course that begins on day N ends on N+2, because the start day counts as day
            // one.
            assertEquals(start.format(DAY) + " " + start.plusDays(2).format(DAY), row.getStartDate() + " " + row.getEndDate());
            ContentValues event = inserted(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.TITLE, "Paracetamol 650 mg")
                    .get(rows.indexOf(row));
            // DTSTART is the first day at that row's time in the default zone, computed by millis.
            assertEquals(millis(start, row.getMedicineTime()), (long) event.getAsLong(CalendarContract.Events.DTSTART));
            // The event repeats daily until the last day of the course, written as yyyyMMdd by
            // BASIC_ISO_DATE.
            assertEquals("FREQ=DAILY;UNTIL=" + start.plusDays(2).format(DateTimeFormatter.BASIC_ISO_DATE),
                    event.getAsString(CalendarContract.Events.RRULE));
            // Exactly one alert row carries this row's event id.
            assertEquals(1, inserted(CalendarContract.Reminders.CONTENT_URI, CalendarContract.Reminders.EVENT_ID, row.getEventId()).size());
        }
        // Two events in total, one per time, so no submit inserted duplicates.
        assertEquals(2, inserted(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.TITLE, "Paracetamol 650 mg").size());

        // The neutral button on the success dialog finishes the form.
        press(done, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(form.isFinishing());
        dates.resume();
        // After resume, the manual dates list reloads to include the new days.
        waitUntil("the new days", () -> manualDates(dates).contains(shown(start)));
        screenshot(dates.get(), "manual_dates");
        assertTrue(manualDates(dates).containsAll(Arrays.asList(shown(start), shown(start.plusDays(1)), shown(start.plusDays(2)))));
        // The day after the course's third day is absent, which shows the list stops at the end
        // date.
        assertFalse(manualDates(dates).contains(shown(start.plusDays(3))));
    }

    @Test
    public void addManualReminderOnAPhoneInChineseSavesItsWholeCourse() {
        ActivityController<? extends Activity> dates = openMedicationDates(signIn());
        LocalDate start = LocalDate.now().plusDays(150);
        Locale phone = Locale.getDefault();
        // With Chinese as the default locale during the add, the saved course must still run from
        // start to start+2. The assertions below check both row count and RRULE end.
        Locale.setDefault(Locale.CHINA);
        try {
            addReminder(dates, "Metformin 500 mg", start, 3, R.id.checkBox8am, R.id.checkBox8pm);
            screenshot(dates.get(), "manual_dates_chinese");
        } finally {
            // Restored in finally so that a failure inside the try cannot leave later tests
            // running under Chinese.
            Locale.setDefault(phone);
        }
        assertEquals(2, saved(dates.get(), "Metformin 500 mg").size());
        assertEquals(2, inserted(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.TITLE, "Metformin 500 mg").size());
        for (ContentValues event : inserted(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.TITLE, "Metformin 500 mg"))
            assertEquals("FREQ=DAILY;UNTIL=" + start.plusDays(2).format(DateTimeFormatter.BASIC_ISO_DATE),
                    event.getAsString(CalendarContract.Events.RRULE));
    }

    @Test
    public void manualMedicinesOfADateAreGroupedByTime() {
        ActivityController<? extends Activity> dates = openMedicationDates(signIn());
        LocalDate start = LocalDate.now().plusDays(110);
        // Ibuprofen covers start to start+2 at 8 am and 4 pm. Cetirizine covers only start+1 at 8
        // am, so start+1 is the one day where they overlap.
        addReminder(dates, "Ibuprofen 400 mg", start, 3, R.id.checkBox8am, R.id.checkBox4pm);
        addReminder(dates, "Cetirizine 10 mg", start.plusDays(1), 1, R.id.checkBox8am);
        waitUntil("the new days", () -> manualDates(dates).contains(shown(start.plusDays(1))));

        // The middle day of the first medicine, and the only day of the second.
        manualRow(dates, start.plusDays(1)).findViewById(R.id.ll_row_item).performClick();
        Activity list = next();
        screenshot(list, "manual_medicines");
        assertEquals(list.getString(R.string.title_reminders), text(list, R.id.toolbar_title));
        // TreeMap orders the expected slots by time. Within the 8 am slot, the medicines follow
        // the order in which they were added.
        TreeMap<LocalTime, List<String>> slots = new TreeMap<>();
        slots.put(LocalTime.of(8, 0), Arrays.asList("Ibuprofen 400 mg", "Cetirizine 10 mg"));
        slots.put(LocalTime.of(16, 0), Arrays.asList("Ibuprofen 400 mg"));
        // Manual rows show lower-case am/pm, so lowerCase is true.
        assertEquals(expectedTimes(slots, true), timeRows(list.findViewById(R.id.rv_medicines)));
    }

    @Test
    public void editingAManualMedicineReplacesItAndItsEvents() {
        ActivityController<? extends Activity> dates = openMedicationDates(signIn());
        LocalDate start = LocalDate.now().plusDays(120);
        // Five days, 8 am and 8 pm: ten doses across start to start+4, and two events.
        addReminder(dates, "Amoxicillin 500 mg", start, 5, R.id.checkBox8am, R.id.checkBox8pm);
        waitUntil("the new days", () -> manualDates(dates).contains(shown(start.plusDays(4))));
        List<ManualMedicationReminderDto> before = saved(dates.get(), "Amoxicillin 500 mg");

        dates.pause();
        // A manual date's edit icon opens the manage list of that day's medicines.
        manualRow(dates, start.plusDays(2)).findViewById(R.id.iv_edit).performClick();
        Activity manage = next();
        screenshot(manage, "manage_medicines");
        assertEquals(manage.getString(R.string.manage_medicine), text(manage, R.id.toolbar_title));
        medicineRow(manage, "Amoxicillin 500 mg").findViewById(R.id.iv_edit).performClick();
        Activity edit = next();
        screenshot(edit, "edit_medicine");
        // The edit form comes preloaded with the saved start date, the day count, the name and the
        // "After food" description that addReminder typed.
        assertEquals(Arrays.asList(start.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US)), "5", "Amoxicillin 500 mg", "After food"),
                Arrays.asList(text(edit, R.id.edit_text_date), text(edit, R.id.edit_text_number_of_days),
                        text(edit, R.id.edit_text_medicine_name), text(edit, R.id.edit_text_description)));
        // Checkbox order here is 8 am, 12 pm, 4 pm, 8 pm; only the two times saved earlier are
        // checked.
        assertEquals(Arrays.asList(true, false, false, true), Arrays.asList(checked(edit, R.id.checkBox8am),
                checked(edit, R.id.checkBox12pm), checked(edit, R.id.checkBox4pm), checked(edit, R.id.checkBox8pm)));

        // Clearing the day count brings back its error on submit.
        type(edit, R.id.edit_text_number_of_days, "");
        submit(edit);
        assertEquals(edit.getString(R.string.error_number_of_days_not_null), error(edit, R.id.input_layout_number_of_days));
        // The date can still be changed after a submit that failed on another field.
        pickDate(edit, start);
        // Two days, with 8 pm unchecked and 12 pm checked, leaves 8 am and 12 pm.
        type(edit, R.id.edit_text_number_of_days, "2");
        edit.findViewById(R.id.checkBox8pm).performClick();
        edit.findViewById(R.id.checkBox12pm).performClick();
        submit(edit);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(edit.isFinishing());

        // The old rows and their events and alerts are gone; the new ones run 2 days, not 3.
        List<ManualMedicationReminderDto> after = saved(edit, "Amoxicillin 500 mg");
        assertEquals(Arrays.asList("08:00 am", "12:00 pm"), after.stream().map(ManualMedicationReminderDto::getMedicineTime)
                .collect(Collectors.toList()));
        // The edit stores fresh rows under a new id rather than updating the old ones.
        assertNotEquals(before.get(0).getId(), after.get(0).getId());
        // Two days from start end at start+1.
        assertEquals(start.plusDays(1).format(DAY), after.get(0).getEndDate());
        // No event or alert ids remain stored for the old id.
        assertTrue(DatabaseManager.getDBInstance(edit).getEventIdsAndReminderIds(before.get(0).getId()).isEmpty());
        // Index 2 is the first new event, because the first two events with this title are the
        // original 8 am and 8 pm ones.
        assertEquals("FREQ=DAILY;UNTIL=" + start.plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE),
                inserted(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.TITLE, "Amoxicillin 500 mg").get(2)
                        .getAsString(CalendarContract.Events.RRULE));
        // Every old event and alert URI appears among the resolver's recorded deletes.
        assertTrue(deleted().containsAll(calendarUris(before)));
        manage.finish();
        // The manage screen is finished first, so that resuming brings back the dates screen,
        // which drops start+2 and later days.
        dates.resume();
        waitUntil("the shorter course", () -> !manualDates(dates).contains(shown(start.plusDays(2))));
        assertTrue(manualDates(dates).contains(shown(start.plusDays(1))));
    }

    @Test
    public void deletingAManualMedicineAsksThenRemovesItAndItsEvents() {
        ActivityController<? extends Activity> dates = openMedicationDates(signIn());
        LocalDate start = LocalDate.now().plusDays(130);
        // Two days at 8 am: one row, one event and one alert.
        addReminder(dates, "Pantoprazole 40 mg", start, 2, R.id.checkBox8am);
        waitUntil("the new days", () -> manualDates(dates).contains(shown(start.plusDays(1))));
        List<ManualMedicationReminderDto> before = saved(dates.get(), "Pantoprazole 40 mg");

        dates.pause();
        manualRow(dates, start).findViewById(R.id.iv_edit).performClick();
        Activity manage = next();
        medicineRow(manage, "Pantoprazole 40 mg").findViewById(R.id.iv_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(manage.getString(R.string.confirm_delete), shadowOf(confirm).getMessage().toString());
        // The negative button cancels, so the stored row count stays the same.
        press(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(before.size(), saved(manage, "Pantoprazole 40 mg").size());

        medicineRow(manage, "Pantoprazole 40 mg").findViewById(R.id.iv_delete).performClick();
        // The positive button confirms the delete, and a new alert then reports the result.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog deleted = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(manage.getString(R.string.medicine_deleted), shadowOf(deleted).getMessage().toString());
        // The manage list is empty right away, before the screen closes.
        assertEquals(0, rows(manage.findViewById(R.id.rv_medicines)).size());
        assertTrue(saved(manage, "Pantoprazole 40 mg").isEmpty());
        assertTrue(deleted().containsAll(calendarUris(before)));
        // The neutral button on the result dialog finishes the manage screen.
        press(deleted, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(manage.isFinishing());
        dates.resume();
        // Both days of the course leave the manual dates list.
        waitUntil("the days to go", () -> !manualDates(dates).contains(shown(start)));
        assertFalse(manualDates(dates).contains(shown(start.plusDays(1))));
    }

    @Test
    public void deletingAnEditedMedicineFromTheListRemovesItAndItsEvents() {
        ActivityController<? extends Activity> dates = openMedicationDates(signIn());
        LocalDate start = LocalDate.now().plusDays(140);
        // A one-letter name, which both medicine forms accept.
        addReminder(dates, "C", start, 2, R.id.checkBox8am);
        waitUntil("the new days", () -> manualDates(dates).contains(shown(start)));

        dates.pause();
        manualRow(dates, start).findViewById(R.id.iv_edit).performClick();
        // The manage screen is built from the started intent rather than taken through next(), so
        // the test holds its controller and can pause and resume it around the edit.
        ActivityController<MedicineListActivityForEditAndDeleteManualMedicines> manage = Robolectric.buildActivity(
                MedicineListActivityForEditAndDeleteManualMedicines.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        medicineRow(manage.get(), "C").findViewById(R.id.iv_edit).performClick();
        // Paused while the edit form is open, then resumed at 336 so that it shows the edited
        // rows.
        manage.pause();
        Activity edit = next();
        edit.findViewById(R.id.checkBox8pm).performClick();
        submit(edit);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        // The edited rows now hold 8 am and 8 pm, with new event and alert ids.
        List<ManualMedicationReminderDto> edited = saved(edit, "C");
        manage.resume();

        medicineRow(manage.get(), "C").findViewById(R.id.iv_delete).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(edit.getString(R.string.medicine_deleted), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, rows(manage.get().findViewById(R.id.rv_medicines)).size());
        assertTrue(saved(edit, "C").isEmpty());
        // The delete must remove the calendar entries of the edited rows, not only those of the
        // first save.
        assertTrue(deleted().containsAll(calendarUris(edited)));
    }

    @Test
    public void manualDatesKeepTheRemindersThatHaveNotEnded() {
        Activity home = signIn();
        LocalDate today = LocalDate.now();
        // The first day of the month two months ahead, which always lies in a later month than
        // today.
        LocalDate nextMonths = today.plusMonths(2).withDayOfMonth(1);
        // Running began 3 days ago and ends tomorrow. Ended finished 79 days ago. Later lasts one
        // day in a later month.
        save(home, "Running", today.minusDays(3), today.plusDays(1));
        save(home, "Ended", today.minusDays(80), today.minusDays(79));
        save(home, "Later", nextMonths, nextMonths);
        ActivityController<? extends Activity> dates = openMedicationDates(home);
        // A past day of a reminder that is still running is listed, so the list keeps whole
        // courses that have not ended.
        waitUntil("the manual days", () -> manualDates(dates).contains(shown(today.minusDays(3))));
        assertTrue(manualDates(dates).containsAll(Arrays.asList(shown(today), shown(today.plusDays(1)), shown(nextMonths))));
        // A course whose end is already past is not listed.
        assertFalse(manualDates(dates).contains(shown(today.minusDays(79))));
    }

    @Test
    public void theNextDoseIsMarkedInALanguageWithOtherAmPmMarkers() {
        Context app = RuntimeEnvironment.getApplication();
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        // Korean, and a clock at two in the morning, so that the 08:00 am dose is the next one.
        int offset = (26 - LocalTime.now(ZoneOffset.UTC).getHour()) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 14 ? offset - 24 : offset)));
        // Korean uses other AM/PM markers than English, while the stored and expected times stay
        // in the English form.
        Locale.setDefault(Locale.KOREA);
        try {
            LocalDate day = LocalDate.now().plusDays(160);
            save(app, "Atorvastatin 10 mg", day, day);
            // These screens are started directly rather than through the menu, so their static
            // title is set first.
            ManualMedicineListActivity.title = "Reminders";
            Activity manual = start(ManualMedicineListActivity.class, new Intent(app, ManualMedicineListActivity.class)
                    .putExtra("Date", day.format(DAY)));
            // From 02:00 the only slot, 08:00 am, is the next one, so its medicine carries the "*"
            // of the enabled alarm icon.
            assertEquals(Arrays.asList("08:00 am", "*Atorvastatin 10 mg"), timeRows(manual.findViewById(R.id.rv_medicines)));

            MedicationReminderTimeActivity.title = "Reminders";
            Activity doctors = start(MedicationReminderTimeActivity.class, new Intent(app, MedicationReminderTimeActivity.class)
                    .putExtra("Date", day.format(DAY)));
            ((NetWorkServiceListener) doctors).onRequestFinished("{\"success\": true, \"message\": \"Reminders\", "
                    + "\"reminders\": [{\"slot\": \"08:00 AM\", \"medicines\": [{\"medicine\": \"Amlodipine 5 mg\"}]}]}");
            // The doctor's slot keeps the upper-case label from the reply, and is marked as the
            // next dose too.
            assertEquals(Arrays.asList("08:00 AM", "*Amlodipine 5 mg"), timeRows(doctors.findViewById(R.id.rv_time_item)));
        } finally {
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aReplyThatIsNotTheBackendsClosesTheDialogAndSaysTheRequestFailed() {
        Context app = RuntimeEnvironment.getApplication();
        AppointmentRemindersActivity.title = "Appointments";
        // Each screen is only created, so its request is pending, and then it is given a reply
        // that is not the backend's JSON.
        fail(create(AppointmentRemindersActivity.class, null), "<html>Bad Gateway</html>");
        MedicationReminderTimeActivity.title = "Reminders";
        Intent day = new Intent(app, MedicationReminderTimeActivity.class).putExtra("Date", LocalDate.now().format(DAY));
        fail(create(MedicationReminderTimeActivity.class, day), "<html>Bad Gateway</html>");
        // A success whose list of reminders is missing.
        fail(create(MedicationReminderTimeActivity.class, day), "{\"success\": true, \"message\": \"Reminders\"}");
        DoctorAndManualMedicationReminderDateActivity.title = "Reminders";
        fail(create(DoctorAndManualMedicationReminderDateActivity.class, null), "<html>Bad Gateway</html>");
    }

    /** Creates the screen, which sends its request; unlike start, it runs no reply that arrives meanwhile. */
    private static Activity create(Class<? extends Activity> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).create().get();
    }

    /** Hands the screen the reply for the request it just sent: it must close the dialog and say the request failed. */
    private static void fail(Activity screen, String reply) {
        // The progress dialog of the pending request must be showing before the reply arrives, or
        // closing it would prove nothing.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        ((NetWorkServiceListener) screen).onRequestFinished(reply);
        assertFalse(progress.isShowing());
        assertEquals("An error occurred while processing your request", ShadowToast.getTextOfLatestToast());
        // Clearing the toast makes the next call's check read only its own toast.
        ShadowToast.reset();
    }

    @Test
    public void aPatientWithoutRemindersSeesTheBackendsMessages() throws Exception {
        // newPatient comes from AppTest and returns a username with no appointments or reminders,
        // which then logs in by hand with PASSWORD.
        String user = newPatient();
        openHome();
        Activity login = start(LoginActivity.class, null);
        type(login, R.id.editText_username, user);
        type(login, R.id.editText_password, PASSWORD);
        login.findViewById(R.id.textView_login).performClick();
        // Login succeeds once it starts the home activity, which next() then takes.
        waitUntil("home to open", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity menu = openReminders(next());

        menu.findViewById(R.id.rl_appoinments_reminders).performClick();
        Activity list = next();
        // The empty-list label shows in place of any rows.
        waitUntil("the empty list", () -> list.findViewById(R.id.tv_no_appoinments).isShown());
        assertEquals("You have no appointment reminders.", text(list, R.id.tv_no_appoinments));

        menu.findViewById(R.id.card_view_medication).performClick();
        Activity dates = next();
        // With no medication reminders, the backend's message shows only as a toast.
        waitUntil("the backend's message", () -> "You have no medication reminders.".equals(ShadowToast.getTextOfLatestToast()));
        // The doctor's heading stays hidden and the doctor's list binds no rows.
        assertFalse(dates.findViewById(R.id.tv_doctors_medicines).isShown());
        assertEquals(0, rows(dates.findViewById(R.id.rv_doctor_dates)).size());
    }

    @Test
    public void signingInElsewhereLogsTheRemindersOut() throws Exception {
        Activity menu = openReminders(signIn());
        // A sign-in through the backend outside the app. The test then expects each reminders
        // screen to show a logout dialog.
        post("signin", "username", "maria.joseph", "password", "Seraniti@2024");
        // Both entries of the menu are checked, one after the other, from the same menu activity.
        for (int entry : new int[]{R.id.rl_appoinments_reminders, R.id.card_view_medication}) {
            menu.findViewById(entry).performClick();
            Activity screen = next();
            waitUntil("the logout", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
            // Pressing the neutral button starts the login screen and finishes the current one.
            assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                    .getComponent().getClassName());
            assertTrue(screen.isFinishing());
            assertFalse(MySingleton.getInstance().isUserLoggedIn(screen));
        }
    }

    /** Taps Reminders (11) on the home grid and returns the screen it opens. */
    private static Activity openReminders(Activity home) {
        // Waits until the home grid has laid out children. It then clicks the label of the child
        // that reads "Reminders".
        RecyclerView grid = home.findViewById(R.id.home_list);
        waitUntil("the home grid", () -> grid.getChildCount() > 0);
        for (int i = 0; i < grid.getChildCount(); i++)
            if (text(grid.getChildAt(i), R.id.tv_gridview).equals("Reminders"))
                grid.getChildAt(i).findViewById(R.id.tv_gridview).performClick();
        return next();
    }

    /** Opens the medication reminders from Reminders; keeps its controller to leave and return to it. */
    private static ActivityController<? extends Activity> openMedicationDates(Activity home) {
        // Taps the medication card, then builds the dates activity from the started intent with a
        // controller the caller can pause and resume.
        openReminders(home).findViewById(R.id.card_view_medication).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<DoctorAndManualMedicationReminderDateActivity> dates =
                Robolectric.buildActivity(DoctorAndManualMedicationReminderDateActivity.class, intent).setup();
        RecyclerView doctors = dates.get().findViewById(R.id.rv_doctor_dates);
        // rows() needs the adapter, which the doctor's list has only once its request is done.
        waitUntil("the doctor's dates", () -> doctors.getAdapter() != null);
        return dates;
    }

    /** Adds a manual reminder with the + button of the dates screen and returns to that screen. */
    private static void addReminder(ActivityController<? extends Activity> dates, String name, LocalDate start, int days,
                                    int... times) {
        // Paused before the form opens so the later resume acts as a return to the dates screen.
        dates.pause();
        dates.get().findViewById(R.id.fab).performClick();
        Activity form = next();
        pickDate(form, start);
        type(form, R.id.edit_text_number_of_days, String.valueOf(days));
        type(form, R.id.edit_text_medicine_name, name);
        type(form, R.id.edit_text_description, "After food");
        // Each click toggles a checkbox, so passing the same id twice would leave that time
        // unchecked.
        for (int time : times)
            form.findViewById(time).performClick();
        submit(form);
        // Closes the success dialog, which finishes the form before the dates screen resumes.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        dates.resume();
    }

    /** Chooses the day in the date field's picker, as the user does. */
    private static void pickDate(Activity form, LocalDate day) {
        // Remembers the latest dialog so the check can tell that the click opened a new picker.
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.edit_text_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue("the date picker", picker != before && picker.isShowing());
        // DatePickerDialog counts months from 0, so March (3) is passed as 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // The positive button sets the chosen day into the form's date field.
        press(picker, DialogInterface.BUTTON_POSITIVE);
    }

    private static void submit(Activity form) {
        form.findViewById(R.id.textView_Submit).performClick();
    }

    /** Stores a manual reminder of one 08:00 am dose a day, as the form stores it. */
    private static void save(Context context, String name, LocalDate from, LocalDate to) {
        // Writes the row straight into DatabaseManager with id "DOC1" plus the name, and creates
        // no calendar event.
        ManualMedicationReminderDto dto = new ManualMedicationReminderDto();
        dto.setId("DOC1" + name);
        dto.setMedicineName(name);
        // Inclusive count: three days ago to tomorrow gives 4 days between, plus 1, so 5.
        dto.setNumberOfDays(String.valueOf(ChronoUnit.DAYS.between(from, to) + 1));
        dto.setStartDate(from.format(DAY));
        dto.setEndDate(to.format(DAY));
        // Start and end also go in as epoch millis of local midnight in the default zone.
        dto.setFormat_start_date(from.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        dto.setFormat_end_date(to.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        dto.setMedicineTime("08:00 am");
        dto.setDescription(" ");
        DatabaseManager.getDBInstance(context).saveManualReminderData(dto, "1", "1");
    }

    /** The medicine's DatabaseManager rows that have not ended. */
    private static List<ManualMedicationReminderDto> saved(Context context, String name) {
        // Queries with today's date in the DAY form and keeps only the rows with this exact
        // medicine name.
        return DatabaseManager.getDBInstance(context).getDates(LocalDate.now().format(DAY)).stream()
                .filter(r -> r.getMedicineName().equals(name)).collect(Collectors.toList());
    }

    private static ShadowContentResolver calendar() {
        return shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
    }

    /** The values inserted into the calendar table whose key holds the value, in order. */
    private static List<ContentValues> inserted(Uri table, String key, String value) {
        List<ContentValues> list = new ArrayList<>();
        // Walks every insert the resolver recorded and keeps those on the given table whose key
        // reads as the value, so the result keeps insert order.
        for (ShadowContentResolver.InsertStatement s : calendar().getInsertStatements())
            if (s.getUri().equals(table) && value.equals(s.getContentValues().getAsString(key)))
                list.add(s.getContentValues());
        return list;
    }

    private static List<Uri> deleted() {
        // Every URI the resolver was asked to delete, across the whole test.
        return calendar().getDeletedUris();
    }

    /** The calendar events and alerts of the rows. */
    private static List<Uri> calendarUris(List<ManualMedicationReminderDto> rows) {
        List<Uri> uris = new ArrayList<>();
        for (ManualMedicationReminderDto row : rows) {
            // Each row adds its event URI and its alert URI; an id that is not numeric makes
            // Long.parseLong throw.
            uris.add(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(row.getEventId())));
            uris.add(ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, Long.parseLong(row.getReminderId())));
        }
        return uris;
    }

    private static long millis(LocalDate day, String time) {
        // Upper-cases "08:00 pm" to "08:00 PM" so TIME can parse it, then takes that local time on
        // the day in the default zone as epoch millis.
        return day.atTime(LocalTime.parse(time.toUpperCase(), TIME)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** A day as the manual dates list shows it. */
    private static String shown(LocalDate day) {
        // No space before the bracket, as in "dd-MM-yyyy(Monday)", unlike the doctor's dates.
        return day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy'('EEEE')'", Locale.US));
    }

    private static List<String> manualDates(ActivityController<? extends Activity> dates) {
        // The date label of each bound row, in list order.
        return rows(dates.get().findViewById(R.id.rv_manual_dates)).stream().map(r -> text(r, R.id.tv_date))
                .collect(Collectors.toList());
    }

    private static View manualRow(ActivityController<? extends Activity> dates, LocalDate day) {
        // The first row showing the day; findFirst().get() throws NoSuchElementException if none
        // does.
        return rows(dates.get().findViewById(R.id.rv_manual_dates)).stream().filter(r -> text(r, R.id.tv_date).equals(shown(day)))
                .findFirst().get();
    }

    private static View medicineRow(Activity manage, String name) {
        // Matches the name exactly; no match throws NoSuchElementException.
        return rows(manage.findViewById(R.id.rv_medicines)).stream().filter(r -> text(r, R.id.tv_medicine_name).equals(name))
                .findFirst().get();
    }

    /** The slots of the sample patient's prescriptions (stubs/backend/clinic.json) on the day. */
    private static TreeMap<LocalTime, List<String>> doctorsSlots(LocalDate day) {
        TreeMap<LocalTime, List<String>> slots = new TreeMap<>();
        JsonObject patient;
        // Reads the first patient of the clinic stub file, relative to the test's working
        // directory.
        try (Reader in = new FileReader("stubs/backend/clinic.json")) {
            patient = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("patients").get(0).getAsJsonObject();
        } catch (IOException e) {
            // A file that cannot be read fails the test as an AssertionError.
            throw new AssertionError(e);
        }
        for (JsonElement e : patient.getAsJsonArray("prescriptions")) {
            JsonObject p = e.getAsJsonObject();
            // from_day is an offset from today, and days counts days from that start. A
            // prescription applies on days from to from+days-1; for example, from_day 2 and days 1
            // cover only today+2.
            LocalDate from = LocalDate.now().plusDays(p.get("from_day").getAsInt());
            if (!day.isBefore(from) && day.isBefore(from.plusDays(p.get("days").getAsInt())))
                for (JsonElement slot : p.getAsJsonArray("slots"))
                    slots.computeIfAbsent(LocalTime.parse(slot.getAsString(), TIME), k -> new ArrayList<>())
                            .add(p.get("medicine").getAsString());
        }
        return slots;
    }

    /** Each time, then its medicines, "*" marking those of the next time of the day from now. */
    private static List<String> expectedTimes(TreeMap<LocalTime, List<String>> slots, boolean lowerCase) {
        // higherKey is strictly later than the current minute, so at exactly 08:00 the 08:00 slot
        // is not next. With no later slot it is null and no row gets "*".
        LocalTime next = slots.higherKey(LocalTime.now().truncatedTo(ChronoUnit.MINUTES));
        List<String> rows = new ArrayList<>();
        slots.forEach((time, medicines) -> {
            // Manual lists print lower-case am/pm, and the doctor's lists keep TIME's upper case.
            rows.add(lowerCase ? time.format(TIME).toLowerCase() : time.format(TIME));
            for (String medicine : medicines)
                rows.add((time.equals(next) ? "*" : "") + medicine);
        });
        return rows;
    }

    /** The times list as it shows: a time, then its medicines, "*" where the alarm icon is on. */
    private static List<String> timeRows(RecyclerView list) {
        List<String> shown = new ArrayList<>();
        for (View row : rows(list)) {
            // Rows without an alarm icon are time headers. Rows with one are medicines, marked "*"
            // when the icon was created from the enabled drawable.
            ImageView alarm = row.findViewById(R.id.iv_alarm_tick);
            shown.add(alarm == null ? text(row, R.id.tv_time) : (shadowOf(alarm.getDrawable()).getCreatedFromResId()
                    == R.drawable.ic_medication_alarm_enabled ? "*" : "") + text(row, R.id.tv_item));
        }
        return shown;
    }

    /** Binds each row of the list as the list does and returns the rows' views. */
    private static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a holder for every position, off screen or not, so lists longer than
        // the view still count in full. A null adapter gives no rows.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            rows.add(row.itemView);
        }
        return rows;
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static boolean checked(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    private static String error(Activity form, int id) {
        // A cleared error reads as null, which becomes "" so that tests can compare it.
        CharSequence error = ((TextInputLayout) form.findViewById(id)).getError();
        return error == null ? "" : error.toString();
    }
}
