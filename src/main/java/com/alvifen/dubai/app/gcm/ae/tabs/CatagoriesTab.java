/*
 * Fragment that lists categories fetched from the server and lets the user open the brands of one
 * of them. When the view is created it checks connectivity. If online, it shows the list and a
 * progress wheel and starts a fetch. If offline, it shows a no-internet image, and tapping that
 * image repeats the same check. Each fetch reads the user's saved category names from shared
 * preferences, posts the head category, and rebuilds the list so that saved names come up marked.
 * It then sets a new adapter whose item clicks open CatagoryBrands for that category. The wheel is
 * hidden on the success, no-result, parse-failure and network-error paths.
 */
package com.alvifen.dubai.app.gcm.ae.tabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.alvifen.dubai.app.gcm.ae.DataSetClasses.Catagories_Data;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.SpacesItemDecoration;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.adapters.Catagories_RecylerViewAdapter;
import com.alvifen.dubai.app.gcm.ae.leftNavg.CatagoryBrands;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatagoriesTab extends Fragment {

    /**
     * One list object is reused across fetches: each fetch clears it and refills it in the
     * response, and the click handler reads names from it by adapter position.
     */
    private List<Catagories_Data> mCategories = new ArrayList<>();
    private RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    private ProgressWheel pDialog;
    private ImageView noInternetImage;
    /**
     * Set in onCreateView; FetchUserCatagories uses it to read preferences, so fetching before the
     * view exists would fail on a null activity.
     */
    private Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.catagories_tab, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        mActivity= getActivity();
        pDialog = (ProgressWheel) v.findViewById(R.id.progressBar_catagories);
        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        recyclerView.setHasFixedSize(true); // Growing recyclerview does not need to recompute recyclerview layout

        // Check internet connectivity
        noInternetImage=(ImageView)v.findViewById(R.id.no_internet);

        // Retry runs the same connectivity check as startup, so a tap while still offline keeps
        // the image shown and sends no request.
        noInternetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isNetworkConnected(getActivity()))
                {
                    recyclerView.setVisibility(View.VISIBLE);
                    noInternetImage.setVisibility(View.GONE);
                    pDialog.setVisibility(View.VISIBLE);
                    pDialog.setBarColor(getResources().getColor(R.color.ColorPrimaryDark));
                    FetchUserCatagories();
                }
                else
                {
                    noInternetImage.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
        // The first fetch starts here only when a network is present; otherwise nothing is
        // requested until the no-internet image is tapped.
        if(Utils.isNetworkConnected(getActivity()))
        {
            recyclerView.setVisibility(View.VISIBLE);
            noInternetImage.setVisibility(View.GONE);
            pDialog.setVisibility(View.VISIBLE);
            pDialog.setBarColor(getResources().getColor(R.color.ColorPrimaryDark));
            FetchUserCatagories();
        }
        else
        {
            noInternetImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        }

        return v;
    }


    /**
     * Adds no menu items of its own.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }


    /**
     * Posts head_category to the server and rebuilds mCategories from the reply. It runs once on
     * creation and again on every retry tap.
     */
    public void FetchUserCatagories() {
        // Tag used to cancel the request
        String tag_json_obj = "json_obj_req";

        String url = Utils.mPhpFileLink+"get_catagory_list.php";
        Map<String, String> params = new HashMap<String, String>();
        params.put("head_category", Utils.mHeadCategory);
        ArrayList<String> retreive_user_catagory=new ArrayList<>();

        Gson gson = new Gson();
        Utils.sharedpreferences = mActivity.getSharedPreferences("AlvifenData", Context.MODE_PRIVATE);
        // "Empty" stands for no saved value; the list then stays empty and every category is built
        // unmarked.
        String mUserCatagory= Utils.sharedpreferences.getString("User_List","Empty");
        Type type = new TypeToken<List<String>>(){}.getType();
        if(!mUserCatagory.equals("Empty"))
            retreive_user_catagory= gson.fromJson(mUserCatagory, type);
        // Copied into a final local because retreive_user_catagory is reassigned above, and the
        // anonymous listener can only capture an effectively final variable.
        final ArrayList<String> finalRetreive_user_catagory = retreive_user_catagory;
        // Cleared before the request is queued, so the list stays empty until the response arrives
        // and repeated taps do not duplicate entries.
        mCategories.clear();
        Custom_Volly_Request jsonObjReq = new Custom_Volly_Request(Request.Method.POST,
                url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Parsing json object response
                            // response will be a json object
                            Catagories_Data catagoriesData = null;

                            // A missing "success" key throws JSONException and ends in the catch
                            // below, not in the no-category branch.
                            int success =response.getInt("success");
                            if(success==1){
                                JSONArray ja= response.getJSONArray("orders");
                                for(int i=0;i<ja.length();i++){

                                    JSONObject jobj=ja.getJSONObject(i);

                                    // Match is on the exact name string; for example, with saved
                                    // ["Food","Fashion"], a returned "Food" is built marked true
                                    // and "Books" false.
                                    if (finalRetreive_user_catagory.contains(jobj.getString("catagory_name"))){
                                        catagoriesData = new Catagories_Data(jobj.getString("catagory_name"),true);
                                    } else {
                                        catagoriesData = new Catagories_Data(jobj.getString("catagory_name"),false);
                                    }


                                    mCategories.add(catagoriesData);
                                }
                                // A fresh adapter is made on every successful fetch and gets both
                                // the rebuilt list and the saved names.
                                mAdapter = new Catagories_RecylerViewAdapter(mCategories,finalRetreive_user_catagory,getActivity());
                                recyclerView.setAdapter(mAdapter);


                                ((Catagories_RecylerViewAdapter) mAdapter).setOnItemClickListener(new Catagories_RecylerViewAdapter.MyClickListener() {
                                    @Override
                                    public void onItemClick(int position, View v) {
                                        // Click callbacks can arrive after the fragment has lost
                                        // its activity, so nothing is started without one.
                                        if (mActivity != null) {
                                            Intent intent =new Intent(mActivity, CatagoryBrands.class);
                                            intent.putExtra("CatName", mCategories.get(position).getName());
                                            // CLEAR_TOP drops any activities above an existing
                                            // CatagoryBrands in the task, so repeated taps do not
                                            // stack copies.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mActivity.startActivity(intent);
                                        }
                                    }
                                });

                                pDialog.setVisibility(View.GONE);
                            }
                            else{
                                // Any success value other than 1 lands here and leaves the list
                                // empty.
                                Toast.makeText(AppController.getAppContext(), "No Catagory Found....", Toast.LENGTH_SHORT).show();
                                pDialog.setVisibility(View.GONE);

                            }
                        } catch (JSONException e) {
                                // Malformed replies show the same message as a network failure, so
                                // the two cannot be told apart on screen.
                                Toast.makeText(AppController.getAppContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                                pDialog.setVisibility(View.GONE);

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley error path: request failed or timed out; only a log entry and a toast,
                // with no retry.
                VolleyLog.d("Error: " + error.getMessage());
                Toast.makeText(AppController.getAppContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                // hide the progress dialog
                pDialog.setVisibility(View.GONE);
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);


    }
}
