/*
 * Shows a history screen. After a connectivity check, it sets up the shared Universal Image
 * Loader, binds the toolbar, and posts app_id and function_id to the module-data endpoint on
 * DocApp's thread pool. A progress dialog stays up while the request runs. onRequestFinished fills
 * an image and a description from the JSON reply, or else logs the user out or toasts the server
 * message. onResume and broadcastHandler keep the toolbar notification badge in step with the
 * count held by MySingleton.
 */
package com.garlenix.about;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.garlenix.dto.HistoryDto;
import com.garlenix.seraniti.BaseActivity;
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

import java.util.HashMap;

import org.json.JSONObject;

public class HistoryActivity extends BaseActivity implements View.OnClickListener {

	private static final int HISTORY = 1;
	/**
	 * onRequestFinished switches on this value, and this class never changes it, so every response
	 * takes the HISTORY branch.
	 */
	private static int CURRENT_API_CALL = HISTORY;
	FrameLayout frame_notification;
	CustomTextView toolbar_notification_count;
	private ImageView topbar_btn_back;
	private ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader
			.getInstance();
	private DisplayImageOptions imageOptions;
	private ImageLoaderConfiguration config;
	private ImageView img_history;
	CustomTextView historyDesc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		// When offline, the screen toasts and finishes before initView, so no view is bound and no
		// request is sent.
		if (Utility.isNetworkOnline(this)) {
			initImageLoader();
			initView();
		} else {
			Toast.makeText(this, R.string.NETWORK_ERROR_MSG, Toast.LENGTH_SHORT)
					.show();
			finish();
		}

	}

	private void initImageLoader() {
		// Thread priority is NORM_PRIORITY minus 2, that is 5 - 2 = 3, which keeps image decoding
		// below UI work. LIFO order loads the most recently requested image first.
		config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		// Images are cached in memory and on disk, and the broken drawable shows while an image
		// loads. RGB_565 stores two bytes per pixel instead of four for ARGB_8888.
		imageOptions = new DisplayImageOptions.Builder()
				.delayBeforeLoading(0).cacheInMemory(true).cacheOnDisc(true)
				.showStubImage(R.drawable.broken)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();
		// The loader is a process-wide singleton, so init runs only on the first screen that
		// reaches it. Later screens reuse that first configuration.
		if (imageLoader.isInited() == false) {
			imageLoader.init(config);
		}
	}

	private void initView() {
		frame_notification = findViewById(R.id.frame_notification);
		frame_notification.setOnClickListener(this);
		toolbar_notification_count = findViewById(R.id.toolbar_notification_count);
		img_history = findViewById(R.id.iv_history);
		historyDesc = findViewById(R.id.ctv_history_desc);
		TextView mTitle = findViewById(R.id.toolbar_title);
		mTitle.setText(DocAppGlobal.getInstance().getSubScreenTitle());
		
		topbar_btn_back = findViewById(R.id.iv_activity_back);
		topbar_btn_back.setOnClickListener(this);
		
		// The request goes out only after every view is bound, because the response handler writes
		// into img_history and historyDesc.
		getHistoryDetails();
	}

	private void getHistoryDetails() {
		String url = "http://api.example/index.php/api/get_module_data";
		HttpPostService postService;
		HashMap<String, String> mainJson = new HashMap<String, String>();
		// Both JSON branches of onRequestFinished close the progress dialog opened here.
		Utility.showProgressDialog(this, "");
		try {	
			mainJson.put("app_id",DocAppGlobal.getInstance().getAppId());
			mainJson.put("function_id",
			DocAppGlobal.getInstance().getFunctionId());
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.e("URL in class:" ,url);
		postService = new HttpPostService("", this, url,
				getApplicationContext(), mainJson);
		// Running the post on DocApp's shared pool keeps the network call off the main thread.
		DocApp.threadPoolExecutor.execute(postService);
	}

	@Override
	public void onClick(View v) {
		Intent notificationIntent;
		switch (v.getId()) {
		// Notifications need a session. Logged-in users get the list, with its static title set
		// before the start; everyone else is sent to login.
		case R.id.frame_notification:
	         if (MySingleton.getInstance().isUserLoggedIn(this)) {
				NotificationListActivity.title = getString(R.string.notification_title);
				notificationIntent = new Intent(this, NotificationListActivity.class);
				startActivity(notificationIntent);
			} else {
				notificationIntent = new Intent(this,
						LoginActivity.class);
				startActivity(notificationIntent);
			}
			break;
		case R.id.iv_activity_back:

			finish();
			break;
		
		}

	}

	@Override
	public void onRequestFinished(String data) {
		String resp;
		Log.e("Login response :", data);
		switch (CURRENT_API_CALL) {
		case HISTORY:
			resp = data;
			// The response may come prefixed with "null"
			if (resp.startsWith("null")) {
				// substring(4) drops exactly the four prefix characters, so "null{...}" becomes
				// "{...}".
				resp = resp.substring(4);
			}
			try {
				final JSONObject obj = new JSONObject(resp);
				final HistoryDto historyObj= new HistoryDto();

				// getBoolean and getString throw if success or message is missing, which sends the
				// reply to the catch block.
				boolean success = obj.getBoolean("success");
				String message = obj.getString("message");
				if (success) {
					Gson gson = new Gson();
					// Gson parses the same text a second time into HistoryDto, to read the nested
					// result's image URL and description.
					HistoryDto historydto = gson.fromJson(resp,
							HistoryDto.class);
					historyObj.new Result();
					HistoryDto.Result resultObj = historydto.getResult();
					String historyImage = resultObj.getImage();
					imageLoader.displayImage(historyImage, img_history, imageOptions);
					historyDesc.setText(resultObj.getDescription());
					
				
					Utility.dismissProgressDialog();
				} else {
					Utility.dismissProgressDialog();
					// Two server messages, compared case-insensitively against string resources,
					// force a logout. Any other failure message is only toasted.
					if(message.equalsIgnoreCase(getString(R.string.user_no_longer_available)) || message.equalsIgnoreCase(getString(R.string.user_logged_in_other_device))){
						Utility.makeLogout(this, message);
					}else
					   	 Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {

				e.printStackTrace();
				// Malformed JSON, a missing key or a null result all end here, and the original
				// unstripped data is passed to onRequestFailed.
				onRequestFailed(data);
			}

			break;
		default:
			break;

		}

	}
	

	@Override
	public void onPermissionGranded() {

	}

	@Override
	public void onPermissionDenied() {

	}

	@Override
	public void broadcastHandler(String message) {
		// An incoming message is shown as an alert, the badge text is refreshed from the stored
		// count, and reminders are fetched again.
		Utility.showAlert(this, message);
		CallDataApi callDataApi = new CallDataApi(this);
		toolbar_notification_count.setText(MySingleton
				.getInstance().getNotificationCount(this));
		callDataApi.getAllRemindersApi();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The badge shows only for a logged-in user with a non-zero count, and a null count hides
		// it. For a logged-out user with a count, the badge is left as it was.
		if(MySingleton.getInstance()
				.getNotificationCount(this) != null){
			int notifCount = Integer.parseInt(MySingleton
					.getInstance().getNotificationCount(this));
			if (MySingleton.getInstance().isUserLoggedIn(this)) {
				if (notifCount == 0) {
					toolbar_notification_count.setVisibility(View.INVISIBLE);
				} else {
					toolbar_notification_count.setVisibility(View.VISIBLE);
					toolbar_notification_count.setText(""
							+ notifCount);
				}
			}
		}else{
			toolbar_notification_count.setVisibility(View.INVISIBLE);
		}
		
	}

}
