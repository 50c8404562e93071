/*
 * Loads one page of replies to a given message for the stored user in the background and passes
 * them to finish on the UI thread. doInBackground sends the user id, cookie, message id and page
 * to the SMS DAO's reply-list call. onPostExecute forwards the result to finish, which subclasses
 * override.
 */
package com.ralvivio.net.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvivio.net.dao.WebSMSNetDao;
import com.ralvivio.net.dao.imp.WebSMSNetDaoImp;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.vo.SmsReplyVo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WebSmsReplyListAsyncTask extends
		AsyncTask<Void, Void, List<SmsReplyVo>> {
	private List<NameValuePair> nameValuePairs = null;
	private WebSMSNetDao webSMSNetDao = null;
	private UserInfoSP userInfoSP = null;
	private String messageId = "";
	private int page = 1;

	private Context context;

	public WebSmsReplyListAsyncTask(Context context, String messageId,
			int page) {
		super();
		this.context = context;
		this.messageId = messageId;
		this.page = page;

		nameValuePairs = new ArrayList<NameValuePair>();
		webSMSNetDao = new WebSMSNetDaoImp();
		userInfoSP = UserInfoSP.getSingleInstance(context);

	}

	// 加载成功回调方法(子类实现)
	protected void finish(List<SmsReplyVo> smsReplyVos) {

	}

	@Override
	protected List<SmsReplyVo> doInBackground(Void... params) {
		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP
				.getUserId()));

		nameValuePairs.add(new BasicNameValuePair("cookie", userInfoSP
				.getCookie()));

		// messageId selects the message whose replies are fetched and page selects the page, which
		// is sent as a decimal string.
		nameValuePairs.add(new BasicNameValuePair("messageId", messageId));

		nameValuePairs.add(new BasicNameValuePair("page", String
				.valueOf(page)));

		List<SmsReplyVo> smsReplyVos = null;

		if (nameValuePairs != null) {
			try {
				// An exception here is printed and swallowed, which leaves null for finish.
				smsReplyVos = webSMSNetDao.getSmsReplyVos(context,
						nameValuePairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return smsReplyVos;
	}

	@Override
	protected void onPostExecute(List<SmsReplyVo> result) {
		finish(result);
	}

}
