/*
 * Fetches parent-resource lists, single resources and their comments, and posts new comments. Each
 * method POSTs the caller's name-value pairs through KrbbHttpClient.doPost and reads the XML reply
 * with an XmlPullParser in one forward pass. A property attribute on a wrapper tag picks the mode:
 * SUCCESS fills value objects from child tags, while SYSTEM_ERROR keeps the ErrDescribe text.
 * After the stream is closed, any kept error text goes to DaoImpUtil.checkErrDescribe with the
 * same Context. The methods share no state, and each call builds its own parser.
 */
package com.ralvivio.net.dao.imp;

import android.content.Context;
import android.util.Xml;

import com.ralvivio.net.dao.ResourceNetDao;
import com.ralvivio.net.httpclient.KrbbHttpClient;
import com.ralvivio.vo.CommentVo;
import com.ralvivio.vo.ResourceVo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * 家长资源中心网络接口实现类
 */
public class ResourceNetDaoImp implements ResourceNetDao {

    /**
     * Returns the parsed resources in document order, or null when doPost gives no stream or when
     * no Resource element completes. For example, a SUCCESS reply with two Resource elements
     * yields a list of two, while a SYSTEM_ERROR reply yields null after checkErrDescribe has run.
     * Parser and I/O exceptions propagate through the throws clause.
     */
    @Override
    public List<ResourceVo> getResourceList(Context context,
            List<NameValuePair> list) throws Exception {
        List<ResourceVo> resourceVoList = null;
        InputStream inStream = KrbbHttpClient.doPost(context,
                "http://www.parent-app.example/mobilehandler/parentresourcelist.ashx", list);

        if (inStream != null) {
            ResourceVo resourceVo = null;
            // Holds the property attribute of ResourceList; until that tag is seen it is null, and
            // every other start tag is ignored.
            String property = null;
            String errDescribe = null;

            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(inStream, "UTF-8");

            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName is null for non-tag events such as text, but tagName is only
                // dereferenced in the START_TAG and END_TAG branches.
                String tagName = pullParser.getName();
                // Each break below leaves only this switch, so the loop still advances to the next
                // event; inside START_TAG a break also stops the remaining tag checks once one has
                // matched.
                switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    resourceVoList = new ArrayList<ResourceVo>();
                    break;
                case XmlPullParser.START_TAG:
                    // Tag names are matched case-insensitively throughout, so resourcelist or
                    // RESOURCELIST also set the mode.
                    if (tagName.equalsIgnoreCase("ResourceList")) {
                        // With a null namespace, getAttributeValue gives null when the attribute
                        // is absent, which leaves every later tag ignored.
                        property = pullParser.getAttributeValue(null, "property");
                        break;
                    }
                    
                    if (property != null) {
                        if (property.equalsIgnoreCase("SUCCESS")) {
                            // A Resource start tag begins a fresh object; the field setters below
                            // write into whichever object is current, so they rely on appearing
                            // inside a Resource element.
                            if (tagName.equalsIgnoreCase("Resource")) {
                                resourceVo = new ResourceVo();
                                break;
                            }
                            if (tagName.equalsIgnoreCase("FileId")) {
                                // nextText consumes the element's text and leaves the parser on
                                // this child's end tag, so the END_TAG branch sees FileId rather
                                // than Resource, and the next() at the loop end moves past it.
                                resourceVo.setFiledId(pullParser.nextText());
                                break;
                            }
                            if (tagName.equalsIgnoreCase("FileTitle")) {
                                resourceVo.setFileTitle(pullParser.nextText());
                                break;
                            }
                            if (tagName.equalsIgnoreCase("FileType")) {
                                resourceVo.setFileType(pullParser.nextText());
                                break;
                            }
                            if (tagName.equalsIgnoreCase("FileContent")) {
                                resourceVo.setFlieContent(pullParser.nextText());
                                break;
                            }
                            if (tagName.equalsIgnoreCase("CommentCount")) {
                                resourceVo.setCommentCount(pullParser.nextText());
                                break;
                            }
                            if (tagName.equalsIgnoreCase("FileURL")) {
                                resourceVo.setFileURL(pullParser.nextText());
                                break;
                            }
                            if (tagName.equalsIgnoreCase("typid1")) {
                                resourceVo.setTypid1(pullParser.nextText());
                                break;
                            }
                            if (tagName.equalsIgnoreCase("Classify_1")) {
                                resourceVo.setClassify_1(pullParser.nextText());
                                break;
                            }
                            if (tagName.equalsIgnoreCase("typid2")) {
                                resourceVo.setTypid2(pullParser.nextText());
                                break;
                            }
                            if (tagName.equalsIgnoreCase("Classify_2")) {
                                resourceVo.setClassify_2(pullParser.nextText());
                                break;
                            }
                            if (tagName.equalsIgnoreCase("UploadMan")) {
                                resourceVo.setUploadMan(pullParser.nextText());
                                break;
                            }
                            if (tagName.equalsIgnoreCase("UploadTime")) {
                                resourceVo.setUploadTime(pullParser.nextText());
                            }
                        } else if (property.equalsIgnoreCase("SYSTEM_ERROR")
                                && tagName.equalsIgnoreCase("ErrDescribe")) {
                            // Only ErrDescribe is read in error mode; if several appear, the last
                            // one wins.
                            errDescribe = pullParser.nextText();
                        }
                    }
                    // Unlisted start tags, and all tags under a property other than SUCCESS or
                    // SYSTEM_ERROR, end up here and are skipped.
                    break;
                case XmlPullParser.END_TAG:
                    // An object joins the list only when its Resource end tag is reached; after
                    // that, no object is current until the next Resource start tag.
                    if (tagName.equalsIgnoreCase("Resource")) {
                        resourceVoList.add(resourceVo);
                        resourceVo = null;
                    }
                    break;
                }

                event = pullParser.next();
            }
            // Closed only after parsing finishes, because the parser reads from this stream as it
            // goes.
            inStream.close();
            if (errDescribe != null) {
                // Runs before the return, so it takes effect even though an error reply then comes
                // back as null.
                DaoImpUtil.checkErrDescribe(context, errDescribe);
            }
            return resourceVoList.size() != 0 ? resourceVoList : null;
        }
        return resourceVoList;
    }

    /**
     * Follows the same pass as getResourceList, with CommentList as the wrapper and Comment as the
     * record element, mapping Id, Name, Content and PhotoURL onto a CommentVo. Returns null when
     * doPost gives no stream, when no Comment element completes, or after a SYSTEM_ERROR reply.
     * For example, three Comment elements give a list of three in document order.
     */
    @Override
    public List<CommentVo> getCommentList(Context context,
            List<NameValuePair> list) throws Exception {
        List<CommentVo> commentVoList = null;
        InputStream inStream = KrbbHttpClient.doPost(context,
                "http://www.parent-app.example/mobilehandler/parentresourcecomment.ashx", list);
        if (inStream != null) {
            CommentVo commentVo = null;
            String property = null;
            String errDescribe = null;

            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(inStream, "UTF-8");
            int event = pullParser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                String tagName = pullParser.getName();
                switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    commentVoList = new ArrayList<CommentVo>();
                    break;
                case XmlPullParser.START_TAG:
                    if (tagName.equalsIgnoreCase("CommentList")) {
                        property = pullParser.getAttributeValue(null, "property");
                        break;
                    }
                    
                    if (property != null) {
                        if (property.equalsIgnoreCase("SUCCESS")) {
                            if (tagName.equalsIgnoreCase("Comment")) {
                                commentVo = new CommentVo();
                                break;
                            }
                            if (tagName.equalsIgnoreCase("Id")) {
                                // nextText leaves the parser on this child's end tag, so the
                                // END_TAG branch sees Id rather than Comment.
                                commentVo.setID(pullParser.nextText());
                                break;
                            }
                            if (tagName.equalsIgnoreCase("Name")) {
                                commentVo.setName(pullParser.nextText());
                                break;
                            }
                            if (tagName.equalsIgnoreCase("Content")) {
                                commentVo.setContent(pullParser.nextText());
                                break;
                            }
                            if (tagName.equalsIgnoreCase("PhotoURL")) {
                                commentVo.setPhotoURL(pullParser.nextText());
                            }
                        } else if (property.equalsIgnoreCase("SYSTEM_ERROR")
                                && tagName.equalsIgnoreCase("ErrDescribe")) {
                            // Kept until after the stream is closed; a later ErrDescribe
                            // overwrites it.
                            errDescribe = pullParser.nextText();
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (tagName.equalsIgnoreCase("Comment")) {
                        commentVoList.add(commentVo);
                        commentVo = null;
                    }
                    break;
                }

                event = pullParser.next();
            }
            inStream.close();
            if (errDescribe != null) {
                DaoImpUtil.checkErrDescribe(context, errDescribe);
            }
            // An empty SUCCESS reply and an error reply both come back as null.
            return commentVoList.size() != 0 ? commentVoList : null;
        }
        return commentVoList;
    }

    /**
     * Posts a new comment and reports the outcome both through the return value and by passing a
     * message to DaoImpUtil.toastMsg. Only the AddComment property attribute and an ErrDescribe
     * under SYSTEM_ERROR are read; the reply has no record element. Returns true only when that
     * attribute equals SUCCESS, ignoring case.
     */
    @Override
    public boolean addCommet(Context context, List<NameValuePair> list)
            throws Exception {
        boolean flag = false;
        InputStream inStream = KrbbHttpClient.doPost(context,
                "http://www.parent-app.example/mobilehandler/parentaddresourcecomment.ashx", list);
        if (inStream != null) {
            String property = null;
            String errDescribe = null;

            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(inStream, "UTF-8");
            int event = pullParser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                String tagName = pullParser.getName();
                // Only START_TAG is handled; every other event just advances the parser.
                switch (event) {
                case XmlPullParser.START_TAG:
                    if (tagName.equalsIgnoreCase("AddComment")) {
                        property = pullParser.getAttributeValue(null, "property");
                    } else if (property != null
                            && property.equalsIgnoreCase("SYSTEM_ERROR")
                            && tagName.equalsIgnoreCase("ErrDescribe")) {
                        // property must already be set, so an ErrDescribe that comes before
                        // AddComment is not read.
                        errDescribe = pullParser.nextText();
                    }
                    break;
                }

                event = pullParser.next();
            }
            inStream.close();
            // On SYSTEM_ERROR, checkErrDescribe runs first and the failure message below follows.
            if (errDescribe != null) {
                DaoImpUtil.checkErrDescribe(context, errDescribe);
            }
            // With no AddComment tag, property stays null, so no message is passed and false is
            // returned.
            if (property != null) {
                if (property.equalsIgnoreCase("SUCCESS")) {
                    DaoImpUtil.toastMsg(context, "评论成功");
                    flag = true;
                } else {
                    DaoImpUtil.toastMsg(context, "评论失败");
                }
            }
        }
        return flag;
    }

	/**
	 * Fetches one resource from the same endpoint as getResourceList, but reads the property
	 * attribute from a Resource tag rather than a ResourceList wrapper and fills a single
	 * ResourceVo created at the start of the document. If several Resource tags appear, each one
	 * resets property, and their fields all land in the same object, with later values overwriting
	 * earlier ones. The object is returned only when the last property seen equals SUCCESS.
	 */
	@Override
	public ResourceVo getResource(Context context, List<NameValuePair> list)
			throws Exception {
		 ResourceVo resourceVo = null;
		 InputStream inStream = KrbbHttpClient.doPost(context,
	                "http://www.parent-app.example/mobilehandler/parentresourcelist.ashx", list);
	        if (inStream != null) {
	            String property = null;
	            String errDescribe = null;

	            XmlPullParser pullParser = Xml.newPullParser();
	            pullParser.setInput(inStream, "UTF-8");

	            int event = pullParser.getEventType();
	            while (event != XmlPullParser.END_DOCUMENT) {
	                String tagName = pullParser.getName();
	                switch (event) {
	                case XmlPullParser.START_DOCUMENT:
	                    // This is the only object the method fills; it exists before any tag is
	                    // read, so field tags need no enclosing record.
	                    resourceVo = new ResourceVo();
	                    break;
	                case XmlPullParser.START_TAG:
	                    if (tagName.equalsIgnoreCase("Resource")) {
	                        // Read on every Resource start tag, so a later Resource element
	                        // replaces the mode set by an earlier one.
	                        property = pullParser.getAttributeValue(null, "property");
	                        break;
	                    }
	                    
	                    if (property != null) {
	                        if (property.equalsIgnoreCase("SUCCESS")) {
	                            if (!tagName.equalsIgnoreCase("Resource")) {
	                                if (tagName.equalsIgnoreCase("FileId")) {
	                                    resourceVo.setFiledId(pullParser.nextText());
	                                    break;
	                                }
	                                if (tagName.equalsIgnoreCase("FileTitle")) {
	                                    resourceVo.setFileTitle(pullParser.nextText());
	                                    break;
	                                }
	                                if (tagName.equalsIgnoreCase("FileType")) {
	                                    resourceVo.setFileType(pullParser.nextText());
	                                    break;
	                                }
	                                if (tagName.equalsIgnoreCase("FileContent")) {
	                                    resourceVo.setFlieContent(pullParser.nextText());
	                                    break;
	                                }
	                                if (tagName.equalsIgnoreCase("CommentCount")) {
	                                    resourceVo.setCommentCount(pullParser.nextText());
	                                    break;
	                                }
	                                if (tagName.equalsIgnoreCase("FileURL")) {
	                                    resourceVo.setFileURL(pullParser.nextText());
	                                    break;
	                                }
	                                if (tagName.equalsIgnoreCase("typid1")) {
	                                    resourceVo.setTypid1(pullParser.nextText());
	                                    break;
	                                }
	                                if (tagName.equalsIgnoreCase("Classify_1")) {
	                                    resourceVo.setClassify_1(pullParser.nextText());
	                                    break;
	                                }
	                                if (tagName.equalsIgnoreCase("typid2")) {
	                                    resourceVo.setTypid2(pullParser.nextText());
	                                    break;
	                                }
	                                if (tagName.equalsIgnoreCase("Classify_2")) {
	                                    resourceVo.setClassify_2(pullParser.nextText());
	                                    break;
	                                }
	                                if (tagName.equalsIgnoreCase("UploadMan")) {
	                                    resourceVo.setUploadMan(pullParser.nextText());
	                                    break;
	                                }
	                                if (tagName.equalsIgnoreCase("UploadTime")) {
	                                    resourceVo.setUploadTime(pullParser.nextText());
	                                }
	                            }
	                        } else if (property.equalsIgnoreCase("SYSTEM_ERROR")
	                                && tagName.equalsIgnoreCase("ErrDescribe")) {
	                            errDescribe = pullParser.nextText();
	                        }
	                    }
	                    break;
	                case XmlPullParser.END_TAG:
	                    if (tagName.equalsIgnoreCase("Resource")) {
	                    }
	                    break;
	                }

	                event = pullParser.next();
	            }
	            inStream.close();
	            if (errDescribe != null) {
	                DaoImpUtil.checkErrDescribe(context, errDescribe);
	            }
	            // Comparing from the constant side gives false for a null property, so a reply
	            // without the attribute yields null even though an object was created.
	            return "SUCCESS".equalsIgnoreCase(property) ? resourceVo : null;
	        }
	        // Reached only when doPost gave no stream, so resourceVo is still null here.
	        return resourceVo;
	}
}
