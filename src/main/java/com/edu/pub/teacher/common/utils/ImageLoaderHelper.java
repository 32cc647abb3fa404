package com.edu.pub.teacher.common.utils;

import android.graphics.Bitmap;

import com.edu.pub.teacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Universal Image Loader display options for the app's image kinds. All cache in memory and on
 * disk; the drawable stands in while loading, for an empty URL and on failure.
 */
public class ImageLoaderHelper {

    /** Content pictures (news, shares, chat). */
    public static DisplayImageOptions getDisplayImageOptions() {
        return builder(R.drawable.image_default).build();
    }

    /** Video list thumbnails. */
    public static DisplayImageOptions getDisplayImageOptions2() {
        return builder(R.drawable.image_default).build();
    }

    /** Avatars in lists and the More tab. */
    public static DisplayImageOptions getDisplayImageOptionsHead() {
        return builder(R.drawable.head_default).build();
    }

    /** Video recommendation thumbnails. */
    public static DisplayImageOptions getDisplayImageOptionsVideo() {
        return builder(R.drawable.image_default).build();
    }

    /** Pictures in the class group chat. */
    public static DisplayImageOptions getDisplayTalkImageOptions() {
        return builder(R.drawable.image_default).build();
    }

    /** User icons in contact lists and the new avatar after upload. */
    public static DisplayImageOptions getDisplayUserIconImageOptions() {
        return builder(R.drawable.user_icon).build();
    }

    /** Avatars with rounded corners. */
    public static DisplayImageOptions getRoundDisplayImageOptions() {
        return builder(R.drawable.head_default).displayer(new RoundedBitmapDisplayer(20)).build();
    }

    private static DisplayImageOptions.Builder builder(int placeholder) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}
