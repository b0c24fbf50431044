/*
 * Shows the brands of one mall in a vertical list, which it fetches with a single POST request,
 * and offers a map link and the shared floating menu. onCreate reads the mall name and category
 * from the launching Intent, wires up the views, and then calls FetchMallsBrand only when a
 * network is reported. The response callback fills dataList, hands it to a new Mall_Brands_Adapter
 * and hides the progress wheel. onBackPressed reads flotMenu and obstructorView, which are
 * assigned only at the end of onCreate.
 */
package com.alvifen.dubai.app.gcm.ae.MallDirectory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.SpacesItemDecoration;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.brandPage.WebViewActivity;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mall_Brands extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Rows parsed from the response are appended here; the adapter copies this list when it is
     * built, so new rows appear only after a new adapter is set.
     */
    private List<Directory_Barnd_Data> dataList = new ArrayList<>();
    private RecyclerView.Adapter mAdapter;
    private ProgressWheel pDialog;
    private String mMall;
    private String mallCat;
    private ImageView noInternetImage;
    private FloatingActionsMenu flotMenu;
    private RelativeLayout obstructorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall__brands);

        Intent in = getIntent();
        // Both extras may be null if the launching Intent omits them; mallCat becomes the toolbar
        // title and mMall is used both as a request parameter and for the map link.
        mallCat = in.getStringExtra("cats");
        mMall = in.getStringExtra("mallName");

        Toolbar mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mallCat);

        // Custom Overlay dialog
        if(Utils.sharedpreferences.getBoolean("overlay_malldirectory", true)) {
            // The overlay is shown while the stored flag is absent or true, and Utils.Overlay sets
            // it to false only when the image is tapped. This reads Utils.sharedpreferences
            // directly, so it must already have been assigned, as Utils.LoginStatus does.
            Utils.Overlay("overlay_malldirectory", R.mipmap.overlay_malldirectory, Mall_Brands.this, Utils.sharedpreferences);
        }

        TextView mBrand = (TextView) findViewById(R.id.fav_text);
        mBrand.setText(mMall);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        pDialog = (ProgressWheel) findViewById(R.id.progressBar_catagories);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        // Fixed size is allowed because changes to the list content never change the
        // RecyclerView's own dimensions.
        recyclerView.setHasFixedSize(true);

        noInternetImage = (ImageView) findViewById(R.id.no_internet);
        // The no-internet image doubles as a retry button: it repeats the same visibility switch
        // and fetch as the first load, or keeps the image up and shows a toast.
        noInternetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkConnected(Mall_Brands.this)) {
                    recyclerView.setVisibility(View.VISIBLE);
                    noInternetImage.setVisibility(View.GONE);
                    pDialog.setVisibility(View.VISIBLE);
                    pDialog.setBarColor(getResources().getColor(R.color.ColorPrimaryDark));
                    FetchMallsBrand();

                } else {
                    Toast.makeText(Mall_Brands.this, "Internet Connection Is Required.", Toast.LENGTH_LONG).show();
                    noInternetImage.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });

        // The first load happens only when a network is reported; otherwise the retry image is
        // shown and nothing is requested until it is tapped.
        if (Utils.isNetworkConnected(Mall_Brands.this)) {
            recyclerView.setVisibility(View.VISIBLE);
            noInternetImage.setVisibility(View.GONE);
            pDialog.setVisibility(View.VISIBLE);
            pDialog.setBarColor(getResources().getColor(R.color.ColorPrimaryDark));
            FetchMallsBrand();
        } else {
            noInternetImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        flotMenu = (FloatingActionsMenu) findViewById(R.id.multiple_actions_left);
        obstructorView = (RelativeLayout) findViewById(R.id.obstructor);
        // Must run after both fields are assigned, because onBackPressed and the listeners set
        // here all depend on obstructorView and flotMenu.
        Utils.FloatMenuActions(obstructorView, flotMenu,Mall_Brands.this);
    }

    /**
     * Posts mallCat and MallName to get_malls_brands.php through the app-wide Volley queue; the
     * callbacks run later on the main thread, and every outcome path hides the progress wheel.
     */
    public void FetchMallsBrand(){
        String url = Utils.mPhpFileLink+"get_malls_brands.php";
        Map<String,String> params = new HashMap<String, String>();
        params.put("mallCat",mallCat);
        params.put("MallName",mMall);

        Custom_Volly_Request jsonObjReq = new Custom_Volly_Request(Request.Method.POST, url,params, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int success = response.getInt("success");
                        // Any value of success other than 1 is treated as an empty result and only
                        // shows a toast.
                        if (success == 1) {
                            JSONArray ja = response.getJSONArray("orders");
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jobj = ja.getJSONObject(i);

                                // Each order needs all three keys, or getString throws. Rows added
                                // before that point stay in dataList, but no adapter is set on
                                // this response.
                                Directory_Barnd_Data st = new Directory_Barnd_Data(jobj.getString("Brand_Name"), jobj.getString("Floor"),jobj.getString("Grid_Refrence"));
                                dataList.add(st);
                            }
                            // A new adapter replaces any earlier one, and it receives a copy of
                            // all rows gathered so far.
                            mAdapter = new Mall_Brands_Adapter(Mall_Brands.this, dataList);
                            recyclerView.setAdapter(mAdapter);

                            pDialog.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(AppController.getAppContext(), "No Catagory Found....", Toast.LENGTH_SHORT).show();
                            pDialog.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is reported to the user as a network error.
                        Toast.makeText(AppController.getAppContext(), "Error In Network Connection", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        pDialog.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport or HTTP failures end here, and the list is left as it was.
                    VolleyLog.d("Error: " + error.getMessage());
                    Toast.makeText(AppController.getAppContext(), "Error in Connection", Toast.LENGTH_LONG).show();
                    pDialog.setVisibility(View.GONE);
                }
            });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation behaves like the back key, so an expanded floating menu is collapsed
        // first. The method returns true for every item, so each is treated as handled here.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();

        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mall_maps, menu);
        MenuItem mapItem = menu.findItem(R.id.map);
        mapItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Spaces are stripped for the first query parameter: "City Mall" becomes
                // "CityMall", while mallName2 carries the name unchanged.
                String compactName = mMall.replaceAll(" ","");

                Intent in = new Intent(Mall_Brands.this,WebViewActivity.class);
                in.putExtra("link",Utils.mServerIP+"alvifen_comptition/mall_direction.php?mallName="+compactName+"&mallName2="+mMall);
                startActivity(in);

                // Returning false lets the click continue to the activity's normal menu handling.
                return false;
            }
        });
        return true;
    }

    @Override
    public void onBackPressed() {
        // A visible obstructor means the floating menu is expanded, so back collapses it rather
        // than leaving the screen.
        if (obstructorView.getVisibility() == View.VISIBLE) {
            flotMenu.collapse();
        } else {
            super.onBackPressed();
        }
    }
}
