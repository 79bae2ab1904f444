/*
 * Wraps Universal Image Loader: the getOption variants build display options, and the show methods
 * load a URL into an ImageView with them. Every variant caches in memory and on disk, decodes as
 * RGB_565 and downsamples by powers of two. The ImageLoader singleton must be initialised with a
 * configuration before any show method runs.
 */
package com.lanridex.photoartpic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanridex.photoartpic.base.App;

public class ImageLoaderUtil {

    /**
     * Overwritten by each show call and by getOption(), so it only holds the most recently built
     * options.
     */
    private static DisplayImageOptions option;
    private  static ImageLoader loader=ImageLoader.getInstance();

    /**
     * corner is a radius in pixels for RoundedBitmapDisplayer. res is shown when the URI is empty
     * or the load fails, but nothing is shown while loading.
     */
    public static DisplayImageOptions getOption(int corner , int res){
        return  new DisplayImageOptions.Builder()
                .showImageForEmptyUri(res)
                .showImageOnFail(res)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .displayer(new RoundedBitmapDisplayer(corner))
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
    }

    /**
     * Same as getOption(corner, res) but without any placeholder image.
     */
    public static DisplayImageOptions getOption2(int corner){
        return  new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .displayer(new RoundedBitmapDisplayer(corner))
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
    }

    /**
     * No rounding here. res covers loading, an empty URI and failure, and loaded images fade in
     * over 500 ms.
     */
    public static DisplayImageOptions getOption( int res){
        return  new DisplayImageOptions.Builder()
                .showImageForEmptyUri(res)
                .showImageOnFail(res)
                .showImageOnLoading(res)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .displayer(new FadeInBitmapDisplayer(500))
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
    }

    public static DisplayImageOptions getOption(){
        option = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        return option;
    }

    public static void show(String url,ImageView target,int corner , int res){
        // corner is taken in dp and converted to pixels here, so 8 dp on a screen with density 2.0
        // becomes a 16 px radius.
        option=ImageLoaderUtil.getOption(Dp2Px(App.getApp(),corner),res);
        loader.displayImage(url, target, option);
    }

    public static void show(String url,ImageView target){
        option=ImageLoaderUtil.getOption();
        loader.displayImage(url, target, option);
    }

    public static void show(String url,ImageView target , int res){
        option=ImageLoaderUtil.getOption(res);
        loader.displayImage(url, target, option);
    }

    public static void showCircle(String url,ImageView target){
        // The 80 is passed straight to RoundedBitmapDisplayer as pixels, with no dp conversion.
        option =ImageLoaderUtil.getOption2(80);
        loader.displayImage(url, target, option);
    }

    public static  void showScale(final String url,final ImageView imageView ,final int scale,final int corner ,final int res){
        // The new height depends on the view's width, which is only known after layout, so the
        // work waits for the next global layout pass.
        ViewTreeObserver vto= imageView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first, so the resize, which triggers another layout,
                // does not run this callback again.
                imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewGroup.LayoutParams layoutParams=imageView.getLayoutParams();
                // This is integer division: a width of 1080 and scale 3 give a height of 360.
                // scale must not be zero.
                layoutParams.height=imageView.getWidth()/scale;
                imageView.setLayoutParams(layoutParams);
                // Here corner goes to getOption without conversion, so it is treated as pixels.
                option = getOption(corner,res);
                loader.displayImage(url, imageView, option);
            }
        });
    }
    private  static int  Dp2Px(Context context , float  dp){
        final  float  scale= context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 7 dp at density 1.5 is 10.5,
        // plus 0.5 gives 11 px.
        return  (int) (dp * scale + 0.5f);
    }
}
