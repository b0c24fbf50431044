/*
 * Shows a vertical list of special offers fetched from the server for the current head category,
 * with two toggle buttons that switch between every offer and only those in categories the user
 * has saved. onCreateView builds the views and calls getSpecialOffers when the network is up;
 * otherwise it shows a no-internet image, and tapping that image retries. getSpecialOffers fills
 * two parallel lists with the same parsed offers, and getSelectedCategory filters one of them into
 * mTempList using the saved category names. mAllSelected records which button is active and
 * decides which list a tapped position indexes, and each tap opens OfferDetails with that offer's
 * fields as extras.
 */
package com.alvifen.dubai.app.gcm.ae.tabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.alvifen.dubai.app.gcm.ae.adapters.SpecialOfferAdapterMainTab;
import com.alvifen.dubai.app.gcm.ae.brandPage.OfferDetails;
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

/**
 * SpecialOffersTab Is used For Showing Brand Offers.
 */
public class SpecialOffersTab extends Fragment implements View.OnClickListener {

    /**
     * Offers whose category is in the user's saved list. getSelectedCategory rebuilds it, and item
     * taps index it while Selected is active.
     */
    private final List<Catagories_Data> mTempList = new ArrayList<>();
    private SpecialOfferAdapterMainTab mAdapter;
    private RecyclerView recyclerView;
    private Button mAll;
    private Button mSelected;
    /**
     * 1 while All is active, 0 while Selected is. It is read when the response arrives and again
     * on every item tap.
     */
    private int mAllSelected = 1;
    /**
     * Every offer from the last successful load, in response order. It is cleared at the start of
     * each request.
     */
    private List<Catagories_Data> allCategoryList = new ArrayList<>();
    /**
     * Holds the same offer objects as allCategoryList and is the source that getSelectedCategory
     * filters. It is emptied when the user has no saved categories.
     */
    private final List<Catagories_Data> selCategoryList = new ArrayList<>();
    private ProgressWheel pDialog;
    /**
     * Kept from onCreateView so the click listeners can build intents without calling getActivity
     * again.
     */
    private Activity mActivity;
    private ImageView noInternetImage;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.specialoffer_tab, container, false);
        mActivity = getActivity();
        pDialog = (ProgressWheel) v.findViewById(R.id.progressBar_specilaoffer);

        mAll = (Button) v.findViewById(R.id.all);
        mAll.setOnClickListener(this);
        // All starts highlighted to match the initial mAllSelected value of 1.
        mAll.setTextColor(getResources().getColor(R.color.BtnPressed));
        mAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.selected, 0, 0, 0);
        noInternetImage = (ImageView) v.findViewById(R.id.no_internet);


        // The flag defaults to true, so the overlay shows while the preference is missing or still
        // true.
        if (Utils.sharedpreferences.getBoolean("overlay_my_choice", true)) {
            Utils.Overlay("overlay_my_choice", R.mipmap.overlay_my_choice, getActivity(), Utils.sharedpreferences);
        }

        mSelected = (Button) v.findViewById(R.id.selected);
        mSelected.setOnClickListener(this);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView_so);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing);
        recyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        // Fixed size tells RecyclerView that adapter changes do not resize the view itself, which
        // skips a layout pass.
        recyclerView.setHasFixedSize(true);

        // Retry path that mirrors the startup check below, so tapping the image reloads the offers
        // once a connection exists.
        noInternetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Utils.isNetworkConnected(getActivity())) {
                    recyclerView.setVisibility(View.VISIBLE);
                    noInternetImage.setVisibility(View.GONE);
                    // The wheel stays visible until the response or error listener hides it.
                    pDialog.setVisibility(View.VISIBLE);
                    pDialog.setBarColor(getResources().getColor(R.color.ColorPrimaryDark));
                    getSpecialOffers();
                } else {
                    noInternetImage.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            }
        });

        if (Utils.isNetworkConnected(getActivity())) {
            recyclerView.setVisibility(View.VISIBLE);
            noInternetImage.setVisibility(View.GONE);
            pDialog.setVisibility(View.VISIBLE);
            pDialog.setBarColor(getResources().getColor(R.color.ColorPrimaryDark));
            getSpecialOffers();
        } else {
            noInternetImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.all:
                mAll.setTextColor(getResources().getColor(R.color.BtnPressed));
                mSelected.setTextColor(getResources().getColor(R.color.BtnUnPressed));

                mAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.selected, 0, 0, 0);
                mSelected.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.all, 0, 0, 0);
                mAllSelected = 1;
                // Builds a new adapter over allCategoryList instead of reusing the current one,
                // which may be wrapping mTempList. Its listener therefore indexes allCategoryList
                // directly.
                mAdapter = new SpecialOfferAdapterMainTab(allCategoryList, getActivity().getApplicationContext());
                recyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                mAdapter.setOnItemClickListener(new SpecialOfferAdapterMainTab.MyClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {

                        if (Utils.isNetworkConnected(getActivity())) {
                            Intent intent = new Intent(mActivity, OfferDetails.class);
                            // Concatenating with "" makes the key and name String extras.
                            intent.putExtra("Brand_Key", "" + allCategoryList.get(position).getBrandKey());
                            intent.putExtra("Brand_Name", "" + allCategoryList.get(position).getName());
                            intent.putExtra("Brand_index", allCategoryList.get(position).getmBIndex());
                            intent.putExtra("OfferDetails", allCategoryList.get(position).getCompDate());
                            intent.putExtra("OfferImage", allCategoryList.get(position).get_Image());
                            startActivity(intent);
                        } else
                            Toast.makeText(getActivity(), "Internet Connection Is Required.", Toast.LENGTH_LONG).show();

                    }
                });

                break;

            case R.id.selected:
                mSelected.setTextColor(getResources().getColor(R.color.BtnPressed));
                mAll.setTextColor(getResources().getColor(R.color.BtnUnPressed));
                mAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.all, 0, 0, 0);
                mSelected.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.selected, 0, 0, 0);
                // Set before filtering, so a response that arrives later applies the filter too.
                mAllSelected = 0;
                getSelectedCategory();
                break;
        }
    }

    /**
     * Posts head_category to get_specOffer.php through AppController's request queue. Nothing is
     * returned; results reach the screen only through the adapter that the response listener
     * installs.
     */
    public void getSpecialOffers() {
        String url = Utils.mPhpFileLink + "get_specOffer.php";
        Map<String, String> params = new HashMap<>();
        params.put("head_category", Utils.mHeadCategory);

        // Both lists are cleared before the request is queued. Until the response arrives they
        // stay empty, and a Selected tap finds nothing to filter.
        selCategoryList.clear();
        allCategoryList.clear();

        Custom_Volly_Request jsonObjReq = new Custom_Volly_Request(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // A missing success or orders key throws JSONException, which the
                            // catch below only logs.
                            int success = response.getInt("success");

                            if (success == 1) {

                                JSONArray ja = response.getJSONArray("orders");
                                Log.d("SpecialOffer", response.toString());
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jobj = ja.getJSONObject(i);
                                    // Every field is read with a throwing getter, so a missing key
                                    // stops the loop and keeps the offers parsed before it in both
                                    // lists.
                                    Catagories_Data category = new Catagories_Data(jobj.getString("Brand_Name"), jobj.getString("Brand_Offer"), jobj.getInt("offer_index"), jobj.getString("Brand_Catagory"), jobj.getString("OfferDetails"), jobj.getString("OfferImage"), jobj.getString("Brand_Key"));
                                    // The same object goes into both lists, so after a full load
                                    // they match in size and order.
                                    selCategoryList.add(category);
                                    allCategoryList.add(category);
                                }

                                // The load shows the full list, then the user's when Selected
                                // is on.
                                mAdapter = new SpecialOfferAdapterMainTab(selCategoryList, getActivity());
                                recyclerView.setAdapter(mAdapter);
                                pDialog.setVisibility(View.GONE);
                                mAdapter.setOnItemClickListener(new SpecialOfferAdapterMainTab.MyClickListener() {
                                    @Override
                                    public void onItemClick(int position, View v) {
                                        if (Utils.isNetworkConnected(getActivity())) {
                                            Intent intent = new Intent(mActivity, OfferDetails.class);

                                            // The list is chosen at tap time from mAllSelected. In
                                            // All mode a position indexes allCategoryList, which
                                            // matches the selCategoryList this adapter shows;
                                            // otherwise it indexes the filtered mTempList.
                                            if (mAllSelected == 1) {
                                                intent.putExtra("Brand_Key", "" + allCategoryList.get(position).getBrandKey());
                                                intent.putExtra("Brand_Name", "" + allCategoryList.get(position).getName());
                                                intent.putExtra("Brand_index", allCategoryList.get(position).getmBIndex());
                                                intent.putExtra("OfferDetails", allCategoryList.get(position).getCompDate());
                                                intent.putExtra("OfferImage", allCategoryList.get(position).get_Image());
                                            } else {
                                                intent.putExtra("Brand_Key", "" + mTempList.get(position).getBrandKey());
                                                intent.putExtra("OfferDetails", mTempList.get(position).getCompDate());
                                                intent.putExtra("Brand_Name", "" + mTempList.get(position).getName());
                                                intent.putExtra("OfferImage", mTempList.get(position).get_Image());
                                                intent.putExtra("Brand_index", mTempList.get(position).getmBIndex());
                                            }

                                            startActivity(intent);
                                        } else
                                            Toast.makeText(getActivity(), "Internet Connection Is Required.", Toast.LENGTH_LONG).show();
                                    }
                                });
                                // Selected was tapped while the offers loaded, so the user's are shown.
                                if (mAllSelected != 1) {
                                    getSelectedCategory();
                                }
                            } else {
                                // Reached when success is anything other than 1. Both lists stay
                                // empty because they were cleared before the request.
                                Toast.makeText(getActivity(), "No Offers right now.", Toast.LENGTH_LONG).show();
                                pDialog.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            Log.d("ErrorJson", e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors such as timeouts carry no message; Log rejects a null one
                Log.d("ErrorVolly", "" + error.getMessage());

                // The same message also goes to Volley's own log.
                VolleyLog.d("Error: " + error.getMessage());
                // Only the wheel is hidden. The list stays empty and the no-internet image is not
                // shown.
                pDialog.setVisibility(View.GONE);

            }
        });
        String tag_json_obj = "json_obj_req";
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    public void getSelectedCategory() {

        // Cleared first so that repeated Selected taps or reloads do not add the same offers
        // twice.
        mTempList.clear();
        ArrayList<String> retreive_user_catagory = new ArrayList<>();
        Gson gson = new Gson();
        // Replaces the shared static preferences with the "AlvifenData" file before reading, so
        // later users of Utils.sharedpreferences see this file.
        Utils.sharedpreferences = mActivity.getSharedPreferences("AlvifenData", Context.MODE_PRIVATE);
        // "Empty" marks a missing entry. Any other value is parsed by Gson as a JSON array of
        // category names.
        String mUserCatogry = Utils.sharedpreferences.getString("User_List", "Empty");
        java.lang.reflect.Type type = new TypeToken<List<String>>() {
        }.getType();
        if (!mUserCatogry.equals("Empty"))
            retreive_user_catagory = gson.fromJson(mUserCatogry, type);

        // Example: saved ["Food","Fashion"] and offers in Food, Electronics and Fashion give
        // mTempList the first and third offers, so tapping position 1 opens the Fashion offer.
        if (retreive_user_catagory.size() != 0) {
            for (int i = 0; i < selCategoryList.size(); i++) {
                // contains compares with String.equals, so a category must match a saved name
                // exactly, including case.
                if (retreive_user_catagory.contains(selCategoryList.get(i).getCategory())) {
                    mTempList.add(selCategoryList.get(i));
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // With no saved categories, selCategoryList is also emptied. Later Selected taps show
            // nothing until the next load refills it, while All still shows allCategoryList.
            selCategoryList.clear();
        }

        // The filtered list gets its own adapter, and its listener always indexes mTempList, the
        // list on screen.
        mAdapter = new SpecialOfferAdapterMainTab(mTempList, getActivity().getApplicationContext());
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mAdapter.setOnItemClickListener(new SpecialOfferAdapterMainTab.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {

                if (Utils.isNetworkConnected(getActivity())) {
                    Intent intent = new Intent(mActivity, OfferDetails.class);


                    // Extras use the same keys as the All-mode listeners, so OfferDetails reads
                    // them the same way in either mode.
                    intent.putExtra("Brand_Key", "" + mTempList.get(position).getBrandKey());
                    intent.putExtra("OfferDetails", mTempList.get(position).getCompDate());
                    intent.putExtra("Brand_Name", "" + mTempList.get(position).getName());
                    intent.putExtra("OfferImage", mTempList.get(position).get_Image());
                    intent.putExtra("Brand_index", mTempList.get(position).getmBIndex());

                    startActivity(intent);
                } else
                    Toast.makeText(getActivity(), "Internet Connection Is Required.", Toast.LENGTH_LONG).show();
            }
        });
    }
}
