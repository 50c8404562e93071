/*
 * Shows the user's profile picture from the disk cache only, with no network access. onPreExecute
 * builds the cache path, doInBackground reads that file when a photo URL is stored, and
 * onPostExecute shows the bitmap or the default drawable.
 */
package com.ralvivio.net.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ralvivio.activity.R;
import com.ralvivio.cache.CachePath;
import com.ralvivio.cache.dao.ImageCacheDao;
import com.ralvivio.cache.dao.imp.ImageCacheDaoimp;
import com.ralvivio.sharepreferences.UserInfoSP;

/**
 * 异步消息从磁盘取得头像
 */
public class HeaderFromLocAsyncTask extends AsyncTask<Void, Integer, Bitmap> {

	private Bitmap bitmapTem = null;
	private ImageCacheDao imageCacheDao = null;
	private Context context;
	private ImageView ivHeader;
	private String filePath = null;
	
	public HeaderFromLocAsyncTask(Context mContext, ImageView iv) {
		super();
		this.context = mContext;
		this.ivHeader = iv;
		imageCacheDao = new ImageCacheDaoimp();
	}

	@Override
	protected void onPreExecute() {
		// Computed on the UI thread before doInBackground uses it.
		filePath = CachePath.getFilePath(
				CachePath.getHeaderDir(context),
				UserInfoSP.getSingleInstance(context).getHeaderName());
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap bm = null;
		String photoUrl = UserInfoSP.getSingleInstance(context).getPhotoUrl();
		//在判断头像是否存在
		if(photoUrl!=null && !(photoUrl.equalsIgnoreCase(""))){
			// With a null or empty stored URL, the file is not read even if it exists, so the
			// default image is shown.
			bitmapTem = imageCacheDao.getBitmapFromFile(filePath);
			bm = bitmapTem;
		}
		return bm;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// A null result covers both a missing photo URL and a cache read that gave nothing.
		if (result == null) {
			ivHeader.setImageResource(R.drawable.iv_header_default);
		}else{
			ivHeader.setImageBitmap(result);
		}
	}

}
