package com.garlenix.seraniti;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the account, notification and push tests share: signing patients in on the login screen,
 * and the screen order the system keeps (a screen that opens over another pauses it, so only the
 * front one hears a push).
 */
public abstract class AccountSteps extends AppTest {

    /** Opens the login screen from home's drawer, signs the patient in and returns the new home. */
    static ActivityController<? extends Activity> signInAs(Activity home, String username) {
        home.findViewById(R.id.layout_login).performClick();
        Activity login = next();
        ((EditText) login.findViewById(R.id.editText_username)).setText(username);
        ((EditText) login.findViewById(R.id.editText_password)).setText(PASSWORD);
        login.findViewById(R.id.textView_login).performClick();
        waitUntil("home to open", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return front();
    }

    /** Starts the screen the app opened last, pauses the ones behind it; returns its controller. */
    static ActivityController<? extends Activity> front() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            pauseBehind(screen.get());
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Pauses every resumed screen but the front one, as the system does. */
    static void pauseBehind(Activity front) {
        for (Activity screen : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED))
            if (screen != front)
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
    }

    /** Opens home's drawer, as a swipe from the edge does. */
    static void openDrawer(Activity home) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps "Edit Profile", the last row of home's side menu. */
    static void openEditProfile(Activity home) {
        openDrawer(home);
        RecyclerView menu = home.findViewById(R.id.sidemenulist);
        int last = menu.getAdapter().getItemCount() - 1;
        menu.scrollToPosition(last);
        shadowOf(Looper.getMainLooper()).idle();
        menu.findViewHolderForAdapterPosition(last).itemView.performClick();
    }

    /** The alert on screen that says the message, or null. */
    static AlertDialog alert(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())))
                return (AlertDialog) dialog;
        return null;
    }
}
