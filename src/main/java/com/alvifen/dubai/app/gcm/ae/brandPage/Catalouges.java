/*
 * Shows one brand's catalogue collections in an expandable list, and offers a toolbar search
 * across brands whose results open a brand page. onCreate reads the brand name and id from the
 * launching intent and copies them into Constants. When a network is present, it posts a request
 * whose response setExpData parses into listDataHeader and Constants.IMAGES_New, and
 * populateExpandaleView then builds the adapter from both. The options menu wires the search view:
 * opening it swaps the list for a results RecyclerView, text changes post searches, and the
 * toolbar arrow or onResume swap the list back.
 */
package com.alvifen.dubai.app.gcm.ae.brandPage;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.alvifen.dubai.app.gcm.ae.CustomizeCatalouge.ImagePagerAdapterCatalougeCustomize;
import com.alvifen.dubai.app.gcm.ae.DataSetClasses.Catagories_Data;
import com.alvifen.dubai.app.gcm.ae.DataSetClasses.ReviewsData;
import com.alvifen.dubai.app.gcm.ae.MainActivity;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.SpacesItemDecoration;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.adapters.CatagoriesBrandAdapterSearch;
import com.alvifen.dubai.app.gcm.ae.adapters.CatalougeExpdAdapter;
import com.alvifen.dubai.app.gcm.ae.broadcast_notifications.NotificationActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Catalouges display catalouge of various brand and navigate to brand home page for viewing brand
public class Catalouges extends AppCompatActivity {

    /**
     * Collection names in the order setExpData received them; it is the header list given to the
     * adapter, and its size decides whether the empty message reappears when search closes.
     */
    private List<String> listDataHeader = new ArrayList<String>();

    private ExpandableListView expListView;
    private TextView mCatDetials;
    private String mBrandID;
    private String mBrandName;
    private ProgressWheel pDialog;
    /**
     * True only while the search results are showing; onResume reads it to restore the catalogue
     * list.
     */
    boolean mSearchBarOpen = false;
    /**
     * False while search is open, so the toolbar arrow closes search; set true after closing, so
     * the next arrow tap goes back.
     */
    private boolean toolbarSearchButton = false;
    private RelativeLayout TopStrip;
    private RecyclerView recyclerView;
    private CatagoriesBrandAdapterSearch mAdapter;
    /**
     * Brand names already added to the current search results, used to drop duplicate rows; it is
     * static, so it is shared by every instance.
     */
    public static List<String> mOverAllSearchResultcheck = new ArrayList<String>();
    private RelativeLayout obstructorView;
    private FloatingActionsMenu flotMenu;
    /**
     * Static search result list that is handed to each new CatagoriesBrandAdapterSearch and
     * cleared at the start of each search.
     */
    public static List<Catagories_Data> mOverAllSearchResult = new ArrayList<>();
    private Toolbar mToolbar;
    private SearchView search;

    //Trackers
    private static Tracker mTracker;
    /**
     * Sets up the views, sends a screen-view hit, reads the brand extras and starts the catalogue
     * fetch only when connected; without a network a toast is shown and the list stays empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalouges);

        //Base Views

        mCatDetials = (TextView) findViewById(R.id.textView14);
        mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        pDialog = (ProgressWheel) findViewById(R.id.progressBarc);


        //Trackers
        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();
        // Set screen name.
        mTracker.setScreenName("Catalouges");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        //End Trackers

        //Tool Bar Views
        setSupportActionBar(mToolbar);
        // The support back arrow is tinted with the tab colour before it is set as the up
        // indicator.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        if (upArrow != null) {
            upArrow.setColorFilter(getResources().getColor(R.color.tabsScrollColor), PorterDuff.Mode.SRC_ATOP);
        }
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //End Tool Bar Views


        //Catalouges Views
        expListView = (ExpandableListView) findViewById(R.id.lvExp);
        //End Catalouges Views

        //Top Strip View
        TopStrip = (RelativeLayout) findViewById(R.id.top_strip);
        TextView mBrand = (TextView) findViewById(R.id.fav_text);
        Intent intent = getIntent();
        if (intent != null) {
            mBrandName = intent.getStringExtra("Brand_name");
            mBrandID = intent.getStringExtra("BrandID");
            // Published in Constants' static fields, where any class can read the current brand;
            // each new Catalouges overwrites them.
            Constants.mBrandName = mBrandName;
            Constants.mBrandID = mBrandID;
            // Names carrying doubled single quotes are shown with one quote, e.g. "Men''s"
            // displays as "Men's"; mBrandName itself keeps the doubled form.
            if (mBrandName.contains("'")) {
                String newString = mBrandName.replaceAll("''", "'");
                mBrand.setText(newString);
            } else {
                mBrand.setText(mBrandName);
            }
        }
        //Top Strip View End

        // Get Catalouge Data From Database
        if (Utils.isNetworkConnected(this)){
            // The spinner is shown before the request; populateExpandaleView or a failure path in
            // GetGroupData hides it.
            pDialog.setVisibility(View.VISIBLE);
            pDialog.setBarColor(getResources().getColor(R.color.ColorPrimaryDark));
            GetGroupData();
        }else{
            Toast.makeText(this,"Internet Connection Is Required.",Toast.LENGTH_LONG).show();
        }

        //Floating Menu Action
        obstructorView = (RelativeLayout) findViewById(R.id.obstructor);
        flotMenu = (FloatingActionsMenu) findViewById(R.id.multiple_actions_left);
        // FloatMenuActions receives the obstructor view with the menu; onBackPressed checks the
        // obstructor's visibility to decide whether back collapses the menu.
        Utils.FloatMenuActions(obstructorView,flotMenu,Catalouges.this);
        //Floating Menu Action
    }

    /**
     * Inflates the menu and configures search only when connected; without a network the search
     * view keeps its default setup and setSearch never runs.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);


        if (Utils.isNetworkConnected(this)){
            pDialog.setVisibility(View.VISIBLE);
            pDialog.setBarColor(getResources().getColor(R.color.ColorPrimaryDark));
            setSearch(this,menu);
        }else{
            Toast.makeText(this,"Internet Connection Is Required.",Toast.LENGTH_LONG).show();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Only the up arrow is acted on, but true is returned for every item, so every selection
        // counts as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    //populate Expandable Data

    private void populateExpandaleView() {

        // Copies every collection-to-images entry from the static Constants.IMAGES_New into a new
        // map for the adapter; the image lists themselves are the same objects, not copies.
        HashMap<String, List<ReviewsData>> listDataChild = new HashMap<String, List<ReviewsData>>();
       // Getting Images From Constants
        for(Map.Entry<String, List<ReviewsData>> entry : Constants.IMAGES_New.entrySet()) {
             listDataChild.put(entry.getKey(), entry.getValue());
        }

        expListView.setDividerHeight(10);
        // Setting Data in Expandale List view
        final CatalougeExpdAdapter listAdapter = new CatalougeExpdAdapter(this, listDataHeader, listDataChild);
        expListView.setAdapter(listAdapter);
        // Hiding the spinner here ends the loading state started in onCreate once the adapter is
        // in place.
        pDialog.setVisibility(View.GONE);

        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        // Implement on Click logic for expandale list view
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Sends an analytics event per group tap, turning "~" into a space and "''" into "'",
            // e.g. header "Summer~Two''s" becomes "Summer Two's Catalouge Collection"; returning
            // false keeps the default expand and collapse.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Send Tracking information
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(mBrandName)
                        .setAction(listDataHeader.get(groupPosition).replace("~"," ").replace("''","'") + " Catalouge Collection")
                        .setLabel(Utils.uID)
                        .build());
                return false;
            }
        });
    }
    // End Expandable Data Population

    //Getting Group Data From Database
    public void GetGroupData() {
        // Preparing url
        String url_fetch = Utils.mPhpFileLink +  "get_normal_catalouge.php";
        Map<String, String> params = new HashMap<String, String>();

        // get_normal_catalouge.php on the server takes the User id and the BrandID
        params.put("UserID", Utils.uID);
        params.put("BrandID", mBrandID);
        // POSTs UserID and BrandID to get_normal_catalouge.php through the app-wide Volley queue;
        // Volley delivers these callbacks on the main thread, so views can be touched directly.
        Custom_Volly_Request jsonObjReq = new Custom_Volly_Request(Request.Method.POST, url_fetch,
                params,new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Getting Success code from server
                    // Success value 1 means collections were found
                    int Servercode = response.getInt("Success");
                    if (Servercode == 1) {

                        mCatDetials.setVisibility(View.GONE);
                        JSONArray items = response.getJSONArray("Collections");
                        Log.d("Response",items.toString());
                        // Only the first element of "Collections" is read; each of its keys is a
                        // collection name whose value is that collection's image array.
                        JSONObject object = items.getJSONObject(0);
                        Iterator<String> keysItr = object.keys();
                        JSONArray jsonArray = new JSONArray();
                        while(keysItr.hasNext())
                        {
                            String key = keysItr.next();
                            Log.d("CollectionName :",key);
                            jsonArray.put(object.get(key));
                            // Each collection is parsed in the key order the JSONObject iterator
                            // yields, which sets the group order in the list.
                            setExpData(key, object.get(key));
                        }
                        // The list is built only after every key has been parsed; a JSONException
                        // part-way through skips this call.
                        populateExpandaleView();

                    } else {

                        // Any Success value other than 1 shows the empty message and hides the
                        // spinner, leaving the list as it was.
                        mCatDetials.setVisibility(View.VISIBLE);
                        pDialog.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e) {
                    // A malformed response hides the spinner but does not show the empty message.
                    Log.d("Error",e.toString());
                    e.printStackTrace();
                    pDialog.setVisibility(View.INVISIBLE);

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: " + error.getMessage());
                // On a network or server error only the spinner is hidden; no message is shown to
                // the user.
                pDialog.setVisibility(View.INVISIBLE);
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
    //Getting Group Data From Database


    // Setup Search View
    public void setSearch(final Activity activity,Menu menu) {
        // The results RecyclerView is prepared here with a vertical layout and spacing, and gets
        // its adapter when search opens or a response arrives.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_search);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

        MenuItem notify = menu.findItem(R.id.notifications);

        // Returning false from the notifications click lets normal menu handling continue, and
        // onOptionsItemSelected ignores this item.
        notify.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent in = new Intent(activity,NotificationActivity.class);
                startActivity(in);
                return false;
            }
        });
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchManager searchManager = (SearchManager) AppController.getAppContext().getSystemService(Context.SEARCH_SERVICE);

        search = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Inner SearchView children are found by the support library's view ids to tint the icon
        // and restyle the edit box and hint.
        ImageView searchIcon = (ImageView) search.findViewById(R.id.search_button);
        searchIcon.setColorFilter(getResources().getColor(R.color.tabsScrollColor), PorterDuff.Mode.SRC_ATOP);

        search.findViewById(R.id.search_edit_frame).setBackgroundResource(R.drawable.edit_box_search);
        ((EditText) search.findViewById(R.id.search_src_text)).setHint(getResources().getString(R.string.search_text_hint));
        ((EditText) search.findViewById(R.id.search_src_text)).setTextSize(14);

        final ImageView searchCloseIcon = (ImageView) search.findViewById(R.id.search_close_btn);
        // The clear button starts disabled; its click only empties the text field and sends no
        // request itself.
        searchCloseIcon.setEnabled(false);
        searchCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((EditText) search.findViewById(R.id.search_src_text)).setText("");

            }
        });
        search.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Opening search clears old results, hides the floating menu and catalogue list, shows an
        // empty results list, and replaces the toolbar arrow's handler for this session.
        search.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                mOverAllSearchResult.clear();
                flotMenu.setVisibility(View.GONE);
                MainActivity.mStart = true;
                mCatDetials.setVisibility(View.GONE);
                mSearchBarOpen = true;
                mAdapter = new CatagoriesBrandAdapterSearch(mOverAllSearchResult, Catalouges.this,true);
                recyclerView.setAdapter(mAdapter);
                toolbarSearchButton = false;
                TopStrip.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                expListView.setVisibility(View.GONE);
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first arrow tap after opening search restores the catalogue view and
                        // sets toolbarSearchButton, so a later tap goes back out of the screen.
                        if (toolbarSearchButton) {
                            onBackPressed();
                        } else {
                            // The empty message is shown again only when no collections were
                            // loaded.
                            if(listDataHeader.size() > 0){
                                mCatDetials.setVisibility(View.GONE);
                            }else{
                                mCatDetials.setVisibility(View.VISIBLE);
                            }
                            flotMenu.setVisibility(View.VISIBLE);
                            search.onActionViewCollapsed();
                            search.setQuery("", false);
                            toolbarSearchButton = true;
                            mSearchBarOpen = false;
                            recyclerView.setVisibility(View.GONE);
                            expListView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {


                // Submit does nothing here; results come only from text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // A search is sent only at two or more characters, e.g. "a" sends nothing and "ab"
                // sends a request; deleting back to one character keeps the last results.
                if (newText.length() > 1) {
                    MainActivity.mStart = false;
                    // Inside this branch the length is at least 2, so the clear button becomes
                    // enabled on the first search and this listener never disables it again.
                    if (newText.length() > 0){
                        searchCloseIcon.setEnabled(true);
                    }else{
                        searchCloseIcon.setEnabled(false);
                    }
                    GetFilteredBrands(newText);
                }
                return false;
            }
        });
    }

    //Parsing Collection Data received from the server
    public void setExpData(String Key , Object list) throws JSONException {
        // The header is appended before its images are parsed, so a parse error leaves a header
        // with no entry in IMAGES_New.
        listDataHeader.add(Key);
        // The value is turned back into its string form and parsed again as the collection's image
        // array.
        JSONArray jsonObj = new JSONArray(list.toString());
        List<ReviewsData> myList = new ArrayList<>();
        for (int i=0;i<jsonObj.length();i++) {
            JSONObject childJSONObject = jsonObj.getJSONObject(i);
            String col = childJSONObject.getString("collection");
            // Thumbnail URL is the catalogue folder, brand id, collection key, "/thumbnails/" and
            // file, e.g. brand "12", key "Spring", file "a.jpg" gives folder +
            // "12/Spring/thumbnails/a.jpg".
            String img_link = Utils.mCatalougeFolder + mBrandID + "/" + Key + "/thumbnails/" + col;
            ReviewsData st = new ReviewsData(childJSONObject.getString("collection"), "",
                    img_link, "", "", childJSONObject.getString("image_index"), childJSONObject.getString("wish_list"),childJSONObject.getString("user_like"),col);
            myList.add(st);
            // The same list is put again on each pass, which ends the same as one put after the
            // loop; an empty image array puts nothing for that key.
            Constants.IMAGES_New.put(Key,myList);
        }
    }
    // End Collection Data Parsing


    @Override
    public void onResume() {
        super.onResume();


        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        if (upArrow != null) {
            upArrow.setColorFilter(getResources().getColor(R.color.tabsScrollColor), PorterDuff.Mode.SRC_ATOP);
        }
        // When the customize pager has flagged a wishlist removal, the screen restarts from its
        // own intent without animation so the catalogue is fetched again, and the flag is then
        // reset.
        if (ImagePagerAdapterCatalougeCustomize.mRemovedWishlist) {
            Intent intent = getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            startActivity(intent);
            ImagePagerAdapterCatalougeCustomize.mRemovedWishlist = false;
        }
        // Closes search left open, e.g. after returning from a brand page opened from the results;
        // the flag is set only by the search-open listener, so search and recyclerView already
        // exist here.
        if (mSearchBarOpen){
            flotMenu.setVisibility(View.VISIBLE);
            if(listDataHeader.size() > 0){
                mCatDetials.setVisibility(View.GONE);
            }else{
                mCatDetials.setVisibility(View.VISIBLE);
            }
            toolbarSearchButton = true;
            search.onActionViewCollapsed();
            search.setQuery("", false);
            toolbarSearchButton = true;
            mSearchBarOpen = false;
            recyclerView.setVisibility(View.GONE);
            expListView.setVisibility(View.VISIBLE);
        }

    }

    //Getting Filtered Brands
    public void GetFilteredBrands(String query) {
        String url = Utils.mPhpFileLink + "overall_search.php";
        final Map<String, String> params = new HashMap<String, String>();
        // The typed text is sent as "search" to overall_search.php, which returns matching brands
        // under "orders".
        params.put("search", query);

        Custom_Volly_Request jsObjRequest = new Custom_Volly_Request(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // Both lists are cleared on every response, so each reply replaces the earlier
                // results rather than adding to them.
                mOverAllSearchResult.clear();
                mOverAllSearchResultcheck.clear();
                try {
                    int success = response.getInt("success");
                    if (success == 1) {

                        JSONArray ja = response.getJSONArray("orders");

                        for (int i = 0; i < ja.length(); i++) {

                            JSONObject jobj = ja.getJSONObject(i);
                            int k = Integer.parseInt(jobj.getString("Brand_Key"));
                            Catagories_Data st = new Catagories_Data(jobj.getString("bname"), true, k, jobj.getString("category"), "");
                            // Rows are deduplicated by brand name, keeping the first, e.g. two
                            // rows named "X" in different categories give one result.
                            if(!mOverAllSearchResultcheck.contains(jobj.getString("bname"))) {
                                mOverAllSearchResult.add(st);
                                mOverAllSearchResultcheck.add(jobj.getString("bname"));
                            }
                        }
                        // Setting Overall Search Adapter
                        mAdapter = new CatagoriesBrandAdapterSearch(mOverAllSearchResult,Catalouges.this,true);
                        recyclerView.setAdapter(mAdapter);
                        recyclerView.scrollToPosition(0);
                        mAdapter.setOnItemClickListener(new CatagoriesBrandAdapterSearch.MyClickListener() {
                            @Override
                            public void onItemClick(int position, View v) {
                                // A result tap opens BrandHomePage with the brand name and its
                                // numeric key passed as a string.
                                Intent intent = new Intent(Catalouges.this, BrandHomePage.class);
                                intent.putExtra("Brand_name",mOverAllSearchResult.get(position).getName());
                                intent.putExtra("Brand_Key",""+mOverAllSearchResult.get(position).getBrandKey());
                                startActivity(intent);
                            }
                        });
                    } else {
                        // A non-success reply shows an empty result list.
                        mOverAllSearchResult.clear();
                        mOverAllSearchResultcheck.clear();
                        mAdapter = new CatagoriesBrandAdapterSearch(mOverAllSearchResult,Catalouges.this,true);
                        recyclerView.setAdapter(mAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A failed request only logs; the results on screen stay as they were.
                VolleyLog.d("Error: " + error.getMessage());

            }
        });
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }
    //Getting Filtered Brands

    @Override
    public void onBackPressed()
    {
        // While the obstructor is visible the floating menu is open, so back collapses it instead
        // of leaving the screen.
        if (obstructorView.getVisibility() == View.VISIBLE){
            flotMenu.collapse();
        }else{
            super.onBackPressed();
        }
    }

}
