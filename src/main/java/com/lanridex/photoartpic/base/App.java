/*
 * Application subclass that keeps a static reference to itself, sets up the Universal Image Loader
 * singleton at startup, and offers screen metric, unit conversion and storage path helpers.
 * onCreate initializes the loader with a disk cache under AppConstants.APP_IMAGE, so it must run
 * before any image loads. Screen density and size come from a DisplayMetrics object fetched lazily
 * on first use and cached in a field that the dp/px conversions reuse. The two static path getters
 * build an external storage directory on first call, create it if absent, and cache the string.
 */
package com.lanridex.photoartpic.base;

import android.app.Application;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class App extends Application
{

    /**
     * Set both by the constructor and by onCreate, so once the framework creates the application,
     * getApp returns that instance.
     */
    protected static App mInstance ;

    private DisplayMetrics displayMetrics = null ;
    public App()
    {
        mInstance = this;
    }

    /**
     * When no instance exists yet, this constructs one and calls onCreate on it directly, which
     * also runs initImageLoader; otherwise it returns the stored instance.
     */
    public static App getApp()
    {
        if (mInstance == null)
        {
            mInstance = new App();
            mInstance.onCreate();
        }
        return mInstance;

    }

    @Override public void onCreate()
    {
        super.onCreate();
        initImageLoader();
        mInstance = this;
    }


    private void initImageLoader() {

        // By default, images are cached on disk only, not in memory, and scaled exactly to the
        // target size.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
                .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true)
                .build();
        // Three loader threads at below-normal priority take the newest queued task first (LIFO).
        // The memory cache is a 2 MB LRU, and disk files are named by the MD5 of their key in the
        // APP_IMAGE directory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2)
                .defaultDisplayImageOptions(defaultOptions)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(this, AppConstants.APP_IMAGE)))
                .diskCacheSize(100 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .threadPoolSize( 3 )
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }
    /**
     *
     * @return Returns the screen density
     */
    public float getScreenDensity()
    {
        // Metrics are fetched on first use and then reused by all three getters and the dp/px
        // conversions.
        if (displayMetrics == null)
        {
            setDisplayMetrics(this.getResources().getDisplayMetrics());
        }
        return displayMetrics.density ;
    }
    /**
     * @return Returns the screen height in pixels
     */
    public int getScreenHeight()
    {
        if (displayMetrics == null)
        {
            setDisplayMetrics(this.getResources().getDisplayMetrics());
        }
        return displayMetrics.heightPixels;
    }

    /**
     * @return Returns the screen width in pixels
     */
    public int getScreenWidth()
    {
        if (displayMetrics == null)
        {
            setDisplayMetrics(this.getResources().getDisplayMetrics());
        }
        return displayMetrics.widthPixels;
    }

    /**
     * Replaces the cached metrics, and later getters read whatever object is stored here.
     */
    public void setDisplayMetrics(DisplayMetrics displayMetrics)
    {
        this.displayMetrics = displayMetrics;
    }

    /**
     *  Convert the specified value from dp to px using the screen density
     * @param dp value in dp
     *
     * @return converted value
     */
    public int dp2px(float dp)
    {
        // Adding 0.5 before the int cast rounds positive results to the nearest integer: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * getScreenDensity() + 0.5f);
    }

    /**
     * Convert the specified value from px to dp using the screen density
     */
    public int px2dp(float px)
    {
        // Same rounding in reverse: 28 px at density 2.75 gives about 10.18 + 0.5, truncated to 10
        // dp.
        return (int) (px / getScreenDensity() + 0.5f);
    }

    public String getFilesDirPath() {
        return this.getFilesDir().getAbsolutePath();
    }

    public String getCacheDirPath() {
        return this.getCacheDir().getAbsolutePath();
    }

    static String cameraPhotoDir;
    static String fontBgDir;
    public static String getCameraPhotoPath() {
        // The path is built once from the public DCIM directory plus PATH_CAMERA_PHOTO, and later
        // calls return the cached string without checking the directory again.
        if(cameraPhotoDir == null) {
            // External sdcard location
            cameraPhotoDir = Environment
                            .getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DCIM)
                            .toString()
                            + Constants.PATH_CAMERA_PHOTO;
            File mediaStorageDir = new File(cameraPhotoDir);

            // Create the storage directory if it does not exist
            if (! mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        }
        return cameraPhotoDir;
    }
    public static String getCameraDirPath() {
        // Resolves PATH_FONT_BG under the external storage root, then creates and caches it the
        // same way as getCameraPhotoPath.
        if(fontBgDir == null) {
            // External sdcard location
            fontBgDir = Environment.getExternalStorageDirectory()
                    + Constants.PATH_FONT_BG;
            File mediaStorageDir = new File(fontBgDir);

            // Create the storage directory if it does not exist
            if (! mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        }
        return fontBgDir;
    }
}
