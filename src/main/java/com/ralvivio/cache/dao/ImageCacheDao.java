package com.ralvivio.cache.dao;

import android.graphics.Bitmap;

import java.io.IOException;

public interface ImageCacheDao {

    /**
     * Returns null when the file is missing or cannot be decoded.
     */
    Bitmap getBitmapFromFile(String path);

    void saveBitmapToFile(Bitmap bitmap, String path) throws IOException;
}
