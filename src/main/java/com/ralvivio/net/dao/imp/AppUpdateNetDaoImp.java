/*
 * Checks the server for the latest Android build by posting fixed request parameters and reading a
 * Version element from the XML reply into a VersionVo. The root tag's property attribute decides
 * the path: "Android" fills the version fields, and SYSTEM_ERROR shows the ErrDescribe text in a
 * ToastDialog. The result is returned only when property ends up "Android", otherwise null.
 */
package com.ralvivio.net.dao.imp;

import android.content.Context;
import android.util.Xml;

import com.ralvivio.dialog.ToastDialog;
import com.ralvivio.net.dao.AppUpdateNetDao;
import com.ralvivio.net.httpclient.KrbbHttpClient;
import com.ralvivio.vo.VersionVo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

public class AppUpdateNetDaoImp implements AppUpdateNetDao
  {
    /**
     * Kept as a field rather than a local, so it persists on the instance between calls; the final
     * return check reads it after the loop.
     */
    private String property = null;

    /**
     * Takes no parameters from the caller; the request body is always the same three pairs built
     * below.
     */
    @Override
    public VersionVo getVersionFromNet(Context context) throws Exception
      {
        VersionVo vo = null;
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();

        // Sent as fixed strings; the server reply decides everything else.
        parameters.add(new BasicNameValuePair("utype", "2"));
        parameters.add(new BasicNameValuePair("type", "Android"));
        parameters.add(new BasicNameValuePair("platform", "1"));

        String url = "http://www.school-app.example/mobilehandler/mobileupdate.ashx";
        InputStream inputStream = KrbbHttpClient.doPost(context, url, parameters);
        if (inputStream != null)
          {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next())
              {
                switch (type)
                  {
                    case XmlPullParser.START_DOCUMENT:
                      // The VersionVo exists from the first parser event, so the field tags below
                      // always have an object to write into.
                      vo = new VersionVo();
                      break;

                    case XmlPullParser.START_TAG:
                      String nodeName = parser.getName();
                      if (nodeName.equalsIgnoreCase("Version"))
                        {
                          this.property = parser.getAttributeValue(null, "property");
                        }
                      else if (property != null)
                        {
                          // The property value must be "Android", in any case, for VersionName,
                          // VersionCode, DownloadUrl and UpdateLog to be read.
                          if (property.equalsIgnoreCase("Android"))
                            {
                              if (nodeName.equalsIgnoreCase("VersionName"))
                                {
                                  vo.setVersionName(parser.nextText());
                                }
                              else if (nodeName.equalsIgnoreCase("VersionCode"))
                                {
                                  vo.setVersionCode(parser.nextText());
                                }
                              else if (nodeName.equalsIgnoreCase("DownloadUrl"))
                                {
                                  vo.setDownloadUrl(parser.nextText());
                                }
                              else if (nodeName.equalsIgnoreCase("UpdateLog"))
                                {
                                  vo.setUpdateLog(parser.nextText());
                                }

                            }
                          else if (property.equalsIgnoreCase("SYSTEM_ERROR"))
                            {
                              if (nodeName.equalsIgnoreCase("ErrDescribe"))
                                {
                                  // The error text is shown right away during parsing, and the
                                  // method still ends by returning null because property is not
                                  // "Android".
                                  ToastDialog.show(context, "温馨提示", parser.nextText());
                                }
                            }

                        }
                      break;
                  }
              }

            inputStream.close();
            // Null-safe check: a missing Version tag, a SYSTEM_ERROR reply or any other property
            // value all return null.
            if (!"Android".equalsIgnoreCase(property))
              {
                return null;
              }
            else
              {
                return vo;
              }
          }
        else
          {
            return null;
          }
      }

  }
