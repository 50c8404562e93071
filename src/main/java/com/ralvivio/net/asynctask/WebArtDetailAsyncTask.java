/*
 * Fetches the detail of one web article for the stored user in the background and passes it to
 * finish on the UI thread. doInBackground sends the user id, the cookie and the article id given
 * to the constructor to the article DAO's detail call. onPostExecute forwards the result to
 * finish, which subclasses override.
 */
package com.ralvivio.net.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvivio.net.dao.WebArtNetDao;
import com.ralvivio.net.dao.imp.WebArtNetDaoImp;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.vo.WebArtVo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WebArtDetailAsyncTask extends AsyncTask<Void, Void, WebArtVo> {
	private List<NameValuePair> nameValuePairs = null;
	private WebArtNetDao webArtNetDao = null;
	private UserInfoSP userInfoSP = null;

	private Context context;
	private String articleid;

	public WebArtDetailAsyncTask(Context context, String articleid) {
		super();
		this.context = context;
		this.articleid = articleid;
		this.nameValuePairs = new ArrayList<NameValuePair>();
		this.webArtNetDao = new WebArtNetDaoImp();
		this.userInfoSP = UserInfoSP.getSingleInstance(context);
	}

	// 加载成功回调方法
	protected void finish(WebArtVo result) {

	}

	@Override
	protected WebArtVo doInBackground(Void... news) {
		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP
				.getUserId()));

		nameValuePairs.add(new BasicNameValuePair("cookie", userInfoSP
				.getCookie()));

		// The article id is sent as passed, under the key articleId.
		nameValuePairs.add(new BasicNameValuePair("articleId", articleid));
		
		WebArtVo webArtVo= null;
		
		if (nameValuePairs != null) {
			try {
				// An exception from getDetail is printed and swallowed, so finish then receives
				// null.
				webArtVo = webArtNetDao.getDetail(context, nameValuePairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return webArtVo;

	}

	@Override
	protected void onPostExecute(WebArtVo result) {
		finish(result);
	}
}
