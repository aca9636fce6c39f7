/*
 * Shows the clinic's address and marks its position on a Google map once location permission is
 * held. After permission, onPermissionGranded asks for the map asynchronously and posts app_id and
 * function_id to the module-data endpoint. onRequestFinished parses the reply, fills the address
 * text views and builds a marker. The map and the reply can arrive in either order, so
 * onRequestFinished and onMapReady share mMap and marker, and whichever runs second adds the
 * marker. The toolbar's notification badge is refreshed in onResume and on broadcasts, and tapping
 * it opens the notification list or login depending on login state.
 */
package com.garlenix.seraniti.contact;

import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.garlenix.common.PermissionManager;
import com.garlenix.common.Utility;
import com.garlenix.dto.LocationDto;
import com.garlenix.seraniti.BaseFragmentActivity;
import com.garlenix.seraniti.DocApp;
import com.garlenix.seraniti.LoginActivity;
import com.garlenix.seraniti.R;
import com.garlenix.seraniti.notifications.NotificationListActivity;
import com.garlenix.service.HttpPostService;
import com.garlenix.widgets.CustomTextView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class LocationActivity extends BaseFragmentActivity implements View.OnClickListener, OnMapReadyCallback,PermissionManager.OnPermissionListener {
    private ImageView topbar_btn_back;

    /**
     * Null until onMapReady runs. onRequestFinished checks it to decide whether to place the
     * marker at once or leave that to onMapReady.
     */
    private GoogleMap mMap;
    // The clinic's marker, kept until the map is ready when the address reply comes first.
    private MarkerOptions marker;
    CustomTextView building,town,district,phone,mobile,email,zip,state;

    FrameLayout frame_notification;
    CustomTextView toolbar_notification_count;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location);
        initView();
        TextView mTitle=findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.activity_location_title));

        topbar_btn_back=findViewById(R.id.iv_activity_back);
        topbar_btn_back.setOnClickListener(this);
        // The map and the address request start when location permission is held. Otherwise the
        // toast appears and they start once the user grants it (onRequestPermissionsResult).
        if (PermissionManager.getInstance().checkLocationPermission(LocationActivity.this, this)) {
            System.out.println("granted");
            onPermissionGranded();
        }
        else {
            Toast.makeText(this,"Please Allow Location Permission",Toast.LENGTH_LONG).show();
        }
    }

    private void initView() {


        frame_notification = findViewById(R.id.frame_notification);
        frame_notification.setOnClickListener(this);
        toolbar_notification_count = findViewById(R.id.toolbar_notification_count);


        building=findViewById(R.id.ctv_adres1);
        town=findViewById(R.id.ctv_adres2);
        district=findViewById(R.id.ctv_adres3);
        email=findViewById(R.id.ctv_mail);
        phone=findViewById(R.id.ctv_phone);
    }

    /**
     * Posts app_id and function_id from DocAppGlobal as form fields. The progress dialog shown
     * first is dismissed in both the success and failure branches of onRequestFinished. An
     * exception while reading the ids is only printed, so the request is still sent with whatever
     * entries were already put.
     */
    private void callGetLocationAPI() {
        Utility.showProgressDialog(LocationActivity.this, "");
        String url = "https://hms.example/index.php/api/get_module_data";

        HashMap<String, String> mainJson = new HashMap<String, String>();


        try {

            mainJson.put("app_id", DocAppGlobal.getInstance().getAppId());
            mainJson.put("function_id", DocAppGlobal.getInstance().getFunctionId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("URL in class:", url);
        HttpPostService postService = new HttpPostService("", LocationActivity.this, url, getApplicationContext(), mainJson);

        // The post is handed to the shared thread pool, and this method returns at once without
        // waiting for the reply.
        DocApp.threadPoolExecutor.execute(postService);
    }


    /**
     * Stores the map and, if the address reply already built a marker, adds it and centres the
     * camera on its position without changing the zoom.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (marker != null) {
            mMap.addMarker(marker);
            mMap.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    @Override
    public void onRequestFinished(String status) {
        // Strips a leading literal "null" so JSONObject can parse the reply, e.g.
        // "null{\"success\":true}" becomes "{\"success\":true}".
        if (status.startsWith("null")) {
            status = status.substring(4);
        }
        try {

            JSONObject obj = new JSONObject(status);
            // getBoolean and getString throw when "success" or "message" is absent. The catch
            // below dismisses the dialog and tells the user.
            boolean success = obj.getBoolean("success");
            String message = obj.getString("message");
            if (success) {
                Gson gson=new Gson();
                // Gson maps the whole reply text onto LocationDto, and its result object supplies
                // every text field and both coordinates below.
                LocationDto locDto=gson.fromJson(status,LocationDto.class);
                LocationDto.Result resultObj=null;
                resultObj=locDto.new Result();
                resultObj=locDto.getResult();
                building.setText(resultObj.getBuilding());
                town.setText(resultObj.getTown());
                // Three reply fields share one view: district "Central", state "West" and zip
                // "12345" show as "Central,West-12345". Because this is string concatenation, a
                // null field appears as the text null.
                district.setText(resultObj.getDistrict()+","+resultObj.getState()+"-"+resultObj.getZip());
                email.setText(resultObj.getEmail());
                // Phone and mobile share one view, joined by a comma: "111" and "222" show as
                // "111,222".
                phone.setText(resultObj.getPhone()+","+resultObj.getMobile());
                Utility.dismissProgressDialog();
                // The marker is placed only when both coordinates are present, here if the map is
                // ready, else in onMapReady. A non-numeric value makes parseDouble throw after the
                // text fields are already filled.
                if(resultObj.getLatitude()!=null && resultObj.getLongitude()!=null){
                    double lat=Double.parseDouble(resultObj.getLatitude());
                    double longitude=Double.parseDouble(resultObj.getLongitude());
                    LatLng location=new LatLng(lat,longitude);
                    marker=new MarkerOptions().position(location).title(resultObj.getBuilding());
                    if(mMap!=null){
                        mMap.addMarker(marker);
                        mMap.moveCamera(CameraUpdateFactory.newLatLng(location));
                    }
                }

            } else {
                Utility.dismissProgressDialog();
                // Two server messages, matched case-insensitively against string resources, mean
                // the session has ended and log the user out. Any other message is shown in an
                // alert.
                if (message.equalsIgnoreCase(getString(R.string.user_no_longer_available)) || message.equalsIgnoreCase(getString(R.string.user_logged_in_other_device))) {
                    Utility.makeLogout(LocationActivity.this, message);
                } else {
                    Utility.showAlert(LocationActivity.this, message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            onRequestFailed(status);
        }
    }

    /**
     * Checks again after the user grants a permission: PermissionManager asks for coarse, then
     * fine location, and the map and address load once both are held. A denial loads nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && PermissionManager.getInstance().checkLocationPermission(this, this)) {
            onPermissionGranded();
        }
    }

    @Override
    public void onPermissionGranded() {
        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later in onMapReady, while the address request is sent separately
        // right after this; whichever comes last places the marker.
        mapFragment.getMapAsync(this);
        callGetLocationAPI();
    }

    @Override
    public void onPermissionDenied() {

    }

    /**
     * Tells the toolbar's two clickable views apart by id. A notification tap opens the list only
     * for a logged-in user, setting the list's static title first. Anyone else is sent to
     * LoginActivity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frame_notification:

                if (MySingleton.getInstance().isUserLoggedIn(LocationActivity.this)) {
                    NotificationListActivity.title = getString(R.string.notification_title);
                    Intent notificationIntent = new Intent(LocationActivity.this, NotificationListActivity.class);
                    startActivity(notificationIntent);
                } else {
                    Intent notificationIntent = new Intent(LocationActivity.this, LoginActivity.class);
                    startActivity(notificationIntent);
                }
                break;
            case R.id.iv_activity_back:
                finish();
                break;
        }
    }

    /**
     * Shows the broadcast message, copies the stored count into the badge text, then asks
     * CallDataApi to fetch all reminders. The badge's visibility is not changed here.
     */
    @Override
    public void broadcastHandler(String message) {
        Utility.showAlert(LocationActivity.this, message);
        CallDataApi callDataApi = new CallDataApi(LocationActivity.this);
        toolbar_notification_count.setText(MySingleton.getInstance().getNotificationCount(LocationActivity.this));
        callDataApi.getAllRemindersApi();
    }

    /**
     * Rebuilds the badge from the stored count string on every return to the screen. It is hidden
     * when no count is stored or when a logged-in user's count is 0, and otherwise shows the
     * number. When a count exists but the user is logged out, the badge keeps its current state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int notifCount;
        if(MySingleton.getInstance().getNotificationCount(LocationActivity.this)!=null){
            notifCount = Integer.parseInt(MySingleton.getInstance().getNotificationCount(LocationActivity.this));
            if (!(MySingleton.getInstance().isUserLoggedIn(LocationActivity.this))) {
            } else {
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
