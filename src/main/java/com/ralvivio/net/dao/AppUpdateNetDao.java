/*
 * Declares one call that produces a VersionVo from a Context alone, with no parameter pairs.
 */
package com.ralvivio.net.dao;

import android.content.Context;

import com.ralvivio.vo.VersionVo;

/**
 * 版本更新
 **/
public interface AppUpdateNetDao {

    VersionVo getVersionFromNet(Context context)
            throws Exception;
}
