/*
 * Holds one category name taken from the category reply, shown as a row title.
 */
package com.alvifen.dubai.app.gcm.ae.MallDirectory;

public class Directory_Cat_Data {
    String mCats;
    public Directory_Cat_Data(String mCats)
    {
        this.mCats = mCats;
    }

    public String getmCats() {
        return mCats;
    }

    public void setmCats(String mCats) {
        this.mCats = mCats;
    }
}
