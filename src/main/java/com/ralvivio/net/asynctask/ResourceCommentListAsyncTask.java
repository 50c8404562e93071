/*
 * Fetches one page of comments for a file, sending the stored user id, cookie, file id and page
 * number. The list, or null when the request threw, goes to the finish hook on the UI thread for
 * subclasses to display.
 */
package com.ralvivio.net.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvivio.net.dao.ResourceNetDao;
import com.ralvivio.net.dao.imp.ResourceNetDaoImp;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.vo.CommentVo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取资源评论列表
 */
public class ResourceCommentListAsyncTask extends AsyncTask<Void,Void, List<CommentVo>> {
	
	private List<NameValuePair> nameValuePairs = null;
	private ResourceNetDao resourceNetDao = null;
	private UserInfoSP userInfoSP = null;

	private Context context;
	private String fileid;
	/**
	 * The default is always replaced by the constructor argument.
	 */
	private int page = 1;

	public ResourceCommentListAsyncTask(Context mContext, String id, int page) {
		super();
		this.context = mContext;
		this.fileid = id;
		this.page = page;
		nameValuePairs = new ArrayList<NameValuePair>();
		resourceNetDao = new ResourceNetDaoImp();
		userInfoSP = UserInfoSP.getSingleInstance(context);
	}
	
	protected void finish(List<CommentVo> vos) {
	};

	@Override
	protected List<CommentVo> doInBackground(Void... params) {
		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP
				.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("cookie", userInfoSP
				.getCookie()));
		nameValuePairs.add(new BasicNameValuePair("fileid", fileid));
		// The page number is sent as a decimal string, so page 2 becomes "2".
		nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(page)));
		List<CommentVo> vos = null;
		if (nameValuePairs != null) {
			try {
				vos = resourceNetDao.getCommentList(context, nameValuePairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Null here means an exception, which callers can tell apart from an empty page only if
		// the request returns an empty list.
		return vos;
	}

	@Override
	protected void onPostExecute(List<CommentVo> result) {
		finish(result);
	}

}
