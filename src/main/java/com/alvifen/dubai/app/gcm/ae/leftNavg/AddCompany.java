/*
 * Collects a brand name, contact number, location and message from the form and posts them,
 * together with the signed-in user's id, name and stored email, to the server's add_company
 * endpoint. The submit click checks connectivity, then that brand name and location are non-blank,
 * and only then calls sendMessage. sendMessage shows a non-cancelable progress dialog that the
 * response or error callback dismisses. The reply's success flag picks the toast, and the form is
 * cleared whenever a reply parses.
 */
package com.alvifen.dubai.app.gcm.ae.leftNavg;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCompany extends AppCompatActivity
{
    Toolbar mToolbar;
    Button      send;
    EditText    mBrandName, mContactNumber, mLocation,  mMessage;
    /**
     * Created anew on each sendMessage call; the callbacks dismiss whichever dialog this field
     * holds when they run.
     */
    private ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_company);

        mBrandName    = (EditText) findViewById(R.id.name);
        mContactNumber         = (EditText) findViewById(R.id.email);
        mLocation       = (EditText) findViewById(R.id.subject);
        mMessage        = (EditText) findViewById(R.id.message);
        mToolbar        = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        send = (Button) findViewById(R.id.submit_btn);
        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Checks run in order: network, then brand name, then location. The first failure
                // shows its toast and nothing is sent. Contact number and message may be left
                // empty.
                if(Utils.isNetworkConnected(AddCompany.this))
                {
                    // Trimming makes input such as "   " count as empty, but the untrimmed text is
                    // what gets sent.
                    if(!mBrandName.getText().toString().trim().equals(""))
                    {
                        if(!mLocation.getText().toString().trim().equals(""))
                        {
                            // Arguments follow sendMessage's signature, so the message comes first
                            // and the brand name second.
                            sendMessage(mMessage.getText().toString(),mBrandName.getText().toString(),mContactNumber.getText().toString(),mLocation.getText().toString());
                        }else
                        {
                            Toast.makeText(AddCompany.this,"Enter Location",Toast.LENGTH_LONG).show();
                        }
                    }else
                    {
                        Toast.makeText(AddCompany.this,"Enter Brand Name",Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(AddCompany.this,"Internet Connection Is Required",Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning true without inflating anything leaves the options menu empty, while the
        // toolbar still shows the up arrow.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The toolbar's up arrow arrives as android.R.id.home and is handled like the back button.
        if (id == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Expects the caller to have validated the brand name and location already. Builds the POST
     * body from the form values plus user data held in Utils, then queues a single request.
     */
    public void sendMessage(String message,String brandName,String contactNumber,String location)
    {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Sending Message...");
        pDialog.setIndeterminate(false);
        // Because the dialog is not cancelable, it blocks the screen until one of the request
        // callbacks below closes it.
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        // Points the shared Utils handle at the "AlvifenData" file before reading "email". If no
        // email is stored, the literal text "Null" is sent.
        Utils.sharedpreferences = getSharedPreferences("AlvifenData", Context.MODE_PRIVATE);
        String url = Utils.mPhpFileLink+"add_company.php";
        Map<String, String> params = new HashMap<>();
        params.put("ContactNumber", contactNumber);
        params.put("Location", location);
        params.put("Message",message);
        // UserID and UserName come from static Utils fields, so they carry whatever was stored
        // there before this screen opened.
        params.put("UserID",Utils.uID);
        params.put("BrandName",brandName);
        params.put("UserName", Utils.Full_Name);
        params.put("email",Utils.sharedpreferences.getString("email","Null"));

        Custom_Volly_Request jsObjRequest = new Custom_Volly_Request(Request.Method.POST, url, params, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try {
                    // Parsing json object response
                    // response will be a json object
                    int success  = response.getInt("success");
                    // Only a success value of 1 counts as sent. Any other number shows the error
                    // toast, but the form is still cleared below.
                    if(success==1)
                    {
                        Toast.makeText(AddCompany.this,"Message Sent Successfully",Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Toast.makeText(AddCompany.this,"Error In Sending Message",Toast.LENGTH_LONG).show();
                    }
                    mBrandName.setText("");
                    mContactNumber.setText("");
                    mLocation.setText("");
                    mMessage.setText("");
                    pDialog.dismiss();
                } catch (JSONException e)
                {
                    pDialog.dismiss();
                    Toast.makeText(AddCompany.this,"Error In Network Connection",Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError response) {
                // Network or server errors only close the dialog and log the error. The user sees
                // no toast, and the fields keep their text.
                pDialog.dismiss();
                Log.d("onErrorResponse: ",response.toString());
            }
        });

        // A 10000 ms timeout with 0 retries means a single attempt, so a silent server ends in
        // onErrorResponse after ten seconds.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsObjRequest,"AddCompany");

    }
}
