/*
 * Constants holding the app's custom permission names for cloud messages and for receiving maps.
 */
package com.alvifen.dubai.app.gcm.ae;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.alvifen.dubai.app.gcm.ae.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.alvifen.dubai.app.gcm.ae.permission.MAPS_RECEIVE";
    }
}
