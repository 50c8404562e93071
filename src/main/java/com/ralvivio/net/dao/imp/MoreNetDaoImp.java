/*
 * Submits feedback by posting parameters and reading the "property" attribute of the XML reply's
 * root <SendFeedbackState> element, then reports the outcome to the user through DaoImpUtil.
 */
package com.ralvivio.net.dao.imp;

import android.content.Context;
import android.util.Xml;

import com.ralvivio.net.dao.MoreNetDao;
import com.ralvivio.net.httpclient.KrbbHttpClient;

import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;
import org.xmlpull.v1.XmlPullParser;

public class MoreNetDaoImp implements MoreNetDao {

	/**
	 * Returns true only for property SUCCESS, which shows the submitted toast; any other property
	 * shows the failure toast. A SYSTEM_ERROR reply first sends its <ErrDescribe> text to
	 * checkErrDescribe. With no stream or no root tag, nothing is shown and false is returned.
	 */
	@Override
	public Boolean feedBack(final Context context,
			List<NameValuePair> parameters) throws Exception {
		String Property = null;
		boolean result = false;
		String ErrDescribe = null;
		String url = "http://www.server.example/mobilehandler/parentaddfeedback.ashx";
		InputStream is = KrbbHttpClient.doPost(context, url, parameters);
		if (is != null) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");

			int eventCode = parser.getEventType();

			while (eventCode != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					if (name.equalsIgnoreCase("SendFeedbackState")) { // <SendFeedbackState>
						Property = parser.getAttributeValue(null, "property");
					} else if (Property != null) {
						if (Property.equalsIgnoreCase("SYSTEM_ERROR")) {
							if (name.equalsIgnoreCase("ErrDescribe")) { // <ErrDescribe>
								ErrDescribe = parser.nextText();
							}
						}
					}
					break;
				default:
					break;
				}
				eventCode = parser.next();
			}
			is.close();
			
			if (ErrDescribe!=null) {
				DaoImpUtil.checkErrDescribe(context, ErrDescribe);
			}
			if (Property!=null) {
				if (Property.equalsIgnoreCase("SUCCESS")) {
					result = true;
					DaoImpUtil.toastMsg(context, "提交成功");
				}else {
					DaoImpUtil.toastMsg(context, "提交失败");
				}
			}
		}
		return result;
	}

}
