/*
 * Immutable holder for one listing's eight text fields, all set in the constructor and read
 * through getters. Price, bedrooms and the picture are kept as strings exactly as given, with no
 * parsing or checks.
 */
package com.alvifen.dubai.app.gcm.ae.buyrentproperty;

/**
 * One property to buy or rent, as the property host lists it.
 */
public class BuyPropertyListData {

    private final String mPropertyTitle;
    private final String mPropertyType;
    private final String mBedRooms;
    private final String mPropertyLocation;
    /**
     * The listing's collection id, read through getMcollection_id, whose capitalisation differs
     * from the other getters.
     */
    private final String mcollection_id;
    private final String mPropertyPrice;
    private final String mPropertyPicture;
    private final String mPropertyDescription;

    /**
     * The argument order matches the field order. All eight are Strings, so swapped arguments
     * still compile, and callers must keep this order.
     */
    public BuyPropertyListData(String mPropertyTitle, String mPropertyType, String mBedRooms, String mPropertyLocation,
                               String mcollection_id, String mPropertyPrice, String mPropertyPicture, String mPropertyDescription) {
        this.mPropertyTitle = mPropertyTitle;
        this.mPropertyType = mPropertyType;
        this.mBedRooms = mBedRooms;
        this.mPropertyLocation = mPropertyLocation;
        this.mcollection_id = mcollection_id;
        this.mPropertyPrice = mPropertyPrice;
        this.mPropertyPicture = mPropertyPicture;
        this.mPropertyDescription = mPropertyDescription;
    }

    public String getmPropertyTitle() {
        return mPropertyTitle;
    }

    public String getmPropertyType() {
        return mPropertyType;
    }

    public String getmBedRooms() {
        return mBedRooms;
    }

    public String getmPropertyLocation() {
        return mPropertyLocation;
    }

    public String getMcollection_id() {
        return mcollection_id;
    }

    public String getmPropertyPrice() {
        return mPropertyPrice;
    }

    public String getmPropertyPicture() {
        return mPropertyPicture;
    }

    public String getmPropertyDescription() {
        return mPropertyDescription;
    }
}
