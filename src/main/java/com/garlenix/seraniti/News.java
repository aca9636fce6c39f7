/*
 * Shows a grid of sub-modules fetched from the server and opens the screen that matches the tapped
 * item. When the device is online, onCreate requests the list through callGetNewsContentsAPI.
 * onRequestFinished stores the reply in DocAppGlobal, and setMenuItems reads it back into the icon
 * and title lists behind the grid adapter. A tap stores the chosen function id in DocAppGlobal
 * before navigating. The toolbar badge shows the notification count to logged-in users, and a
 * banner ad is shown in onResume and dismissed in onPause.
 */
package com.garlenix.seraniti;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlenix.DocAppGlobal;
import com.garlenix.adapter.MenuGridViewAdapter;
import com.garlenix.common.CallDataApi;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.dto.SubmenuDto;
import com.garlenix.seraniti.news.TestimonialsActivity;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.seraniti.patientEducation.PatientEducationListActivity;
import com.garlenix.service.HttpPostService;
import com.garlenix.widgets.CustomTextView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class News extends BaseAppCompatActivity implements View.OnClickListener {
    static View views;
    Intent navigateTo;
    /**
     * setMenuItems fills this list, and the click listener indexes into it, so its entries must
     * line up with the first cells of the grid.
     */
    ArrayList<SubmenuDto.Sub_modules> PracticeNewsMenu;
    GridView gridView;
    /**
     * This list and the title list run in parallel: entry i of each describes grid cell i, plus
     * one blank padding cell when the count is odd.
     */
    private ArrayList<String> listIconPracticeNews;
    private ArrayList<String> listTitlePracticeNews;
    private MenuGridViewAdapter mAdapter;
    private CoordinatorLayout container;
    Context ctx ;
    ImageView topbar_btn_back;
    CustomTextView toolbar_notification_count;
    FrameLayout frame_notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        initView();
        ctx = this;
        // When offline, no request is made and no click listener is set, so the grid stays empty.
        if(Utility.isNetworkOnline(ctx)) {
            Utility.showProgressDialog(ctx, "");
            callGetNewsContentsAPI();
            setUpClickEvent();
        }
        else
        {
            Toast.makeText(ctx, R.string.NETWORK_ERROR_MSG, Toast.LENGTH_SHORT).show();
        }

    }

    private void  initView()
    {
        container = findViewById(R.id.container);
        frame_notification = findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);
        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);
        topbar_btn_back = findViewById(R.id.iv_activity_back);
        topbar_btn_back.setOnClickListener(this);
        ((TextView)findViewById(R.id.toolbar_title) ).setText(R.string.title_news);
        gridView = findViewById(R.id.grid_practice);
        PracticeNewsMenu = new ArrayList<SubmenuDto.Sub_modules>();
        listIconPracticeNews = new ArrayList<String>();
        listTitlePracticeNews = new ArrayList<String>();

    }

    private void setMenuItems(View view) {

        // Reads back the list that onRequestFinished has just stored.
        PracticeNewsMenu = DocAppGlobal.getInstance().getSubmenulist();
              int modulesize = PracticeNewsMenu.size();
        for(int i=0;i<PracticeNewsMenu.size();i++)
        {

            listIconPracticeNews.add(PracticeNewsMenu.get(i).getImage());

            // Spaces become line breaks so that multi-word names wrap inside a cell; 'Practice
            // News', for example, becomes 'Practice' above 'News'. Items with function id '1' keep
            // their name on one line.
            if(PracticeNewsMenu.get(i).getName().contains(" ") && !PracticeNewsMenu.get(i).getFunction_id().equals("1")) {
                listTitlePracticeNews.add(PracticeNewsMenu.get(i).getName().replace(" ","\n"));
            }
            else
            {
                listTitlePracticeNews.add(PracticeNewsMenu.get(i).getName());
            }
        }
        // pad the grid to an even number of cells
        if(PracticeNewsMenu.size()%2!=0)
        {
            // Three items give four cells: the fourth has an empty title and the icon value
            // 'white'. The click listener ignores that cell because its position equals the list
            // size.
            listTitlePracticeNews.add("");
            listIconPracticeNews.add("white");
        }
        mAdapter = new MenuGridViewAdapter(this, listIconPracticeNews,
                listTitlePracticeNews);
        gridView.setAdapter(mAdapter);
        // Closes the progress dialog once the grid has its data.
        Utility.dismissProgressDialog();
    }

    private void callGetNewsContentsAPI()

    {
        HttpPostService postService;
        String newsmodule_url = "http://clinic-api.example/index.php/api/get_submodule_list";
        HashMap<String, String> mainJson = new HashMap<String, String>();
        Utility.showProgressDialog(ctx, "");
        try {

            // Sends app_id and the function id that DocAppGlobal currently holds.
            mainJson.put("app_id",DocAppGlobal.getInstance().getAppId());
            mainJson.put("function_id",DocAppGlobal.getInstance().getFunctionId());

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("URL in class:", newsmodule_url);
        Log.e("AppId in class:", DocAppGlobal.getInstance().getAppId());
        Log.e("Function Id in class:",DocAppGlobal.getInstance().getFunctionId());
        postService = new HttpPostService("", this, newsmodule_url, ctx, mainJson);
        // The request runs on DocApp's shared thread pool, with this activity passed as the
        // listener.
        DocApp.threadPoolExecutor.execute(postService);

    }

    private void setUpClickEvent()
    {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {

                // Positions at or beyond the list size belong to the padding cell and do nothing.
                if(position<PracticeNewsMenu.size()) {
                    // The function id is stored before any navigation, even for ids that open no
                    // screen.
                    DocAppGlobal.getInstance().setFunctionId(PracticeNewsMenu.get(position).getFunction_id());
                    // Ids '15', '27' and '28' each open their own screen; any other id opens
                    // nothing.
                    if (PracticeNewsMenu.get(position).getFunction_id().equals("15")) {
                        navigateTo = new Intent(ctx, PracticeNewsActivity.class);
                        startActivity(navigateTo);
                    }
                    if (PracticeNewsMenu.get(position).getFunction_id().equals("27")) {
                        navigateTo = new Intent(ctx, TestimonialsActivity.class);
                        startActivity(navigateTo);
                    }
                    if (PracticeNewsMenu.get(position).getFunction_id().equals("28")) {
                        navigateTo = new Intent(ctx, PatientEducationListActivity.class);
                        // The education list receives the id and the item's name, as its title,
                        // through intent extras.
                        navigateTo.putExtra("function_id", "28");
                        navigateTo.putExtra("title", PracticeNewsMenu.get(position).getName());
                        startActivity(navigateTo);
                    }

                }

            }
        });

    }

    @Override
    public void onRequestFinished(String status) {
        Log.e("RESPONSE :", status);
        // A leading 'null' is stripped from the reply, so 'null{...}' is parsed as '{...}'.
        if(status.startsWith("null")) status = status.substring(4);
        ArrayList<SubmenuDto.Sub_modules> submenusObjectArray = new ArrayList<SubmenuDto.Sub_modules>();

        try {
            JSONObject obj = new JSONObject(status);
            boolean success = obj.getBoolean("success");
            String message = obj.getString("message");
            if (success) {
                Gson gson = new Gson();
                // Gson maps the whole reply object to SubmenuDto.
                SubmenuDto submenudtls = gson.fromJson(obj.toString(), SubmenuDto.class);
                submenudtls.getApp_status();
                ArrayList<SubmenuDto.Sub_modules> home = submenudtls.getSub_modules();
                ArrayList<SubmenuDto.Sub_modules> homeList= submenudtls.getSub_modules();
                SubmenuDto submenuobj = new SubmenuDto();
                // Each sub-module is copied field by field (category, function id, image and name)
                // into a new object before the list is stored.
                for(int i=0;i<homeList.size();i++)
                {
                    SubmenuDto.Sub_modules subModule = submenuobj.new Sub_modules();
                    subModule.setCategory(homeList.get(i).getCategory());
                    subModule.setFunction_id(homeList.get(i).getFunction_id());
                    subModule.setImage(homeList.get(i).getImage());
                    subModule.setName(homeList.get(i).getName());
                    submenusObjectArray.add(subModule);
                }

                DocAppGlobal.getInstance().setSubmenulist(submenusObjectArray);
                // setMenuItems then rebuilds the grid from the stored list.
                setMenuItems(views);
            } else {
                Utility.dismissProgressDialog();
                // Either of the two session messages, compared ignoring case, logs the user out;
                // any other failure message is shown in an alert.
                if(message.equalsIgnoreCase(getString(R.string.user_no_longer_available)) || message.equalsIgnoreCase(getString(R.string.user_logged_in_other_device)) ){
                    Utility.makeLogout(this, message);
                }else {
                    Utility.showAlert(this, message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parse and mapping errors are passed to onRequestFailed along with the response text.
            onRequestFailed(status);
        }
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
    public void onURL_Invalid(String error) {
        super.onURL_Invalid(error);
    }

    @Override
    public void onRequestBy_UnAuthorised(String error) {
        super.onRequestBy_UnAuthorised(error);
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.frame_notification: {
                // Logged-in users go to their notifications, and everyone else goes to
                // LoginActivity.
                if(MySingleton.getInstance().isUserLoggedIn(this)) {

                    // The title reaches NotificationListActivity through its static field, which
                    // is set before the activity starts.
                    NotificationListActivity.title = getString(R.string.notification_title);
                    Intent notificationIntent = new Intent(News.this, NotificationListActivity.class);
                    startActivity(notificationIntent);
                }
                else{

                    Intent notificationIntent = new Intent(News.this, LoginActivity.class);
                    startActivity(notificationIntent);
                }
                break;
            }

            case R.id.iv_activity_back: {
                finish();
                break;
            }

        }
    }
    @Override
    public void broadcastHandler(String message) {
        // Shows the broadcast message, refreshes the badge text and then fetches reminders.
        Utility.showAlert(this, message);
        CallDataApi callDataApi = new CallDataApi(this);
        toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(this));
        callDataApi.getAllRemindersApi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored notification count is parsed as a decimal int; a count of 0 hides the badge.
        int notifCount = Integer.parseInt(MySingleton.getInstance().getNotificationCount(this));
        // For logged-out users the badge is left unchanged.
        if(MySingleton.getInstance().isUserLoggedIn(this)) {
            if (notifCount == 0)
                toolbar_notification_count.setVisibility(View.INVISIBLE);
            else {
                toolbar_notification_count.setVisibility(View.VISIBLE);
                toolbar_notification_count.setText(notifCount + "");
            }
        }
        // The banner ad is attached to the container on every resume and is dismissed again in
        // onPause.
        super.setContainerLayout(container);
        super.showBannerAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        super.dismissBannerAd();
    }


}
