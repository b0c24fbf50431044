/*
 * Lists notification messages fetched from the server and lets the user switch between the full
 * list and a filtered one. When online, onCreate queues a favourite-brands request and a full-list
 * request. requestServer refills the shared results list and five parallel arrays from one POST
 * response. It then either binds the full list or hands off to getSelectedCategory, which keeps
 * items whose category is in the stored User_List or whose brand is a favourite. The two requests
 * run independently, so filtering sees only favourites that have already arrived; mSwipeCheck lets
 * a refresh reload the active tab.
 */
package com.alvifen.dubai.app.gcm.ae.broadcast_notifications;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.alvifen.dubai.app.gcm.ae.DataSetClasses.NotificationsDataObject;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.adapters.NotificationRecyclerViewAdapter;
import com.alvifen.dubai.app.gcm.ae.brandPage.BrandHomePage;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that gets the notification messages from the server and lists them,
 * either all of them or only those matching the user's selected categories.
 */
public class NotificationActivity extends AppCompatActivity {

    private static String LOG_TAG = "RecyclerViewActivity";
    /**
     * Parallel arrays rebuilt on each successful response; index i in each holds the fields of the
     * item at results position i, which the full-list click listener in requestServer relies on.
     */
    String[] mTitles;
    String[] mMessage;
    String[] mCategory, brand_id;
    String[] mBrandName;
    // Request tag
    String tag_json_obj = "json_obj_req";
    Toolbar mToolbar;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    Button all, selected;
    NotificationsDataObject obj;
    ProgressWheel wheel;
    // Swipe refresh Layout
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 0 means All and 1 means Selected; the swipe-refresh handler reads it to pick which tab to
     * re-click and which request mode to use.
     */
    private int mSwipeCheck = 0; // will tell which Is selected
    /**
     * Filled asynchronously by getFavouriteBrands and never cleared, so what it holds depends on
     * whether that response has arrived when filtering runs.
     */
    ArrayList<String>mFavBrands = new ArrayList<>();
    /**
     * Shared by every path here: cleared and refilled by requestServer, shown whole by the All
     * tab, and filtered by getSelectedCategory.
     */
    ArrayList<NotificationsDataObject> results = new ArrayList<>();

    // Obtain the shared Tracker instance.
    private Tracker mTracker;
    boolean mCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_acitvity);

        mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Every slot of the shared Utils.events array is reset to null each time this screen is
        // created.
        Arrays.fill(Utils.events, null);

        // Initialization
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // Button for custom Toggle Button
        all = (Button) findViewById(R.id.all_notif);
        // The All tab starts highlighted, matching the initial mSwipeCheck of 0 and the full list
        // that the first request binds.
        all.setTextColor(getResources().getColor(R.color.BtnPressed));
        all.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.selected, 0, 0, 0);
        selected = (Button) findViewById(R.id.selected_notif);
        wheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        // SwipeRefreshLayout
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

         // Tells RecyclerView that its own size does not depend on item changes, so adapter
         // updates need not relayout the view itself.
         mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);


        // Obtain the shared Tracker instance.
        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();
        // Each creation of the screen sends one screen-view hit under this name.
        mTracker.setScreenName("Trending Tab");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Utils.sharedpreferences = getSharedPreferences("AlvifenData", MODE_PRIVATE);
        // The default of true means the overlay is shown when this preference has never been
        // written.
        if (Utils.sharedpreferences.getBoolean("overlay_all_selected", true)) {
            Utils.Overlay("overlay_all_selected", R.mipmap.overlay_all_selected, this, Utils.sharedpreferences);
        }

        // check internet Connection
        if (Utils.isNetworkConnected(this)) {
            wheel.setBarColor(getResources().getColor(R.color.ColorPrimaryDark));
            wheel.setVisibility(View.VISIBLE);
            // Both requests go into the Volley queue at once, and their responses can come back in
            // either order.
            getFavouriteBrands();
            requestServer(true);
        } else {
            // Offline, nothing is requested, so the list stays empty until a swipe refresh, which
            // calls requestServer without checking the connection.
            Toast.makeText(this, "Internet Connection Is Required.", Toast.LENGTH_LONG).show();
        }
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-clicking the active tab first redraws it from the current results, then the
                // reload replaces them; on the Selected tab, requestServer(false) filters the new
                // data again.
                if (mSwipeCheck == 0) {
                    all.performClick();
                    requestServer(true);
                } else {
                    selected.performClick();
                    requestServer(false);
                }
                // The refresh spinner is turned off at once, not when the response arrives.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected.setTextColor(getResources().getColor(R.color.BtnPressed));
                all.setTextColor(getResources().getColor(R.color.BtnUnPressed));
                selected.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.selected, 0, 0, 0);
                all.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.all, 0, 0, 0);
                mSwipeCheck = 1; // will tell which Is selected
                // Filtering works on whatever results holds now; no request is sent from here.
                getSelectedCategory();
            }
        });

        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                all.setTextColor(getResources().getColor(R.color.BtnPressed));
                selected.setTextColor(getResources().getColor(R.color.BtnUnPressed));
                all.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.selected, 0, 0, 0);
                selected.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.all, 0, 0, 0);
                // A fresh adapter over the whole results list; this listener reads result objects
                // by position, which match the full list's positions.
                mAdapter = new NotificationRecyclerViewAdapter(results);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                mSwipeCheck = 0; // will tell which Is selected
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);

                ((NotificationRecyclerViewAdapter) mAdapter).setOnItemClickListener(new NotificationRecyclerViewAdapter
                        .MyClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {
                        // Open Brand page activity
                        Intent in = new Intent(NotificationActivity.this, BrandHomePage.class);
                        in.putExtra("Brand_name", results.get(position).getmBrandName());
                        // Concatenating with an empty string turns the key, whatever its type,
                        // into a String; a null would become the text "null".
                        in.putExtra("Brand_Key", "" + results.get(position).getmBrandKey());
                        in.putExtra("head_cat", "" + Utils.mHeadCategory);
                        startActivity(in);
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory(results.get(position).getmBrandName())
                                .setAction("HomePage From Trending")
                                .setLabel(Utils.uID)
                                .build());
                        Log.i(LOG_TAG, " Clicked on Item " + position);
                    }
                });
            }
        });

    }

    /**
     * Make a request to the server for the notifications
     * and from it make the notification objects with all their attributes.
     */
    public void requestServer(final boolean check) {

        // Each call asks for the whole list again; the only posted parameter is the fixed UserID
        // of 1.
        String url = Utils.mPhpFileLink + "notification_updates.php";
       // Cleared before the request is queued, so if the request fails or returns no success the
       // list stays empty.
       results.clear();

        // Posting parameters to post URL
        Map<String, String> params = new HashMap<>();
        params.put("UserID", "1");

       Custom_Volly_Request jsonObjReq = new Custom_Volly_Request(Request.Method.POST,
                url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("Response", response.toString());
                try {
                    // When success is not 1 no items are added, and with check true an empty list
                    // is bound; the arrays keep the previous response's contents.
                    if (response.getInt("success") == 1) {
                        JSONArray orders = response.getJSONArray("orders");
                        Log.d("TAG", "" + orders.length());

                        // Create object of objects having attributes
                        mTitles = new String[orders.length()];
                        mMessage = new String[orders.length()];
                        mCategory = new String[orders.length()];
                        brand_id = new String[orders.length()];
                        mBrandName = new String[orders.length()];
                        // Each entry needs all five keys; a missing one throws JSONException,
                        // which leaves the items read so far in results and skips the binding and
                        // the wheel hide below.
                        for (int i = 0; i < orders.length(); i++) {
                            mTitles[i] = orders.getJSONObject(i).getString("n_tittle");
                            mMessage[i] = orders.getJSONObject(i).getString("n_message");
                            mCategory[i] = orders.getJSONObject(i).getString("b_catagory");
                            brand_id[i] = orders.getJSONObject(i).getString("brand_Key");
                            mBrandName[i] = orders.getJSONObject(i).getString("brand_name");
                            obj = new NotificationsDataObject(mTitles[i], mMessage[i], mCategory[i], brand_id[i], mBrandName[i]);
                            // Because results was cleared first, inserting at i appends in order,
                            // keeping results aligned with the arrays.
                            results.add(i, obj);
                        }
                    }
                    // check: a first load or an "All" refresh shows the full list, with the listener
                    // that indexes it; a "Selected" refresh filters the new list again.
                    if (!check) {
                        // getSelectedCategory builds its own adapter and listener over the
                        // filtered subset.
                        getSelectedCategory();
                    }
                    if (check) {
                        mAdapter = new NotificationRecyclerViewAdapter(results);
                        mRecyclerView.setAdapter(mAdapter);

                    ((NotificationRecyclerViewAdapter) mAdapter).setOnItemClickListener(new NotificationRecyclerViewAdapter.MyClickListener() {
                        @Override
                        public void onItemClick(int position, View v) {
                            // Open Brand page activity
                            Intent in = new Intent(NotificationActivity.this, BrandHomePage.class);
                            // Indexing the arrays by adapter position works because this adapter
                            // shows results in the same order as the arrays.
                            in.putExtra("Brand_name", mBrandName[position]);
                            in.putExtra("Brand_Key", "" + brand_id[position]);
                            in.putExtra("head_cat", "" + Utils.mHeadCategory);
                            startActivity(in);
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(mBrandName[position])
                                    .setAction("HomePage From Trending")
                                    .setLabel(Utils.uID)
                                    .build());
                            Log.i(LOG_TAG, " Clicked on Item " + position);
                        }
                    });
                    }
                    // Reached after any parsed response, successful or not, but not after a
                    // JSONException.
                    wheel.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: " + error.getMessage());
                // On a network error the list stays as requestServer cleared it.
                wheel.setVisibility(View.GONE);
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Fills mFavBrands with the names of the signed-in user's favourite brands, asked for as the
     * My Choice tab asks for them. An anonymous user has none.
     */
    private void getFavouriteBrands() {
        // Without a user id no request is sent, so mFavBrands stays empty and the Selected tab
        // filters by category alone.
        if (Utils.uID == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Favourites are requested for the current head category only.
        params.put("userId", Utils.uID);
        params.put("head_category", Utils.mHeadCategory);
        Custom_Volly_Request jsonObjReq = new Custom_Volly_Request(Request.Method.POST,
                Utils.mPhpFileLink + "get_favbrand_list.php", params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray orders = response.getJSONArray("orders");
                        for (int i = 0; i < orders.length(); i++) {
                            // Names are only appended; repeated names do not change the contains()
                            // checks in getSelectedCategory.
                            mFavBrands.add(orders.getJSONObject(i).getString("Brand_Name"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: " + error.getMessage());
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow behaves like Back; the superclass result is still returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Shows only the notifications whose category is among the categories
     * the user selected (stored on the device as User_List), plus those of favourite brands.
     */
    public  void getSelectedCategory(){

        // Create object for class ArrayList for string and Brand Object
         final ArrayList<NotificationsDataObject> selected_results = new ArrayList<>();
        ArrayList<String> retreive_user_catagory = new ArrayList<>();
        ArrayList<String> mTempList = new ArrayList<>();
        Gson gson = new Gson();
        // Get the category which theuser has selected
        Utils.sharedpreferences = getSharedPreferences("AlvifenData", MODE_PRIVATE);
        // "Empty" is a default marker meaning nothing was stored; the saved value is a JSON array
        // of category names, which Gson turns back into a list.
        String userList = Utils.sharedpreferences.getString("User_List", "Empty");
        Type type = new TypeToken<List<String>>() {
        }.getType();
        // Set the selected categories from the device
        if (!userList.equals("Empty")) {
            retreive_user_catagory = gson.fromJson(userList, type);
        }
        Log.d("Notf_SelectedCat", "" + retreive_user_catagory.size());
        // Check for size greater than 0
        // As well as check whether the notification category is among the selected ones
        if (retreive_user_catagory.size() != 0) {
            // First pass keeps items whose category the user selected and notes each kept item's
            // brand name.
            for (int i = 0; i < results.size(); i++) {
                if (retreive_user_catagory.contains(results.get(i).getmCategory())) {
                    selected_results.add(results.get(i));
                    mTempList.add(results.get(i).getmBrandName());
                }
            }
        }
        // Get the brands selected as favourite
        Log.d("Notf_SeltedBrand", "" + mFavBrands.size());

        // Add notifications of favourite brands not already added
        for (int i = 0; i < results.size(); i++) {
            // Second pass adds favourite-brand items but skips any brand already noted, matching
            // by brand rather than by item. Example: results hold A (food, brand X) and B (cars,
            // brand X), User_List is [food] and favourites are [X]; pass one keeps A and notes X,
            // pass two skips B, giving [A].
            if(mFavBrands.contains(results.get(i).getmBrandName()) && !mTempList.contains(results.get(i).getmBrandName())){
                selected_results.add(results.get(i));
            }
        }

        // Category matches come first and favourite-only items after, so positions here differ
        // from those in results; the listener therefore reads selected_results.
        mAdapter = new NotificationRecyclerViewAdapter(selected_results);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
           ((NotificationRecyclerViewAdapter) mAdapter).setOnItemClickListener(new NotificationRecyclerViewAdapter.MyClickListener() {
               @Override
               public void onItemClick(int position, View v) {
                   // Open Brand page activity
                   Intent in = new Intent(NotificationActivity.this, BrandHomePage.class);
                   in.putExtra("Brand_name", selected_results.get(position).getmBrandName());
                   in.putExtra("Brand_Key", "" + selected_results.get(position).getmBrandKey());
                   in.putExtra("head_cat", "" + Utils.mHeadCategory);
                   startActivity(in);
                   mTracker.send(new HitBuilders.EventBuilder()
                           .setCategory(selected_results.get(position).getmBrandName())
                           .setAction("HomePage From Trending")
                           .setLabel(Utils.uID)
                           .build());
                   Log.i(LOG_TAG, " Clicked on Item " + position);
               }
           });
    }

}
