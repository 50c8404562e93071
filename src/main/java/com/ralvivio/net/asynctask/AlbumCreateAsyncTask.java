/*
 * Creates a new album on the server off the main thread. The constructor stores the album settings
 * and gets the shared user info and a DAO. doInBackground builds the form pairs from the stored
 * user id and cookie plus those settings, and returns whether the DAO call reported success. An
 * exception is printed and reported as false. onPostExecute adds nothing to the superclass, so
 * callers see the result only by subclassing.
 */
package com.ralvivio.net.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvivio.net.dao.AlbumNetDao;
import com.ralvivio.net.dao.imp.AlbumNetDaoImp;
import com.ralvivio.sharepreferences.UserInfoSP;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AlbumCreateAsyncTask extends AsyncTask<Void, Void, Boolean>{

	private Context context=null;
	private AlbumNetDao albumNetDao=null;
	private UserInfoSP userInfoSP=null;
	private String albumName=null;
	private boolean isPublic=true;
	private boolean hasPassword=false;
	private String password=null;
	
	/**
	 * Only stores the arguments; nothing is sent until the task is executed.
	 */
	public AlbumCreateAsyncTask(Context context,String albumName,boolean isPublic,boolean hasPassword,String password){
		this.context=context;
		this.albumName=albumName;
		this.isPublic=isPublic;
		this.hasPassword=hasPassword;
		this.password=password;
		this.userInfoSP=UserInfoSP.getSingleInstance(context);
		this.albumNetDao=new AlbumNetDaoImp();
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("parentid",userInfoSP.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("cookie", userInfoSP.getCookie()));
		nameValuePairs.add(new BasicNameValuePair("albumname", albumName));
		// Both booleans go out as the strings true or false through String.valueOf. The pwd pair
		// is added even when hasPassword is false.
		nameValuePairs.add(new BasicNameValuePair("ispub", String.valueOf(isPublic)));
		nameValuePairs.add(new BasicNameValuePair("ispwd", String.valueOf(hasPassword)));
		nameValuePairs.add(new BasicNameValuePair("pwd", password));
		boolean result=false;
		try {
			// Any exception from the DAO leaves result at false, so a network error and a server
			// refusal look the same to the caller.
			result=albumNetDao.createAlbum(context, nameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
	}

}
