/*
 * Serializable pair of strings naming a school year and a term, kept exactly as set.
 */
package com.ralvivio.vo;

import java.io.Serializable;

/**
 * School term: year and term number.
 */
public class TermVo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String year;
    /**
     * term is text, not a number; compare it as text or parse it first.
     */
    private String term;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }
}
