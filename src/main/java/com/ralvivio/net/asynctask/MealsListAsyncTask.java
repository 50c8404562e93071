/*
 * Fetches the meal list for one week value, using the stored user id and cookie, and reshapes it
 * into 28 ordered slots: 7 days of 4 meals each. The finish hook receives that list on the UI
 * thread, or null when the request failed. Placeholder slots are marked as not uploaded.
 */
package com.ralvivio.net.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvivio.net.dao.MealsNetDao;
import com.ralvivio.net.dao.imp.MealsNetDaoImp;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.vo.MealsVo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取菜单列表
 */
public class MealsListAsyncTask extends AsyncTask<Void, Void, List<MealsVo>> {

	private List<NameValuePair> nameValuePairs = null;
	private MealsNetDao mealsNetDao = null;
	private UserInfoSP userInfoSP = null;

	private Context context;
	private String week;

	public MealsListAsyncTask(Context mContext, String mWeek) {
		super();
		this.context = mContext;
		this.week = mWeek;
		nameValuePairs = new ArrayList<NameValuePair>();
		mealsNetDao = new MealsNetDaoImp();
		userInfoSP = UserInfoSP.getSingleInstance(context);
	}

	protected void finish(List<MealsVo> vos) {
	};

	@Override
	protected List<MealsVo> doInBackground(Void... params) {
		nameValuePairs.add(new BasicNameValuePair("parentid", userInfoSP
				.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("cookie", userInfoSP
				.getCookie()));
		nameValuePairs.add(new BasicNameValuePair("week", week));// 要拉取哪天的菜单
		List<MealsVo> vos = null;
		if (nameValuePairs != null) {
			try {
				vos = mealsNetDao.getMealsList(context, nameValuePairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/** 结果在进行数据处理，使得每天正好有4餐的饮食，并且没有则占位并做标记 */
		if (vos != null) {
			vos = get28measVo(vos);
		}
		return vos;
	}

	@Override
	protected void onPostExecute(List<MealsVo> result) {
		finish(result);
	}

	/**
	 * 将从网络上获取的饮食列表进行处理，得到有序的饮餐列表
	 */
	private List<MealsVo> get28measVo(List<MealsVo> vos) {
		List<MealsVo> mealsVos = new ArrayList<MealsVo>();
		// Pre-filling all 28 placeholders lets set place each entry by index, and it keeps days
		// without meals as marked gaps.
		for (int i = 0; i < 28; i++) {
			MealsVo mealsVo = new MealsVo();
			mealsVo.setIsUpload(false);
			mealsVos.add(i, mealsVo);
		}

		int size = vos.size();
		for (int i = 0; i < size; i++) {
			MealsVo mealsVo = vos.get(i);
			String WeekDay = mealsVo.getWeekDay();
			String EatTag = mealsVo.getEatTag();

			// WeekDay and EatTag must be numeric strings. Anything else throws
			// NumberFormatException on the background thread.
			int WeekDayInt = Integer.parseInt(WeekDay);
			int EatTagInt = Integer.parseInt(EatTag);
			WeekDayInt--;
			// Marks real entries so callers can tell them from placeholders.
			mealsVo.setIsUpload(true);

			// For example, WeekDay "3" and EatTag "2" give (3-1)*4+2-1 = 9. Days 1 to 7 and tags 1
			// to 4 map to 0 to 27. Other values throw IndexOutOfBoundsException, and duplicate day
			// and tag pairs keep the later entry.
			int newPostion = WeekDayInt * 4 + EatTagInt - 1;
			mealsVos.set(newPostion, mealsVo);
		}

		return mealsVos;
	}

}
