/*
 * Fragment that lists the user's favourite brands for the current head category and lets the user
 * open, remove, or switch notifications for each one. onCreateView sets up the list and, when a
 * network is available, calls FetchMyFavBrand, which POSTs the user id and head category and, on
 * success, fills mFavBrands and sets a new Brand_Category_RVAdapter over that list. A tap opens
 * BrandHomePage; a long press opens a dialog whose actions call addRemoveFavBrands or
 * addRemoveNotif and update mFavBrands in place. Without a network, a placeholder image is shown
 * instead, and tapping it retries the fetch.
 */
package com.alvifen.dubai.app.gcm.ae.tabs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyChoiseTab extends Fragment {

    private ProgressWheel pDialog;
    private RecyclerView recyclerView;
    private ImageView noInternetImage;
    /**
     * Tag under which every request from this fragment is added to the shared queue.
     */
    private final String tag_json_obj = "json_obj_req";
    /**
     * Final and shared with the adapter: FetchMyFavBrand clears and refills it, and the dialog
     * actions edit it in place, so positions the adapter reports index straight into it.
     */
    private final List<GlobalDataClass> mFavBrands = new ArrayList<>();
    private Brand_Category_RVAdapter mAdapter;
    /**
     * Kept so the response and click callbacks can build intents and check login status from the
     * activity captured at view creation.
     */
    private Activity mActivity;
    private TextView mFavMessage;

    public MyChoiseTab() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mychoise_tab, container, false);
        mActivity = getActivity();
        // Sets a static field in Utils, so the preferences are ready before Utils.LoginStatus is
        // called later in this fragment.
        Utils.sharedpreferences = getActivity().getSharedPreferences("AlvifenData", Context.MODE_PRIVATE);
        pDialog = (ProgressWheel) v.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView_myc);
        noInternetImage = (ImageView) v.findViewById(R.id.no_internet);
        mFavMessage = (TextView) v.findViewById(R.id.textView15);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing);
        recyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        // Fixed size lets RecyclerView skip re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);

        // Retry path: each tap on the placeholder checks the network again and, if connected,
        // shows the list and spinner and runs the same fetch as the first load.
        noInternetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (Utils.isNetworkConnected(getActivity())) {
                    recyclerView.setVisibility(View.VISIBLE);
                    noInternetImage.setVisibility(View.GONE);
                    pDialog.setVisibility(View.VISIBLE);
                    pDialog.setBarColor(ContextCompat.getColor(getActivity(), R.color.ColorPrimaryDark));
                    FetchMyFavBrand();
                } else {
                    noInternetImage.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });

        // First load: the spinner is shown before the request, and each outcome of FetchMyFavBrand
        // hides it again.
        if (Utils.isNetworkConnected(getActivity())) {
            recyclerView.setVisibility(View.VISIBLE);
            noInternetImage.setVisibility(View.GONE);
            pDialog.setVisibility(View.VISIBLE);
            pDialog.setBarColor(ContextCompat.getColor(getActivity(), R.color.ColorPrimaryDark));
            FetchMyFavBrand();
        } else {
            noInternetImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }


        return v;
    }


    private void FetchMyFavBrand() {
        final String url = Utils.mPhpFileLink + "get_favbrand_list.php";
        // Cleared before the request is sent, so a retry never appends to an earlier result.
        mFavBrands.clear();
        Map<String, String> params = new HashMap<>();
        // Both values are read from static Utils fields at call time, so they must be set before
        // this runs.
        params.put("userId", Utils.uID);
        params.put("head_category", Utils.mHeadCategory);


        final Custom_Volly_Request jsonObjReq = new Custom_Volly_Request(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {


                    @Override
                    public void onResponse(final JSONObject response) {
                        try {
                            // getInt throws JSONException when "success" is missing, which sends
                            // control to the catch below, where only the spinner is hidden.
                            final int success = response.getInt("success");
                            if (success == 1) {
                                mFavMessage.setVisibility(View.GONE);
                                // The brands arrive under the "orders" key, one JSON object per
                                // brand.
                                final JSONArray ja = response.getJSONArray("orders");
                                for (int i = 0; i < ja.length(); i++) {
                                    final JSONObject jobj = ja.getJSONObject(i);
                                    GlobalDataClass st;
                                    // A "Notification" value of exactly "1" makes the item's
                                    // notification flag true; any other value, such as "0", makes
                                    // it false.
                                    if (jobj.getString("Notification").equals("1")) {
                                        st = new GlobalDataClass(jobj.getString("Brand_Name"), true, jobj.getInt("Brand_Key"), jobj.getString("category"), jobj.getString("has_offer"));
                                    } else {
                                        st = new GlobalDataClass(jobj.getString("Brand_Name"), false, jobj.getInt("Brand_Key"), jobj.getString("category"), jobj.getString("has_offer"));
                                    }

                                    mFavBrands.add(st);
                                }
                                // A new adapter is built on each successful fetch, and the click
                                // listeners are set on it right after it is attached.
                                mAdapter = new Brand_Category_RVAdapter("MyChoiseTab", mFavBrands);
                                recyclerView.setAdapter(mAdapter);
                                pDialog.setVisibility(View.GONE);

                                mAdapter.setOnItemClickListener(new Brand_Category_RVAdapter.MyClickListener() {
                                    @Override
                                    public void onItemClick(final int position, final View v) {
                                        // The intent carries the brand name, its key turned into a
                                        // string, and the head category, all as string extras.
                                        final Intent intent = new Intent(mActivity, BrandHomePage.class);
                                        intent.putExtra("Brand_name", mFavBrands.get(position).getmBrandName());
                                        intent.putExtra("Brand_Key", mFavBrands.get(position).getmBrandKey() + "");
                                        intent.putExtra("head_cat", "" + Utils.mHeadCategory);
                                        startActivity(intent);
                                    }
                                });
                                mAdapter.setOnItemLongClickListener(new Brand_Category_RVAdapter.MyLongClickListener() {
                                    @Override
                                    public void onItemLongClick(final int position, final View v) {
                                        // The position captured here is used by every action in
                                        // this dialog, so they all act on the item that was
                                        // long-pressed.
                                        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
                                        dialog.setContentView(R.layout.mychoice_dialog);
                                        dialog.setCancelable(true);
                                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                        final TextView remove_Fav = (TextView) dialog.findViewById(R.id.text);
                                        final TextView notification = (TextView) dialog.findViewById(R.id.text1);
                                        final TextView cancel = (TextView) dialog.findViewById(R.id.text2);

                                        // The dialog's middle label offers the opposite of the
                                        // item's current notification state.
                                        if (mFavBrands.get(position).ismMyChoice()) {
                                            notification.setText(R.string.turn_off_notification);
                                        } else {
                                            notification.setText(R.string.turn_on_notification);
                                        }

                                        remove_Fav.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(final View v) {
                                                // The server request is only queued; the item is
                                                // removed from the list and the row at once, without
                                                // waiting for a reply.
                                                addRemoveFavBrands("OFF", mFavBrands.get(position).getmBrandKey() + "", "");
                                                mFavBrands.remove(position);
                                                // When the last brand is removed, the empty-list
                                                // message is shown again.
                                                if (mFavBrands.size() == 0) {
                                                    mFavMessage.setVisibility(View.VISIBLE);
                                                }
                                                // notifyItemRemoved gives the removal animation, and
                                                // notifyDataSetChanged then rebinds all rows so
                                                // later rows match their new positions.
                                                mAdapter.notifyItemRemoved(position);
                                                mAdapter.notifyDataSetChanged();
                                                dialog.cancel();
                                            }
                                        });
                                        notification.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(final View v) {
                                                // Flips the notification state: "OFF" is sent when
                                                // it is on, and "ONN" when it is off, and the local
                                                // flag is updated to match.
                                                if (mFavBrands.get(position).ismMyChoice()) {
                                                    addRemoveNotif("OFF", String.valueOf(mFavBrands.get(position).getmBrandKey()), Utils.mPhpFileLink + "add_remove_notification.php");
                                                    Toast.makeText(AppController.getAppContext(), "Notification Turned Off", Toast.LENGTH_SHORT).show();
                                                    mFavBrands.get(position).setmMyChoice(false);
                                                } else {
                                                    mFavBrands.get(position).setmMyChoice(true);
                                                    addRemoveNotif("ONN", String.valueOf(mFavBrands.get(position).getmBrandKey()), Utils.mPhpFileLink + "add_remove_notification.php");
                                                    Toast.makeText(AppController.getAppContext(), "Notification Turned On", Toast.LENGTH_SHORT).show();
                                                }
                                                dialog.cancel();
                                            }
                                        });
                                        cancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(final View v) {
                                                dialog.cancel();
                                            }
                                        });

                                        dialog.show();
                                    }
                                });


                            } else {
                                // Any success value other than 1 hides the spinner and shows the
                                // message view, whose text changes only for anonymous users.
                                pDialog.setVisibility(View.GONE);
                                if (Utils.LoginStatus(mActivity).equals("Anonymous")) {
                                    mFavMessage.setText("Login required to see your favourite brands");
                                }

                                mFavMessage.setVisibility(View.VISIBLE);
                            }
                        } catch (final JSONException e) {
                            VolleyLog.d("Error: " + e.getMessage());
                            pDialog.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // On a network or server error only the spinner is hidden and a toast is shown;
                // the list keeps whatever it held.
                VolleyLog.d("Error: " + error.getMessage());
                // On a network or server error the spinner hides and the user is told; no retry
                // is offered from here.
                pDialog.setVisibility(View.GONE);
                Toast.makeText(AppController.getAppContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        });
        // Queued under tag_json_obj, the same tag the other requests in this fragment use.
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    /**
     * Posts the new notification state for one brand, but only when the user is logged in; an
     * anonymous user is sent to the login screen and no request is made.
     */
    private void addRemoveNotif(final String nState, final String brand_id, String url) {
        if (!Utils.LoginStatus(getActivity()).equals("Anonymous")) {
            Map<String, String> params = new HashMap<>();
            params.put("nstate", nState);
            params.put("brandId", brand_id);
            params.put("userId", Utils.uID);

            Custom_Volly_Request jsObjRequest = new Custom_Volly_Request(Request.Method.POST,
                    url, params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(final JSONObject response) {
                            // The reply is only logged; the local flag was already set by the
                            // caller.
                            Log.d("Response: ", response.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError response) {
                    Log.d("Response: Error", response.toString());
                }
            });

            AppController.getInstance().addToRequestQueue(jsObjRequest, tag_json_obj);
        } else {

            Utils.StartLoginActivity(getActivity());
        }
    }

    /**
     * Posts a favourite change for one brand with no login check; from this fragment it is called
     * only to remove a brand, with "OFF" and an empty brand name.
     */
    private void addRemoveFavBrands(final String key, final String brandID, final String bname) {
        String url = Utils.mPhpFileLink + "add_remove_favourite.php";
        Map<String, String> params = new HashMap<>();
        params.put("nstate", key);
        params.put("brandId", brandID);
        params.put("userId", Utils.uID);
        params.put("BrandName", bname);


        final Custom_Volly_Request jsObjRequest = new Custom_Volly_Request(Request.Method.POST,
                url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(final JSONObject response) {
                        // The reply is only logged; the caller has already taken the brand out of
                        // the list.
                        Log.d("Response: ", response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError response) {
                Log.d("onErrorResponse: ", response.toString());
            }
        });

        AppController.getInstance().addToRequestQueue(jsObjRequest, tag_json_obj);

    }
}
