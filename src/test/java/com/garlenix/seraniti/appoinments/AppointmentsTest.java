/*
 * Drives the appointment screens end to end under Robolectric against the backend. The path runs
 * from sign-in through the list, the MR number screen, the booking form, the calendar and the time
 * slots to the summary, and ends at the booked dialog that returns to the list. Each private
 * helper finishes one step, waits with waitUntil and returns the next screen, taken with next(),
 * so tests chain them the way book does. Besides the screens, tests check what the app leaves
 * elsewhere. That covers rows of its reminder table, the calendar inserts and deletes recorded by
 * Robolectric's content resolver, and the URIs seen by a proxy selector installed before each test
 * and restored after it.
 */
package com.garlenix.seraniti.appoinments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.garlenix.DocAppGlobal;
import com.garlenix.adapter.CalendarAdapter;
import com.garlenix.common.DatabaseManager;
import com.garlenix.common.MySingleton;
import com.garlenix.dto.AppointmentDto.AppoinmentsListDto;
import com.garlenix.dto.Reminders.EventAndReminderDto;
import com.garlenix.seraniti.AppTest;
import com.garlenix.seraniti.R;
import com.garlenix.service.NetWorkServiceListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The appointment jobs against the stub backend: the list, cancel, booking and rescheduling, each
 * from the home screen through the screens as the patient taps them. The backend is shared by
 * every test of the run, so each test books with its own doctor on a day the calendar offers and
 * a slot the time slots show free.
 */
public class AppointmentsTest extends AppTest {

    @Before
    public void grantCalendar() {
        // The reminder checks read back calendar inserts and deletes that the app makes, which on
        // a phone need both permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CALENDAR",
                "android.permission.WRITE_CALENDAR");
    }

    /** Every address the app connects to, as the JVM asks its proxy selector for each connection. */
    private final List<URI> connected = new CopyOnWriteArrayList<>();
    /**
     * The JVM's selector from before the test, kept so that the recording selector can delegate to
     * it and restoreProxies can put it back.
     */
    private final ProxySelector proxies = ProxySelector.getDefault();

    @Before
    public void recordConnections() {
        // A connection opened through java.net's URL classes asks the default selector for a
        // proxy, so each URI the app reaches is recorded in connected.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                connected.add(uri);
                // Routing is left to the saved selector, so recording changes nothing about where
                // a request goes.
                return proxies.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                // Failures are passed on too, so the saved selector sees them exactly as it would
                // without the wrapper.
                proxies.connectFailed(uri, address, e);
            }
        });
    }

    @After
    public void restoreProxies() {
        // Without this, the recording selector and its list of this test's URIs would stay
        // installed for the later tests of the run.
        ProxySelector.setDefault(proxies);
    }

    /** Signs in, waits for home's reminder sync to end, then opens the list with home's appointments button. */
    private static AppoinmentsListActivity openList() {
        Application app = RuntimeEnvironment.getApplication();
        Activity home = signIn();
        // MySingleton's update status reading "0" is what the test takes as the end of home's
        // sync. Until then the sync may still be writing the reminder rows that the tests read.
        waitUntil("reminders synced", () -> "0".equals(MySingleton.getInstance().getUpdateStatus(app)));
        home.findViewById(R.id.lyt_appointment).performClick();
        // next() gives the activity started by the tap, and loaded then waits for its reply to be
        // shown.
        return loaded((AppoinmentsListActivity) next());
    }

    private static AppoinmentsListActivity loaded(AppoinmentsListActivity list) {
        RecyclerView rows = list.findViewById(R.id.rv_appoinments);
        // Either rows or the no-appointments text ends the wait. Waiting on rows alone would never
        // end for a patient with no appointments.
        waitUntil("the appointments", () -> rows.getChildCount() > 0
                || list.findViewById(R.id.tv_no_appoinments).getVisibility() == View.VISIBLE);
        return list;
    }

    /** The list's row whose doctor and "Booked for" line match, scrolled into view; null if none. */
    private static View row(Activity list, String doctor, String date, String time) {
        RecyclerView rows = list.findViewById(R.id.rv_appoinments);
        // The row shows the date as dd-MM-yyyy inside text_booked_on, so an ISO date such as
        // 2030-01-07 is reformatted to 07-01-2030 before the text is compared.
        String bookedOn = list.getString(R.string.text_booked_on, LocalDate.parse(date).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), time);
        // getAdapter is checked on every pass because the list may have no adapter yet.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getItemCount(); i++) {
            int position = i;
            // A RecyclerView only keeps view holders for rows it has laid out, so each position is
            // scrolled to and waited on before it is read.
            rows.scrollToPosition(position);
            waitUntil("row " + position, () -> rows.findViewHolderForAdapterPosition(position) != null);
            View row = rows.findViewHolderForAdapterPosition(position).itemView;
            if (text(row, R.id.tv_doctor_name).equals(doctor) && text(row, R.id.tv_booked_on).equals(bookedOn))
                return row;
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * A finger's touch on a view, as the labels of the booking form take it. Only its first event:
     * the services label asks the backend again on every further event of a gesture.
     */
    private static void touch(View view) {
        // obtain takes down time, event time, action, x, y and meta state, here 0, 0, ACTION_DOWN,
        // 1, 1, 0. No ACTION_UP follows.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        // setSelection only records the position, and the spinner shows it on its next layout. The
        // wait ends once a selected view exists and no layout is pending.
        waitUntil("the selection", () -> spinner.getSelectedView() != null && !spinner.isLayoutRequested());
    }

    /** Submits the MR number as it stands and picks department and doctor. */
    private static MakeAppointmentActivity chooseDoctor(MrNumberActivity mr, int department, int doctor) {
        // Submitting sends a request first, and the form is started only when the reply comes.
        // That is why the wait is for a started activity rather than for a view.
        mr.findViewById(R.id.tv_submit_patient_id).performClick();
        waitUntil("the booking form", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        MakeAppointmentActivity form = (MakeAppointmentActivity) next();
        // Each label is touched before its spinner is set, the order in which a patient's taps
        // reach them.
        touch(form.findViewById(R.id.editText_label_scrollview_department));
        choose(form.findViewById(R.id.spinner_department), department);
        touch(form.findViewById(R.id.editText_label_scrollview_doctor));
        choose(form.findViewById(R.id.spinner_doctors), doctor);
        return form;
    }

    /** Opens the doctor's services and picks one, whose fee then shows. */
    private static MakeAppointmentActivity chooseService(MakeAppointmentActivity form, int service) {
        // Touching the services label sends the request for the doctor's services. view_services
        // becomes visible once they are in, and only then is there a list to choose from.
        touch(form.findViewById(R.id.editText_label_scrollview_services));
        waitUntil("the services", () -> form.findViewById(R.id.view_services).getVisibility() == View.VISIBLE);
        choose(form.findViewById(R.id.spinner_services), service);
        return form;
    }

    private static CalenderActivity calendar(Activity form) {
        // Check availability starts the calendar, and its month grid gets an adapter once the
        // month is ready.
        form.findViewById(R.id.btn_check_availability).performClick();
        CalenderActivity calendar = (CalenderActivity) next();
        GridView grid = calendar.findViewById(R.id.gv_calendar);
        waitUntil("the month", () -> grid.getAdapter() != null);
        return calendar;
    }

    /** Taps the skip+1-th day the calendar lets the patient choose, turning the months; returns it. */
    private static String pickDay(CalenderActivity calendar, int skip) {
        GridView grid = calendar.findViewById(R.id.gv_calendar);
        // Searches at most 12 months, turning the calendar forward after each one.
        for (int months = 0; months < 12; months++) {
            ListAdapter days = grid.getAdapter();
            for (int i = 0; i < days.getCount(); i++) {
                View cell = days.getView(i, null, grid);
                // Worked case: with skip 1, the first choosable cell brings skip from 1 to 0 and
                // is passed over, and the second one is tapped. The count carries across months. A
                // cell is choosable when the adapter tags it "true". getView builds a fresh cell
                // each time, so the tag comes from the adapter's data.
                if ("true".equals(cell.getTag()) && skip-- == 0) {
                    grid.performItemClick(cell, i, 0);
                    // The item is the day as an ISO date string, the form that row, reminderRows
                    // and assertCalendarEvent expect.
                    return (String) days.getItem(i);
                }
            }
            calendar.findViewById(R.id.iv_next_month).performClick();
            // Turning the month replaces the grid's adapter, so a different adapter object signals
            // that the next month is in place.
            waitUntil("the next month", () -> grid.getAdapter() != days);
        }
        throw new AssertionError("no free day within a year");
    }

    /** The grid position of the day, turning the calendar on to its month. */
    private static int position(CalenderActivity calendar, LocalDate day) {
        GridView grid = calendar.findViewById(R.id.gv_calendar);
        // Locale.US gives English month names, so 2031-03-15 becomes "March 2031", which is then
        // compared with the header text.
        String month = day.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US));
        // The calendar is only turned forward, so the day must be in the month shown or a later
        // one.
        while (!text(calendar.getWindow().getDecorView(), R.id.tv_month).equals(month)) {
            ListAdapter shown = grid.getAdapter();
            calendar.findViewById(R.id.iv_next_month).performClick();
            waitUntil("the next month", () -> grid.getAdapter() != shown);
        }
        // CalendarAdapter's static day_string holds the ISO date of each grid cell of the month
        // shown, so a day's index in it is its grid position. indexOf gives -1 when the day is not
        // there.
        return CalendarAdapter.day_string.indexOf(day.toString());
    }

    private static TimeSlotsActivity slots() {
        TimeSlotsActivity slots = (TimeSlotsActivity) next();
        RecyclerView list = slots.findViewById(R.id.rv_time_slots);
        // The slot list gets its adapter once the slots for the chosen day have arrived.
        waitUntil("the time slots", () -> list.getAdapter() != null);
        return slots;
    }

    /** Bound row of the time slot list at the position (0 is the date header). */
    private static View slotRow(TimeSlotsActivity slots, int position) {
        RecyclerView list = slots.findViewById(R.id.rv_time_slots);
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder is bound rather than the laid-out children being read, so any position
        // can be checked whether it is on screen or not.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Ticks the first slot shown free, continues and confirms it; returns its time. */
    private static String pickFreeSlot(TimeSlotsActivity slots) {
        RecyclerView list = slots.findViewById(R.id.rv_time_slots);
        // Starts at 1 to skip the date header. A slot counts as free when its radio button is
        // enabled.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            View row = slotRow(slots, i);
            if (row.findViewById(R.id.radio).isEnabled()) {
                row.findViewById(R.id.radio).performClick();
                slots.findViewById(R.id.tv_continue).performClick();
                // Continue opens a confirmation whose message names the ticked slot's time through
                // confirm_slot. Pressing its positive button goes on to the next screen.
                AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals(slots.getString(R.string.confirm_slot, text(row, R.id.tv_time)),
                        shadowOf(confirm).getMessage().toString());
                press(confirm, AlertDialog.BUTTON_POSITIVE);
                // The time is read from the row the test itself bound, so it is the text the
                // adapter gives that position. Callers compare it with the list row and the stored
                // reminder.
                return text(row, R.id.tv_time);
            }
        }
        throw new AssertionError("no free slot");
    }

    /** Waits for the booked dialog, checks its time, closes it and returns the list it opens. */
    private static AppoinmentsListActivity closeBookedDialog(String time) {
        // The booked dialog is told apart by its close icon, since the latest dialog may still be
        // a request's progress dialog.
        waitUntil("the booked dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.iv_close) != null);
        Dialog booked = ShadowDialog.getLatestDialog();
        assertEquals(booked.getContext().getString(R.string.text_time, time), text(booked.getWindow().getDecorView(), R.id.tv_time));
        booked.findViewById(R.id.iv_close).performClick();
        // Closing the dialog starts the list again, and that list is waited on until it has
        // loaded.
        return loaded((AppoinmentsListActivity) next());
    }

    /** An appointment as booked, and the list shown afterwards. */
    private static class Booked {
        /**
         * The list opened after booking, with the chosen day as an ISO date and the time as the
         * slot list shows it.
         */
        AppoinmentsListActivity list;
        String date, time;
    }

    /** Books the first free slot of the skip+1-th free day with the doctor and service. */
    private static Booked book(AppoinmentsListActivity list, int department, int doctor, int service, int skip) {
        list.findViewById(R.id.tv_new_appoinment).performClick();
        Booked booked = new Booked();
        // The chain follows the screens in order: MR number, then the form with department, doctor
        // and service, then the calendar.
        CalenderActivity calendar = calendar(chooseService(chooseDoctor((MrNumberActivity) next(), department, doctor), service));
        booked.date = pickDay(calendar, skip);
        booked.time = pickFreeSlot(slots());
        // After the slot is confirmed, the summary screen's tv_confirm sends the booking. The
        // booked dialog then leads back to the list.
        next().findViewById(R.id.tv_confirm).performClick();
        booked.list = closeBookedDialog(booked.time);
        return booked;
    }

    /** Rows of the reminder table, as the app stored them. */
    private static Cursor reminderRows(String where, String... args) {
        // Each ? in the where clause is bound to the next arg. The caller owns and closes the
        // cursor, which the tests do with try-with-resources. Columns come back as appointment_id,
        // event_id and reminder_id, read by index 0 to 2.
        return DatabaseManager.getDBInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT appointment_id, event_id, reminder_id FROM tbl_appointment_reminder WHERE " + where, args);
    }

    /** Checks the calendar event of the stored event id: a day ahead of the appointment, with its alert. */
    private static void assertCalendarEvent(String eventId, String doctor, String date, String time) {
        // The expected start is the appointment's local time one day earlier, in epoch
        // milliseconds. For example, 2030-01-07 at 10:30 AM gives 2030-01-06 10:30 in the system
        // zone.
        long start = LocalDateTime.of(LocalDate.parse(date), LocalTime.parse(time, DateTimeFormatter.ofPattern("hh:mm a", Locale.US)))
                .minusDays(1).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements();
        // The loop stops one short of the end because each event insert is read together with the
        // insert after it.
        for (int i = 0; i + 1 < inserts.size(); i++) {
            ContentValues event = inserts.get(i).getContentValues();
            // Each event is followed by its reminder, which names the event's id.
            if (inserts.get(i).getUri().equals(CalendarContract.Events.CONTENT_URI)
                    && eventId.equals(String.valueOf(inserts.get(i + 1).getContentValues().get(CalendarContract.Reminders.EVENT_ID)))) {
                assertEquals(start, (long) event.getAsLong(CalendarContract.Events.DTSTART));
                // Only the end of the description is checked: the doctor, date and time as the app
                // writes them.
                assertTrue(event.getAsString(CalendarContract.Events.DESCRIPTION).endsWith(doctor + " on " + date + " at " + time));
                return;
            }
        }
        throw new AssertionError("no calendar event " + eventId);
    }

    @Test
    public void bookingFromHomeShowsTheAppointmentAndAddsItsReminder() {
        AppoinmentsListActivity list = openList();
        screenshot(list, "appointments_list");
        list.findViewById(R.id.tv_new_appoinment).performClick();
        MrNumberActivity mr = (MrNumberActivity) next();
        // The MR number field opens already filled with the signed-in patient's number.
        assertEquals("100245", ((EditText) mr.findViewById(R.id.editText_patient_id)).getText().toString());
        screenshot(mr, "appointments_mr_number");
        // Department 0, doctor 1 and service 1. The fee line then shows that service's amount from
        // the backend's data.
        MakeAppointmentActivity form = chooseService(chooseDoctor(mr, 0, 1), 1);
        assertEquals("150", text(form.getWindow().getDecorView(), R.id.text_view_services_amount));
        screenshot(form, "appointments_form");
        CalenderActivity calendar = calendar(form);
        screenshot(calendar, "appointments_calendar");
        String date = pickDay(calendar, 0);
        TimeSlotsActivity slots = slots();
        screenshot(slots, "appointments_time_slots");
        String time = pickFreeSlot(slots);
        // After the slot is confirmed, the summary screen shows doctor, service, fee and time
        // before anything is sent.
        Activity proceed = next();
        screenshot(proceed, "appointments_summary");
        assertEquals("Dr. Thomas George", text(proceed.getWindow().getDecorView(), R.id.tv_doctor_name));
        assertEquals("Follow-up Consultation", text(proceed.getWindow().getDecorView(), R.id.tv_service));
        assertEquals("150", text(proceed.getWindow().getDecorView(), R.id.tv_amount));
        assertEquals(time, text(proceed.getWindow().getDecorView(), R.id.tv_time));
        proceed.findViewById(R.id.tv_confirm).performClick();
        list = closeBookedDialog(time);

        assertNotNull("the booked appointment in the list", row(list, "Thomas George", date, time));
        // moveToLast takes the row inserted last when several match the same doctor, day and time.
        try (Cursor rows = reminderRows("doctor = ? AND appointment_date = ? AND appointment_time = ?", "Thomas George", date, time)) {
            assertTrue(rows.moveToLast());
            assertCalendarEvent(rows.getString(1), "Thomas George", date, time);
        }
    }

    @Test
    public void reschedulingKeepsDoctorAndServiceAndMovesListCalendarAndReminder() {
        // Department 2, doctor 0, service 1, on the first free day.
        Booked booked = book(openList(), 2, 0, 1, 0);
        String id, event, reminder;
        // The old appointment id, event id and reminder id are kept. They are used later to check
        // that the old event and reminder are deleted and that the appointment id is kept.
        try (Cursor rows = reminderRows("doctor = ? AND appointment_date = ? AND appointment_time = ?", "Priya Nair", booked.date, booked.time)) {
            assertTrue(rows.moveToLast());
            id = rows.getString(0);
            event = rows.getString(1);
            reminder = rows.getString(2);
        }
        row(booked.list, "Priya Nair", booked.date, booked.time).findViewById(R.id.tv_reschedule).performClick();
        MrNumberActivity mr = (MrNumberActivity) next();
        // For a reschedule the MR number field is disabled, so the number of the booking being
        // moved is used.
        assertFalse(mr.findViewById(R.id.editText_patient_id).isEnabled());
        mr.findViewById(R.id.tv_submit_patient_id).performClick();
        waitUntil("the booking form", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity form = next();
        // The form arrives filled with the doctor, service and fee of the booking being moved, so
        // no choice is made here.
        assertEquals("Dr. Priya Nair", text(form.getWindow().getDecorView(), R.id.editText_label_scrollview_doctor));
        assertEquals("Vaccination", text(form.getWindow().getDecorView(), R.id.editText_label_scrollview_services));
        assertEquals("250", text(form.getWindow().getDecorView(), R.id.text_view_services_amount));
        CalenderActivity calendar = calendar(form);
        // pickDay walks days in order, and skip 1 takes the second free day. So the new date
        // always comes after the first free day, whichever day was booked before.
        String date = pickDay(calendar, 1);
        String time = pickFreeSlot(slots());
        // Here no summary screen comes in between: after the slot is confirmed, the booked dialog
        // follows directly.
        AppoinmentsListActivity list = closeBookedDialog(time);

        assertNotNull(row(list, "Priya Nair", date, time));
        assertNull(row(list, "Priya Nair", booked.date, booked.time));
        ShadowContentResolver calendarProvider = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // The old calendar event and reminder must have been deleted by their stored ids, as
        // recorded by the content resolver shadow.
        assertTrue(calendarProvider.getDeletedUris().contains(Uri.withAppendedPath(CalendarContract.Events.CONTENT_URI, event)));
        assertTrue(calendarProvider.getDeletedUris().contains(Uri.withAppendedPath(CalendarContract.Reminders.CONTENT_URI, reminder)));
        // The reminder row is read back by the same appointment id and must now carry a new event
        // id for the new date and time.
        EventAndReminderDto now = DatabaseManager.getDBInstance(RuntimeEnvironment.getApplication()).getAppointmentDetail(id);
        assertCalendarEvent(now.getEventId(), "Priya Nair", date, time);
        try (Cursor rows = reminderRows("appointment_id = ? AND appointment_date = ? AND appointment_time = ? AND event_id = ?",
                id, date, time, now.getEventId())) {
            assertTrue(rows.moveToFirst());
        }
        // The slot lists and the reschedule carry the patient's token: they go over https.
        assertEquals(Arrays.asList("https fetch_time_slots", "https fetch_time_slots", "https reschedule_appointment"),
                connected.stream().filter(uri -> uri.getPath().matches(".*/(fetch_time_slots|reschedule_appointment)"))
                        .map(uri -> uri.getScheme() + " " + uri.getPath().replaceAll(".*/", "")).collect(Collectors.toList()));
    }

    @Test
    public void reschedulingAnAppointmentWithoutAReminderOnThePhoneConfirmsItAndAddsOne() throws Exception {
        // A patient of the test's own, whose booking then loses its reminder row: one booked at
        // the desk or on another phone has none here until the next reminder sync.
        Application app = RuntimeEnvironment.getApplication();
        // A patient created for this test only, so the reminder rows and list rows it touches
        // belong to no other test.
        Activity home = signIn(newPatient(), PASSWORD);
        home.findViewById(R.id.lyt_appointment).performClick();
        Booked booked = book(loaded((AppoinmentsListActivity) next()), 2, 0, 1, 0);
        // Every row of the table is deleted, not just this booking's, so the phone keeps no
        // reminder for it at all.
        DatabaseManager.getDBInstance(app).getWritableDatabase().delete("tbl_appointment_reminder", null, null);

        row(booked.list, "Priya Nair", booked.date, booked.time).findViewById(R.id.tv_reschedule).performClick();
        // The next screen is the MR number screen, and its submit is tapped with the number as it
        // stands.
        next().findViewById(R.id.tv_submit_patient_id).performClick();
        waitUntil("the booking form", () -> shadowOf(app).peekNextStartedActivity() != null);
        String date = pickDay(calendar(next()), 1);
        String time = pickFreeSlot(slots());
        assertNotNull(row(closeBookedDialog(time), "Priya Nair", date, time));
        // moveToFirst proves that the reschedule stored a new reminder row where none was left.
        try (Cursor rows = reminderRows("doctor = ? AND appointment_date = ? AND appointment_time = ?", "Priya Nair", date, time)) {
            assertTrue(rows.moveToFirst());
            assertCalendarEvent(rows.getString(1), "Priya Nair", date, time);
        }
    }

    @Test
    public void bookingOffersOnlyWhatTheBackendHasFree() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        openList().findViewById(R.id.tv_new_appoinment).performClick();
        MrNumberActivity mr = (MrNumberActivity) next();
        EditText mrNo = mr.findViewById(R.id.editText_patient_id);
        // An empty number must give the toast and start no activity. The next check proves nothing
        // was started.
        mrNo.setText("");
        mr.findViewById(R.id.tv_submit_patient_id).performClick();
        assertEquals(mr.getString(R.string.mr_number_should_not_be_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());
        // The number is put back so the same screen can go on to the form.
        mrNo.setText("100245");
        MakeAppointmentActivity form = chooseDoctor(mr, 1, 0);
        // With no service chosen, availability is refused with a toast.
        form.findViewById(R.id.btn_check_availability).performClick();
        assertEquals(form.getString(R.string.please_select_services), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());
        CalenderActivity calendar = calendar(chooseService(form, 0));
        GridView grid = calendar.findViewById(R.id.gv_calendar);

        // Dr. Rahul Menon consults on his schedule's weekdays but his holidays; the data file has
        // others fill his first working day after today and all but two slots of his second.
        JsonObject rahul = null;
        // The doctor with id "2" is read from clinic.json, the same data the backend serves, to
        // work out the expected colour of each day.
        for (JsonElement doctor : new JsonParser().parse(new FileReader("stubs/backend/clinic.json")).getAsJsonObject().getAsJsonArray("doctors"))
            if (doctor.getAsJsonObject().get("id").getAsString().equals("2"))
                rahul = doctor.getAsJsonObject();
        LocalDate today = LocalDate.now(), filled = null, almostFilled = null;
        // Walks day by day from the 1st of the current month until the nearly booked day is found,
        // checking every cell on the way. position turns the calendar forward when a day falls in
        // a later month.
        for (LocalDate day = today.withDayOfMonth(1); almostFilled == null; day = day.plusDays(1)) {
            // A working day is one whose English weekday name is a key of the doctor's schedule
            // and whose MM-dd is not listed in his holidays.
            boolean works = rahul.getAsJsonObject("schedule").has(day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US))
                    && !rahul.getAsJsonArray("holidays").contains(new JsonPrimitive(day.format(DateTimeFormatter.ofPattern("MM-dd"))));
            // Days up to today and days off expect grey_bg, the first working day after today
            // red_bg, and the next one yellow_bg, which ends the loop. For example, with today a
            // Wednesday and a Monday-to-Friday schedule without holidays, Thursday is red, Friday
            // yellow, and every earlier day grey.
            int background = !day.isAfter(today) || !works ? R.drawable.grey_bg : filled == null ? R.drawable.red_bg : R.drawable.yellow_bg;
            if (background == R.drawable.red_bg)
                filled = day;
            else if (background == R.drawable.yellow_bg)
                almostFilled = day;
            View cell = grid.getAdapter().getView(position(calendar, day), null, grid);
            // Only the yellow day is tagged "true", so it is the only day checked here that can be
            // tapped. The date is given as the message to show which day failed.
            assertEquals(day.toString(), String.valueOf(day.equals(almostFilled)), cell.getTag());
            // Each getDrawable call returns a new object, so backgrounds are compared by constant
            // state, which drawables loaded from the same resource share.
            assertSame(day.toString(), calendar.getDrawable(background).getConstantState(), cell.getBackground().getConstantState());
        }
        int filledPosition = position(calendar, filled);
        grid.performItemClick(grid.getAdapter().getView(filledPosition, null, grid), filledPosition, 0);
        // Tapping the fully booked day starts nothing.
        assertNull(shadowOf(app).peekNextStartedActivity());
        int almostFilledPosition = position(calendar, almostFilled);
        grid.performItemClick(grid.getAdapter().getView(almostFilledPosition, null, grid), almostFilledPosition, 0);
        TimeSlotsActivity slots = slots();
        // On the nearly booked day, the first slot after the header is taken while the last one is
        // still free.
        assertFalse(slotRow(slots, 1).findViewById(R.id.radio).isEnabled());
        RecyclerView list = slots.findViewById(R.id.rv_time_slots);
        assertTrue(slotRow(slots, list.getAdapter().getItemCount() - 1).findViewById(R.id.radio).isEnabled());
        // Continue with no slot ticked is refused with a toast.
        slots.findViewById(R.id.tv_continue).performClick();
        assertEquals(slots.getString(R.string.please_select_time), ShadowToast.getTextOfLatestToast());

        // The grid draws days in the cells it recycles: a month on, the Monday after the 2nd
        // Sunday (his day off, grey) is free, and shows so in that Sunday's cell.
        ListAdapter shown = grid.getAdapter();
        calendar.findViewById(R.id.iv_next_month).performClick();
        waitUntil("the next month", () -> grid.getAdapter() != shown);
        // The cell built for position 7 is passed as convertView for position 8. The check is that
        // the reused cell takes position 8's tag "true" and has no background.
        View cell = grid.getAdapter().getView(8, grid.getAdapter().getView(7, null, grid), grid);
        assertEquals("true", cell.getTag());
        assertNull(cell.getBackground());
    }

    @Test
    public void changingTheDoctorOrDepartmentAfterAServiceAsksForAServiceAgain() {
        Application app = RuntimeEnvironment.getApplication();
        openList().findViewById(R.id.tv_new_appoinment).performClick();
        MakeAppointmentActivity form = chooseService(chooseDoctor((MrNumberActivity) next(), 0, 0), 0);
        // Changing the doctor after a service is chosen clears the fee text, and availability is
        // refused again.
        choose(form.findViewById(R.id.spinner_doctors), 1);
        assertEquals("", text(form.getWindow().getDecorView(), R.id.text_view_services_amount));
        form.findViewById(R.id.btn_check_availability).performClick();
        assertEquals(form.getString(R.string.please_select_services), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());

        chooseService(form, 0);
        // Changing the department after a service has been chosen again gives the same refusal.
        choose(form.findViewById(R.id.spinner_department), 2);
        // Reset so that the toast read next comes from this tap, not from the identical one before
        // it.
        ShadowToast.reset();
        form.findViewById(R.id.btn_check_availability).performClick();
        assertEquals(form.getString(R.string.please_select_services), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void cancellingAfterConfirmingTakesTheAppointmentOffAndFreesItsSlot() {
        Booked booked = book(openList(), 0, 0, 0, 0);
        row(booked.list, "Anna Mathew", booked.date, booked.time).findViewById(R.id.tv_cancel).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(booked.list.getString(R.string.do_you_want_to_cancel_message), shadowOf(ask).getMessage().toString());
        press(ask, AlertDialog.BUTTON_POSITIVE);
        waitUntil("the cancelled message", () -> ShadowAlertDialog.getLatestAlertDialog() != ask
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        AppoinmentsListActivity list = loaded(booked.list);
        assertNull(row(list, "Anna Mathew", booked.date, booked.time));

        list.findViewById(R.id.tv_new_appoinment).performClick();
        CalenderActivity calendar = calendar(chooseService(chooseDoctor((MrNumberActivity) next(), 0, 0), 0));
        assertEquals(booked.date, pickDay(calendar, 0));
        TimeSlotsActivity slots = slots();
        RecyclerView rows = slots.findViewById(R.id.rv_time_slots);
        for (int i = 1; i < rows.getAdapter().getItemCount(); i++)
            if (text(slotRow(slots, i), R.id.tv_time).equals(booked.time))
                assertTrue(slotRow(slots, i).findViewById(R.id.radio).isEnabled());
    }

    /** The request's progress dialog, checked showing as the screen sends the request. */
    private static Dialog progress() {
        Dialog progress = ShadowDialog.getLatestDialog();
        // A showing ProgressDialog means the request has been sent and no reply has been handled
        // yet.
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        return progress;
    }

    /** Hands the screen a gateway's error page for its request: it must close the dialog and say so. */
    private static void badGateway(NetWorkServiceListener screen, Dialog progress) {
        // Called directly with a page that is not JSON. The dialog has to close and the toast has
        // to appear in response to this call alone.
        screen.onRequestFinished("<html>Bad Gateway</html>");
        assertFalse(progress.isShowing());
        assertEquals("An error occurred while processing your request", ShadowToast.getTextOfLatestToast());
        // Reset so that the next call's toast check cannot pass on this call's toast.
        ShadowToast.reset();
    }

    @Test
    public void aReplyThatIsNotTheBackendsClosesTheDialogAndSaysTheRequestFailed() {
        Application app = RuntimeEnvironment.getApplication();
        signIn().findViewById(R.id.lyt_appointment).performClick();
        // Created only, so that the list's own reply can't come first.
        AppoinmentsListActivity list = Robolectric.buildActivity(AppoinmentsListActivity.class,
                shadowOf(app).getNextStartedActivity()).create().get();
        // Creating the list sends its request, and that request's dialog is the one checked.
        badGateway(list, progress());
        // An id no appointment has, so that the real cancel request cancels nothing.
        list.cancelAppointment(new Gson().fromJson("{appointment_id: 'none', appointment_date: '2030-01-07'}",
                AppoinmentsListDto.AppoinmentDetails.class));
        // cancelAppointment sends its own request with its own dialog, which gets the same
        // treatment.
        badGateway(list, progress());

        list.findViewById(R.id.tv_new_appoinment).performClick();
        MrNumberActivity mr = (MrNumberActivity) next();
        mr.findViewById(R.id.tv_submit_patient_id).performClick();
        // The gateway page handled here does not stop the real reply, which still arrives later
        // and starts the form, as the wait below shows.
        badGateway(mr, progress());
        waitUntil("the booking form", () -> shadowOf(app).peekNextStartedActivity() != null);
        MakeAppointmentActivity form = (MakeAppointmentActivity) next();
        touch(form.findViewById(R.id.editText_label_scrollview_department));
        choose(form.findViewById(R.id.spinner_department), 0);
        touch(form.findViewById(R.id.editText_label_scrollview_doctor));
        choose(form.findViewById(R.id.spinner_doctors), 0);
        touch(form.findViewById(R.id.editText_label_scrollview_services));
        // Touching the services label sends the services request, the last request of the form
        // checked here.
        badGateway(form, progress());

        // TimeSlotsActivity reads its inputs from static fields. Setting them directly lets it be
        // created without the calendar, for a day 20 days ahead with its English weekday name.
        TimeSlotsActivity.title = "Appointments";
        TimeSlotsActivity.SELECTED_DATE = LocalDate.now().plusDays(20).toString();
        TimeSlotsActivity.SELECTED_DAY = LocalDate.now().plusDays(20).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US);
        TimeSlotsActivity.doctorId = "1";
        TimeSlotsActivity.status_flag = false;
        // Clears any appointment details an earlier screen left in the global state before the
        // slots screen is created.
        DocAppGlobal.setAppointmentDetails(null);
        badGateway(Robolectric.buildActivity(TimeSlotsActivity.class).create().get(), progress());
    }

    @Test
    public void aPatientWithoutAppointmentsSeesTheBackendsMessage() throws Exception {
        // A new patient, registered with the backend as the register screen does, signs in.
        RecyclerView grid = signIn(newPatient(), PASSWORD).findViewById(R.id.home_list);
        // Home's grid is filled asynchronously, so its tiles are waited on before they are
        // searched.
        waitUntil("the home grid", () -> grid.getChildCount() > 0);
        // The tile whose text reads Appointments is tapped, as a patient finds it on home.
        for (int i = 0; i < grid.getChildCount(); i++)
            if (text(grid.getChildAt(i), R.id.tv_gridview).equals("Appointments"))
                grid.getChildAt(i).findViewById(R.id.tv_gridview).performClick();
        AppoinmentsListActivity list = loaded((AppoinmentsListActivity) next());
        screenshot(list, "appointments_none");
        // The message comes from the backend's reply for a patient with no appointments, and the
        // list stays empty.
        assertEquals("You have no upcoming appointments.", text(list.getWindow().getDecorView(), R.id.tv_no_appoinments));
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rv_appoinments)).getChildCount());
    }
}
