/*
 * Application class that sets up process-wide state on start. It initialises the shared
 * ImageLoader, records the screen width, and sets the flag that lets the splash ad show. It also
 * holds a three-thread executor and builds the DisplayImageOptions used by the banner loaders,
 * with or without placeholder images.
 */
package com.garlenix.seraniti;

import android.annotation.TargetApi;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DocApp extends Application {
    private static DocApp docAppContext = null;


    // Sets the amount of time an idle thread waits before terminating
    private static final long KEEP_ALIVE_TIME = 30000L;
    // Sets the Time Unit to milliseconds
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.MILLISECONDS;


    /**
     * Core and maximum size are both 3 with an unbounded queue, so at most three tasks run at once
     * and the rest wait in the queue.
     */
    public static ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
            3, 3, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, new LinkedBlockingQueue<Runnable>());


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onCreate() {
        super.onCreate();
        docAppContext = this;

        ImageLoader imageLoader = ImageLoader.getInstance();

        // Loader threads run at NORM_PRIORITY - 2, which is 3. Disc cache files are named by the
        // MD5 of the URI, and the most recently queued request is loaded first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // Guards against initialising the shared loader a second time.
        if (!imageLoader.isInited()) {
            imageLoader.init(config);
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        deviceWidth = displayMetrics.widthPixels;

        // Set true on each process start; BaseFragmentActivity.showSplashAd reads it and clears it
        // on its first call.
        sSplashAdShown = true;
    }


    // for Add Show
    private static boolean sSplashAdShown;
    private static int deviceWidth;

    public static boolean issSplashAdShown() {
        return sSplashAdShown;
    }

    public static void setsSplashAdShown(boolean sSplashAdShown) {
        DocApp.sSplashAdShown = sSplashAdShown;
    }

    /**
     * The given drawable is shown while loading, for an empty URI and on failure. RGB_565 decodes
     * at two bytes per pixel instead of four.
     */
    public static DisplayImageOptions getUILOption(int defaultBitmapResId) {

        return new DisplayImageOptions.Builder().delayBeforeLoading(0)
                .cacheInMemory(true).cacheOnDisc(true)
                .showStubImage(defaultBitmapResId)
                .showImageForEmptyUri(defaultBitmapResId)
                .showImageOnFail(defaultBitmapResId)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer()).build();
    }


    /**
     * Same caching, scaling and colour settings as the overload above, but with no placeholder
     * images.
     */
    public static DisplayImageOptions getUILOption() {

        return new DisplayImageOptions.Builder().delayBeforeLoading(0)
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer()).build();
    }
}
