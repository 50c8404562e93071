/*
 * Fetches web SMS data from a remote service and turns its XML replies into value objects, using
 * one pattern in every method: get a stream from KrbbHttpClient, walk it with a pull parser, read
 * the root element's "property" attribute as the outcome, then parse children by that outcome.
 * Child elements fill the current object while an item element is open. Under "SYSTEM_ERROR" the
 * text of "ErrDescribe" is kept and handed to DaoImpUtil.checkErrDescribe once the stream is
 * closed. Each call keeps its own state in locals, so calls share nothing.
 */
package com.ralvivio.net.dao.imp;

import android.content.Context;
import android.util.Xml;

import com.ralvivio.net.dao.WebSMSNetDao;
import com.ralvivio.net.httpclient.KrbbHttpClient;
import com.ralvivio.vo.SmsReplyVo;
import com.ralvivio.vo.SmsVo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 *@类描述：操作网页数据的Dao实现类
 */
public class WebSMSNetDaoImp implements WebSMSNetDao {

	/**
	 * Posts the caller's parameters and builds one SmsVo per "WebSMS" element when the root
	 * "WebSMSList" reports "SUCCESS". Returns null both when no stream comes back and when the
	 * list ends up empty.
	 */
	@Override
	public List<SmsVo> getSmsVoList(Context context,
			List<NameValuePair> params) throws Exception {
		List<SmsVo> smsVoList = null;
		SmsVo smsVo = null;
		// Stays null until the root tag is read, so any child tag met before it is ignored.
		String operateResult = null;
		String errDescribe = null;
		InputStream in = KrbbHttpClient.doPost(context,
				"http://www.service.example/mobilehandler/parentgetwebsms.ashx", params);
		if (in != null) {
			XmlPullParser pullParser = Xml.newPullParser();
			// The stream is read as UTF-8 regardless of what the response declares.
			pullParser.setInput(in, "UTF-8");
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String value = null;
				// getName gives a value only for tag events; tag is used only inside the START_TAG
				// and END_TAG branches.
				String tag = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// A freshly set-up parser reports START_DOCUMENT first, so the list exists
					// before any END_TAG branch adds to it.
					smsVoList = new ArrayList<SmsVo>();
					break;
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("WebSMSList")) {
						operateResult = pullParser.getAttributeValue(null,
								"property");
					} else if (operateResult != null) {
						if (operateResult.equalsIgnoreCase("SUCCESS")) {
							if (tag.equalsIgnoreCase("WebSMS")) {
								smsVo = new SmsVo();
							} else if (tag.equalsIgnoreCase("tsid")) {
								// nextText consumes the element's text and leaves the parser on
								// that element's end tag, so the END_TAG branch later sees the
								// child's name, not "WebSMS", and does not commit the record
								// early.
								value = pullParser.nextText();
								smsVo.setTsid(value);
							} else if (tag.equalsIgnoreCase("ID")) {
								value = pullParser.nextText();
								smsVo.setID(value);
							} else if (tag.equalsIgnoreCase("ReplyTimes")) {
								value = pullParser.nextText();
								smsVo.setReplyTimes(value);
							} else if (tag.equalsIgnoreCase("Message")) {
								value = pullParser.nextText();
								smsVo.setMessage(value);
							} else if (tag.equalsIgnoreCase("Sender")) {
								value = pullParser.nextText();
								smsVo.setSender(value);
							} else if (tag.equalsIgnoreCase("SendTime")) {
								value = pullParser.nextText();
								smsVo.setSendTime(value);
							} else if (tag.equalsIgnoreCase("Mobile")) {
								value = pullParser.nextText();
								smsVo.setMobile(value);
							} else if (tag.equalsIgnoreCase("Name")) {
								value = pullParser.nextText();
								smsVo.setName(value);
							} else if (tag.equalsIgnoreCase("ClassName")) {
								value = pullParser.nextText();
								smsVo.setClassName(value);
							} else if (tag.equalsIgnoreCase("Img")) {
								value = pullParser.nextText();
								smsVo.setImg(value);
							} else if (tag.equalsIgnoreCase("Replyed")) {
								value = pullParser.nextText();
								smsVo.setReplyed(value);
							} else if (tag.equalsIgnoreCase("ReplyTime")) {
								value = pullParser.nextText();
								smsVo.setReplyTime(value);
							} else if (tag.equalsIgnoreCase("ReplyContent")) {
								value = pullParser.nextText();
								smsVo.setReplyContent(value);
							}
						} else if (operateResult.equalsIgnoreCase("SYSTEM_ERROR")) {
							if (tag.equalsIgnoreCase("ErrDescribe")) {
								value = pullParser.nextText();
								errDescribe = value;
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Only the closing "WebSMS" commits the record; clearing the reference makes
					// the next opening "WebSMS" start a fresh object.
					if (tag.equalsIgnoreCase("WebSMS")) {
						smsVoList.add(smsVo);
						smsVo = null;
					}
					break;
				}
				eventType = pullParser.next();
			}
			in.close();
			// The error text is reported only after the stream is closed and before the result is
			// decided.
			if (errDescribe != null) {
				DaoImpUtil.checkErrDescribe(context, errDescribe);
			}
			// A "SUCCESS" reply with no "WebSMS" children leaves the list at size 0, so the caller
			// gets null here rather than an empty list.
			if (smsVoList.size() != 0) {
				return smsVoList;
			}
		}
		return null;
	}

	/**
	 * Follows the same steps as getSmsVoList, but the root is "MessageReplyDetail", each item is
	 * "MessageReplyItem", and the success value is "REQUEST_TRUE" instead of "SUCCESS".
	 */
	@Override
	public List<SmsReplyVo> getSmsReplyVos(Context context,
			List<NameValuePair> params) throws Exception {
		List<SmsReplyVo> smsReplyVos = null;
		SmsReplyVo smsReplyVo = null;
		String operateResult = null;
		String errDescribe = null;
		InputStream in = KrbbHttpClient.doPost(context,
				"http://www.service.example/mobilehandler/parentgetwebsmsreply.ashx", params);
		if (in != null) {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(in, "UTF-8");
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String value = null;
				String tag = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					smsReplyVos = new ArrayList<SmsReplyVo>();
					break;
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("MessageReplyDetail")) {
						operateResult = pullParser.getAttributeValue(null,
								"property");
					} else if (operateResult != null) {
						// This endpoint's success marker differs from the others; a "SUCCESS"
						// property here would match neither branch and yield no items.
						if (operateResult.equalsIgnoreCase("REQUEST_TRUE")) {
							if (tag.equalsIgnoreCase("MessageReplyItem")) {
								smsReplyVo = new SmsReplyVo();
							} else if (tag.equalsIgnoreCase("MinimapUrl")) {
								value = pullParser.nextText();
								smsReplyVo.setMinimapUrl(value);
							} else if (tag.equalsIgnoreCase("ReplyId")) {
								value = pullParser.nextText();
								smsReplyVo.setReplyId(value);
							} else if (tag.equalsIgnoreCase("ReplyType")) {
								value = pullParser.nextText();
								smsReplyVo.setReplyType(value);
							} else if (tag.equalsIgnoreCase("ReplyName")) {
								value = pullParser.nextText();
								smsReplyVo.setReplyName(value);
							} else if (tag.equalsIgnoreCase("ReplyClassName")) {
								value = pullParser.nextText();
								smsReplyVo.setReplyClassName(value);
							} else if (tag.equalsIgnoreCase("ReplyDate")) {
								value = pullParser.nextText();
								smsReplyVo.setReplyDate(value);
							} else if (tag.equalsIgnoreCase("ReplyTime")) {
								value = pullParser.nextText();
								smsReplyVo.setReplyTime(value);
							} else if (tag.equalsIgnoreCase("ReplyContent")) {
								value = pullParser.nextText();
								smsReplyVo.setReplyContent(value);
							}
						} else if (operateResult.equalsIgnoreCase("SYSTEM_ERROR")) {
							if (tag.equalsIgnoreCase("ErrDescribe")) {
								value = pullParser.nextText();
								errDescribe = value;
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Committing on the item's end tag means a reply is added once all its fields
					// have been read.
					if (tag.equalsIgnoreCase("MessageReplyItem")) {
						smsReplyVos.add(smsReplyVo);
						smsReplyVo = null;
					}
					break;
				}
				eventType = pullParser.next();
			}
			in.close();
			if (errDescribe != null) {
				DaoImpUtil.checkErrDescribe(context, errDescribe);
			}
			// Zero items gives null, the same result as receiving no stream.
			if (smsReplyVos.size() != 0) {
				return smsReplyVos;
			}
		}
		return null;
	}

	/**
	 * Posts a comment and looks only at the root "WebSMSReply" outcome; the body is parsed solely
	 * to find that attribute and any "ErrDescribe" text.
	 */
	@Override
	public boolean addCommet(Context context, List<NameValuePair> params)
			throws Exception {

		String operateResult = null;
		String errDescribe = null;
		InputStream in = KrbbHttpClient.doPost(context,
				"http://www.service.example/mobilehandler/parentreplywebsms.ashx", params);
		if (in != null) {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(in, "UTF-8");
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String value = null;
				String tag = pullParser.getName();
				// Only START_TAG events matter here, since no item objects are built.
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("WebSMSReply")) {
						operateResult = pullParser.getAttributeValue(null,
								"property");
						value = pullParser.getAttributeValue(null, "valid");
					} else if (operateResult != null) {
						if (operateResult.equalsIgnoreCase("SYSTEM_ERROR")) {
							if (tag.equalsIgnoreCase("ErrDescribe")) {
								value = pullParser.nextText();
								errDescribe = value;
							}
						}
					}
					break;
				}
				eventType = pullParser.next();
			}
			in.close();
			if (errDescribe != null) {
				DaoImpUtil.checkErrDescribe(context, errDescribe);
			}
			// If no root tag was seen, operateResult is still null and the method returns false
			// without showing any message.
			if (operateResult != null) {
				// "SUCCESS" shows the success toast and returns true; any other outcome, for
				// example "SYSTEM_ERROR", shows the failure toast and falls through to false.
				if (operateResult.equalsIgnoreCase("SUCCESS")) {
					DaoImpUtil.toastMsg(context, "评论成功");
					return true;
				} else {
					DaoImpUtil.toastMsg(context, "评论失败");
				}

			}
		}
		return false;
	}

	/**
	 * Fetches one message with a GET on the caller's URL instead of a POST, and fills a single
	 * SmsVo from a root "WebSMS" element.
	 */
	@Override
	public SmsVo getSmsSingle(Context context, String url) throws Exception {
		SmsVo smsVo = null;
		String operateResult = null;
		String errDescribe = null;
		InputStream in = KrbbHttpClient.doGetInputStream(context, url);
		if (in != null) {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(in, "UTF-8");
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String value = null;
				String tag = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The object is created at document start, before the outcome is known, so it
					// exists whatever the reply says.
					smsVo = new SmsVo();
					break;
				case XmlPullParser.START_TAG:
					// Here "WebSMS" is the root carrying the outcome, unlike getSmsVoList where it
					// marks each item.
					if (tag.equalsIgnoreCase("WebSMS")) {
						operateResult = pullParser.getAttributeValue(null,
								"property");
					} else if (operateResult != null) {
						// Only a "SUCCESS" outcome fills fields; with another outcome the object
						// keeps whatever SmsVo holds before any setter runs.
						if (operateResult.equalsIgnoreCase("SUCCESS")) {
							if (tag.equalsIgnoreCase("tsid")) {
								value = pullParser.nextText();
								smsVo.setTsid(value);
							} else if (tag.equalsIgnoreCase("ID")) {
								value = pullParser.nextText();
								smsVo.setID(value);
							} else if (tag.equalsIgnoreCase("ReplyTimes")) {
								value = pullParser.nextText();
								smsVo.setReplyTimes(value);
							} else if (tag.equalsIgnoreCase("Message")) {
								value = pullParser.nextText();
								smsVo.setMessage(value);
							} else if (tag.equalsIgnoreCase("Sender")) {
								value = pullParser.nextText();
								smsVo.setSender(value);
							} else if (tag.equalsIgnoreCase("SendTime")) {
								value = pullParser.nextText();
								smsVo.setSendTime(value);
							} else if (tag.equalsIgnoreCase("Mobile")) {
								value = pullParser.nextText();
								smsVo.setMobile(value);
							} else if (tag.equalsIgnoreCase("Name")) {
								value = pullParser.nextText();
								smsVo.setName(value);
							} else if (tag.equalsIgnoreCase("ClassName")) {
								value = pullParser.nextText();
								smsVo.setClassName(value);
							} else if (tag.equalsIgnoreCase("Img")) {
								value = pullParser.nextText();
								smsVo.setImg(value);
							} else if (tag.equalsIgnoreCase("Replyed")) {
								value = pullParser.nextText();
								smsVo.setReplyed(value);
							} else if (tag.equalsIgnoreCase("ReplyTime")) {
								value = pullParser.nextText();
								smsVo.setReplyTime(value);
							} else if (tag.equalsIgnoreCase("ReplyContent")) {
								value = pullParser.nextText();
								smsVo.setReplyContent(value);
							}
						} else if (operateResult.equalsIgnoreCase("SYSTEM_ERROR")) {
							if (tag.equalsIgnoreCase("ErrDescribe")) {
								value = pullParser.nextText();
								errDescribe = value;
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (tag.equalsIgnoreCase("WebSMS")) {

					}
					break;
				}
				eventType = pullParser.next();
			}
			in.close();
			if (errDescribe != null) {
				DaoImpUtil.checkErrDescribe(context, errDescribe);
			}
			// Whenever a stream was read, a non-null SmsVo is returned, even for a "SYSTEM_ERROR"
			// reply, so callers cannot use null to detect a failed lookup.
			return smsVo;
		}
		// Null here means only that KrbbHttpClient gave back no stream.
		return null;
	}

}
