/*
 * Shows one web page in a WebView under a toolbar, taking the toolbar title and the address from
 * the starting intent's "Title" and "URL" extras. A progress dialog covers the screen from
 * onCreate until the WebViewClient reports that the page has finished. The toolbar also has a
 * notification badge. onResume refreshes the badge count from MySingleton. A tap on the badge
 * opens the notification list, or the login screen when no user is logged in. broadcastHandler
 * shows an incoming message and refreshes the count.
 */
package com.garlenix.seraniti.socialMedia;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlenix.common.CallDataApi;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.seraniti.BaseAppCompatActivity;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.widgets.CustomTextView;

public class WebViewActivity extends BaseAppCompatActivity implements View.OnClickListener{

    FrameLayout frame_notification;
    CustomTextView toolbar_notification_count;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        frame_notification=findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);
        toolbar_notification_count=findViewById(R.id.toolbar_notification_count);
        // Both extras must be present: a missing extras bundle or a missing "Title" throws here.
        String title = getIntent().getExtras().getString("Title").toString();
        TextView mTitle=findViewById(R.id.toolbar_title);
        mTitle.setText(title);

        ImageView topbar_btn_back=findViewById(R.id.iv_activity_back);
        topbar_btn_back.setOnClickListener(this);
        Utility.showProgressDialog(this,"");
        String url = getIntent().getExtras().getString("URL");
        WebView webview=findViewById(R.id.webview);

        // A wide viewport with overview mode lays the page out at full width and zooms out to fit
        // the screen, and built-in zoom lets the user pinch back in.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setBuiltInZoomControls(true);

        webview.setWebViewClient(new WebViewClient(){

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Closes the progress dialog that onCreate opened before the load started.
                Utility.dismissProgressDialog();
            }
        });
        webview.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // The notification screen's title is passed through a static field on
            // NotificationListActivity rather than the intent, so it is set before that screen
            // starts.
            case R.id.frame_notification:
                if(MySingleton.getInstance().isUserLoggedIn(this)){
                    NotificationListActivity.title = getString(R.string.notification_title);
                    Intent notificationIntent = new Intent(this, NotificationListActivity.class);
                    startActivity(notificationIntent);
                }
                else{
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
    public void onRequestFinished(String s) {

    }

    /**
     * Shows the broadcast message, copies the stored notification count into the badge, then calls
     * getAllRemindersApi on a new CallDataApi.
     */
    @Override
    public void broadcastHandler(String message) {
        Utility.showAlert(this,message);
        CallDataApi callDataApi = new CallDataApi(this);
        toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(this));
        callDataApi.getAllRemindersApi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored count must parse as an integer. With a user logged in, "3" shows the badge
        // with 3 and "0" hides it. When logged out, the badge keeps its current visibility, and
        // with no stored count it is hidden.
        if(MySingleton.getInstance().getNotificationCount(this)!=null){
            int notifCount = Integer.parseInt(MySingleton.getInstance().getNotificationCount(this));
            if(MySingleton.getInstance().isUserLoggedIn(this)){
                if(notifCount == 0){
                    toolbar_notification_count.setVisibility(View.INVISIBLE);
                } else{
                    toolbar_notification_count.setVisibility(View.VISIBLE);
                    toolbar_notification_count.setText(notifCount+"");
                }
            }
        }
        else{
            toolbar_notification_count.setVisibility(View.INVISIBLE);
        }
    }
}
