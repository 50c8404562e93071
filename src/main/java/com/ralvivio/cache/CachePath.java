package com.ralvivio.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders of the files the app keeps. Each getter creates its folder.
 */
public class CachePath {

    private static final String APP_DIR = "ralvivio";

    public static String getFilePath(String dir, String name) {
        return dir + File.separator + name;
    }

    /** Downloaded album photos, in the public pictures folder. */
    public static String getImgDownloadDir() {
        return makeDir(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), APP_DIR));
    }

    /** Downloaded resource files, in the public download folder. */
    public static String getFileDownloadDir() {
        return makeDir(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), APP_DIR));
    }

    /** Downloaded update packages. */
    public static String getApkCacheDir(Context context) {
        return makeDir(new File(context.getExternalFilesDir(null), "apk"));
    }

    /** The cached avatar; the folder holds only the current one. */
    public static String getHeaderDir(Context context) {
        return makeDir(new File(context.getFilesDir(), "header"));
    }

    private static String makeDir(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
