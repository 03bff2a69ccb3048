/*
 * Application subclass that configures the shared image loader at startup and records itself as a
 * static instance. It creates the analytics tracker on first request and converts dp to pixels
 * using display metrics it caches on first use.
 */
package com.talbefen.snapwowforsnapchatphotofilters;

import android.app.Application;
import android.util.DisplayMetrics;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.talbefen.snapwowforsnapchatphotofilters.helpers.AppPaths;

public class AnalyticsApplication extends Application {

    /**
     * Set by both the constructor and onCreate; getInstance builds a new one only when nothing has
     * been set.
     */
    protected static AnalyticsApplication instance;
    private Tracker tracker;
    private DisplayMetrics displayMetrics = null;

    public AnalyticsApplication() {
        instance = this;
    }

    public static AnalyticsApplication getInstance() {

        // A non-null instance is returned as it is. Otherwise a new object is built and its
        // onCreate is run directly, which also initializes the image loader.
        if (instance != null && instance instanceof AnalyticsApplication) {
            return instance;
        } else {
            instance = new AnalyticsApplication();
            instance.onCreate();
            return instance;
        }
    }


    private void initImageLoader() {

        // Per-image defaults: images are kept on disk but not in memory, and are decoded scaled
        // exactly to the target size.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisk(true)
                .build();

        // Thread priority is NORM_PRIORITY - 2, which is 3. LIFO order loads the newest request
        // first. Disk files get MD5 names in the own-cache directory under AppPaths.imageDir.
        // Sizes are 104857600 bytes on disk and 2097152 bytes in memory, with three loader
        // threads.
        ImageLoaderConfiguration configuration =
                new ImageLoaderConfiguration.Builder(this)
                        .threadPriority(Thread.NORM_PRIORITY - 2)
                        .defaultDisplayImageOptions(options)
                        .denyCacheImageMultipleSizesInMemory()
                        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                        .diskCache(new UnlimitedDiskCache(
                                StorageUtils.getOwnCacheDirectory(this, AppPaths.imageDir)))
                        .diskCacheSize(100 * 1024 * 1024).
                        tasksProcessingOrder(QueueProcessingType.LIFO)
                        .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                        .memoryCacheSize(2 * 1024 * 1024)
                        .threadPoolSize(3)
                        .build();

        // Must run before any ImageLoader display call, which is why onCreate calls it before
        // anything else.
        ImageLoader.getInstance().init(configuration);
    }

    public int dpToPx(float dp) {

        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, which casts to 26.
        return (int) ((dp * this.getDensity()) + 0.5f);
    }

    /**
     * Synchronized so that concurrent first calls create only one tracker, configured from
     * R.xml.global_tracker.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    public void setDisplayMetrics(DisplayMetrics displayMetrics) {

        this.displayMetrics = displayMetrics;
    }

    public float getDensity() {

        // Metrics are read from resources once and then kept. Later changes are seen only if
        // setDisplayMetrics is called again.
        if (displayMetrics == null) {
            setDisplayMetrics(getResources().getDisplayMetrics());
        }
        return displayMetrics.density;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        initImageLoader();
        instance = this;
    }
}
