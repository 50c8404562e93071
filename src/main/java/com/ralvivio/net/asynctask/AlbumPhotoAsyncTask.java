/*
 * Loads the details of a single photo in the background and passes them to the finish hook on the
 * main thread. The request carries the user id and cookie from the shared preferences, plus the
 * album type and photo id given to the constructor. If the DAO throws, the exception is printed
 * and finish receives null.
 */
package com.ralvivio.net.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvivio.net.dao.AlbumNetDao;
import com.ralvivio.net.dao.imp.AlbumNetDaoImp;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.vo.PhotoVo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AlbumPhotoAsyncTask extends AsyncTask<Void, Void, PhotoVo> {
	private List<NameValuePair> nameValuePairs = null;
	private AlbumNetDao albumNetDao = null;
	private UserInfoSP userInfoSP;
	private String photoId;
	private String albumType = "3";
	private Context context;

	/**
	 * The type argument replaces the default album type. photoId is sent unchanged as the picid
	 * pair.
	 */
	public AlbumPhotoAsyncTask(Context context, String type, String photoId) {
		this.context = context;
		this.albumType = type;
		this.photoId = photoId;
		nameValuePairs = new ArrayList<NameValuePair>();
		albumNetDao = new AlbumNetDaoImp();
		userInfoSP = UserInfoSP.getSingleInstance(context);
	}

	@Override
	protected PhotoVo doInBackground(Void... params) {
		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("cookie", userInfoSP.getCookie()));
		nameValuePairs.add(new BasicNameValuePair("type", albumType));
		nameValuePairs.add(new BasicNameValuePair("picid", photoId));
		PhotoVo photoVo = null;
		if (nameValuePairs != null) {
			try {
				photoVo = albumNetDao.getPhotoVo(context, nameValuePairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return photoVo;
	}

	@Override
	protected void onPostExecute(PhotoVo result) {
		super.onPostExecute(result);
		finish(result);
	}

	/**
	 * Override point for callers; photoVo is null whenever the lookup threw.
	 */
	protected void finish(PhotoVo photoVo) {

	}
}
