/*
 * Lists YouTube video items in a one-column grid, reading them from the static videosList array
 * that the caller fills before starting the screen. Only the first YouTube entry's data is used.
 * The first item's URL alone decides between showing the list through VideosListAdapter and
 * showing a no-data label. The toolbar has a back button and a notification badge. Tapping the
 * badge opens notifications, or the login screen when logged out, and onResume refreshes its
 * count.
 */
package com.garlenix.seraniti.socialMedia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlenix.common.CallDataApi;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.dto.SocialMedia.SocialMediaDto;
import com.garlenix.seraniti.BaseAppCompatActivity;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.widgets.CustomTextView;

public class YoutubeVideosListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private RecyclerView videos_list;
    ImageView topbar_btn_back;
    /**
     * The caller must set this before starting the activity. When it is null, as after the system
     * restarted the process, the screen finishes; onCreate reads element 0 with no check, so an
     * empty array throws.
     */
    public static SocialMediaDto.Result.YouTube[] videosList;
    FrameLayout frame_notification;
    TextView label_no_data;
    CustomTextView toolbar_notification_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_videos_list);
        frame_notification=findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);
        toolbar_notification_count=findViewById(R.id.toolbar_notification_count);
        TextView mTitle= findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.title_youtube_videos);
        label_no_data=findViewById(R.id.label_no_data);

        topbar_btn_back=findViewById(R.id.iv_activity_back);
        topbar_btn_back.setOnClickListener(this);

        videos_list=findViewById(R.id.videos_list);
        // A span count of 1 makes the grid a single vertical column.
        GridLayoutManager manager = new GridLayoutManager(this,1);
        videos_list.setLayoutManager(manager);

        if (videosList == null) {
            finish();
            return;
        }
        // Only the first YouTube entry is read and later entries are ignored. Its data array must
        // hold at least one item for the check below.
        SocialMediaDto.Result.YouTube.Data videoItems[] = videosList[0].getData();

        // Example: if the first item's URL is null or "", the list is hidden and the no-data label
        // is shown, even when later items have URLs.
        if(videoItems[0].getVideo_URL() != null && videoItems[0].getVideo_URL() != "" &&
                !videoItems[0].getVideo_URL().equalsIgnoreCase("")){
            // The adapter receives the whole data array, including the items after the first.
            VideosListAdapter mVideosListAdapter = new VideosListAdapter(this, videoItems);
            videos_list.setAdapter(mVideosListAdapter);
            label_no_data.setVisibility(View.GONE);
        }
        else{
            videos_list.setVisibility(View.GONE);
            label_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // A logged-in user goes to NotificationListActivity with its static title set first, and
        // anyone else goes to LoginActivity. The back icon simply finishes this screen.
        switch(v.getId()){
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
    public void broadcastHandler(String message) {
        // Shows the message, copies the stored count into the badge text, then calls
        // getAllRemindersApi.
        Utility.showAlert(this,message);
        CallDataApi callDataApi = new CallDataApi(this);
        toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(this));
        callDataApi.getAllRemindersApi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored count must parse as an integer. For a logged-in user, "0" hides the badge and
        // any other number shows it. With no stored count, the badge is hidden.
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
    @Override
    public void onRequestFinished(String s) {

    }
}
