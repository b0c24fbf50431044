/*
 * Holds one brand search result: the Brand_Name, Floor and Grid_Refrence values of a search reply
 * entry, passed to the constructor in that order. The activity keeps these in a static list shown
 * by the brands adapter.
 */
package com.alvifen.dubai.app.gcm.ae.MallDirectory;

public class Directory_Barnd_Data
{
    String bName;
    String mFloor;
    String mGridRef;

    public String getbName() {
        return bName;
    }

    public void setbName(String bName) {
        this.bName = bName;
    }

    public Directory_Barnd_Data(String bName, String mFloor, String mGridRef)
    {
        this.bName = bName;
        this.mFloor = mFloor;
        this.mGridRef = mGridRef;
    }

    public String getmFloor() {
        return mFloor;
    }

    public void setmFloor(String mFloor) {
        this.mFloor = mFloor;
    }

    public String getmGridRef() {
        return mGridRef;
    }

    public void setmGridRef(String mGridRef) {
        this.mGridRef = mGridRef;
    }
}
