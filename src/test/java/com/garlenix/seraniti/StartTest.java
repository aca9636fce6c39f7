package com.garlenix.seraniti;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garlenix.DocAppGlobal;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start as a phone does it: the launcher's intent opens the splash, which loads the clinic's
 * menus, profile, settings and ads from the backend and opens home. Each screen is saved as a PNG
 * under target/screens/. README's start command runs this test.
 */
public class StartTest extends AppTest {

    @Test
    public void launcherReachesHomeWithTheDoctorAndTheMenu() throws Exception {
        Activity home = openHome();
        RecyclerView sideMenu = home.findViewById(R.id.sidemenulist);
        screenshot(home, "home");

        JsonObject clinic = new JsonParser().parse(new FileReader("stubs/backend/clinic.json")).getAsJsonObject();
        String doctorId = clinic.get("profile_doctor").getAsString();
        for (JsonElement doctor : clinic.getAsJsonArray("doctors")) {
            if (doctor.getAsJsonObject().get("id").getAsString().equals(doctorId))
                assertTrue(((TextView) home.findViewById(R.id.tv_doctor_name)).getText().toString()
                        .endsWith(doctor.getAsJsonObject().get("name").getAsString()));
        }
        List<String> menu = new ArrayList<>();
        for (JsonElement module : clinic.getAsJsonArray("modules")) {
            if (module.getAsJsonObject().get("parent").getAsString().equals("0"))
                menu.add(module.getAsJsonObject().get("name").getAsString());
        }
        menu.add(home.getString(R.string.edit_profile));
        List<String> shown = new ArrayList<>();
        RecyclerView.Adapter adapter = sideMenu.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(sideMenu, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            shown.add(((TextView) row.itemView.findViewById(R.id.tv_menu_item_title)).getText().toString());
        }
        assertEquals(menu, shown);
    }

    @Test
    public void splashSaysSoWhenTheAppsDetailsCantBeReadAndReadsThemWithTheNullPrefix() throws Exception {
        ThreadPoolExecutor pool = holdRequests();
        try {
            // A reply that is no JSON: the user is told.
            SplashActivity splash = start(SplashActivity.class, null);
            splash.onRequestFinished("<html>Bad Gateway</html>");
            assertEquals("An error occurred while processing your request", ShadowToast.getTextOfLatestToast());

            // The null prefix before a reply with a null value: the menus are read.
            JSONObject reply = post("init_app").put("home_modules", JSONObject.NULL);
            DocAppGlobal.getInstance().setMenulist(null);
            splash = start(SplashActivity.class, null);
            splash.onRequestFinished("null" + reply);
            assertEquals(reply.getJSONArray("menus").length(), DocAppGlobal.getInstance().getMenulist().size());
        } finally {
            DocApp.threadPoolExecutor = pool;
        }
    }
}
