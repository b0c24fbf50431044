/*
 * Loads a category's brands from the server into a RecyclerView and reloads them when the static
 * flag asks for it. GetBrands checks the network, shows the progress wheel, and posts the
 * category, the user id and the head category. On the reply it rebuilds the shared brands list and
 * creates a new adapter, whose row taps open BrandHomePage with the brand's name and key. Back
 * collapses the floating menu while its obstructor layer is visible.
 */
package com.alvifen.dubai.app.gcm.ae.leftNavg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.SpacesItemDecoration;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.adapters.CatagoriesBrandAdapter;
import com.alvifen.dubai.app.gcm.ae.brandPage.BrandHomePage;
import com.alvifen.dubai.app.gcm.ae.models.GlobalDataClass;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The brands of the category named by the "CatName" extra, featured ones first; the star adds or
 * removes a favourite and a row opens the brand's page.
 */
public class CatagoryBrands extends AppCompatActivity {

    /** Set to 1 where a favourite changes elsewhere, so this list reloads when it shows again. */
    public static int mKeyBrands = 0;

    /**
     * Each reply fills this list and the row click handler reads it, so the positions the adapter
     * reports index into this same list.
     */
    private final List<GlobalDataClass> brands = new ArrayList<>();
    private RecyclerView recyclerView;
    private ProgressWheel pDialog;
    private ImageView noInternetImage;
    private String mCatName;
    private RelativeLayout obstructor;
    private FloatingActionsMenu flotMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall__brands);
        // The category name is both the toolbar title and the CatName value posted to the server.
        mCatName = getIntent().getStringExtra("CatName");
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(mCatName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.fav_text)).setText(mCatName);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
        pDialog = (ProgressWheel) findViewById(R.id.progressBar_catagories);
        noInternetImage = (ImageView) findViewById(R.id.no_internet);
        // The no-internet image doubles as a retry control that calls GetBrands again.
        noInternetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetBrands();
            }
        });
        obstructor = (RelativeLayout) findViewById(R.id.obstructor);
        flotMenu = (FloatingActionsMenu) findViewById(R.id.multiple_actions_left);
        // Utils wires the floating menu and the obstructor view together; onBackPressed treats a
        // visible obstructor as an open menu.
        Utils.FloatMenuActions(obstructor, flotMenu, this);
        GetBrands();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before the load so that one change causes one reload; onCreate has
        // already loaded, and only a flag of 1 triggers another load.
        if (mKeyBrands == 1) {
            mKeyBrands = 0;
            GetBrands();
        }
    }

    private void GetBrands() {
        // When offline, the current list stays on screen and only the retry image and a toast
        // appear.
        if (!Utils.isNetworkConnected(this)) {
            noInternetImage.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Internet Connection Is Required.", Toast.LENGTH_LONG).show();
            return;
        }
        noInternetImage.setVisibility(View.GONE);
        pDialog.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("CatName", mCatName);
        // A signed-out user is sent as an empty UserID. A null value here would instead be dropped
        // from the form by Custom_Volly_Request.getParams.
        params.put("UserID", Utils.uID == null ? "" : Utils.uID);
        params.put("head_category", Utils.mHeadCategory);
        Custom_Volly_Request request = new Custom_Volly_Request(Request.Method.POST, Utils.mPhpFileLink + "get_catagory_brands.php",
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pDialog.setVisibility(View.GONE);
                // The list is cleared before parsing, so a reply without success 1 shows no brands
                // rather than the old ones.
                brands.clear();
                try {
                    if (response.getInt("success") == 1) {
                        // The same total_featured count is given to every brand object built from
                        // this reply.
                        int featured = response.getInt("total_featured");
                        JSONArray ja = response.getJSONArray("Brands");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jobj = ja.getJSONObject(i);
                            // A my_choice of "1" marks a favourite and any other string gives
                            // false. brand_Key must be an integer, or the parse stops at that
                            // brand.
                            brands.add(new GlobalDataClass(jobj.getString("bname"), jobj.getString("my_choice").equals("1"),
                                    jobj.getInt("brand_Key"), jobj.getString("category"), jobj.getString("has_offer"),
                                    jobj.getString("is_featured"), featured));
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply shows the same message as a network failure, and the
                    // brands parsed before the error stay in the list.
                    Toast.makeText(AppController.getAppContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
                // A new adapter is created on every reply, even an empty one, so the list shows
                // the last reply; false is passed unchanged as its third argument.
                CatagoriesBrandAdapter adapter = new CatagoriesBrandAdapter(brands, CatagoryBrands.this, false);
                adapter.setOnItemClickListener(new CatagoriesBrandAdapter.MyClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {
                        Intent intent = new Intent(CatagoryBrands.this, BrandHomePage.class);
                        intent.putExtra("Brand_name", brands.get(position).getmBrandName());
                        // The brand key is sent as a String extra, built by joining the int to an
                        // empty string, not as an int extra.
                        intent.putExtra("Brand_Key", "" + brands.get(position).getmBrandKey());
                        intent.putExtra("head_cat", Utils.mHeadCategory);
                        startActivity(intent);
                    }
                });
                recyclerView.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list keeps its previous contents, and the retry image is shown so
                // that a tap can run GetBrands again.
                pDialog.setVisibility(View.GONE);
                noInternetImage.setVisibility(View.VISIBLE);
                Toast.makeText(AppController.getAppContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open floating menu, shown by the visible obstructor, and leaves
        // the screen only when the menu is closed.
        if (obstructor.getVisibility() == View.VISIBLE) {
            flotMenu.collapse();
        } else {
            super.onBackPressed();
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
