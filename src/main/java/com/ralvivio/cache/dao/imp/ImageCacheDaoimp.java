package com.ralvivio.cache.dao.imp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralvivio.cache.dao.ImageCacheDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCacheDaoimp implements ImageCacheDao {

    @Override
    public Bitmap getBitmapFromFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Writes the bitmap as PNG, creating the parent folders. A null bitmap throws, so a failed
     * fetch is not taken for a saved file.
     */
    @Override
    public void saveBitmapToFile(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
