/*
 * Declares feedBack, which returns a boxed Boolean and so may return null.
 */
package com.ralvivio.net.dao;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 更多
 **/
public interface MoreNetDao {
    Boolean feedBack(Context context,List<NameValuePair> params)
            throws Exception;
}
