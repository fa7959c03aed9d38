/*
 * Plain entity for SearchRecordDao: a null id means not yet inserted, and an insert writes the
 * generated row id back into it.
 */
package com.vellalor.sharkprice.search.dao;

/**
 * One searched keyword and the time it was last searched (table SEARCH_RECORD).
 */
public class SearchRecord {

    private Long id;
    private String keyword;
    /**
     * Stored as milliseconds since the epoch in the DATE column; null is stored as NULL.
     */
    private java.util.Date date;

    public SearchRecord() {
    }

    /**
     * Used by readEntity, which passes null for each NULL column.
     */
    public SearchRecord(Long id, String keyword, java.util.Date date) {
        this.id = id;
        this.keyword = keyword;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }
}
