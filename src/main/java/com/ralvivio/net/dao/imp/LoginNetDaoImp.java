/*
 * Three calls post form parameters through KrbbHttpClient.doPost. login maps the XML reply into a
 * UserVo, exit sends its request and ignores the reply, and sendApnToCenter reduces the reply to a
 * success flag. In the parsed replies, the root element's "property" attribute decides which later
 * tags are read. Only sendApnToCenter forwards errors to DaoImpUtil.checkErrDescribe; login leaves
 * them on the returned UserVo for the caller.
 */
package com.ralvivio.net.dao.imp;

import android.content.Context;
import android.util.Xml;

import com.ralvivio.net.dao.LoginNetDao;
import com.ralvivio.net.httpclient.KrbbHttpClient;
import com.ralvivio.vo.UserVo;

import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;
import org.xmlpull.v1.XmlPullParser;

public class LoginNetDaoImp implements LoginNetDao {

	/**
	 * Returns null only when no stream comes back. Otherwise a UserVo is created at
	 * START_DOCUMENT, which the pull parser reports first, so the START_TAG branch can use it
	 * without a null check. Callers tell outcomes apart through getProperty: profile fields are
	 * filled only for LOGIN_SUCESS, and any other property fills only the error description.
	 */
	@Override
	public UserVo login(final Context context, List<NameValuePair> parameters)
			throws Exception {
		UserVo userVo = null;
		String url = "http://www.server.example/mobilehandler/parentlogin.ashx";
		InputStream is = KrbbHttpClient.doPost(context, url, parameters);
		if (is != null) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");

			int eventCode = parser.getEventType();

			while (eventCode != (XmlPullParser.END_DOCUMENT)) {
				String name = parser.getName();
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					userVo = new UserVo();
					break;
				case XmlPullParser.START_TAG:
					if (name.equalsIgnoreCase("UserAuthentication")) { // <UserAuthentication>
						userVo.setProperty(parser.getAttributeValue(null,
								"property"));
					} else if (userVo.getProperty() != null) {
						if (userVo.getProperty().equalsIgnoreCase(
								"LOGIN_SUCESS")) {
							if (name.equalsIgnoreCase("Cookie")) { // <Cookie>
								userVo.setCookie(parser.nextText());
							} else if (name.equalsIgnoreCase("UserID")) { // <UserID>
								userVo.setUserId(parser.nextText());
							} else if (name.equalsIgnoreCase("UserName")) { // <UserName>
								userVo.setUserName(parser.nextText());
							} else if (name.equalsIgnoreCase("ChildID")) { // <ChildID>
								userVo.setChildId(parser.nextText());
							} else if (name.equalsIgnoreCase("ChildName")) { // <ChildName>
								userVo.setChildName(parser.nextText());
							} else if (name.equalsIgnoreCase("ClassID")) { // <ClassID>
								userVo.setClassId(parser.nextText());
							} else if (name.equalsIgnoreCase("ClassName")) { // <ClassName>
								userVo.setClassName(parser.nextText());
							} else if (name.equalsIgnoreCase("KinderGartenID")) { // <KinderGartenID>
								userVo.setKinderGartenID(parser.nextText());
							} else if (name
									.equalsIgnoreCase("KinderGartenName")) { // <KinderGartenName>
								userVo.setKinderGartenName(parser.nextText());
							} else if (name.equalsIgnoreCase("Relationship")) { // <Relationship>
								userVo.setRelationship(parser.nextText());
							} else if (name.equalsIgnoreCase("Status")) { // <Status>
								// The <Status> text is stored as the user's sign.
								userVo.setSign(parser.nextText());
							} else if (name.equalsIgnoreCase("PhotoUrl")) { // <PhotoUrl>
								userVo.setPhotoUrl(parser.nextText());
								String photoUrl = userVo.getPhotoUrl();
								// The header name is the text after the last slash, so
								// a/img/abc.jpg gives abc.jpg. With no slash, lastIndexOf returns
								// -1, the start index becomes 0 and the whole value is kept.
								String headerName = photoUrl
										.substring(photoUrl
												.lastIndexOf("/") + 1);
								userVo.setHeaderName(headerName);
							}
						} else {
							if (name.equalsIgnoreCase("ErrDescribe")) { // <ErrDescribe>
								userVo.setErrDescribe(parser.nextText());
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
		}
		return userVo;
	}

	/**
	 * The reply is ignored, so the result is true whenever doPost returns without throwing.
	 */
	@Override
	public boolean exit(final Context context, List<NameValuePair> parameters)
			throws Exception {
		String url = "http://www.server.example/mobilehandler/parentlogout.ashx";
		KrbbHttpClient.doPost(context, url, parameters);
		return true;
	}

	/**
	 * True only when the root <AndroidPN> carries property SUCCESS. No toast is shown, and a
	 * SYSTEM_ERROR reply sends its <ErrDescribe> text to checkErrDescribe.
	 */
	@Override
	public boolean sendApnToCenter(final Context context,
			List<NameValuePair> parameters) throws Exception {
		boolean effect = false;
		String Property = null;
		String ErrDescribe = null;
		String url = "http://www.server.example/mobilehandler/parentmobileuser.ashx";
		InputStream is = KrbbHttpClient.doPost(context, url, parameters);
		if (is != null) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");

			int eventCode = parser.getEventType();

			while (eventCode != (XmlPullParser.END_DOCUMENT)) {
				String name = parser.getName();
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					if (name.equalsIgnoreCase("AndroidPN")) { // <AndroidPN>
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

			if (ErrDescribe != null) {
				DaoImpUtil.checkErrDescribe(context, ErrDescribe);
			}
			if (Property != null && Property.equalsIgnoreCase("SUCCESS")) {
				effect = true;
			}
		}
		return effect;
	}

}
