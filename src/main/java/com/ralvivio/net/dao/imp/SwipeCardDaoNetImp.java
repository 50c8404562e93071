/*
 * Fetches card-swipe records by POSTing the caller's pairs through KrbbHttpClient.doPost and
 * parsing the XML reply in one XmlPullParser pass. The property attribute of ReadCardList chooses
 * between filling SwipeCardVo objects and keeping an ErrDescribe text, which is passed to
 * DaoImpUtil.checkErrDescribe after the stream is closed.
 */
package com.ralvivio.net.dao.imp;

import android.content.Context;
import android.util.Xml;

import com.ralvivio.net.dao.SwipeCardNetDao;
import com.ralvivio.net.httpclient.KrbbHttpClient;
import com.ralvivio.util.DateFormatUtil;
import com.ralvivio.vo.SwipeCardVo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.xmlpull.v1.XmlPullParser;

public class SwipeCardDaoNetImp implements SwipeCardNetDao {

	/**
	 * Returns the records in document order, or null when doPost gives no stream, when no ReadCard
	 * element completes, or when the reply reports SYSTEM_ERROR.
	 */
	@Override
	public List<SwipeCardVo> getList(Context context, List<NameValuePair> list)
			throws Exception {
		List<SwipeCardVo> swipeCardVoList = null;
		InputStream inStream = KrbbHttpClient.doPost(context,
				"http://www.parent-app.example/mobilehandler/parentgetreadcardlist.ashx", list);
		if (inStream != null) {
			SwipeCardVo swipeCardVo = null;
			String property = null;
			String errDescribe = null;

			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inStream, "UTF-8");

			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String tagName = pullParser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					swipeCardVoList = new ArrayList<SwipeCardVo>();
					break;
				case XmlPullParser.START_TAG:
					if(tagName.equalsIgnoreCase("ReadCardList")){
						property = pullParser.getAttributeValue(null,"property");
						break;
					}
					
					if(property!=null){
						if(property.equalsIgnoreCase("SUCCESS")){
							if(tagName.equalsIgnoreCase("ReadCard")){
								swipeCardVo = new SwipeCardVo();
								break;
							}
							
							if(tagName.equalsIgnoreCase("tsid")){
								swipeCardVo.setId(pullParser.nextText());
								break;
							}
							
							if(tagName.equalsIgnoreCase("CardNum")){
								swipeCardVo.setCardNum(pullParser.nextText());
								break;
							}
							
							if(tagName.equalsIgnoreCase("ParentName")){
								swipeCardVo.setParentName(pullParser.nextText());
								break;
							}
							
							if(tagName.equalsIgnoreCase("ReadCardTime")){
								String readCardTime = pullParser.nextText();
								// The raw time is split by DateFormatUtil.dateSeparate, and its
								// first three entries go to setTimeYTD, setTimeWeek and setTimeHM
								// in that order, so the split must return at least three entries.
								String[] timeS = DateFormatUtil.dateSeparate(readCardTime);
								swipeCardVo.setTimeYTD(timeS[0]);
								swipeCardVo.setTimeWeek(timeS[1]);
								swipeCardVo.setTimeHM(timeS[2]);
							}
							
						}else if(property.equalsIgnoreCase("SYSTEM_ERROR") && tagName.equalsIgnoreCase("ErrDescribe")){
							errDescribe = pullParser.nextText();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// A record joins the list only at its ReadCard end tag; field tags never match
					// here, because nextText has already moved the parser onto their own end tags.
					if(tagName.equalsIgnoreCase("ReadCard")){
						swipeCardVoList.add(swipeCardVo);
						swipeCardVo = null;
					}
					break;
				}

				event = pullParser.next();
			}
			inStream.close();
			if (errDescribe != null) {
				DaoImpUtil.checkErrDescribe(context, errDescribe);
			}

			// An empty list is returned as null, so a SYSTEM_ERROR reply also yields null once
			// checkErrDescribe has run.
			return swipeCardVoList.size() != 0 ? swipeCardVoList : null;

		}

		return swipeCardVoList;
	}
}
