/*
 * Shows a full-screen ad image that the user cannot cancel and that closes itself a set time after
 * the image has loaded. getInstance packs the title, image path, link and delay into the
 * fragment's arguments, and onCreateDialog unpacks them into fields that onViewCreated and onClick
 * read. The image loader's listener drives the rest: it creates the Handler when loading starts,
 * and on success it scales the image, makes it tappable and schedules the dismissal. Tapping close
 * cancels that pending dismissal, while tapping the image with a non-empty link closes the dialog
 * and opens LinkShowerActivity.
 */
package com.garlenix.seraniti.splashAndBanner;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garlenix.common.Utility;
import com.garlenix.seraniti.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class SplashAdDialog extends DialogFragment implements View.OnClickListener {

    private static final String BUNDLE_AD_TITLE = "ad_title";
    private static final String BUNDLE_AD_IMAGE_PATH = "ad_image_path";
    private static final String BUNDLE_AD_URL = "ad_url";
    private static final String BUNDLE_AD_TIME_OUT = "ad_time_out";

    private String title, imagePath, url;
    /**
     * Delay in milliseconds, counted from the moment the image finishes loading.
     */
    int timeOut;
    private ImageView ivAdPhoto;
    private ProgressBar pbAdLoader;
    /**
     * Stays null until image loading starts, so each use checks it first.
     */
    private Handler handler;

    // Closes the dialog once the ad has been shown for the time out
    private Runnable dismissDialogRunnable = new Runnable() {
        @Override
        public void run() {
            Dialog dialog = getDialog();

            // Guards the case where the fragment has no dialog when the delay ends.
            if (dialog != null)
                getDialog().dismiss();
        }
    };

    /**
     * Example: getInstance("Sale", path, link, 3000) gives a dialog that closes three seconds
     * after the image appears, unless the user taps first.
     */
    public static SplashAdDialog getInstance(String title, String imagePath, String url,int timeDelay) {
        SplashAdDialog dialog = new SplashAdDialog();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_AD_TITLE, title);
        bundle.putString(BUNDLE_AD_IMAGE_PATH, imagePath);
        bundle.putString(BUNDLE_AD_URL, url);
        bundle.putInt(BUNDLE_AD_TIME_OUT, timeDelay);

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.SplashDialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments are read here, before onCreateView and onViewCreated, which rely on these
        // fields.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            title = bundle.getString(BUNDLE_AD_TITLE);
            imagePath = bundle.getString(BUNDLE_AD_IMAGE_PATH);
            url = bundle.getString(BUNDLE_AD_URL);
            timeOut=bundle.getInt(BUNDLE_AD_TIME_OUT);
        }

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back presses and outside touches do not close the dialog. Only the close button, a tap
        // on an image with a link, or the timer can close it.
        setCancelable(false);

        return inflater.inflate(R.layout.dialog_splash_ad, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ivAdPhoto = view.findViewById(R.id.iv_splash_add);

        pbAdLoader = view.findViewById(R.id.pb_splash_ad_loader);
        AppCompatButton ivClose =  view.findViewById(R.id.iv_splash_add_close);


        ivAdPhoto.setOnClickListener(this);
        // The image stays untappable until it has loaded.
        ivAdPhoto.setClickable(false);
        ivClose.setOnClickListener(this);

        final int width = Utility.getScreenWidth(getActivity());
        final ImageLoader imageLoader = ImageLoader.getInstance();


        imageLoader.displayImage(imagePath, ivAdPhoto, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                handler = new Handler();
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                pbAdLoader.setVisibility(View.GONE);
                ivAdPhoto.setClickable(true);
                try {
                    // Scales the bitmap using the screen width read before loading started. An
                    // exception here is printed and also skips scheduling the dismissal.
                    Bitmap newBitmap = Utility.scaleToFitHeight(bitmap, width);
                    ivAdPhoto.setImageBitmap(newBitmap);
                    if (handler != null) {
                        handler.postDelayed(dismissDialogRunnable, timeOut);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.iv_splash_add_close) {
            if (handler != null){
                // Removes the pending dismissal before closing, so the runnable does not fire
                // later.
                handler.removeCallbacks(dismissDialogRunnable);
            }
            getDialog().dismiss();
        }
        else if(url != null && !(url.equals(""))){
                if (getDialog() != null) {
                    getDialog().dismiss();
                }

            Intent intent = new Intent(getContext(), LinkShowerActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);

            getContext().startActivity(intent);
            }
        }
}
