/*
 * Holds one record for a list screen, built either as an image entry (name, like count, the user's
 * like state) or as a brand entry (name, key, category, offer flag, and optionally chosen and
 * featured data). Which fields are filled depends only on the constructor used. Fields it does not
 * set keep Java defaults: null strings, 0 ints, false for the choice flag. Only the like count,
 * the user's like state and the choice flag have setters, so every other field is fixed once the
 * object is built.
 */
package com.alvifen.dubai.app.gcm.ae.models;

public class GlobalDataClass {

    private String mImageName;
    private String mBrandName;
    private int mBrandKey;
    private String mBrandCategory;
    private String mHasBrandOffer;
    private String mIsBrandFeatured;
    private int mTotalFeaturedBrands;
    private boolean mMyChoice;

    private String user_like;
    private String mlikes_on_image;

    /**
     * Image form: every brand field stays null, 0 or false, so the brand getters return those
     * defaults.
     */
    public GlobalDataClass(String imageName,
                           String imagelikes,String user_like)
    {

        mImageName=imageName;
        mlikes_on_image=imagelikes;
        this.user_like=user_like;
    }

    public String getmImageName() {
        return mImageName;
    }
    public String getUser_like() {
        return user_like;
    }

    public void setUser_like(String user_like) {
        this.user_like = user_like;
    }

    public String getMlikes_on_image() {
        return mlikes_on_image;
    }

    public void setMlikes_on_image(String mlikes_on_image) {
        this.mlikes_on_image = mlikes_on_image;
    }




    public String getmBrandName() {
        return mBrandName;
    }

    public void setmMyChoice(boolean myChoice)
    {
        this.mMyChoice=myChoice;
    }

    public boolean ismMyChoice()
    {
        return mMyChoice;
    }

    public int getmBrandKey()
    {
        return mBrandKey;
    }

    public String getmBrandCategory() {
        return mBrandCategory;
    }

    public String getmHasBrandOffer() {
        return mHasBrandOffer;
    }
    public String getmIsBrandFeatured() {
        return mIsBrandFeatured;
    }
    public int getmTotalFeaturedBrands() {
        return mTotalFeaturedBrands;
    }

    /**
     * Brand form with a choice flag; mIsBrandFeatured stays null and mTotalFeaturedBrands stays 0.
     */
    public GlobalDataClass(String mBrandName, boolean mChoice, int mBrandKey
            , String mBrandCategory, String mHasBrandOffer) {
        this.mBrandName = mBrandName;
        this.mMyChoice = mChoice;
        this.mBrandKey = mBrandKey;
        this.mBrandCategory = mBrandCategory;
        this.mHasBrandOffer = mHasBrandOffer;
    }

    /**
     * Brand form without a choice flag, so ismMyChoice returns false until setmMyChoice is called.
     */
    public GlobalDataClass(String mBrandName, int mBrandKey
            , String mBrandCategory, String mHasBrandOffer) {
        this.mBrandName = mBrandName;
        this.mBrandKey = mBrandKey;
        this.mBrandCategory = mBrandCategory;
        this.mHasBrandOffer = mHasBrandOffer;
    }


    /**
     * Full brand form, the only constructor that sets the featured flag and the featured total.
     */
    public GlobalDataClass(String mBrandName, boolean mChoice, int mBrandKey
            , String mBrandCategory, String mHasBrandOffer,String featured,int totalfeaturedbrand) {
        this.mBrandName = mBrandName;
        this.mMyChoice = mChoice;
        this.mBrandKey = mBrandKey;
        this.mBrandCategory = mBrandCategory;
        this.mHasBrandOffer = mHasBrandOffer;
        this.mIsBrandFeatured=featured;
        this.mTotalFeaturedBrands=totalfeaturedbrand;
    }
}
