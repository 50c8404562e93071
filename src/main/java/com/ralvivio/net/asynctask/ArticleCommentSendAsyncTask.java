/*
 * Posts a comment on an article off the UI thread. The request carries the user id, cookie and
 * user name from UserInfoSP, the type, the article's id and the comment text. It goes through
 * ArticleNetDaoImp.addCommet, and its boolean outcome is handed to finish on the UI thread.
 */
package com.ralvivio.net.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvivio.net.dao.ArticleNetDao;
import com.ralvivio.net.dao.imp.ArticleNetDaoImp;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.vo.ArticleVo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ArticleCommentSendAsyncTask extends AsyncTask<Void, Void, Boolean>
{
	private List<NameValuePair> nameValuePairs = null;
	private ArticleNetDao articleNetDao = null;
	private UserInfoSP userInfoSP = null;
	private Context context;
	private String type;
	private ArticleVo articleVo;
	private String commentContent;

	public ArticleCommentSendAsyncTask(Context context, String type, ArticleVo articleVo, String commentContent)
	{
		this.context = context;
		this.type = type;
		this.articleVo = articleVo;
		this.commentContent = commentContent;
		nameValuePairs = new ArrayList<NameValuePair>();
		articleNetDao = new ArticleNetDaoImp();
		userInfoSP = UserInfoSP.getSingleInstance(context);
	}

	/**
	 * Takes a primitive boolean. onPostExecute unboxes its Boolean, which cannot be null because
	 * doInBackground always returns a boxed primitive.
	 */
	protected void finish(boolean isSendSuccess)
	{

	}

	@Override
	protected Boolean doInBackground(Void... params)
	{

		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("cookie", userInfoSP.getCookie()));
		nameValuePairs.add(new BasicNameValuePair("type", type));
		nameValuePairs.add(new BasicNameValuePair("articleId", articleVo.getArticleID()));
		// The commenter name comes from the stored user name, not from the caller.
		nameValuePairs.add(new BasicNameValuePair("commentName", userInfoSP.getUserName()));
		nameValuePairs.add(new BasicNameValuePair("commentContent", commentContent));
		// Remains false when addCommet throws, so a failed call and a refused comment look the
		// same to finish.
		boolean isSendSuccess = false;
		if (nameValuePairs != null)
		{
			try
			{
				isSendSuccess = articleNetDao.addCommet(context, nameValuePairs);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return isSendSuccess;
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		finish(result);
	}

}
