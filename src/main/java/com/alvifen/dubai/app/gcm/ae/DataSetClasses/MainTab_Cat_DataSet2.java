package com.alvifen.dubai.app.gcm.ae.DataSetClasses;

/**
 * Same fields and constructor order as MainTab_Cat_DataSet: brand key, brand name, text1, text2,
 * links, customize value and visited link. It is a separate type, so the two cannot be used in
 * place of each other.
 */
public class MainTab_Cat_DataSet2 {
    private String brand_key,brand_name;
    private String text1;
    private String text2;
    private String links,mCust,visitedLink;


    public MainTab_Cat_DataSet2(String brandKey, String brandnames, String text1, String text2, String links, String cust,String visitedlinks) {
        this.brand_key = brandKey;
        this.brand_name = brandnames;
        this.text1 = text1;
        this.text2 = text2;
        this.links = links;
        this.mCust=cust;
        this.visitedLink=visitedlinks;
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
    public String getVisitedLink() {
        return visitedLink;
    }

    public void setVisitedLink(String visitedLink) {
        this.visitedLink = visitedLink;
    }
}
