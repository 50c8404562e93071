/*
 * Loads the full details of one article off the UI thread. The user id and cookie from UserInfoSP
 * plus the type and article id become request pairs for ArticleNetDaoImp.getArticleVo, and the
 * returned ArticleVo is passed to finish on the UI thread.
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

public class ArticleDetailAsyncTask extends AsyncTask<Void, Void, ArticleVo>
{
	private List<NameValuePair> nameValuePairs = null;
	private ArticleNetDao articleNetDao = null;
	private UserInfoSP userInfoSP = null;
	private Context context;
	private String type;
	private String articleid;

	public ArticleDetailAsyncTask(Context context, String type, String articleid)
	{
		this.context = context;
		this.type = type;
		this.articleid = articleid;
		nameValuePairs = new ArrayList<NameValuePair>();
		articleNetDao = new ArticleNetDaoImp();
		userInfoSP = UserInfoSP.getSingleInstance(context);
	}

	/**
	 * Gets null when getArticleVo throws, and otherwise whatever the DAO returned, so overrides
	 * should handle null.
	 */
	protected void finish(ArticleVo result)
	{

	}

	@Override
	protected ArticleVo doInBackground(Void... params)
	{

		// The pairs are built when the task runs, so the user id and cookie are those stored at
		// that moment, not at construction.
		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("cookie", userInfoSP.getCookie()));
		nameValuePairs.add(new BasicNameValuePair("type", type));
		nameValuePairs.add(new BasicNameValuePair("articleId", articleid));
		ArticleVo articleVo = null;
		if (nameValuePairs != null)
		{
			try
			{
				articleVo = articleNetDao.getArticleVo(context, nameValuePairs);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return articleVo;
	}

	@Override
	protected void onPostExecute(ArticleVo result)
	{
		finish(result);
	}

}
