package com.garlenix.seraniti;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.garlenix.DocAppGlobal;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens as a phone does, against the stub backend that stubs/backend.sh starts.
 * Replies arrive on the pool's threads and are handed to the main looper, which Robolectric keeps
 * paused: waitUntil runs it, a tenth of a second of the app's clock at a time, until the screen
 * shows what the test waits for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    /** The password of the patients that newPatient registers. */
    protected static final String PASSWORD = "Secret@2024";

    /** A progress dialog a screen left showing must not reach the next test's screens. */
    @After
    public void forgetProgressDialog() {
        Utility.pd = null;
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's requests go unanswered while the test hands the screens their replies; returns the app's pool. */
    protected static ThreadPoolExecutor holdRequests() {
        ThreadPoolExecutor pool = DocApp.threadPoolExecutor;
        DocApp.threadPoolExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
            @Override
            public void execute(Runnable request) {
            }
        };
        return pool;
    }

    /** Starts an activity through its whole start-up, as the system does. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("screen: " + type.getSimpleName());
        return activity;
    }

    /** Starts the activity that the app asked for last, and returns it. */
    protected static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return start(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app from its launcher, as a phone does, and returns home once its grid shows. */
    protected static Activity openHome() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(SplashActivity.class, launch);
        screenshot(splash, "splash");
        waitUntil("home to open", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity home = next();
        RecyclerView grid = home.findViewById(R.id.home_list);
        waitUntil("the home grid", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        return home;
    }

    /** Signs the sample patient of stubs/backend/clinic.json in on the login screen; returns home. */
    protected static Activity signIn() {
        return signIn("maria.joseph", "Seraniti@2024");
    }

    /** Signs the patient in on the login screen; returns home once its reminder sync is done. */
    protected static Activity signIn(String username, String password) {
        openHome();
        Activity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.editText_username)).setText(username);
        ((EditText) login.findViewById(R.id.editText_password)).setText(password);
        login.findViewById(R.id.textView_login).performClick();
        waitUntil("home to open", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity home = next();
        // Home syncs the patient's reminders after sign-in: its reply must not land in the test.
        waitUntil("the reminder sync", () -> MySingleton.getInstance().getUpdateStatus(home).equals("0"));
        return home;
    }

    /** Saves a PNG of the activity's window as target/screens/name.png. */
    protected static void screenshot(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** POSTs the fields to the backend as another device does; app id "16", as SplashActivity sets it, until the app has one. */
    protected static JSONObject post(String api, String... fields) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.example/index.php/api/" + api).openConnection();
        connection.setDoOutput(true);
        String appId = DocAppGlobal.getInstance().getAppId();
        StringBuilder body = new StringBuilder("app_id=" + (appId == null ? "16" : appId));
        for (int i = 0; i < fields.length; i += 2)
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next());
        }
    }

    /** Registers a patient of the test's own on the backend; returns the username. */
    protected static String newPatient() throws Exception {
        String username = "asha" + System.nanoTime();
        post("register", "name", "Asha", "lname", "Varma", "email", username + "@example.com", "phone", "9847000001",
                "dob", "07-May-1990", "sex", "Female", "username", username, "password", PASSWORD);
        return username;
    }

    /** Taps the dialog's button; the dialog hands the tap on through the main looper. */
    protected static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }
}
