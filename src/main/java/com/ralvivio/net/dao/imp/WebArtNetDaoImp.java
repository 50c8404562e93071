/*
 * Reads web articles from two endpoints: a list of summaries and the detail of a single article.
 * Both methods POST the caller's pairs through KrbbHttpClient.doPost and parse the XML reply in
 * one XmlPullParser pass. Each takes its mode from a property attribute on the wrapper tag and,
 * after closing the stream, passes any ErrDescribe text found under SYSTEM_ERROR to
 * DaoImpUtil.checkErrDescribe. The Content tag goes to setContentCut in the list and to
 * setContentDetail in the detail.
 */
package com.ralvivio.net.dao.imp;

import android.content.Context;
import android.util.Xml;

import com.ralvivio.net.dao.WebArtNetDao;
import com.ralvivio.net.httpclient.KrbbHttpClient;
import com.ralvivio.vo.WebArtVo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * 网络文章接口
 */
public class WebArtNetDaoImp implements WebArtNetDao {

	/**
	 * Returns one WebArtVo per completed Article element, or null when doPost gives no stream,
	 * when the list is empty, or when the reply reports SYSTEM_ERROR.
	 */
	@Override
	public List<WebArtVo> getList(Context context, List<NameValuePair> list)
			throws Exception {
		List<WebArtVo> webArtVoList = null;
		InputStream inStream = KrbbHttpClient.doPost(context,
				"http://www.parent-app.example/mobilehandler/parentgetwebarticlelist.ashx", list);
		if (inStream != null) {
			WebArtVo webArtVo = null;
			String property = null;
			String errDescribe = null;

			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(inStream, "UTF-8");

			int event = xmlPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String tagName = xmlPullParser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					webArtVoList = new ArrayList<WebArtVo>();
					break;
				case XmlPullParser.START_TAG:
					if (tagName.equalsIgnoreCase("WebArticleList")) {
						property = xmlPullParser.getAttributeValue(null,
								"property");
						break;
					}

					if (property != null) {
						if (property.equalsIgnoreCase("SUCCESS")) {

							// Each Article start tag begins a new object, which the following
							// field tags fill until its end tag adds it to the list.
							if (tagName.equalsIgnoreCase("Article")) {
								webArtVo = new WebArtVo();
								break;
							}

							if (tagName.equalsIgnoreCase("ID")) {
								webArtVo.setId(xmlPullParser.nextText());
								break;
							}

							if (tagName.equalsIgnoreCase("ArticleURL")) {
								webArtVo.setArticleUrl(xmlPullParser.nextText());
								break;
							}

							if (tagName.equalsIgnoreCase("Title")) {
								webArtVo.setTitle(xmlPullParser.nextText());
								break;
							}

							if (tagName.equalsIgnoreCase("Content")) {
								webArtVo.setContentCut(xmlPullParser.nextText());
								break;
							}

							if (tagName.equalsIgnoreCase("AddDate")) {
								webArtVo.setAddDate(xmlPullParser.nextText());
								break;
							}

						} else if (property.equalsIgnoreCase("SYSTEM_ERROR")
								&& tagName.equalsIgnoreCase("ErrDescribe")) {
							// Kept until parsing ends, so checkErrDescribe is called at most once,
							// and only after the stream is closed.
							errDescribe = xmlPullParser.nextText();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (tagName.equalsIgnoreCase("Article")) {
						webArtVoList.add(webArtVo);
						webArtVo = null;
					}
					break;
				}

				event = xmlPullParser.next();
			}
			inStream.close();
			if (errDescribe!=null) {
				DaoImpUtil.checkErrDescribe(context,errDescribe);
			}
			return webArtVoList.size()==0?null:webArtVoList;

		}

		return webArtVoList;
	}

	/**
	 * Fills one WebArtVo created at the start of the document, with no record element and no
	 * END_TAG handling. Returns it only when the WebArticle property equals SUCCESS, ignoring
	 * case; a missing stream, a missing or different property, or an error reply gives null.
	 */
	@Override
	public WebArtVo getDetail(Context context, List<NameValuePair> list)
			throws Exception {
		WebArtVo webArtVo = null;
		InputStream inputStream = KrbbHttpClient.doPost(context,
				"http://www.parent-app.example/mobilehandler/parentgetwebarticledetail.ashx", list);
		if(inputStream!=null){
			String property = null;
			String errDescribe = null;
			
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(inputStream, "UTF-8");
			
			int event = xmlPullParser.getEventType();
			while(event!=XmlPullParser.END_DOCUMENT){
				String tagName = xmlPullParser.getName();
				switch(event){
				case XmlPullParser.START_DOCUMENT:
					webArtVo = new WebArtVo();
					break;
				case XmlPullParser.START_TAG:
					// A missing attribute leaves property null, and every field tag is then
					// skipped.
					if(tagName.equalsIgnoreCase("WebArticle")){
						property = xmlPullParser.getAttributeValue(null,"property");
						break;
					}
					
					if(property!=null){
						if(property.equalsIgnoreCase("SUCCESS")){
							if(tagName.equalsIgnoreCase("ID")){
								webArtVo.setId(xmlPullParser.nextText());
								break;
							}
							
							if(tagName.equalsIgnoreCase("Title")){
								webArtVo.setTitle(xmlPullParser.nextText());
								break;
							}
							
							if(tagName.equalsIgnoreCase("Content")){
								webArtVo.setContentDetail(xmlPullParser.nextText());
								break;
							}
							
							if(tagName.equalsIgnoreCase("Source")){
								webArtVo.setSource(xmlPullParser.nextText());
								break;
							}
							
							if(tagName.equalsIgnoreCase("AddDate")){
								webArtVo.setAddDate(xmlPullParser.nextText());
								break;
							}
						}else if(property.equalsIgnoreCase("SYSTEM_ERROR") && tagName.equalsIgnoreCase("ErrDescribe")){
							errDescribe = xmlPullParser.nextText();
						}
					}
					break;
				}
				event = xmlPullParser.next();
			}
			inputStream.close();
			if(errDescribe!=null){
				DaoImpUtil.checkErrDescribe(context, errDescribe);
			}
			// Comparing from the constant side makes a null property give false rather than throw.
			return "SUCCESS".equalsIgnoreCase(property)?webArtVo:null;
		}
		return webArtVo;
	}

}
