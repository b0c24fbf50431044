/*
 * Notification list entry with two texts and a category, plus an optional brand key and brand
 * name. MainActivityAdapter shows only the first text.
 */
package com.alvifen.dubai.app.gcm.ae.DataSetClasses;

public class NotificationsDataObject {
    private String mText1;
    private String mText2;
    private String mCategory;
    private String mBrandKey;

    public String getmBrandName() {
        return mBrandName;
    }

    public void setmBrandName(String mBrandName) {
        this.mBrandName = mBrandName;
    }

    private String mBrandName;

    public String getmBrandKey() {
        return mBrandKey;
    }

    public void setmBrandKey(String mBrandKey) {
        this.mBrandKey = mBrandKey;
    }





    /**
     * Leaves the brand key and brand name null until their setters are called.
     */
    public NotificationsDataObject (String text1, String text2, String cat){
        mText1 = text1;
        mText2 = text2;
        mCategory=cat;
    }
    public NotificationsDataObject (String text1, String text2, String cat,String mBrandKey,String mBrandName){
        mText1 = text1;
        mText2 = text2;
        mCategory=cat;
        this.mBrandKey=mBrandKey;
        this.mBrandName=mBrandName;
    }

    /**
     * The category has no setter and keeps its constructor value.
     */
    public String getmCategory() {
        return mCategory;
    }

    public String getmText1() {
        return mText1;
    }

    public void setmText1(String mText1) {
        this.mText1 = mText1;
    }

    public String getmText2() {
        return mText2;
    }

    public void setmText2(String mText2) {
        this.mText2 = mText2;
    }







}
