/*
 * Stand-in for Google Analytics' Tracker, which no registry here serves: no hit leaves the device.
 * It keeps the screen name and logs each hit, with only the members that the app calls.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.d("Tracker", screenName + " " + hit);
    }
}
