/*
 * Shows one special offer and the comments posted on it. onCreate sets up the toolbar, list and
 * analytics, then reads the offer's fields from the launching intent's extras. Only when a network
 * connection is present does it call OfferDetailsComments, which POSTs the offer ID. The response
 * callback builds a three-entry details list and a list of comment records and hands both to
 * SpecialOfferCommentsAdapter, so the list has no adapter until the request returns. brandID must
 * be read from the extras before the request runs, because it is sent as the OfferID parameter.
 */
package com.alvifen.dubai.app.gcm.ae.brandPage;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.alvifen.dubai.app.gcm.ae.DataSetClasses.ReviewsData;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.adapters.SpecialOfferCommentsAdapter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferDetails extends AppCompatActivity {

    private ProgressWheel pDialog;
    private RecyclerView mRecyclerView;
    private SpecialOfferCommentsAdapter mAdapter;

    /**
     * All five are filled from the intent extras; if the intent has no extras they stay null, and
     * the request then sends a null OfferID.
     */
    private String brandID, mOfferDetails, mBindex, mOfferImage, mBrandName;

    /**
     * Filled only inside the response callback, where each comment is inserted at its index i
     * starting from 0.
     */
    private ArrayList results = new ArrayList<>();
    private ReviewsData itemsData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_details_activity);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(mToolbar);
        // SRC_ATOP keeps the arrow's shape but paints it in tabsScrollColor.
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        if (upArrow != null) {
            upArrow.setColorFilter(getResources().getColor(R.color.tabsScrollColor), PorterDuff.Mode.SRC_ATOP);
        }
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pDialog = (ProgressWheel) findViewById(R.id.progressBar1);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_specialoffer);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        AppController application = (AppController) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Offer Details");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Only the brand key gets the fallback "Empty"; the other keys yield null when absent.
            brandID = extras.getString("Brand_Key", "Empty");
            mOfferDetails = extras.getString("OfferDetails");
            mOfferImage = extras.getString("OfferImage");
            mBindex = extras.getString("Brand_index");
            mBrandName = extras.getString("Brand_Name");

            getSupportActionBar().setTitle(mBrandName);
        }

        // The comments request and the analytics event are both skipped offline, so the screen
        // then shows only the toast and an empty list.
        if (Utils.isNetworkConnected(this)) {
            pDialog.setVisibility(View.VISIBLE);
            pDialog.setBarColor(getResources().getColor(R.color.ColorPrimaryDark));
            OfferDetailsComments();
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(mBrandName)
                    .setAction("Special Offer ID" + " : " + brandID)
                    .setLabel(Utils.uID)
                    .build());
        } else
            Toast.makeText(this, "Internet Connection Is Required.", Toast.LENGTH_LONG).show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the home-as-up arrow is the only toolbar action.
        return true;
    }

    /*return to Last Activity with back Button*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the system back button; every item is reported as handled
        // because true is returned for all of them.
        if (item.getItemId() == android.R.id.home)
            OfferDetails.this.onBackPressed();
        return true;
    }

    public void OfferDetailsComments() {
        String url_fetch = Utils.mPhpFileLink + "get_comments_so.php";
        // Filled in a fixed order inside the callback: index 0 the offer text, index 1 the full
        // image URL, index 2 the offer ID.
        final List<String> details = new ArrayList<String>();

        Map<String, String> params = new HashMap<String, String>();
        params.put("OfferID", brandID);

        pDialog.setVisibility(View.VISIBLE);

        Custom_Volly_Request jsonObjectRequest = new Custom_Volly_Request(Request.Method.POST, url_fetch, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int offer_comments_success = response.getInt("Comments_Success");

                            // For example, mBindex "12" and mOfferImage "a.jpg" give the URL
                            // mSpecialOfferFolder + "12/a.jpg".
                            String imgkLink = mBindex + "/" + mOfferImage;
                            Log.d("Offer", Utils.mSpecialOfferFolder + imgkLink);

                            details.add(mOfferDetails);
                            details.add(Utils.mSpecialOfferFolder + imgkLink);
                            details.add(brandID);

                            // The wheel is hidden only after "Comments_Success" has been read; if
                            // that key is missing, the exception skips this line and the wheel
                            // stays on screen.
                            pDialog.setVisibility(View.GONE);
                            // Any value other than 1 skips the comments, but the adapter is still
                            // attached with an empty results list.
                            if (offer_comments_success == 1) {
                                JSONArray offer_comments_array = response.getJSONArray("OfferComments");
                                for (int i = 0; i < offer_comments_array.length(); i++) {
                                    // Every comment object must carry all five string keys. A
                                    // missing key throws, which leaves the earlier items in
                                    // results and skips the adapter setup below.
                                    itemsData = new ReviewsData(offer_comments_array.getJSONObject(i).getString("name"),
                                            offer_comments_array.getJSONObject(i).getString("comment"),
                                            offer_comments_array.getJSONObject(i).getString("user_image"),
                                            offer_comments_array.getJSONObject(i).getString("review_date"),
                                            offer_comments_array.getJSONObject(i).getString("is_Brands"));
                                    results.add(i, itemsData);
                                }
                            }
                            mAdapter = new SpecialOfferCommentsAdapter(results, details, OfferDetails.this, false);
                            mRecyclerView.setAdapter(mAdapter);
                            mRecyclerView.setVisibility(View.VISIBLE);

                        } catch (JSONException e) {
                            Log.d("main response Error", e.toString());
                            e.printStackTrace();
                        }
                        // Runs after both a parsed response and a JSON failure, so the spinning
                        // always stops even when the wheel is still visible.
                        pDialog.stopSpinning();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the wheel stops spinning but stays visible, and no adapter is
                // set.
                VolleyLog.d("Error: " + error.getMessage());
                pDialog.stopSpinning();
            }
        });
        // The request goes on the app's shared Volley queue, and its listeners run later on the
        // main thread, after onCreate has returned.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }
}
