/*
 * Fetches one page of comments on an article off the UI thread. The user id and cookie from
 * UserInfoSP, the type, the article id and the page number become request pairs for
 * ArticleNetDaoImp.getCommentVos, and the resulting list is passed to finish on the UI thread.
 */
package com.ralvivio.net.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvivio.net.dao.ArticleNetDao;
import com.ralvivio.net.dao.imp.ArticleNetDaoImp;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.vo.CommentVo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ArticleCommentListAsyncTask extends AsyncTask<Void, Void, List<CommentVo>>
{
	private List<NameValuePair> nameValuePairs = null;
	private ArticleNetDao articleNetDao = null;
	private UserInfoSP userInfoSP = null;
	private int page = 1;
	private Context context;
	private String type;
	private String articleId;

	public ArticleCommentListAsyncTask(Context context, int page, String type, String articleId)
	{
		this.context = context;
		this.page = page;
		this.type = type;
		this.articleId = articleId;
		nameValuePairs = new ArrayList<NameValuePair>();
		articleNetDao = new ArticleNetDaoImp();
		userInfoSP = UserInfoSP.getSingleInstance(context);
	}

	/**
	 * Receives null, not an empty list, when getCommentVos throws, so overrides must check for
	 * null.
	 */
	protected void finish(List<CommentVo> result)
	{

	}

	@Override
	protected List<CommentVo> doInBackground(Void... params)
	{

		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("cookie", userInfoSP.getCookie()));
		nameValuePairs.add(new BasicNameValuePair("type", type));
		nameValuePairs.add(new BasicNameValuePair("articleid", articleId));
		// The page is sent as decimal text, so page 3 becomes "3". The article id above goes under
		// the lowercase key articleid.
		nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(page)));
		List<CommentVo> commentVos = null;
		if (nameValuePairs != null)
		{
			try
			{
				commentVos = articleNetDao.getCommentVos(context, nameValuePairs);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return commentVos;
	}

	@Override
	protected void onPostExecute(List<CommentVo> result)
	{
		finish(result);
	}

}
