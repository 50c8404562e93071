/*
 * Declares changePassword and changeSign, each returning a boxed Boolean, so null is possible as
 * well as true or false.
 */
package com.ralvivio.net.dao;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 孩子信息
 **/
public interface BabyInfoNetDao {
    Boolean changePassword(Context context,List<NameValuePair> params)
            throws Exception;
    Boolean changeSign(Context context,List<NameValuePair> params)
            throws Exception;
}
