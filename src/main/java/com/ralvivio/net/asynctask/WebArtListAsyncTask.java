/*
 * Loads a batch of web articles of one type for the stored user in the background and passes the
 * list to finish on the UI thread. doInBackground sends the user id, cookie, type id and request
 * number to the article DAO's list call. onPostExecute forwards the result to finish, which
 * subclasses override.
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

public class WebArtListAsyncTask extends AsyncTask<Void, Void, List<WebArtVo>> {
	private List<NameValuePair> nameValuePairs = null;
	private WebArtNetDao webArtNetDao = null;
	private UserInfoSP userInfoSP = null;

	private Context context;
	private int requestNO = 1;
	private String typeId;

	public WebArtListAsyncTask(Context context, int requestNO, String typeId) {
		super();
		this.context = context;
		this.requestNO = requestNO;
		this.typeId = typeId;
		this.nameValuePairs = new ArrayList<NameValuePair>();
		this.webArtNetDao = new WebArtNetDaoImp();
		this.userInfoSP = UserInfoSP.getSingleInstance(context);
	}

	// 加载成功回调方法
	protected void finish(List<WebArtVo> result) {

	}

	@Override
	protected List<WebArtVo> doInBackground(Void... news) {
		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP
				.getUserId()));

		nameValuePairs.add(new BasicNameValuePair("cookie", userInfoSP
				.getCookie()));

		// typeId and requestNO come unchanged from the constructor, and requestNO is sent as its
		// decimal string.
		nameValuePairs.add(new BasicNameValuePair("typeId", typeId));

		nameValuePairs.add(new BasicNameValuePair("requestNO", String
				.valueOf(requestNO)));
		
		List<WebArtVo> webArtVos = null;
		if (nameValuePairs != null) {
			try {
				// A DAO exception is printed and swallowed, so finish receives null rather than an
				// empty list.
				webArtVos = webArtNetDao.getList(context, nameValuePairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return webArtVos;

	}

	@Override
	protected void onPostExecute(List<WebArtVo> result) {
		finish(result);
	}

}
