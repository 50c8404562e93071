/*
 * Fetches one message by id for the stored user in the background and passes it to finish on the
 * UI thread. Unlike the sibling tasks, it builds a complete request URL with the query included
 * and hands that string to the SMS DAO's getSmsSingle.
 */
package com.ralvivio.net.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvivio.net.dao.WebSMSNetDao;
import com.ralvivio.net.dao.imp.WebSMSNetDaoImp;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.vo.SmsVo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class WebSmsSingleAsyncTask extends AsyncTask<Void, Void, SmsVo> {
	private List<NameValuePair> nameValuePairs = null;
	private WebSMSNetDao webSMSNetDao = null;
	private UserInfoSP userInfoSP = null;
	private Context context;
	private String id;

	public WebSmsSingleAsyncTask(Context context, String id) {
		super();
		this.context = context;
		this.id = id;
		nameValuePairs = new ArrayList<NameValuePair>();
		webSMSNetDao = new WebSMSNetDaoImp();
		userInfoSP = UserInfoSP.getSingleInstance(context);
	}

	@Override
	protected SmsVo doInBackground(Void... params) {
		// The query carries parentid, cookie and smsid, joined by plain string concatenation, so a
		// null id would appear in it as the text null.
		String url = "http://server.example/mobilehandler/parentgetwebsmssingle.ashx"
				+ "?parentid="
				+ userInfoSP.getUserId() + "&cookie="
				+ userInfoSP.getCookie() + "&smsid=" + id;
		SmsVo smsVo = null;

		try {
			// Exceptions are printed and swallowed, so finish then receives null.
			smsVo = webSMSNetDao.getSmsSingle(context, url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return smsVo;
	}

	@Override
	protected void onPostExecute(SmsVo result) {
		finish(result);
	}

	protected void finish(SmsVo smsVo) {

	}
}
