/*
 * Holds one category row as seven strings. Every field except the customize value has a setter,
 * and none of them is checked.
 */
package com.alvifen.dubai.app.gcm.ae.DataSetClasses;

/**
 * One category row. The constructor stores the brand key, then brand name, text1, text2,
 * links, the customize value and the visited link. The visited link can be replaced later through
 * setVisitedLink.
 */
public class MainTab_Cat_DataSet {
    private String brand_key,brand_name;
    private String text1;
    private String text2;
    /**
     * mCust has a getter but no setter, so it keeps its constructor value. visitedLink is separate
     * from links, so changing one leaves the other unchanged.
     */
    private String links,mCust,visitedLink;

    /**
     * Arguments are stored as given, including null, with no validation or trimming.
     */
    public MainTab_Cat_DataSet(String brandKey, String brandnames, String text1, String text2, String links, String cust,String links_visited) {
        this.brand_key = brandKey;
        this.brand_name = brandnames;
        this.text1 = text1;
        this.text2 = text2;
        this.links = links;
        this.mCust=cust;
        this.visitedLink=links_visited;
    }

    public String getBrand_key() {
        return brand_key;
    }

    public void setBrand_key(String brand_key) {
        this.brand_key = brand_key;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getLinks() {
        return links;
    }

    public void setLinks(String links) {
        this.links = links;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }
    public String getmCust(){
        return this.mCust;
    }
    public String getVisitedLink(){return this.visitedLink;}
    public void setVisitedLink(String links){this.visitedLink=links;}
}
