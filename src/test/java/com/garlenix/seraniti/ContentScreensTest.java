package com.garlenix.seraniti;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garlenix.common.MySingleton;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The clinic's content screens as the user reaches them from the home grid: news, patient
 * education, services, results, instructions, and the web links and videos of Connect on web.
 */
public class ContentScreensTest extends AppTest {

    /** The row of the list that shows the text, scrolling down to it as a finger does. */
    static View row(RecyclerView list, String text) {
        waitUntil("a row showing " + text, () -> {
            if (find(list, text) == null && list.canScrollVertically(1))
                list.scrollBy(0, list.getHeight() / 2);
            return find(list, text) != null;
        });
        return find(list, text);
    }

    private static View find(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (shows(list.getChildAt(i), text))
                return list.getChildAt(i);
        return null;
    }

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
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the home grid's tile that shows the title; returns the screen it opens. */
    private static Activity tile(Activity home, String title) {
        row(home.findViewById(R.id.home_list), title).findViewById(R.id.tv_gridview).performClick();
        return next();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String loadedUrl(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void newsOpensPracticeNewsAndResearch() {
        Activity news = tile(openHome(), "News");
        RecyclerView grid = news.findViewById(R.id.service_list);
        row(grid, "Practice\nNews").findViewById(R.id.tv_gridview).performClick();
        screenshot(news, "news");
        Activity practice = next();
        row(practice.findViewById(R.id.recycler_view_practice_news), "Free heart health camp");
        assertEquals("Practice News", text(practice, R.id.toolbar_title));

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
        row(department.findViewById(R.id.service_list), "ECG").findViewById(R.id.tv_title).performClick();
        Activity service = next();
        screenshot(service, "service");
        assertEquals("Cardiology", text(service, R.id.toolbar_title));
        assertEquals("ECG", text(service, R.id.textView_item_title));
        assertTrue(text(service, R.id.textView_item_description).startsWith("A 12-lead electrocardiogram"));
    }

    @Test
    public void resultsOfThePatientThenAReport() {
        Activity results = tile(signIn(), "Results");
        View lipids = row(results.findViewById(R.id.rv_results), "Lipid profile");
        screenshot(results, "results");
        assertTrue(shows(lipids, LocalDate.now().minusDays(12).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))));
        lipids.performClick();
        Activity report = next();
        assertEquals("Lipid profile", text(report, R.id.toolbar_title));
        assertEquals("https://api.example/reports/1/2.html", loadedUrl(report));
    }

    /** The server's "signed in on another device" reply ends the session: OK opens the login. */
    @Test
    public void resultsLogOutWhenThePatientSignedInElsewhere() throws Exception {
        Activity home = signIn();
        post("signin", "username", "maria.joseph", "password", "Seraniti@2024");

        Activity results = tile(home, "Results");
        waitUntil("the logout alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(results.getString(R.string.user_logged_in_other_device), shadowOf(alert).getMessage().toString());
        press(alert, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(LoginActivity.class, next().getClass());
        assertFalse(MySingleton.getInstance().isUserLoggedIn(results));
    }

    @Test
    public void instructionsThenBeforeAndAfterThenACustomOne() {
        Activity instructions = tile(signIn(), "Instructions");
        RecyclerView list = instructions.findViewById(R.id.rv_instructions);
        row(list, "Echocardiogram").findViewById(R.id.rl_text).performClick();
        screenshot(instructions, "instructions");
        Activity details = next();
        RecyclerView lines = details.findViewById(R.id.rv_instructions);
        row(lines, "Wear a two-piece outfit.");
        screenshot(details, "instruction_before");
        details.findViewById(R.id.linear_after).performClick();
        row(lines, "The cardiologist will discuss the report with you.");
        assertFalse(shows(lines, "Wear a two-piece outfit."));
        screenshot(details, "instruction_after");

        row(list, "Before your check-up on the next visit").findViewById(R.id.rl_text).performClick();
        Activity custom = next();
        row(custom.findViewById(R.id.rv_instructions), "Bring your home sugar and blood-pressure log.");
        assertEquals(View.GONE, custom.findViewById(R.id.layout_click_handler).getVisibility());
    }

    @Test
    public void connectOnWebLinksThenVideos() {
        Activity web = tile(openHome(), "Connect\nOn\nWeb");
        RecyclerView grid = web.findViewById(R.id.web_list);
        row(grid, "Web Links").performClick();
        screenshot(web, "connect_web");
        Activity links = next();
        row(links.findViewById(R.id.weblinks_list), "Kerala Health Services")
                .findViewById(R.id.rl_web_links_layout).performClick();
        screenshot(links, "web_links");
        assertEquals("https://dhs.kerala.gov.in", loadedUrl(next()));

        row(grid, "Social Media").performClick();
        Activity social = next();
        screenshot(social, "social_media");
        waitUntil("the social media reply", () -> !ShadowDialog.getLatestDialog().isShowing());
        social.findViewById(R.id.rl_youtube).performClick();
        Activity videos = next();
        View video = row(videos.findViewById(R.id.videos_list), "Five questions about your ECG");
        assertTrue(shows(video, "Published By: Dr. Rahul Menon"));
        video.findViewById(R.id.ll_video).performClick();
        screenshot(videos, "videos");
        assertEquals("https://www.youtube.com/watch?v=ecgFaq0002", loadedUrl(next()));
    }
}
