/*
 * Loads the signed-in user's profile picture into an ImageView. The background step first reads
 * the cached header file and publishes a progress value so the UI thread shows either the default
 * drawable or the cached bitmap. It downloads from the stored photo URL when no cache exists, or
 * when the application flag shows that no network fetch has succeeded yet. onPreExecute must set
 * filePath before doInBackground reads it. A successful download writes the file and sets the
 * application flag, and onPostExecute replaces the image only after a progress branch has run and
 * that flag is set.
 */
package com.ralvivio.net.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ralvivio.activity.R;
import com.ralvivio.application.MyApplication;
import com.ralvivio.cache.CachePath;
import com.ralvivio.cache.dao.ImageCacheDao;
import com.ralvivio.cache.dao.imp.ImageCacheDaoimp;
import com.ralvivio.net.dao.ImageNetDao;
import com.ralvivio.net.dao.imp.ImageNetDaoImp;
import com.ralvivio.sharepreferences.UserInfoSP;

import org.apache.http.NameValuePair;

public class HeaderAsyncTask extends AsyncTask<NameValuePair, Integer, Bitmap> {

	private Bitmap bitmapTem = null;
	private ImageCacheDao imageCacheDao = null;
	private ImageNetDao imageNetDao = null;
	private Context context;
	private MyApplication application;
	private ImageView ivHeader;
	private String photoUrl;
	private UserInfoSP userInfoSP;
	private String filePath = null;

	/**
	 * Set by either progress branch. onPostExecute checks it so a result never lands before the
	 * first image has been shown.
	 */
	private boolean isUpdateImgInProgress = false;

	private static final int SHOW_DEFAULT_HEADER = 1;
	private static final int SHOW_CACHED_HEADER = 2;

	public HeaderAsyncTask(Context mContext, ImageView iv) {
		super();
		this.context = mContext;
		this.ivHeader = iv;
		application = ((MyApplication) context.getApplicationContext());
		userInfoSP = UserInfoSP.getSingleInstance(context);
		photoUrl = userInfoSP.getPhotoUrl();
		imageCacheDao = new ImageCacheDaoimp();
		imageNetDao = new ImageNetDaoImp();
	}

	@Override
	protected void onPreExecute() {
		filePath = CachePath.getFilePath(
				CachePath.getHeaderDir(context),
				UserInfoSP.getSingleInstance(context).getHeaderName());
		// Reset for each run so a value from a previous execution cannot let onPostExecute skip
		// the progress step.
		isUpdateImgInProgress = false;
	}

	@Override
	protected Bitmap doInBackground(NameValuePair... params) {
		// SHOW_DEFAULT_HEADER means there is no cached file, so the default image shows during the
		// download. SHOW_CACHED_HEADER shows the cached bitmap at once.
		bitmapTem = imageCacheDao.getBitmapFromFile(filePath);
		if (bitmapTem == null) {
			publishProgress(SHOW_DEFAULT_HEADER);
			bitmapTem = getAndSaveBitmap();
		} else {
			publishProgress(SHOW_CACHED_HEADER);
			// With a cached file, the download repeats only until one network fetch has succeeded
			// in this application.
			// The fetched bitmap is returned, not kept in bitmapTem, which the UI thread still shows.
			if(!application.isGetHeaderForNet()){
				return getAndSaveBitmap();
			}
		}
		return bitmapTem;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		int which = values[0];
		if (which == SHOW_DEFAULT_HEADER) {
			ivHeader.setImageResource(R.drawable.iv_header_default);
			isUpdateImgInProgress = true;
		} else if (which == SHOW_CACHED_HEADER) {
			ivHeader.setImageBitmap(bitmapTem);
			isUpdateImgInProgress = true;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// If the cache exists and the flag is already true, no download happens and the same
		// cached bitmap is set again. If there is no cache and the download fails, the flag stays
		// false and the default image remains.
		if (isUpdateImgInProgress && application.isGetHeaderForNet()) {
			if(result!=null){
				ivHeader.setImageBitmap(result);
			}
		}
	}

	private Bitmap getAndSaveBitmap() {
		Bitmap bm = null;

		// A null or empty URL skips the network, so bm stays null and the flag is not touched.
		if (photoUrl != null && !(photoUrl.equalsIgnoreCase(""))) {
			try {
				// The URL is read again from userInfoSP here, not from the photoUrl field checked
				// above.
				bm = imageNetDao.getFromUrl(context, userInfoSP.getPhotoUrl());
				imageCacheDao.saveBitmapToFile(bm, filePath);
				// Reached only when both the fetch and the save return without throwing. Any
				// exception leaves the flag false, so a later task tries the download again.
				application.setGetHeaderForNet(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bm;
	}
}
