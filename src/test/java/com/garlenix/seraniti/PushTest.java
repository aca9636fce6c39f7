/*
 * Checks how the app handles push messages and the reminder sync they start, against a
 * PhoneCalendar provider registered under the calendar authority before each test. Pushes are
 * delivered by starting DocAppMessagingService with the message data as intent extras. onTop sets
 * which task the ActivityManager reports on top, and the tests expect an in-app alert with home on
 * top and a posted notification with another app on top. assertCalendarHoldsTheReminders fetches
 * the patient's reminders from the backend and compares them with the calendar rows and the
 * DatabaseManager ids, so the tests call it only once the update status is back at "0". Other
 * tests cover failing syncs, a sync that outlives its home screen, and BaseActivity2 hearing local
 * broadcasts.
 */
package com.garlenix.seraniti;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.garlenix.common.CallDataApi;
import com.garlenix.common.Constants;
import com.garlenix.common.DatabaseManager;
import com.garlenix.common.MySingleton;
import com.garlenix.dto.Reminders.EventAndReminderDto;
import com.garlenix.dto.UserDto;
import com.garlenix.firebase.DocAppMessagingService;
import com.garlenix.seraniti.home.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages as FCM delivers them (through the Firebase stand-in), and the reminder sync into
 * the phone's calendar and DatabaseManager that a push or a sign-in starts.
 */
public class PushTest extends AccountSteps {

    /**
     * Set up anew before each test, so calendar rows never carry over from one test to the next.
     */
    private PhoneCalendar calendar;

    @Before
    public void phoneCalendar() {
        // Both calendar permissions are granted so the app's calendar writes are allowed to reach
        // the provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
        // Registers PhoneCalendar under CalendarContract's authority, so the app's resolver calls
        // on Events URIs land in its rows map.
        calendar = Robolectric.setupContentProvider(PhoneCalendar.class, CalendarContract.AUTHORITY);
    }

    @Test
    public void signInPutsThePatientsRemindersIntoTheCalendarAndDatabase() throws Exception {
        assertCalendarHoldsTheReminders(syncedHome());
    }

    @Test
    public void pushWithTheAppInFrontAlertsUpdatesTheBadgeAndReplacesTheReminders() throws Exception {
        Activity home = syncedHome();
        // The events of the first sync are copied before the push, so the test can check
        // afterwards that each was deleted.
        List<EventAndReminderDto> before = new ArrayList<>(DatabaseManager.getDBInstance(home).getAllAppointmentEventAndRemindersIds());
        before.addAll(DatabaseManager.getDBInstance(home).getAllMedicationEventAndRemindersIds());
        // Home is reported as the top task, so the app counts itself as in front.
        onTop(home.getPackageName(), HomeActivity.class.getName());

        String body = "Your appointment with Dr. Anna Mathew is confirmed.";
        // Arguments are update 1, appointment 1, medication 0 and four unread.
        push("1", "1", "0", "4", body);
        waitUntil("the alert", () -> alert(body) != null);
        // The toolbar badge shows the unread count from the not_readed extra.
        assertEquals("4", ((TextView) home.findViewById(R.id.toolbar_notification_count)).getText().toString());
        screenshot(home, "push_in_front");
        // The status turns to 0 when the sync ends; only then must the old events be gone and the
        // new ones in place.
        waitUntil("the reminder sync", () -> "0".equals(MySingleton.getInstance().getUpdateStatus(home)));
        for (EventAndReminderDto old : before)
            assertNull("old event " + old.getEventId() + " left", event(old.getEventId()));
        assertCalendarHoldsTheReminders(home);
    }

    @Test
    public void pushWithAnotherAppInFrontPostsANotificationThatOpensHome() throws Exception {
        Activity home = syncedHome();
        // A browser task is on top, so the app counts as in the background.
        onTop("com.android.chrome", "com.google.android.apps.chrome.Main");

        String body = "Dr. Anna Mathew changed your medicines.";
        push("1", "0", "1", "2", body);
        // Runs the posted main-thread work so the notification is posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification, with the app's fixed title and the push body as its text.
        assertEquals(1, posted.size());
        assertEquals("Doctor App", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(body, posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(alert(body));
        // The update status stays 1 while no home screen has run the sync.
        assertEquals("1", MySingleton.getInstance().getUpdateStatus(home));

        // Sending the content intent starts the screen it was built for; that must be home, which
        // then runs the pending sync.
        posted.get(0).contentIntent.send();
        Activity opened = front().get();
        assertTrue(opened instanceof HomeActivity);
        waitUntil("the reminder sync", () -> "0".equals(MySingleton.getInstance().getUpdateStatus(opened)));
        assertCalendarHoldsTheReminders(opened);
    }

    @Test
    public void homesSyncShowsTheBackendsMessageWhenThePatientSignedInElsewhere() throws Exception {
        syncedHome();
        // The account signs in again on the backend, so the home opened next gets the "signed in
        // on another device" reply from its sync.
        post("signin", "username", "maria.joseph", "password", "Seraniti@2024");
        Activity home = openHome();
        String message = home.getString(R.string.user_logged_in_other_device);
        waitUntil("the backend's message", () -> alert(message) != null);
        // The refused sync leaves the status at 1.
        assertEquals("1", MySingleton.getInstance().getUpdateStatus(home));
    }

    @Test
    public void signingInAfterLogoutReplacesTheRemindersWithTheNextPatients() throws Exception {
        Activity home = syncedHome();
        openDrawer(home);
        home.findViewById(R.id.layout_logout).performClick();
        // Confirms the logout question with its positive button.
        press(alert("Do you want to logout?"), DialogInterface.BUTTON_POSITIVE);
        // The next patient signs in from the same home; after the sync, the calendar must hold
        // only that patient's reminders.
        Activity next = signInAs(home, newPatient()).get();
        waitUntil("the reminder sync", () -> "0".equals(MySingleton.getInstance().getUpdateStatus(next)));
        assertCalendarHoldsTheReminders(next);
    }

    @Test
    public void pushWithoutTheUpdateOrAppointmentKeyStillPostsItsNotification() throws Exception {
        Activity home = syncedHome();
        onTop("com.android.chrome", "com.google.android.apps.chrome.Main");

        // No update key at all, then the update flag without the appointment key.
        deliver(new Intent().putExtra("not_readed", "3").putExtra("gcm.notification.body", "Your results are ready."));
        // A push with no update key still posts its notification and stores the unread count.
        assertTrue(notified(home, "Your results are ready."));
        assertEquals("3", MySingleton.getInstance().getNotificationCount(home));
        deliver(new Intent().putExtra("update", "1").putExtra("medication", "1").putExtra("not_readed", "4")
                .putExtra("gcm.notification.body", "Dr. Anna Mathew changed your medicines."));
        assertTrue(notified(home, "Dr. Anna Mathew changed your medicines."));
        assertEquals("4", MySingleton.getInstance().getNotificationCount(home));
        // The update flag without the appointment key sets the status to 1 and stores medication
        // as the kind of update.
        assertEquals("1", MySingleton.getInstance().getUpdateStatus(home));
        assertEquals("medication", home.getSharedPreferences(Constants.SHARED_PREF, Context.MODE_PRIVATE)
                .getString(Constants.TAG_APPOINTMENT_OR_MEDICINE, null));
    }

    @Test
    public void reminderSyncThatFailsClosesItsProgressAndSaysSo() throws Exception {
        Activity home = syncedHome();
        // With all networks cleared, the app sees no connection.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();

        // With no network the request is not sent and the sync hears of it.
        new CallDataApi(home).getAllRemindersApi();
        // The progress dialog shows at once, before the network failure is reported.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitUntil("the network error", () -> home.getString(R.string.NETWORK_ERROR_MSG).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());

        // A reply that is no JSON or lacks its keys, then each failure that HttpPostService reports.
        String error = "An error occurred while processing your request";
        // Each case starts a new sync and feeds one outcome straight to its listener; here the
        // reply is not JSON.
        assertSyncFails(home, error, sync -> sync.onRequestFinished("<html>Bad Gateway</html>"));
        // Valid JSON whose reminders object lacks the appointment and medication lists fails with
        // the same text.
        assertSyncFails(home, error, sync -> sync.onRequestFinished("{\"reminders\":{}}"));
        assertSyncFails(home, error, sync -> sync.onRequestFailed("The Web server thinks that the HTTP data stream sent by the client which the server detected was not met."));
        // An unauthorised reply gives its own toast text.
        assertSyncFails(home, "Unauthorized request", sync -> sync.onRequestBy_UnAuthorised("{\"success\":false,\"message\":\"Unauthorised\"}"));
        assertSyncFails(home, "Inavlid url or server is not reachable", sync -> sync.onURL_Invalid("Inavlid url or server is not reachable"));
    }

    /** Starts a reminder sync, hands it the outcome at once and checks that it closes its progress and tells. */
    private static void assertSyncFails(Activity home, String toast, Consumer<CallDataApi> outcome) {
        // The network is still cleared, so besides the outcome handed in, the sync's own request
        // also fails later with the network error.
        CallDataApi sync = new CallDataApi(home);
        sync.getAllRemindersApi();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        outcome.accept(sync);
        // The expected toast text also serves as the failure message for the dialog check.
        assertFalse(toast, progress.isShowing());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // The offline request's own report still comes; let it land here.
        waitUntil("the network error", () -> home.getString(R.string.NETWORK_ERROR_MSG).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Whether a notification with this text is posted. */
    private static boolean notified(Context context, String body) {
        // Only the EXTRA_TEXT of each posted notification is compared, and it must match exactly.
        for (Notification posted : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            if (body.equals(posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString()))
                return true;
        return false;
    }

    @Test
    public void homesReminderSyncEndsWhenHomeIsClosedWhileItRuns() throws Exception {
        // A thread-safe list, since waitUntil reads it while the app may be adding tasks.
        List<Runnable> held = new CopyOnWriteArrayList<>();
        // AsyncTask work goes into held instead of running, so home can be closed while its sync
        // is still pending.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            ActivityController<? extends Activity> home = signInAs(openHome(), newPatient());
            waitUntil("the reminder sync to start", () -> !held.isEmpty());
            // Home is destroyed before any held task runs.
            home.pause().stop().destroy();
            for (Runnable sync : held)
                sync.run();
            // The tasks post their results to the main looper; idling delivers them after home is
            // gone.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restores the default executor even when an assertion fails, so later tests run their
            // tasks.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // Read through the application context since home is gone; 0 shows the sync still came to
        // its end.
        assertEquals("0", MySingleton.getInstance().getUpdateStatus(RuntimeEnvironment.getApplication()));
    }

    /** A screen on BaseActivity2: it counts the pushes it hears. */
    public static class PushScreen extends BaseActivity2 {

        /**
         * Raised on each broadcastHandler call; the test reads it through the controller.
         */
        int heard;

        @Override
        protected int getLayoutResource() {
            return R.layout.activity_reminders;
        }

        @Override
        public void broadcastHandler(String message) {
            heard++;
        }
    }

    @Test
    public void aScreenOnBaseActivity2HearsPushesUntilItIsDestroyed() {
        // Screens of earlier tests may still listen: this test starts with a manager of its own.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        Intent push = new Intent("push_message").putExtra("message_body", "Your results are ready.");
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        ActivityController<PushScreen> screen = Robolectric.buildActivity(PushScreen.class).setup();
        // sendBroadcastSync delivers to the registered receivers at once on this thread.
        broadcasts.sendBroadcastSync(push);
        assertEquals(1, screen.get().heard);
        screen.pause().stop().destroy();
        broadcasts.sendBroadcastSync(push);
        // The count is still 1, so the destroyed screen no longer receives the broadcast.
        assertEquals(1, screen.get().heard);
    }

    /** Signs the sample patient in and waits for the reminder sync that home runs after it. */
    private static Activity syncedHome() {
        Activity home = signIn();
        pauseBehind(home);
        waitUntil("the reminder sync", () -> "0".equals(MySingleton.getInstance().getUpdateStatus(home)));
        return home;
    }

    /** Makes the host's ActivityManager report this screen as the task on top. */
    private static void onTop(String packageName, String activity) {
        // A single running task whose top activity is the given component.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, activity);
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }

    /** Delivers a push as FCM does: an intent to the app's messaging service, the data as extras. */
    private static void push(String update, String appointment, String medication, String unread, String body) {
        // The data keys travel as extras; gcm.notification.body carries the notification's text.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .setClass(RuntimeEnvironment.getApplication(), DocAppMessagingService.class)
                .putExtra("from", "1029384756")
                .putExtra("update", update).putExtra("appointment", appointment).putExtra("medication", medication)
                .putExtra("not_readed", unread).putExtra("gcm.notification.body", body);
        // Creates the service and hands it the intent through onStartCommand, as the platform
        // would.
        Robolectric.buildService(DocAppMessagingService.class, message).create().startCommand(0, 1);
    }

    /** Delivers a push whose data is the intent's extras, as FCM does. */
    private static void deliver(Intent message) {
        message.setAction("com.google.firebase.MESSAGING_EVENT").setClass(RuntimeEnvironment.getApplication(), DocAppMessagingService.class)
                .putExtra("from", "1029384756");
        Robolectric.buildService(DocAppMessagingService.class, message).create().startCommand(0, 1);
    }

    private ContentValues event(String id) {
        // Event rows are keyed by the Events URI with the id appended, the same form of key that
        // insert builds.
        return calendar.rows.get(Uri.withAppendedPath(Events.CONTENT_URI, id));
    }

    /**
     * The calendar holds exactly the patient's reminders that the backend gives now (an appointment
     * a day ahead, a medication at its date and slot), and DatabaseManager the ids of those events.
     */
    private void assertCalendarHoldsTheReminders(Context context) throws Exception {
        UserDto user = MySingleton.getInstance().getUser(context);
        JSONObject reminders = post("fetch_reminders", "patient_id", user.getSubscriber_id(), "auth_token", user.getAuth_token())
                .getJSONObject("reminders");
        DatabaseManager db = DatabaseManager.getDBInstance(context);
        List<String> expected = new ArrayList<>();
        JSONArray appointments = reminders.getJSONArray("appointment_reminder");
        for (int i = 0; i < appointments.length(); i++) {
            JSONObject appointment = appointments.getJSONObject(i);
            // An appointment reminder is due one day before the appointment: for example, one at
            // 10:30 AM gives a start of 10:30 AM the day before.
            String due = "Appointment Reminder " + at(appointment.getString("appointment_date"), appointment.getString("appointment_time"), -1);
            expected.add(due);
            // Each appointment's event is found through the event id DatabaseManager stored for
            // it.
            ContentValues event = event(db.getAppointmentDetail(appointment.getString("appointment_id")).getEventId());
            assertNotNull("no event for appointment " + appointment, event);
            // Title and start are joined into one string so they can be compared with the due text
            // in a single step.
            assertEquals(due, event.getAsString(Events.TITLE) + " " + event.getAsLong(Events.DTSTART));
        }
        JSONArray days = reminders.getJSONArray("medication_reminder");
        // Each medication day holds a list of slots, and every slot becomes one reminder at that
        // date and time, with no shift.
        for (int i = 0; i < days.length(); i++)
            for (int j = 0; j < days.getJSONObject(i).getJSONArray("data").length(); j++)
                expected.add("Medication Reminder " + at(days.getJSONObject(i).getString("date"),
                        days.getJSONObject(i).getJSONArray("data").getJSONObject(j).getString("slot"), 0));
        List<String> shown = new ArrayList<>();
        // Only rows under the Events URI are counted; rows under any other URI are left out.
        for (Map.Entry<Uri, ContentValues> row : calendar.rows.entrySet())
            if (row.getKey().toString().startsWith(Events.CONTENT_URI.toString()))
                shown.add(row.getValue().getAsString(Events.TITLE) + " " + row.getValue().getAsLong(Events.DTSTART));
        // Both lists are sorted, so order doesn't matter but duplicates and missing rows still
        // fail.
        Collections.sort(expected);
        Collections.sort(shown);
        assertEquals(expected, shown);

        assertEquals(appointments.length(), db.getAllAppointmentEventAndRemindersIds().size());
        List<EventAndReminderDto> doses = db.getAllMedicationEventAndRemindersIds();
        // Every expected entry beyond the appointments is a dose, so the number of stored dose ids
        // must match.
        assertEquals(expected.size() - appointments.length(), doses.size());
        for (EventAndReminderDto dose : doses)
            assertEquals("Medication Reminder", event(dose.getEventId()).getAsString(Events.TITLE));
    }

    /** The time in milliseconds of the day ("yyyy-MM-dd") and time ("hh:mm AM"), shifted by days. */
    private static long at(String day, String time, int days) throws Exception {
        Calendar at = Calendar.getInstance();
        // Parsed with the US locale so AM and PM are read; for example, 09:15 PM gives 21:15 on
        // that day in the default time zone.
        at.setTime(new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US).parse(day + " " + time));
        // Adding days keeps the time of day, so -1 gives the same time on the day before.
        at.add(Calendar.DATE, days);
        return at.getTimeInMillis();
    }

    /** The phone's calendar as the app uses it: rows by their Uri, numbered as they come. */
    public static class PhoneCalendar extends ContentProvider {

        /**
         * Package-visible so the test can read rows directly, and concurrent since the app may
         * write from background threads.
         */
        final Map<Uri, ContentValues> rows = new ConcurrentHashMap<>();
        /**
         * Ids start at 1 and are never reused, even after deletes.
         */
        private final AtomicLong next = new AtomicLong();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri table, ContentValues values) {
            // Appends the next number to the table URI; for example, the third insert into any
            // table gets id 3.
            Uri row = ContentUris.withAppendedId(table, next.incrementAndGet());
            rows.put(row, values);
            return row;
        }

        @Override
        public int delete(Uri row, String selection, String[] selectionArgs) {
            // Removes only the row with this exact URI and ignores the selection, so a delete on a
            // table URI removes nothing.
            return rows.remove(row) == null ? 0 : 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Queries always return no cursor.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Updates change nothing and report 0 rows.
            return 0;
        }
    }
}
