/*
 * List entry with two texts, a category, an id, an offer string, and a distance, latitude and
 * longitude, all set by the one constructor. DistanceComparator sorts entries by the distance.
 * Setters exist for every field except id and the offer.
 */
package com.alvifen.dubai.app.gcm.ae.DataSetClasses;

public class DataObject {
    private String mText1;
    private String mText2;
    private String mCat;
    private String BrandOffer,id;

    public String getBrandOffer() {
        return BrandOffer;
    }

    /**
     * These are boxed Doubles, so each can be null. A null distance makes DistanceComparator
     * throw.
     */
    private Double mDistance,mLong,mLat;

    /**
     * Latitude comes before longitude, and id before offer. Each pair shares a type, so swapped
     * arguments still compile.
     */
    public DataObject (String text1, String text2, String cat, Double distance, Double Lat, Double longi, String id, String offer){
        mText1 = text1;
        mText2 = text2;
        mCat = cat;
        mDistance=distance;
        this.mLat = Lat;
        this.mLong=longi;
        this.BrandOffer=offer;
        this.id=id;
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
    public String getID(){ return id;}

    public void setmText2(String mText2) {
        this.mText2 = mText2;
    }

    public String getmCat() {
        return mCat;
    }

    public void setmCat(String mCat) {
        this.mCat = mCat;
    }

    public Double getmDistance() {
        return mDistance;
    }

    public void setmDistance(Double mDistance) {
        this.mDistance = mDistance;
    }

    public void setLat(Double mLat) {
        this.mLat = mLat;
    }

    public Double getLat() {
        return mLat;
    }

    public Double getmLong() {
        return mLong;
    }

    public void setLong(Double mLong) {
        this.mLong=mLong;
    }


}
