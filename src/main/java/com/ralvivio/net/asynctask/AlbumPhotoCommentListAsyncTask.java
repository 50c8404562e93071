/*
 * Fetches one page of comments on a photo in the background and delivers them to the finish hook
 * on the main thread. The constructor takes the album type, photo id and page index.
 * doInBackground sends these with the user id and cookie from the shared preferences. A thrown
 * exception is printed and results in null being passed to finish.
 */
package com.ralvivio.net.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvivio.net.dao.AlbumNetDao;
import com.ralvivio.net.dao.imp.AlbumNetDaoImp;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.vo.CommentVo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AlbumPhotoCommentListAsyncTask extends AsyncTask<Void, Void, List<CommentVo>> {

	private List<NameValuePair> nameValuePairs = null; // 请求参数
	private AlbumNetDao albumNetDao = null; // 网络请求
	private Context context = null;
	private UserInfoSP userInfoSP = null; // 偏好设置
	/**
	 * Page index sent as the times pair; the constructor always overwrites this default.
	 */
	private int times = 1;
	private int pagesize = 10;
	private String photoId = null;
	private String albumType = "3"; // 相册类型

	public AlbumPhotoCommentListAsyncTask(Context context, String albumType, String photoId, int times) {
		this.context = context;
		this.albumType = albumType;
		this.photoId = photoId;
		this.times = times;
		nameValuePairs = new ArrayList<NameValuePair>();
		albumNetDao = new AlbumNetDaoImp();
		userInfoSP = UserInfoSP.getSingleInstance(context);
	}

	@Override
	protected List<CommentVo> doInBackground(Void... params) {
		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("cookie", userInfoSP.getCookie()));
		nameValuePairs.add(new BasicNameValuePair("type",albumType));
		nameValuePairs.add(new BasicNameValuePair("picid", photoId));
		nameValuePairs.add(new BasicNameValuePair("times", String.valueOf(times)));
		List<CommentVo> commentVos = null;
		if (nameValuePairs != null) {
			try {
				// The DAO receives the context and the pairs, and its list is passed on unchanged.
				// Any exception leaves commentVos null.
				commentVos = albumNetDao.getPhotoCommentVos(context, nameValuePairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return commentVos;
	}

	@Override
	protected void onPostExecute(List<CommentVo> result) {
		finish(result);
	}

	/**
	 * Override to use the comments; result is null when the request threw.
	 */
	protected void finish(List<CommentVo> result) {
	}

}
