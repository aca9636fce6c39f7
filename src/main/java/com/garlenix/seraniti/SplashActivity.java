/*
 * Loads app data at launch with three POST requests, each sent only after the previous response is
 * handled. Each request runs as an HttpPostService on DocApp's thread pool, with this activity
 * receiving the result in onRequestFinished. CURRENT_CALL_STATE records which request is
 * outstanding and picks how the next response is parsed. The chain runs app details, then splash
 * ad data, then banner ad data, then a delayed start of HomeActivity; parsed results go into
 * DocAppGlobal for other screens. Without a network connection a toast is shown and the screen
 * finishes without sending anything.
 */
package com.garlenix.seraniti;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.garlenix.DocAppGlobal;
import com.garlenix.common.Constants;
import com.garlenix.common.MySingleton;
import com.garlenix.common.Utility;
import com.garlenix.dto.MenusDto;
import com.garlenix.dto.Setting;
import com.garlenix.seraniti.home.HomeActivity;
import com.garlenix.seraniti.splashAndBanner.AddDataDto;
import com.garlenix.seraniti.splashAndBanner.Result;
import com.garlenix.service.HttpPostService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

	/**
	 * Delay in milliseconds between handling the banner response and opening HomeActivity.
	 */
	private static final int SPLASH_DISPLAY_TIME = 2000;
	/**
	 * These three values are the only ones CURRENT_CALL_STATE takes, one for each request in the
	 * chain.
	 */
	private final int CALL_STATE_GET_APP_DETAILS = 1;
	private final int CALL_STATE_GET_SPLASH_DATA = 2;
	private final int CALL_STATE_GET_BANNER_DATA = 3;

	/**
	 * Read by onRequestFinished and set by the code that sends each request. Only one request is
	 * outstanding at a time, because each is sent from the handler of the one before.
	 */
	private int CURRENT_CALL_STATE;
	/**
	 * Holds the "message" of the latest response; it is shown in an alert when "success" is false.
	 */
	String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		// Set before init so that the first response is handled as app details.
		CURRENT_CALL_STATE = CALL_STATE_GET_APP_DETAILS;
		init();
		MySingleton.getInstance().setUpdateStatus(this, "1");
	}

	private void init() {

		if (Utility.isNetworkOnline(this)) {
			initApp();
		} else {
			Toast.makeText(SplashActivity.this, R.string.NETWORK_ERROR_MSG, Toast.LENGTH_SHORT).show();
			// Finishing here means no request is made and home is never opened.
			finish();
		}
	}

	private void initApp() {
		String url = "https://api.example/index.php/api/init_app";
		String appid = Constants.APP_ID;
		DocAppGlobal.getInstance().setAppId(appid);

		HashMap<String, String> mainJson = new HashMap<>();

		try {
			mainJson.put("app_id", appid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("URL in class:", url);
		// The request runs off this call; its outcome returns through the callback methods of this
		// activity.
		HttpPostService postService = new HttpPostService("", this,
				url, getApplicationContext(), mainJson);
		DocApp.threadPoolExecutor.execute(postService);
	}

	@Override
	public void onRequestFinished(String result) {

		Log.e("RESPONSE :", result);
		// When the body starts with "null", that prefix is removed before it is parsed as JSON.
		if (result.startsWith("null"))
			result = result.substring(4);
		// The branch depends on the request last sent, not on the response. For example, after
		// callSplashAddData the state is CALL_STATE_GET_SPLASH_DATA, so the body is read as splash
		// ad data.
		switch (CURRENT_CALL_STATE) {
			// Settings, profile and menu data are stored in DocAppGlobal, then the splash request
			// is sent. If success is false or parsing throws, the user is told, nothing further is
			// requested and the home screen is never opened.
			case CALL_STATE_GET_APP_DETAILS:
				ArrayList<MenusDto.Menus> menusObjectArray = new ArrayList<>();
				ArrayList<MenusDto.App_details> profileObjectArray = new ArrayList<>();
				try {
					JSONObject obj = new JSONObject(result);
					if (obj != null) {
						boolean success;
						success = obj.getBoolean("success");
						message = obj.getString("message");
						if (success) {
							Gson gson = new Gson();
							// The whole response is mapped by Gson. Settings are stored as
							// returned, while profiles and menus are copied into new objects.
							// Those objects need menuobj because App_details and Menus are inner
							// classes of MenusDto.
							MenusDto menuDto = gson.fromJson(obj.toString(), MenusDto.class);
							ArrayList<MenusDto.Menus> menuList = menuDto.getMenus();
							menuDto.getHome_modules();
							ArrayList<MenusDto.App_details> profileList = menuDto.getApp_details();
							List<Setting> settingsDetails = menuDto.getSettings();
							DocAppGlobal.getInstance().setSettings(settingsDetails);
							MenusDto menuobj = new MenusDto();
							// Only the picture and name of each profile are carried over.
							for (int i = 0; i < profileList.size(); i++) {
								MenusDto.App_details profile = menuobj.new App_details();
								profile.setPic(profileList.get(i).getPic());
								profile.setName(profileList.get(i).getName());
								profileObjectArray.add(profile);
							}

							DocAppGlobal.getInstance().setProfileDetails(profileObjectArray);
							// Each menu keeps four fields: category, function id, image and name.
							for (int i = 0; i < menuList.size(); i++) {
								MenusDto.Menus menu = menuobj.new Menus();
								menu.setCategory(menuList.get(i).getCategory());
								menu.setFunction_id(menuList.get(i).getFunction_id());
								menu.setImage(menuList.get(i).getImage());
								menu.setName(menuList.get(i).getName());
								menusObjectArray.add(menu);
							}

							DocAppGlobal.getInstance().setMenulist(menusObjectArray);
							// The splash request is sent only on this success path.
							callSplashAddData();


						} else {
							Utility.dismissProgressDialog();
							Utility.showAlert(SplashActivity.this, message);
						}
					} else {
						Utility.dismissProgressDialog();
						Utility.showAlert(SplashActivity.this, message);
					}
				} catch (Exception e) {
					onRequestFailed(result);
				}
				// The progress dialog is dismissed whatever the outcome of this step.
				Utility.dismissProgressDialog();

				break;
			case CALL_STATE_GET_SPLASH_DATA:
				List<Result> listSplashData = new ArrayList<>();
				try {
					JSONObject objSplash = new JSONObject(result);
					if (objSplash != null) {
						boolean success;
						success = objSplash.getBoolean("success");
						message = objSplash.getString("message");
						if(success){
							Gson gson = new Gson();
							AddDataDto resultset= gson.fromJson(objSplash.toString(),AddDataDto.class);
							listSplashData=resultset.getResult();
							// The result list of AddDataDto is stored as returned.
							DocAppGlobal.getInstance().setListSplashAdData(listSplashData);
						}
						else
						{
							Utility.dismissProgressDialog();
							Utility.showAlert(SplashActivity.this, message);
						}
					} else {
						Utility.dismissProgressDialog();
						Utility.showAlert(SplashActivity.this, message);
					}
				} catch (Exception e) {

				}
				Utility.dismissProgressDialog();
				// Unlike the first step, this one always continues, even after a failure alert or
				// a parse exception, so splash data may be left unset.
				callBannerAddData();
				break;
			case CALL_STATE_GET_BANNER_DATA:
				List<Result> listBannerData = new ArrayList<>();
				try {
					JSONObject objBanner = new JSONObject(result);
					if (objBanner != null) {
						boolean success;
						success = objBanner.getBoolean("success");
						message = objBanner.getString("message");
						if(success){
							Gson gson = new Gson();
							AddDataDto resultset= gson.fromJson(objBanner.toString(),AddDataDto.class);
							listBannerData=resultset.getResult();
							// Banner data is stored only when "success" is true.
							DocAppGlobal.getInstance().setListBannerAdData(listBannerData);
						}
						else
						{
							Utility.dismissProgressDialog();
							Utility.showAlert(SplashActivity.this, message);
						}
					} else {
						Utility.dismissProgressDialog();
						Utility.showAlert(SplashActivity.this, message);
					}
				} catch (Exception e) {

				}
				Utility.dismissProgressDialog();
				// Home opens after any banner outcome, 2000 ms after this point.
				setIntentToHome();
				break;
		}
	}

	/**
	 * Broadcasts are ignored while the splash screen is showing.
	 */
	@Override
	public void broadcastHandler(String message) {

	}

	@Override
	public void onNetworkError(String error) {
		// This and the other error callbacks below pass straight to BaseActivity.
		super.onNetworkError(error);
	}

	@Override
	public void onRequestFailed(String error) {
		super.onRequestFailed(error);
	}

	@Override
	public void onRequestBy_UnAuthorised(String result) {
		super.onRequestBy_UnAuthorised(result);
	}

	@Override
	public void onURL_Invalid(String error) {
		super.onURL_Invalid(error);
	}

	@Override
	public void onPermissionGranded() {

	}

	@Override
	public void onPermissionDenied() {

	}

	void setIntentToHome() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent go = new Intent(SplashActivity.this, HomeActivity.class);
				startActivity(go);
				// Finishing the splash screen means Back from home does not return to it.
				finish();
			}
		}, SPLASH_DISPLAY_TIME);
	}

	void callSplashAddData() {
		// The state changes before the request is queued, so its response reaches the splash
		// branch.
		CURRENT_CALL_STATE = CALL_STATE_GET_SPLASH_DATA;

		String url = "https://api.example/index.php/api/get_module_data";
		String appId = Constants.APP_ID;
		String functionId= Constants.SPLASH_ID;
		DocAppGlobal.getInstance().setAppId(appId);

		HashMap<String, String> mainJson = new HashMap<>();

		try {
			mainJson.put("app_id", appId);
			mainJson.put("function_id", functionId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("URL in class:", url);
		HttpPostService postService = new HttpPostService("", this,
				url, getApplicationContext(), mainJson);
		DocApp.threadPoolExecutor.execute(postService);
	}

	void callBannerAddData() {
		CURRENT_CALL_STATE = CALL_STATE_GET_BANNER_DATA;

		String url = "https://api.example/index.php/api/get_module_data";
		String appId = Constants.APP_ID;
		// This request differs from the splash one only in its function id and call state.
		String functionId= Constants.BANNER_ID;
		DocAppGlobal.getInstance().setAppId(appId);

		HashMap<String, String> mainJson = new HashMap<>();

		try {
			mainJson.put("app_id", appId);
			mainJson.put("function_id", functionId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("URL in class:", url);
		HttpPostService postService = new HttpPostService("", this,
				url, getApplicationContext(), mainJson);
		DocApp.threadPoolExecutor.execute(postService);
	}

}
