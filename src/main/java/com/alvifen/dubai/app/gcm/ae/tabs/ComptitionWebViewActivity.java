/*
 * Shows one competition's info page in a WebView and decides whether the button under it may start
 * the competition. onCreate copies the extras that ComptitionsTab.StartWebView put, labels the
 * button, loads the page and splits the time strings into timeParts and timeParts2. A click shows
 * the preset mToastMessage if there is one; otherwise it calls CheckCompetitionBlock. A block
 * status of 0 leads to ChekComptTime for ST or ChekComptTimeLT for any other type, and an open
 * verdict from either launches ComptetionQuestionsWebView and finishes this screen. Every request
 * goes through the shared AppController queue and is handled in Volley callbacks.
 */
package com.alvifen.dubai.app.gcm.ae.tabs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.login.EidtProfile;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComptitionWebViewActivity extends AppCompatActivity {

    /**
     * Copies of the launch extras; they stay null when the intent has no extras. mToastMessage is
     * non-null only when the tab already found a block.
     */
    private String mBrandID, mCompTime, mCompTime2, mCompDateType,
            mCompType, mCompName,mToastMessage,mTotalQuestion;
    /**
     * timeParts comes from CompTime and timeParts2 from CompTime2; both are filled once in
     * onCreate and read later by the response handlers.
     */
    private String[] timeParts,timeParts2;
    /**
     * Kept as a field because ChekComptTime reads CompDate from it directly, long after onCreate
     * returns.
     */
    private Bundle extras;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_activity_web_view);

        // The keys match the ones StartWebView in ComptitionsTab puts. CompDate is not copied into
        // a field here; it is read from extras when needed.
        extras = getIntent().getExtras();
        if (extras != null) {
            mToastMessage=extras.getString("mComptMessage");
            mBrandID = extras.getString("CompIndex");
            mCompTime = extras.getString("CompTime");
            mCompTime2 = extras.getString("CompTime2");
            mCompDateType = extras.getString("CompDType");
            mCompType = extras.getString("CompType");
            mCompName = extras.getString("CompName");
            mTotalQuestion = extras.getString("TotalQuestion");
        }

        WebView webView = (WebView) findViewById(R.id.webView1);
        Button mButton = (Button) findViewById(R.id.button2);


            // The label depends only on whether ComptetionQuestionsWebView.mIsResume holds this
            // competition's index. Both labels take the same click path.
            if (ComptetionQuestionsWebView.mIsResume.contains(mBrandID)) {
                mButton.setText("Resume Competition");

            }else{
                mButton.setText("Start Competition");
            }
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-null message means the tab already matched this competition against a
                    // block list, so no request is sent and that text is shown instead.
                    if(mToastMessage==null) {
                        CheckCompetitionBlock();
                    }else{
                        Toast.makeText(ComptitionWebViewActivity.this, mToastMessage, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });



        // The client is set before loadUrl so that link taps stay inside this view and the loading
        // dialog follows the page.
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // The index is appended to the query as it stands, so index 12 loads
        // competition_info.php?comptIndex=12 under the server address.
        webView.loadUrl(Utils.mServerIP + "alvifen_comptition/competition_info.php?comptIndex=" + mBrandID);


        // CompTime splits on "---". For LT the tab sends start and end joined, so "X---Y" gives
        // timeParts[0]="X" (start) and timeParts[1]="Y" (end). timeParts[1] is what the time checks
        // pass on as CompTime.
        timeParts = mCompTime.split("---");
        if(mCompDateType.equals("LT")) {
            // timeParts2 is filled only for LT. Only ChekComptTimeLT reads it, and that method runs
            // only when the type is not "ST".
            timeParts2 = mCompTime2.split("---");
        }

    }

    /**
     * Posts ComptID and the global user id. The Block field of the answer picks the next step: 0
     * runs the time check for this date type, 1 says the user has already taken part, 2 opens the
     * profile prompt, and any other value does nothing.
     */
    public void CheckCompetitionBlock() {
        String url = Utils.mPhpFileLink + "check_comptition_block.php";
        Map<String, String> params = new HashMap<>();
        params.put("ComptID", mBrandID);
        params.put("UserID", Utils.uID);
        Custom_Volly_Request jsonObjReq = new Custom_Volly_Request(Request.Method.POST,
                url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Any exception in this block, such as a missing Block key, is caught and dropped,
                // and no message is shown.
                try {

                    int blockStatus = response.getInt("Block");
                    if (blockStatus == 0) {
                        // Only an exact "ST" takes the short-term check. Every other type, LT
                        // included, takes the long-term one.
                        if (mCompDateType.equals("ST")) {
                            ChekComptTime(mBrandID);
                        } else {
                            ChekComptTimeLT(mBrandID);
                        }
                    } else if (blockStatus == 1) {
                        Toast.makeText(ComptitionWebViewActivity.this, "You have already participated in this competition.", Toast.LENGTH_SHORT).show();
                    } else if (blockStatus == 2) {
                        open_dialog();
                    }

                } catch (Exception e) {
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged; the user sees nothing and can tap again.
                VolleyLog.d("Error: " + error.getMessage());
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq,
                "tag_json_obj");

    }
    /**
     * Prompt for block status 2. OK opens EidtProfile with the Webview extra set to "1" and closes
     * the dialog; Cancel or back only closes it. This activity stays open under the profile
     * screen.
     */
    public void open_dialog(){
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.custom_dialog_profile_edit);
        dialog.setCancelable(true);
        // A transparent window background leaves only the custom layout visible, without the
        // default dialog frame behind it.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Button ok = (Button) dialog.findViewById(R.id.ok);
        Button cancel = (Button) dialog.findViewById(R.id.cancl);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent editprofile = new Intent(ComptitionWebViewActivity.this, EidtProfile.class);
                editprofile.putExtra("Webview", "1");
                startActivity(editprofile);
                dialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();

    }
    /**
     * Long-term check. Date 0 starts the questions, 3 shows timeParts2[0], 1 shows timeParts[0], and
     * every other code is treated as closed. Network errors are dropped.
     */
    public void ChekComptTimeLT(final String ind) {
        String url = Utils.mPhpFileLink + "check_comptition_time_logterm.php";
        Map<String, String> params = new HashMap<>();
        // Only the competition id is sent; the long-term verdict does not depend on the user.
        params.put("ComptID", ind);

        Custom_Volly_Request jsonObjReq = new Custom_Volly_Request(Request.Method.POST,
                url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d("Response", response.toString());
                    int date = response.getInt("Date");
                    if (date == 0) {

                        // The questions screen gets type, id, name, question count and the end
                        // part of CompTime. finish() removes this screen, so going back from the
                        // questions skips it.
                        Intent start = new Intent(ComptitionWebViewActivity.this, ComptetionQuestionsWebView.class);
                        start.putExtra("mCompType", mCompType);
                        start.putExtra("ComptID", mBrandID);
                        start.putExtra("CompName", mCompName);
                        start.putExtra("mTotalQuestion", mTotalQuestion);
                        start.putExtra("CompTime", timeParts[1]);
                        startActivity(start);
                        finish();

                    } else if (date == 3) {
                        Toast.makeText(ComptitionWebViewActivity.this, "This competition will start at : " + timeParts2[0], Toast.LENGTH_SHORT).show();
                    } else if (date == 1) {
                        Toast.makeText(ComptitionWebViewActivity.this, "Competition Available on : " + timeParts[0], Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ComptitionWebViewActivity.this, "Time's up, competition is now closed.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {

                    // A missing Date key ends up here; it is logged and no toast appears.
                    VolleyLog.d("Error: " + e.getMessage());
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq,
                "tag_json_obj");

    }


    /**
     * Short-term check. The day must pass (DateCheckResult 0) before TimeRange is looked at. Date
     * 0 with range 0 launches the questions, 0 with 1 shows start time timeParts[0], 0 with 2 says
     * closed, Date 2 says time's up, and Date 1 shows the CompDate extra. Other codes show
     * nothing, and a failed request is ignored.
     */
    public void ChekComptTime(final String ind) {
        String url = Utils.mPhpFileLink + "check_comptition_time.php";
        Map<String, String> params = new HashMap<>();
        params.put("ComptID", ind);
        Custom_Volly_Request jsonObjReq = new Custom_Volly_Request(Request.Method.POST,
                url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d("ResponseShortTermTime", response.toString());
                    // Both keys are read before either is tested, so a missing TimeRange throws
                    // even when DateCheckResult alone would decide.
                    int time_success = response.getInt("TimeRange");
                    int date = response.getInt("DateCheckResult");
                    if (date == 0) {
                        if (time_success == 0) {

                            Intent start = new Intent(ComptitionWebViewActivity.this, ComptetionQuestionsWebView.class);
                            start.putExtra("mCompType", mCompType);
                            start.putExtra("ComptID", mBrandID);
                            start.putExtra("CompName", mCompName);
                            start.putExtra("mTotalQuestion", mTotalQuestion);
                            // For ST, CompTime held the item's category value, so timeParts[1] is
                            // the piece after its first "---".
                            start.putExtra("CompTime", timeParts[1]);
                            startActivity(start);
                            finish();
                        } else if (time_success == 1) {
                            Toast.makeText(ComptitionWebViewActivity.this, "This competition will start at :" + timeParts[0], Toast.LENGTH_SHORT).show();
                        } else if (time_success == 2) {
                            Toast.makeText(ComptitionWebViewActivity.this, "This competition is closed ", Toast.LENGTH_SHORT).show();
                        }
                    } else if (date == 2) {
                        Toast.makeText(ComptitionWebViewActivity.this, "Time's up, competition is now closed.", Toast.LENGTH_SHORT).show();
                    } else if (date == 1) {
                        // Read straight from extras because CompDate was never copied into a
                        // field. The tab puts it only for ST items.
                        Toast.makeText(ComptitionWebViewActivity.this, "Competition Available on :" + extras.getString("CompDate"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {

                    VolleyLog.d("Error: " + e.getMessage());
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq,
                "tag_json_obj");

    }


    /**
     * Keeps navigation inside this view, cancels loads that hit a certificate error, and shows a
     * non-cancelable "Loading..." dialog from the first resource load until the page finishes.
     */
    private class MyWebViewClient extends WebViewClient {

        /**
         * Null means no dialog exists yet; onLoadResource builds and shows one only in that state.
         */
        private ProgressDialog pDialog;
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            pDialog = new ProgressDialog(ComptitionWebViewActivity.this,R.style.DialogTheme);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load on any certificate error, so such a page is never shown.
            handler.cancel();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // This runs for every resource. The null check makes only the first call of a load
            // build and show the dialog.
            if (pDialog == null) {  // pDialog is field variable
                pDialog = new ProgressDialog(ComptitionWebViewActivity.this,R.style.DialogTheme);
                pDialog.setMessage("Loading...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            try {
                pDialog.dismiss();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                    pDialog = null;
                }
            }catch (Exception exception){
                exception.printStackTrace();
                pDialog.dismiss();
            }
        }
    }
}
