/*
 * Gives AppCompat screens shared behaviour: network callbacks close the progress dialog and show a
 * toast, and a local "push_message" receiver is live only between onResume and onPause. It also
 * runs a repeating banner ad. showBannerAd picks a banner from the global list, loads its image,
 * and on load shows it inside an indefinite Snackbar on the layout given to setContainerLayout.
 * Two Handlers then hide it after the ad's display time and re-run the display after five times
 * that time. The Snackbar, timeout and handlers are fields shared by these steps, and
 * dismissBannerAd cancels both pending runnables.
 */
package com.garlenix.seraniti;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.garlenix.DocAppGlobal;
import com.garlenix.common.CommonBroadCastReceiver;
import com.garlenix.common.OnBroadCastReceived;
import com.garlenix.common.Utility;
import com.garlenix.seraniti.splashAndBanner.LinkShowerActivity;
import com.garlenix.seraniti.splashAndBanner.Result;
import com.garlenix.service.NetWorkServiceListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public abstract class BaseAppCompatActivity extends AppCompatActivity implements NetWorkServiceListener, OnBroadCastReceived {
    /**
     * Parent for the banner Snackbar, which Snackbar.make is given, so setContainerLayout must be
     * called before any banner image finishes loading.
     */
    private CoordinatorLayout containerLayout;
    CommonBroadCastReceiver mPushReceiver;
    private Handler mBannerDisplayHandler;
    private Snackbar snackbar;
    /**
     * Display time of the current banner in milliseconds, taken from its seconds value; for
     * example "4" gives 4000.
     */
    private int mBannerTimeOut;
    private Handler mBannerDismissHandler;
    /**
     * Runs five display times after a banner is shown. It re-shows the last Snackbar if one
     * exists, then calls showBannerAd, which loads a new random banner and schedules this runnable
     * again, so banners repeat until dismissBannerAd removes it.
     */
    private Runnable mBannerDisplayRunnable = new Runnable() {
        @Override
        public void run() {
            if (snackbar != null) {
                snackbar.show();
            }
            showBannerAd();
        }
    };
    /**
     * Posted with the display time, so each banner hides itself after that many milliseconds.
     */
    private Runnable mBannerDismissRunnable = new Runnable() {
        @Override
        public void run() {
            snackbar.dismiss();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so push messages reach this screen only while
        // it is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPushReceiver);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver is made on each resume, with this activity passed as both arguments,
        // and it listens only for the local "push_message" action.
        mPushReceiver = new CommonBroadCastReceiver(this, this);
        LocalBroadcastManager.getInstance(this).registerReceiver(mPushReceiver, new IntentFilter("push_message"));
    }

    @Override
    public void onNetworkError(String result) {
        Utility.dismissProgressDialog();
        Utility.setToast(this, result);
    }

    @Override
    public void onRequestFailed(String errorString) {
        Utility.setToast(this, "An error occurred while processing your request");
        Utility.dismissProgressDialog();
    }

    @Override
    public void onRequestBy_UnAuthorised(String result) {
        Utility.setToast(this, "Unauthorized request");
        Utility.dismissProgressDialog();
    }

    /**
     * Set Container layout instance
     */
    public void setContainerLayout(CoordinatorLayout containerLayout) {
        this.containerLayout = containerLayout;
    }

    @Override
    public void onURL_Invalid(String msg) {
        Utility.setToast(this, msg);
        Utility.dismissProgressDialog();

    }

    // for banner show

    public void showBannerAd() {
        // Inflated with no parent; the view is attached to the Snackbar's layout only once its
        // image has loaded.
        final View bannerView = LayoutInflater.from(this).inflate(R.layout.dialog_banner_add, null);
        final ImageView ad = bannerView.findViewById(R.id.iv_banner_ad);
        List<Result> banner = DocAppGlobal.getInstance().getListBannerAdData();

        // Nothing is shown when the global list is null or empty, or when the first entry's name
        // is null or empty; only the first entry's name is checked, whichever entry is then
        // picked.
        if (banner != null && banner.size() > 0) {
            if (banner.get(0).getName() != null && !banner.get(0).getName().equalsIgnoreCase("")) {
                if (banner.size() > 0) {
                    try {
                        // The random result is used as an index into the list, so the entry
                        // displayed can differ on each round.
                        int randomNo = Utility.randomNumberGeneration(banner.size());
                        Result detail = banner.get(randomNo);
                        String imageURL = detail.getImage();
                        final String title = detail.getName();
                        final String link = detail.getLink();
                        final int width = Utility.getScreenWidth(BaseAppCompatActivity.this);
                        // A non-numeric seconds value throws here, and the empty catch below then
                        // ends the method with no banner and no timers.
                        mBannerTimeOut = Integer.parseInt(detail.getTimeInSeconds()) * 1000;
                        ImageLoader imageLoader = ImageLoader.getInstance();
                        imageLoader.displayImage(imageURL, ad, DocApp.getUILOption(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                Bitmap newBitmap = Utility.scaleToFitHeight(bitmap, width);
                                ad.setImageBitmap(newBitmap);

                                snackbar = Snackbar.make(containerLayout, "", Snackbar.LENGTH_INDEFINITE);
                                Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
                                snackbarLayout.addView(bannerView);
                                snackbar.show();

                                // Both timers count from this show: for a 4000 ms ad the banner
                                // hides at 4 s and the display runnable runs at 20 s.
                                mBannerDismissHandler = new Handler();
                                mBannerDismissHandler.postDelayed(mBannerDismissRunnable, mBannerTimeOut);
                            /*
                                Show ad again after five times the display time
                             */

                                mBannerDisplayHandler = new Handler();
                                mBannerDisplayHandler.postDelayed(mBannerDisplayRunnable, mBannerTimeOut * 5);
                                //Click on Ad follow the link
                                ad.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Taps on an ad with no link do nothing; otherwise
                                        // LinkShowerActivity receives the link as "url" and the ad
                                        // name as "title".
                                        if (link != null && !link.equals("")) {
                                            Intent intent = new Intent(BaseAppCompatActivity.this, LinkShowerActivity.class);
                                            intent.putExtra("url", link);
                                            intent.putExtra("title", title);
                                            startActivity(intent);
                                        }
                                    }
                                });

                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });

                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /*
     * Dismiss BannerAdd
     */
    public void dismissBannerAd() {

        // Acts only after a banner has been shown, because the Snackbar and dismiss Handler are
        // both set in onLoadingComplete. Nulling the handlers makes repeated calls do nothing
        // until the next banner.
        if (snackbar != null) {
            if (mBannerDismissHandler != null) {
                snackbar.dismiss();
                mBannerDismissHandler.removeCallbacks(mBannerDismissRunnable);
                mBannerDismissHandler = null;
                if (mBannerDisplayHandler != null) {
                    mBannerDisplayHandler.removeCallbacks(mBannerDisplayRunnable);
                    mBannerDisplayHandler = null;
                }
            }
        }

    }
}
