/*
 * Fetches a meal list by posting parameters and building one MealsVo for each <MealsList> element
 * of the XML reply. The root <NutriMeals> "property" attribute controls parsing: under SUCCESS the
 * item tags are read, and under SYSTEM_ERROR only <ErrDescribe> is read. That error text is then
 * passed to DaoImpUtil.checkErrDescribe.
 */
package com.ralvivio.net.dao.imp;

import android.content.Context;
import android.util.Xml;

import com.ralvivio.net.dao.MealsNetDao;
import com.ralvivio.net.httpclient.KrbbHttpClient;
import com.ralvivio.vo.MealsVo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.xmlpull.v1.XmlPullParser;

public class MealsNetDaoImp implements MealsNetDao {

	/**
	 * Returns null both when no stream comes back and when no item was collected, so callers never
	 * get an empty list.
	 */
	@Override
	public List<MealsVo> getMealsList(final Context context,
			List<NameValuePair> parameters) throws Exception {
		List<MealsVo> listMealsVo = null;
		MealsVo mealsVo = null;
		String Property = null;
		String ErrDescribe = null;
		String url = "http://www.server.example/mobilehandler/parentgetnutrimeallist.ashx";
		InputStream is = KrbbHttpClient.doPost(context, url, parameters);
		if (is != null) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");

			int eventCode = parser.getEventType();

			while (eventCode != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					listMealsVo = new ArrayList<MealsVo>();
					break;
				case XmlPullParser.START_TAG:
					if (name.equalsIgnoreCase("NutriMeals")) { // <NutriMeals>
						Property = parser.getAttributeValue(null, "property");
					} else if (Property != null) {
						if (Property.equalsIgnoreCase("SUCCESS")) {
							if (name.equalsIgnoreCase("MealsList")) { // <MealsList>
								// Item fields are set on the current MealsVo, so WeekDay, EatTag,
								// MealDesc and MealUrl are expected inside a <MealsList> element.
								mealsVo = new MealsVo();
							} else if (name.equalsIgnoreCase("WeekDay")) { // <WeekDay>
								mealsVo.setWeekDay(parser.nextText());
							} else if (name.equalsIgnoreCase("EatTag")) { // <EatTag>
								mealsVo.setEatTag(parser.nextText());
							} else if (name.equalsIgnoreCase("MealDesc")) { // <MealDesc>
								mealsVo.setMealDesc(parser.nextText());
							} else if (name.equalsIgnoreCase("MealUrl")) { // <MealUrl>
								mealsVo.setMealUrl(parser.nextText());
							}
						} else if (Property.equalsIgnoreCase("SYSTEM_ERROR")) {
							if (name.equalsIgnoreCase("ErrDescribe")) { // <ErrDescribe>
								ErrDescribe = parser.nextText();
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Closing an item adds it to the list and clears the current object, so two
					// <MealsList> blocks give a list of two.
					if (name.equalsIgnoreCase("MealsList")) {
						listMealsVo.add(mealsVo);
						mealsVo = null;
					}
					break;
				default:
					break;
				}
				eventCode = parser.next();
			}
			is.close();

			if (ErrDescribe != null) {
				DaoImpUtil.checkErrDescribe(context, ErrDescribe);
			}
			if (listMealsVo.size() == 0) {
				listMealsVo = null;
			}
		}
		return listMealsVo;
	}

}
