/*
 * Serializable bean holding a cycle and its from and to dates, all as unparsed strings.
 */
package com.ralvivio.vo;

import java.io.Serializable;

/**
 * Assessment cycle setting.
 */
public class PeriodSettingVo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String cycle;
    /**
     * Nothing here checks that fromDate comes before toDate; the order is whatever callers set.
     */
    private String fromDate;
    private String toDate;

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
