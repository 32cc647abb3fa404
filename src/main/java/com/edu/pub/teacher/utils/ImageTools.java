/*
 * Puts a user's head image into an ImageView through the shared Universal Image Loader instance.
 */
package com.edu.pub.teacher.utils;

import android.content.Context;
import android.widget.ImageView;

import com.edu.pub.teacher.common.utils.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a user's head image from its URL.
 */
public class ImageTools {

    public static void setHead(Context context, String url, ImageView imageView) {
        // displayImage loads the picture asynchronously and applies the user-icon display options
        // from ImageLoaderHelper.
        ImageLoader.getInstance().displayImage(url, imageView,
                ImageLoaderHelper.getDisplayUserIconImageOptions());
    }
}
