/*
 * Declares transfer calls: two send a ProgressOutHttpEntity body and return a boolean, and one
 * fetches an Apache HttpEntity for a URL string.
 */
package com.ralvivio.net.dao;

import android.content.Context;

import com.ralvivio.net.httpclient.ProgressOutHttpEntity;

import org.apache.http.HttpEntity;

/**
 * 文件上传下载
 **/
public interface FileUpDownNetDao {
    boolean uploadHeaderEntity(Context context, ProgressOutHttpEntity entity)
            throws Exception;

    HttpEntity getEntity(Context context, String url)
            throws Exception;

    boolean uploadEntity(Context context, ProgressOutHttpEntity entity)
            throws Exception;
}
