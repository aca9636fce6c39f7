/*
 * Shows a doctor profile screen: it posts the current app id and function id to the module-data
 * endpoint, then fills the photo, background, name, specialization and bio from the JSON reply.
 * initView wires the toolbar and views and starts the request at once. onRequestFinished, handed
 * the reply, dismisses the progress dialog and parses the reply with org.json and Gson. The
 * toolbar title and function id come from DocAppGlobal, so the menu screen must set them before
 * starting this activity. The toolbar also carries a notification badge, refreshed in onResume and
 * on broadcasts, and a banner ad shown while the activity is resumed.
 */
package com.garlenix.about;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlenix.DocAppGlobal;
import com.garlenix.common.CallDataApi;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.dto.DoctorProfileDto;
import com.garlenix.seraniti.BaseAppCompatActivity;
import com.garlenix.seraniti.DocApp;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.service.HttpPostService;
import com.garlenix.widgets.CustomTextView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AboutMeActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private ImageView topbar_btn_back;
    /**
     * Selects the branch in onRequestFinished; nothing in this class reassigns it, so every reply
     * is handled as ABOUTME.
     */
    private static int CURRENT_API_CALL = 1;
    private static final int ABOUTME = 1;
    private ImageView img_doc_profile, img_background;
    private CoordinatorLayout container;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoaderConfiguration config;
    private DisplayImageOptions imageOptions;
    CustomTextView name, designation, desc;
    FrameLayout frame_notification;
    CustomTextView toolbar_notification_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        // initView already starts the profile request; the network check comes after it, and when
        // offline a toast is shown and the activity finishes.
        initView();
        if (Utility.isNetworkOnline(this)) {
            initImageLoader();
        } else {
            Toast.makeText(this, R.string.NETWORK_ERROR_MSG, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * ImageLoader is a process-wide singleton, so the configuration built here is applied only if
     * no earlier screen initialised it; the display options are kept per activity and used for
     * both images.
     */
    private void initImageLoader() {
        config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();

        imageOptions = new DisplayImageOptions.Builder()
                .delayBeforeLoading(0)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showStubImage(R.drawable.favatar)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        if (!imageLoader.isInited()) {
            imageLoader.init(config);
        }
    }

    private void initView() {
        container = findViewById(R.id.container);

        frame_notification = findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);
        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);

        // The title is the sub-screen title that the menu fragment stored just before launching
        // this screen.
        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(DocAppGlobal.getInstance().getSubScreenTitle());
        img_doc_profile = findViewById(R.id.iv_doc_profile);
        img_background = findViewById(R.id.iv_background);

        name = findViewById(R.id.ctv_doc_name);
        designation = findViewById(R.id.ctv_doc_designation);
        desc = findViewById(R.id.ctv_doc_desc);

        topbar_btn_back = findViewById(R.id.iv_activity_back);
        topbar_btn_back.setOnClickListener(this);
        getDoctorProfile();
    }

    /**
     * Runs the POST on the shared DocApp thread pool, so this returns at once; the progress dialog
     * shown here stays up until onRequestFinished dismisses it.
     */
    private void getDoctorProfile() {
        String url = "https://docapp.example/index.php/api/get_module_data";
        HashMap<String, String> mainJson = new HashMap<>();
        Utility.showProgressDialog(this, "");
        try {
            mainJson.put("app_id", DocAppGlobal.getInstance().getAppId());
            mainJson.put("function_id", DocAppGlobal.getInstance().getFunctionId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("URL in class:", url);
        // This activity is passed to the service, which reports the reply back through the
        // overridden onRequestFinished.
        HttpPostService postService = new HttpPostService("", this, url, getApplicationContext(), mainJson);
        DocApp.threadPoolExecutor.execute(postService);
    }

    @Override
    public void onClick(View view) {
        Intent notificationIntent;
        switch (view.getId()) {
            case R.id.frame_notification:
                // Logged-out users get a please_login toast and LoginActivity instead of the
                // notification list.
                if (MySingleton.getInstance().isUserLoggedIn(this)) {
                    // The static title is set before starting the list screen so that screen reads
                    // it when it opens.
                    NotificationListActivity.title = getString(R.string.notification_title);
                    notificationIntent = new Intent(this, NotificationListActivity.class);
                    startActivity(notificationIntent);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.please_login), Toast.LENGTH_LONG).show();
                    notificationIntent = new Intent(this, LoginActivity.class);
                    startActivity(notificationIntent);
                }
                break;
            case R.id.iv_activity_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFinished(String status) {
        Log.e("Login response :", status);
        switch (CURRENT_API_CALL) {
            case ABOUTME:
                // When the body starts with null, that leading null is removed before parsing.
                if (status.startsWith("null")) {
                    // For example, a body of null{"success":true} becomes {"success":true}, which
                    // JSONObject can parse.
                    status = status.substring(4);
                }
                try {
                    // Dismissed before parsing, so a malformed body, or a missing success or
                    // message key, still clears the dialog; such errors are only printed.
                    Utility.dismissProgressDialog();
                    JSONObject obj = new JSONObject(status);
                    boolean success = obj.getBoolean("success");
                    String message = obj.getString("message");
                    if (success) {
                        Gson gson = new Gson();
                        DoctorProfileDto profiledto = gson.fromJson(status, DoctorProfileDto.class);
                        ArrayList<DoctorProfileDto.Doctors> doctorDetails = profiledto.getDoctors();
                        // Each doctor overwrites the same views, so with two doctors the second
                        // one's picture, name, specialization and bio stay on screen; an empty
                        // list leaves the layout's own values.
                        for (int i = 0; i < doctorDetails.size(); i++) {
                            String profileImage = doctorDetails.get(i).getPic();
                            imageLoader.displayImage(profileImage, img_doc_profile, imageOptions);
                            imageLoader.displayImage(profileImage, img_background, imageOptions);
                            name.setText(doctorDetails.get(i).getName());
                            designation.setText(doctorDetails.get(i).getSpecialization());
                            desc.setText(doctorDetails.get(i).getBio());

                        }
                    } else {
                        Utility.dismissProgressDialog();
                        // Either of these two server messages, matched case-insensitively, ends
                        // the session through Utility.makeLogout instead of a toast.
                        if (message.equalsIgnoreCase(getString(R.string.user_no_longer_available)) || message.equalsIgnoreCase(getString(R.string.user_logged_in_other_device))) {
                            Utility.makeLogout(this, message);
                        } else {
                            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void broadcastHandler(String message) {
        Utility.showAlert(this, message);
        CallDataApi callDataApi = new CallDataApi(this);
        toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(this));
        callDataApi.getAllRemindersApi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is stored as a string and must parse as an integer; zero hides the badge with
        // INVISIBLE, keeping its layout space, and a logged-out user leaves the badge as it was.
        if (MySingleton.getInstance().getNotificationCount(this) != null) {
            int notifCount = Integer.parseInt(MySingleton.getInstance().getNotificationCount(this));
            if (MySingleton.getInstance().isUserLoggedIn(this)) {
                if (notifCount == 0) {
                    toolbar_notification_count.setVisibility(View.INVISIBLE);
                } else {
                    toolbar_notification_count.setVisibility(View.VISIBLE);
                    toolbar_notification_count.setText("" + notifCount);
                }
            }
        } else {
            toolbar_notification_count.setVisibility(View.INVISIBLE);
        }

        // The base class needs the container before it can place the banner; onPause dismisses the
        // banner again.
        super.setContainerLayout(container);
        super.showBannerAd();

    }

    @Override
    protected void onPause() {
        super.onPause();
        super.dismissBannerAd();
    }
}
