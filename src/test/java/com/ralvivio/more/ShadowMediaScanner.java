package com.ralvivio.more;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's media scanner for the tests: a scanned picture is added to the media store and
 * its Uri reported later, as the scanner does once it has indexed the file.
 */
@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {

    @Implementation
    protected static void scanFile(Context context, final String[] paths, String[] mimeTypes,
            final MediaScannerConnection.OnScanCompletedListener callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    File file = new File(path);
                    try {
                        callback.onScanCompleted(path, MoreTestSupport.addPicture(file.getName(),
                                Files.readAllBytes(file.toPath())));
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        });
    }

    /**
     * The scan the framework asks for when a file Uri is handed to the camera (target SDK below
     * 30): the file keeps its Uri, so the camera writes where the app looks.
     */
    @Implements(MediaStore.class)
    public static class Store {

        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            return Uri.fromFile(file);
        }
    }
}
