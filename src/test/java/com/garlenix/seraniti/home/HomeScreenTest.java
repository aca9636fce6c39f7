/*
 * Robolectric tests that drive the home activity and check what it shows and starts against the
 * stub backend's data file, clinic.json. The helpers read that file again on each call to work out
 * the expected tiles, the doctor's picture and the ads. They tap grid tiles and side-menu rows,
 * then read the recorded started intents, the toasts and the fragment in content_frame. settle
 * advances the main looper in timed steps and draws the window after each one. The
 * request-handling tests replace DocApp.threadPoolExecutor and restore it in a finally block. They
 * also read the static Utility.pd dialog, so they depend on state shared across screens.
 */
package com.garlenix.seraniti.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlenix.DocAppGlobal;
import com.garlenix.about.AboutMeFragment;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.seraniti.AppTest;
import com.garlenix.seraniti.DocApp;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.News;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.appoinments.AppoinmentsListActivity;
import com.garlenix.seraniti.contact.ContactMeFragment;
import com.garlenix.seraniti.instructions.InstructionListActivity;
import com.garlenix.seraniti.news.NewsActivity;
import com.garlenix.seraniti.patientEducation.PatientEducationListActivity;
import com.garlenix.seraniti.reminders.AppointmentAndMedicationReminderActivity;
import com.garlenix.seraniti.result.ResultActivity;
import com.garlenix.seraniti.service.ServicesListActivity;
import com.garlenix.seraniti.socialMedia.ConnectWebActivity;
import com.garlenix.seraniti.splashAndBanner.LinkShowerActivity;
import com.garlenix.seraniti.splashAndBanner.SplashAdDialog;
import com.garlenix.seraniti.updateProfile.UpdateProfile;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen (notes/start.md §1): the doctor, the grid and its tiles, the side menu and Back,
 * sharing the app, the emergency call, and the splash and banner ads, against the stub backend.
 */
public class HomeScreenTest extends AppTest {

    /** The screen each home tile opens for a signed-in patient (notes/start.md §1.B). */
    private static final Map<String, Class<?>> TILES = new HashMap<>();

    static {
        // Keys are the function_id strings exactly as homeTiles reads them from the data file. A
        // home tile whose id is missing here and is not in a test's login list gives a null
        // expected class, and getName then throws.
        TILES.put("10", AppoinmentsListActivity.class);
        TILES.put("11", AppointmentAndMedicationReminderActivity.class);
        TILES.put("12", ResultActivity.class);
        TILES.put("13", ServicesListActivity.class);
        TILES.put("14", PatientEducationListActivity.class);
        TILES.put("26", NewsActivity.class);
        TILES.put("16", ConnectWebActivity.class);
        TILES.put("39", InstructionListActivity.class);
    }

    /**
     * The file is parsed anew on every call, with its path relative to the working directory, so
     * no parsed data is kept between helpers or tests.
     */
    private static JsonObject clinic() throws Exception {
        return new JsonParser().parse(new FileReader("stubs/backend/clinic.json")).getAsJsonObject();
    }

    /** The home tiles of the data file, in order: function ids. */
    private static List<String> homeTiles() throws Exception {
        // Only modules whose parent is "9" count, in file order. The tests compare the grid's item
        // count to this list's size and tap grid positions by index, so the adapter must list
        // tiles in this same order.
        List<String> ids = new ArrayList<>();
        for (JsonElement module : clinic().getAsJsonArray("modules"))
            if (module.getAsJsonObject().get("parent").getAsString().equals("9"))
                ids.add(module.getAsJsonObject().get("function_id").getAsString());
        return ids;
    }

    /** The centre pixel of the image the backend serves at url. */
    private static int served(String url) throws Exception {
        // The image is fetched straight from its URL, so the expected pixel comes from the bytes
        // the backend serves. If the body is not an image, decodeStream yields null and getPixel
        // throws, which fails the test.
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // For a 200×100 image this reads the pixel at (100, 50).
            return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
    }

    /** The centre pixel of the bitmap a view shows, 0 while it shows none. */
    private static int shown(ImageView view) {
        // A null drawable or any non-bitmap drawable reads as 0, so a waitUntil comparing against
        // a served pixel keeps polling until a real bitmap is set.
        Drawable drawable = view.getDrawable();
        if (!(drawable instanceof BitmapDrawable))
            return 0;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Taps the home grid's tile at position and returns the intent it started. */
    private static Intent tapTile(Activity home, int position) {
        // Scrolling first makes the grid create a holder for the position. The holder only appears
        // after layout runs on the looper, which is why a wait follows.
        RecyclerView grid = home.findViewById(R.id.home_list);
        grid.scrollToPosition(position);
        waitUntil("tile " + position, () -> grid.findViewHolderForAdapterPosition(position) != null);
        // The click goes to the tile's tv_gridview child, not to the row view itself.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_gridview).performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's queue. It returns
        // null when nothing was started, so callers that read its component would then throw.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Runs the main looper for a second of the app's clock, drawing the window each tenth as a
     * phone does each frame: the drawer's slide moves on only when it is drawn.
     */
    private static void settle(Activity home) {
        // The canvas matches the decor view's current size. A window that has not been laid out
        // yet has zero width, and createBitmap rejects that size.
        View root = home.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Ten steps of 100 ms make one second of looper time, and each step ends with a draw so
        // the drawer's slide can advance.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }

    /** Opens the drawer and taps the side menu's row at position. */
    private static void tapMenu(Activity home, int position) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // The drawer is opened before scrolling, and settle lets it finish opening and lays out
        // the row. Without that, findViewHolderForAdapterPosition returns null and the click
        // throws.
        RecyclerView menu = home.findViewById(R.id.sidemenulist);
        menu.scrollToPosition(position);
        settle(home);
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The second settle lets the tap's effects run before callers assert on the content
        // fragment or the title.
        settle(home);
    }

    /** Presses Back and lets the screen settle. */
    private static void back(Activity home) {
        home.onBackPressed();
        settle(home);
    }

    /** Whether two colours differ by at most 8 in each channel (the banner is decoded as RGB 565, the picture is scaled). */
    private static boolean alike(int a, int b) {
        // The shifts 0, 8 and 16 take blue, green and red; alpha is never compared. The expression
        // `a >> shift & 0xff` shifts before masking. Example: 0xFF102030 against 0xFF18202A gives
        // a red difference of 8 and a blue difference of 6, so the result is true.
        for (int shift = 0; shift < 24; shift += 8)
            if (Math.abs((a >> shift & 0xff) - (b >> shift & 0xff)) > 8)
                return false;
        return true;
    }

    /**
     * Returns null when no fragment is in content_frame. The instanceof checks in the tests then
     * simply fail.
     */
    private static Fragment content(Activity home) {
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String title(Activity home) {
        return ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void homeShowsTheDoctorAndItsTilesOpenTheirScreensOrLogin() throws Exception {
        // The tile checks below expect openHome's session to be signed out.
        Activity home = openHome();
        JsonObject clinic = clinic();
        // Only the doctor whose id equals profile_doctor is checked. If no doctor matches, the
        // picture check is skipped without failing.
        for (JsonElement doctor : clinic.getAsJsonArray("doctors"))
            if (doctor.getAsJsonObject().get("id").getAsString().equals(clinic.get("profile_doctor").getAsString())) {
                int picture = served(doctor.getAsJsonObject().get("pic").getAsString());
                ImageView shown = home.findViewById(R.id.iv_doc);
                // The check needs an exact match on the centre pixel, so it keeps waiting until
                // the served picture itself is shown, not a placeholder.
                waitUntil("the doctor's picture", () -> shown(shown) == picture);
            }
        List<String> tiles = homeTiles();
        assertEquals(tiles.size(), ((RecyclerView) home.findViewById(R.id.home_list)).getAdapter().getItemCount());
        // While signed out, these four ids must lead to LoginActivity; every other tile must open
        // the screen TILES gives for it.
        List<String> needLogin = Arrays.asList("10", "11", "12", "39");
        for (int i = 0; i < tiles.size(); i++) {
            Intent opened = tapTile(home, i);
            Class<?> expected = needLogin.contains(tiles.get(i)) ? LoginActivity.class : TILES.get(tiles.get(i));
            assertEquals(tiles.get(i), expected.getName(), opened.getComponent().getClassName());
            // The Patient Education tile also has to pass its own id and its title as extras.
            if (tiles.get(i).equals("14")) {
                assertEquals("14", opened.getStringExtra("function_id"));
                assertEquals("Patient Education", opened.getStringExtra("title"));
            }
        }
    }

    @Test
    public void signedInTheTilesOpenTheirScreensAndTheMenuEditsTheProfile() throws Exception {
        Activity home = signIn();
        RecyclerView grid = home.findViewById(R.id.home_list);
        // After sign-in the grid fills in asynchronously, so taps wait until the adapter has
        // items.
        waitUntil("the home grid", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        List<String> tiles = homeTiles();
        // The same four ids that led to login in the signed-out test now have to open their own
        // screens.
        for (String id : Arrays.asList("10", "11", "12", "39"))
            assertEquals(id, TILES.get(id).getName(), tapTile(home, tiles.indexOf(id)).getComponent().getClassName());

        RecyclerView menu = home.findViewById(R.id.sidemenulist);
        // The last menu row is Edit profile, and its title comes from the string resource, not
        // from a literal.
        tapMenu(home, menu.getAdapter().getItemCount() - 1);
        assertTrue(content(home) instanceof UpdateProfile);
        assertEquals(home.getString(R.string.edit_profile), title(home));
        screenshot(home, "home-edit-profile");
        // Opening About and pressing Back has to return to UpdateProfile with its title, which
        // shows that the edit screen was kept on the back stack.
        tapMenu(home, 1);
        back(home);
        assertTrue(content(home) instanceof UpdateProfile);
        assertEquals(home.getString(R.string.edit_profile), title(home));
        tapMenu(home, 0);
        assertTrue(content(home) instanceof HomeFragment);
        assertEquals("Home", title(home));
    }

    @Test
    public void sideMenuPutsItsScreensInPlaceAndBackWalksBackThenLeaves() throws Exception {
        Activity home = openHome();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Offline, a menu entry only says so.
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The first network and its info are saved before clearing so that addNetwork can restore
        // the same connection afterwards. This line expects at least one network to exist.
        Network network = connectivity.getAllNetworks()[0];
        NetworkInfo info = connectivity.getNetworkInfo(network);
        shadowOf(connectivity).clearAllNetworks();
        tapMenu(home, 1);
        // Offline, the tap only shows the network toast, and content_frame keeps HomeFragment.
        assertEquals(home.getString(R.string.NETWORK_ERROR_MSG), ShadowToast.getTextOfLatestToast());
        assertTrue(content(home) instanceof HomeFragment);
        shadowOf(connectivity).addNetwork(network, info);

        tapMenu(home, 1);
        assertTrue(content(home) instanceof AboutMeFragment);
        assertEquals("About Us", title(home));
        // Choosing a menu entry also closes the drawer.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        tapMenu(home, 2);
        assertTrue(content(home) instanceof ContactMeFragment);
        assertEquals("Contact Us", title(home));

        // Back closes the drawer first, then walks back to About and Home.
        drawer.openDrawer(GravityCompat.START);
        settle(home);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        screenshot(home, "home-drawer");
        // With the drawer open, the first Back only closes it and leaves Contact in place. The
        // next two presses pop back to About and then Home.
        back(home);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(content(home) instanceof ContactMeFragment);
        back(home);
        assertTrue(content(home) instanceof AboutMeFragment);
        assertEquals("About Us", title(home));
        back(home);
        assertTrue(content(home) instanceof HomeFragment);
        assertEquals("Home", title(home));
        RecyclerView grid = home.findViewById(R.id.home_list);
        // Returning to Home rebuilds the grid, which fills in asynchronously, so the count is
        // compared only once the adapter has items.
        waitUntil("the home grid", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        assertEquals(homeTiles().size(), grid.getAdapter().getItemCount());

        // On Home the first Back shows the exit hint; a second one within three seconds leaves,
        // a later one only shows the hint again.
        home.onBackPressed();
        assertEquals(home.getString(R.string.exit_alert_message), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // 3.1 s passes the exit window, so the next press counts as a first press again. Resetting
        // the toasts makes the following assertion see a new hint, not the earlier one.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        ShadowToast.reset();
        home.onBackPressed();
        assertEquals(home.getString(R.string.exit_alert_message), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // 2 s stays inside the window, so this press finishes the activity.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void shareAppOffersThePhonesShareTargetsButFacebook() throws Exception {
        // Four share targets are registered for plain-text ACTION_SEND, in this order. That order
        // decides which one becomes the chooser's main intent and the order of the rest.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        for (String target : new String[]{"com.facebook.katana", "com.whatsapp", "com.google.android.gm", "com.android.bluetooth"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = target;
            info.activityInfo.name = target + ".Share";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, info);
        }
        Activity home = openHome();
        tapMenu(home, 3);

        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Refer Via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent main = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Facebook is left out, so the first remaining target, WhatsApp, becomes the main intent.
        // The other two follow as initial intents in registration order.
        assertEquals("com.whatsapp", main.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.garlenix.seraniti&hl=en",
                main.getStringExtra(Intent.EXTRA_TEXT));
        List<String> others = new ArrayList<>();
        for (Parcelable p : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS))
            others.add(((Intent) p).getPackage());
        assertEquals(Arrays.asList("com.google.android.gm", "com.android.bluetooth"), others);
        // Sharing starts a chooser but leaves the home fragment in place.
        assertTrue(content(home) instanceof HomeFragment);

        // Share again after Back from another screen: home stays in place.
        tapMenu(home, 1);
        back(home);
        tapMenu(home, 3);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertTrue(content(home) instanceof HomeFragment);

        // A phone with no app to share with gets the chooser all the same, which says so.
        for (String target : new String[]{"com.facebook.katana", "com.whatsapp", "com.google.android.gm", "com.android.bluetooth"})
            shadowOf(home.getPackageManager()).removeResolveInfosForIntent(send, target);
        tapMenu(home, 3);
        chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        assertTrue(content(home) instanceof HomeFragment);
    }

    @Test
    public void sideMenuRowsShowWholeWhenReusedAndATapWhileTheListChangesIsDropped() throws Exception {
        Activity home = openHome();
        RecyclerView menu = home.findViewById(R.id.sidemenulist);
        RecyclerView.Adapter adapter = menu.getAdapter();
        // Logged out, the last row ("Edit profile") is hidden; the same row reused for another
        // entry shows it whole.
        int last = adapter.getItemCount() - 1;
        // A holder is built and bound by hand, outside the list's own layout, so the test can
        // rebind the same view to another position.
        RecyclerView.ViewHolder row = adapter.createViewHolder(menu, adapter.getItemViewType(last));
        adapter.bindViewHolder(row, last);
        // Signed out, the Edit profile row keeps its place but its title is INVISIBLE.
        assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.tv_menu_item_title).getVisibility());
        // Rebinding the same holder to About must set all four views back to VISIBLE. Otherwise a
        // recycled row would carry over the hidden state.
        adapter.bindViewHolder(row, 1);
        for (int id : new int[]{R.id.iv_menu_item_image, R.id.tv_menu_item_title, R.id.img_arrow_right, R.id.seperatorLine})
            assertEquals(View.VISIBLE, row.itemView.findViewById(id).getVisibility());

        // A tap that lands after the list changed, before it is laid out again, is dropped.
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        settle(home);
        View about = menu.findViewHolderForAdapterPosition(1).itemView;
        // After notifyDataSetChanged, existing holders have no valid adapter position until the
        // next layout. The click on the old About view lands in that gap and must leave Home in
        // place.
        adapter.notifyDataSetChanged();
        about.performClick();
        assertTrue(content(home) instanceof HomeFragment);
        // tapMenu settles, and the layout that comes with it makes the same row tappable again.
        tapMenu(home, 1);
        assertTrue(content(home) instanceof AboutMeFragment);
    }

    /** The progress dialog showing now. */
    private static ProgressDialog progress() {
        // Utility.pd is one static dialog shared by screens. Returning the instance that is
        // showing now lets callers check that this same dialog was closed.
        assertTrue(Utility.pd != null && Utility.pd.isShowing());
        return Utility.pd;
    }

    @Test
    public void menuRepliesThatFailCloseTheProgressAndSaySo() throws Exception {
        String failed = "An error occurred while processing your request";
        // The finally block puts the pool that holdRequests returned back into
        // DocApp.threadPoolExecutor, so later tests get it back even when an assertion fails.
        openHome();
        ThreadPoolExecutor pool = holdRequests();
        try {
            // Home's menu: a reply that is no JSON, then a refusal.
            Activity home = start(HomeActivity.class, null);
            // Starting the screen shows the progress dialog, and the test then delivers the reply
            // itself through onRequestFinished.
            ProgressDialog dialog = progress();
            ((HomeFragment) content(home)).onRequestFinished("<html>Bad Gateway</html>");
            assertFalse(dialog.isShowing());
            assertEquals(failed, ShadowToast.getTextOfLatestToast());
            home = start(HomeActivity.class, null);
            dialog = progress();
            ((HomeFragment) content(home)).onRequestFinished("{\"success\":false,\"message\":\"No modules for this app.\"}");
            assertFalse(dialog.isShowing());
            // A reply with success false shows its message in the no-data view rather than in a
            // toast.
            assertEquals("No modules for this app.", ((TextView) home.findViewById(R.id.ctv_nodata)).getText().toString());

            // Home's reminder sync for a signed-in patient, asked once the menu came.
            MySingleton.getInstance().setUserLoggedIn(home);
            // Signed in, with update status "1", the home screen starts its reminder sync once a
            // valid menu reply arrives. This is why the real menu reply is delivered first, before
            // a new progress dialog is expected.
            MySingleton.getInstance().setUpdateStatus(home, "1");
            home = start(HomeActivity.class, null);
            // The toasts are cleared so the later check sees only the sync failure's toast.
            ShadowToast.reset();
            ((HomeFragment) content(home)).onRequestFinished(post("get_submodule_list", "function_id", "9").toString());
            dialog = progress();
            ((HomeFragment) content(home)).onRequestFinished("<html>Bad Gateway</html>");
            assertFalse(dialog.isShowing());
            assertEquals(failed, ShadowToast.getTextOfLatestToast());

            // The news grid's menu: a reply that is no JSON, then no network.
            Activity news = start(News.class, null);
            dialog = progress();
            ((News) news).onRequestFinished("<html>Bad Gateway</html>");
            assertFalse(dialog.isShowing());
            assertEquals(failed, ShadowToast.getTextOfLatestToast());
            news = start(News.class, null);
            dialog = progress();
            ((News) news).onNetworkError(news.getString(R.string.NETWORK_ERROR_MSG));
            assertFalse(dialog.isShowing());
            assertEquals(news.getString(R.string.NETWORK_ERROR_MSG), ShadowToast.getTextOfLatestToast());
        } finally {
            DocApp.threadPoolExecutor = pool;
        }
    }

    @Test
    public void menuRepliesWithTheNullPrefixAndANullValueShowTheirItems() throws Exception {
        openHome();
        ThreadPoolExecutor pool = holdRequests();
        try {
            // The reply gets app_status set to JSON null, and the string "null" is prepended to
            // it. The menu must still list every tile.
            JSONObject reply = post("get_submodule_list", "function_id", "9").put("app_status", JSONObject.NULL);
            Activity home = start(HomeActivity.class, null);
            ((HomeFragment) content(home)).onRequestFinished("null" + reply);
            assertEquals(homeTiles().size(), ((RecyclerView) home.findViewById(R.id.home_list)).getAdapter().getItemCount());

            // The news screen takes the function id from DocAppGlobal, so it is set to 26 before
            // the screen starts.
            DocAppGlobal.getInstance().setFunctionId("26");
            reply = post("get_submodule_list", "function_id", "26").put("app_status", JSONObject.NULL);
            Activity news = start(News.class, null);
            ((News) news).onRequestFinished("null" + reply);
            GridView grid = news.findViewById(R.id.grid_practice);
            int items = reply.getJSONArray("sub_modules").length();
            // The news grid pads an odd count to an even one: 5 items give 6 cells, 4 give 4.
            assertEquals(items + items % 2, grid.getAdapter().getCount());
            // A second of looper time lets the grid's images load before the screenshot.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            screenshot(news, "news-grid");
        } finally {
            DocApp.threadPoolExecutor = pool;
        }
    }

    /** The ad of the data file's list kind ("splash" or "banner") whose link is link. */
    private static JsonObject ad(String kind, String link) throws Exception {
        // Ads are found by link because the started intent reports only the link. A link with no
        // matching ad fails with an AssertionError.
        for (JsonElement ad : clinic().getAsJsonObject("ads").getAsJsonArray(kind))
            if (ad.getAsJsonObject().get("link").getAsString().equals(link))
                return ad.getAsJsonObject();
        throw new AssertionError("no " + kind + " ad links to " + link);
    }

    /** Checks that the intent opens LinkShowerActivity on the link, and that it loads it. */
    private static void opensLink(Intent intent, JsonObject ad) {
        assertEquals(LinkShowerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ad.get("name").getAsString(), intent.getStringExtra("title"));
        // The intent is started as given, and the WebView's last loaded URL must be the ad's link.
        Activity page = start(LinkShowerActivity.class, intent);
        assertEquals(ad.get("link").getAsString(),
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void splashAdShowsItsImageAndATapOpensItsLink() throws Exception {
        Activity home = openHome();
        // The splash ad is a dialog fragment found by its tag.
        SplashAdDialog dialog = (SplashAdDialog) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("SplashAdDialog");
        ImageView image = dialog.getDialog().findViewById(R.id.iv_splash_add);
        // The image counts as ready once it is clickable. Its pixel is read before the tap because
        // the tap dismisses the dialog.
        waitUntil("the splash ad's image", image::isClickable);
        int shown = shown(image);
        image.performClick();
        settle(home);
        assertNull(dialog.getDialog());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The url extra identifies which splash ad was shown, and the shown image is compared with
        // that ad's splash image.
        JsonObject ad = ad("splash", intent.getStringExtra("url"));
        assertTrue(alike(served(ad.get("splash").getAsString()), shown));
        opensLink(intent, ad);
    }

    @Test
    public void bannerAdShowsItsImageAndATapOpensItsLink() throws Exception {
        Activity home = openHome();
        // The banner view may not exist yet and gets its click listener later, so both are waited
        // for before the tap.
        waitUntil("the banner ad", () -> home.findViewById(R.id.iv_banner_ad) != null
                && home.findViewById(R.id.iv_banner_ad).hasOnClickListeners());
        ImageView banner = home.findViewById(R.id.iv_banner_ad);
        screenshot(home, "home-banner");
        int shown = shown(banner);
        banner.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        JsonObject ad = ad("banner", intent.getStringExtra("url"));
        // The banner is compared with the ad's image field, within alike's tolerance.
        assertTrue(alike(served(ad.get("image").getAsString()), shown));
        opensLink(intent, ad);
    }
}
