/*
 * Drives the About and Contact menu entries from the home screen, in two ways. Some tests go
 * through the UI: they open the side menu entry, wait until its grid has a view for each item, tap
 * a tile, and check the screen that opens. Others skip the main looper: they add a fragment or
 * create an activity directly and call onRequestFinished with a reply they built themselves, such
 * as one with a "null" prefix, one with an HTML error page, or one with an extra closed day.
 * Before a tile's screen is created, DocAppGlobal must already hold that tile's function id and
 * title, because the screen is created inside the start call.
 */
package com.garlenix.seraniti;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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

import com.garlenix.DocAppGlobal;
import com.garlenix.about.AboutMeActivity;
import com.garlenix.about.AboutMeFragment;
import com.garlenix.about.HistoryActivity;
import com.garlenix.about.MissionActivity;
import com.garlenix.about.OfficeHoursActivity;
import com.garlenix.seraniti.contact.ContactMeFragment;
import com.garlenix.seraniti.contact.FAQActivity;
import com.garlenix.seraniti.contact.LocationActivity;
import com.garlenix.seraniti.contact.RequestActivity;
import com.garlenix.service.NetWorkServiceListener;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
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
        // The cast gives access to the support fragment manager that holds the menu's fragments.
        FragmentActivity home = (FragmentActivity) openHome();
        RecyclerView menu = home.findViewById(R.id.sidemenulist);
        // A RecyclerView has children only for its attached rows, so only entries on screen can
        // match; every row with that title is clicked.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i).findViewById(R.id.tv_menu_item_title)).getText().toString().equals(name))
                menu.getChildAt(i).performClick();
        }
        // The click only starts a fragment transaction, so the fragment and its view appear later;
        // the lookup by tag is null until then.
        waitUntil(name + " to open", () -> {
            Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(tag);
            return fragment != null && fragment.getView() != null;
        });
        return home.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Opens About and returns its grid once the backend's items show. */
    private static GridView aboutGrid() {
        // The grid counts as filled once there is one child per adapter item, which holds only
        // while every item fits on screen.
        GridView grid = openMenu("About Us", "menu_about_us").findViewById(R.id.grid_about_me);
        waitUntil("the about grid", () -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
        return grid;
    }

    /** Taps the about grid's tile whose title (spaces as line breaks) is given; returns the screen. */
    private static Activity tapAbout(String title) {
        GridView grid = aboutGrid();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // performItemClick passes the view, position and id as a real tap would, so the grid's
            // item click listener opens the tile's screen.
            if (text(grid.getChildAt(i), R.id.tv_gridview).equals(title))
                grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
        }
        return next();
    }

    /** Opens Contact and returns its grid once the backend's items show. */
    private static RecyclerView contactGrid() {
        RecyclerView grid = openMenu("Contact Us", "menu_contact_us").findViewById(R.id.home_list);
        // A RecyclerView counts its items with getItemCount, where the GridView above uses
        // getCount.
        waitUntil("the contact grid", () -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount());
        return grid;
    }

    /** Taps the contact grid's tile of that title and returns the screen it opens. */
    private static Activity tapContact(RecyclerView grid, String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // performClick fires only the title view's own click listener, not a listener on its
            // row.
            if (text(grid.getChildAt(i), R.id.tv_gridview).equals(title))
                grid.getChildAt(i).findViewById(R.id.tv_gridview).performClick();
        }
        return next();
    }

    /**
     * Fails with a ClassCastException if the view is not a TextView, and with a
     * NullPointerException if the id is absent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsTheClinicsItems() {
        GridView grid = aboutGrid();
        screenshot((Activity) grid.getContext(), "about");
        List<String> titles = new ArrayList<>();
        // The children come in adapter order, since every item has a view once aboutGrid returns.
        for (int i = 0; i < grid.getChildCount(); i++)
            titles.add(text(grid.getChildAt(i), R.id.tv_gridview));
        // Every space breaks the line, but not in the doctor's item (function 1).
        assertEquals(Arrays.asList("About Doctor", "Office\nHours", "Our\nMission", "Our\nHistory"), titles);
    }

    @Test
    public void aboutDoctorShowsTheProfileAndItsBellOpensLogin() {
        Activity profile = tapAbout("About Doctor");
        assertTrue(profile instanceof AboutMeActivity);
        // The profile arrives after the screen opens, so its name stays empty until the reply is
        // bound.
        waitUntil("the profile", () -> !text(profile.getWindow().getDecorView(), R.id.ctv_doc_name).isEmpty());
        screenshot(profile, "about_doctor");
        View screen = profile.getWindow().getDecorView();
        assertEquals("About Doctor", text(screen, R.id.toolbar_title));
        assertEquals("Dr. Anna Mathew", text(screen, R.id.ctv_doc_name));
        assertEquals("MBBS, MD (General Medicine)", text(screen, R.id.ctv_doc_designation));
        assertTrue(text(screen, R.id.ctv_doc_desc).startsWith("Dr. Anna Mathew founded Seraniti in 2004"));

        // Logged out, the bell asks the user to sign in.
        screen.findViewById(R.id.frame_notification).performClick();
        // The bell's screen is the next activity started after the click.
        assertTrue(next() instanceof LoginActivity);
    }

    @Test
    public void officeHoursShowEachDaysSessions() {
        Activity hours = tapAbout("Office\nHours");
        assertTrue(hours instanceof OfficeHoursActivity);
        View screen = hours.getWindow().getDecorView();
        // The main layout becomes visible only once the hours are bound, so it serves as the sign
        // that loading is done.
        waitUntil("the hours", () -> screen.findViewById(R.id.mainLayout).getVisibility() == View.VISIBLE);
        screenshot(hours, "office_hours");
        assertEquals("Office Hours", text(screen, R.id.toolbar_title));
        assertEquals("09:00 AM - 01:00 PM", text(screen, R.id.ctv_hour_monday));
        assertEquals("04:00 PM - 08:00 PM", text(screen, R.id.ctv_hour_monday_second_slot));
        // A day with sessions hides its closed icon with INVISIBLE, while Saturday's unused second
        // slot is GONE.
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
        // commitNow runs the transaction at once, so the fragment's view exists on the next line;
        // a plain commit would leave it pending.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitNow();
        GridView grid = fragment.getView().findViewById(id);
        waitUntil("the grid's cells", () -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
        return grid;
    }

    @Test
    public void aboutUsAndContactUsGridsShowTheirCells() {
        FragmentActivity home = (FragmentActivity) openHome();
        // Six cells are expected, and the last one has an empty title.
        GridView about = grid(home, new AboutUsFragment(), R.id.grid_about_us);
        assertEquals("About Us", text(home.getWindow().getDecorView(), R.id.toolbar_title));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < about.getChildCount(); i++)
            titles.add(text(about.getChildAt(i), R.id.tv_gridview));
        assertEquals(Arrays.asList("Doctors", "Office Hours", "History", "Mission", "About the Clinic", ""), titles);
        // Only the first cell's icon is waited for; its drawable appears once the image load
        // finishes.
        waitUntil("the icons", () -> ((ImageView) about.getChildAt(0).findViewById(R.id.iv_gridview)).getDrawable() != null);
        screenshot(home, "about_us");

        // Replacing the content frame swaps About Us for Contact Us in the same activity, and the
        // title list is cleared and reused.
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
        // Opening the screen without the location permission shows this toast first.
        assertEquals("Please Allow Location Permission", ShadowToast.getTextOfLatestToast());
        // The user allows each permission the screen asks for, as the system's dialog reports it.
        ShadowActivity shadow = shadowOf(location);
        ShadowActivity.PermissionsRequest asked = null;
        // Each round answers the latest permission request, and the loop stops when no new one
        // follows. For example, if the screen asks for R1 and then R2, round one answers R1 and
        // round two answers R2. In round three the last request is still R2, which equals asked,
        // so the loop ends. The cap of three stops a screen that keeps asking.
        for (int i = 0; i < 3 && shadow.getLastRequestedPermission() != asked; i++) {
            asked = shadow.getLastRequestedPermission();
            // The app is granted the permissions before the callback runs, so any permission check
            // inside the callback also passes.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] results = new int[asked.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            location.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        }
        assertClinicShown(location);
        screenshot(location, "location");

        // Opened again, with the permission held, it loads at once.
        location = tapContact(grid, "Location");
        // The new activity has its own shadow, so a null here means this screen did not ask again.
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
        // The map fragment's view here is a TextView whose text lists the markers and camera
        // placed on the map.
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
        // Dismissing the refusal must leave the form open with the user's entries.
        assertFalse(request.isFinishing());

        ((EditText) screen.findViewById(R.id.et_email)).setText("asha.varghese@example.com");
        AlertDialog answer = submit(screen);
        assertEquals("Thank you, Asha Varghese. We have received your request and will reply to asha.varghese@example.com soon.",
                shadowOf(answer).getMessage().toString());
        press(answer, DialogInterface.BUTTON_NEUTRAL);
        // Dismissing the thank-you alert closes the request screen.
        assertTrue(request.isFinishing());
    }

    /** Taps submit and returns the alert that shows the backend's answer. */
    private static AlertDialog submit(View screen) {
        screen.findViewById(R.id.btn_submit).performClick();
        // ProgressDialog is an AlertDialog too, so the latest alert is the progress dialog until
        // the answer's alert replaces it.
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
        // getItemCount counts all five questions, not just the rows laid out on screen.
        assertEquals(5, list.getAdapter().getItemCount());
    }

    /** Opens a menu entry's fragment as HomeActivity does, without running the main looper; returns it. */
    private static <T extends Fragment> T openFragment(FragmentActivity home, T fragment, String tag) {
        // Without the looper the fragment's own request gets no reply, so each test calls
        // onRequestFinished itself.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, tag).commitNow();
        return fragment;
    }

    /** Starts a tile's screen as the menu grid does, with its function id and title. */
    private static <T extends Activity> T startModule(Class<T> type, String functionId, String title) {
        DocAppGlobal.getInstance().setFunctionId(functionId);
        DocAppGlobal.getInstance().setSubScreenTitle(title);
        // The function id and title go on the shared DocAppGlobal first, because the screen is
        // created inside start.
        return start(type, null);
    }

    /** Creates a tile's screen, which sends its request, without running the main looper. */
    private static <T extends Activity> T createModule(Class<T> type, String functionId, String title) {
        DocAppGlobal.getInstance().setFunctionId(functionId);
        DocAppGlobal.getInstance().setSubScreenTitle(title);
        // Only create runs, not start or resume, so the screen's request and its progress dialog
        // are left waiting for a reply.
        return Robolectric.buildActivity(type).create().get();
    }

    /** The reply with a null field added, prefixed with "null" as the app's replies may come. */
    private static String nullPrefixed(JSONObject reply) throws Exception {
        // put returns the same object, so the result reads like null{...,"fax":null}: the literal
        // "null" followed by the JSON with the extra null field.
        return "null" + reply.put("fax", JSONObject.NULL);
    }

    /** The title the recycler's adapter shows at that position. */
    private static String tileTitle(RecyclerView grid, int position) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        // Binding a fresh holder reads the adapter directly, so this works even though the
        // recycler has not been laid out without the looper.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return text(holder.itemView, R.id.tv_gridview);
    }

    @Test
    public void repliesWithANullPrefixAndANullValueStillShow() throws Exception {
        FragmentActivity home = (FragmentActivity) openHome();

        // The function id is set before the fragment is added, as the menu would have set it.
        DocAppGlobal.getInstance().setFunctionId("21");
        AboutMeFragment about = openFragment(home, new AboutMeFragment(), "menu_about_us");
        JSONObject menu = post("get_submodule_list", "function_id", "21");
        // Renaming the first tile in the reply shows that the grid's text came from this reply and
        // not from the backend's original.
        menu.getJSONArray("sub_modules").getJSONObject(0).put("name", "About the Doctor");
        about.onRequestFinished(nullPrefixed(menu));
        GridView grid = about.getView().findViewById(R.id.grid_about_me);
        // getView builds the cell straight from the adapter, because the grid has no laid-out
        // children without the looper.
        assertEquals("About the Doctor", text(grid.getAdapter().getView(0, null, grid), R.id.tv_gridview));

        DocAppGlobal.getInstance().setFunctionId("17");
        ContactMeFragment contact = openFragment(home, new ContactMeFragment(), "menu_contact_us");
        menu = post("get_submodule_list", "function_id", "17");
        menu.getJSONArray("sub_modules").getJSONObject(0).put("name", "Find Us");
        contact.onRequestFinished(nullPrefixed(menu));
        assertEquals("Find Us", tileTitle(contact.getView().findViewById(R.id.home_list), 0));

        MissionActivity mission = startModule(MissionActivity.class, "7", "Our Mission");
        JSONObject reply = post("get_module_data", "function_id", "7");
        reply.getJSONObject("result").put("title", "Care that listens, always");
        mission.onRequestFinished(nullPrefixed(reply));
        assertEquals("Care that listens, always", text(mission.getWindow().getDecorView(), R.id.ctv_mission_title));

        HistoryActivity history = startModule(HistoryActivity.class, "8", "Our History");
        reply = post("get_module_data", "function_id", "8");
        reply.getJSONObject("result").put("description", "Opened on MG Road in 2004.");
        history.onRequestFinished(nullPrefixed(reply));
        assertEquals("Opened on MG Road in 2004.", text(history.getWindow().getDecorView(), R.id.ctv_history_desc));

        OfficeHoursActivity hours = startModule(OfficeHoursActivity.class, "5", "Office Hours");
        reply = post("get_module_data", "function_id", "5");
        // Changing the first day's first slot makes it possible to tell the fed reply from the
        // backend's own.
        reply.getJSONArray("office_hours").getJSONObject(0).getJSONArray("session").getJSONObject(0).put("slot", "08:00 AM - 12:00 PM");
        hours.onRequestFinished(nullPrefixed(reply));
        assertEquals("08:00 AM - 12:00 PM", text(hours.getWindow().getDecorView(), R.id.ctv_hour_monday));

        // Holding both location permissions lets the location screen go on to its work instead of
        // asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationActivity location = startModule(LocationActivity.class, "18", null);
        reply = post("get_module_data", "function_id", "18");
        reply.getJSONObject("result").put("building", "Seraniti Health Centre, Block B");
        location.onRequestFinished(nullPrefixed(reply));
        assertEquals("Seraniti Health Centre, Block B", text(location.getWindow().getDecorView(), R.id.ctv_adres1));
    }

    @Test
    public void aMalformedReplyClosesTheProgressAndTellsTheUser() {
        FragmentActivity home = (FragmentActivity) openHome();
        DocAppGlobal.getInstance().setFunctionId("21");
        // Each screen is checked right after it is created, since the helper takes the latest
        // dialog as that screen's progress dialog.
        assertToldOfBadReply(openFragment(home, new AboutMeFragment(), "menu_about_us"));
        DocAppGlobal.getInstance().setFunctionId("17");
        assertToldOfBadReply(openFragment(home, new ContactMeFragment(), "menu_contact_us"));
        assertToldOfBadReply(createModule(MissionActivity.class, "7", "Our Mission"));
        assertToldOfBadReply(createModule(HistoryActivity.class, "8", "Our History"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        assertToldOfBadReply(createModule(LocationActivity.class, "18", null));
        // The FAQ and request screens are created without a function id.
        assertToldOfBadReply(createModule(FAQActivity.class, null, null));
        RequestActivity request = createModule(RequestActivity.class, null, null);
        // The request screen sends nothing until submit is tapped, so its progress dialog appears
        // only after this click.
        request.findViewById(R.id.btn_submit).performClick();
        assertToldOfBadReply(request);
    }

    /** Hands the screen a gateway's error page for the reply it waits for, before the backend's answer. */
    private static void assertToldOfBadReply(Object screen) {
        Dialog progress = ShadowDialog.getLatestDialog();
        // The screen's progress dialog must be showing before the bad reply arrives.
        assertTrue("progress of " + screen.getClass().getSimpleName(), progress.isShowing());
        int toasts = ShadowToast.shownToastCount();
        ((NetWorkServiceListener) screen).onRequestFinished("<html>Bad Gateway</html>");
        assertFalse(screen.getClass().getSimpleName(), progress.isShowing());
        // Exactly one new toast is expected, so a screen that shows two toasts or none fails here.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("An error occurred while processing your request", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void officeHoursShowADayWithoutSessionsAsClosed() throws Exception {
        openHome();
        OfficeHoursActivity hours = startModule(OfficeHoursActivity.class, "5", "Office Hours");
        JSONObject reply = post("get_module_data", "function_id", "5");
        reply.getJSONArray("office_hours").getJSONObject(0).getJSONArray("session").getJSONObject(0).put("slot", "08:00 AM - 12:00 PM");
        // An extra day with an empty session array is appended after the existing days.
        reply.getJSONArray("office_hours").put(new JSONObject().put("day", "1").put("session", new JSONArray()));
        // Unlike the test above, the reply has no "null" prefix.
        hours.onRequestFinished(reply.toString());
        View screen = hours.getWindow().getDecorView();
        // The layout must still become visible, so an empty day does not stop the other days from
        // being bound.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mainLayout).getVisibility());
        assertEquals("08:00 AM - 12:00 PM", text(screen, R.id.ctv_hour_monday));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_close_sunday).getVisibility());
        screenshot(hours, "office_hours_closed_day");
    }

    @Test
    public void imageAddressesWithAPercentSignAreUsedAsGiven() throws Exception {
        openHome();
        AboutMeActivity profile = startModule(AboutMeActivity.class, "1", "About Doctor");
        JSONObject reply = post("get_module_data", "function_id", "1");
        // The percent-encoded space stays in the address as given; the name assertion shows the
        // reply was bound despite it.
        reply.getJSONArray("doctors").getJSONObject(0).put("pic", "https://api.example/images/dr%20anna.png")
                .put("name", "Dr. Anna M. Mathew");
        profile.onRequestFinished(reply.toString());
        assertEquals("Dr. Anna M. Mathew", text(profile.getWindow().getDecorView(), R.id.ctv_doc_name));

        HistoryActivity history = startModule(HistoryActivity.class, "8", "Our History");
        // The history screen's progress dialog is captured before the reply arrives, so its
        // closing can be checked afterwards.
        Dialog progress = ShadowDialog.getLatestDialog();
        reply = post("get_module_data", "function_id", "8");
        reply.getJSONObject("result").put("image", "https://api.example/images/clinic%20history.png")
                .put("description", "Opened on MG Road in 2004.");
        history.onRequestFinished(reply.toString());
        assertEquals("Opened on MG Road in 2004.", text(history.getWindow().getDecorView(), R.id.ctv_history_desc));
        // The progress dialog closes even though the reply's image address contains a percent
        // sign.
        assertFalse(progress.isShowing());
    }

    @Test
    public void locationMarksTheClinicWhenTheAddressComesBeforeTheMap() throws Exception {
        openHome();
        // Without the permission the screen neither asks for the map nor sends its request.
        LocationActivity location = startModule(LocationActivity.class, "18", null);
        // The address is delivered before any map exists, so the screen has to keep it until the
        // map is ready.
        location.onRequestFinished(post("get_module_data", "function_id", "18").toString());
        MapFragment map = (MapFragment) location.getFragmentManager().findFragmentById(R.id.map);
        // Asking for the map only now, after the reply, means the marker and camera must come from
        // the stored address.
        map.getMapAsync((OnMapReadyCallback) location);
        String shown = ((TextView) map.getView()).getText().toString();
        assertTrue(shown, shown.contains("Marker: Seraniti Health Centre, 14/220 MG Road (9.9816, 76.2999)"));
        assertTrue(shown, shown.contains("Camera: 9.9816, 76.2999"));
        screenshot(location, "location_address_first");
    }
}
