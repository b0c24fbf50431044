/*
 * Base activity whose GetFilteredBrands posts the search text and the current head category to the
 * overall search endpoint and shows the matching brands in mRecyclerView. Results go into two
 * static lists shared by every instance: the brand records and their names, the names serving to
 * drop later rows whose brand was already seen. Subclasses must set mRecyclerView before a
 * response arrives, since both outcomes set an adapter on it. Tapping a result opens BrandHomePage
 * with that brand's name, key and the head category.
 */
package com.alvifen.dubai.app.gcm.ae;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.adapters.Search_RVAdapter;
import com.alvifen.dubai.app.gcm.ae.brandPage.BrandHomePage;
import com.alvifen.dubai.app.gcm.ae.models.GlobalDataClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search_Base_Activity extends AppCompatActivity {

    private static final String TAG = "Search_Base_Activity";
    /**
     * Static, so it outlives each activity and is shared by all of them; every response clears and
     * refills it.
     */
    public static List<GlobalDataClass> mOverAllSearchResult = new ArrayList<>();
    /**
     * Brand names already added to mOverAllSearchResult, used to skip duplicates.
     */
    public static List<String> mOverAllSearchResultcheck = new ArrayList<>();
    public RecyclerView mRecyclerView;
    public Search_RVAdapter mAdapter;
    private String className;

    /**
     * With this constructor className stays null and is logged as "null".
     */
    public Search_Base_Activity() {
    }

    /**
     * Lets a subclass name itself for the onCreate log line.
     */
    protected Search_Base_Activity(String className) {
        this.className = className;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, " ClassName :" + this.className);
    }

    /**
     * searching brands based on filter
     */
    public void GetFilteredBrands(final String text) {
        String url = Utils.mPhpFileLink + "overall_search.php";

        final Map<String, String> params = new HashMap<>();

        params.put("search", text);
        params.put("head_category", Utils.mHeadCategory);

        Custom_Volly_Request jsObjRequest = new Custom_Volly_Request
                (Request.Method.POST, url, params, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(final JSONObject response) {
                        // Each response replaces the previous results, so with overlapping
                        // searches the response that arrives last is the one shown.
                        mOverAllSearchResult.clear();
                        mOverAllSearchResultcheck.clear();
                        try {
                            // A missing "success" or "orders" key throws JSONException, which is
                            // caught below and leaves the adapter as it was.
                            int success = response.getInt("success");
                            if (Utils.DEBUGGINGMODE) {
                                Log.d("Search Response : ", response.toString());
                            }
                            if (success == 1) {

                                JSONArray ja = response.getJSONArray("orders");
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jobj = ja.getJSONObject(i);
                                    if (Utils.DEBUGGINGMODE) {
                                        Log.i("b and cats", (jobj.getString("bname") + "---" + jobj.getString("category")));
                                    }
                                    // Each record is built from the row's bname, Brand_Key,
                                    // category and has_offer fields.
                                    GlobalDataClass st = new GlobalDataClass(jobj.getString("bname"), true
                                            , jobj.getInt("Brand_Key"), jobj.getString("category"),
                                            jobj.getString("has_offer"));


                                    // Only the first row per brand name is kept, e.g. rows for one
                                    // brand under two categories give a single entry with the
                                    // first category.
                                    if (!mOverAllSearchResultcheck.contains(jobj.getString("bname"))) {
                                        mOverAllSearchResult.add(st);
                                        mOverAllSearchResultcheck.add(jobj.getString("bname"));
                                    }

                                }
                                if (Utils.DEBUGGINGMODE) {
                                    Log.i("b and cats", String.valueOf(mOverAllSearchResult.size()));
                                }
                                // A fresh adapter over the shared list is set on every successful
                                // response.
                                mAdapter = new Search_RVAdapter(mOverAllSearchResult, Search_Base_Activity.this, true);
                                mRecyclerView.setAdapter(mAdapter);
                                mRecyclerView.scrollToPosition(0);
                                mAdapter.setOnItemClickListener(new Search_RVAdapter.MyClickListener() {
                                    @Override
                                    public void onItemClick(int position, View v) {

                                        Intent intent = new Intent(Search_Base_Activity.this, BrandHomePage.class);
                                        intent.putExtra("Brand_name", mOverAllSearchResult.get(position).getmBrandName());
                                        // The key and head category are sent as strings through
                                        // the empty-string concatenation.
                                        intent.putExtra("Brand_Key", "" + mOverAllSearchResult.get(position).getmBrandKey());
                                        intent.putExtra("head_cat", "" + Utils.mHeadCategory);
                                        startActivity(intent);
                                    }
                                });


                            } else {
                                // Any success value other than 1 shows an empty list.
                                mOverAllSearchResult.clear();
                                mOverAllSearchResultcheck.clear();
                                mAdapter = new Search_RVAdapter(mOverAllSearchResult, Search_Base_Activity.this, true);
                                mRecyclerView.setAdapter(mAdapter);
                            }
                        } catch (JSONException e) {


                            e.printStackTrace();

                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged; the list and adapter keep their previous
                        // state.
                        VolleyLog.d("Error: " + error.getMessage());
                    }
                });

        // Volley delivers both listeners on the main thread, so they may touch the views directly.
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }
}
