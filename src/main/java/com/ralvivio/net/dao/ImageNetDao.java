/*
 * Declares two ways to get an Android Bitmap from a URL string, and both throw Exception on
 * failure.
 */
package com.ralvivio.net.dao;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片获取
 **/
public interface ImageNetDao {
    Bitmap getFromUrl(Context context, String url)
            throws Exception;

    Bitmap getFromUrlInHtml(Context context, String url)
            throws Exception;
}
