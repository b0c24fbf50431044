/*
 * Shows one mall's store categories, fetched with a POST carrying the mall name from the starting
 * intent, and lets a search box swap that list for matching brands from a second POST. The
 * category reply also carries the mall's timings, coordinates and contact, kept in fields that the
 * info menu item reads to build a dialog, while the map item opens a direction page in a web view.
 * Loading starts in onCreate only when a network is found; otherwise a no-internet image is shown
 * and tapping it retries. A progress dialog is created before each category fetch and cancelled by
 * both reply listeners.
 */
package com.alvifen.dubai.app.gcm.ae.MallDirectory;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.alvifen.dubai.app.gcm.ae.nearme.MapActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectoryCategories extends AppCompatActivity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener,View.OnClickListener {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    /**
     * Categories from the category reply; each successful reply appends to it and nothing here
     * clears it. Empty search text rebuilds the category adapter from this list.
     */
    private List<Directory_Cat_Data> dataList=new ArrayList<>();
    String mallName;
    /**
     * JSON key read from each entry of the category reply's orders array.
     */
    public static final String ITEM_Name = "catagory_name";
    private ProgressDialog pDialog;
    ImageView noInternetImage;
    SearchView searchView;
    Toolbar mToolbar;
    boolean mSearchBarOpen =false;
    private boolean toolbarSearchButton  = false;
    private InputMethodManager imm ;
    private FloatingActionsMenu flotMenu;
    private RelativeLayout obstructorView;
    /**
     * Static, so shared by every instance: brand names already added to mOverAllSearchResult, used
     * to drop repeated brands within one search reply. Both lists are cleared at the start of
     * every search reply.
     */
    public static List<String> mOverAllSearchResultcheck= new ArrayList<>();
    public static List<Directory_Barnd_Data> mOverAllSearchResult= new ArrayList<>();
    private Mall_Brands_Adapter mAdp;
    ImageView searchCloseIcon;
    MenuItem mallInfoItem;
    MenuItem mapItem;
    /**
     * Contact, timings and coordinates come from the category reply's Results array and stay null
     * until it arrives; the info menu checks timing before opening MallInfo, which reads all
     * three.
     */
    private String phoneNumber;
    private String timing;
    private String location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory_categories);
        // Used as the toolbar title, as the request parameter of both fetches and in the map link.
        mallName = getIntent().getStringExtra("MallName");
        imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mallName);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        recyclerView.setHasFixedSize(true);
        noInternetImage = (ImageView)findViewById(R.id.no_internet) ;
        searchView = (SearchView) findViewById(R.id.searchView);
        searchView.setEnabled(true);
        searchView.setIconifiedByDefault(false);
        searchView.setOnCloseListener(this);
        // Retry path: while the no-internet image is showing, a tap checks the network again and
        // repeats the same dialog-and-fetch steps as the start-up branch below.
        noInternetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkConnected(DirectoryCategories.this)) {
                    recyclerView.setVisibility(View.VISIBLE);
                    noInternetImage.setVisibility(View.GONE);
                    pDialog = new ProgressDialog(DirectoryCategories.this,R.style.DialogTheme);
                    pDialog.setMessage("Loading......");
                    pDialog.setIndeterminate(false);
                    pDialog.setCancelable(false);
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.show();
                    FetchUserCatagories();
                } else {
                    Toast.makeText(DirectoryCategories.this, "Internet Connection Is Required.", Toast.LENGTH_LONG).show();
                    noInternetImage.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            }
        });
        // The progress dialog must exist before FetchUserCatagories runs, since both of its reply
        // listeners cancel pDialog.
        if (Utils.isNetworkConnected(this)) {
            recyclerView.setVisibility(View.VISIBLE);
            noInternetImage.setVisibility(View.GONE);
            pDialog = new ProgressDialog(DirectoryCategories.this,R.style.DialogTheme);
            pDialog.setMessage("Loading......");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            FetchUserCatagories();
        } else {
            noInternetImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        flotMenu = (FloatingActionsMenu)findViewById(R.id.multiple_actions_left);
        obstructorView = (RelativeLayout)findViewById(R.id.obstructor);
        // Hands the obstructor view and floating menu to a shared helper; onBackPressed later
        // reads the obstructor's visibility.
        Utils.FloatMenuActions(obstructorView, flotMenu, DirectoryCategories.this);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow goes through onBackPressed, so an open floating menu is collapsed before
        // the screen closes. Every item is reported as handled.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }

        return true;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mall_info, menu);
        // These listeners return false, so the click also reaches onOptionsItemSelected, which
        // does nothing for these ids.
        mallInfoItem = menu.findItem(R.id.infoicon);
        mapItem = menu.findItem(R.id.map);
        mallInfoItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The mall's info comes with the categories; without it there is nothing to show.
                if (timing != null) {
                    MallInfo();
                } else {
                    Toast.makeText(DirectoryCategories.this, "Mall info not available", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
        mapItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The mall name is sent twice, once with all spaces removed and once as is; for
                // example "Grand Mall" gives mallName=GrandMall&mallName2=Grand Mall.
                String compactName = mallName.replaceAll(" " , "");
                Intent in = new Intent(DirectoryCategories.this, WebViewActivity.class);
                in.putExtra("link",Utils.mServerIP + "alvifen_comptition/mall_direction.php?mallName="+ compactName+"&mallName2="+mallName);
                startActivity(in);
                return false;
            }
        });
        return true;
    }
    /**
     * Posts the mall name and fills both the category list and the mall-info fields from one
     * reply. Needs pDialog to have been created first.
     */
    public void FetchUserCatagories()
    {
        String url =Utils.mPhpFileLink +"get_directory_cats.php";
        Map<String,String> params = new HashMap<>();
        params.put("mall",mallName);
        Custom_Volly_Request jsonObjReq = new Custom_Volly_Request(com.android.volley.Request.Method.POST,
                url,params,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Any reply closes the dialog, whatever it holds.
                pDialog.cancel();
                try {

                    int success = response.getInt("success");
                    // Read before the category branch, so a reply without Mall_Info_Success throws
                    // here and shows the error toast with no categories listed, even when success
                    // is 1.
                    int mallInfoSuccess = response.getInt("Mall_Info_Success");


                    if (success == 1) {
                        // categories found
                        JSONArray ja = response.getJSONArray("orders");
                        // Each entry's catagory_name becomes one Directory_Cat_Data appended to
                        // dataList.
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jobj = ja.getJSONObject(i);
                            Directory_Cat_Data st = new Directory_Cat_Data(
                                    jobj.getString(ITEM_Name));
                            dataList.add(st);
                        }
                        // The adapter copies dataList, so it is built only after the list is
                        // filled.
                        mAdapter = new Directory_Catagories_RecylerViewAdapter(DirectoryCategories.this, dataList,mallName);
                        recyclerView.setAdapter(mAdapter);
                        // Cancelling the dialog again has no effect.
                        pDialog.cancel();
                    }

                    // Any other value leaves the info fields as they were, so before a first good
                    // reply the info menu shows its not-available toast.
                    if (mallInfoSuccess == 1) {

                        JSONArray ja = response.getJSONArray("Results");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jobj = ja.getJSONObject(i);
                            // With several entries, each one overwrites the fields, so the last
                            // entry is the one kept.
                            timing = jobj.getString("Timings");
                            location = jobj.getString("GPSCoordinates");
                            phoneNumber = jobj.getString("Contact");
                        }
                    }
                    else {
                        pDialog.cancel();
                    }
                } catch (JSONException e) {
                    // A parse failure partway through the array leaves the entries added so far in
                    // dataList but sets no adapter; they appear only if the search text is later
                    // cleared.
                    Toast.makeText(AppController.getAppContext(),"Error In Network Connection",Toast.LENGTH_LONG).show();
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: " + error.getMessage());
                Toast.makeText(AppController.getAppContext(),"Error in Connection",Toast.LENGTH_LONG).show();
                // The dialog is cancelled on network errors too, leaving the list without an
                // adapter.
                pDialog.cancel();

            }
        });
        // Sent through the application-wide request queue; the listeners above run when it
        // completes.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {

        // While the obstructor view is visible, back collapses the floating menu instead of
        // leaving the screen.
        if (obstructorView.getVisibility() == View.VISIBLE) {
            flotMenu.collapse();
        } else {
            super.onBackPressed();
        }

    }
    /**
     * Builds and shows a dialog with the mall name, timings, first phone number and a map link.
     * Expects timing, phoneNumber and location to be non-null; the info menu calls it only once
     * timing is set, and all three come from the same Results entry.
     */
    public void MallInfo()
    {
        final Dialog dialog = new Dialog(DirectoryCategories.this, R.style.CustomDialog);
        dialog.setContentView(R.layout.mall_info_dialog);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView mName   = (TextView) dialog.findViewById(R.id.text);
        TextView Timing  = (TextView) dialog.findViewById(R.id.text12);
        TextView phone  = (TextView) dialog.findViewById(R.id.text13);
        TextView loc = (TextView) dialog.findViewById(R.id.takemethere);
        mName.setText(mallName);

        // Timings are comma-separated; one to six pieces each get their own line with a blank line
        // between them, e.g. "Sat-Wed 10am-10pm,Thu-Fri 10am-12am" gives two blocks.
        String[] timings= timing.split(",");

        if(timings.length == 1)
        {
            Timing.setText("Timings :" + System.getProperty("line.separator") + timings[0] );

        }else if(timings.length == 2)
        {
            Timing.setText("Timings :" + System.getProperty("line.separator") + timings[0] + System.getProperty("line.separator") + System.getProperty("line.separator") +timings[1] );

        }else  if(timings.length == 3)
        {
            Timing.setText("Timings :" + System.getProperty("line.separator") + timings[0] + System.getProperty("line.separator") + System.getProperty("line.separator") +timings[1] + System.getProperty("line.separator") + System.getProperty("line.separator") + timings[2]);

        }else  if(timings.length == 4)
        {
            Timing.setText("Timings :" + System.getProperty("line.separator") + timings[0] + System.getProperty("line.separator") + System.getProperty("line.separator") +timings[1] + System.getProperty("line.separator") + System.getProperty("line.separator") + timings[2] + System.getProperty("line.separator") + System.getProperty("line.separator") + timings[3]);

        }else  if(timings.length == 5)
        {
            Timing.setText("Timings :" + System.getProperty("line.separator") + timings[0] + System.getProperty("line.separator") + System.getProperty("line.separator") +timings[1] + System.getProperty("line.separator") + System.getProperty("line.separator") + timings[2] + System.getProperty("line.separator") + System.getProperty("line.separator") + timings[3] + System.getProperty("line.separator") + System.getProperty("line.separator") + timings[4]);

        }else  if(timings.length == 6)
        {
            Timing.setText("Timings :" + System.getProperty("line.separator") + timings[0] + System.getProperty("line.separator") + System.getProperty("line.separator") +timings[1] + System.getProperty("line.separator") + System.getProperty("line.separator") + timings[2] + System.getProperty("line.separator") + System.getProperty("line.separator") + timings[3] + System.getProperty("line.separator") + System.getProperty("line.separator") + timings[4] + System.getProperty("line.separator") + System.getProperty("line.separator") + timings[5]);

        }else {
            // Seven or more pieces, or a string of only commas (which splits to zero pieces), show
            // the raw text unsplit.
            Timing.setText("Timings : " + System.getProperty("line.separator") + timing);
        }

        // Contact may hold several numbers split by "/"; only the first is shown, e.g. "04 111
        // 2222/04 333 4444" shows 04 111 2222.
        String[] phonenumber=phoneNumber.split("/");
        phone.setText("Phone No : " + phonenumber[0]);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown first number is dialled. ACTION_CALL dials at once and needs the
                // CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phonenumber[0]));
                startActivity(intent);
            }
        });

        loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coordinates are expected as "lat,long"; "25.19, 55.27" gives lat 25.19 and longi
                // 55.27 once spaces are removed from the second part. A value without a comma or
                // with non-numeric parts throws on this click.
                String[] latlong =  location.split(",");
                Intent in = new Intent(DirectoryCategories.this, MapActivity.class);
                in.putExtra("lat",Double.parseDouble(latlong[0]));
                in.putExtra("longi", Double.parseDouble(latlong[1].replace(" ","")));
                in.putExtra("title",mallName);
                startActivity(in);
            }
        });
        dialog.show();
    }
    /**
     * Posts the search text with the mall name and shows the matching brands in place of the
     * categories. Called for each text change of two or more characters, so several requests can
     * be in flight; each reply replaces what the one before showed.
     */
    public void GetFilteredBrands(final String text)
    {

        String url =Utils.mPhpFileLink +"overall_search_in_malls.php";
        Map<String,String> params = new HashMap<>();
        params.put("search",text);
        params.put("mallname",mallName);
        Custom_Volly_Request jsObjRequest = new Custom_Volly_Request(
                com.android.volley.Request.Method.POST, url,params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared on every reply, whatever its outcome, because the lists are
                        // static and reused across searches.
                        mOverAllSearchResult.clear();
                        mOverAllSearchResultcheck.clear();
                        try {

                            int success = response.getInt("success");

                            if (success == 1) {

                                JSONArray ja = response.getJSONArray("orders");
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jobj = ja.getJSONObject(i);
                                    Directory_Barnd_Data st = new Directory_Barnd_Data(
                                            jobj.getString("Brand_Name"),jobj.getString("Floor"),jobj.getString("Grid_Refrence"
                                    ));
                                    // skip brands already listed
                                    if(!mOverAllSearchResultcheck.contains(jobj.getString("Brand_Name"))) {
                                        // The first row for a name wins: a brand returned for two
                                        // floors keeps only the first floor and grid reference.
                                        mOverAllSearchResult.add(st);
                                        mOverAllSearchResultcheck.add(jobj.getString("Brand_Name"));
                                    }
                                }
                                // A new adapter over the static list replaces the categories, and
                                // the view jumps back to the top for the new results.
                                mAdp = new Mall_Brands_Adapter(DirectoryCategories.this, mOverAllSearchResult);
                                recyclerView.setAdapter(mAdp);
                                recyclerView.scrollToPosition(0);
                            }else{

                                // A reply other than success 1 shows an empty brand list rather
                                // than keeping the previous results.
                                mOverAllSearchResult.clear();
                                mOverAllSearchResultcheck.clear();
                                mAdp = new Mall_Brands_Adapter(DirectoryCategories.this, mOverAllSearchResult);
                                recyclerView.setAdapter(mAdp);
                            }



                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged; the last results stay on screen.
                VolleyLog.d("Error: " + error.getMessage());

            }
        });
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }
    @Override
    public boolean onClose() {
        searchView.setQuery("", false);
        // Closing the search box restores the category adapter kept in mAdapter.
        recyclerView.setAdapter(mAdapter);
        recyclerView.setVisibility(View.VISIBLE);
        return false;
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; searching already runs on text
        // change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Empty text rebuilds the category adapter from dataList; one character changes nothing;
        // two or more start a brand search on every keystroke, e.g. typing "ad" sends one request
        // and "adi" another.
        if (newText.length() == 0) {
            mAdapter = new Directory_Catagories_RecylerViewAdapter(DirectoryCategories.this, dataList,mallName);
            recyclerView.setAdapter(mAdapter);
            searchView.setFocusable(false);
        }else {
            if (newText.length() > 1) {
                recyclerView.setVisibility(View.VISIBLE);
                GetFilteredBrands(newText);
            }
        }
        return false;

    }
}
