package com.ralvivio.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Loads thumbnails through Universal Image Loader, which also cancels the previous load of a
 * recycled view. The source is an http URL or a bare absolute file path.
 */
public class ImageManager {

    private static ImageManager instance;

    public static synchronized ImageManager from(Context context) {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    public void displayImage(ImageView imageView, String urlOrPath, int placeholderResId, int reqWidth, int reqHeight) {
        String uri = urlOrPath;
        if (urlOrPath != null && !urlOrPath.contains("://")) {
            uri = "file://" + urlOrPath;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderResId)
                .showImageForEmptyUri(placeholderResId)
                .showImageOnFail(placeholderResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(uri, new ImageViewAware(imageView), options,
                new ImageSize(reqWidth, reqHeight), null, null);
    }
}
