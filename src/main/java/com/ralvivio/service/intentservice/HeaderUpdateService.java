/*
 * Intent service that rebuilds the cached header image through ImageCacheDao rather than the
 * network. Each intent resolves the cache path from the stored header name. When no file exists
 * there, it reads a bitmap with getBitmapFromFile, passing the stored photo URL. It then clears
 * the header directory, writes the bitmap to the new path and posts a header-change event. Any
 * exception is printed and ends that intent.
 */
package com.ralvivio.service.intentservice;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ralvivio.cache.CachePath;
import com.ralvivio.cache.dao.ImageCacheDao;
import com.ralvivio.cache.dao.imp.ImageCacheDaoimp;
import com.ralvivio.eventbus.Event;
import com.ralvivio.sharepreferences.UserInfoSP;

import de.greenrobot.event.EventBus;

import java.io.File;

public class HeaderUpdateService extends IntentService{

	public HeaderUpdateService() {
		super("HeaderUpdateService");
	}
	
	private UserInfoSP userInfoSP;
	private ImageCacheDao imageCacheDao = null;
	private String headerPath=null;
	private String headerName=null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		userInfoSP=UserInfoSP.getSingleInstance(this);
		imageCacheDao = new ImageCacheDaoimp();
	}

	/**
	 * onHandleIntent方法的实现也是运行在子线程中，可以自己直接去处理耗时的操作
	 * IntentService的使用就是这样简单，当任务执行完毕后会自动停止，而不需要我们去手动控制。
	 * 另外，可以启动IntentService多次，而每一个耗时操作会以工作队列的方式在IntentService的onHandleIntent回调方法中执行，
	 * 并且，每次只会执行一个工作线程，执行完第一个再执行第二个，以此类推
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		headerName=userInfoSP.getHeaderName();
		headerPath = CachePath.getFilePath(CachePath.getHeaderDir(this), headerName);
		System.out.println("====> 图片地址: "+headerPath);
		File headerFile = new File(headerPath);
		
		// An existing file ends the intent after a log line, so no event is posted and the
		// directory is left as it is.
		if(headerFile.exists()){
			System.out.println("====> 图片已经保存在本地  ");
		}else{
			try
			{
				System.out.println("====> 更新头像....");
				Bitmap bitmap = imageCacheDao.getBitmapFromFile(userInfoSP.getPhotoUrl());
				File headerFileParent = headerFile.getParentFile();
				File[] childFiles = headerFileParent.listFiles();
				for (int i = 0; i < childFiles.length; i++)
					childFiles[i].delete();
				imageCacheDao.saveBitmapToFile(bitmap, headerPath);
			
			Event.MoreEvent moreEvent=new Event.MoreEvent("type_change_header_success");
			EventBus.getDefault().post(moreEvent);
			
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
	}

}
