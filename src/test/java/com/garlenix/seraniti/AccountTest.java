/*
 * Drives the patient's account flows end to end on real screens against the stub backend. Each
 * test clicks views and then uses waitUntil to run the main looper until the backend's reply
 * appears as a toast, an alert, a started activity or field text. A screen the app asks for is
 * started only when the test calls next() or front(), which take the intent the app asked for
 * last, so each click that opens a screen must be followed by one of them. Tests that change data
 * use a fresh patient from newPatient, while the read-only ones use the shared sample patient.
 * MySingleton holds the login state and ShadowToast holds the latest toast, and the tests check
 * both.
 */
package com.garlenix.seraniti;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.seraniti.updateProfile.UpdateProfile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The patient's account as the patient runs it: sign in, forgotten password, registration, log
 * out, the profile, and the notifications with the bell's count.
 */
public class AccountTest extends AccountSteps {

    @Test
    public void signInFromTheDrawerStoresThePatientAndOpensHomeLoggedIn() {
        Activity home = openHome();
        home.findViewById(R.id.layout_login).performClick();
        Activity login = next();
        screenshot(login, "login");
        type(login, R.id.editText_username, "maria.joseph");
        type(login, R.id.editText_password, "Seraniti@2024");
        login.findViewById(R.id.textView_login).performClick();
        // peekNextStartedActivity leaves the intent in place, so the next() that follows can still
        // take it and start home.
        waitUntil("home to open", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity signedIn = next();

        assertTrue(MySingleton.getInstance().isUserLoggedIn(signedIn));
        // "100245" is the MR number this test expects the stub backend to hold for maria.joseph,
        // which shows the stored user came from the sign-in reply.
        assertEquals("100245", MySingleton.getInstance().getUser(signedIn).getMr_no());
        assertEquals(View.VISIBLE, signedIn.findViewById(R.id.layout_logout).getVisibility());
        assertEquals(View.GONE, signedIn.findViewById(R.id.layout_login).getVisibility());
    }

    @Test
    public void signInShowsEachFieldsErrorThenTheBackendsRefusal() {
        openHome().findViewById(R.id.layout_login).performClick();
        Activity login = next();
        // Each press shows only the first failing check, so the fields are filled one at a time to
        // reach each error in turn. Empty username comes first, then empty password, then
        // "Short1", which the password rule rejects before any request is sent.
        login.findViewById(R.id.textView_login).performClick();
        assertError(login, R.id.input_layout_username, R.string.USER_NAME_EMPTY_MSG);
        type(login, R.id.editText_username, "maria.joseph");
        login.findViewById(R.id.textView_login).performClick();
        assertError(login, R.id.input_layout_password, R.string.PASSWORD_EMPTY_MSG);
        type(login, R.id.editText_password, "Short1");
        login.findViewById(R.id.textView_login).performClick();
        assertError(login, R.id.input_layout_password, R.string.INVALID_PASSWORD_MSG);

        type(login, R.id.editText_password, "Wrong@2024");
        login.findViewById(R.id.textView_login).performClick();
        // The backend's refusal comes back as a toast, not a field error, so the test waits for it
        // rather than reading it at once.
        waitUntil("the refusal", () -> "Invalid username or password.".equals(ShadowToast.getTextOfLatestToast()));
        // Null here means the refused sign-in opened no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(MySingleton.getInstance().isUserLoggedIn(login));
    }

    @Test
    public void forgotPasswordRefusesANonAddressAndShowsTheBackendsAnswer() {
        openHome().findViewById(R.id.layout_login).performClick();
        Activity login = next();
        login.findViewById(R.id.textView_forgot_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text_email_id)).setText("maria.joseph");
        dialog.findViewById(R.id.btn_ok).performClick();
        // "maria.joseph" is not an address, so the dialog stays up with a toast and sends nothing.
        assertEquals(login.getString(R.string.please_enter_valid_email), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edit_text_email_id)).setText("maria.joseph@example.com");
        dialog.findViewById(R.id.btn_ok).performClick();
        // The dialog closes as soon as a valid address is sent, before the reply arrives, and the
        // reply shows later as an alert.
        assertFalse(dialog.isShowing());
        String answer = "We have sent a link to reset your password to maria.joseph@example.com.";
        waitUntil("the backend's answer", () -> alert(answer) != null);
    }

    @Test
    public void registerLogsTheNewPatientIn() {
        openHome().findViewById(R.id.layout_register).performClick();
        Activity form = next();
        // System.nanoTime gives each run a new username, so registering again against the same
        // backend does not hit a taken name.
        String username = "ravi" + System.nanoTime();
        fillRegistration(form, username);
        screenshot(form, "register");
        form.findViewById(R.id.textView_Submit).performClick();
        waitUntil("home to open", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        // Only the start of the success toast is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Registration successful."));
        Activity home = next();
        assertTrue(MySingleton.getInstance().isUserLoggedIn(home));
        assertEquals(username + "@example.com", MySingleton.getInstance().getUser(home).getEmail());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_logout).getVisibility());
    }

    @Test
    public void registerShowsEachCheckInTurnThenATakenUsername() {
        openHome().findViewById(R.id.layout_register).performClick();
        // Each value typed to mend one error can raise the next. For example, "Al" fills the empty
        // name but is too short, "alice.example.com" is then an invalid address, and "0847012345"
        // is refused as a mobile number before "9847012399" passes. A null text marks the birth
        // date and sex rows, which use pickers instead of typing.
        Activity form = next();
        // Each step: the error the form shows now, then what the patient types to mend it.
        Object[][] steps = {
                {R.id.input_layout_name, R.string.NAME_EMPTY_MSG, R.id.editText_Name, "Al"},
                {R.id.input_layout_name, R.string.NAME_MINIMUM_MSG, R.id.editText_Name, "Alice"},
                {R.id.input_layout_last_name, R.string.LAST_NAME_EMPTY_MSG, R.id.editText_last_name, "Joseph"},
                {R.id.input_layout_email, R.string.MAIL_EMPTY_MSG, R.id.editText_Email, "alice.example.com"},
                {R.id.input_layout_email, R.string.INVALID_EMAIL_MSG, R.id.editText_Email, "alice" + System.nanoTime() + "@example.com"},
                {R.id.input_layout_phone, R.string.PHONE_EMPTY_MSG, R.id.editText_Phone, "0847012345"},
                {R.id.input_layout_phone, R.string.MOBILE_INVALID_MSG, R.id.editText_Phone, "9847012399"},
                {R.id.input_layout_dob, R.string.AGE_EMPTY_MSG, R.id.editText_dob, null},
                {R.id.input_layout_sex, R.string.SEX_EMPTY_MSG, R.id.spinner_gender, null},
                {R.id.input_layout_username, R.string.USER_NAME_EMPTY_MSG, R.id.editText_Username, "al"},
                {R.id.input_layout_username, R.string.USERNAME_MINIMUM_MSG, R.id.editText_Username, "maria.joseph"},
                {R.id.input_layout_password, R.string.PASSWORD_EMPTY_MSG, R.id.editText_Password, "Short1"},
                {R.id.input_layout_password, R.string.INVALID_PASSWORD_MSG, R.id.editText_Password, "Alice@2024"},
                {R.id.input_layout_confirm_password, R.string.PASSWORD_EMPTY_MSG, R.id.editText_Confirm_Password, "Alice@2025"},
                {R.id.input_layout_confirm_password, R.string.confirm_password_should_be_same, R.id.editText_Confirm_Password, "Alice@2024"},
        };
        for (Object[] step : steps) {
            form.findViewById(R.id.textView_Submit).performClick();
            assertError(form, (int) step[0], (int) step[1]);
            // The cells are boxed Integers in an Object array, so each one is cast back to int
            // before comparing ids.
            if ((int) step[2] == R.id.editText_dob)
                pickBirthDate(form);
            else if ((int) step[2] == R.id.spinner_gender)
                pickSex(form);
            else
                type(form, (int) step[2], (String) step[3]);
        }
        form.findViewById(R.id.textView_Submit).performClick();
        // After the loop every check passes, and the last username typed, "maria.joseph", belongs
        // to the sample patient, so the backend refuses it.
        waitUntil("the refusal", () -> "The username maria.joseph is already taken.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void logoutAfterConfirmingShowsTheLoginEntriesAgain() {
        Activity home = signIn();
        openDrawer(home);
        home.findViewById(R.id.layout_logout).performClick();
        // The negative button must leave the patient signed in and the drawer's logout entry
        // shown.
        press(alert("Do you want to logout?"), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(MySingleton.getInstance().isUserLoggedIn(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_logout).getVisibility());

        home.findViewById(R.id.layout_logout).performClick();
        // Only the positive button logs out, and the drawer then shows the login and register
        // entries again.
        press(alert("Do you want to logout?"), DialogInterface.BUTTON_POSITIVE);
        assertFalse(MySingleton.getInstance().isUserLoggedIn(home));
        assertEquals(View.GONE, home.findViewById(R.id.layout_logout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_login).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_register).getVisibility());
    }

    @Test
    public void editProfileLoadsTheProfileAndAChangeShowsOnTheNextLoad() throws Exception {
        Activity start = openHome();
        // newPatient runs after openHome, so its post can send the app id the splash screen set
        // up.
        String username = newPatient();
        Activity home = signInAs(start, username).get();
        openEditProfile(home);
        // The profile loads after a request, and text() gives "" while the field is missing, so
        // the wait polls instead of failing on a null view.
        waitUntil("the profile", () -> text(home, R.id.editText_Name).equals("Asha"));
        screenshot(home, "edit_profile");
        assertEquals("Varma", text(home, R.id.editText_last_name));
        assertEquals(username + "@example.com", text(home, R.id.editText_Email));
        assertEquals("9847000001", text(home, R.id.editText_Phone));
        // The birth date comes back in the same "dd-MMM-yyyy" form that newPatient registered.
        assertEquals("07-May-1990", text(home, R.id.editText_dob));
        assertEquals(username, text(home, R.id.editText_Username));
        assertEquals(MySingleton.getInstance().getUser(home).getMr_no(), text(home, R.id.edit_text_mr_number));
        assertEquals("Female", ((Spinner) home.findViewById(R.id.spinner_gender)).getSelectedItem());
        // Touching the spinner and closing its list keeps the sex.
        home.findViewById(R.id.spinner_gender).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // ACTION_CANCEL closes the touch without choosing an item, so the selection must stay
        // "Female".
        home.findViewById(R.id.spinner_gender).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        assertEquals("Female", ((Spinner) home.findViewById(R.id.spinner_gender)).getSelectedItem());

        type(home, R.id.editText_last_name, "Menon");
        type(home, R.id.editText_Phone, "9847000002");
        home.findViewById(R.id.textView_Submit).performClick();
        waitUntil("the answer", () -> alert("Your profile has been updated.") != null);
        press(alert("Your profile has been updated."), DialogInterface.BUTTON_NEUTRAL);
        // Closing the alert makes the app open a screen, and front() starts it and pauses the old
        // home behind it.
        Activity reloaded = front().get();
        openEditProfile(reloaded);
        waitUntil("the saved profile", () -> text(reloaded, R.id.editText_last_name).equals("Menon"));
        assertEquals("9847000002", text(reloaded, R.id.editText_Phone));
    }

    @Test
    public void editProfileRepliesThatCantBeReadCloseTheProgressAndSaySo() throws Exception {
        String failed = "An error occurred while processing your request";
        Activity start = openHome();
        Activity home = signInAs(start, newPatient()).get();
        openEditProfile(home);
        ((FragmentActivity) home).getSupportFragmentManager().executePendingTransactions();
        UpdateProfile profile = (UpdateProfile) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("menu_my_profile");
        // Utility.pd is the shared progress dialog, and it is showing while the profile request is
        // in flight.
        ProgressDialog dialog = Utility.pd;
        assertTrue(dialog.isShowing());
        // Calling onRequestFinished with an HTML page stands for a reply that is not JSON. The
        // dialog must close and a toast must say so.
        profile.onRequestFinished("<html>Bad Gateway</html>");
        assertFalse(dialog.isShowing());
        assertEquals(failed, ShadowToast.getTextOfLatestToast());

        // The real reply still arrives afterwards, so the test waits for it before pressing
        // Submit. This keeps the load's answer from landing during the save.
        waitUntil("the profile", () -> text(home, R.id.editText_Name).equals("Asha"));
        // Clearing the toasts makes sure the assertion below sees the toast from the save, not the
        // one from the load.
        ShadowToast.reset();
        home.findViewById(R.id.textView_Submit).performClick();
        // Submit may show a new progress dialog, so Utility.pd is read again.
        dialog = Utility.pd;
        assertTrue(dialog.isShowing());
        profile.onRequestFinished("<html>Bad Gateway</html>");
        assertFalse(dialog.isShowing());
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInAndTheForgottenPasswordGoOverHttps() throws Exception {
        List<URI> asked = new CopyOnWriteArrayList<>();
        ProxySelector system = ProxySelector.getDefault();
        // The default ProxySelector is asked about each URI that HttpURLConnection opens, so
        // recording them shows the scheme of each request. NO_PROXY keeps the connection direct.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                asked.add(uri);
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            openHome().findViewById(R.id.layout_login).performClick();
            Activity login = next();
            login.findViewById(R.id.textView_forgot_password).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.edit_text_email_id)).setText("maria.joseph@example.com");
            dialog.findViewById(R.id.btn_ok).performClick();
            waitUntil("the backend's answer", () -> alert("We have sent a link to reset your password to maria.joseph@example.com.") != null);
            // The login screen is still in place under the dialog, so the sign-in reuses it with a
            // fresh patient.
            type(login, R.id.editText_username, newPatient());
            type(login, R.id.editText_password, PASSWORD);
            login.findViewById(R.id.textView_login).performClick();
            waitUntil("home to open", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            assertTrue(MySingleton.getInstance().isUserLoggedIn(login));
        } finally {
            // The system selector is put back even when the test fails, so other tests in the same
            // JVM are not routed through the recorder.
            ProxySelector.setDefault(system);
        }
        // Only the sign-in and email_exists requests are counted, and each must use https. The
        // count of 2 expects exactly one of each, from the forgotten password and the sign-in.
        int sent = 0;
        for (URI uri : asked)
            if (uri.getPath().endsWith("/signin") || uri.getPath().endsWith("/email_exists")) {
                assertEquals(uri.toString(), "https", uri.getScheme());
                sent++;
            }
        assertEquals(2, sent);
    }

    @Test
    public void editProfileLogsOutWhenThePatientSignedInOnAnotherDevice() throws Exception {
        Activity home = signIn();
        // Signing the same patient in again from outside the app stands for another device, which
        // the next profile request is expected to detect.
        post("signin", "username", "maria.joseph", "password", "Seraniti@2024");
        openEditProfile(home);
        String message = home.getString(R.string.user_logged_in_other_device);
        waitUntil("the forced logout", () -> alert(message) != null);
        // The alert's neutral button must log the patient out, open LoginActivity and finish home.
        press(alert(message), DialogInterface.BUTTON_NEUTRAL);

        assertFalse(MySingleton.getInstance().isUserLoggedIn(home));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void openingANotificationMarksItReadAndTheBellsCountFalls() throws Exception {
        Activity start = openHome();
        ActivityController<? extends Activity> homeScreen = signInAs(start, newPatient());
        Activity home = homeScreen.get();
        TextView count = home.findViewById(R.id.toolbar_notification_count);
        // A newly registered patient is expected to have one unread notification, so the bell
        // shows "1".
        waitUntil("the unread count", () -> count.getVisibility() == View.VISIBLE && count.getText().toString().equals("1"));

        home.findViewById(R.id.frame_notification).performClick();
        // Home is paused and stopped, as the system does when the list opens over it, so resuming
        // it later makes it fetch the count again.
        homeScreen.pause().stop();
        Activity list = next();
        RecyclerView rows = list.findViewById(R.id.rv_notifications);
        waitUntil("the notifications", () -> rows.getAdapter() != null && rows.findViewHolderForAdapterPosition(0) != null);
        screenshot(list, "notifications");
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) row.findViewById(R.id.tv_notification_title)).getText().toString().startsWith("Welcome to "));
        // A visible read-status image marks the row unread. Reading the notification must turn it
        // INVISIBLE.
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_read_status).getVisibility());

        row.findViewById(R.id.relative_notification).performClick();
        Dialog opened = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) opened.findViewById(R.id.tv_details)).getText().toString().startsWith("Your MR number is "));
        opened.findViewById(R.id.iv_close).performClick();
        waitUntil("the row marked read", () -> rows.findViewHolderForAdapterPosition(0) != null && rows
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_read_status).getVisibility() == View.INVISIBLE);

        list.findViewById(R.id.iv_activity_back).performClick();
        assertTrue(list.isFinishing());
        // Restarting and resuming home makes it reload the count, which must fall to "0" and hide
        // the bell.
        homeScreen.restart().resume();
        waitUntil("the count to fall", () -> MySingleton.getInstance().getNotificationCount(home).equals("0"));
        assertEquals(View.INVISIBLE, count.getVisibility());
    }

    /**
     * Sets the text directly, with no key events, which is enough for fields that are read on
     * submit.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The text the view shows; "" while the screen lacks the view. */
    private static String text(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        // While a fragment's layout is not yet inflated the view is null, and "" keeps waiting
        // conditions from throwing.
        return view == null ? "" : view.getText().toString();
    }

    private static void assertError(Activity screen, int layout, int message) {
        CharSequence error = ((TextInputLayout) screen.findViewById(layout)).getError();
        // The failure message gives the layout's resource name, such as input_layout_username, so
        // a missing error can be traced to its field.
        assertNotNull("no error on " + screen.getResources().getResourceEntryName(layout), error);
        assertEquals(screen.getString(message), error.toString());
    }

    /** Picks 7 May 1990 in the date picker that the birth date field opens. */
    private static void pickBirthDate(Activity form) {
        form.findViewById(R.id.editText_dob).performClick();
        // The date picker is the latest dialog because the click on the field just opened it.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 4 is May, which gives the 07-May-1990 that the profile
        // test expects to read back.
        picker.updateDate(1990, 4, 7);
        press(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks "Female" from the sex spinner. */
    private static void pickSex(Activity form) {
        ((Spinner) form.findViewById(R.id.spinner_gender)).setSelection(2);
        // setSelection(2) picks the third entry, which is "Female" (the first is the empty
        // choice). The spinner tells its listener through the main looper, so the looper is run
        // until idle before the form is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills every field with values that pass the form's checks, using the given username for both
     * the username and the email address.
     */
    private static void fillRegistration(Activity form, String username) {
        type(form, R.id.editText_Name, "Ravi");
        type(form, R.id.editText_last_name, "Kumar");
        type(form, R.id.editText_Email, username + "@example.com");
        type(form, R.id.editText_Phone, "9847012300");
        pickBirthDate(form);
        pickSex(form);
        type(form, R.id.editText_Username, username);
        type(form, R.id.editText_Password, PASSWORD);
        type(form, R.id.editText_Confirm_Password, PASSWORD);
    }
}
