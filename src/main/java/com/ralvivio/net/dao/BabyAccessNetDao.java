/*
 * Declares calls for home and school period records, period settings and terms. Each call is
 * driven by a list of name-value pairs and can throw Exception.
 */
package com.ralvivio.net.dao;

import android.content.Context;

import com.ralvivio.vo.PeriodHomeRecordVo;
import com.ralvivio.vo.PeriodSchoolRecordVo;
import com.ralvivio.vo.PeriodSettingVo;
import com.ralvivio.vo.TermRecordVo;
import com.ralvivio.vo.TermVo;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 宝贝动态
 **/
public interface BabyAccessNetDao {

    /**
     * Returns the home period records that the given pairs select.
     */
    List<PeriodHomeRecordVo> getPeriodHomeList(Context context, List<NameValuePair> param)
            throws Exception;

    PeriodSettingVo getPeriodSetting(Context context, List<NameValuePair> param)
            throws Exception;

    /**
     * Returns a single school record, while getPeriodSchoolList returns the list form using the
     * same parameter style.
     */
    PeriodSchoolRecordVo getPeriodSchool(Context context, List<NameValuePair> param)
            throws Exception;

    List<PeriodSchoolRecordVo> getPeriodSchoolList(Context context, List<NameValuePair> param)
            throws Exception;

    /**
     * Only home records have an add call here, and its outcome comes back as a boolean.
     */
    boolean addPeroidHome(Context context, List<NameValuePair> param)
            throws Exception;

    /**
     * Terms are read as TermVo lists, and getTermRecord returns the record for one term.
     */
    List<TermVo> getTermList(Context context, List<NameValuePair> param)
            throws Exception;

    TermRecordVo getTermRecord(Context context, List<NameValuePair> param)
            throws Exception;
}
