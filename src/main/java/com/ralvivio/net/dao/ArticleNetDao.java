/*
 * Declares article queries and edits that are all driven by name-value pairs. Reads return
 * ArticleVo or CommentVo objects, and writes return a boolean outcome.
 */
package com.ralvivio.net.dao;

import android.content.Context;

import com.ralvivio.vo.ArticleVo;
import com.ralvivio.vo.CommentVo;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 育儿经验
 **/
public interface ArticleNetDao {

    List<ArticleVo> getArticleVos(Context context, List<NameValuePair> param)
            throws Exception;

    /**
     * Returns comments as CommentVo, the same type that the album and resource contracts use.
     */
    List<CommentVo> getCommentVos(Context context, List<NameValuePair> param)
            throws Exception;

    ArticleVo getArticleVo(Context context, List<NameValuePair> param)
            throws Exception;

    boolean addCommet(Context context, List<NameValuePair> param)
            throws Exception;

    boolean deleteArticle(Context context, List<NameValuePair> param)
            throws Exception;

    boolean updateArticle(Context context, List<NameValuePair> param)
            throws Exception;

    boolean addArticle(Context context, List<NameValuePair> param)
            throws Exception;
}
