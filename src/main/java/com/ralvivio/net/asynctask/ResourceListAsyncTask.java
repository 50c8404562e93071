/*
 * Fetches one page of resources for the stored user on a background thread and hands the list to
 * finish on the UI thread. The constructor captures the context, the page number and the shared
 * user-info store. doInBackground builds the request pairs and calls the resource DAO, and
 * onPostExecute forwards whatever came back to finish, which subclasses override.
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

public class ResourceListAsyncTask extends AsyncTask<Void, Void, List<ResourceVo>> {
	private List<NameValuePair> nameValuePairs = null;
	private ResourceNetDao resourceNetDao = null;
	private UserInfoSP userInfoSP = null;
	
	private Context context;
	private int page = 1;

	public ResourceListAsyncTask(Context context, int page) {
		super();
		this.context = context;
		this.page = page;
		this.nameValuePairs = new ArrayList<NameValuePair>();
		this.resourceNetDao = new ResourceNetDaoImp();
		this.userInfoSP = UserInfoSP.getSingleInstance(context);
	}

	// 加载成功回调方法
	protected void finish(List<ResourceVo> resourceVos) {

	}

	@Override
	protected List<ResourceVo> doInBackground(Void... hudong) {
		// The user id, cookie and page go into the pair list in this order, and they are read here
		// rather than in the constructor, so the values current when the task runs are the ones
		// sent.
		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP
				.getUserId()));

		nameValuePairs.add(new BasicNameValuePair("cookie", userInfoSP
				.getCookie()));
		
		nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(page)));

		List<ResourceVo> resourceVos = null;
		if (nameValuePairs != null) {
			try {
				// Any exception from the DAO is printed and swallowed, which leaves the result
				// null, so finish must treat null as a failed load.
				resourceVos = resourceNetDao.getResourceList(context, nameValuePairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return resourceVos;
	}

	@Override
	protected void onPostExecute(List<ResourceVo> result) {
		finish(result);
	}
}
