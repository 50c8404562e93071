/*
 * Declares session calls that take name-value pairs: login returns a UserVo, while exit and
 * sendApnToCenter return a boolean.
 */
package com.ralvivio.net.dao;

import android.content.Context;

import com.ralvivio.vo.UserVo;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 登录
 **/
public interface LoginNetDao {
    UserVo login(Context context, List<NameValuePair> param)
            throws Exception;

    boolean exit(Context context, List<NameValuePair> param)
            throws Exception;

    boolean sendApnToCenter(Context context, List<NameValuePair> param)
            throws Exception;
}
