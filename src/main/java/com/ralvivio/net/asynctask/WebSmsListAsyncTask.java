/*
 * Loads the user's message list in the background and hands it to finish on the UI thread.
 * doInBackground sends the user id, cookie and load count to the SMS DAO's list call.
 * onPostExecute forwards the result to finish, which subclasses override.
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
import org.apache.http.message.BasicNameValuePair;

public class WebSmsListAsyncTask extends AsyncTask<Void, Void, List<SmsVo>> {
	private List<NameValuePair> nameValuePairs = null;
	private WebSMSNetDao webSMSNetDao = null;
	private UserInfoSP userInfoSP = null;
	private int times = 1;// 标识 第N次加载数据
	private Context context;

	public WebSmsListAsyncTask(Context context, int times) {
		super();
		this.context = context;
		this.times = times;

		nameValuePairs = new ArrayList<NameValuePair>();
		webSMSNetDao = new WebSMSNetDaoImp();
		userInfoSP = UserInfoSP.getSingleInstance(context);
	}

	// 加载成功回调方法(子类实现)
	protected void finish(List<SmsVo> result) {

	}

	@Override
	protected List<SmsVo> doInBackground(Void... params) {
		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP
				.getUserId()));

		nameValuePairs.add(new BasicNameValuePair("cookie", userInfoSP
				.getCookie()));

		// The constructor's times value is sent as a decimal string under the key times.
		nameValuePairs.add(new BasicNameValuePair("times", String.valueOf(times)));

		List<SmsVo> smsVos = null;
		if (nameValuePairs != null) {
			try {
				// On any exception the result stays null, and finish receives that null on the UI
				// thread.
				smsVos = webSMSNetDao.getSmsVoList(context, nameValuePairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return smsVos;
	}

	@Override
	protected void onPostExecute(List<SmsVo> result) {

		finish(result);

	}

}
