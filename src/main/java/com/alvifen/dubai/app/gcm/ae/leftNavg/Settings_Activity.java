/*
 * Shows two notification switches, restores them from per-user integer flags in the "AlvifenData"
 * preferences and writes each change back. The all-notifications switch also posts its new state
 * to the server through addRemoveNotif. onCreate reads the stored user id and sign-up method once,
 * and the handlers below reuse them. Logout picks a branch by which sign-in is still live: a
 * Facebook access token first, then a connected Google client held statically by LoginActivity,
 * otherwise manual. It clears the stored session keys and restarts LoginActivity as a new task
 * only when signup_with matches that branch, and onStart connects the Google client so the logout
 * check can find it connected.
 */
package com.alvifen.dubai.app.gcm.ae.leftNavg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.alvifen.dubai.app.gcm.ae.MainActivity;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.login.Change_Password;
import com.alvifen.dubai.app.gcm.ae.login.EidtProfile;
import com.alvifen.dubai.app.gcm.ae.login.LoginActivity;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Settings screen: two notification switches kept per user in the "AlvifenData" preferences, plus
 * entries for logout, profile editing and password change.
 */
public class Settings_Activity extends AppCompatActivity {
    private Switch allNotification, mProximity_Notification;
    /**
     * Both flags use 1 for on and 0 for off and default to 1, so a user with nothing stored sees
     * both switches on.
     */
    private int  notiCheck = 1, notiCheck2 = 1;
    /**
     * Read from preferences in onCreate; the Facebook logout branch and the change-password
     * handler use these copies rather than re-reading at click time.
     */
    private String id, login_with;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before the layout is set, so the AccessToken and LoginManager
        // calls in the logout handler run against an initialised SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.settings_activity_);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        allNotification = (Switch) findViewById(R.id.nImag);
        mProximity_Notification = (Switch) findViewById(R.id.nImag2);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This replaces the app-wide Utils.sharedpreferences handle with the "AlvifenData" file,
        // opened in mode 0 (MODE_PRIVATE).
        Utils.sharedpreferences = getSharedPreferences("AlvifenData", Context.MODE_PRIVATE);

        // Missing keys come back as empty strings rather than null, so the equals calls in the
        // handlers below do not throw on a fresh install.
        id = Utils.sharedpreferences.getString("uID", "");
        login_with = Utils.sharedpreferences.getString("signup_with","");

        RelativeLayout logout = (RelativeLayout) findViewById(R.id.logout);
        RelativeLayout eidt_profile = (RelativeLayout) findViewById(R.id.edit_profile);
        RelativeLayout change_pass = (RelativeLayout) findViewById(R.id.change_pass);

        // The flags are keyed by Utils.uID plus a suffix ("AN" for all notifications, "PN" for
        // proximity), so each value of Utils.uID has its own pair in the same preference file.
        notiCheck = Utils.sharedpreferences.getInt(Utils.uID + "AN", 1);
        notiCheck2 = Utils.sharedpreferences.getInt(Utils.uID + "PN", 1);

        // Only 0 and 1 are mapped; any other stored value leaves the switch in the state the
        // layout gives it.
        if (notiCheck == 0) {
            allNotification.setChecked(false);
        } else if (notiCheck == 1) {
            allNotification.setChecked(true);}

        if (notiCheck2 == 0) {
            mProximity_Notification.setChecked(false);
        } else if (notiCheck2 == 1) {
            mProximity_Notification.setChecked(true);}

        // Listeners are attached only after the switches are restored, so applying the saved state
        // above neither rewrites the preferences nor sends a server request.
        mProximity_Notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked with the state the switch already has does not fire this listener
                // again, so these calls do not loop.
                if(isChecked)
                {
                    notiCheck2 = 1;
                    mProximity_Notification.setChecked(true);
                }else {
                    mProximity_Notification.setChecked(false);
                    notiCheck2 = 0;
                }

                // The PN flag is saved with apply(), which writes asynchronously, and then
                // connect() is called on the client held statically by MainActivity; nothing is
                // sent to the server for this switch.
                final SharedPreferences.Editor editor = Utils.sharedpreferences.edit();
                editor.putInt(Utils.uID + "PN", notiCheck2);
                editor.apply();
                MainActivity.mGoogleApiClient.connect();

            }
        });



        allNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked)
                {
                    notiCheck = 1;
                    allNotification.setChecked(true);
                    // The server call is asynchronous and its reply is only logged, so the AN flag
                    // below is stored whatever the outcome; for example, a failed ALLOFF request
                    // still leaves AN as 0 locally.
                    addRemoveNotif("ALLONN", "", Utils.mPhpFileLink+"add_remove_notification.php");

                }else {
                    allNotification.setChecked(false);
                    notiCheck = 0;
                    addRemoveNotif("ALLOFF", "", Utils.mPhpFileLink+"add_remove_notification.php");
                }

                final SharedPreferences.Editor editor = Utils.sharedpreferences.edit();
                editor.putInt(Utils.uID + "AN", notiCheck);
                editor.apply();



            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A Facebook token decides the branch first: Facebook is logged out at once, but
                // local keys are cleared and the login screen opened only when signup_with is
                // "facebook". With signup_with "manual" and a leftover token, the user stays on
                // this screen.
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                    // The comparison is against the literal text "null", so the empty default id
                    // still passes.
                    if (!id.equals("null") && login_with.equals("facebook")) {
                        Utils.sharedpreferences.edit().remove("uID").commit();
                        Utils.sharedpreferences.edit().remove("uID").apply();
                        Utils.sharedpreferences.edit().remove("user_image_link").apply();
                        Utils.sharedpreferences.edit().remove("signup_with").apply();
                        Utils.sharedpreferences.edit().remove("User_List").apply();
                        Intent in = new Intent(Settings_Activity.this, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK removes this activity and everything beneath
                        // it, so Back from the login screen cannot return to a signed-in screen.
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(in);
                        finish();
                    }
                } else {

                    // Reached only without a Facebook token; a connected Google client is cleared
                    // and disconnected before the stored keys are checked for "googleplus".
                    if (LoginActivity.mGoogleApiClient.isConnected()) {
                        Plus.AccountApi.clearDefaultAccount(LoginActivity.mGoogleApiClient);
                        LoginActivity.mGoogleApiClient.disconnect();

                        // These locals shadow the fields and re-read the preferences at click
                        // time.
                        Utils.sharedpreferences = getSharedPreferences("AlvifenData", Context.MODE_PRIVATE);
                        String id = Utils.sharedpreferences.getString("uID", "");
                        String login_with = Utils.sharedpreferences.getString("signup_with","");
                        if (!id.equals("null") && login_with.equals("googleplus")) {
                            Utils.sharedpreferences.edit().remove("uID").apply();
                            Utils.sharedpreferences.edit().remove("user_image_link").apply();
                            Utils.sharedpreferences.edit().remove("User_List").apply();
                            Utils.sharedpreferences.edit().remove("signup_with").apply();
                            Utils.sharedpreferences.edit().remove("User_List").apply();
                            Intent in = new Intent(Settings_Activity.this, LoginActivity.class);
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(in);
                            finish();
                        }

                    } else {
                        // Fallback when there is neither a Facebook token nor a connected Google
                        // client; only a "manual" sign-up clears the keys, otherwise the click
                        // does nothing.
                        Utils.sharedpreferences = getSharedPreferences("AlvifenData", Context.MODE_PRIVATE);
                        String id = Utils.sharedpreferences.getString("uID", "");
                        String login_with = Utils.sharedpreferences.getString("signup_with","");
                        if(!id.equals("null")&&login_with.equals("manual")){
                            Utils.sharedpreferences.edit().remove("uID").apply();
                            Utils.sharedpreferences.edit().remove("User_List").apply();
                            Utils.sharedpreferences.edit().remove("user_image_link").apply();
                            Utils.sharedpreferences.edit().remove("signup_with").apply();
                            Utils.sharedpreferences.edit().remove("User_List").apply();
                            Intent in = new Intent(Settings_Activity.this,LoginActivity.class);
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(in);
                            finish();
                        }
                    }
                }
            }
        });

        eidt_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(Settings_Activity.this, EidtProfile.class);
                in.putExtra("Webview",  "0");
                startActivity(in);
            }
        });

        change_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the signup_with value captured in onCreate, so only accounts created with
                // the manual method reach Change_Password; any other value, including empty, shows
                // the toast.
                if (login_with.equals("manual")) {
                    Intent in = new Intent(Settings_Activity.this, Change_Password.class);
                    startActivity(in);
                }else {
                    Toast.makeText(Settings_Activity.this,
                            "You are logged in with Facebook or Googleplus No change of password available."
                            , Toast.LENGTH_LONG).show();
                }

            }
        });
    }


    @Override
    protected void onStart() {

        // gcheck is reset before connecting; any exception from connect(), including one from a
        // null static client, is printed and startup continues.
        LoginActivity.gcheck = false;
        try{ LoginActivity.mGoogleApiClient.connect();}catch (Exception e){

            e.printStackTrace();}
        super.onStart();


    }

    /**
     * Revokes the Google sign-in made through LoginActivity's client and disconnects that client
     * only in the result callback, once the revocation has finished.
     */
    private void revokeAccess() {
        Auth.GoogleSignInApi.revokeAccess(LoginActivity.mGoogleApiClient).setResultCallback(

                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        LoginActivity.mGoogleApiClient.disconnect();
                    }

                });
    }




    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled by returning true; only the toolbar home arrow does
        // anything, acting like Back.
        int id = item.getItemId();
        if(id == android.R.id.home)
        {

            onBackPressed();

        }

        return true;
    }


    /**
     * Posts nstate and userId (taken from Utils.uID) to the given URL through the app-wide Volley
     * queue; the response and any error are only written to the log, so callers get no success
     * signal.
     */
    public void addRemoveNotif(final String nState, final  String brand_id, final String url) {

        Map<String, String> params = new HashMap<>();
        params.put("nstate", nState);
        params.put("userId", Utils.uID);
        String tag_json_obj = "json_obj_req";

        Custom_Volly_Request jsObjRequest = new Custom_Volly_Request(Request.Method.POST,
                url, params, new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {
                Log.d("Response: ", response.toString());
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError response) {
                Log.d("Response: Error", response.toString());

            }
        });
        AppController.getInstance().addToRequestQueue(jsObjRequest, tag_json_obj);
    }

}
