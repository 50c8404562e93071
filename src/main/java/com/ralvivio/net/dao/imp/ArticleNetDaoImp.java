/*
 * Posts request parameters to a set of server handlers and turns their XML replies into article
 * and comment objects or success flags. Each method gets a stream from KrbbHttpClient.doPost,
 * walks it with an Android pull parser, and reads the "property" attribute of one root tag. That
 * attribute gates which child tags are read: SUCCESS lets data fields through, and SYSTEM_ERROR
 * lets ErrDescribe through. After the stream is closed, any ErrDescribe text goes to
 * DaoImpUtil.checkErrDescribe before the result is decided. The class has no fields, so calls
 * share no state.
 */
package com.ralvivio.net.dao.imp;

import android.app.Activity;
import android.content.Context;
import android.util.Xml;

import com.ralvivio.dialog.ToastDialog;
import com.ralvivio.net.dao.ArticleNetDao;
import com.ralvivio.net.httpclient.KrbbHttpClient;
import com.ralvivio.vo.ArticleVo;
import com.ralvivio.vo.CommentVo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.NameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * Every method declares throws Exception, so errors from doPost, setInput, next or nextText reach
 * the caller instead of turning into a null or false result.
 */
public class ArticleNetDaoImp implements ArticleNetDao {

	/**
	 * Returns the parsed articles, or null when doPost gives no stream, when the root property is
	 * not SUCCESS, or when no Article element closed. For example, a reply whose ArticleList has
	 * property="SUCCESS" and holds two Article elements yields a list of size 2.
	 */
	@Override
	public List<ArticleVo> getArticleVos(Context context, List<NameValuePair> params)
			throws Exception {

		List<ArticleVo> articleVos = null;
		ArticleVo articleVo = null;
		// Stays null until the ArticleList start tag is seen, so any tags before it are skipped by
		// the property != null check.
		String property = null;
		String ErrDescribe = null;

		InputStream is = KrbbHttpClient.doPost(context,
				"http://www.app-server.example/mobilehandler/parentarticlelist.ashx",
				params);
		if (is != null) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				// getName is null for START_DOCUMENT and text events, so only the START_TAG and
				// END_TAG branches use nodeName.
				String nodeName = parser.getName();
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					// START_DOCUMENT is the first event getEventType reports after setInput, so
					// the list exists before any END_TAG adds to it.
					articleVos = new ArrayList<ArticleVo>();
					break;
				case XmlPullParser.START_TAG:
					if (nodeName.equalsIgnoreCase("ArticleList")) {
						property = parser.getAttributeValue(null, "property");
					} else {
						if (property != null) {
							if (property
									.equalsIgnoreCase("SUCCESS")) {
								if (nodeName
										.equalsIgnoreCase("Article")) {
									// Each Article start tag begins a new item, and the field tags
									// that follow are written into it until its end tag.
									articleVo = new ArticleVo();
								} else if (nodeName
										.equalsIgnoreCase("ArticleID")) {
									// nextText consumes the element's text and leaves the parser
									// on that element's END_TAG, so the next() call below moves
									// past it. That end tag is not "Article", so nothing is
									// appended early.
									articleVo.setArticleID(parser.nextText());
								} else if (nodeName
										.equalsIgnoreCase("Title")) {
									articleVo.setTitle(parser.nextText());
								} else if (nodeName
										.equalsIgnoreCase("Content")) {
									// Content is unescaped twice: XML entities first, then HTML4
									// entities. For example, if nextText returns "&amp;nbsp;",
									// unescapeXml gives "&nbsp;" and unescapeHtml4 turns that into
									// a non-breaking space.
									String content = StringEscapeUtils
											.unescapeXml(parser.nextText());
									String trueContent = StringEscapeUtils
											.unescapeHtml4(content);
									articleVo.setContentCut(trueContent);
								} else if (nodeName
										.equalsIgnoreCase("AddDate")) {
									articleVo.setAddDate(parser.nextText());
								} else if (nodeName
										.equalsIgnoreCase("AddUserName")) {
									articleVo
											.setAddUserName(parser.nextText());
								} else if (nodeName
										.equalsIgnoreCase("CommentNum")) {
									articleVo.setCommentNum(parser.nextText());
								}
							} else if (property
									.equalsIgnoreCase("SYSTEM_ERROR")) {
								if (nodeName
										.equalsIgnoreCase("ErrDescribe")) {
									ErrDescribe = parser.nextText();
								}
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Appends the finished item and clears the reference, so the next Article
					// starts from a fresh object.
					if (nodeName.equalsIgnoreCase("Article")) {
						articleVos.add(articleVo);
						articleVo = null;
					}
					break;
				}
				type = parser.next();
			}
			is.close();

			// ErrDescribe is only set when property was SYSTEM_ERROR and an ErrDescribe child
			// appeared. It is handed on even though this method still returns null below.
			if (ErrDescribe != null) {
				DaoImpUtil.checkErrDescribe(context, ErrDescribe);
			}

			// Maps an empty list to null, so callers get the same value for no stream, an error
			// reply or zero articles.
			if (articleVos.size() == 0) {
				return null;
			} else {
				return articleVos;
			}

		} else {
			return null;
		}
	}

	/**
	 * Fetches one article's detail. Here the root tag itself is Article, Content is stored as sent
	 * without unescaping, and Author fills addUserName.
	 */
	@Override
	public ArticleVo getArticleVo(Context context, List<NameValuePair> params)
			throws Exception {

		ArticleVo articleVo = null;
		String property = null;
		String ErrDescribe = null;

		InputStream is = KrbbHttpClient.doPost(context,
				"http://www.app-server.example/mobilehandler/parentgetarticle.ashx",
				params);
		if (is != null) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				String nodeName = parser.getName();
				// There is no END_TAG case because only one object is built and it is never added
				// to a collection.
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					// The object is created up front so field tags can fill it; whether it is
					// returned depends only on property.
					articleVo = new ArticleVo();
					break;
				case XmlPullParser.START_TAG:
					if (nodeName.equalsIgnoreCase("Article")) {
						property = parser.getAttributeValue(null, "property");
					} else {
						if (property != null) {
							if (property
									.equalsIgnoreCase("SUCCESS")) {
								if (nodeName
										.equalsIgnoreCase("Title")) {
									articleVo.setTitle(parser.nextText());
								} else if (nodeName
										.equalsIgnoreCase("Content")) {
									articleVo
											.setContentDetail(parser.nextText());
								} else if (nodeName
										.equalsIgnoreCase("AddDate")) {
									articleVo.setAddDate(parser.nextText());
								} else if (nodeName
										.equalsIgnoreCase("Author")) {
									articleVo
											.setAddUserName(parser.nextText());
								}
							} else if (property
									.equalsIgnoreCase("SYSTEM_ERROR")) {
								if (nodeName
										.equalsIgnoreCase("ErrDescribe")) {
									ErrDescribe = parser.nextText();
								}
							}
						}
					}
					break;
				}
				type = parser.next();
			}
			is.close();

			if (ErrDescribe != null) {
				DaoImpUtil.checkErrDescribe(context, ErrDescribe);
			}

			// Calling equalsIgnoreCase on the literal handles a null property, which means the
			// Article root never appeared, and returns null. A value such as "success" also counts
			// as success.
			if (!"SUCCESS".equalsIgnoreCase(property)) {
				return null;
			} else {
				return articleVo;
			}

		} else {
			return null;
		}
	}

	/**
	 * Same flow as getArticleVos, with ArticleCommentList as the root tag and Comment as the item
	 * tag. It returns null for no stream, a non-SUCCESS reply or an empty list.
	 */
	@Override
	public List<CommentVo> getCommentVos(Context context, List<NameValuePair> params)
			throws Exception {
		List<CommentVo> commentVos = null;
		CommentVo commentVo = null;
		String property = null;
		String ErrDescribe = null;
		InputStream is = KrbbHttpClient.doPost(context,
				"http://www.app-server.example/mobilehandler/parentarticlecommentlist.ashx",
				params);
		if (is != null) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				String nodeName = parser.getName();
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					commentVos = new ArrayList<CommentVo>();
					break;
				case XmlPullParser.START_TAG:
					if (nodeName
							.equalsIgnoreCase("ArticleCommentList")) {
						property = parser.getAttributeValue(null, "property");
					} else {
						if (property != null) {
							if (property
									.equalsIgnoreCase("SUCCESS")) {
								if (nodeName
										.equalsIgnoreCase("Comment")) {
									commentVo = new CommentVo();
								} else if (nodeName
										.equalsIgnoreCase("CommentURL")) {
									// The CommentURL tag is stored through setPhotoURL.
									commentVo.setPhotoURL(parser.nextText());
								} else if (nodeName
										.equalsIgnoreCase("CommentName")) {
									commentVo.setName(parser.nextText());
								} else if (nodeName
										.equalsIgnoreCase("CommentTime")) {
									commentVo.setTime(parser.nextText());
								} else if (nodeName
										.equalsIgnoreCase("CommentContent")) {
									commentVo.setContent(parser.nextText());
								}
							} else if (property
									.equalsIgnoreCase("SYSTEM_ERROR")) {
								if (nodeName
										.equalsIgnoreCase("ErrDescribe")) {
									ErrDescribe = parser.nextText();
								}
							}
						}
					}
					break;
				// Each Comment end tag appends the current item and clears it for the next one.
				case XmlPullParser.END_TAG:
					if (nodeName.equalsIgnoreCase("Comment")) {
						commentVos.add(commentVo);
						commentVo = null;
					}
					break;
				}
				type = parser.next();
			}
			is.close();

			if (ErrDescribe != null) {
				DaoImpUtil.checkErrDescribe(context, ErrDescribe);
			}

			if (commentVos.size() == 0) {
				return null;
			} else {
				return commentVos;
			}
		} else {
			return null;
		}
	}

	/**
	 * Reads both property and valid from the AddArticleComment root. SUCCESS with valid TRUE shows
	 * a message and returns true. SUCCESS with any other valid shows a dialog and also returns
	 * true. Any other property shows a message and returns false. A missing attribute returns
	 * false with no message. context is final because the Runnable below uses it.
	 */
	@Override
	public boolean addCommet(final Context context, List<NameValuePair> params)
			throws Exception {
		String property = null;
		String valid = null;
		String ErrDescribe = null;
		InputStream is = KrbbHttpClient.doPost(context,
				"http://www.app-server.example/mobilehandler/parentaddarticlecomment.ashx",
				params);
		if (is != null) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				String nodeName = parser.getName();
				switch (type) {
				// Only start tags matter here, since the reply carries no data fields, only the
				// root attributes and an optional ErrDescribe.
				case XmlPullParser.START_TAG:
					if (nodeName
							.equalsIgnoreCase("AddArticleComment")) {
						property = parser.getAttributeValue(null, "property");
						valid = parser.getAttributeValue(null, "valid");
					} else {
						if (property != null) {
							if (property
									.equalsIgnoreCase("SYSTEM_ERROR")) {
								if (nodeName
										.equalsIgnoreCase("ErrDescribe")) {
									ErrDescribe = parser.nextText();
								}
							}
						}
					}
					break;
				}
				type = parser.next();
			}
			is.close();

			if (ErrDescribe != null) {
				DaoImpUtil.checkErrDescribe(context, ErrDescribe);
			}

			// Both attributes must be present, so a SUCCESS reply without valid still returns
			// false and shows nothing.
			if (property != null && valid != null) {
				if (property
						.equalsIgnoreCase("SUCCESS")) {
					if (valid.equalsIgnoreCase("TRUE")) {
						DaoImpUtil.toastMsg(context, "评论成功");
					} else {
						((Activity)context).runOnUiThread(new Runnable(){
							@Override
							public void run() {
								ToastDialog.show(context, "温馨提示", "评论成功，但需要审核！");
							}
						});
					}
					return true;
				} else {
					DaoImpUtil.toastMsg(context, "评论失败");
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Posts a new article and reports the outcome from the AddArticle root's property. SUCCESS
	 * returns true, any other value returns false, and each of these shows a message. A missing
	 * root returns false silently.
	 */
	@Override
	public boolean addArticle(Context context, List<NameValuePair> params) throws Exception{
		String property = null;
		String ErrDescribe = null;
		InputStream is = KrbbHttpClient.doPost(context, "http://www.app-server.example/mobilehandler/parentaddarticle.ashx" ,params);
		if(is != null){
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int type = parser.getEventType();
			while(type != XmlPullParser.END_DOCUMENT){
				String nodeName = parser.getName();
				switch (type) {
				case XmlPullParser.START_TAG:
					if(nodeName.equalsIgnoreCase("AddArticle")){
						property = parser.getAttributeValue(null, "property");
					}else{
						if(property != null){
							if(property.equalsIgnoreCase("SYSTEM_ERROR")){
								if (nodeName
										.equalsIgnoreCase("ErrDescribe")) {
									ErrDescribe = parser.nextText();
								}
							}
						}
					}
					break;
				}
				type = parser.next();
			}
			is.close();
			
			if(ErrDescribe != null){
				DaoImpUtil.checkErrDescribe(context, ErrDescribe);
			}
			
			if(property != null){
				// The match ignores case, so "success" is treated the same as "SUCCESS".
				if(property.equalsIgnoreCase("SUCCESS")){
					DaoImpUtil.toastMsg(context, "发表成功");
					return true;
				}else{
					DaoImpUtil.toastMsg(context, "发表失败");
					return false;
				}
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	/**
	 * Same outcome handling as addArticle, read from the UpdateArticle root.
	 */
	@Override
	public boolean updateArticle(Context context, List<NameValuePair> params)
			throws Exception {
		String property = null;
		String ErrDescribe = null;
		InputStream is = KrbbHttpClient.doPost(context, "http://www.app-server.example/mobilehandler/parentupdatearticle.ashx", params);
		if(is != null){
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int type = parser.getEventType();
			while(type != XmlPullParser.END_DOCUMENT){
				String nodeName = parser.getName();
				switch (type) {
				case XmlPullParser.START_TAG:
					if(nodeName.equalsIgnoreCase("UpdateArticle")){
						property = parser.getAttributeValue(null, "property");
					}else{
						if(property != null){
							if(property.equalsIgnoreCase("SYSTEM_ERROR")){
								if (nodeName
										.equalsIgnoreCase("ErrDescribe")) {
									ErrDescribe = parser.nextText();
								}
							}
						}
					}
					break;
				}
				type = parser.next();
			}
			is.close();
			
			if(ErrDescribe != null){
				DaoImpUtil.checkErrDescribe(context, ErrDescribe);
			}
			
			// property stays null if UpdateArticle never appeared, for example in an empty or
			// unrelated reply, and that case returns false without a message.
			if(property != null){
				if(property.equalsIgnoreCase("SUCCESS")){
					DaoImpUtil.toastMsg(context, "更新成功");
					return true;
				}else{
					DaoImpUtil.toastMsg(context, "更新失败");
					return false;
				}
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	/**
	 * Same outcome handling as addArticle, read from the DeleteArticle root. Only an ErrDescribe
	 * under a SYSTEM_ERROR root is collected.
	 */
	@Override
	public boolean deleteArticle(Context context, List<NameValuePair> params)
			throws Exception {
		String property = null;
		String ErrDescribe = null;
		InputStream is = KrbbHttpClient.doPost(context, "http://www.app-server.example/mobilehandler/parentdeletearticle.ashx", params);
		if(is != null){
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int type = parser.getEventType();
			while(type != XmlPullParser.END_DOCUMENT){
				String nodeName = parser.getName();
				switch (type) {
				case XmlPullParser.START_TAG:
					if(nodeName.equalsIgnoreCase("DeleteArticle")){
						property = parser.getAttributeValue(null, "property");
					}else{
						if(property != null){
							if(property.equalsIgnoreCase("SYSTEM_ERROR")){
								if (nodeName
										.equalsIgnoreCase("ErrDescribe")) {
									ErrDescribe = parser.nextText();
								}
							}
						}
					}
					break;
				}
				type = parser.next();
			}
			is.close();
			
			if(ErrDescribe != null){
				DaoImpUtil.checkErrDescribe(context, ErrDescribe);
			}
			
			// A non-null property that is not SUCCESS, such as SYSTEM_ERROR, shows the failure
			// message after checkErrDescribe has run.
			if(property != null){
				if(property.equalsIgnoreCase("SUCCESS")){
					DaoImpUtil.toastMsg(context, "删除成功");
					return true;
				}else{
					DaoImpUtil.toastMsg(context, "删除失败");
					return false;
				}
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

}
