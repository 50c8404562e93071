/*
 * Scans MediaStore's external images on the shared executor and groups them by folder. The result
 * is posted back as a message, so finishGetLocalAlbumVos runs on the thread whose looper this
 * handler uses. Callers subclass the handler, override finishGetLocalAlbumVos (the base version
 * does nothing) and then call excuteGetLocalAlbumVos. The handler must be created on a thread that
 * has a looper.
 */
package com.ralvivio.cache.handler;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.ralvivio.application.MyApplication;
import com.ralvivio.vo.LocalAlbumVo;
import com.ralvivio.vo.LocalImageVo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Scans the device images on the shared executor and hands them, grouped by folder, to
 * finishGetLocalAlbumVos on the thread that created this handler.
 */
public class ImageCacheHandler extends Handler {

    private static final int TYPE_GET_LOCAL_ALBUM_VOS = 1;

    private ContentResolver contentResolver;
    private ExecutorService executorService;

    public ImageCacheHandler(Context context) {
        this.contentResolver = context.getContentResolver();
        // The application context must be a MyApplication; the cast takes the one executor the
        // whole app shares.
        this.executorService = ((MyApplication) context.getApplicationContext()).getExecutorService();
    }

    public void excuteGetLocalAlbumVos() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // queryLocalAlbumVos runs on a pool thread; only the finished list crosses over to
                // the handler's thread, inside the message.
                obtainMessage(TYPE_GET_LOCAL_ALBUM_VOS, queryLocalAlbumVos()).sendToTarget();
            }
        });
    }

    /**
     * Called on the UI thread with the folders, newest image first; the list is empty, never
     * null, when there are no images.
     */
    protected void finishGetLocalAlbumVos(List<LocalAlbumVo> localAlbumVos) {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == TYPE_GET_LOCAL_ALBUM_VOS) {
            finishGetLocalAlbumVos((List<LocalAlbumVo>) msg.obj);
        }
    }

    private List<LocalAlbumVo> queryLocalAlbumVos() {
        // LinkedHashMap keeps folders in the order their first image appears. With newest-first
        // rows, the folder holding the newest image comes first.
        Map<String, LocalAlbumVo> albums = new LinkedHashMap<String, LocalAlbumVo>();
        String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE };
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows with no file path are skipped, because no folder can be derived from
                    // them.
                    if (path == null) {
                        continue;
                    }
                    File file = new File(path);
                    // For example, /sdcard/DCIM/Camera/a.jpg is grouped under /sdcard/DCIM/Camera,
                    // and that album is named Camera.
                    String folder = file.getParent();
                    LocalAlbumVo albumVo = albums.get(folder);
                    if (albumVo == null) {
                        albumVo = new LocalAlbumVo();
                        albumVo.setName(new File(folder).getName());
                        // The first row seen for a folder is its newest image, so that image
                        // becomes the cover.
                        albumVo.setCoverPath(path);
                        albums.put(folder, albumVo);
                    }
                    LocalImageVo imageVo = new LocalImageVo();
                    imageVo.setPath(path);
                    imageVo.setName(file.getName());
                    imageVo.setSize(cursor.getString(1));
                    albumVo.getLocalImageVos().add(imageVo);
                }
            } finally {
                // The cursor is closed even if reading a row throws.
                cursor.close();
            }
        }
        // Copied into a list in map order. The list is empty when the query returns no cursor or
        // no rows.
        return new ArrayList<LocalAlbumVo>(albums.values());
    }
}
