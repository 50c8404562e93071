/*
 * Loads one page of photos from a given album in the background and passes them to the finish hook
 * on the main thread. The caller chooses the album, page index, album type and page size.
 * doInBackground adds the stored user id and cookie, and sends the album's id as the albumid pair.
 * When the DAO throws, the exception is printed and finish receives null.
 */
package com.ralvivio.net.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvivio.net.dao.AlbumNetDao;
import com.ralvivio.net.dao.imp.AlbumNetDaoImp;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.vo.AlbumVo;
import com.ralvivio.vo.PhotoVo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取照片列表的AsyncTask类
 *
 */
public class AlbumPhotoListAsyncTask extends AsyncTask<Void, Void, List<PhotoVo>> {

	private List<NameValuePair> nameValuePairs = null; // 请求参数
	private AlbumNetDao albumNetDao = null; // 网络请求
	private Context context = null;
	private UserInfoSP userInfoSP = null; // 偏好设置
	private AlbumVo albumVo = null; // 相册
	private int times = 1;
	private int pagesize = 10; // 每次加载的照片个数
	private String type = "3"; // 相册类型

	/**
	 * Every paging value comes from the caller, so the field defaults are replaced on
	 * construction.
	 */
	public AlbumPhotoListAsyncTask(Context context, AlbumVo albumVo,int times,String type,int pagesize) {
		this.context = context;
		this.albumVo = albumVo;
		this.times = times;
		this.type = type;
		this.pagesize = pagesize;
		nameValuePairs = new ArrayList<NameValuePair>();
		albumNetDao = new AlbumNetDaoImp();
		userInfoSP = UserInfoSP.getSingleInstance(context);
	}

	@Override
	protected List<PhotoVo> doInBackground(Void... params) {
		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("cookie", userInfoSP.getCookie()));
		nameValuePairs.add(new BasicNameValuePair("type", type));
		// albumVo must not be null. Its id is read before the try block, so a null album makes
		// doInBackground throw.
		nameValuePairs.add(new BasicNameValuePair("albumid", albumVo.getId()));
		nameValuePairs.add(new BasicNameValuePair("times", String.valueOf(times)));
		nameValuePairs.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
		List<PhotoVo> photoVos = null;
		if (nameValuePairs != null) {
			try {
				photoVos = albumNetDao.getPhotoVos(context, nameValuePairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return photoVos;
	}

	@Override
	protected void onPostExecute(List<PhotoVo> result) {
		finish(result);
	}

	/**
	 * Override point; result is null after a failed request.
	 */
	protected void finish(List<PhotoVo> result) {
	}

}
