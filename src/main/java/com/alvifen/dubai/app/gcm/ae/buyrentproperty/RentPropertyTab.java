/*
 * Shows one developer's rental properties as a list, using the same request, filter and display
 * flow as the buy tab. onCreateView creates the views and, when a network is available, calls
 * GetGroupData, which posts the developer ID and fills mResult from the JSON reply. Rentals are
 * parsed into BuyPropertyListData and shown by RentPropertyTabRVAdapter. FilterResults copies
 * mResult into mResultFilter, trims it by type, bedrooms and price read from the default
 * SharedPreferences, and shows the result; it runs from onResume and after each reply while
 * FilterPropertyListActivity.mFilterResult is set. The host activity must implement
 * OnListFragmentInteractionListener.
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

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class RentPropertyTab extends Fragment {

    /**
     * Bundle key for the column count; the developer ID and property name are stored under the
     * literal keys "mDeveloperID" and "mPropertyName".
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount=1;
    /**
     * mDeveloperID is sent as developer_ID in the request; mPropertyName is read from the
     * arguments in onCreate; TAG prefixes the filter's debug log lines.
     */
    private String mDeveloperID,TAG="QuickViewRentPropertyTab",mPropertyName;
    private boolean isFragmentLoaded=false;
    private OnListFragmentInteractionListener mListener;
    private RecyclerView recyclerView;
    private ProgressBar pDialog;
    /**
     * Full list from the last successful reply, replaced only when a reply reports Success 1.
     */
    private final ArrayList<BuyPropertyListData> mResult= new ArrayList<>();
    /**
     * Refilled from mResult and then trimmed on every FilterResults call; the adapter shows it
     * once a filter has run.
     */
    private final ArrayList<BuyPropertyListData> mResultFilter= new ArrayList<>();

    public SharedPreferences prefs;
    private TextView mNoresult;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public RentPropertyTab() {
    }

    @SuppressWarnings("unused")
    public static RentPropertyTab newInstance(int columnCount,String mDeveloperID,String mPropertyName) {
        RentPropertyTab fragment = new RentPropertyTab();
        Bundle args = new Bundle();
        Log.d("RentColumn",""+columnCount);
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putString("mDeveloperID",mDeveloperID);
        args.putString("mPropertyName",mPropertyName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment is created through newInstance; otherwise
        // mDeveloperID stays null.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            mDeveloperID = getArguments().getString("mDeveloperID");
            mPropertyName= getArguments().getString("mPropertyName");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rent_property_fragment_item_list, container, false);
        Context context = view.getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        pDialog=(ProgressBar)view.findViewById(R.id.progressBar);
        mNoresult = (TextView) view.findViewById(R.id.noresult);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Offline, only a toast appears: no request is sent and the list stays empty until the
        // view is created again.
        if(Utils.isNetworkConnected(getActivity())){
            pDialog.setVisibility(View.VISIBLE);
            GetGroupData(context);
        }else{
            Toast.makeText(getActivity(),"Internet Connection Is Required.",Toast.LENGTH_LONG).show();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isFragmentLoaded) {
            isFragmentLoaded = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host makes attach fail with a
        // RuntimeException.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is static and is not reset here, so every resume reapplies the saved filter to
        // the full list. pDialog and recyclerView are already set because onCreateView runs before
        // onResume.
        if(FilterPropertyListActivity.mFilterResult){
            prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String property_type = prefs.getString("property_type", "All");
            String property_type_bedrooms = prefs.getString("property_type_bedrooms", "Any");
            String property_type_minprice = prefs.getString("property_type_minprice", "None");
            String property_type_maxprice = prefs.getString("property_type_maxprice", "None");

            // Before the first reply mResult is empty, so this shows the no-result text until the
            // reply handler filters again.
            FilterResults(property_type, property_type_bedrooms, property_type_minprice, property_type_maxprice);
        }
    }

    /**
     * Posts only the developer ID, with no agent number. The entries in "agent_projects" replace
     * what mResult held.
     */
    public void GetGroupData(final Context context){

        // The base address is taken from the alvifen.api system property, with a fixed fallback,
        // and the rental script path is appended.
        final  String url_fetch = System.getProperty("alvifen.api", "https://api.example/") + "PropertyApp/php_files/rent_project.php";
        Map<String,String> params = new HashMap<>();
        params.put("developer_ID",mDeveloperID);
        // The request carries the POST method, address and parameters, plus one callback for a
        // JSON reply and one for a Volley error.
        Custom_Volly_Request jsonObjReq = new Custom_Volly_Request(Request.Method.POST, url_fetch, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if(Utils.DEBUGGINGMODE) {
                            Log.d("ResponseSuccess", response.toString());
                        }
                        try {
                            // Only Success 1 replaces the list; any other value keeps the earlier
                            // mResult and shows the no-result text, and a missing key throws
                            // JSONException.
                            if(response.getInt("Success")==1) {

                                // Cleared first so that a repeated request replaces the entries
                                // rather than adding to them.
                                mResult.clear();
                                JSONArray projects = response.getJSONArray("agent_projects");
                                for(int i=0;i<projects.length();i++){
                                    JSONObject jobj=projects.getJSONObject(i);
                                    // All six keys are required per entry; a missing one throws
                                    // JSONException, leaving in mResult the entries parsed before
                                    // it. The final two fields are empty strings.
                                    BuyPropertyListData st= new BuyPropertyListData (jobj.getString("PropertyTitle"),
                                            jobj.getString("PropertyType"),
                                            jobj.getString("BedRooms"),
                                            jobj.getString("HeadCategory"),
                                            jobj.getString("property_index"),
                                            jobj.getString("PropertyPrice"),"","");
                                    mResult.add(st);
                                }
                            }else {
                                pDialog.setVisibility(View.GONE);
                                mNoresult.setVisibility(View.VISIBLE);

                            }

                            // The full list is shown first with the view's context; a saved
                            // filter, if any, then replaces the adapter.
                            recyclerView.setAdapter(new RentPropertyTabRVAdapter(mResult, mListener,context));
                            pDialog.setVisibility(View.GONE);
                            // A saved filter applied before this reply came is applied to it again.
                            if (FilterPropertyListActivity.mFilterResult) {
                                prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                FilterResults(prefs.getString("property_type", "All"), prefs.getString("property_type_bedrooms", "Any"),
                                        prefs.getString("property_type_minprice", "None"), prefs.getString("property_type_maxprice", "None"));
                            }

                        } catch (JSONException e) {
                            // On malformed JSON the spinner and the no-result text are both
                            // hidden, and any adapter set before stays as it was.
                            if (Utils.DEBUGGINGMODE) {
                                Log.d("ResponseError", e.toString());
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
                        // A Volley failure, such as a timeout or an error status, only hides the
                        // spinner and the no-result text.
                        if (Utils.DEBUGGINGMODE) {
                            VolleyLog.d( "ResponseErrorVolly: " + error.getMessage());
                        }
                        pDialog.setVisibility(View.INVISIBLE);
                        mNoresult.setVisibility(View.GONE);
                    }
                });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that no reference to the activity is kept after the fragment is detached.
        mListener = null;
    }

    /**
     * Copies mResult into mResultFilter, then drops entries whose type differs from property_type
     * unless it is "All", whose bedrooms differ unless "Any", and whose price falls outside the
     * bounds, where "None" leaves a bound open. The filters run in that order, each on what the
     * one before it kept.
     */
    private void FilterResults(final String property_type,
                               final String property_type_bedrooms,
                               final String property_type_minprice,
                               final String property_type_maxprice
    ) {

        List<BuyPropertyListData> mRemovedItem = new ArrayList<>();

        mResultFilter.clear();
        // Beginning from a fresh copy means one call's filter never narrows the next call's
        // starting list.
        mResultFilter.addAll(mResult);


        pDialog.setVisibility(View.VISIBLE);


        if (!property_type.equals("All")) {
            if (Utils.DEBUGGINGMODE) {
                Log.d(TAG + "_PropertyType", property_type);
            }
            // Items are gathered first and removed afterwards, since removing during the forward
            // index loop would skip the neighbour that shifts into the freed slot.
            for (int i = 0; i < mResultFilter.size(); i++) {
                if (!mResultFilter.get(i).getmPropertyType().equals(property_type)) {
                    mRemovedItem.add(mResultFilter.get(i));
                }
            }

            for (int i = 0; i < mRemovedItem.size(); i++) {
                // ArrayList.remove(Object) removes the first element equal to each gathered item.
                mResultFilter.remove(mRemovedItem.get(i));
            }

            mRemovedItem.clear();

        }

        if (!property_type_bedrooms.equals("Any")) {

            if (Utils.DEBUGGINGMODE) {
                Log.d(TAG + "_PropertyBedrooms", property_type_bedrooms.replaceAll("[^\\d.]", ""));
            }


            for (int i = 0; i < mResultFilter.size(); i++) {
                // Only digits and dots are compared, so "3 Bedrooms" and "3BR" both reduce to "3"
                // and match; text with no digits reduces to "" and matches only other text without
                // digits.
                if (!mResultFilter.get(i).getmBedRooms().replaceAll("[^\\d.]", "")
                                .equals(property_type_bedrooms.replaceAll("[^\\d.]", ""))) {
                    mRemovedItem.add(mResultFilter.get(i));
                }
            }

            for (int i = 0; i < mRemovedItem.size(); i++) {
                mResultFilter.remove(mRemovedItem.get(i));
            }

            mRemovedItem.clear();

        }


        // Both bounds are inclusive: with a minimum of 40000 and a maximum of 90000, "AED 90,000"
        // strips to 90000 and stays, while 90001 is dropped. A bound or price with no digits left
        // makes Double.parseDouble throw NumberFormatException.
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


        // Applies the removals gathered by whichever price branch ran; the type and bedroom passes
        // removed theirs already.
        for (int i = 0; i < mRemovedItem.size(); i++) {
            mResultFilter.remove(mRemovedItem.get(i));
        }

        mRemovedItem.clear();


        // Each call builds a new adapter over the filtered copy, passing the application context.
        recyclerView.setAdapter(new RentPropertyTabRVAdapter(mResultFilter, mListener, getActivity().getApplicationContext()));


        // Visibility follows the filtered count, so the no-result text shows when the filter
        // empties a non-empty mResult.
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
        /**
         * Rental entries are delivered as BuyPropertyListData, the same type the buy tab uses.
         */
        void onListFragmentInteraction(BuyPropertyListData item);
    }
}
