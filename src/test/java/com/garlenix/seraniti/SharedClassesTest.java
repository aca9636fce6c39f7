/*
 * Tests two shared helpers that no screen exercises on its own: DatabaseManager's message count
 * per id, and how HttpGetService reports a not-found reply to its listener. The database test runs
 * twice. The first round has no database file at all. The second has a file left at version 1 that
 * holds only the three old reminder tables. The service test runs the request on the calling
 * thread, then drains the main looper before checking which listener callbacks ran.
 */
package com.garlenix.seraniti;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garlenix.common.DatabaseManager;
import com.garlenix.service.HttpGetService;
import com.garlenix.service.NetWorkServiceListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The shared classes that no screen reaches on its own: DatabaseManager's notification message
 * counts and HttpGetService's report of the server's status.
 */
public class SharedClassesTest extends AppTest {

    @Test
    public void messageCountsAreKeptOnANewAndOnAnUpdatedInstall() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Round false starts from no file, and round true starts from the old file, so
        // getDBInstance has to cope with a missing database and with one at version 1.
        for (boolean updated : new boolean[]{false, true}) {
            // Both get(null) and set(null, null) work only because dbManager is a static field of
            // DatabaseManager.
            Field shared = DatabaseManager.class.getDeclaredField("dbManager");
            shared.setAccessible(true);
            // An instance left by an earlier round or test is closed before the file is deleted,
            // so no open connection still points at the old database.
            if (shared.get(null) != null)
                ((DatabaseManager) shared.get(null)).close();
            shared.set(null, null);
            // deleteDatabase just returns false when the file does not exist, so the first round
            // of the first run is fine.
            app.deleteDatabase("DBDocApp");
            if (updated) {
                // The database as the first version of the app left it on the phone.
                SQLiteDatabase old = app.openOrCreateDatabase("DBDocApp", Context.MODE_PRIVATE, null);
                // Only these three reminder tables are created here, so whatever holds the message
                // counts has to be set up by the getDBInstance call below for the checks to pass.
                old.execSQL("CREATE TABLE tbl_appointment_reminder(appointment_id TEXT, doctor TEXT, appointment_date TEXT, appointment_time TEXT, event_id TEXT, reminder_id TEXT )");
                old.execSQL("CREATE TABLE tbl_medication_reminders(date text , slot text, medicines text, event_id text, reminder_id text)");
                old.execSQL("CREATE TABLE tbl_manual_reminder(medicine_id text , from_date DATE , to_date DATE , to_date_format  DATE  , from_date_format  DATE  , number_of_days  text  , medicine_name text , medicine_time text, description text, event_id text, reminder_id text)");
                // setVersion writes SQLite's user_version, which an open helper reads on the next
                // open to choose between creating and upgrading.
                old.setVersion(1);
                old.close();
            }
            DatabaseManager db = DatabaseManager.getDBInstance(app);
            db.upDateMessageCount("12", "2");
            assertEquals("2", db.checkMessageCount("12"));
            // Writing 5 over the earlier 2 for id 12 must replace the value, so reading back gives
            // 5. Id 13 then shows that each id keeps its own count.
            db.upDateMessageCount("12", "5");
            db.upDateMessageCount("13", "1");
            assertEquals(Arrays.asList("5", "1"), Arrays.asList(db.checkMessageCount("12"), db.checkMessageCount("13")));
        }
    }

    @Test
    public void getServiceReportsAPageThatIsNotFoundAsAFailedRequest() {
        // Every callback appends its name to the list in order, so the final assertion also proves
        // that no other callback ran.
        List<String> calls = new ArrayList<>();
        NetWorkServiceListener listener = new NetWorkServiceListener() {
            public void onRequestFinished(String response) { calls.add("finished"); }
            public void onRequestFailed(String response) { calls.add("failed"); }
            public void onNetworkError(String response) { calls.add("network error " + response); }
            public void onRequestBy_UnAuthorised(String response) { calls.add("unauthorised"); }
            public void onURL_Invalid(String response) { calls.add("invalid url"); }
        };
        // The stub backend answers 404 for a page it does not have.
        new HttpGetService(listener, "http://api.example/index.php/no_such_page", RuntimeEnvironment.getApplication()).run();
        // The looper is drained so that any listener call posted to the main thread has run before
        // the check.
        ShadowLooper.idleMainLooper();
        // Exactly one entry must be recorded, and it must be the failure, not unauthorised,
        // invalid url or a network error.
        assertEquals(Arrays.asList("failed"), calls);
    }
}
