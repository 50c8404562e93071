/*
 * Lazy process-wide singleton that decodes an input stream into a Bitmap, either as is or shrunk
 * to the screen width with its aspect ratio kept.
 */
package com.ralvivio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class FormatUtil {

    private static FormatUtil instance;

    public static synchronized FormatUtil getInstance() {
        if (instance == null) {
            instance = new FormatUtil();
        }
        return instance;
    }

    public Bitmap InputStream2Bitmap(InputStream is) {
        return BitmapFactory.decodeStream(is);
    }

    /**
     * Decodes the stream and scales the bitmap down to the screen width when it is wider.
     */
    public Bitmap InputStream2BitmapAndCompress(Context context, InputStream is) {
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        int screenWidth = ScreenUtil.getScreenWidth(context);
        // A failed decode (null), an unknown screen width or an image no wider than the screen
        // comes back unscaled.
        if (bitmap == null || screenWidth <= 0 || bitmap.getWidth() <= screenWidth) {
            return bitmap;
        }
        // Integer math, e.g. 1440x960 on a 720 screen gives 960*720/1440 = 480; a 3000x2 strip
        // gives 0, which the max turns into 1.
        int height = bitmap.getHeight() * screenWidth / bitmap.getWidth();
        return Bitmap.createScaledBitmap(bitmap, screenWidth, Math.max(height, 1), true);
    }
}
