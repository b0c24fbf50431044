/*
 * Turns a geofencing status code into a readable message from the app's string resources, with a
 * generic message for any code other than the three handled ones.
 */
package com.alvifen.dubai.app.gcm.ae.geofencing;

import android.content.Context;
import android.content.res.Resources;

import com.alvifen.dubai.app.gcm.ae.R;
import com.google.android.gms.location.GeofenceStatusCodes;

public class GeofenceErrorMessages {
    /**
     * Private so the class is used only through its static lookup.
     */
    private GeofenceErrorMessages() {
    }

    public static String getErrorString(Context context, int errorCode) {
        Resources mResources = context.getResources();
        String errorMessage ;
        switch (errorCode) {
            case GeofenceStatusCodes
            .GEOFENCE_NOT_AVAILABLE:
                errorMessage = mResources.getString(R.string.geofence_not_available);
                break;
            case GeofenceStatusCodes
                    .GEOFENCE_TOO_MANY_GEOFENCES:
                errorMessage = mResources.getString(R.string.geofence_too_many_geofences);
                break;
            case GeofenceStatusCodes
                    .GEOFENCE_TOO_MANY_PENDING_INTENTS:
                errorMessage = mResources.getString(R.string.geofence_too_many_pending_intents);
                break;
            // Any unlisted code, including the success code, falls back to the unknown-error text.
            default:
                errorMessage = mResources.getString(R.string.unknown_geofence_error);
        }
        return errorMessage;
    }
}
