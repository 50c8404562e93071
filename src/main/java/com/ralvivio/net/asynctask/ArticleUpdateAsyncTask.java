/*
 * Saves edits to an existing article off the UI thread. The user id and cookie from UserInfoSP and
 * the article's id, title and body are sent through ArticleNetDaoImp.updateArticle, and the
 * boolean outcome is handed to finish on the UI thread.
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

public class ArticleUpdateAsyncTask extends AsyncTask<Void, Void, Boolean>
{
	private List<NameValuePair> nameValuePairs = null;
	private ArticleNetDao articleNetDao = null;
	private UserInfoSP userInfoSP = null;
	private Context context;
	private ArticleVo articleVo;

	public ArticleUpdateAsyncTask(Context context, ArticleVo articleVo)
	{
		this.context = context;
		this.articleVo = articleVo;
		nameValuePairs = new ArrayList<NameValuePair>();
		articleNetDao = new ArticleNetDaoImp();
		userInfoSP = UserInfoSP.getSingleInstance(context);
	}

	/**
	 * Empty here; onPostExecute passes the result only to this method, so callers override it to
	 * react.
	 */
	protected void finish(Boolean isSuccess)
	{

	}

	@Override
	protected Boolean doInBackground(Void... params)
	{

		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("cookie", userInfoSP.getCookie()));
		// Unlike ArticleAddAsyncTask, the article id is sent along with the title and body.
		nameValuePairs.add(new BasicNameValuePair("articleId", articleVo.getArticleID()));
		nameValuePairs.add(new BasicNameValuePair("title", articleVo.getTitle()));
		nameValuePairs.add(new BasicNameValuePair("content", articleVo.getContentDetail()));
		// Stays false when updateArticle throws; the exception is only printed.
		Boolean isSuccess = false;
		if (nameValuePairs != null)
		{
			try
			{
				isSuccess = articleNetDao.updateArticle(context, nameValuePairs);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		finish(result);
	}

}
