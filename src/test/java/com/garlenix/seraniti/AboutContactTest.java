package com.garlenix.seraniti;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlenix.about.AboutMeActivity;
import com.garlenix.about.HistoryActivity;
import com.garlenix.about.MissionActivity;
import com.garlenix.about.OfficeHoursActivity;
import com.garlenix.seraniti.contact.FAQActivity;
import com.garlenix.seraniti.contact.LocationActivity;
import com.garlenix.seraniti.contact.RequestActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The About (21) and Contact (17) entries of the side menu, their grids and the screens their
 * tiles open, against the stub backend's clinic (stubs/backend/clinic.json).
 */
public class AboutContactTest extends AppTest {

    /** Starts the app, taps the side menu's entry of that name and returns its fragment's view. */
    private static View openMenu(String name, String tag) {
        FragmentActivity home = (FragmentActivity) openHome();
        RecyclerView menu = home.findViewById(R.id.sidemenulist);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i).findViewById(R.id.tv_menu_item_title)).getText().toString().equals(name))
                menu.getChildAt(i).performClick();
        }
        waitUntil(name + " to open", () -> {
            Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(tag);
            return fragment != null && fragment.getView() != null;
        });
        return home.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Opens About and returns its grid once the backend's items show. */
    private static GridView aboutGrid() {
        GridView grid = openMenu("About Us", "menu_about_us").findViewById(R.id.grid_about_me);
        waitUntil("the about grid", () -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
        return grid;
    }

    /** Taps the about grid's tile whose title (spaces as line breaks) is given; returns the screen. */
    private static Activity tapAbout(String title) {
        GridView grid = aboutGrid();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (text(grid.getChildAt(i), R.id.tv_gridview).equals(title))
                grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
        }
        return next();
    }

    /** Opens Contact and returns its grid once the backend's items show. */
    private static RecyclerView contactGrid() {
        RecyclerView grid = openMenu("Contact Us", "menu_contact_us").findViewById(R.id.home_list);
        waitUntil("the contact grid", () -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount());
        return grid;
    }

    /** Taps the contact grid's tile of that title and returns the screen it opens. */
    private static Activity tapContact(RecyclerView grid, String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (text(grid.getChildAt(i), R.id.tv_gridview).equals(title))
                grid.getChildAt(i).findViewById(R.id.tv_gridview).performClick();
        }
        return next();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsTheClinicsItems() {
        GridView grid = aboutGrid();
        screenshot((Activity) grid.getContext(), "about");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++)
            titles.add(text(grid.getChildAt(i), R.id.tv_gridview));
        // Every space breaks the line, but not in the doctor's item (function 1).
        assertEquals(Arrays.asList("About Doctor", "Office\nHours", "Our\nMission", "Our\nHistory"), titles);
    }

    @Test
    public void aboutDoctorShowsTheProfileAndItsBellOpensLogin() {
        Activity profile = tapAbout("About Doctor");
        assertTrue(profile instanceof AboutMeActivity);
        waitUntil("the profile", () -> !text(profile.getWindow().getDecorView(), R.id.ctv_doc_name).isEmpty());
        screenshot(profile, "about_doctor");
        View screen = profile.getWindow().getDecorView();
        assertEquals("About Doctor", text(screen, R.id.toolbar_title));
        assertEquals("Dr. Anna Mathew", text(screen, R.id.ctv_doc_name));
        assertEquals("MBBS, MD (General Medicine)", text(screen, R.id.ctv_doc_designation));
        assertTrue(text(screen, R.id.ctv_doc_desc).startsWith("Dr. Anna Mathew founded Seraniti in 2004"));

        // Logged out, the bell asks the user to sign in.
        screen.findViewById(R.id.frame_notification).performClick();
        assertTrue(next() instanceof LoginActivity);
    }

    @Test
    public void officeHoursShowEachDaysSessions() {
        Activity hours = tapAbout("Office\nHours");
        assertTrue(hours instanceof OfficeHoursActivity);
        View screen = hours.getWindow().getDecorView();
        waitUntil("the hours", () -> screen.findViewById(R.id.mainLayout).getVisibility() == View.VISIBLE);
        screenshot(hours, "office_hours");
        assertEquals("Office Hours", text(screen, R.id.toolbar_title));
        assertEquals("09:00 AM - 01:00 PM", text(screen, R.id.ctv_hour_monday));
        assertEquals("04:00 PM - 08:00 PM", text(screen, R.id.ctv_hour_monday_second_slot));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_close_monday).getVisibility());
        // Saturday has one session; Sunday none, so it shows as closed.
        assertEquals("09:00 AM - 01:00 PM", text(screen, R.id.ctv_hour_saturday));
        assertEquals(View.GONE, screen.findViewById(R.id.ctv_hour_saturday_second_slot).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_close_sunday).getVisibility());
    }

    @Test
    public void historyShowsTheClinicsStory() {
        Activity history = tapAbout("Our\nHistory");
        assertTrue(history instanceof HistoryActivity);
        View screen = history.getWindow().getDecorView();
        waitUntil("the history", () -> !text(screen, R.id.ctv_history_desc).isEmpty());
        screenshot(history, "history");
        assertEquals("Our History", text(screen, R.id.toolbar_title));
        assertTrue(text(screen, R.id.ctv_history_desc).startsWith("Dr. Anna Mathew opened a two-room family practice"));
    }

    @Test
    public void missionShowsItsTitleAndText() {
        Activity mission = tapAbout("Our\nMission");
        assertTrue(mission instanceof MissionActivity);
        View screen = mission.getWindow().getDecorView();
        waitUntil("the mission", () -> !text(screen, R.id.ctv_mission_title).isEmpty());
        screenshot(mission, "mission");
        assertEquals("Our Mission", text(screen, R.id.toolbar_title));
        assertEquals("Care that listens", text(screen, R.id.ctv_mission_title));
        assertTrue(text(screen, R.id.ctv_mission_desc).startsWith("We give every patient unhurried time"));
    }

    @Test
    public void contactShowsItsItems() {
        RecyclerView grid = contactGrid();
        screenshot((Activity) grid.getContext(), "contact");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++)
            titles.add(text(grid.getChildAt(i), R.id.tv_gridview));
        assertEquals(Arrays.asList("Location", "Send Request", "FAQ"), titles);
    }

    /** Puts the fragment in home's content frame and returns its grid once its cells are laid out. */
    private static GridView grid(FragmentActivity home, Fragment fragment, int id) {
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitNow();
        GridView grid = fragment.getView().findViewById(id);
        waitUntil("the grid's cells", () -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
        return grid;
    }

    @Test
    public void aboutUsAndContactUsGridsShowTheirCells() {
        FragmentActivity home = (FragmentActivity) openHome();
        GridView about = grid(home, new AboutUsFragment(), R.id.grid_about_us);
        assertEquals("About Us", text(home.getWindow().getDecorView(), R.id.toolbar_title));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < about.getChildCount(); i++)
            titles.add(text(about.getChildAt(i), R.id.tv_gridview));
        assertEquals(Arrays.asList("Doctors", "Office Hours", "History", "Mission", "About the Clinic", ""), titles);
        waitUntil("the icons", () -> ((ImageView) about.getChildAt(0).findViewById(R.id.iv_gridview)).getDrawable() != null);
        screenshot(home, "about_us");

        GridView contact = grid(home, new ContactUsFragment(), R.id.grid_contact_us);
        assertEquals("Contact Us", text(home.getWindow().getDecorView(), R.id.toolbar_title));
        titles.clear();
        for (int i = 0; i < contact.getChildCount(); i++)
            titles.add(text(contact.getChildAt(i), R.id.tv_gridview));
        assertEquals(Arrays.asList("Location", "Send a Request", "FAQ", ""), titles);
        waitUntil("the icons", () -> ((ImageView) contact.getChildAt(0).findViewById(R.id.iv_gridview)).getDrawable() != null);
        screenshot(home, "contact_us");
    }

    @Test
    public void locationShowsTheAddressAndMarksTheClinicOnceThePermissionIsGranted() {
        RecyclerView grid = contactGrid();
        Activity location = tapContact(grid, "Location");
        assertTrue(location instanceof LocationActivity);
        assertEquals("Please Allow Location Permission", ShadowToast.getTextOfLatestToast());
        // The user allows each permission the screen asks for, as the system's dialog reports it.
        ShadowActivity shadow = shadowOf(location);
        ShadowActivity.PermissionsRequest asked = null;
        for (int i = 0; i < 3 && shadow.getLastRequestedPermission() != asked; i++) {
            asked = shadow.getLastRequestedPermission();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] results = new int[asked.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            location.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        }
        assertClinicShown(location);
        screenshot(location, "location");

        // Opened again, with the permission held, it loads at once.
        location = tapContact(grid, "Location");
        assertNull(shadowOf(location).getLastRequestedPermission());
        assertClinicShown(location);
    }

    /** Waits for the clinic's address and checks it and the map's marker. */
    private static void assertClinicShown(Activity location) {
        View screen = location.getWindow().getDecorView();
        waitUntil("the address", () -> !text(screen, R.id.ctv_adres1).isEmpty());
        assertEquals("Seraniti Health Centre, 14/220 MG Road", text(screen, R.id.ctv_adres1));
        assertEquals("Ernakulam", text(screen, R.id.ctv_adres2));
        assertEquals("Ernakulam,Kerala-682016", text(screen, R.id.ctv_adres3));
        assertEquals("care@seraniti.example", text(screen, R.id.ctv_mail));
        assertEquals("0484 2350100,9847000100", text(screen, R.id.ctv_phone));
        TextView map = (TextView) location.getFragmentManager().findFragmentById(R.id.map).getView();
        assertTrue(map.getText().toString().contains("Marker: Seraniti Health Centre, 14/220 MG Road (9.9816, 76.2999)"));
    }

    @Test
    public void requestReachesTheClinicAndItsAnswerShows() {
        Activity request = tapContact(contactGrid(), "Send Request");
        assertTrue(request instanceof RequestActivity);
        View screen = request.getWindow().getDecorView();
        ((EditText) screen.findViewById(R.id.et_name)).setText("Asha Varghese");
        ((EditText) screen.findViewById(R.id.et_email)).setText("asha.varghese");
        ((EditText) screen.findViewById(R.id.et_phone)).setText("9847055501");
        ((EditText) screen.findViewById(R.id.et_comments)).setText("Please call me about a home visit.");
        screenshot(request, "request");
        // The clinic refuses an address it can't answer; the screen stays for the user to mend it.
        AlertDialog refusal = submit(screen);
        assertEquals("Please enter a valid e-mail address.", shadowOf(refusal).getMessage().toString());
        press(refusal, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(request.isFinishing());

        ((EditText) screen.findViewById(R.id.et_email)).setText("asha.varghese@example.com");
        AlertDialog answer = submit(screen);
        assertEquals("Thank you, Asha Varghese. We have received your request and will reply to asha.varghese@example.com soon.",
                shadowOf(answer).getMessage().toString());
        press(answer, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(request.isFinishing());
    }

    /** Taps submit and returns the alert that shows the backend's answer. */
    private static AlertDialog submit(View screen) {
        screen.findViewById(R.id.btn_submit).performClick();
        waitUntil("the answer", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void faqShowsEachQuestionWithItsAnswer() {
        Activity faq = tapContact(contactGrid(), "FAQ");
        assertTrue(faq instanceof FAQActivity);
        RecyclerView list = faq.findViewById(R.id.rv_faq);
        waitUntil("the questions", () -> list.getAdapter() != null && list.getChildCount() > 0);
        screenshot(faq, "faq");
        View first = list.getChildAt(0);
        assertEquals("Q1)", text(first, R.id.tv_question_number));
        assertEquals("Do I need an appointment?", text(first, R.id.tv_question_text));
        assertTrue(text(first, R.id.tv_answer).startsWith("Appointments are recommended."));
        assertEquals(5, list.getAdapter().getItemCount());
    }
}
