package com.edu.pub.teacher.common.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Loads a picture from a URL into an ImageView in the background, through the application's
 * Universal Image Loader.
 */
public class BitmapManager {

    public void loadBitmap(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderHelper.getDisplayImageOptions());
    }

    /**
     * Shows defaultBitmap (if not null) until the picture, decoded for about width x height, is
     * loaded.
     */
    public void loadBitmap(String url, ImageView imageView, Bitmap defaultBitmap, int width, int height) {
        DisplayImageOptions options = ImageLoaderHelper.getDisplayImageOptions();
        if (defaultBitmap != null) {
            options = new DisplayImageOptions.Builder().cloneFrom(options)
                    .showImageOnLoading(new BitmapDrawable(imageView.getResources(), defaultBitmap))
                    .build();
        }
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView), options,
                new ImageSize(width, height), null, null);
    }
}
