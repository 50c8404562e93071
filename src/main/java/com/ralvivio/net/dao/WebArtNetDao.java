/*
 * Declares a list query and a detail query for WebArtVo, both driven by name-value pairs and both
 * throwing Exception.
 */
package com.ralvivio.net.dao;

import android.content.Context;

import com.ralvivio.vo.WebArtVo;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 园所文化
 **/
public interface WebArtNetDao {

    List<WebArtVo> getList(Context context, List<NameValuePair> param)
            throws Exception;


    WebArtVo getDetail(Context context, List<NameValuePair> param)
            throws Exception;
}
