package com.alvifen.dubai.app.gcm.ae.BarndGallary;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.MarshMallowPermission;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.models.GlobalDataClass;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A brand's picture gallery ("BrandName", "BrandID" extras): the camera cell first, then each
 * picture with its likes. A picture opens full screen.
 */
public class BrandGallary extends AppCompatActivity {

    private final ArrayList<GlobalDataClass> mItems = new ArrayList<>();
    private String mBrandName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.catalouges_gridview_activity);
        mBrandName = getIntent().getStringExtra("BrandName");
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle("Gallery");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.fav_text)).setText(mBrandName.replace("''", "'"));
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        final ProgressWheel pDialog = (ProgressWheel) findViewById(R.id._progressBarc);
        pDialog.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<>();
        params.put("BrandName", mBrandName);
        params.put("BrandID", getIntent().getStringExtra("BrandID"));
        params.put("UserID", Utils.uID == null ? "" : Utils.uID);
        Custom_Volly_Request request = new Custom_Volly_Request(Request.Method.POST, Utils.mPhpFileLink + "get_brand_gallery.php",
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pDialog.setVisibility(View.GONE);
                mItems.clear();
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray ja = response.getJSONArray("Gallery");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jobj = ja.getJSONObject(i);
                            mItems.add(new GlobalDataClass(jobj.getString("image"), jobj.getString("likes"), jobj.getString("user_like")));
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(AppController.getAppContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
                GridAdapter adapter = new GridAdapter(mItems, BrandGallary.this, mBrandName);
                adapter.setOnItemClickListener(new GridAdapter.MyClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {
                        if (position == 0) {
                            takePicture();
                        } else {
                            Intent full = new Intent(BrandGallary.this, FullScreenViewActivity.class);
                            full.putExtra("path", Utils.mImagesFileLink + "BrandGallary/" + Uri.encode(mBrandName) + "/" + mItems.get(position - 1).getmImageName());
                            full.putExtra("CollectionName", mBrandName.replace("''", "'"));
                            startActivity(full);
                        }
                    }
                });
                recyclerView.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.setVisibility(View.GONE);
                Toast.makeText(AppController.getAppContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    /** The camera cell: takes a picture with the device's camera app. */
    private void takePicture() {
        MarshMallowPermission permission = new MarshMallowPermission(this);
        if (!permission.checkPermissionForCamera()) {
            permission.requestPermissionForCamera();
            return;
        }
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (camera.resolveActivity(getPackageManager()) != null) {
            startActivity(camera);
        } else {
            Toast.makeText(this, "No camera app is installed.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
