/*
 * Declares queries for SmsVo messages and their SmsReplyVo replies, plus a call that adds a reply
 * and returns a boolean.
 */
package com.ralvivio.net.dao;

import android.content.Context;

import com.ralvivio.vo.SmsReplyVo;
import com.ralvivio.vo.SmsVo;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 校讯通
 **/
public interface WebSMSNetDao {

    List<SmsVo> getSmsVoList(Context context, List<NameValuePair> param)
            throws Exception;

    List<SmsReplyVo> getSmsReplyVos(Context context, List<NameValuePair> param)
            throws Exception;

    boolean addCommet(Context context, List<NameValuePair> param)
            throws Exception;


    /**
     * Unlike the other calls here, this one takes a single String instead of a list of pairs.
     */
    SmsVo getSmsSingle(Context context, String param)
            throws Exception;
}
