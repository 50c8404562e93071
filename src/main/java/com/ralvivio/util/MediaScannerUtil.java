package com.ralvivio.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Adds a file to the media store and reports its content Uri on a binder thread. The listener is
 * read when the scan completes, so it may be set after scanFile.
 */
public class MediaScannerUtil {

    public interface OnMediaScannnerListener {
        void onMediaScanner(Uri uri);
    }

    private Context context;
    private volatile OnMediaScannnerListener onMediaScannerListener;

    public MediaScannerUtil(Context context) {
        this.context = context;
    }

    public void setOnMediaScannerListener(OnMediaScannnerListener onMediaScannerListener) {
        this.onMediaScannerListener = onMediaScannerListener;
    }

    /**
     * Callers pass "file", which is no MIME type, so the scanner is left to guess the type from
     * the file name.
     */
    public void scanFile(String path, String mimeType) {
        MediaScannerConnection.scanFile(context, new String[] { path }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        if (onMediaScannerListener != null) {
                            onMediaScannerListener.onMediaScanner(uri);
                        }
                    }
                });
    }
}
