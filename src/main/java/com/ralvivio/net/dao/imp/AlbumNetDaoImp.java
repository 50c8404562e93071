/*
 * Talks to the school server for album, photo and comment data: each method posts the caller's
 * form parameters through KrbbHttpClient.doPost and reads the XML reply with an Android pull
 * parser. In every reply the root element's "property" attribute decides which child tags are
 * read: under SUCCESS the data tags fill value objects or result flags, and under SYSTEM_ERROR
 * only ErrDescribe is kept. After the stream is closed, any error text goes to
 * DaoImpUtil.checkErrDescribe before the result is built. List methods return null both when no
 * stream comes back and when nothing was parsed, and the boolean methods report the outcome to the
 * user through DaoImpUtil.toastMsg.
 */
package com.ralvivio.net.dao.imp;

import android.app.Activity;
import android.content.Context;
import android.util.Xml;

import com.ralvivio.dialog.ToastDialog;
import com.ralvivio.net.dao.AlbumNetDao;
import com.ralvivio.net.httpclient.KrbbHttpClient;
import com.ralvivio.vo.AlbumVo;
import com.ralvivio.vo.CommentVo;
import com.ralvivio.vo.PhotoVo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * Has no fields: every method keeps its parser, property and error state in locals, so calls on
 * one instance do not affect each other.
 */
public class AlbumNetDaoImp implements AlbumNetDao
  {
    /**
     * Returns the albums listed in the reply, or null when doPost gives no stream or no Album
     * element was parsed. Tag names are compared without regard to case.
     */
    @Override
    public List<AlbumVo> getAlbumVos(Context context, List<NameValuePair> paramList) throws Exception
      {
        // Stays null until the parser reports START_DOCUMENT, which is the first event after
        // setInput.
        List<AlbumVo> albumVos = null;
        String url = "http://www.school-app.example/mobilehandler/parentgetalbums.ashx";
        // A null stream skips all parsing and leads straight to the null return in the else
        // branch.
        InputStream inputStream = KrbbHttpClient.doPost(context, url, paramList);
        if (inputStream != null)
          {
            AlbumVo vo = null;
            // Set from the AlbumList root tag; while it is null, every other start tag is ignored,
            // and values other than SUCCESS or SYSTEM_ERROR make all child tags ignored too.
            String property = null;
            // Holds the last ErrDescribe text read under SYSTEM_ERROR; it is only acted on after
            // the loop, once the stream is closed.
            String error = null;
            XmlPullParser parser = Xml.newPullParser();
            // Decoding is fixed to UTF-8, whatever encoding the reply declares.
            parser.setInput(inputStream, "UTF-8");
            // Each nextText call below moves the parser onto the child's END_TAG, so the loop's
            // next() steps past it and the switch only sees end tags of elements that were not
            // read by nextText, such as Album.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next())
              {
                // getName returns null for document and text events; the name is only dereferenced
                // inside the START_TAG and END_TAG cases.
                String nodeName = parser.getName();
                switch (type)
                  {
                    case XmlPullParser.START_DOCUMENT:
                      // Because this runs before any tag, albumVos is non-null whenever the parse
                      // reaches the size check below.
                      albumVos = new ArrayList<AlbumVo>();
                      break;

                    case XmlPullParser.START_TAG:
                      if (nodeName.equalsIgnoreCase("AlbumList"))
                        {
                          property = parser.getAttributeValue(null, "property");
                        }
                      else if (property != null)
                        {
                          if (property.equalsIgnoreCase("SUCCESS"))
                            {
                              if (nodeName.equalsIgnoreCase("Album"))
                                {
                                  // A new AlbumVo is started for each Album element, and the field
                                  // tags that follow write into it, so they are expected to sit
                                  // inside an Album element.
                                  vo = new AlbumVo();
                                }
                              else if (nodeName.equalsIgnoreCase("AlbumSerID"))
                                {
                                  // nextText returns the element's text content, and an empty
                                  // string for an empty element.
                                  vo.setId(parser.nextText());
                                }
                              else if (nodeName.equalsIgnoreCase("AlbumName"))
                                {
                                  vo.setName(parser.nextText());
                                }
                              else if (nodeName.equalsIgnoreCase("AlbumHomePicSerUrl"))
                                {
                                  vo.setCoverUrl(parser.nextText());
                                }
                              else if (nodeName.equalsIgnoreCase("AlbumPicCount"))
                                {
                                  vo.setPhotoCount(parser.nextText());
                                }
                              else if (nodeName.equalsIgnoreCase("UploadDate"))
                                {
                                  vo.setUpdateDate(parser.nextText());
                                }
                              else if (nodeName.equalsIgnoreCase("IsPublic"))
                                {
                                  String text = parser.nextText();
                                  // Only the text "true", in any case, gives true: "TRUE" gives
                                  // true, while "1" or an empty element gives false.
                                  if ("true".equalsIgnoreCase(text))
                                    {
                                      vo.setPlublic(true);
                                    }
                                  else
                                    {
                                      vo.setPlublic(false);
                                    }
                                }
                              else if (nodeName.equalsIgnoreCase("NeedPassword"))
                                {
                                  String text = parser.nextText();
                                  if ("true".equalsIgnoreCase(text))
                                    {
                                      vo.setNeedPassword(true);
                                    }
                                  else
                                    {
                                      vo.setNeedPassword(false);
                                    }
                                }

                            }
                          else if (property.equalsIgnoreCase("SYSTEM_ERROR"))
                            {
                              // Error text is captured only when the root property is
                              // SYSTEM_ERROR; an ErrDescribe under SUCCESS is ignored.
                              if (nodeName.equalsIgnoreCase("ErrDescribe"))
                                {
                                  error = parser.nextText();
                                }
                            }

                        }
                      break;

                    case XmlPullParser.END_TAG:
                      // The finished AlbumVo is appended when its closing tag arrives, so the list
                      // keeps reply order. Resetting to null makes a new Album start tag necessary
                      // before the next album's fields.
                      if (nodeName.equalsIgnoreCase("Album"))
                        {
                          albumVos.add(vo);
                          vo = null;
                        }

                      break;
                  }
              }

            // The stream is closed before the error is reported and before the result is returned.
            inputStream.close();
            if (error != null)
              {
                // Runs even when some albums were parsed, and the list is still returned
                // afterwards.
                DaoImpUtil.checkErrDescribe(context, error);
              }
            // An empty list becomes null, so callers get null both for "no albums" and for "no
            // reply".
            if (albumVos.size() != 0)
              {
                return albumVos;
              }
            else
              {
                return null;
              }
          }
        else
          {
            return null;
          }
      }

    /**
     * Same parsing scheme as getAlbumVos, with PhotoList as the root and one PhotoVo built per
     * Picture element; returns null when there is no stream or no photo was parsed.
     */
    @Override
    public List<PhotoVo> getPhotoVos(Context context, List<NameValuePair> paramList) throws Exception
      {
        List<PhotoVo> photoVos = null;
        String url = "http://www.school-app.example/mobilehandler/parentgetalbumphotos.ashx";
        InputStream inputStream = KrbbHttpClient.doPost(context, url, paramList);
        if (inputStream != null)
          {
            PhotoVo photoVo = null;
            String property = null;
            String error = null;
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next())
              {
                String nodeName = parser.getName();
                switch (type)
                  {
                    case XmlPullParser.START_DOCUMENT:
                      photoVos = new ArrayList<PhotoVo>();
                      break;

                    case XmlPullParser.START_TAG:
                      if (nodeName.equalsIgnoreCase("PhotoList"))
                        {
                          property = parser.getAttributeValue(null, "property");
                        }
                      else if (property != null)
                        {
                          if (property.equalsIgnoreCase("SUCCESS"))
                            {
                              // Each Picture start tag begins a new PhotoVo, which the following
                              // field tags fill until the matching end tag adds it to the list.
                              if (nodeName.equalsIgnoreCase("Picture"))
                                {
                                  photoVo = new PhotoVo();
                                }
                              else if (nodeName.equalsIgnoreCase("PictureSerID"))
                                {
                                  photoVo.setId(parser.nextText());
                                }
                              else if (nodeName.equalsIgnoreCase("AlbumSerID"))
                                {
                                  photoVo.setAlbumId(parser.nextText());
                                }
                              else if (nodeName.equalsIgnoreCase("PictureName"))
                                {
                                  photoVo.setName(parser.nextText());
                                }
                              else if (nodeName.equalsIgnoreCase("PictureDate"))
                                {
                                  photoVo.setDate(parser.nextText());
                                }
                              else if (nodeName.equalsIgnoreCase("PictureExplain"))
                                {
                                  photoVo.setExplain(parser.nextText());
                                }
                              else if (nodeName.equalsIgnoreCase("PictureThumbnailURL"))
                                {
                                  photoVo.setThumbnaiUrl(parser.nextText());
                                }
                              else if (nodeName.equalsIgnoreCase("PictureURL"))
                                {
                                  photoVo.setUrl(parser.nextText());
                                }

                            }
                          else if (property.equalsIgnoreCase("SYSTEM_ERROR"))
                            {
                              if (nodeName.equalsIgnoreCase("ErrDescribe"))
                                {
                                  error = parser.nextText();
                                }
                            }

                        }
                      break;

                    case XmlPullParser.END_TAG:
                      // Picture elements are never read with nextText, so their end tags reach
                      // this case and close off each photo.
                      if (nodeName.equalsIgnoreCase("Picture"))
                        {
                          photoVos.add(photoVo);
                          photoVo = null;
                        }

                      break;
                  }
              }

            inputStream.close();
            if (error != null)
              {
                DaoImpUtil.checkErrDescribe(context, error);
              }
            if (photoVos.size() != 0)
              {
                return photoVos;
              }
            else
              {
                return null;
              }
          }
        else
          {
            return null;
          }
      }

    /**
     * Same scheme again, with PictureComments as the root and one CommentVo per Comment element;
     * returns null when there is no stream or no comment came back.
     */
    @Override
    public List<CommentVo> getPhotoCommentVos(Context context, List<NameValuePair> paramList) throws Exception
      {
        List<CommentVo> commentVos = null;
        String url = "http://www.school-app.example/mobilehandler/parentgetpiccomments.ashx";
        InputStream inputStream = KrbbHttpClient.doPost(context, url, paramList);
        if (inputStream != null)
          {
            CommentVo commentVo = null;
            String property = null;
            String error = null;
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next())
              {
                String nodeName = parser.getName();
                switch (type)
                  {
                    case XmlPullParser.START_DOCUMENT:
                      commentVos = new ArrayList<CommentVo>();
                      break;

                    case XmlPullParser.START_TAG:
                      if (nodeName.equalsIgnoreCase("PictureComments"))
                        {
                          property = parser.getAttributeValue(null, "property");
                        }
                      else if (property != null)
                        {
                          if (property.equalsIgnoreCase("SUCCESS"))
                            {
                              if (nodeName.equalsIgnoreCase("Comment"))
                                {
                                  // Field tags CommentURL, CommentName, CommentTime and
                                  // CommentContent fill the CommentVo started here.
                                  commentVo = new CommentVo();
                                }
                              else if (nodeName.equalsIgnoreCase("CommentURL"))
                                {
                                  commentVo.setPhotoURL(parser.nextText());
                                }
                              else if (nodeName.equalsIgnoreCase("CommentName"))
                                {
                                  commentVo.setName(parser.nextText());
                                }
                              else if (nodeName.equalsIgnoreCase("CommentTime"))
                                {
                                  commentVo.setTime(parser.nextText());
                                }
                              else if (nodeName.equalsIgnoreCase("CommentContent"))
                                {
                                  commentVo.setContent(parser.nextText());
                                }

                            }
                          else if (property.equalsIgnoreCase("SYSTEM_ERROR"))
                            {
                              if (nodeName.equalsIgnoreCase("ErrDescribe"))
                                {
                                  error = parser.nextText();
                                }
                            }

                        }
                      break;

                    case XmlPullParser.END_TAG:
                      if (nodeName.equalsIgnoreCase("Comment"))
                        {
                          commentVos.add(commentVo);
                          commentVo = null;
                        }

                      break;
                  }
              }

            inputStream.close();
            if (error != null)
              {
                DaoImpUtil.checkErrDescribe(context, error);
              }
            if (commentVos.size() != 0)
              {
                return commentVos;
              }
            else
              {
                return null;
              }
          }
        else
          {
            return null;
          }
      }

    /**
     * Posts a new photo comment and returns true only when the root AddPicComment tag reports
     * SUCCESS and also carries a valid attribute. The caller's context must be an Activity,
     * because the moderation notice is posted through runOnUiThread.
     */
    @Override
    public boolean addPhotoComment(final Context context, List<NameValuePair> paramList) throws Exception
      {
        String url = "http://www.school-app.example/mobilehandler/parentaddpiccomment.ashx";
        InputStream inputStream = KrbbHttpClient.doPost(context, url, paramList);
        if (inputStream != null)
          {
            String property = null;
            String valid = null;
            String error = null;
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next())
              {
                String nodeName = parser.getName();
                switch (type)
                  {
                    case XmlPullParser.START_TAG:
                      if (nodeName.equalsIgnoreCase("AddPicComment"))
                        {
                          property = parser.getAttributeValue(null, "property");
                          // valid is read together with property from the same root tag, so both
                          // are null when the AddPicComment tag is missing.
                          valid = parser.getAttributeValue(null, "valid");
                        }
                      else if (property != null)
                        {
                          // This reply has no data children; only ErrDescribe under SYSTEM_ERROR
                          // is looked at.
                          if (property.equalsIgnoreCase("SYSTEM_ERROR"))
                            {
                              if (nodeName.equalsIgnoreCase("ErrDescribe"))
                                {
                                  error = parser.nextText();
                                }
                            }

                        }
                      break;
                  }
              }
            inputStream.close();
            if (error != null)
              {
                DaoImpUtil.checkErrDescribe(context, error);
              }
            // If valid is missing, the result is false with no toast, even when property is
            // SUCCESS.
            if (property != null && valid != null)
              {
                if (property.equalsIgnoreCase("SUCCESS"))
                  {
                    // valid "TRUE" (any case) means the comment was accepted; any other value
                    // under SUCCESS still returns true but shows a dialog saying the comment
                    // awaits review.
                    if (valid.equalsIgnoreCase("TRUE"))
                      {
                        DaoImpUtil.toastMsg(context, "评论成功");
                      }
                    else
                      {
                        // The cast throws ClassCastException when the context is not an Activity,
                        // and runOnUiThread makes the dialog be shown on the UI thread.
                        Activity activity = (Activity) context;
                        activity.runOnUiThread(new Runnable()
                        {
                          @Override
                          public void run()
                            {
                              ToastDialog.show(context, "温馨提示", "评论成功，但需要审核！");
                            }
                        });
                      }
                    return true;
                  }
                else
                  {
                    DaoImpUtil.toastMsg(context, "评论失败");
                    return false;
                  }
              }
            else
              {
                return false;
              }
          }
        else
          {
            return false;
          }
      }

    /**
     * Deletes a photo: true only when the DeletePicture root tag reports SUCCESS. When property is
     * present either way, a success or failure toast is shown.
     */
    @Override
    public boolean deletePhoto(Context context, List<NameValuePair> paramList) throws Exception
      {
        String url = "http://www.school-app.example/mobilehandler/parentdelpic.ashx";
        InputStream inputStream = KrbbHttpClient.doPost(context, url, paramList);
        if (inputStream != null)
          {
            String property = null;
            String error = null;
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next())
              {
                String nodeName = parser.getName();
                switch (type)
                  {
                    case XmlPullParser.START_TAG:
                      if (nodeName.equalsIgnoreCase("DeletePicture"))
                        {
                          property = parser.getAttributeValue(null, "property");
                        }
                      else if (property != null)
                        {
                          if (property.equalsIgnoreCase("SYSTEM_ERROR"))
                            {
                              if (nodeName.equalsIgnoreCase("ErrDescribe"))
                                {
                                  error = parser.nextText();
                                }
                            }

                        }
                      break;
                  }
              }
            inputStream.close();
            if (error != null)
              {
                DaoImpUtil.checkErrDescribe(context, error);
              }
            // With no DeletePicture tag, property stays null and the method returns false without
            // any toast.
            if (property != null)
              {
                if (property.equalsIgnoreCase("SUCCESS"))
                  {
                    DaoImpUtil.toastMsg(context, "删除成功");
                    return true;
                  }
                else
                  {
                    DaoImpUtil.toastMsg(context, "删除失败");
                    return false;
                  }
              }
            else
              {
                return false;
              }
          }
        else
          {
            return false;
          }
      }

    /**
     * Sets an album's cover: success requires the SetAlbumCover root to report SUCCESS and a Flag
     * child whose text is "TRUE" in any case.
     */
    @Override
    public boolean setAlbumCover(Context context, List<NameValuePair> paramList) throws Exception
      {
        String url = "http://www.school-app.example/mobilehandler/parentsetalbumcover.ashx";
        InputStream inputStream = KrbbHttpClient.doPost(context, url, paramList);
        if (inputStream != null)
          {
            String property = null;
            String flag = null;
            String error = null;
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next())
              {
                String nodeName = parser.getName();
                switch (type)
                  {
                    case XmlPullParser.START_TAG:
                      if (nodeName.equalsIgnoreCase("SetAlbumCover"))
                        {
                          property = parser.getAttributeValue(null, "property");
                        }
                      else if (property != null)
                        {
                          if (property.equalsIgnoreCase("SYSTEM_ERROR"))
                            {
                              if (nodeName.equalsIgnoreCase("ErrDescribe"))
                                {
                                  error = parser.nextText();
                                }
                            }
                          else if (property.equalsIgnoreCase("SUCCESS"))
                            {
                              // Flag is only read under SUCCESS, so it stays null under
                              // SYSTEM_ERROR or when the reply has no Flag tag.
                              if (nodeName.equalsIgnoreCase("Flag"))
                                {
                                  flag = parser.nextText();
                                }
                            }

                        }
                      break;
                  }
              }
            inputStream.close();
            if (error != null)
              {
                DaoImpUtil.checkErrDescribe(context, error);
              }
            // The constant-first comparison is null-safe: a missing Flag gives false instead of an
            // exception. For example, property "success" with Flag "true" passes, while Flag
            // "false" or none fails.
            if (property != null && property.equalsIgnoreCase("SUCCESS") && "TRUE".equalsIgnoreCase(flag))
              {
                DaoImpUtil.toastMsg(context, "设置成功");
                return true;
              }
            else
              {
                // Unlike deletePhoto, the failure toast is also shown when the reply had no
                // SetAlbumCover tag at all.
                DaoImpUtil.toastMsg(context, "设置失败");
                return false;
              }
          }
        else
          {
            return false;
          }
      }

    /**
     * Returns one photo's details, read from a reply whose root is a Picture element carrying the
     * property attribute, or null when there is no stream or property is not SUCCESS.
     */
    @Override
    public PhotoVo getPhotoVo(Context context, List<NameValuePair> paramList) throws Exception
      {
        PhotoVo photoVo = null;
        String url = "http://www.school-app.example/mobilehandler/parentgetalbumphoto.ashx";
        InputStream inputStream = KrbbHttpClient.doPost(context, url, paramList);
        if (inputStream != null)
          {
            String property = null;
            String error = null;
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next())
              {
                String nodeName = parser.getName();
                switch (type)
                  {
                    case XmlPullParser.START_DOCUMENT:
                      // Created up front, so the fields filled below always go into one object,
                      // and the method returns it only after the property check.
                      photoVo = new PhotoVo();
                      break;

                    case XmlPullParser.START_TAG:
                      if (nodeName.equalsIgnoreCase("Picture"))
                        {
                          // Here Picture is the root tag itself, unlike getPhotoVos where it wraps
                          // each photo inside PhotoList.
                          property = parser.getAttributeValue(null, "property");
                        }
                      else if (property != null)
                        {
                          if (property.equalsIgnoreCase("SUCCESS"))
                            {
                              if (nodeName.equalsIgnoreCase("PictureSerID"))
                                {
                                  photoVo.setId(parser.nextText());
                                }
                              else if (nodeName.equalsIgnoreCase("AlbumSerID"))
                                {
                                  photoVo.setAlbumId(parser.nextText());
                                }
                              else if (nodeName.equalsIgnoreCase("PictureName"))
                                {
                                  photoVo.setName(parser.nextText());
                                }
                              else if (nodeName.equalsIgnoreCase("PictureDate"))
                                {
                                  photoVo.setDate(parser.nextText());
                                }
                              else if (nodeName.equalsIgnoreCase("PictureExplain"))
                                {
                                  photoVo.setExplain(parser.nextText());
                                }
                              else if (nodeName.equalsIgnoreCase("PictureThumbnailURL"))
                                {
                                  photoVo.setThumbnaiUrl(parser.nextText());
                                }
                              else if (nodeName.equalsIgnoreCase("PictureURL"))
                                {
                                  photoVo.setUrl(parser.nextText());
                                }
                              else if (nodeName.equalsIgnoreCase("AlbumName"))
                                {
                                  // AlbumName is read only by this method and not by the list
                                  // parser in getPhotoVos.
                                  photoVo.setAlbumName(parser.nextText());
                                }

                            }
                          else if (property.equalsIgnoreCase("SYSTEM_ERROR"))
                            {
                              if (nodeName.equalsIgnoreCase("ErrDescribe"))
                                {
                                  error = parser.nextText();
                                }
                            }

                        }
                      break;
                  }
              }
            inputStream.close();
            if (error != null)
              {
                DaoImpUtil.checkErrDescribe(context, error);
              }
            // Constant-first comparison, so a reply without a Picture tag (property null) yields
            // null instead of throwing.
            return "SUCCESS".equalsIgnoreCase(property) ? photoVo : null;
          }
        else
          {
            return null;
          }
      }

    /**
     * Creates an album and returns true only when a Flag child under a SUCCESS NewAlbum root
     * parses as true.
     */
    @Override
    public boolean createAlbum(Context context, List<NameValuePair> paramList) throws Exception
      {
        String url = "http://www.school-app.example/mobilehandler/parentaddalum.ashx";
        InputStream inputStream = KrbbHttpClient.doPost(context, url, paramList);
        if (inputStream != null)
          {
            String property = null;
            // Defaults to "false", so a missing Flag tag, an error reply or another property value
            // all give false.
            String flag = "false";
            String error = null;
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next())
              {
                String nodeName = parser.getName();
                switch (type)
                  {
                    case XmlPullParser.START_TAG:
                      if (nodeName.equalsIgnoreCase("NewAlbum"))
                        {
                          property = parser.getAttributeValue(null, "property");
                        }
                      else if (property != null)
                        {
                          if (property.equalsIgnoreCase("SUCCESS"))
                            {
                              if (nodeName.equalsIgnoreCase("AlbumSerID"))
                                {

                                }
                              else if (nodeName.equalsIgnoreCase("Flag"))
                                {
                                  flag = parser.nextText();
                                }

                            }
                          else if (property.equalsIgnoreCase("SYSTEM_ERROR"))
                            {
                              if (nodeName.equalsIgnoreCase("ErrDescribe"))
                                {
                                  error = parser.nextText();
                                  System.out.println(error);
                                }
                            }

                        }
                      break;
                  }
              }
            inputStream.close();
            if (error != null)
              {
                DaoImpUtil.checkErrDescribe(context, error);
              }
            // parseBoolean is true only for "true" in any case, so "TRUE" succeeds while "1" or
            // "yes" do not.
            boolean isSuccess = Boolean.parseBoolean(flag);
            return isSuccess;
          }
        else
          {
            return false;
          }
      }

  }
