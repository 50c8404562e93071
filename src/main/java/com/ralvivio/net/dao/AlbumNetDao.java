/*
 * Declares the album contract with no state of its own: each method takes an Android Context and a
 * list of Apache name-value pairs as parameters, and any failure comes back as a thrown Exception.
 */
package com.ralvivio.net.dao;

import android.content.Context;

import com.ralvivio.vo.AlbumVo;
import com.ralvivio.vo.CommentVo;
import com.ralvivio.vo.PhotoVo;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 相册
 **/
public interface AlbumNetDao {

    /**
     * Returns the album value objects that the given pairs select.
     */
    List<AlbumVo> getAlbumVos(Context context, List<NameValuePair> param)
            throws Exception;

    List<PhotoVo> getPhotoVos(Context context, List<NameValuePair> param)
            throws Exception;

    List<CommentVo> getPhotoCommentVos(Context context, List<NameValuePair> param)
            throws Exception;

    PhotoVo getPhotoVo(Context context, List<NameValuePair> param)
            throws Exception;

    /**
     * Like the other write calls here, it reports its outcome as a boolean and leaves errors to
     * the thrown Exception.
     */
    boolean createAlbum(Context context, List<NameValuePair> param)
            throws Exception;

    boolean deletePhoto(Context context, List<NameValuePair> param)
            throws Exception;

    boolean setAlbumCover(Context context, List<NameValuePair> param)
            throws Exception;

    boolean addPhotoComment(Context context, List<NameValuePair> param)
            throws Exception;

}
