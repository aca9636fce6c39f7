/*
 * Abstract base for activities that turns network-callback failures into toasts after closing the
 * progress dialog, and that listens for the local "push_message" broadcast only while resumed. The
 * receiver is created and registered in onResume and unregistered in onPause, so that pair must
 * stay balanced. The success and permission callbacks do nothing here and are left to subclasses.
 */
package com.garlenix.seraniti;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.garlenix.common.CommonBroadCastReceiver;
import com.garlenix.common.OnBroadCastReceived;
import com.garlenix.common.PermissionManager;
import com.garlenix.common.Utility;
import com.garlenix.service.NetWorkServiceListener;

public abstract class BaseActivity extends Activity implements NetWorkServiceListener, PermissionManager.OnPermissionListener, OnBroadCastReceived {

    CommonBroadCastReceiver mPushReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onRequestFinished(String response) {

    }

    @Override
    public void onNetworkError(String error) {
        Utility.dismissProgressDialog();
        // The error text is shown as the toast.
        Utility.setToast(BaseActivity.this, error);
    }

    /**
     * The error text is dropped and a fixed message is shown instead; onRequestBy_UnAuthorised
     * does the same with its own text.
     */
    @Override
    public void onRequestFailed(String error) {
        Utility.dismissProgressDialog();
        Utility.setToast(BaseActivity.this, "An error occurred while processing your request");
    }

    @Override
    public void onRequestBy_UnAuthorised(String error) {
        Utility.dismissProgressDialog();
        Utility.setToast(BaseActivity.this, "Unauthorized request");
    }

    @Override
    public void onURL_Invalid(String error) {
        Utility.dismissProgressDialog();
        Utility.setToast(BaseActivity.this, error);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the registration in onResume, which creates a new receiver instance on every
        // resume.
        LocalBroadcastManager.getInstance(BaseActivity.this).unregisterReceiver(mPushReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mPushReceiver = new CommonBroadCastReceiver(this, this);
        LocalBroadcastManager.getInstance(BaseActivity.this).registerReceiver(mPushReceiver, new IntentFilter("push_message"));

    }

    @Override
    public void onPermissionGranded() {

    }

    @Override
    public void onPermissionDenied() {

    }
}
