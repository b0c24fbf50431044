/*
 * Shows one developer's properties for sale as a list and narrows it by a filter saved in the
 * default SharedPreferences. onCreateView builds the views and, when a network is available, calls
 * GetGroupData, which posts the developer ID and agent BRN number and fills mResult from the JSON
 * reply. FilterResults copies mResult into mResultFilter, removes entries by type, bedrooms and
 * price, and shows what is left. It runs from onResume and again after each reply while the static
 * FilterPropertyListActivity.mFilterResult flag is set, so filtering always starts from the full
 * list rather than from an earlier filtered one. The host activity must implement
 * OnListFragmentInteractionListener, which is passed to each adapter.
 */
package com.alvifen.dubai.app.gcm.ae.buyrentproperty;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyPropertyTab extends Fragment {
    /**
     * Bundle key for the column count; the developer ID and property name use the literal keys
     * "mDeveloperID" and "mPropertyName".
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private OnListFragmentInteractionListener mListener;
    private RecyclerView recyclerView;
    private int mColumnCount = 0;
    /**
     * mDeveloperID is read from the arguments in onCreate and sent as developer_ID; TAG prefixes
     * the debug log lines.
     */
    private String mDeveloperID, TAG = "QuickViewBuyPropertyTab";
    private ProgressBar pDialog;
    public SharedPreferences prefs;
    private TextView mNoresult;
    private boolean isFragmentLoaded = false;
    /**
     * Full list parsed from the last successful reply; it is cleared only when a reply reports
     * Success 1.
     */
    private final ArrayList<BuyPropertyListData> mResult = new ArrayList<>();
    /**
     * Working copy that FilterResults refills from mResult on every call and then trims; the
     * adapter shows it whenever a filter has run.
     */
    private final ArrayList<BuyPropertyListData> mResultFilter = new ArrayList<>();

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public BuyPropertyTab() {
    }

    @SuppressWarnings("unused")
    public static BuyPropertyTab newInstance(int columnCount, String mDeveloperID, String mPropertyName) {
        BuyPropertyTab fragment = new BuyPropertyTab();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putString("mDeveloperID", mDeveloperID);
        args.putString("mPropertyName", mPropertyName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are present only when the fragment is built through newInstance; without them
        // mDeveloperID stays null and the title is left unchanged.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            mDeveloperID = getArguments().getString("mDeveloperID");
            String mPropertyName = getArguments().getString("mPropertyName");

            // Sets the host activity's title, so a property name "Tower" gives "Tower Properties".
            getActivity().setTitle(mPropertyName + " Properties");

        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list_buy_property, container, false);
        Context context = view.getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        pDialog = (ProgressBar) view.findViewById(R.id.progressBar);
        mNoresult = (TextView) view.findViewById(R.id.noresult);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Without a connection only a toast is shown: no request is made and the list stays empty
        // until the view is created again.
        if (Utils.isNetworkConnected(getActivity())) {
            pDialog.setVisibility(View.VISIBLE);
            GetGroupData(context);
        } else {
            Toast.makeText(getActivity(), "Internet Connection Is Required.", Toast.LENGTH_LONG).show();
        }
        return view;
    }

    /**
     * Posts the developer ID and the agent BRN number, which is sent as "0" when none is stored.
     * The response's "agent_projects" array replaces what mResult held.
     */
    public void GetGroupData(final Context context) {

        // Read here because the BRN number is needed both for the request parameters and for the
        // debug log in the reply handler.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The base address comes from the alvifen.api system property, with a fixed fallback, and
        // the script path is appended to it.
        final String url_fetch = System.getProperty("alvifen.api", "https://api.example/") + "PropertyApp/php_files/buy_properties.php";
        Map<String, String> params = new HashMap<>();
        params.put("developer_ID", mDeveloperID);
        params.put("agent_brn_number", sharedPreferences.getString("BRNNumber", "0"));
        // Custom_Volly_Request takes the method, address, form parameters and two callbacks: one
        // for a JSON reply and one for a Volley error.
        Custom_Volly_Request jsonObjReq = new Custom_Volly_Request(Request.Method.POST, url_fetch, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (Utils.DEBUGGINGMODE) {
                            Log.d(TAG, mDeveloperID + " : " + sharedPreferences.getString("BRNNumber", "0"));
                            Log.d(TAG, "ResponseSuccess" + " : " + response.toString());
                        }
                        try {
                            // Success must be 1; any other value leaves mResult as it was and
                            // shows the no-result text. A missing Success key throws JSONException
                            // and ends in the catch below.
                            if (response.getInt("Success") == 1) {

                                mNoresult.setVisibility(View.GONE);
                                // Cleared before parsing so that a repeated request replaces the
                                // list instead of appending to it.
                                mResult.clear();
                                JSONArray projects = response.getJSONArray("agent_projects");
                                for (int i = 0; i < projects.length(); i++) {
                                    JSONObject jobj = projects.getJSONObject(i);
                                    // Each entry needs all six keys: a missing one throws
                                    // JSONException and leaves in mResult only the entries parsed
                                    // before it. The last two constructor fields are always empty
                                    // strings here.
                                    BuyPropertyListData st = new BuyPropertyListData(jobj.getString("PropertyTitle"),
                                            jobj.getString("PropertyType"),
                                            jobj.getString("BedRooms"),
                                            jobj.getString("HeadCategory"),
                                            jobj.getString("property_index"),
                                            jobj.getString("PropertyPrice"),
                                            "", "");
                                    mResult.add(st);
                                }
                            } else {
                                pDialog.setVisibility(View.GONE);
                                mNoresult.setVisibility(View.VISIBLE);
                            }
                            // The adapter is rebuilt from the full list before any filter runs, so
                            // the unfiltered list is shown first; it gets the view's context.
                            recyclerView.setAdapter(new BuyProertyTabRVAdapter(mResult, mListener, context));
                            pDialog.setVisibility(View.GONE);
                            // A saved filter applied before this reply came is applied to it again.
                            if (FilterPropertyListActivity.mFilterResult) {
                                prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                FilterResults(prefs.getString("property_type", "All"), prefs.getString("property_type_bedrooms", "Any"),
                                        prefs.getString("property_type_minprice", "None"), prefs.getString("property_type_maxprice", "None"));
                            }
                        } catch (JSONException e) {
                            // On malformed JSON both the spinner and the no-result text are
                            // hidden, and whatever adapter was set earlier stays in place.
                            if (Utils.DEBUGGINGMODE) {
                                Log.d("ResponseError", "" + e.toString());
                                Toast.makeText(getActivity(), "ResponseError :" + e.toString(), Toast.LENGTH_SHORT).show();
                            }
                            e.printStackTrace();
                            pDialog.setVisibility(View.INVISIBLE);
                            mNoresult.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A Volley failure, such as a timeout or an error status, hides the
                        // spinner and the no-result text without touching the list or the adapter.
                        if (Utils.DEBUGGINGMODE) {
                            VolleyLog.d( "ResponseErrorVolly: " + error.getMessage());
                            Toast.makeText(getActivity(), "ResponseErrorVolly :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        pDialog.setVisibility(View.INVISIBLE);
                        mNoresult.setVisibility(View.GONE);
                    }
                });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host fails at attach time with
        // a RuntimeException.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to the activity it was detached from.
        mListener = null;
    }

    @Override
    public void onResume() {

        super.onResume();


        // The flag is static and shared with the Rent tab, so it is left set: every resume
        // reapplies the saved filter to the full list.
        if (FilterPropertyListActivity.mFilterResult) {
            prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String property_type = prefs.getString("property_type", "All");
            String property_type_bedrooms = prefs.getString("property_type_bedrooms", "Any");
            String property_type_minprice = prefs.getString("property_type_minprice", "None");
            String property_type_maxprice = prefs.getString("property_type_maxprice", "None");

            // onCreateView runs before onResume, so recyclerView and pDialog already exist. If the
            // reply has not arrived yet, mResult is empty and this shows the no-result text until
            // the reply handler filters again.
            FilterResults(property_type, property_type_bedrooms, property_type_minprice, property_type_maxprice);
        }
    }


    /**
     * Rebuilds mResultFilter from mResult and applies up to three filters in turn: the type must
     * equal property_type unless that is "All", the bedrooms must match unless "Any", and the
     * price must lie within the bounds, where "None" leaves a bound open. Each filter works only
     * on what the previous one kept.
     */
    private void FilterResults(final String property_type,
                               final String property_type_bedrooms,
                               final String property_type_minprice,
                               final String property_type_maxprice
    ) {

        List<BuyPropertyListData> mRemovedItem = new ArrayList<>();

        mResultFilter.clear();
        // Starting from a fresh copy keeps filters from compounding, so each call sees the full
        // list.
        mResultFilter.addAll(mResult);


        pDialog.setVisibility(View.VISIBLE);


        if (!property_type.equals("All")) {
            if (Utils.DEBUGGINGMODE) {
                Log.d(TAG + "_PropertyType", property_type);
            }
            // Matches are collected first and removed afterwards, because removing while indexing
            // forward would skip the element that slides into the removed slot.
            for (int i = 0; i < mResultFilter.size(); i++) {
                if (!mResultFilter.get(i).getmPropertyType().equals(property_type)) {
                    mRemovedItem.add(mResultFilter.get(i));
                }
            }

            for (int i = 0; i < mRemovedItem.size(); i++) {
                // ArrayList.remove(Object) drops the first element equal to each collected item.
                mResultFilter.remove(mRemovedItem.get(i));
            }

            mRemovedItem.clear();

        }

        if (!property_type_bedrooms.equals("Any")) {

            if (Utils.DEBUGGINGMODE) {
                Log.d(TAG + "_PropertyBedrooms", property_type_bedrooms.replaceAll("[^\\d.]", ""));
            }


            for (int i = 0; i < mResultFilter.size(); i++) {
                // Both sides keep only digits and dots, so "2 Beds" and "2 BR" both become "2" and
                // match. A value with no digits becomes "" and matches only other values without
                // digits.
                if (!mResultFilter.get(i).getmBedRooms().replaceAll("[^\\d.]", "").equals(property_type_bedrooms.replaceAll("[^\\d.]", ""))) {
                    mRemovedItem.add(mResultFilter.get(i));
                }
            }

            for (int i = 0; i < mRemovedItem.size(); i++) {
                mResultFilter.remove(mRemovedItem.get(i));
            }

            mRemovedItem.clear();

        }


        // Price bounds are inclusive: with a minimum of 500000 and a maximum of 1000000, a price
        // of "AED 1,000,000" strips to 1000000 and is kept, while 1000001 is removed. A bound or
        // price that has no digits left after stripping makes Double.parseDouble throw
        // NumberFormatException.
        if ((!property_type_minprice.equals("None")) && (!property_type_maxprice.equals("None"))) {


            double minPrice = Double.parseDouble(property_type_minprice.replaceAll("[^\\d.]", ""));
            double maxPrice = Double.parseDouble(property_type_maxprice.replaceAll("[^\\d.]", ""));

            if (Utils.DEBUGGINGMODE) {
                Log.d(TAG + "_PriceRange", minPrice + "---" + maxPrice);
            }

            for (int i = 0; i < mResultFilter.size(); i++) {


                double mPropertyPrice = Double.parseDouble(mResultFilter.get(i).getmPropertyPrice()
                        .replaceAll("[^\\d.]", ""));

                if ((mPropertyPrice < minPrice) || (mPropertyPrice > maxPrice)) {
                    mRemovedItem.add(mResultFilter.get(i));
                }
            }

        } else if ((!property_type_minprice.equals("None"))) {
            double minPrice = Double.parseDouble(property_type_minprice.replaceAll("[^\\d.]", ""));
            for (int i = 0; i < mResultFilter.size(); i++) {
                double mPropertyPrice = Double.parseDouble(mResultFilter.get(i).getmPropertyPrice()
                        .replaceAll("[^\\d.]", ""));
                if ((mPropertyPrice < minPrice)) {
                    mRemovedItem.add(mResultFilter.get(i));
                }
            }

        } else if ((!property_type_maxprice.equals("None"))) {
            double maxPrice = Double.parseDouble(property_type_maxprice.replaceAll("[^\\d.]", ""));
            for (int i = 0; i < mResultFilter.size(); i++) {
                double mPropertyPrice = Double.parseDouble(mResultFilter.get(i).getmPropertyPrice()
                        .replaceAll("[^\\d.]", ""));
                if ((mPropertyPrice > maxPrice)) {
                    mRemovedItem.add(mResultFilter.get(i));
                }
            }

        }


        // Removes what the price branch collected; the type and bedroom passes have already
        // removed their own items.
        for (int i = 0; i < mRemovedItem.size(); i++) {
            mResultFilter.remove(mRemovedItem.get(i));
        }

        mRemovedItem.clear();


        // A new adapter is built on each call, this time with the application context rather than
        // the view's context.
        recyclerView.setAdapter(new BuyProertyTabRVAdapter(mResultFilter, mListener, getActivity().getApplicationContext()));


        // The no-result text follows the filtered count, so a filter that removes everything shows
        // it even when mResult is not empty.
        if (mResultFilter.size() == 0) {
            mNoresult.setVisibility(View.VISIBLE);
        } else {
            mNoresult.setVisibility(View.GONE);
        }
        pDialog.setVisibility(View.GONE);

    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(BuyPropertyListData item);
    }
}
