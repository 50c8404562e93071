package com.ralvivio.activity.album;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralvivio.vo.PhotoVo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Photo helpers for uploads: shrink a local photo, and read a MediaStore photo into a PhotoVo.
 */
public class PhotoUploadUtil {

    /**
     * Longest side of an uploaded photo, in pixels.
     */
    private static final int MAX_SIDE = 1280;

    private static final int JPEG_QUALITY = 80;

    /**
     * Decodes the photo at most MAX_SIDE on its longest side and re-encodes it as JPEG. The whole
     * result is in memory, so available() is its full size. A file that does not decode gives an
     * empty stream.
     */
    public static InputStream photoCompress(String localPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localPath, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(localPath, options);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (bitmap != null) {
            int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longest > MAX_SIDE) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                        Math.max(1, bitmap.getWidth() * MAX_SIDE / longest),
                        Math.max(1, bitmap.getHeight() * MAX_SIDE / longest), true);
                bitmap.recycle();
                bitmap = scaled;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            bitmap.recycle();
        }
        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * Reads name, size and file path of the MediaStore photo behind uri. Never null: when the
     * photo is not found, the PhotoVo's local path stays null.
     */
    public static PhotoVo queryAndSetResultPhotoVo(Context context, Uri uri) {
        PhotoVo photoVo = new PhotoVo();
        if (uri == null) {
            return photoVo;
        }
        String[] projection = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    photoVo.setName(cursor.getString(0));
                    photoVo.setSize(cursor.getString(1));
                    photoVo.setLocUrl(cursor.getString(2));
                }
            } finally {
                cursor.close();
            }
        }
        return photoVo;
    }
}
