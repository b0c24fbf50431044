/*
 * Lists the collections of one brand and opens either the mix catalogue screen or
 * CatalougesGridView for the chosen collection. onCreate reads the brand name, brand ID and
 * "Mixcatalouge" flag from the intent. GetGroupData then posts the brand ID and decodes each
 * returned collection name into display form before filling the list. The item click branches on
 * that flag to decide which screen to start. The back key first collapses the floating action menu
 * while its obstructor view is visible.
 */
package com.alvifen.dubai.app.gcm.ae.CustomizeCatalouge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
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
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.alvifen.dubai.app.gcm.ae.DataSetClasses.NotificationsDataObject;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.SpacesItemDecoration;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.mixCatalouge.MixCatalougeMainActivity;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomizeCatalougeMainActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Only appended to and never cleared; GetGroupData is called once, from onCreate, so the list
     * holds a single response.
     */
    private final ArrayList<NotificationsDataObject> mResult = new ArrayList<>();
    private MainActivityAdapter mAdapter;
    private ProgressWheel pDialog;
    private String mBrandName, mBrandID;
    private TextView mCatDetials;
    private RelativeLayout obstructorView;
    private FloatingActionsMenu flotMenu;
    private boolean mMixCatalougeCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalouges_cus);
        mCatDetials = findViewById(R.id.textView14);
        Toolbar mToolbar = findViewById(R.id.tool_bar);
        pDialog = findViewById(R.id.progressBarc);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView mBrand = findViewById(R.id.fav_text);
        recyclerView = findViewById(R.id.recyclerView_search);
        recyclerView.setVisibility(View.VISIBLE);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        Intent intent = getIntent();
        if (intent != null) {
            // The key here is "Brand_name", unlike the "BrandName" key this screen sends onward.
            // trim removes surrounding whitespace before the name is shown and forwarded.
            mBrandName = intent.getStringExtra("Brand_name").trim();
            mMixCatalougeCheck=intent.getBooleanExtra("Mixcatalouge",false);
            if (mBrandName.contains("'")) {
                mBrand.setText(mBrandName.replaceAll("''", "'"));
            } else
                mBrand.setText(mBrandName);
            mBrandID = intent.getStringExtra("BrandID");
        }

        // Without a connection no request is made, so the list stays empty and the detail text
        // keeps its layout visibility.
        if (Utils.isNetworkConnected(this)) {
            pDialog.setVisibility(View.VISIBLE);
            pDialog.setBarColor(getResources().getColor(R.color.ColorPrimaryDark));
            GetGroupData();
        } else {
            Toast.makeText(this, "Internet Connection Is Required.", Toast.LENGTH_LONG).show();
        }
        // These views are looked up after the request starts. That order holds because the
        // response is delivered later, through the main thread's queue.
        obstructorView = findViewById(R.id.obstructor);
        flotMenu = findViewById(R.id.multiple_actions_left);
        Utils.FloatMenuActions(obstructorView, flotMenu, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.contact_us, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so the superclass never sees menu selections from this
        // screen.
        if (item.getItemId() == android.R.id.home)
            this.onBackPressed();

        return true;
    }

    @Override
    public void onBackPressed() {
        // While the floating menu is open, one back press only collapses it; a second press leaves
        // the screen.
        if (obstructorView.getVisibility() == View.VISIBLE)
            flotMenu.collapse();
        else {
            Log.d("BackPressed", "Pressed");
            super.onBackPressed();
        }
    }

    public void GetGroupData() {
        String url_fetch = Utils.mPhpFileLink + "get_catalogues_collection.php";
        Map<String, String> params = new HashMap<>();
        // The "BrandName" request parameter carries the brand ID, not the display name.
        params.put("BrandName", mBrandID);
        Custom_Volly_Request jsonObjReq = new Custom_Volly_Request(Request.Method.POST,
                url_fetch, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (Utils.DEBUGGINGMODE)
                    Log.d("ResponseSuccess", response.toString());

                try {
                    int json_status = response.getInt("Success");
                    if (json_status == 1) {
                        mCatDetials.setVisibility(View.GONE);
                        JSONArray catalouge = response.getJSONArray("Folder");
                        for (int i = 0; i < catalouge.length(); i++) {
                            // Reverses the server's encoding for display, e.g. "Summer~Men''s"
                            // becomes "Summer Men's".
                            String collection = catalouge.getJSONObject(i).getString("collection").replace("~", " ").replace("''", "'");
                            NotificationsDataObject st = new NotificationsDataObject(collection, "", "");
                            mResult.add(st);
                        }
                    } else {
                        pDialog.setVisibility(View.INVISIBLE);
                        mCatDetials.setVisibility(View.VISIBLE);
                    }
                    mAdapter = new MainActivityAdapter(mResult);
                    recyclerView.setAdapter(mAdapter);
                    pDialog.setVisibility(View.GONE);
                    mAdapter.setOnItemClickListener(new MainActivityAdapter.MyClickListener() {
                        @Override
                        public void onItemClick(int position, View v) {
                            // The flag comes from the launching intent, so every row of one screen
                            // opens the same kind of screen.
                            if(mMixCatalougeCheck){
                                Intent intent=new Intent(CustomizeCatalougeMainActivity.this,MixCatalougeMainActivity.class);
                                intent.putExtra("HeadCategory", mResult.get(position).getmCategory());
                                intent.putExtra("CollectionID",mResult.get(position).getmText1());
                                intent.putExtra("BrandName", mBrandName);
                                intent.putExtra("BrandID", mBrandID);
                                startActivity(intent);
                            }else {
                                Intent catalouge_grid = new Intent(CustomizeCatalougeMainActivity.this,
                                        CatalougesGridView.class);
                                // Only spaces are re-encoded here, e.g. "Summer Men's" is sent as
                                // "Summer~Men's". Apostrophes stay single, and CollectionName
                                // keeps the display form.
                                catalouge_grid.putExtra("CollectionType", mResult.get(position).getmText1().replace(" ", "~"));
                                catalouge_grid.putExtra("HeadCategory", mResult.get(position).getmCategory());
                                catalouge_grid.putExtra("CollectionName", mResult.get(position).getmText1());
                                catalouge_grid.putExtra("BrandName", mBrandName);
                                catalouge_grid.putExtra("BrandID", mBrandID);
                                // Needed because CatalougesGridView treats a missing WishList
                                // extra as true.
                                catalouge_grid.putExtra("WishList", false);
                                startActivity(catalouge_grid);
                            }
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
                // Failures only hide the wheel; no message is shown and the list stays empty.
                pDialog.setVisibility(View.INVISIBLE);
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}
