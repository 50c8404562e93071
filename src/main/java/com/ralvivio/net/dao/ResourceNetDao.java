/*
 * Declares calls for listing resources, reading one resource, and listing or adding its comments.
 * Each call takes name-value pairs and can throw Exception.
 */
package com.ralvivio.net.dao;

import android.content.Context;

import com.ralvivio.vo.CommentVo;
import com.ralvivio.vo.ResourceVo;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 育儿资源
 **/
public interface ResourceNetDao {

    List<ResourceVo> getResourceList(Context context, List<NameValuePair> param)
            throws Exception;

    List<CommentVo> getCommentList(Context context, List<NameValuePair> param)
            throws Exception;

    boolean addCommet(Context context, List<NameValuePair> param)
            throws Exception;

    /**
     * Returns one ResourceVo using the same parameter form as getResourceList.
     */
    ResourceVo getResource(Context context, List<NameValuePair> param)
            throws Exception;

}
