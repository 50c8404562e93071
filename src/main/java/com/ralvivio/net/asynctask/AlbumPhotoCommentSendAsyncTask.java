/*
 * Posts a comment on a photo in the background and reports success to the finish hook on the main
 * thread. The request combines the stored user id, cookie and user name with the album type, the
 * id taken from the given PhotoVo, and the comment text. An exception from the DAO is printed and
 * counted as failure.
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

public class AlbumPhotoCommentSendAsyncTask extends AsyncTask<Void, Void, Boolean> {

	private List<NameValuePair> nameValuePairs = null; // 请求参数
	private AlbumNetDao albumNetDao = null; // 网络请求
	private Context context = null;
	private UserInfoSP userInfoSP = null; // 偏好设置
	private PhotoVo photoVo = null; // 照片
	private String commentContent = null; // 评论内容
	private String type = null; // 相册类型

	public AlbumPhotoCommentSendAsyncTask(Context context, String type, PhotoVo photoVo, String commentContent) {
		this.context = context;
		this.type = type;
		this.photoVo = photoVo;
		this.commentContent = commentContent;
		nameValuePairs = new ArrayList<NameValuePair>();
		albumNetDao = new AlbumNetDaoImp();
		userInfoSP = UserInfoSP.getSingleInstance(context);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("cookie", userInfoSP.getCookie()));
		nameValuePairs.add(new BasicNameValuePair("type", type));
		// photoVo must be non-null. Its id is read here, outside the try block, so a null photo
		// makes doInBackground throw instead of returning false.
		nameValuePairs.add(new BasicNameValuePair("picid", photoVo.getId()));
		// The commenter name comes from the preferences, not from the caller, so it is always the
		// stored name of the logged-in user.
		nameValuePairs.add(new BasicNameValuePair("commentName", userInfoSP.getUserName()));
		nameValuePairs.add(new BasicNameValuePair("commentContent", commentContent));
		boolean isSendSuccess = false;
		if (nameValuePairs != null) {
			try {
				isSendSuccess = albumNetDao.addPhotoComment(context, nameValuePairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSendSuccess;
	}

	@Override
	protected void onPostExecute(Boolean isSendSuccess) {
		// The Boolean is unboxed into the primitive parameter of finish. doInBackground only
		// returns a non-null value, so the unboxing cannot fail.
		finish(isSendSuccess);
	}

	/**
	 * Override to react to the send; the flag is true only when the DAO reported success.
	 */
	protected void finish(boolean isSendSuccess) {
	}

}
