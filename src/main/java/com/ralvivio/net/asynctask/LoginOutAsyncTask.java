/*
 * Logs the user out. The background step sends the stored id, cookie and account to the server's
 * exit call. It then clears local push and user state whether or not that call succeeded.
 */
package com.ralvivio.net.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import cn.jpush.android.api.JPushInterface;

import com.ralvivio.db.DbPushMessageHelper;
import com.ralvivio.net.dao.LoginNetDao;
import com.ralvivio.net.dao.imp.LoginNetDaoImp;
import com.ralvivio.sharepreferences.JPushInfoSP;
import com.ralvivio.sharepreferences.UserInfoSP;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginOutAsyncTask extends AsyncTask<Void, Void, Void> {

	private LoginNetDao loginNetDao = null;
	private UserInfoSP userInfoSP = null;

	private Context context;

	public LoginOutAsyncTask(Context context) {
		super();
		this.context = context;
		loginNetDao = new LoginNetDaoImp();
		userInfoSP = UserInfoSP.getSingleInstance(context);
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The parameters must be read here, before clearInfo below wipes the stored values.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("id"
				, userInfoSP.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("cookie", 
				userInfoSP.getCookie()));
		nameValuePairs.add(new BasicNameValuePair("account", 
				userInfoSP.getAccount()));
		try {
			loginNetDao.exit(context, nameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//退出清空用户信息
		JPushInterface.setAlias(context, "", null);
		UserInfoSP.getSingleInstance(context).clearInfo();
		JPushInfoSP.getSingleInstance(context).cleearInfo();
		// Also deletes every stored push message, so the next user sees none of them.
		DbPushMessageHelper.getInstance(context).deleteAll();
		
		return null;
	}
}
