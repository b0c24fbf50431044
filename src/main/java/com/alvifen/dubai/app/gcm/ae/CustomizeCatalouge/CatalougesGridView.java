/*
 * Shows a grid of catalogue images from the server in one of two modes, chosen by the "WishList"
 * intent extra: the user's wishlist, or one collection of one brand. onCreate reads the extras and
 * checks connectivity, then starts one of two POST requests. Each response refills the static
 * mResult list, builds a GridAdapterCatalouges over it, and wires item clicks to open
 * ImagePagerAdapterCatalougeCustomize at the tapped position. mResult is public and static, so it
 * outlives this activity and other classes can reach it, while the click intent carries only a
 * position index. onResume redraws the grid when ImagePagerAdapterCatalougeCustomize has set its
 * static mDelete flag.
 */
package com.alvifen.dubai.app.gcm.ae.CustomizeCatalouge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalougesGridView extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ProgressWheel pDialog;
    private GridAdapterCatalouges mAdapter;
    private String brandName, brandCollection, mBrandID, mCollectionName;
    RelativeLayout mRelativeLayout;
    /**
     * One list shared by every instance of this screen. Each fetch clears it first, so opening a
     * new grid replaces the contents that an earlier instance's adapter is still bound to.
     */
    public static ArrayList<ReviewsData> mResult = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.catalouges_gridview_activity);
        Toolbar mToolbar = findViewById(R.id.tool_bar);
        pDialog = findViewById(R.id._progressBarc);
        setSupportActionBar(mToolbar);
        RelativeLayout mTopStrip = findViewById(R.id.top_strip);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recycler_view);
        mRelativeLayout = findViewById(R.id.rl);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.addItemDecoration(new MarginDecoration(this));
        recyclerView.setHasFixedSize(true);
        TextView mBrand = findViewById(R.id.fav_text);
        //get collection name and headline send by main catalouges adapter& make request to server.
        Intent intent = getIntent();
        if (intent != null) {
            // The default is true, so an intent that lacks the extra opens wishlist mode rather
            // than collection mode.
            boolean isWishlist = intent.getBooleanExtra("WishList", true);
            mBrandID = intent.getStringExtra("BrandID");
            mCollectionName = intent.getStringExtra("CollectionName");
            if (isWishlist) {
                setTitle("Wishlist");
                mTopStrip.setVisibility(View.GONE);
                // Without a connection no request is sent and no adapter is ever set, so the grid
                // stays empty apart from the toast.
                if (Utils.isNetworkConnected(this)) {
                    pDialog.setVisibility(View.VISIBLE);
                    pDialog.setBarColor(getResources().getColor(R.color.ColorPrimaryDark));
                    GetWislistCollectionImages();
                } else {
                    Toast.makeText(this, "Internet Connection Is Required.", Toast.LENGTH_LONG).show();
                }
            } else {
                mTopStrip.setVisibility(View.VISIBLE);
                brandCollection = intent.getStringExtra("CollectionType");
                brandName = intent.getStringExtra("BrandName");
                // Brand names arrive with apostrophes doubled. replaceAll collapses each pair for
                // display, so "A''B" is shown as "A'B", while brandName keeps the doubled form for
                // the later extras.
                if (brandName.contains("'")) {
                    mBrand.setText(brandName.replaceAll("''", "'"));
                } else
                    mBrand.setText(brandName);

                if (Utils.isNetworkConnected(this)) {
                    pDialog.setVisibility(View.VISIBLE);
                    pDialog.setBarColor(getResources().getColor(R.color.ColorPrimaryDark));
                    GetCollectionImages();
                } else {
                    Toast.makeText(this, "Internet Connection Is Required.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Posts only the user ID and fills mResult with the user's wishlist items from the "Images"
     * array.
     */
    private void GetWislistCollectionImages() {
        // The list is cleared before the request, not in the response, so a failed or errored
        // request leaves the grid's data empty rather than stale.
        mResult.clear();
        String url_fetch = Utils.mPhpFileLink + "get_wishlist_cat_images.php";
        Map<String, String> params = new HashMap<>();
        params.put("UserID", Utils.uID);
        Custom_Volly_Request jsonObjReq = new Custom_Volly_Request(Request.Method.POST,
                url_fetch, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("ResponseWishlIst", response.toString());
                        try {
                            int json_status = response.getInt("Success");
                            if (json_status == 1) {
                                // mRelativeLayout is hidden when Success is 1 and shown otherwise;
                                // onResume shows it again once deletions empty the list.
                                mRelativeLayout.setVisibility(View.GONE);
                                JSONArray catalouge = response.getJSONArray("Images");
                                for (int i = 0; i < catalouge.length(); i++) {
                                    JSONObject jobj = catalouge.getJSONObject(i);
                                    // The cat_link value is re-encoded with apostrophes doubled
                                    // and spaces turned into "~", the same form the collection
                                    // screen uses in URLs. Wishlist items always get "1" for the
                                    // seventh argument and an empty string for the last.
                                    ReviewsData st = new ReviewsData(jobj.getString("cat_name"),
                                            jobj.getString("brand_cust"), jobj.getString("brand_name"),
                                            jobj.getString("brand_Key"), jobj.getString("cat_link").replace("'", "''").replace(" ", "~")
                                            , jobj.getString("img_index"), "1",
                                            jobj.getString("user_like"),
                                            jobj.getString("cat_collection"),
                                            jobj.getString("buy_link"),
                                            "");
                                    mResult.add(st);
                                }
                            } else
                                mRelativeLayout.setVisibility(View.VISIBLE);

                            pDialog.setVisibility(View.INVISIBLE);
                            // This is the wishlist constructor, so the adapter has no brand or
                            // collection and binds each cell through its wishlist branch.
                            mAdapter = new GridAdapterCatalouges(mResult,
                                    CatalougesGridView.this, true);
                            recyclerView.setAdapter(mAdapter);
                            pDialog.setVisibility(View.GONE);
                            // A tap passes only the position and WishList=true, so the opened
                            // screen has no brand or collection extras to work from.
                            mAdapter.setOnItemClickListener(new GridAdapterCatalouges.MyClickListener() {
                                @Override
                                public void onItemClick(int position, View v) {
                                    Intent full_screen = new Intent(CatalougesGridView.this, ImagePagerAdapterCatalougeCustomize.class);
                                    full_screen.putExtra("IMAGE_POSITION", position);
                                    full_screen.putExtra("WishList", true);
                                    startActivity(full_screen);
                                }
                            });
                        } catch (JSONException e) {
                            // A missing key or a non-integer Success ends parsing here. Items
                            // parsed so far stay in mResult, but this call sets no adapter, so
                            // they are not shown.
                            Log.d("ResponseJsonException", e.getMessage());
                            e.printStackTrace();
                            pDialog.setVisibility(View.INVISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path only hides the wheel. mResult was already cleared, so any
                // existing adapter now shows nothing after its next redraw.
                VolleyLog.d("Error: " + error.getMessage());
                Log.d("ResponseError", "" + error.getMessage());
                pDialog.setVisibility(View.INVISIBLE);
            }
        });
        // Volley runs the request asynchronously and delivers both listeners on the main thread,
        // so the view updates in them need no extra posting.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.contact_us, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true after handling home itself; for any other item it returns whatever the
        // superclass decides.
        boolean isHome = true;
        if (item.getItemId() == android.R.id.home)
            this.onBackPressed();
        else
            isHome = super.onOptionsItemSelected(item);

        return isHome;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The static flag marks that the shared list changed while this screen was hidden. The
        // flag is reset after one refresh so later resumes do not redraw again.
        // A grid whose fetch has not built its adapter yet leaves the flag for one that has.
        if (ImagePagerAdapterCatalougeCustomize.mDelete && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            ImagePagerAdapterCatalougeCustomize.mDelete = false;
            if (mResult.size() == 0)
                mRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the collection, brand ID and user ID. brandCollection comes from the CollectionType
     * extra, which the caller sends with spaces already turned into "~".
     */
    private void GetCollectionImages() {
        mResult.clear();
        String url_fetch = Utils.mPhpFileLink + "get_catalogue_images.php";
        Map<String, String> params = new HashMap<>();
        Log.d("Send :", brandName + ": " + brandCollection + ": " + mBrandID + ": " + Utils.uID);
        params.put("Collection", brandCollection);
        params.put("BrandID", mBrandID);
        params.put("UserID", Utils.uID);
        Custom_Volly_Request jsonObjReq = new Custom_Volly_Request(Request.Method.POST,
                url_fetch, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (Utils.DEBUGGINGMODE)
                            Log.d("main catalouges", response.toString());
                        try {
                            int json_status = response.getInt("Success");
                            if (json_status == 1) {
                                JSONArray catalouge = response.getJSONArray("Images");
                                for (int i = 0; i < catalouge.length(); i++) {
                                    JSONObject jobj = catalouge.getJSONObject(i);
                                    // Uses the nine-argument constructor, and every item records
                                    // the collection it was fetched for.
                                    ReviewsData st = new ReviewsData(jobj.getString("ImageName"),
                                            jobj.getString("catalouge_details"), jobj.getString("catalouge_Type"),
                                            jobj.getString("catalouge_ref"), jobj.getString("link"), jobj.getString("image_index"),
                                            jobj.getString("wish_list"), jobj.getString("user_like"), brandCollection);
                                    mResult.add(st);
                                }
                            }
                            // Unlike the wishlist path, a Success other than 1 does not touch
                            // mRelativeLayout and still builds an adapter, here over an empty
                            // list.
                            pDialog.setVisibility(View.INVISIBLE);
                            // mBrandID is passed as the adapter's brand argument, so the thumbnail
                            // URL uses the brand ID as its folder segment, not the display name.
                            mAdapter = new GridAdapterCatalouges(mResult,
                                    CatalougesGridView.this, brandCollection, mBrandID);
                            recyclerView.setAdapter(mAdapter);
                            pDialog.setVisibility(View.GONE);
                            mAdapter.setOnItemClickListener(new GridAdapterCatalouges.MyClickListener() {
                                @Override
                                public void onItemClick(int position, View v) {
                                    // The extras carry everything the pager needs to rebuild image
                                    // URLs for this collection. WishList=false selects the same
                                    // mode as this grid.
                                    Intent full_screen = new Intent(CatalougesGridView.this, ImagePagerAdapterCatalougeCustomize.class);
                                    full_screen.putExtra("IMAGE_POSITION", position);
                                    full_screen.putExtra("BrandName", brandName);
                                    full_screen.putExtra("CollectionName", mCollectionName);
                                    Log.d("CollectionNameMainAct", mCollectionName);
                                    full_screen.putExtra("BrandKey", mBrandID);
                                    full_screen.putExtra("Collection", brandCollection);
                                    full_screen.putExtra("WishList", false);
                                    startActivity(full_screen);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.setVisibility(View.INVISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: " + error.getMessage());
                pDialog.setVisibility(View.INVISIBLE);
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

}
