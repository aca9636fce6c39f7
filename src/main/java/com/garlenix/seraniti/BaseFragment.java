/*
 * Gives support-library fragments shared handling of network-service callbacks: each of the four
 * handlers shows a toast on the host activity, either the passed text or a fixed message, and
 * closes the progress dialog through Utility.
 */
package com.garlenix.seraniti;

import android.support.v4.app.Fragment;

import com.garlenix.common.Utility;
import com.garlenix.service.NetWorkServiceListener;

public abstract class BaseFragment extends Fragment implements NetWorkServiceListener {
    @Override
    public void onNetworkError(String result) {
        Utility.setToast(getActivity(), result);
        Utility.dismissProgressDialog();
    }

    @Override
    public void onRequestFailed(String errorString) {
        // The errorString argument is not used; every request failure gets the same fixed message.
        Utility.setToast(getActivity(), "An error occurred while processing your request");
        Utility.dismissProgressDialog();
    }

    @Override
    public void onRequestBy_UnAuthorised(String result) {
        Utility.setToast(getActivity(), "Unauthorized request");
        Utility.dismissProgressDialog();
    }

    @Override
    public void onURL_Invalid(String msg) {
        Utility.setToast(getActivity(), msg);
        Utility.dismissProgressDialog();
    }
}
