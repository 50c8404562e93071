/*
 * Declares one query that returns the SwipeCardVo list selected by the given name-value pairs.
 */
package com.ralvivio.net.dao;

import android.content.Context;

import com.ralvivio.vo.SwipeCardVo;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 刷卡
 **/
public interface SwipeCardNetDao {

    List<SwipeCardVo> getList(Context context, List<NameValuePair> param)
            throws Exception;
}
