/*
 * Fetches one page of albums for the logged-in user in the background and hands the list to an
 * overridable finish hook on the main thread. The constructor fixes the page index and album type.
 * doInBackground adds the user id and cookie from the shared preferences, along with type, times
 * and a page size of four, then asks the DAO for the albums. A failed request prints its exception
 * and yields null, so finish must handle null as well as an empty list.
 */
package com.ralvivio.net.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvivio.net.dao.AlbumNetDao;
import com.ralvivio.net.dao.imp.AlbumNetDaoImp;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.vo.AlbumVo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取相册列表的AsyncTask类
 *
 */
public class AlbumListAsyncTask extends AsyncTask<Void, Void, List<AlbumVo>> {

	private List<NameValuePair> nameValuePairs = null; // 请求参数
	private AlbumNetDao albumNetDao = null; // 网络请求
	private Context context = null;
	private UserInfoSP userInfoSP = null; // 偏好设置
	private int times = 0;
	private int pagesize = 4; // 每次加载的相册个数
	private String type = "3"; // 相册类型

	public AlbumListAsyncTask(Context context,int times,String type) {
		this.context = context;
		this.times = times;
		this.type = type;
		nameValuePairs = new ArrayList<NameValuePair>();
		albumNetDao = new AlbumNetDaoImp();
		userInfoSP = UserInfoSP.getSingleInstance(context);
	}

	@Override
	protected List<AlbumVo> doInBackground(Void... params) {
		// The pairs are appended to a field list here without duplicates, because an AsyncTask
		// instance can be executed only once.
		nameValuePairs.add(new BasicNameValuePair("parentid",userInfoSP.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("cookie", userInfoSP.getCookie()));
		nameValuePairs.add(new BasicNameValuePair("type", type));
		nameValuePairs.add(new BasicNameValuePair("times", String.valueOf(times)));
		nameValuePairs.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
		List<AlbumVo> albumVos = null;
		if (nameValuePairs != null) {

			try {
				albumVos = albumNetDao.getAlbumVos(context, nameValuePairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return albumVos;
	}

	@Override
	protected void onPostExecute(List<AlbumVo> result) {
		finish(result);
	}

	/**
	 * Does nothing here; a subclass overrides it to consume the albums, which are null when the
	 * request threw.
	 */
	protected void finish(List<AlbumVo> result) {
	}

}
