/*
 * Loads swipe-card records for the stored user in the background and regroups them by day before
 * passing them to finish on the UI thread. doInBackground sends the user id, cookie and request
 * number to the swipe-card DAO. changeList then turns the flat record list into one day entry per
 * run of equal dates, each holding its time-of-day entries. onPostExecute forwards the grouped
 * list to finish, which subclasses override.
 */
package com.ralvivio.net.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvivio.net.dao.SwipeCardNetDao;
import com.ralvivio.net.dao.imp.SwipeCardDaoNetImp;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.vo.SwipeCardHMVo;
import com.ralvivio.vo.SwipeCardVo;
import com.ralvivio.vo.SwipeCardYTDVo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SwipeCardListAsycTask extends
		AsyncTask<Void, Void, List<SwipeCardYTDVo>> {
	private List<NameValuePair> nameValuePairs = null;
	private SwipeCardNetDao swipeCardNetDao;
	private UserInfoSP userInfoSP = null;
	private Context context;
	private int requestNO = 1;

	public SwipeCardListAsycTask(Context context, int requestNO) {
		super();
		this.context = context;
		this.requestNO = requestNO;
		this.nameValuePairs = new ArrayList<NameValuePair>();
		this.userInfoSP = UserInfoSP.getSingleInstance(context);
		swipeCardNetDao = new SwipeCardDaoNetImp();
	}

	// 加载成功回调方法
	protected void finish(List<SwipeCardYTDVo> swipeCardYTDVos) {

	}

	@Override
	protected List<SwipeCardYTDVo> doInBackground(Void... params) {
		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP
				.getUserId()));

		nameValuePairs.add(new BasicNameValuePair("cookie", userInfoSP
				.getCookie()));

		nameValuePairs.add(new BasicNameValuePair("requestNO", String
				.valueOf(requestNO)));

		List<SwipeCardVo> swipeCardVos = null;
		List<SwipeCardYTDVo> swipeCardYTDVos = null;
		// Any exception, from the DAO or from grouping, is printed and leaves the result null, and
		// a null DAO result skips grouping and also yields null.
		try {
			swipeCardVos = swipeCardNetDao.getList(context, nameValuePairs);

			if (swipeCardVos != null) {
				swipeCardYTDVos = changeList(swipeCardVos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return swipeCardYTDVos;
	}

	@Override
	protected void onPostExecute(List<SwipeCardYTDVo> result) {
		finish(result);
	}

	// 按日期把刷卡记录分组
	private List<SwipeCardYTDVo> changeList(List<SwipeCardVo> swipeCardVos) {
		List<SwipeCardYTDVo> swipeCardYTDVos = new ArrayList<SwipeCardYTDVo>();
		SwipeCardYTDVo tempYTDVo = null;
		List<SwipeCardHMVo> tempHMVos = null;
		boolean isFirst = true;

		// Only consecutive records with equal timeYTD share a group, so records of one date that
		// are split by another date form two groups. For dates A, A, B, the first record opens
		// group A and the second matches and joins it. The third differs, so group A is stored and
		// group B opens holding that record.
		for (SwipeCardVo swipeCardVo : swipeCardVos) {
			if (isFirst) {
				isFirst = false;
				// A group's id and timeWeek come from the first record of its run.
				tempYTDVo = new SwipeCardYTDVo();
				tempYTDVo.setId(swipeCardVo.getId());
				tempYTDVo.setTimeYTD(swipeCardVo.getTimeYTD());
				tempYTDVo.setTimeWeek(swipeCardVo.getTimeWeek());
				tempHMVos = new ArrayList<SwipeCardHMVo>();
			}

			SwipeCardHMVo swipeCardHMVo = new SwipeCardHMVo();
			swipeCardHMVo.setId(swipeCardVo.getId());
			swipeCardHMVo.setPhotoUrl(swipeCardVo.getPhotoUrl());
			swipeCardHMVo.setTimeHM(swipeCardVo.getTimeHM());
			swipeCardHMVo.setParentName(swipeCardVo.getParentName());
			swipeCardHMVo.setCardNum(swipeCardVo.getCardNum());

			if (tempYTDVo.getTimeYTD().equals(swipeCardVo.getTimeYTD())) {
				tempHMVos.add(swipeCardHMVo);
			} else {
				tempYTDVo.setSwipeCardHMVos(tempHMVos);
				swipeCardYTDVos.add(tempYTDVo);
				
				tempYTDVo = new SwipeCardYTDVo();
				tempYTDVo.setId(swipeCardVo.getId());
				tempYTDVo.setTimeYTD(swipeCardVo.getTimeYTD());
				tempYTDVo.setTimeWeek(swipeCardVo.getTimeWeek());
				tempHMVos = new ArrayList<SwipeCardHMVo>();
				tempHMVos.add(swipeCardHMVo);
			}
		}
		
		// Stores the group that is still open, because without this step the last date's records
		// would be dropped.
		tempYTDVo.setSwipeCardHMVos(tempHMVos);
		swipeCardYTDVos.add(tempYTDVo);

		return swipeCardYTDVos;
	}

}
