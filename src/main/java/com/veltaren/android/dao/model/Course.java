/*
 * Value object for one course. The four constructor fields match CourseModel's columns, and the
 * two transient fields are set only in code and skipped by serialization.
 */
package com.veltaren.android.dao.model;

public class Course {
    private long id;
    private String title;
    private String localPriceCurrencyCode;
    /**
     * Boxed so that a missing price stays null on its way through the database.
     */
    private Long localPriceAmountMicros;
    private transient boolean isMyCourse;
    /**
     * Null until setSortOrder is called; CourseModel keeps the stored order while it is null.
     */
    private transient Integer sortOrder;

    public Course(long id, String title, String localPriceCurrencyCode, Long localPriceAmountMicros) {
        this.id = id;
        this.title = title;
        this.localPriceCurrencyCode = localPriceCurrencyCode;
        this.localPriceAmountMicros = localPriceAmountMicros;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLocalPriceCurrencyCode() {
        return localPriceCurrencyCode;
    }

    public Long getLocalPriceAmountMicros() {
        return localPriceAmountMicros;
    }

    public void setIsMyCourse(boolean isMyCourse) {
        this.isMyCourse = isMyCourse;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
