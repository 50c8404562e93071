package com.ralvivio.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralvivio.vo.AlbumVo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sets up the image loader and holds the executor and the values that screens share.
 */
public class MyApplication extends Application {

    private ExecutorService executorService = Executors.newCachedThreadPool();
    /** Whether the avatar has been fetched from the network in this process. */
    private boolean getHeaderForNet;
    /** The default album of a photo upload; may be null. */
    private AlbumVo uploadAlbumVo;
    /** The file the camera writes to, kept while the camera runs. */
    private String imgPath;

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build());
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public boolean isGetHeaderForNet() {
        return getHeaderForNet;
    }

    public void setGetHeaderForNet(boolean getHeaderForNet) {
        this.getHeaderForNet = getHeaderForNet;
    }

    public AlbumVo getUploadAlbumVo() {
        return uploadAlbumVo;
    }

    public void setUploadAlbumVo(AlbumVo uploadAlbumVo) {
        this.uploadAlbumVo = uploadAlbumVo;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
