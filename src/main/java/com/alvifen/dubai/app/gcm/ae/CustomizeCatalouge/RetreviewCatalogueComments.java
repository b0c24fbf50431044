/*
 * Screen that loads the comments for one catalogue entry and lists them. onCreate sets up the
 * toolbar, a vertical RecyclerView and the progress wheel. It then reads the offer details, image,
 * customize flag, brand index and brand name from the launching intent. If a connection is
 * present, it calls OfferDetailsComments, which posts the brand index through the app's Volley
 * queue. On a response, that method turns each returned comment into a ReviewsData and gives the
 * list, plus a four-item details list, to SpecialOfferCommentsAdapter. With no connection, only a
 * toast is shown and no adapter is attached.
 */
package com.alvifen.dubai.app.gcm.ae.CustomizeCatalouge;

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
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetreviewCatalogueComments extends AppCompatActivity {
    /**
     * Filled by the response handler and handed to the adapter, which then shares this same list
     * object.
     */
    private ArrayList results = new ArrayList<>();

    private RecyclerView mRecyclerView;
    private SpecialOfferCommentsAdapter mAdapter;
    private ProgressWheel pDialog;
    private ReviewsData itemsData;
    /**
     * Copied from the intent extras and forwarded unchanged to the adapter through the details
     * list. They stay null when the intent carries no extras.
     */
    private String mOfferDetails,mCatalogueCust,mOfferImage;
    /**
     * Sent as the OfferID request parameter and also placed third in the details list.
     */
    private String brandID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_details_activity);

        Toolbar mToolbar= (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(mToolbar);
        // Only the tint is skipped when the drawable is null; setHomeAsUpIndicator is still called
        // with it.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        if (upArrow != null) {
            upArrow.setColorFilter(getResources().getColor(R.color.tabsScrollColor), PorterDuff.Mode.SRC_ATOP);
        }
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pDialog = (ProgressWheel) findViewById(R.id.progressBar1);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_specialoffer);
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Sets the default animator fro Recyclerview
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());


        // Read the offer details passed by the calling screen
        Bundle extras = getIntent().getExtras();
        // Without extras, brandID stays null and is still put into the request parameters later.
        if (extras != null) {
            mOfferDetails = extras.getString("OfferDetails");
            mCatalogueCust = extras.getString("Customize");
            mOfferImage = extras.getString("OfferImage");
            brandID = extras.getString("Brand_index");
            String mBrandName = extras.getString("Brand_Name");
            // The same brand name is logged and used as the toolbar title.
            Log.d("BrandNameRT",mBrandName);
            getSupportActionBar().setTitle(mBrandName);
        }


        // Detect Internet Connection
        if (Utils.isNetworkConnected(this)){
            // Reached only when Utils reports a network connection. The wheel is shown and
            // coloured before the request starts.
            pDialog.setVisibility(View.VISIBLE);
            pDialog.setBarColor(getResources().getColor(R.color.ColorPrimaryDark));


            OfferDetailsComments();
        }else {
            Toast.makeText(RetreviewCatalogueComments.this,"Internet Connection Is Required.",Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the action bar gets no menu entries.
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow acts like the back button. Every item, including unknown ones, is
        // reported as handled.
        if (id == android.R.id.home) {
            onBackPressed();

        }
        return true;
    }


    public void OfferDetailsComments(){
        String url_fetch = Utils.mPhpFileLink+"get_comments_cat.php";

        // Offer details handed to the comments adapter
        final List<String> details = new ArrayList<String>();

        // Make Request to retrieve the catalogue comments

        Map<String, String> params = new HashMap<String, String>();

        params.put("OfferID", brandID);

        pDialog.setVisibility(View.VISIBLE);
        // The request takes the method, URL, parameter map and a success and an error listener.
        // Volley runs these listeners on the main thread after this method has returned, which
        // lets them touch views directly.
        Custom_Volly_Request jsonObjReq = new Custom_Volly_Request(Request.Method.POST,
                url_fetch,params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // A missing or non-numeric Comments_Success throws JSONException and skips the
                    // rest of the block, so the wheel stays visible and no adapter is attached.
                    // The stopSpinning call after the catch still runs.
                    int offer_comments_success = response.getInt("Comments_Success");
                    // details: offer details, offer image, brand id, customize flag
                    details.add(mOfferDetails);
                    details.add(mOfferImage);
                    details.add(brandID);
                    details.add(mCatalogueCust);

                    // Dismiss The Progress Dialog
                    pDialog.setVisibility(View.GONE);
                    // Only a value of 1 reads the OfferComments array. Any other value still
                    // builds the adapter, with an empty comment list and the four details.
                    if(offer_comments_success==1){
                        JSONArray offer_comments_array = response.getJSONArray("OfferComments");
                        for (int i=0;i<offer_comments_array.length();i++){
                            // Every element must carry all five keys, or JSONException ends the
                            // loop and skips the adapter setup. is_Brands goes to the
                            // five-argument constructor, which stores it as both index and
                            // mIsBrand.
                            itemsData = new ReviewsData(offer_comments_array.getJSONObject(i).getString("name")
                                    ,offer_comments_array.getJSONObject(i).getString("comment"),offer_comments_array.getJSONObject(i).getString("user_image"),
                                    offer_comments_array.getJSONObject(i).getString("review_date"),offer_comments_array.getJSONObject(i).getString("is_Brands"));
                            // Because the list starts empty, inserting at i appends in order. For
                            // example, three comments end up at indexes 0, 1 and 2.
                            results.add(i, itemsData);
                        }

                    }
                    mAdapter = new SpecialOfferCommentsAdapter(results,details,RetreviewCatalogueComments.this,true);
                    mRecyclerView.setAdapter(mAdapter);
                    mRecyclerView.setVisibility(View.VISIBLE);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after success and after a caught JSON error alike. It stops the spinning
                // but does not change the wheel's visibility.
                pDialog.stopSpinning();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only writes a debug log and stops the wheel; the user
                // sees no message.
                VolleyLog.d("Error: " + error.getMessage());
                pDialog.stopSpinning();

            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}
