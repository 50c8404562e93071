/*
 * Fetches one page of articles of a given type off the UI thread. The user id and cookie from
 * UserInfoSP, the type and the page number become request pairs for
 * ArticleNetDaoImp.getArticleVos, and the list is passed to finish on the UI thread.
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

public class ArticleListAsyncTask extends AsyncTask<Void, Void, List<ArticleVo>>
{
	private List<NameValuePair> nameValuePairs = null;
	private ArticleNetDao articleNetDao = null;
	private UserInfoSP userInfoSP = null;
	private int page = 1;
	private Context context;
	private String type;

	public ArticleListAsyncTask(Context context, int page, String type)
	{
		this.context = context;
		this.page = page;
		this.type = type;
		nameValuePairs = new ArrayList<NameValuePair>();
		articleNetDao = new ArticleNetDaoImp();
		userInfoSP = UserInfoSP.getSingleInstance(context);
	}

	/**
	 * Receives null when getArticleVos throws, so an override must tell that apart from an empty
	 * page.
	 */
	protected void finish(List<ArticleVo> articleVos)
	{

	}

	@Override
	protected List<ArticleVo> doInBackground(Void... params)
	{

		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("cookie", userInfoSP.getCookie()));
		nameValuePairs.add(new BasicNameValuePair("type", type));
		// The page goes out as decimal text, so a task built with page 2 sends "2". The field's
		// initial 1 is always overwritten by the constructor.
		nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(page)));
		List<ArticleVo> articleVos = null;
		if (nameValuePairs != null)
		{
			try
			{
				articleVos = articleNetDao.getArticleVos(context, nameValuePairs);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return articleVos;
	}

	@Override
	protected void onPostExecute(List<ArticleVo> result)
	{
		finish(result);
	}

}
