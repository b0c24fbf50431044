/*
 * Shows the trending brands for the current head category in a vertical list, with an All/Selected
 * toggle. onCreateView sets up the views and, when the network is up, calls GetAllBrands, which
 * posts the head category, parses the reply into allCategoryList and selCategoryList (same
 * objects, same order) and installs an adapter. getSelectedCategory narrows selCategoryList to
 * brands whose category is in the user's saved list, held in mTempList. mAllSelected records which
 * toggle is on and decides which list a tapped position is read from. Each adapter swap installs a
 * click listener that opens BrandHomePage for the tapped brand and sends an analytics event.
 */
package com.alvifen.dubai.app.gcm.ae.tabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.SpacesItemDecoration;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.adapters.Brand_Category_RVAdapter;
import com.alvifen.dubai.app.gcm.ae.brandPage.BrandHomePage;
import com.alvifen.dubai.app.gcm.ae.models.GlobalDataClass;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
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
 * Both toggle buttons are handled by this class's onClick; the retry image and the list rows use
 * anonymous listeners instead.
 */
public class TrendingTab extends Fragment implements View.OnClickListener{

    private RecyclerView recyclerView;
    private Brand_Category_RVAdapter mAdapter;
    /**
     * Brands from the last load, used as the source for the Selected filter; getSelectedCategory
     * empties it when the user has no saved categories.
     */
    private final List<GlobalDataClass> selCategoryList = new ArrayList<GlobalDataClass>();
    /**
     * Filtered result of getSelectedCategory; it backs the list and the position lookups while
     * Selected is on.
     */
    private final List<GlobalDataClass> mTempList = new ArrayList<GlobalDataClass>();
    /**
     * All brands from the last load, in the same order as selCategoryList, so a position in either
     * list names the same brand until selCategoryList is cleared.
     */
    private final List<GlobalDataClass> allCategoryList = new ArrayList<GlobalDataClass>();
    private Button mAll,mSelected;
    private Activity mActivity;
    /**
     * 1 while All is on and 0 while Selected is on; it starts at 1 to match the All button being
     * styled as pressed in onCreateView.
     */
    private int mAllSelected=1;
    private ImageView noInternetImage;
    private ProgressWheel pDialog;
    private Tracker mTracker;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v=inflater.inflate(R.layout.trending_tab, container, false);

        mAll=(Button)v.findViewById(R.id.all_trend);
        mAll.setOnClickListener(this);
        // All starts styled as pressed, matching mAllSelected = 1, while Selected keeps its layout
        // styling.
        mAll.setTextColor(ContextCompat.getColor(getContext(), R.color.BtnPressed));
        mAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.selected, 0, 0, 0);
        mActivity=getActivity();

        mSelected=(Button)v.findViewById(R.id.selected_trend);
        mSelected.setOnClickListener(this);


        // One screen-view hit is sent each time this view is created, not once per fragment.
        AppController application = (AppController) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Trending Tab");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        pDialog = (ProgressWheel) v.findViewById(R.id.progressBar_specilaoffer);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView_so);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(animator);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        // A fixed size lets RecyclerView skip re-measuring itself when the adapter contents
        // change.
        recyclerView.setHasFixedSize(true);



        noInternetImage = (ImageView) v.findViewById(R.id.no_internet);

        // Tapping the no-internet image retries with the same steps as the initial load below,
        // except that no toast is shown when still offline.
        noInternetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkConnected(getActivity())) {
                    recyclerView.setVisibility(View.VISIBLE);
                    noInternetImage.setVisibility(View.GONE);
                    pDialog.setVisibility(View.VISIBLE);
                    pDialog.setBarColor(ContextCompat.getColor(getContext(), R.color.ColorPrimaryDark));


                    // GetAllBrands clears both lists before requesting, so a retry does not
                    // duplicate rows.
                    GetAllBrands();
                }
                else {
                    noInternetImage.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                }
            }
        });



        // The preference defaults to true, so the overlay is offered when the key has never been
        // written.
        if(Utils.sharedpreferences.getBoolean("overlay_nearme", true)) {
            Utils.Overlay("overlay_nearme", R.mipmap.overlay_nearme, getActivity(), Utils.sharedpreferences);
        }
        if (Utils.isNetworkConnected(getActivity())) {
            recyclerView.setVisibility(View.VISIBLE);
            noInternetImage.setVisibility(View.GONE);
            pDialog.setVisibility(View.VISIBLE);
            pDialog.setBarColor(ContextCompat.getColor(getContext(), R.color.ColorPrimaryDark));


            GetAllBrands();
        }
        else {

            noInternetImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "Internet Connection Is Required.", Toast.LENGTH_LONG).show();
        }

        return v;
    }

    /**
     * Posts head_category to trending_results.php; the response listener fills both lists and
     * installs the adapter and its click listener.
     */
    private void GetAllBrands() {
        final String url = Utils.mPhpFileLink + "trending_results.php";

        // Cleared before the request goes out, so both lists are empty until the response arrives;
        // mTempList is left for getSelectedCategory to clear.
        selCategoryList.clear();
        allCategoryList.clear();

        Map<String, String> params = new HashMap<>();
        params.put("head_category", Utils.mHeadCategory);

        Custom_Volly_Request jsonObjReq = new Custom_Volly_Request(
                Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {

                try {
                // A missing Fav_Details array or a missing field in an entry throws JSONException,
                // caught below; entries parsed before the failure stay in both lists.
                final JSONArray ja = response.getJSONArray("Fav_Details");

                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jobj = ja.getJSONObject(i);

                    // brand_Key arrives as a string and is parsed to int; the same object is added
                    // to both lists.
                    GlobalDataClass st = new GlobalDataClass(jobj.getString("brandname"), Integer.parseInt(jobj.getString("brand_Key")), jobj.getString("category"), jobj.getString("has_offer"));

                    selCategoryList.add(st);
                    allCategoryList.add(st);
                }


                        // This first adapter always shows the full set from selCategoryList,
                        // whichever toggle is on; the Selected case swaps it below.
                        mAdapter = new Brand_Category_RVAdapter("TrendingTab", selCategoryList);
                        recyclerView.setAdapter(mAdapter);
                        pDialog.setVisibility(View.GONE);

                        mAdapter.setOnItemClickListener(new Brand_Category_RVAdapter.MyClickListener() {
                            @Override
                            public void onItemClick(int position, View v) {

                                if (Utils.isNetworkConnected(getActivity())) {
                                    Intent a = new Intent(mActivity, BrandHomePage.class);

                                    // The adapter shows selCategoryList, whose order matches
                                    // allCategoryList, so the row position indexes allCategoryList
                                    // directly: row 2 reads allCategoryList.get(2).
                                    if (mAllSelected == 1) {
                                        a.putExtra("Brand_Key", "" + allCategoryList.get(position).getmBrandKey());
                                        a.putExtra("Brand_name", "" + allCategoryList.get(position).getmBrandName());
                                        a.putExtra("head_cat", "" + Utils.mHeadCategory);
                                    } else {
                                        a.putExtra("Brand_Key", "" + mTempList.get(position).getmBrandKey());
                                        a.putExtra("Brand_name", "" + mTempList.get(position).getmBrandName());
                                        a.putExtra("head_cat", "" + Utils.mHeadCategory);
                                    }

                                    mTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory(allCategoryList.get(position).getmBrandName())
                                            .setAction("HomePage From Trending")
                                            .setLabel(Utils.uID)
                                            .build());

                                    startActivity(a);
                                }
                                else {
                                    Toast.makeText(getActivity(), "Internet Connection Is Required.", Toast.LENGTH_LONG).show();
                                }

                            }
                        });
                        // Selected is on (tapped before this load), so the user's brands are shown.
                        if (mAllSelected != 1) {
                            getSelectedCategory();
                        }
                    } catch(JSONException e){
                        // A parse failure shows the same message as a network failure.
                        Toast.makeText(AppController.getAppContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // On request failure the wheel is hidden and a toast shown; no retry is scheduled
                // and the no-internet image stays hidden.
                VolleyLog.d("Error: " + error.getMessage());
                Toast.makeText(AppController.getAppContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                pDialog.setVisibility(View.GONE);

            }
        });

        // Tag passed with the request to AppController's queue.
        String tag_json_obj = "json_obj_req";

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

    }


    /**
     * Keeps the brands from selCategoryList whose category string is in the saved User_List JSON
     * array, then shows them with a new adapter. Example: User_List ["Food","Fashion"] with loaded
     * categories Food, Electronics, Food gives mTempList = items 0 and 2, shown as rows 0 and 1.
     * Called from the Selected button and after a load finishes while Selected is on.
     */
    private void getSelectedCategory() {
        mTempList.clear();

        ArrayList<String> retreive_user_catagory = new ArrayList<String>();
        Gson gson = new Gson();
        // This reopens the "AlvifenData" preferences and stores them in the shared static
        // Utils.sharedpreferences, which other code reads.
        Utils.sharedpreferences = mActivity.getSharedPreferences("AlvifenData", Context.MODE_PRIVATE);
        // "Empty" is the default when nothing is saved; any other value is parsed by Gson as a
        // List of strings.
        String mUserCatagory = Utils.sharedpreferences.getString("User_List", "Empty");
        Type type = new TypeToken<List<String>>() {
        }.getType();
        if (!mUserCatagory.equals("Empty")) {
            retreive_user_catagory = gson.fromJson(mUserCatagory, type);
        }
        // With no saved categories, selCategoryList is emptied, so mTempList stays empty now and
        // later Selected taps find nothing until GetAllBrands reloads.
        if (retreive_user_catagory.size() != 0) {
            for (int x = 0; x < selCategoryList.size(); x++) {
                // List.contains compares with equals, so a category must match a saved string
                // exactly, including case.
                if (retreive_user_catagory.contains(selCategoryList.get(x).getmBrandCategory())) {
                    mTempList.add(selCategoryList.get(x));
                    // This notifies the adapter that was installed before this method runs, not
                    // the one built below.
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
        else {
            selCategoryList.clear();
        }
        // A new adapter over mTempList replaces the old one, so positions from its clicks index
        // mTempList.
        mAdapter = new Brand_Category_RVAdapter(
                "TrendingTab",mTempList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mAdapter.setOnItemClickListener(new Brand_Category_RVAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {

                if (Utils.isNetworkConnected(getActivity())) {
                    Intent a = new Intent(mActivity, BrandHomePage.class);

                    a.putExtra("Brand_Key", "" + mTempList.get(position).getmBrandKey());
                    a.putExtra("Brand_name", "" + mTempList.get(position).getmBrandName());
                    a.putExtra("head_cat", "" + Utils.mHeadCategory);


                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(mTempList.get(position).getmBrandName())
                            .setAction("HomePage From Trending")
                            .setLabel(Utils.uID)
                            .build());


                    startActivity(a);
                }
                else {
                    Toast.makeText(getActivity(), "Internet Connection Is Required.", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    /**
     * Toggle handler: each case restyles both buttons, sets mAllSelected and swaps the adapter
     * without a network call.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()){
            case R.id.all_trend:
                mAll.setTextColor(ContextCompat.getColor(getContext(), R.color.BtnPressed));
                mSelected.setTextColor(ContextCompat.getColor(getContext(), R.color.BtnUnPressed));
                mAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.selected, 0, 0, 0);
                mSelected.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.all, 0, 0, 0);

                // Rebuilt from allCategoryList as it stands, so before the first load finishes
                // this shows an empty list.
                mAdapter = new Brand_Category_RVAdapter(
                        "TrendingTab", allCategoryList);
                recyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                mAllSelected=1;
                mAdapter.setOnItemClickListener(new Brand_Category_RVAdapter.MyClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {
                        if (Utils.isNetworkConnected(getActivity())) {
                            Intent a = new Intent(mActivity, BrandHomePage.class);
                            a.putExtra("Brand_Key", "" + allCategoryList.get(position).getmBrandKey());
                            a.putExtra("Brand_name", "" + allCategoryList.get(position).getmBrandName());
                            a.putExtra("head_cat", "" + Utils.mHeadCategory);

                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(allCategoryList.get(position).getmBrandName())
                                    .setAction("HomePage From Trending")
                                    .setLabel(Utils.uID)
                                    .build());


                            startActivity(a);
                        }
                        else{
                            Toast.makeText(getActivity(), "Internet Connection Is Required.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                break;
            case R.id.selected_trend:
                mSelected.setTextColor(ContextCompat.getColor(getContext(), R.color.BtnPressed));
                mAll.setTextColor(ContextCompat.getColor(getContext(), R.color.BtnUnPressed));
                mSelected.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.selected, 0, 0, 0);
                mAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.all, 0, 0, 0);
                // Set before getSelectedCategory so that a load finishing later also applies the
                // filter through the mAllSelected check in GetAllBrands.
                mAllSelected=0;
                getSelectedCategory();
                break;
        }

    }
}
