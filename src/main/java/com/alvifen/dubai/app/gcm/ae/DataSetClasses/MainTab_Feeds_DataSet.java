/*
 * Plain holder for a feed row's five strings. Each field has a getter and a setter, and the class
 * has no checks or derived values.
 */
package com.alvifen.dubai.app.gcm.ae.DataSetClasses;

/**
 * One feed row. The constructor stores the brand key, then brand name, text1, text2 and
 * links. Unlike the category data sets, it has no customize or visited-link field.
 */
public class MainTab_Feeds_DataSet {
    /**
     * Field names carry a feeds_ prefix that the constructor parameters lack. brandKey fills
     * feeds_brand_key and brandnames fills feeds_brand_name.
     */
    private String feeds_brand_key,feeds_brand_name;
    private String feeds_text1;
    private String feeds_text2;
    private String feeds_links;

    public MainTab_Feeds_DataSet(String brandKey, String brandnames,String text1, String text2, String links) {
        this.feeds_brand_key = brandKey;
        this.feeds_brand_name = brandnames;
        this.feeds_text1 = text1;
        this.feeds_text2 = text2;
        this.feeds_links = links;
    }

    /**
     * Accessors here are named getFeeds_ and setFeeds_. Code written for the category data sets
     * has to switch to these names, because the types share no common interface.
     */
    public String getFeeds_brand_key() {
        return feeds_brand_key;
    }

    public void setFeeds_brand_key(String feeds_brand_key) {
        this.feeds_brand_key = feeds_brand_key;
    }

    public String getFeeds_text1() {
        return feeds_text1;
    }

    public void setFeeds_text1(String feeds_text1) {
        this.feeds_text1 = feeds_text1;
    }

    public String getFeeds_text2() {
        return feeds_text2;
    }

    public void setFeeds_text2(String feeds_text2) {
        this.feeds_text2 = feeds_text2;
    }

    public String getFeeds_links() {
        return feeds_links;
    }

    public void setFeeds_links(String feeds_links) {
        this.feeds_links = feeds_links;
    }

    public String getFeeds_brand_name() {
        return feeds_brand_name;
    }

    public void setFeeds_brand_name(String feeds_brand_name) {
        this.feeds_brand_name = feeds_brand_name;
    }
}
