/*
 * Shows the app's frequently asked questions as a numbered, single-column list. onCreate inflates
 * the layout, initView sets up the toolbar title, the back button, the notification bell and the
 * list, and then callFaqListApi posts app_id to faq_list on the DocApp thread pool with this
 * activity as the listener. onRequestFinished parses the reply into FAQListDto, keeps it in a
 * field and has setFaqList bind a FAQListAdapter to it. The notification badge is refreshed in
 * onResume from the count in MySingleton and again when broadcastHandler receives a message.
 */
package com.garlenix.seraniti.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlenix.DocAppGlobal;
import com.garlenix.common.CallDataApi;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.seraniti.BaseAppCompatActivity;
import com.garlenix.seraniti.DocApp;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.service.HttpPostService;
import com.garlenix.widgets.CustomTextView;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class FAQActivity extends BaseAppCompatActivity implements View.OnClickListener{

    private RecyclerView recyclerViewFAQ;
    private FAQListDto faqListDto;
    private ImageView topbar_btn_back;
    FrameLayout frame_notification;
    CustomTextView toolbar_notification_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        initView();
        callFaqListApi();

    }

    private void initView() {
        frame_notification =findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);
        toolbar_notification_count =findViewById(R.id.toolbar_notification_count);

        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.title_faq);
        topbar_btn_back = findViewById(R.id.iv_activity_back);
        topbar_btn_back.setOnClickListener(this);
        recyclerViewFAQ =findViewById(R.id.rv_faq);
        // A grid with one column lays the answers out as a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(this, 1 );
        recyclerViewFAQ.setLayoutManager(manager);
    }

    private void callFaqListApi(){
        // The dialog is closed on both branches of onRequestFinished once the reply is parsed.
        Utility.showProgressDialog(this, "");
        String url = "https://api.example/index.php/api/faq_list";
        HashMap<String, String> hashMapAppRegisterDetails = new HashMap<String, String>();
        try {
            hashMapAppRegisterDetails.put("app_id", DocAppGlobal.getInstance().getAppId());

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("URL in class:", url);
        Log.e("URL in class:", DocAppGlobal.getInstance().getAppId());
        // The function id is only logged; the request body carries just app_id.
        Log.e("URL in class:", DocAppGlobal.getInstance().getFunctionId());
        // The application context is passed instead of the activity, while this activity receives
        // the callbacks.
        HttpPostService postService = new HttpPostService("", this, url, getApplicationContext(), hashMapAppRegisterDetails);
        DocApp.threadPoolExecutor.execute(postService);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.frame_notification:
                // The bell opens the notification list for a logged-in user and the login screen
                // for anyone else.
                if (MySingleton.getInstance().isUserLoggedIn(this)) {
                    // The static title is set before startActivity so it is in place when the
                    // notification screen opens.
                    NotificationListActivity.title = getString(R.string.notification_title);
                    Intent notificationIntent = new Intent(this, NotificationListActivity.class);
                    startActivity(notificationIntent);
                } else {
                    Intent notificationIntent = new Intent(this, LoginActivity.class);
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

        Log.e("RESPONSE :", status);

        try {
            // A leading "null" is not removed here, so a reply starting with it fails to parse and
            // goes to onRequestFailed.
            JSONObject obj = new JSONObject(status);
            boolean success=   obj.getBoolean("success");
            final String message= obj.getString("message");
            //if service call is success or not
            if(success) {
                Gson gson = new Gson();
                // The parsed object is kept in the field because setFaqList reads it from there,
                // so it must be assigned before that call.
                faqListDto  = gson.fromJson(obj.toString(), FAQListDto.class);
                Utility.dismissProgressDialog();
                setFaqList();
            }else{

                Utility.dismissProgressDialog();
                if(message.equalsIgnoreCase(getString(R.string.user_no_longer_available))||message.equalsIgnoreCase(getString(R.string.user_logged_in_other_device))){

                    Utility.makeLogout(this,message);

                }else{
                    Utility.showAlert(this, message);
                }

            }
        } catch (Exception e1) {
            e1.printStackTrace();
            onRequestFailed(status);
        }
    }

    private void setFaqList() {
        // Passing this works because the activity serves as the adapter's NetWorkServiceListener.
        FAQListAdapter adapter = new FAQListAdapter(this,faqListDto.getResult(),this);
        recyclerViewFAQ.setAdapter(adapter);
    }

    @Override
    public void broadcastHandler(String message) {
        // After showing the alert, the badge text is set from the stored count and the reminders
        // are fetched again.
        Utility.showAlert(this, message);
        CallDataApi callDataApi = new CallDataApi(this);
        toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(this));
        callDataApi.getAllRemindersApi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null count hides the badge. Otherwise the count string must be numeric for parseInt;
        // for example "3" shows the badge with 3 and "0" hides it. When the user is logged out the
        // badge visibility is left unchanged.
        if (MySingleton.getInstance().getNotificationCount(this) != null) {

            int notifCount =  Integer.parseInt(MySingleton.getInstance().getNotificationCount(this));
            if (MySingleton.getInstance().isUserLoggedIn(this)) {
                if (notifCount == 0) {
                    toolbar_notification_count.setVisibility(View.INVISIBLE);
                } else {
                    toolbar_notification_count.setVisibility(View.VISIBLE);
                    toolbar_notification_count.setText("" + notifCount);
                }

            }
        }else{
            toolbar_notification_count.setVisibility(View.INVISIBLE);
        }
    }
}
