/*
 * Row model for brand and category lists. It holds a name, an integer brand key, a category, an
 * offer string and a selection flag, plus optional competition details and featured values. Each
 * constructor fills only the fields it receives, leaving the rest null, zero or false, so a caller
 * should read only the getters that match the constructor it used. Objects sort by name through
 * compareTo.
 */
package com.alvifen.dubai.app.gcm.ae.DataSetClasses;

public class Catagories_Data implements Comparable<Catagories_Data>{
    private String name;
    private int BrandKey;
    private String temp_value;
    private String Category;
    /**
     * Public, so code can change it directly as well as through setBrandOffer.
     */
    public String offer;
    private String mFeatured,CompDate,Image_Name,mBIndex,mCompName,mComptType,mEndDate;
    private int mTotalFeatured;
    public String getmHasOffer() {
        return mHasOffer;
    }

    private String mHasOffer;

    private boolean isSelected;
    private String _Image;
    /**
     * Sets only Image_Name, so getName returns null for objects built this way.
     */
    public Catagories_Data(String bname,int Offer) {
        this.Image_Name=bname;

    }

    public String getImage_Name() {
        return Image_Name;
    }


    /**
     * Basic brand row with name, offer, key and category. The competition and featured fields stay
     * null.
     */
    public Catagories_Data(String bname,String Offer,int id,String category) {
        this.name=bname;
        this.Category=category;
        this.BrandKey=id;
        this.offer=Offer;
    }

    /**
     * Adds the competition date, image, key and competition name. The type and end date stay null.
     */
    public Catagories_Data(String bname,String Offer,int id,String category,String compdate,String image,String key,String name) {
        this.name=bname;
        this.Category=category;
        this.BrandKey=id;
        this.offer=Offer;
        this.CompDate=compdate;
        this._Image=image;
        this.mBIndex=key;
        this.mCompName=name;

    }
    /**
     * The only constructor that sets the competition type and end date.
     */
    public Catagories_Data(String bname,String Offer,int id,String category,String compdate,String image,String key,String name,String compType,String enddate) {
        this.name=bname;
        this.Category=category;
        this.BrandKey=id;
        this.offer=Offer;
        this.CompDate=compdate;
        this._Image=image;
        this.mBIndex=key;
        this.mCompName=name;
        this.mComptType=compType;
        this.mEndDate=enddate;

    }

    /**
     * Same as the eight-argument form, but without the competition name.
     */
    public Catagories_Data(String bname,String Offer,int id,String category,String compdate,String image,String key) {
        this.name=bname;
        this.Category=category;
        this.BrandKey=id;
        this.offer=Offer;
        this.CompDate=compdate;
        this._Image=image;
        this.mBIndex=key;

    }

    public String getmEndDate() {
        return mEndDate;
    }

    public String getmComptType() {
        return mComptType;
    }

    public String getmCompName() {
        return mCompName;
    }

    public String getmBIndex() {
        return mBIndex;
    }

    /**
     * Stays 0 unless the object was built with the six-argument selection constructor.
     */
    public int getmTotalFeatured() {
        return mTotalFeatured;
    }

    public String getmFeatured() {
        return mFeatured;
    }

    public String get_Image() {
        return _Image;
    }

    public String getCompDate() {
        return CompDate;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String cat) {
        this.Category = cat;
    }

    public String getBrandOffer() {
        return offer;
    }

    public void setBrandOffer(String offer) {
        this.offer = offer;
    }
    public String getTempValue(){
        return this.temp_value;
    }

    /**
     * Selection-list form that carries the featured flag and total. mHasOffer stays null.
     */
    public Catagories_Data(String name, boolean isSelected,int Bkey,String cat,String is_Featured,int total) {
        this.name = name;
        this.BrandKey = Bkey;
        this.isSelected = isSelected;
        this.Category=cat;
        this.mFeatured=is_Featured;
        this.mTotalFeatured=total;
    }
    /**
     * Selection-list form that carries the has-offer value. The featured flag stays null and the
     * total stays 0.
     */
    public Catagories_Data(String name, boolean isSelected,int Bkey,String cat,String hasoffer) {
        this.name = name;
        this.mHasOffer=hasoffer;
        this.BrandKey = Bkey;
        this.isSelected = isSelected;
        this.Category=cat;
    }


    /**
     * Sets only the name and flag; BrandKey is 0 and the category is null.
     */
    public Catagories_Data(String name, boolean isSelected) {
        this.name = name;
        this.isSelected = isSelected;
    }

    public String getName() {
        return name;
    }
    public int getBrandKey(){
        return this.BrandKey;
    }
    public void setBrandkey(int BKey){
        this.BrandKey=BKey;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Orders by name, so 0 means equal names. getName() must not be null on either object.
     */
    @Override
    public int compareTo(Catagories_Data another) {
        return getName().compareTo(another.getName());
    }
}
