/*
 * Gives FragmentActivity screens shared behaviour: network callbacks close the progress dialog and
 * show a long toast, and a local "push_message" receiver is registered in onResume and removed in
 * onPause. showSplashAd shows a dialog ad from the global splash list only while the DocApp flag
 * is set, then clears that flag. showBannerAd loads a random banner image into a Snackbar on the
 * layout from setContainerLayout. Two Handlers hide the banner after its display time and repeat
 * it after five times that, and dismissBannerAd cancels both.
 */
package com.garlenix.seraniti;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.garlenix.DocAppGlobal;
import com.garlenix.common.CommonBroadCastReceiver;
import com.garlenix.common.OnBroadCastReceived;
import com.garlenix.common.Utility;
import com.garlenix.seraniti.splashAndBanner.LinkShowerActivity;
import com.garlenix.seraniti.splashAndBanner.Result;
import com.garlenix.seraniti.splashAndBanner.SplashAdDialog;
import com.garlenix.service.NetWorkServiceListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public abstract class BaseFragmentActivity extends FragmentActivity implements
		NetWorkServiceListener, OnBroadCastReceived {
	/**
	 * Must be set through setContainerLayout before a banner image loads, since the Snackbar is
	 * made on this view.
	 */
	private CoordinatorLayout containerLayout;
	CommonBroadCastReceiver mPushReceiver;
	private Handler mBannerDisplayHandler;
	private Snackbar snackbar;
	private int mBannerTimeOut;
	private Handler mBannerDismissHandler;
	/**
	 * Re-shows the previous Snackbar if any and starts a new showBannerAd round, which posts this
	 * runnable again; the cycle ends only through dismissBannerAd.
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
	private Runnable mBannerDismissRunnable = new Runnable() {
		@Override
		public void run() {
			snackbar.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mPushReceiver);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recreated on each resume with this activity as both arguments and unregistered in
		// onPause, so messages arrive only while the screen is in the foreground.
		mPushReceiver = new CommonBroadCastReceiver(this, this);
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mPushReceiver, new IntentFilter("push_message"));
	}

	@Override
	public void onNetworkError(String result) {
		Utility.dismissProgressDialog();
		// Toast is called directly with LENGTH_LONG here, rather than through Utility.setToast.
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onRequestFailed(String errorString) {
		Toast.makeText(this, "An error occurred while processing your request",
				Toast.LENGTH_LONG).show();
		Utility.dismissProgressDialog();
	}

	@Override
	public void onRequestBy_UnAuthorised(String result) {
		Toast.makeText(this, "Unauthorized request", Toast.LENGTH_LONG).show();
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
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		Utility.dismissProgressDialog();

	}

	/**
	 * Shown splash Add Dialog
	 */

	public void showSplashAd() {

		// Stays null unless the global splash list is non-null and non-empty, and the condition
		// below relies on that.
		List<Result> adDetail = null;

		if (DocAppGlobal.getInstance().getListSplashAdData() != null
				&& DocAppGlobal.getInstance().getListSplashAdData().size() > 0)
			adDetail = DocAppGlobal.getInstance().getListSplashAdData();
		// The dialog shows only while the DocApp flag is true and the first entry has a non-empty
		// name. Its display time is the seconds value times 1000; for example "5" gives 5000 ms.
		if (DocApp.issSplashAdShown() && adDetail != null
				&& adDetail.get(0) != null && adDetail.size() > 0
				&& adDetail.get(0).getName() != null
				&& !adDetail.get(0).getName().equalsIgnoreCase("")) {

			int randomNo = Utility.randomNumberGeneration(adDetail.size());
			Result detail = adDetail.get(randomNo);
			String title = detail.getName();
			String imagePath = detail.getSplash();
			String url = detail.getLink();
			SplashAdDialog dialog = SplashAdDialog.getInstance(title, imagePath,
					url, Integer.parseInt(detail.getTimeInSeconds()) * 1000);
			dialog.show(getSupportFragmentManager(), "SplashAdDialog");
		}

		// Cleared whether or not a dialog was shown, so later calls do nothing until the flag is
		// set true again.
		DocApp.setsSplashAdShown(false);
	}

	// for banner show

	public void showBannerAd() {
		final View bannerView = LayoutInflater.from(this).inflate(
				R.layout.dialog_banner_add, null);
		final ImageView ad = bannerView
				.findViewById(R.id.iv_banner_ad);
		List<Result> banner = DocAppGlobal.getInstance().getListBannerAdData();

		// No banner appears when the list is null or empty or its first entry's name is empty. Any
		// exception inside, such as a non-numeric time, ends the method without a banner.
		if (banner != null && banner.size() > 0) {
			if (banner.get(0).getName() != null
					&& !banner.get(0).getName().equalsIgnoreCase("")) {
				if (banner.size() > 0) {
					try {
						int randomNo = Utility
								.randomNumberGeneration(banner.size());
						Result detail = banner.get(randomNo);
						String imageURL = detail.getImage();
						final String title = detail.getName();
						final String link = detail.getLink();
						final int width = Utility
								.getScreenWidth(BaseFragmentActivity.this);
						mBannerTimeOut = Integer.parseInt(detail
								.getTimeInSeconds()) * 1000;
						ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.displayImage(imageURL, ad,
								DocApp.getUILOption(), new ImageLoadingListener() {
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

										Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar
												.getView();
										snackbarLayout.addView(bannerView);
										snackbar.show();

										// The banner hides after the display time and shows again
										// after five times it, both counted from this show; for
										// example, 3000 ms gives 3 s and 15 s.
										mBannerDismissHandler = new Handler();
										mBannerDismissHandler.postDelayed(mBannerDismissRunnable,
												mBannerTimeOut);

									/*
										Show ad again after five times the display time
									 */

										mBannerDisplayHandler = new Handler();
										mBannerDisplayHandler.postDelayed(mBannerDisplayRunnable,
												mBannerTimeOut * 5);
										//Click on Ad follow the link
										ad.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Only a non-empty link opens LinkShowerActivity,
												// passed as "url" with the ad name as "title".
												if (link != null && !link.equals("")) {
													Intent intent = new Intent(BaseFragmentActivity.this,
															LinkShowerActivity.class);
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

		// Acts only after a banner has been shown. Removing both callbacks stops the hide and the
		// repeat, and nulling the handlers makes further calls do nothing until the next banner.
		if (snackbar != null) {
			if (mBannerDismissHandler != null) {
				snackbar.dismiss();
				mBannerDismissHandler.removeCallbacks(mBannerDismissRunnable);
				mBannerDismissHandler = null;
				if (mBannerDisplayHandler != null) {
					mBannerDisplayHandler
							.removeCallbacks(mBannerDisplayRunnable);
					mBannerDisplayHandler = null;
				}
			}
		}

	}

}
