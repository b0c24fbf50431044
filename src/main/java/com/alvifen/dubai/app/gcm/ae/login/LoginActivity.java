/*
 * Signs a user in by e-mail and password, Facebook or Google, or lets them skip as "Anonymous".
 * Each path builds a parameter map that signIn posts to the server with the push token, and a
 * success is written both to Utils.sharedpreferences and to the Utils statics before done() leaves
 * the screen. The Google and Facebook flows both return through onActivityResult, which uses the
 * request code and the static gcheck flag to tell them apart. deviceToken is fetched in the
 * background when the screen is created, so a sign-in sent before that fetch ends carries an empty
 * token.
 */
package com.alvifen.dubai.app.gcm.ae.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alvifen.dubai.app.gcm.ae.MainActivity;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.GCMHelper;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in: e-mail and password, Facebook or Google, or a skip that signs in as "Anonymous". With
 * the "key" extra false it goes back to the screen that asked for it; otherwise it starts afresh
 * on the home screen.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Matched in onActivityResult; a result with any other request code goes to Facebook's
     * callback manager instead.
     */
    private static final int RC_GOOGLE_SIGN_IN = 9001;
    /** The one Google client; Settings signs out through it. */
    public static GoogleApiClient mGoogleApiClient;
    /** True while a Google sign-in started here is waiting for its answer. */
    public static boolean gcheck = false;

    /**
     * Facebook's result dispatcher; onActivityResult hands it every result that the Google branch
     * does not claim.
     */
    private CallbackManager callbackManager;
    /**
     * Starts empty and is replaced only in onPostExecute of fetchDeviceToken, so a quick sign-in
     * posts "" as the token.
     */
    private String deviceToken = "";
    private EditText email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is set up before its login manager is asked for.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_login);
        // The field is static, so the client is built only on the first creation in a process and
        // later instances reuse it.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext()).addApi(LocationServices.API).build();
        }
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        // Started during creation so the token is usually back before the user submits a sign-in.
        fetchDeviceToken();

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the e-mail is trimmed, so a password made only of spaces passes this check
                // and is sent exactly as typed.
                if (email.getText().toString().trim().isEmpty() || password.getText().toString().isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Enter your e-mail and password", Toast.LENGTH_LONG).show();
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("email", email.getText().toString().trim());
                    params.put("password", password.getText().toString());
                    signIn("manual", params);
                }
            }
        });

        // Created before any Facebook login starts, because the login's answer arrives through
        // onActivityResult and is forwarded here.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken token = loginResult.getAccessToken();
                Map<String, String> params = new HashMap<>();
                // Only the Facebook user id is sent, as social_id; unlike the Google path, no
                // name, e-mail or picture is added.
                params.put("social_id", token.getUserId());
                signIn("facebook", params);
            }

            // A cancelled Facebook login leaves the screen unchanged and shows no message.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(LoginActivity.this, "Facebook sign-in failed: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        findViewById(R.id.fb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile", "email"));
            }
        });

        findViewById(R.id.google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raised before the picker starts so onActivityResult accepts its answer; it is
                // lowered again if no activity can take the intent, so a later result is not read
                // as Google's.
                gcheck = true;
                try {
                    startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient), RC_GOOGLE_SIGN_IN);
                } catch (ActivityNotFoundException e) {
                    gcheck = false;
                    Toast.makeText(LoginActivity.this, "Google sign-in is not available on this device.", Toast.LENGTH_LONG).show();
                }
            }
        });

        findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called first, as in signIn, before Utils.sharedpreferences is written.
                Utils.LoginStatus(LoginActivity.this);
                // An anonymous user keeps no earlier user's name or address.
                Utils.sharedpreferences.edit().putString("signup_with", "Anonymous").remove("Full_Name").remove("email").apply();
                Utils.Login_With = "Anonymous";
                done();
            }
        });
    }

    /** The push token that sign-in sends; where Play Services are missing, sign-in goes on without one. */
    private void fetchDeviceToken() {
        // Registration runs in doInBackground, off the main thread; onPostExecute then stores the
        // token on the main thread, which is the only place deviceToken is assigned.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    return new GCMHelper(getApplicationContext()).GCMRegister(getString(R.string.project_id));
                } catch (Exception e) {
                    // Every exception here, not only a missing Play Services, turns into an empty
                    // token.
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String token) {
                deviceToken = token;
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and gcheck must match; if the flag is false, even a result
        // carrying the Google code is passed to Facebook's manager.
        if (requestCode == RC_GOOGLE_SIGN_IN && gcheck) {
            // Lowered before the result is read, so one Google sign-in is handled only once.
            gcheck = false;
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                Map<String, String> params = new HashMap<>();
                params.put("social_id", account.getId());
                params.put("email", account.getEmail());
                params.put("name", account.getDisplayName());
                // The photo URL can be null, and it is then sent as an empty string.
                params.put("user_image", account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString());
                // "googleplus" is also the value that signIn stores under signup_with.
                signIn("googleplus", params);
            } else {
                // Any result that is not a success lands here, including a picker closed without
                // choosing an account.
                Toast.makeText(this, "Google sign-in failed", Toast.LENGTH_LONG).show();
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Signs in on the server and stores the user that it answers with. */
    private void signIn(final String loginWith, Map<String, String> params) {
        // These two keys are put into the caller's map last, so they overwrite any entry of the
        // same name.
        params.put("login_with", loginWith);
        params.put("token", deviceToken);
        Custom_Volly_Request request = new Custom_Volly_Request(Request.Method.POST, Utils.mPhpFileLink + "user_login.php", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any value other than 1 shows the server's message and keeps the user
                            // on this screen with nothing stored.
                            if (response.getInt("success") != 1) {
                                Toast.makeText(LoginActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
                                return;
                            }
                            Utils.LoginStatus(LoginActivity.this);
                            SharedPreferences.Editor editor = Utils.sharedpreferences.edit();
                            editor.putString("uID", response.getString("uID"));
                            editor.putString("signup_with", loginWith);
                            editor.putString("user_image_link", response.getString("user_image"));
                            editor.putString("Full_Name", response.getString("first_name") + " " + response.getString("last_name"));
                            editor.putString("email", response.getString("email"));
                            // An empty list is stored as the marker "Empty", not as "[]". For
                            // example, [] is stored as "Empty", while ["Fashion"] is stored as its
                            // JSON text.
                            editor.putString("User_List", response.getJSONArray("User_List").length() == 0
                                    ? "Empty" : response.getJSONArray("User_List").toString());
                            // The statics below give the new user to the screen that done() opens
                            // straight away.
                            editor.apply();
                            Utils.uID = response.getString("uID");
                            Utils.Login_With = loginWith;
                            Utils.Full_Name = response.getString("first_name") + " " + response.getString("last_name");
                            Utils.Image_Link = response.getString("user_image");
                            Utils.mEmail = response.getString("email");
                            done();
                        } catch (JSONException e) {
                            Toast.makeText(LoginActivity.this, "Sign-in failed", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure, server errors included, shows this one message; the
                // application context still works if this activity has finished.
                Toast.makeText(AppController.getAppContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    private void done() {
        // A missing extra counts as true. A plain launch therefore clears the task and opens the
        // home screen, while a caller passing false gets back to itself through finish().
        if (getIntent().getBooleanExtra("key", true)) {
            Intent home = new Intent(this, MainActivity.class);
            // Clearing the task keeps Back from returning to this screen or to the screens that
            // came before it.
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(home);
        }
        finish();
    }
}
