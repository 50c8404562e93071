/*
 * Moves files: a GET that hands back the response entity, and two uploads that post a
 * ProgressOutHttpEntity through KrbbHttpClient.doPostHttpEntity to different endpoints. Both
 * uploads parse the XML reply the same way. The root <Flags> element's "property" attribute
 * decides which children are read: <ErrDescribe> under SYSTEM_ERROR and <Flag> under SUCCESS.
 * Errors go to DaoImpUtil.checkErrDescribe, no success toast is shown, and a null stream gives
 * false.
 */
package com.ralvivio.net.dao.imp;

import android.content.Context;
import android.util.Xml;

import com.ralvivio.net.dao.FileUpDownNetDao;
import com.ralvivio.net.httpclient.KrbbHttpClient;
import com.ralvivio.net.httpclient.ProgressOutHttpEntity;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.xmlpull.v1.XmlPullParser;

public class FileUpDownNetDaoImp implements FileUpDownNetDao {
	@Override
	public HttpEntity getEntity(final Context context, String url)
			throws Exception {
		// The entity comes back unread, so reading and releasing its content is left to the
		// caller.
		return KrbbHttpClient.doGetHttpEntity(context, url);
	}

	/**
	 * Returns true only when the property is SUCCESS and the <Flag> text equals TRUE ignoring
	 * case. For example, property SUCCESS with <Flag>false</Flag> returns false, and so does any
	 * SYSTEM_ERROR reply.
	 */
	@Override
	public boolean uploadEntity(final Context context,
			ProgressOutHttpEntity entity) throws Exception {
		boolean effect = false;
		String Property = null;
		String ErrDescribe = null;
		String Flag = null;
		String url = "http://www.server.example/mobilehandler/parentuploadimg.ashx";
		InputStream is = KrbbHttpClient.doPostHttpEntity(context, url, entity);
		if (is != null) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");

			int eventCode = parser.getEventType();

			while (eventCode != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					// Tags are matched by name anywhere in the document, so a later <Flags> tag
					// would overwrite Property.
					if (name.equalsIgnoreCase("Flags")) { // <Flags>
						Property = parser.getAttributeValue(null, "property");
					} else if (Property != null) {
						if (Property.equalsIgnoreCase("SYSTEM_ERROR")) {
							if (name.equalsIgnoreCase("ErrDescribe")) { // <ErrDescribe>
								ErrDescribe = parser.nextText();
							}
						} else if (Property.equalsIgnoreCase("SUCCESS")) {
							if (name.equalsIgnoreCase("Flag")) { // <Flag>
								Flag = parser.nextText();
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

			if (ErrDescribe != null) {
				DaoImpUtil.checkErrDescribe(context, ErrDescribe);
			}
			if (Property != null && Property.equalsIgnoreCase("SUCCESS")
					&& Flag.equalsIgnoreCase("TRUE")) {
				effect = true;
			}
		}
		return effect;
	}

	/**
	 * Same parsing and result rule as uploadEntity; only the endpoint differs.
	 */
	@Override
	public boolean uploadHeaderEntity(final Context context,
			ProgressOutHttpEntity entity) throws Exception {
		boolean effect = false;
		String Property = null;
		String ErrDescribe = null;
		String Flag = null;
		String url = "http://www.server.example/mobilehandler/parentuploadcover.ashx";
		InputStream is = KrbbHttpClient.doPostHttpEntity(context, url, entity);
		if (is != null) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");

			int eventCode = parser.getEventType();

			while (eventCode != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					if (name.equalsIgnoreCase("Flags")) { // <Flags>
						Property = parser.getAttributeValue(null, "property");
					} else if (Property != null) {
						if (Property.equalsIgnoreCase("SYSTEM_ERROR")) {
							if (name.equalsIgnoreCase("ErrDescribe")) { // <ErrDescribe>
								ErrDescribe = parser.nextText();
							}
						} else if (Property.equalsIgnoreCase("SUCCESS")) {
							if (name.equalsIgnoreCase("Flag")) { // <Flag>
								Flag = parser.nextText();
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

			if (ErrDescribe != null) {
				DaoImpUtil.checkErrDescribe(context, ErrDescribe);
			}
			if (Property != null && Property.equalsIgnoreCase("SUCCESS")
					&& Flag.equalsIgnoreCase("TRUE")) {
				effect = true;
			}
		}
		return effect;
	}

}
