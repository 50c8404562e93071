/*
 * Declares one query that returns the MealsVo list selected by the given name-value pairs.
 */
package com.ralvivio.net.dao;

import android.content.Context;

import com.ralvivio.vo.MealsVo;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 饮食
 **/
public interface MealsNetDao {

    List<MealsVo> getMealsList(Context context, List<NameValuePair> param)
            throws Exception;
}
