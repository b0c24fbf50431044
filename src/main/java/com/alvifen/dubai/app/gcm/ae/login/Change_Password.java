/*
 * Lets a manually registered user change their password. The button handler checks that the new
 * password and its confirmation match, are non-empty and have at least six characters, and only
 * then calls Change_Password_func. That method posts the old and new passwords with Utils.uID to
 * change_password.php and reports the server's success flag in a toast, leaving the screen open in
 * every case.
 */
package com.alvifen.dubai.app.gcm.ae.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Change_Password extends AppCompatActivity {

    EditText old_pass, new_pass,confirm_pass;
    /**
     * Refilled from the text fields on every click, so they hold the values of the last
     * submission.
     */
    String mOldpass, mNewpass, mConfirmpass;
    Button confirm_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change__password);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        old_pass = (EditText) findViewById(R.id.old_pass);
        new_pass = (EditText) findViewById(R.id.new_pass);
        confirm_pass = (EditText) findViewById(R.id.confrim_new_pass);
        confirm_btn = (Button)findViewById(R.id.button);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mOldpass = old_pass.getText().toString();
                mNewpass = new_pass.getText().toString();
                mConfirmpass = confirm_pass.getText().toString();

                // Matching is checked first: "abcdef" and "abcdeg" get the mismatch toast, two
                // empty fields also get it, and "abc12" entered twice passes here but fails the
                // length check. The old password is not checked locally and is sent as typed, even
                // if empty.
                if(mNewpass.equals(mConfirmpass)&&!mNewpass.equals("")&&!mConfirmpass.equals("")) {

                    if(mNewpass.length() >=6 && mConfirmpass.length() >= 6) {
                        Change_Password_func(mOldpass, mNewpass);
                    }else {
                        Toast.makeText(Change_Password.this, "Password should contain atleast 6 characters."
                                , Toast.LENGTH_LONG).show();

                    }
                }else {
                    Toast.makeText(Change_Password.this, "Password not Matched Plz Enter agian."
                            , Toast.LENGTH_LONG).show();

                }


            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled; the home arrow acts like Back.
        int id = item.getItemId();
        if(id == android.R.id.home)
        {

            onBackPressed();

        }

        return true;
    }


    public void Change_Password_func(String old_password, String password){



        String url = Utils.mPhpFileLink+"change_password.php";
        Map<String, String> params = new HashMap<>();
        params.put("old_password", old_password);
        params.put("password", password);
        params.put("user_id", Utils.uID);
        // The request goes through the app-wide Volley queue without a tag, and its listeners run
        // on a later callback, not during this call.
        Custom_Volly_Request jsObjRequest = new Custom_Volly_Request(Request.Method.POST,
                url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    // getInt throws JSONException when "success" is missing or not numeric, which
                    // leads to the Json Exception toast; 1 means changed, and any other integer,
                    // for example 0, is shown as a wrong old password.
                    int success = response.getInt("success");
                    if (success == 1) {

                        Toast.makeText(getApplicationContext(), "Password Changed Successfully",
                                Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(getApplicationContext(), "Your old password is worng type again", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Json Exception",
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures end here; the fields keep their text, so the user can
                // submit again.
                VolleyLog.d("Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Error in Response",
                        Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }
}
