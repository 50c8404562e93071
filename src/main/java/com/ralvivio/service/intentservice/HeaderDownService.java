/*
 * Intent service that keeps the user's header image cached on disk. For each intent it builds the
 * cache path from the stored header name. If no file exists there, it downloads the image from the
 * stored photo URL, empties the header directory, saves the bitmap and posts a header-change event
 * on the default EventBus. Intents run one after another on the IntentService worker thread, and
 * any exception is printed and ends that intent.
 */
package com.ralvivio.service.intentservice;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ralvivio.cache.CachePath;
import com.ralvivio.cache.dao.ImageCacheDao;
import com.ralvivio.cache.dao.imp.ImageCacheDaoimp;
import com.ralvivio.eventbus.Event;
import com.ralvivio.net.dao.ImageNetDao;
import com.ralvivio.net.dao.imp.ImageNetDaoImp;
import com.ralvivio.sharepreferences.UserInfoSP;

import de.greenrobot.event.EventBus;

import java.io.File;

public class HeaderDownService extends IntentService{

	public HeaderDownService() {
		super("HeaderDownService");
	}
	
	private UserInfoSP userInfoSP;
	private ImageCacheDao imageCacheDao = null;
	private ImageNetDao imageNetDao=null;
	private String headerPath=null;
	private String headerName=null;
	

	@Override
	public void onCreate() {
		super.onCreate();
		
		userInfoSP=UserInfoSP.getSingleInstance(this);
		imageCacheDao = new ImageCacheDaoimp();
		imageNetDao=new ImageNetDaoImp();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// The path is recomputed for each intent, so a header name stored since the last intent is
		// used.
		headerName=userInfoSP.getHeaderName();
		headerPath = CachePath.getFilePath(CachePath.getHeaderDir(this), headerName);
		File headerFile = new File(headerPath);
		boolean exists=headerFile.exists();
		try
		{
			if(! exists){
				Bitmap bitmap=imageNetDao.getFromUrl(this,userInfoSP.getPhotoUrl());
				
				// remove old header images before saving the new one
				File headerFileParent = headerFile.getParentFile();
				File[] childFiles = headerFileParent.listFiles();
				for (int i = 0; i < childFiles.length; i++)
					childFiles[i].delete();
				imageCacheDao.saveBitmapToFile(bitmap, headerPath);
			
			// The success event is posted only after a new image was fetched and saved, so an
			// existing file produces no event.
			Event.MoreEvent moreEvent=new Event.MoreEvent("type_change_header_success");
			EventBus.getDefault().post(moreEvent);
			}
			
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
