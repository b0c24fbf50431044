/*
 * Checks and requests individual runtime permissions on behalf of one Activity, using the support
 * library's compat calls. Each check method returns true only when the permission is currently
 * granted. Each request method either shows a toast asking the user to grant the permission in
 * settings or opens the system permission dialog. The result of that dialog is delivered to the
 * activity's onRequestPermissionsResult with one of the request codes defined here.
 */
package com.alvifen.dubai.app.gcm.ae.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class MarshMallowPermission {

    /**
     * The request codes are distinct, so the activity's onRequestPermissionsResult can tell which
     * permission a result belongs to.
     */
    public static final int RECORD_PERMISSION_REQUEST_CODE = 1 ;
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2 ;
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 3 ;
    public static final int CALL_PERMISSION_REQUEST_CODE = 4 ;
    public static final int GET_ACCOUNTS_REQUEST_CODE = 5 ;
    Activity activity;

    public MarshMallowPermission(Activity activity){
        this.activity = activity;
    }

    public boolean checkPermissionForExternalStorage(){
        // On devices below Android 6.0, the compat check reflects whether the permission is
        // declared in the manifest.
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }
    }

    public boolean checkAccountPermission(){
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS);
        if (result == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }
    }

    public boolean checkPermissionForCamera(){
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if (result == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }
    }

    public boolean checkPermissionForCall(){
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);
        if (result == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }
    }

    public void requestPermissionForExternalStorage(){
        // When the rationale flag is true, which happens after an earlier denial, only a toast is
        // shown and no request is made, so the system dialog does not open on that call.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(activity, "External Storage permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            // The grant or denial arrives asynchronously; this method does not report it.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
        }
    }

    public void requestPermissionForCamera(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            Toast.makeText(activity, "Camera permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    public void requestPermissionForCall(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)) {
            Toast.makeText(activity, "Call permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, CALL_PERMISSION_REQUEST_CODE);
        }
    }
    public void requestAccountPermission(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.GET_ACCOUNTS)) {
            Toast.makeText(activity, "Accounts permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.GET_ACCOUNTS}, GET_ACCOUNTS_REQUEST_CODE);
        }
    }

}
