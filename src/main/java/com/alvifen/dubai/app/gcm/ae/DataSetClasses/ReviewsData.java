/*
 * Review or comment entry with a title, text, image URL, date and index string. Depending on the
 * constructor, it can also hold a comment total, image index, like state, wishlist collection,
 * buy-now value and collection name. After creation, only the title, like state and image index
 * can change.
 */
package com.alvifen.dubai.app.gcm.ae.DataSetClasses;

public class ReviewsData {
    private String title,dec,imageUrl,rDate,index,mIsBrand,TotalComments,mIndex,mUserLike,mWislistCollection,mBuyNow,mCollectionName;



    /**
     * Copies rIndex into both index and mIsBrand. RetreviewCatalogueComments passes is_Brands
     * here, so getIndex and getmIsBrand return the same string.
     */
    public ReviewsData(String title, String dec, String imageUrl, String date, String rIndex){
    this.title = title;
    this.dec = dec;
    this.imageUrl = imageUrl;
    this.rDate=date;
    this.index=rIndex;
    this.mIsBrand=rIndex;
}

    /**
     * This form sets the comment total but, unlike the other forms, leaves mIsBrand null.
     */
    public ReviewsData(String title, String dec, String imageUrl, String date, String rIndex,String totalComments){
        this.title = title;
        this.dec = dec;
        this.imageUrl = imageUrl;
        this.rDate=date;
        this.index=rIndex;
        this.TotalComments=totalComments;


    }
    public ReviewsData(String title, String dec, String imageUrl, String date, String rIndex,String totalComments,String imgindex,String userlike, String collection){
        this.title = title;
        this.dec = dec;
        this.imageUrl = imageUrl;
        this.rDate=date;
        this.index=rIndex;
        this.mIsBrand=rIndex;
        this.TotalComments=totalComments;
        this.mIndex=imgindex;
        this.mUserLike=userlike;
        this.mWislistCollection=collection;


    }
    public String getmCollectionName(){
        return mCollectionName;
    }
    /**
     * The only constructor that sets mBuyNow and mCollectionName; every other form leaves them
     * null.
     */
    public ReviewsData(String title, String dec, String imageUrl, String date, String rIndex,String totalComments,String imgindex,String userlike, String collection,String buy,String colname){
        this.title = title;
        this.dec = dec;
        this.imageUrl = imageUrl;
        this.rDate=date;
        this.index=rIndex;
        this.mIsBrand=rIndex;
        this.TotalComments=totalComments;
        this.mIndex=imgindex;
        this.mUserLike=userlike;
        this.mWislistCollection=collection;
        this.mBuyNow=buy;
        this.mCollectionName=colname;


    }
    public String getmBuyNow() {
        return mBuyNow;
    }
    public String getmWislistCollection(){return mWislistCollection;}

    public void setmUserLike(String userLike){
        mUserLike = userLike;
    }
    public String getmUserLike(){
        return this.mUserLike;
    }

    public void setmIndex(String ind){
        this.mIndex = ind;
    }
    public String getmIndex(){return mIndex;}

    public String getmIsBrand(){
        return mIsBrand;
    }

    public String getDec() {
        return dec;
    }

    public String getTitle() {
        return title;
    }
    public String getIndex(){return index;}
    public String getDate(){return rDate;}

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
    public String getTotalComments(){
        return this.TotalComments;
    }
}
