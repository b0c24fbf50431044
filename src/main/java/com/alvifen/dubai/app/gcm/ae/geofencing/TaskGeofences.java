package com.alvifen.dubai.app.gcm.ae.geofencing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;

import java.util.Collections;
import java.util.List;

/**
 * Has the location host watch a task's branch: a circle around its "lat,long" that is reported to
 * GeofenceReceiver on entering. The request id is the receiver's "title^description^image^default
 * image^web link", titled "Task at" the branch and described by the task's details. A task is the
 * stored list of place, details, date, brand name and "lat,long". Without Play services the host
 * refuses, which is only logged.
 */
public final class TaskGeofences {

    private static final String TAG = "TaskGeofences";
    private static final float RADIUS_IN_METERS = 100;

    private static final OnFailureListener LOG_FAILURE = new OnFailureListener() {
        @Override
        public void onFailure(Exception e) {
            Log.w(TAG, "The location host refused: " + e.getMessage());
        }
    };

    private TaskGeofences() {
    }

    public static void add(Context context, List<String> task) {
        String[] gps = task.get(4).split(",");
        Geofence geofence = new Geofence.Builder()
                .setRequestId(requestId(task))
                .setCircularRegion(Double.parseDouble(gps[0].trim()), Double.parseDouble(gps[1].trim()), RADIUS_IN_METERS)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                .build();
        GeofencingRequest request = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofence(geofence)
                .build();
        Intent receiver = new Intent(context, GeofenceReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, receiver, PendingIntent.FLAG_UPDATE_CURRENT);
        LocationServices.getGeofencingClient(context).addGeofences(request, pendingIntent).addOnFailureListener(LOG_FAILURE);
    }

    public static void remove(Context context, List<String> task) {
        LocationServices.getGeofencingClient(context).removeGeofences(Collections.singletonList(requestId(task)))
                .addOnFailureListener(LOG_FAILURE);
    }

    private static String requestId(List<String> task) {
        return "Task at " + task.get(0) + "^" + task.get(1) + "^null^null^null";
    }
}
