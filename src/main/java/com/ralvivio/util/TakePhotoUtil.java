package com.ralvivio.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names the file the camera writes a new photo to, in the public camera folder so the media
 * scanner indexes it.
 */
public class TakePhotoUtil {

    private Context context;

    public TakePhotoUtil(Context context) {
        this.context = context;
    }

    public String getImgPath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        return new File(dir, name).getAbsolutePath();
    }
}
