/*
 * Requests one resource by id, sending the stored user id and cookie. The result goes to the
 * finish hook on the UI thread, where subclasses override finish to use it. Any exception from the
 * request makes the result null.
 */
package com.ralvivio.net.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvivio.net.dao.ResourceNetDao;
import com.ralvivio.net.dao.imp.ResourceNetDaoImp;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.vo.ResourceVo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取资源
 */
public class ResourceAsyncTask extends AsyncTask<Void,Void, ResourceVo> {
	
	private List<NameValuePair> nameValuePairs = null;
	private ResourceNetDao resourceNetDao = null;
	private UserInfoSP userInfoSP = null;

	private Context context;
	private String id;

	public ResourceAsyncTask(Context mContext, String resouceId) {
		super();
		this.context = mContext;
		this.id = resouceId;
		nameValuePairs = new ArrayList<NameValuePair>();
		resourceNetDao = new ResourceNetDaoImp();
		userInfoSP = UserInfoSP.getSingleInstance(context);
	}
	
	protected void finish(ResourceVo resourceVo) {
	};

	@Override
	protected ResourceVo doInBackground(Void... params) {
		// Parameters are read from preferences on the background thread, just before the request.
		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP
				.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("cookie", userInfoSP
				.getCookie()));
		nameValuePairs.add(new BasicNameValuePair("resourceid", id));
		ResourceVo resourceVo = null;
		if (nameValuePairs != null) {
			try {
				resourceVo = resourceNetDao.getResource(context, nameValuePairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Null means the request threw. Callers of finish must handle it.
		return resourceVo;
	}

	@Override
	protected void onPostExecute(ResourceVo result) {
		finish(result);
	}

}
