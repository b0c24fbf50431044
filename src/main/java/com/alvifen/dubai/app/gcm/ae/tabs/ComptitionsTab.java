/*
 * Lists competitions in a RecyclerView and sends a tapped one to ComptitionWebViewActivity.
 * onCreateView sets up the list and, if a network is up, calls FetchComptitionsBlockUsers; with no
 * network it shows an image, and tapping it tries again. One POST returns both block rows and
 * competition details. The rows fill three index lists for this user, the details fill
 * mComptitionList, and a new adapter is attached whose click handler picks a block message or none
 * and calls StartWebView. StartWebView packs the item into the extras the activity reads, and the
 * date type decides how the time values are joined.
 */
package com.alvifen.dubai.app.gcm.ae.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.alvifen.dubai.app.gcm.ae.adapters.ComptitionAdapter;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComptitionsTab extends Fragment {
    private RecyclerView recyclerView;
    private ProgressWheel pDialog;
    private ImageView noInternetImage;
    private TextView mMessage;
    private ComptitionAdapter mAdapter;
    /**
     * Sent as mComptMessage. It stays null for an unblocked competition, which tells the activity
     * to run its own block and time checks.
     */
    private String mComptMessage=null;

    /**
     * Competition indexes, as strings: ones this user lost (winner "0"), ones this user won, and
     * ones closed for everyone by another user's row.
     */
    private List<String> mBlockUserCompIndexFail=new ArrayList<>();
    private List<String> mBlockUserCompIndexWin=new ArrayList<>();
    private List<String> mBlockCompIndexAllUser=new ArrayList<>();
    /**
     * Rows from the last fetch. Click positions index into it and StartWebView reads from it, so
     * it must stay in step with the adapter.
     */
    final List<Catagories_Data> mComptitionList = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.comptition_tab, container, false);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView_myc);
        mMessage=  (TextView) v.findViewById(R.id.textView14);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(5));
        recyclerView.setHasFixedSize(true);
        pDialog = (ProgressWheel)v.findViewById(R.id.progressBar_comp);
        noInternetImage=(ImageView)v.findViewById(R.id.no_internet);
        // A tap on the no-network image checks again and, once a network is up, runs the same
        // setup and fetch as onCreateView.
        noInternetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkConnected(getActivity())) {
                    recyclerView.setVisibility(View.VISIBLE);
                    noInternetImage.setVisibility(View.GONE);
                    pDialog.setVisibility(View.VISIBLE);
                    pDialog.setBarColor(getResources().getColor(R.color.ColorPrimaryDark));
                    FetchComptitionsBlockUsers();
                } else {
                    noInternetImage.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
        // With no network the list is hidden and nothing is fetched until the image is tapped.
        if (Utils.isNetworkConnected(getActivity())) {
            recyclerView.setVisibility(View.VISIBLE);
            noInternetImage.setVisibility(View.GONE);
            pDialog.setVisibility(View.VISIBLE);
            pDialog.setBarColor(getResources().getColor(R.color.ColorPrimaryDark));
            FetchComptitionsBlockUsers();
        } else {
            noInternetImage.setVisibility(View.VISIBLE);

            recyclerView.setVisibility(View.GONE);
        }
        return v;
    }




    /**
     * Posts the global user id to get_comptition.php. One answer carries both flags, the block
     * rows and the details. Success rebuilds the lists and the adapter; any failure only hides the
     * progress wheel.
     */
    public void FetchComptitionsBlockUsers(){
        String url = Utils.mPhpFileLink + "get_comptition.php";
        Map<String,String> params=new HashMap<>();
        params.put("UserID",Utils.uID);
        Custom_Volly_Request jsonObjReq = new Custom_Volly_Request(Request.Method.POST,
                url,params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Both flags must be present. A missing key throws JSONException, which is
                    // only logged and hides the progress wheel.
                    int success = response.getInt("Competitions_success");
                    int blockuser = response.getInt("BlockUser_success");
                    Log.d("ResponseCompetition",response.toString());
                    // When success is not 1, the lists and the adapter from the previous fetch
                    // stay in place and only the message text is shown.
                    if (success == 1) {
                        mMessage.setVisibility(View.GONE);
                        // Each fetch replaces what the last one listed.
                        mComptitionList.clear();
                        mBlockUserCompIndexFail.clear();
                        mBlockUserCompIndexWin.clear();
                        mBlockCompIndexAllUser.clear();
                        // Block rows are read only when BlockUser_success is 1; otherwise the
                        // three lists stay empty after the clear.
                        if (blockuser == 1) {
                            JSONArray blockUsers = response.getJSONArray("BlockUsers");
                            for (int i = 0; i < blockUsers.length(); i++) {
                                JSONObject jobj = blockUsers.getJSONObject(i);
                                // A row for this user is sorted by winner: "0" counts as lost and
                                // any other value as won. A row for another user counts only when
                                // block_for_all_user is "1", so this user's own rows never enter
                                // the all-user list.
                                if (jobj.getString("user_index").equals(Utils.uID)) {
                                    if (jobj.getString("winner").equals("0")) {
                                        mBlockUserCompIndexFail.add(jobj.getString("compt_index"));
                                    } else {
                                        mBlockUserCompIndexWin.add(jobj.getString("compt_index"));
                                    }
                                } else {
                                    if (jobj.getString("block_for_all_user").equals("1")) {
                                        mBlockCompIndexAllUser.add(jobj.getString("compt_index"));
                                    }
                                }
                            }
                        }
                        JSONArray ja = response.getJSONArray("CompDetails");
                        for (int i = 0; i < ja.length(); i++) {

                            JSONObject jobj = ja.getJSONObject(i);
                            // compt_index is parsed to an int as the item key. Clicks later
                            // compare "" + key against the string lists, so "12" becomes 12 and
                            // then "12" again.
                            Catagories_Data st = new Catagories_Data(jobj.getString("brandname"),
                                    jobj.getString("branch"),
                                    Integer.parseInt(jobj.getString("compt_index")),
                                    jobj.getString("compt_time"),
                                    jobj.getString("compt_date"),
                                    jobj.getString("image"),
                                    jobj.getString("type"),
                                    jobj.getString("ComptName"),
                                    jobj.getString("compt_Type_date"),
                                    jobj.getString("end_date")
                            );
                            mComptitionList.add(st);


                        }

                        // A new adapter is built on every successful fetch, and its click listener
                        // is attached right after.
                        mAdapter = new ComptitionAdapter(mComptitionList);
                        recyclerView.setAdapter(mAdapter);
                        pDialog.setVisibility(View.GONE);
                        mAdapter.setOnItemClickListener(new ComptitionAdapter.MyClickListener() {

                            @Override
                            public void onItemClick(int position, View v) {
                                // An "Anonymous" login opens the login screen instead of a
                                // competition.
                                if(!Utils.LoginStatus(getActivity()).equals("Anonymous")) {
                                    // Clearing the message stops a block text from an earlier tap
                                    // from reaching an unblocked competition.
                                    if (mComptMessage != null) {
                                        mComptMessage = null;
                                    }
                                    if (mBlockUserCompIndexFail.contains("" + mComptitionList.get(position).getBrandKey()) ||
                                            mBlockUserCompIndexWin.contains("" + mComptitionList.get(position).getBrandKey()) ||
                                            mBlockCompIndexAllUser.contains("" + mComptitionList.get(position).getBrandKey())) {


                                        // Checked in order: lost, then won, then blocked for all.
                                        // The first two give the same text, and each still opens
                                        // the info page with the message set.
                                        if (mBlockUserCompIndexFail.contains("" + mComptitionList.get(position).getBrandKey())) {
                                            mComptMessage = "You have already participated in this competition.";
                                            StartWebView(position);
                                        } else if (mBlockUserCompIndexWin.contains("" + mComptitionList.get(position).getBrandKey())) {
                                            mComptMessage = "You have already participated in this competition.";
                                            StartWebView(position);
                                        } else {
                                            mComptMessage = "This competition is closed";
                                            StartWebView(position);
                                        }

                                    } else {
                                        // An unblocked item opens only if its type is LT or ST; a
                                        // tap on any other type does nothing.
                                        if (mComptitionList.get(position).getmComptType().equals("LT")) {
                                            StartWebView(position);
                                        } else {
                                            if (mComptitionList.get(position).getmComptType().equals("ST")) {
                                                StartWebView(position);
                                            }
                                        }
                                    }
                                }else{
                                    Utils.StartLoginActivity(getActivity());
                                }

                            }
                        });

                    } else {
                        mMessage.setVisibility(View.VISIBLE);
                        pDialog.setVisibility(View.GONE);
                    }
                }catch (JSONException e) {
                    VolleyLog.d("Error: " + e.getMessage());
                    e.printStackTrace();
                    // A parse failure, such as a missing flag or a non-numeric compt_index, hides
                    // the wheel but keeps the previous list.
                    pDialog.setVisibility(View.GONE);
                } }}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error hides the wheel only; the no-network image is not shown again.
                VolleyLog.d("Error: " + error.getMessage());
                pDialog.setVisibility(View.GONE);
            }



        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq,
                "tag_json_obj");

    }

    /**
     * Builds the extras that ComptitionWebViewActivity reads from the item at position, together
     * with the message the click handler chose.
     */
    public void StartWebView(int position){
        Intent in = new Intent(getActivity(),ComptitionWebViewActivity.class);
        in.putExtra("mComptMessage",mComptMessage);
        in.putExtra("CompIndex", ""+mComptitionList.get(position).getBrandKey());
        in.putExtra("BrandName",""+mComptitionList.get(position).getName());
        in.putExtra("BrandRegion",""+mComptitionList.get(position).getBrandOffer());
        // LT items send their start and end joined as one CompTime, plus the category value as
        // CompTime2. Every other type is sent as ST with CompDate and the raw category value as
        // CompTime.
        if(mComptitionList.get(position).getmComptType().equals("LT")){
            in.putExtra("CompDType","LT");
            // The activity splits this on "---" as well and shows timeParts2[0] as the start time
            // when the long-term check answers 3.
            in.putExtra("CompTime2",mComptitionList.get(position).getCategory());
            // Start "X" and end "Y" give "X---Y", which the activity splits back into
            // timeParts[0] and timeParts[1].
            in.putExtra("CompTime",mComptitionList.get(position).getCompDate()+"---"+mComptitionList.get(position).getmEndDate());
        }else{
            in.putExtra("CompDType","ST");
            // Only ST items carry CompDate. ChekComptTime shows it when DateCheckResult is 1.
            in.putExtra("CompDate",mComptitionList.get(position).getCompDate());
            // The activity splits this value on "---"; timeParts[0] is shown as the start time and
            // timeParts[1] is passed on to the questions screen.
            in.putExtra("CompTime", mComptitionList.get(position).getCategory());
        }

        in.putExtra("CompType",mComptitionList.get(position).getmBIndex());
        in.putExtra("CompName",mComptitionList.get(position).getmCompName());
        startActivity(in);
    }

}
