/*
 * Runs the main screen: a navigation drawer whose side menu comes from the global menu list plus
 * an added edit-profile row, and a content frame that swaps fragments. A tap on a menu row, or
 * startup with row 0, stores that row's function id and title in the global object, marks the row
 * selected and passes the id to showSelectedScreen. That method maps the id to a fragment or to a
 * share chooser. Login state from the singleton decides which drawer rows show and which flag the
 * adapter gets. It is checked again when the drawer opens and on each resume, which also asks for
 * the unread-notification count that onRequestFinished parses.
 */
package com.garlenix.seraniti.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garlenix.DocAppGlobal;
import com.garlenix.about.AboutMeFragment;
import com.garlenix.adapter.SidemenuAdapter;
import com.garlenix.common.CallDataApi;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.dto.MenusDto;
import com.garlenix.dto.MenusDto.Menus;
import com.garlenix.listener.OnSideMenuClickListener;
import com.garlenix.seraniti.BaseFragmentActivity;
import com.garlenix.seraniti.DocApp;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.RegisterActivity;
import com.garlenix.seraniti.contact.ContactMeFragment;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.seraniti.splashAndBanner.Result;
import com.garlenix.seraniti.splashAndBanner.SplashAdDialog;
import com.garlenix.seraniti.updateProfile.UpdateProfile;
import com.garlenix.service.HttpPostService;
import com.garlenix.widgets.CustomTextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as its own side-menu, drawer-item and view click listener, and overrides the base
 * activity's request, error, broadcast and splash-ad hooks.
 */
public class HomeActivity extends BaseFragmentActivity implements OnSideMenuClickListener, NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    CircleImageView profile;
    CustomTextView doctorName, toolbar_notification_count;
    private RecyclerView recyclerView;
    /**
     * Rows behind the side menu adapter; menuItemClick uses the adapter position as a direct index
     * into this list.
     */
    private ArrayList<Menus> menuList = new ArrayList<Menus>();


    private LinearLayout layout_login;
    private LinearLayout layout_logout;
    LinearLayout layout_register;


    Intent go;
    DrawerLayout drawer;

    /**
     * Tag of the last fragment picked in showSelectedScreen; it is a field, so it keeps its old
     * value when an id maps to no fragment.
     */
    String tag = "";

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Two-press exit state: the first back press on the home fragment sets the flag, and a
     * runnable posted on this handler clears it three seconds later.
     */
    private Handler mBackPressHandler;
    private boolean mBackPressStatus;

    private CoordinatorLayout container;
    private SidemenuAdapter mAdapter;
    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 for both animations turns off the window transition into this activity.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_home);

        // initView needs the layout set above, since it finds every view; it runs before the
        // analytics instance is assigned but reaches only showSelectedScreen, which does not
        // report to analytics.
        initView();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mBackPressHandler = new Handler();
        mBackPressStatus = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The badge stays hidden until a count reply arrives, and logged-out users send no
        // request, so for them it stays hidden.
        toolbar_notification_count.setVisibility(View.INVISIBLE);

        if (MySingleton.getInstance().isUserLoggedIn(HomeActivity.this))
            callNotificationCountApi();

        // The container goes to the base activity before the banner is shown, and onPause
        // dismisses the banner, so it is shown again on each resume.
        super.setContainerLayout(container);
        super.showBannerAd();

    }

    @Override
    protected void onPause() {
        super.onPause();
        super.dismissBannerAd();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        FrameLayout frame_notification=findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);

        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);
        container = findViewById(R.id.container);

        drawer = findViewById(R.id.drawer_layout);
        // On each full opening the login and logout rows are reset from the current login state,
        // so a change made while this activity was in the background shows when the drawer next
        // opens.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                if (MySingleton.getInstance().isUserLoggedIn(HomeActivity.this)) {
                    layout_logout.setVisibility(View.VISIBLE);
                    layout_login.setVisibility(View.GONE);

                } else {
                    layout_logout.setVisibility(View.GONE);
                    layout_login.setVisibility(View.VISIBLE);

                }
            }

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

            }
        };

        drawer.setDrawerListener(toggle);
        // Matches the toolbar's drawer icon to the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        profile = findViewById(R.id.iv_doc);
        doctorName = findViewById(R.id.tv_doctor_name);
        recyclerView = findViewById(R.id.sidemenulist);

        // Picture and name come from the first profile entry, so the global profile list must hold
        // at least one entry or get(0) throws.
        Picasso.with(HomeActivity.this).load(DocAppGlobal.getInstance().getProfileDetails().get(0).getPic())
                .into(profile);

        doctorName.setText(DocAppGlobal.getInstance().getProfileDetails().get(0).getName());

        layout_login = findViewById(R.id.layout_login);
        layout_login.setOnClickListener(this);

        layout_logout = findViewById(R.id.layout_logout);
        layout_logout.setOnClickListener(this);

        layout_register = findViewById(R.id.layout_register);
        layout_register.setOnClickListener(this);

        menuList = null;
        // The menu works on a new ArrayList, so adding the edit-profile row below does not add it
        // to the global list.
        menuList = new ArrayList<Menus>(DocAppGlobal.getInstance().getMenulist());

        MenusDto menudto = new MenusDto();
        // Menus is an inner class, so it is created through a MenusDto instance; its id "1001" is
        // the one showSelectedScreen maps to the update-profile fragment.
        Menus menu = menudto.new Menus();
        menu.setCategory("");
        menu.setFunction_id("1001");
        menu.setImage("update_profile");
        menu.setName(getResources().getString(R.string.edit_profile));
        menuList.add(menu);


        mAdapter = new SidemenuAdapter(menuList);
        // Marks row 0 selected; setItemSelection notifies the adapter, which is why the adapter
        // has to be created first.
        setItemSelection(0);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        mAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(mAdapter);

        // When logged in, the register row becomes INVISIBLE instead of GONE, so it keeps its
        // space; the adapter gets the flag true here and false in the other branch.
        if (MySingleton.getInstance().isUserLoggedIn(HomeActivity.this)) {
            layout_logout.setVisibility(View.VISIBLE);
            layout_login.setVisibility(View.GONE);
            layout_register.setVisibility(View.INVISIBLE);
            setMenuWithUpdateProfile();
        } else {
            layout_logout.setVisibility(View.GONE);
            layout_login.setVisibility(View.VISIBLE);
            layout_register.setVisibility(View.VISIBLE);
            setMenuWithoutUpdateProfile();
        }


        // Startup opens row 0 the way a tap would, but without the analytics report; menuList
        // always has at least the added edit-profile row, so get(0) has an entry.
        DocAppGlobal.getInstance().setFunctionId(menuList.get(0).getFunction_id());
        DocAppGlobal.getInstance().setScreenTitle(menuList.get(0).getName());
        showSelectedScreen(menuList.get(0).getFunction_id());


    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Only a visible fragment tagged "menu_home" uses the two-press exit; any other screen
            // falls through to the default back handling, which pops the back stack.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("menu_home");
            if (fragment != null && fragment.isVisible()) {
                if (!mBackPressStatus) {
                    mBackPressStatus = true;
                    Toast.makeText(HomeActivity.this, R.string.exit_alert_message,
                            Toast.LENGTH_SHORT).show();
                    // After 3000 ms the flag clears: presses at 0 s and 2 s finish the activity,
                    // while presses at 0 s and 4 s show the toast twice.
                    mBackPressHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mBackPressStatus) {
                                mBackPressStatus = false;
                            }
                        }
                    }, 3000);
                } else {
                    finish();
                }

            } else {
                super.onBackPressed();
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();



        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Drawer item selections are consumed with no action; side menu taps arrive through
        // menuItemClick instead.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Sets the flag that showSplashAd checks, so the next showSplashAd call may show an ad
        // again; showSplashAd clears it after every call.
        DocApp.setsSplashAdShown(true);
        super.onDestroy();
    }

    @Override
    public void menuItemClick(int position) {
        System.out.println("Handler" + position);


        // The position indexes menuList directly, so it must be a valid row of the list the
        // adapter was built from.
        DocAppGlobal.getInstance().setFunctionId(menuList.get(position).getFunction_id());
        DocAppGlobal.getInstance().setScreenTitle(menuList.get(position).getName());
        Utility.reportToFirebaseAnalytics(mFirebaseAnalytics, menuList.get(position).getFunction_id(),
                menuList.get(position).getName());

        setItemSelection(position);
        showSelectedScreen(menuList.get(position).getFunction_id());
    }

    @Override
    public void onRequestFinished(String status) {

        Log.e("RESPONSE :",status);

        // A reply that starts with the four characters "null" loses them before parsing, e.g.
        // "null{...}" becomes "{...}".
        if(status.startsWith("null")){
            status=status.substring(4);
        }

        try {
            JSONObject obj = new JSONObject(status);

            // getBoolean and getString throw when a key is missing, which lands in the catch and
            // leaves the badge as it was.
            boolean success = obj.getBoolean("success");



            if(success){
                String notificationCount = obj.getString("count");
                // The count is kept in the singleton as text; broadcastHandler later puts this
                // stored value on the badge.
                MySingleton.getInstance().setNotificationCount(HomeActivity.this,notificationCount);

                // A text comparison: "0" hides the badge, while any other value, e.g. "3", is
                // shown as it is.
                if(notificationCount.equalsIgnoreCase("0"))
                toolbar_notification_count.setVisibility(View.INVISIBLE);
                else{
                    toolbar_notification_count.setVisibility(View.VISIBLE);
                    toolbar_notification_count.setText(notificationCount);
                }

            }
            else {
                Utility.dismissProgressDialog();
                toolbar_notification_count.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }


        // Dismisses the progress dialog that callNotificationCountApi opened, on every path,
        // including a parse failure.
        Utility.dismissProgressDialog();
    }

    @Override
    public void onNetworkError(String error) {
        super.onNetworkError(error);
    }



    @Override
    public void onRequestFailed(String error) {

        super.onRequestFailed(error);
    }

    @Override
    public void onRequestBy_UnAuthorised(String error) {

        super.onRequestBy_UnAuthorised(error);
    }

    @Override
    public void onURL_Invalid(String error) {

        super.onURL_Invalid(error);
    }



    public void showSelectedScreen(String functionId) {

        // When offline only a toast is shown; no fragment changes and the drawer stays open.
        if (Utility.isNetworkOnline(this)) {

            int screen = -1;

            Fragment fragment = null;

            // Maps the id to a screen number first; an id not listed leaves screen at -1, so no
            // fragment is set but the drawer still closes.
            switch (functionId) {
                case "9":
                    screen = 0;
                    break;
                case "21":
                    screen = 1;
                    break;
                case "17":
                    screen = 2;
                    break;
                case "1001":
                    screen = 3;
                    break;
                case "22":
                    screen = 4;
                    break;
            }

            switch (screen) {
                case 0:
                    fragment = new HomeFragment();
                    tag = "menu_home";
                    break;
                case 1:
                    fragment = new AboutMeFragment();
                    tag = "menu_about_us";
                    break;
                case 2:
                    fragment = new ContactMeFragment();
                    tag = "menu_contact_us";
                    break;
                case 3:
                    fragment = new UpdateProfile();
                    tag = "menu_my_profile";
                    break;
                case 4:
                    // For "22" fragment stays null and the screen shown stays as it is.
                    referSome();
                    break;

            }

            if (fragment != null)
                setFragment(fragment, tag);
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        } else
            Toast.makeText(HomeActivity.this, R.string.NETWORK_ERROR_MSG,
                    Toast.LENGTH_SHORT).show();


    }

    // Setting the fragment to replace content_frame
    public void setFragment(Fragment fragment, String TAG) {

        FragmentManager fragmentManager = getSupportFragmentManager();


        // Looks up any fragment already holding this tag.
        Fragment frag = fragmentManager.findFragmentByTag(TAG);

        // Skips the transaction when the tagged fragment is already visible, so tapping the
        // current screen's row again does not stack a duplicate.
        if (frag == null || !frag.isVisible()) {
            // Each replace goes on the back stack under an empty name, so back from a non-home
            // screen returns to the previous one.
            fragmentManager.beginTransaction().addToBackStack("").replace(R.id.content_frame, fragment, TAG).commit();
        }


    }


    /**
     * Posts the app id, the user's subscriber id as patient_id and the auth token;
     * onRequestFinished parses the count from the reply.
     */
    void callNotificationCountApi() {
        String url = "https://backend.example/index.php/api/unread_notifications_count";

        HashMap<String, String> mainJson = new HashMap<String, String>();

        // The dialog opened here is closed in onRequestFinished.
        Utility.showProgressDialog(this, "");
        // If the user lookup throws, the exception is only printed and the request still goes out
        // with whatever fields were put before it.
        try {
            mainJson.put("app_id", DocAppGlobal.getInstance().getAppId());
            mainJson.put("patient_id", MySingleton.getInstance().getUser(HomeActivity.this).getSubscriber_id());
            mainJson.put("auth_token", MySingleton.getInstance().getUser(HomeActivity.this).getAuth_token());

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("URL in class:", url);

        HttpPostService postService = new HttpPostService("", HomeActivity.this, url, HomeActivity.this, mainJson);

        // Runs on the shared executor, so the request does not block the main thread.
        DocApp.threadPoolExecutor.execute(postService);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_login:
                Intent loginIntent = new Intent(HomeActivity.this, LoginActivity.class);
                startActivity(loginIntent);
                drawer.closeDrawer(GravityCompat.START);

                break;

            case R.id.layout_logout:

                // Only asks for confirmation here; the logout itself happens in showAlert's OK
                // handler.
                showAlert("Do you want to logout?");

                break;
            case R.id.layout_register:
                Intent registerIntent = new Intent(HomeActivity.this, RegisterActivity.class);
                startActivity(registerIntent);
                drawer.closeDrawer(GravityCompat.START);
                break;

            case R.id.frame_notification:
                Utility.reportToFirebaseAnalytics(mFirebaseAnalytics,
                        "Clicked",
                        getString(R.string.notification_title));



                // Logged-out users are sent to the login screen instead of the list.
                if (MySingleton.getInstance().isUserLoggedIn(HomeActivity.this)) {
                    // The list title goes into a static field of the list activity before it
                    // starts, not into an intent extra.
                    NotificationListActivity.title=getString(R.string.notification_title);
                    Intent notificationIntent = new Intent(this, NotificationListActivity.class);
                    startActivity(notificationIntent);
                } else {
                    Intent notificationIntent = new Intent(HomeActivity.this, LoginActivity.class);
                    startActivity(notificationIntent);

                }


                break;
        }
    }

    /**
     * On OK the rows switch to the logged-out layout, stored preferences are cleared and the
     * adapter gets the false flag; the screen on show does not change. Cancel only closes the
     * dialog.
     */
    public void showAlert(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Doctor App");
        builder.setMessage(message);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {
                        dialog.dismiss();

                        layout_logout.setVisibility(View.GONE);
                        layout_login.setVisibility(View.VISIBLE);
                        layout_register.setVisibility(View.VISIBLE);
                        MySingleton.getInstance().clearPreference(HomeActivity.this);
                        setMenuWithoutUpdateProfile();
                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }



    private void setMenuWithUpdateProfile() {
        // Passes this activity to the adapter as the click listener along with the login flag,
        // then redraws the rows.
        mAdapter.setmMenuItemClick(HomeActivity.this, true);
        mAdapter.notifyDataSetChanged();
    }

    private void setMenuWithoutUpdateProfile() {
        mAdapter.setmMenuItemClick(HomeActivity.this, false);
        mAdapter.notifyDataSetChanged();
    }

    /*
    Shares the app's store link with friends through the installed share targets.
     */
    void referSome() {
        List<Intent> targets = new ArrayList<Intent>();
        Intent template = new Intent(Intent.ACTION_SEND);
        template.setType("text/plain");
        // Lists every activity that accepts a plain-text ACTION_SEND.
        List<ResolveInfo> candidates = getPackageManager().queryIntentActivities(template, 0);
        int in = -1;
        for (ResolveInfo candidate : candidates) {

            // The counter only numbers candidates for the log line.
            in++;
            String packageName = candidate.activityInfo.packageName;
            Log.e("Facebook**************",packageName + "position " + in);
            // Builds one intent per candidate except the one excluded package, each carrying the
            // same subject and store link.
            if (!packageName.equals("com.facebook.katana")) {
                Intent target = new Intent(android.content.Intent.ACTION_SEND);
                target.setType("text/plain");
                target.putExtra(Intent.EXTRA_SUBJECT, "Doctor App");
                target.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.garlenix.seraniti&hl=en");
                // Pins the intent to a single app, so each chooser entry opens that app directly.
                target.setPackage(packageName);
                targets.add(target);
            }
        }
        // The removed target becomes the chooser's main intent. The rest are offered as extra
        // initial intents. Without any target the chooser gets the plain template and says that
        // no app can share it.
        Intent chooser = Intent.createChooser(targets.isEmpty() ? template : targets.remove(0), "Refer Via");
        // With targets A, B and C, A became the main intent above and B and C are passed here as
        // an array of two.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[]{}));
        startActivity(chooser);

    }

    @Override
    public void broadcastHandler(String message) {
        // Shows the message, sets the badge text from the stored count without changing its
        // visibility, so a hidden badge stays hidden, and then asks for all reminders.
        Utility.showAlert(HomeActivity.this, message);
        CallDataApi callDataApi =
                new CallDataApi(this);
        toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(HomeActivity.this));
        callDataApi.getAllRemindersApi();
    }

    private void setItemSelection(int position) {

        // Clears every other row, so exactly one row stays selected; a position outside the list,
        // e.g. -1, clears them all.
        for (int i = 0; i < menuList.size(); i++) {

            if (i == position)
                menuList.get(i).setSelected(true);
            else
                menuList.get(i).setSelected(false);

        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showSplashAd() {
        List<Result> adDetail = null;
        // adDetail stays null unless the global splash list is non-empty.
        if (DocAppGlobal.getInstance().getListSplashAdData() != null && DocAppGlobal.getInstance().getListSplashAdData().size() > 0) {
            adDetail = DocAppGlobal.getInstance().getListSplashAdData();

        }
        // An ad shows only while the flag is true and the first entry has a non-empty name; the
        // flag is cleared at the end either way, so at most one ad shows until onDestroy sets the
        // flag again.
        if (DocApp.issSplashAdShown() && adDetail != null && adDetail.get(0) != null && adDetail.size() > 0

                && adDetail.get(0).getName() != null
                && !adDetail.get(0).getName().equalsIgnoreCase("")) {

            // The result is used as an index, so it must be below the list size passed in.
            int randomNo = Utility.randomNumberGeneration(adDetail.size());

            Result detail = adDetail.get(randomNo);

            String title = detail.getName();
            String imagePath = detail.getSplash();
            String url = detail.getLink();
            // The time is parsed as whole seconds and turned into milliseconds, e.g. "5" becomes
            // 5000; a value that is not a number throws NumberFormatException.
            SplashAdDialog dialog = SplashAdDialog.getInstance(title, imagePath, url, Integer.parseInt(detail.getTimeInSeconds()) * 1000);
            dialog.show(getSupportFragmentManager(), "SplashAdDialog");

        }

        DocApp.setsSplashAdShown(false);
    }
}
