/*
 * Drives the clinic's content screens from the home grid by tapping tiles and rows, then checks
 * the titles, texts and web view URLs each screen shows. The static helpers row, find and shows
 * locate a row by its exact text, searching the RecyclerView's attached children recursively and
 * scrolling when the row is not yet attached. The helper touch taps lists that react to touch
 * events, and tile combines row with next to move to the screen that opens. The later tests cover
 * error paths: holdRequestsAfterEarlierWork fills the request pool so a test can hand its own
 * reply to onRequestFinished before any real reply lands, and the latch it returns must be counted
 * down in a finally block.
 */
package com.garlenix.seraniti;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garlenix.common.MySingleton;
import com.garlenix.seraniti.instructions.CustomInstruction;
import com.garlenix.seraniti.instructions.Data;
import com.garlenix.seraniti.instructions.InstructionListActivity;
import com.garlenix.seraniti.news.NewsActivity;
import com.garlenix.seraniti.news.TestimonialsActivity;
import com.garlenix.seraniti.patientEducation.PatientEducationDetailsActivity;
import com.garlenix.seraniti.patientEducation.PatientEducationListActivity;
import com.garlenix.seraniti.result.ResultActivity;
import com.garlenix.seraniti.service.ServicesListActivity;
import com.garlenix.seraniti.socialMedia.ConnectWebActivity;
import com.garlenix.seraniti.socialMedia.SocialMediaActivity;
import com.garlenix.seraniti.socialMedia.WebLinksActivity;
import com.garlenix.seraniti.socialMedia.YoutubeVideosListActivity;
import com.garlenix.service.NetWorkServiceListener;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The clinic's content screens as the user reaches them from the home grid: news, patient
 * education, services, results, instructions, and the web links and videos of Connect on web.
 */
public class ContentScreensTest extends AccountSteps {

    /** The row of the list that shows the text, scrolling down to it as a finger does. */
    static View row(RecyclerView list, String text) {
        // Each check scrolls down by half the list's height when the text is not among the
        // attached rows and the list can still scroll down; at the end of the list nothing moves,
        // and waitUntil decides how long to keep checking.
        waitUntil("a row showing " + text, () -> {
            if (find(list, text) == null && list.canScrollVertically(1))
                list.scrollBy(0, list.getHeight() / 2);
            return find(list, text) != null;
        });
        // The row is looked up again rather than kept from inside the condition, since row views
        // are recycled as the list scrolls.
        return find(list, text);
    }

    /**
     * Only the children attached right now are searched, not the adapter's items, so a row
     * scrolled out of view gives null.
     */
    private static View find(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (shows(list.getChildAt(i), text))
                return list.getChildAt(i);
        return null;
    }

    /**
     * A depth-first search of the view tree in which a TextView matches only on exactly equal
     * text, so a title laid out over lines, such as "Practice\nNews", must be given with the same
     * \n; views that are neither TextView nor ViewGroup never match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView)
            return ((TextView) view).getText().toString().equals(text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    /** A tap on the row, for the lists that watch touches (RecyclerItemClickListener). */
    private static void touch(RecyclerView list, View row) {
        // The centre of the row in the list's coordinates, since getX and getY are relative to the
        // parent; for example, a row at y 300 that is 120 high is tapped at y 360.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down event, then an up event 50 ms later at the same point, so the pair forms a short
        // tap with no movement rather than a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the home grid's tile that shows the title; returns the screen it opens. */
    private static Activity tile(Activity home, String title) {
        // The click goes to the tile's tv_gridview child rather than to the row itself; next then
        // returns the screen the click started.
        row(home.findViewById(R.id.home_list), title).findViewById(R.id.tv_gridview).performClick();
        return next();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The last URL the page's WebView was asked to load, as the shadow records it; null if nothing
     * was loaded.
     */
    private static String loadedUrl(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void newsOpensPracticeNewsAndResearch() {
        // The news grid stays open behind each screen it opens, so the same grid is reused below
        // to open the second one.
        Activity news = tile(openHome(), "News");
        RecyclerView grid = news.findViewById(R.id.service_list);
        row(grid, "Practice\nNews").findViewById(R.id.tv_gridview).performClick();
        screenshot(news, "news");
        Activity practice = next();
        row(practice.findViewById(R.id.recycler_view_practice_news), "Free heart health camp");
        assertEquals("Practice News", text(practice, R.id.toolbar_title));

        // This tile is opened through its image view and the first one through its text view, so
        // both children of a grid cell are covered.
        row(grid, "Research").findViewById(R.id.iv_gridview).performClick();
        Activity research = next();
        row(research.findViewById(R.id.recycler_view_practice_news), "Salt intake and blood pressure in Kerala");
        screenshot(research, "research");
    }

    @Test
    public void newsTestimonialsThenOne() {
        Activity news = tile(openHome(), "News");
        row(news.findViewById(R.id.service_list), "Testimonials").findViewById(R.id.tv_gridview).performClick();
        Activity testimonials = next();
        RecyclerView people = testimonials.findViewById(R.id.recycler_view_testimonials);
        // Tapped with touch events, because this list handles taps through the touch listener
        // noted at touch.
        touch(people, row(people, "Joseph K."));
        screenshot(testimonials, "testimonials");
        Activity one = next();
        screenshot(one, "testimonial");
        assertEquals("Joseph K.", text(one, R.id.testimonial_name));
        assertTrue(text(one, R.id.tv_testimonial_desc).startsWith("Booked an ECG on the app"));
    }

    @Test
    public void patientEducationThenOneItem() {
        Activity list = tile(openHome(), "Patient\nEducation");
        assertEquals("Patient Education", text(list, R.id.toolbar_title));
        RecyclerView items = list.findViewById(R.id.recycler_view_practice_news);
        // Like the testimonials, the education list is tapped through touch events rather than
        // performClick.
        touch(items, row(items, "Fever in children"));
        screenshot(list, "education");
        Activity item = next();
        screenshot(item, "education_item");
        assertEquals("Fever in children", text(item, R.id.textView_item_title));
        assertTrue(text(item, R.id.textView_item_description).startsWith("Give plenty of fluids"));
    }

    @Test
    public void servicesThenADepartmentThenAService() {
        Activity services = tile(openHome(), "Services");
        row(services.findViewById(R.id.service_list), "Cardiology").findViewById(R.id.tv_gridview).performClick();
        screenshot(services, "services");
        Activity department = next();
        screenshot(department, "services_department");
        assertEquals("Cardiology", text(department, R.id.toolbar_title));
        // Rows of the department list are clicked through their tv_title child, unlike the grid
        // tiles.
        row(department.findViewById(R.id.service_list), "ECG").findViewById(R.id.tv_title).performClick();
        Activity service = next();
        screenshot(service, "service");
        // The service screen keeps the department's name as its toolbar title and shows the
        // service's own name as the item title.
        assertEquals("Cardiology", text(service, R.id.toolbar_title));
        assertEquals("ECG", text(service, R.id.textView_item_title));
        assertTrue(text(service, R.id.textView_item_description).startsWith("A 12-lead electrocardiogram"));
    }

    @Test
    public void resultsOfThePatientThenAReport() {
        Activity results = tile(signIn(), "Results");
        View lipids = row(results.findViewById(R.id.rv_results), "Lipid profile");
        screenshot(results, "results");
        // The report date is computed from today, twelve days back and written day first as
        // dd-MM-yyyy; shows searches the whole row for it.
        assertTrue(shows(lipids, LocalDate.now().minusDays(12).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))));
        lipids.performClick();
        Activity report = next();
        assertEquals("Lipid profile", text(report, R.id.toolbar_title));
        // The report is shown as a web page: its address is loaded into the WebView rather than
        // its text being placed in views.
        assertEquals("https://api.example/reports/1/2.html", loadedUrl(report));
    }

    /** The server's "signed in on another device" reply ends the session: OK opens the login. */
    @Test
    public void resultsLogOutWhenThePatientSignedInElsewhere() throws Exception {
        Activity home = signIn();
        // The same account signs in again on the backend after the app's sign-in, so the next
        // request from Results gets the "signed in on another device" reply.
        post("signin", "username", "maria.joseph", "password", "Seraniti@2024");

        Activity results = tile(home, "Results");
        // The alert follows the reply, so the test waits until it is shown rather than checking
        // once.
        waitUntil("the logout alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(results.getString(R.string.user_logged_in_other_device), shadowOf(alert).getMessage().toString());
        // The alert's OK is its neutral button.
        press(alert, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(LoginActivity.class, next().getClass());
        // The stored login is cleared by then, checked once the login screen has opened.
        assertFalse(MySingleton.getInstance().isUserLoggedIn(results));
    }

    @Test
    public void instructionsThenBeforeAndAfterThenACustomOne() {
        Activity instructions = tile(signIn(), "Instructions");
        RecyclerView list = instructions.findViewById(R.id.rv_instructions);
        // Instruction rows open through their rl_text child.
        row(list, "Echocardiogram").findViewById(R.id.rl_text).performClick();
        screenshot(instructions, "instructions");
        Activity details = next();
        RecyclerView lines = details.findViewById(R.id.rv_instructions);
        row(lines, "Wear a two-piece outfit.");
        screenshot(details, "instruction_before");
        // The After tab swaps the content of the same list in place: the after line must appear
        // and the before line must go, with no new screen.
        details.findViewById(R.id.linear_after).performClick();
        row(lines, "The cardiologist will discuss the report with you.");
        assertFalse(shows(lines, "Wear a two-piece outfit."));
        screenshot(details, "instruction_after");

        // The instructions list is still open behind the details, so its custom entry can be
        // opened next; a custom instruction has no before/after switch, so its click handler
        // layout is GONE.
        row(list, "Before your check-up on the next visit").findViewById(R.id.rl_text).performClick();
        Activity custom = next();
        row(custom.findViewById(R.id.rv_instructions), "Bring your home sugar and blood-pressure log.");
        assertEquals(View.GONE, custom.findViewById(R.id.layout_click_handler).getVisibility());
    }

    @Test
    public void connectOnWebLinksThenVideos() {
        Activity web = tile(openHome(), "Connect\nOn\nWeb");
        RecyclerView grid = web.findViewById(R.id.web_list);
        // The web grid's rows take the click themselves, with no child view.
        row(grid, "Web Links").performClick();
        screenshot(web, "connect_web");
        Activity links = next();
        row(links.findViewById(R.id.weblinks_list), "Kerala Health Services")
                .findViewById(R.id.rl_web_links_layout).performClick();
        screenshot(links, "web_links");
        // A web link opens a page screen whose WebView loads the link's address.
        assertEquals("https://dhs.kerala.gov.in", loadedUrl(next()));

        row(grid, "Social Media").performClick();
        Activity social = next();
        screenshot(social, "social_media");
        // The social screen shows a progress dialog while its request runs; its rows open nothing
        // until the reply has come, as socialRowsWaitForTheReply checks.
        waitUntil("the social media reply", () -> !ShadowDialog.getLatestDialog().isShowing());
        social.findViewById(R.id.rl_youtube).performClick();
        Activity videos = next();
        View video = row(videos.findViewById(R.id.videos_list), "Five questions about your ECG");
        // The publisher line sits in the same row, found by the recursive text match.
        assertTrue(shows(video, "Published By: Dr. Rahul Menon"));
        video.findViewById(R.id.ll_video).performClick();
        screenshot(videos, "videos");
        assertEquals("https://www.youtube.com/watch?v=ecgFaq0002", loadedUrl(next()));
    }

    /**
     * Keeps the app's request threads busy until the latch is counted down, so no reply lands
     * early; the replies of earlier requests and the ends of earlier background tasks are handled
     * first.
     */
    private static CountDownLatch holdRequestsAfterEarlierWork() throws InterruptedException {
        // A task on AsyncTask's serial executor runs only after every task queued before it, so
        // this latch marks the end of earlier background work.
        CountDownLatch tasks = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(tasks::countDown);
        CountDownLatch release = new CountDownLatch(1);
        // One blocker for each thread the pool can have, so while all are held, new requests queue
        // and none can run.
        CountDownLatch busy = new CountDownLatch(DocApp.threadPoolExecutor.getMaximumPoolSize());
        // Counts down from the pool's maximum; for example, a maximum of 4 submits four blockers.
        for (long i = busy.getCount(); i > 0; i--)
            DocApp.threadPoolExecutor.execute(() -> {
                busy.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag for the pool thread; the blocker then just ends.
                    Thread.currentThread().interrupt();
                }
            });
        // Waits until every blocker has started, meaning every pool thread is held.
        busy.await();
        tasks.await();
        // Runs the main-thread work already posted, such as replies to earlier requests, so none
        // of it reaches the next screen.
        ShadowLooper.idleMainLooper();
        // The caller counts this down, in a finally block, to free the pool threads for later
        // screens and tests.
        return release;
    }

    /** A screen that shows the progress dialog and sends its request on opening. */
    private static Activity loading(Class<? extends Activity> type, Intent intent) {
        // Started while the pool is held, so the screen's request is queued and its progress
        // dialog must still be showing.
        Activity screen = start(type, intent);
        assertTrue(type.getSimpleName() + " shows the progress dialog while it waits",
                ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    /** Taps the four rows of the social screen; returns whether one of them opened a screen. */
    private static boolean tapSocialRows(Activity social) {
        // Clicks all four rows before checking, so the result is true if any one of them started a
        // screen.
        for (int id : new int[] {R.id.rl_facebook, R.id.rl_linkedin, R.id.rl_twitter, R.id.rl_youtube})
            social.findViewById(id).performClick();
        // peekNextStartedActivity does not remove the started intent, so once a row has opened a
        // screen, later calls stay true.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    /**
     * A reply that is no JSON, as a proxy's error page, closes the progress dialog and tells the
     * user on every content screen.
     */
    @Test
    public void aBadReplyClosesTheProgressAndTellsTheUser() throws Exception {
        // A new patient signs in, and the reminder sync that home runs afterwards must end first
        // so its toasts and dialogs don't mix with this test's.
        Activity home = signInAs(openHome(), newPatient()).get();
        waitUntil("the reminder sync", () -> MySingleton.getInstance().getUpdateStatus(home).equals("0"));

        // Patient Education is started with a function id and title in its intent; the other
        // screens are started with a null intent.
        Intent education = new Intent().putExtra("function_id", "14").putExtra("title", "Patient Education");
        for (Class<? extends Activity> type : Arrays.asList(NewsActivity.class, TestimonialsActivity.class,
                PatientEducationListActivity.class, InstructionListActivity.class, ResultActivity.class,
                ServicesListActivity.class, ConnectWebActivity.class, WebLinksActivity.class, SocialMediaActivity.class)) {
            // Each screen gets a fresh hold, so its own request stays queued while the bad reply
            // is handed straight to its listener.
            CountDownLatch release = holdRequestsAfterEarlierWork();
            try {
                Activity activity = loading(type, type == PatientEducationListActivity.class ? education : null);
                // The progress dialog is taken before the reply, since a later dialog would
                // replace the latest one.
                Dialog progress = ShadowDialog.getLatestDialog();
                // The toast count is taken before the reply, so exactly one new toast is required.
                int toasts = ShadowToast.shownToastCount();
                ((NetWorkServiceListener) activity).onRequestFinished("<html>Bad Gateway</html>");
                assertFalse(type.getSimpleName() + " closes the progress dialog", progress.isShowing());
                assertEquals(toasts + 1, ShadowToast.shownToastCount());
                assertEquals("An error occurred while processing your request", ShadowToast.getTextOfLatestToast());
            } finally {
                // Released even when an assertion fails, so the next screen and later tests find
                // free pool threads.
                release.countDown();
            }
        }
    }

    /** Rows tapped before the social media reply has come open nothing; once it has, they open. */
    @Test
    public void socialRowsWaitForTheReply() throws Exception {
        // Home is opened first; the social screen is then started directly with no intent.
        openHome();
        Activity social;
        CountDownLatch release = holdRequestsAfterEarlierWork();
        try {
            social = loading(SocialMediaActivity.class, null);
            // Before any reply, none of the four rows opens a screen.
            assertFalse(tapSocialRows(social));
            ((NetWorkServiceListener) social).onRequestFinished("{\"success\":false,\"message\":\"Please try again later\"}");
            // A reply with success false also leaves the rows opening nothing.
            assertFalse(tapSocialRows(social));
        } finally {
            release.countDown();
        }
        // After release the screen's real request runs; the check repeats until its reply has
        // arrived and a tap opens a screen.
        waitUntil("the social media reply", () -> tapSocialRows(social));
    }

    /** A reply with the "null" prefix and a null value inside still fills the testimonials. */
    @Test
    public void testimonialsReplyWithTheNullPrefixAndANullValue() throws Exception {
        openHome();
        // The backend's reply for function 27 gets an extra member set to JSON null, and is then
        // handed to the screen with the text null in front of its opening brace.
        JSONObject reply = post("get_module_data", "function_id", "27").put("note", JSONObject.NULL);
        RecyclerView people;
        CountDownLatch release = holdRequestsAfterEarlierWork();
        try {
            Activity testimonials = loading(TestimonialsActivity.class, null);
            people = testimonials.findViewById(R.id.recycler_view_testimonials);
            ((NetWorkServiceListener) testimonials).onRequestFinished("null" + reply);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // The adapter is checked before the held request is released, so the rows come from
            // this reply and not from the real one.
            assertTrue("the testimonials show", people.getAdapter() != null && people.getAdapter().getItemCount() > 0);
        } finally {
            release.countDown();
        }
        // Finding the row after release checks that the list's views show the data, not just that
        // the adapter holds it.
        row(people, "Joseph K.");
    }

    /** After the system restarted the process, the screens fed by a static field have nothing to show. */
    @Test
    public void screensFedByAStaticFinishWhenTheProcessWasRestarted() {
        // With the static field nulled, as in a restarted process, the screen finishes while it
        // starts instead of showing anything.
        PatientEducationDetailsActivity.itemDetails = null;
        assertTrue(start(PatientEducationDetailsActivity.class, null).isFinishing());
        YoutubeVideosListActivity.videosList = null;
        assertTrue(start(YoutubeVideosListActivity.class, null).isFinishing());
    }

    /** The instruction lists come back whole from a Parcel, as the system hands them on. */
    @Test
    public void instructionsComeBackFromAParcel() {
        // The JSON keys instructions and custom_instructions are parsed by Gson into Data; each
        // instruction has before and after lists, and each custom one has details.
        Data data = new Gson().fromJson("{\"instructions\":[{\"title\":\"Echocardiogram\",\"before\":[\"Wear a two-piece outfit.\"],"
                + "\"after\":[\"Rest.\"]}],\"custom_instructions\":[{\"title\":\"Check-up\",\"details\":[\"Bring your log.\",\"Fast.\"]}]}",
                Data.class);
        Parcel parcel = Parcel.obtain();
        // A single custom instruction is written on its own first, then read back from position 0.
        data.getCustomInstructions().get(0).writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it must be reset to 0 before
        // reading.
        parcel.setDataPosition(0);
        CustomInstruction custom = CustomInstruction.CREATOR.createFromParcel(parcel);
        assertEquals("Check-up", custom.getTitle());
        assertEquals(Arrays.asList("Bring your log.", "Fast."), custom.getDetails());

        // A fresh Parcel for the whole Data, so the nested lists must also come back in order.
        parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Data back = Data.CREATOR.createFromParcel(parcel);
        assertEquals("Echocardiogram", back.getInstructions().get(0).getTitle());
        assertEquals(Arrays.asList("Wear a two-piece outfit."), back.getInstructions().get(0).getBefore());
        assertEquals(Arrays.asList("Bring your log.", "Fast."), back.getCustomInstructions().get(0).getDetails());
    }
}
