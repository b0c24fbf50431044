/*
 * Shows the stores of one brand as an expandable list of regions, each holding its branch names,
 * and swaps that list for a search results list while the toolbar search is open. onCreate reads
 * the brand name from the launching intent and, if a network is available, calls GetGroupData,
 * which posts the name to the server. The reply is read region by region through setExpData into
 * parallel lists and a branch-details map, and PopulateExpandaleList then joins, sorts and shows
 * them. The menu's search view and onResume move between the two lists through the mSearchBarOpen
 * and toolbarSearchButton flags.
 */
package com.alvifen.dubai.app.gcm.ae.brandPage;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.alvifen.dubai.app.gcm.ae.MainActivity;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Search_Base_Activity;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.SpacesItemDecoration;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.adapters.Search_RVAdapter;
import com.alvifen.dubai.app.gcm.ae.adapters.StoreFinderExpandableListAdapter;
import com.alvifen.dubai.app.gcm.ae.broadcast_notifications.NotificationActivity;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************************************
 ** Lists the stores of a brand, grouped by region
 ******************************************************************************/

public class StoreFinder extends Search_Base_Activity {

    /**
     * Region names in reply order; index i matches temp.get(i) until PopulateExpandaleList sorts
     * this list.
     */
    private List<String> listDataHeader = new ArrayList<>();
    /**
     * Branch-name lists, one per region, added in the same order as listDataHeader.
     */
    private List<List<String>> temp = new ArrayList<>();
    private String mBrandName;
    private Toolbar mToolbar;
    private SearchView search;
    /**
     * Chooses what the toolbar navigation button does once search has been opened: false closes
     * search and brings back the region list, true calls onBackPressed.
     */
    private boolean toolbarSearchButton = false;
    /**
     * Keyed by branch name, each value is [contact, gpscoordinates]; a branch name repeated in
     * another region overwrites the earlier entry.
     */
    private HashMap<String, List<String>> mRegionDetails = new HashMap<>();
    private ProgressWheel pDialog;
    /**
     * Region name to branch names, filled in PopulateExpandaleList before the headers are sorted.
     */
    private HashMap<String, List<String>> listDataChild = new HashMap<>();
    /**
     * -1 means no group has been expanded yet.
     */
    private int lastExpandedPosition = -1;
    private RelativeLayout TopStrip;
    /**
     * This class only ever sets it to true, on the first tap of the search icon; onResume uses it
     * to reset the screen.
     */
    boolean mSearchBarOpen = false;
    private ExpandableListView expListView;

    public StoreFinder() {
        super("StoreFinder");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_finder);

        mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(mToolbar);

        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // Set the color for the Up button arrow.
        if (upArrow != null) {
            upArrow.setColorFilter(ContextCompat.getColor(this, R.color.tabsScrollColor), PorterDuff.Mode.SRC_ATOP);
        }
        // The action bar exists here because the toolbar was installed just above.
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /** Overlay **/
        Utils.sharedpreferences = getSharedPreferences("AlvifenData", Context.MODE_PRIVATE);
        // The stored flag defaults to true, so the overlay is shown whenever no value is saved
        // under this key.
        if ((Utils.sharedpreferences.getBoolean("overlay_storefinder", true))) {
            Utils.Overlay("overlay_storefinder", R.mipmap.overlay_storefinder, this, Utils.sharedpreferences);
        }

        TopStrip = (RelativeLayout) findViewById(R.id.top_strip);

        /** Fetching data forwarded from previous activities **/
        TextView mBrand = (TextView) findViewById(R.id.fav_text);
        // Holds search results; it and expListView are shown one at a time.
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_search);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
        expListView = (ExpandableListView) findViewById(R.id.lvExp);
        pDialog = (ProgressWheel) findViewById(R.id.progressBar_storefinder);
        Intent data = getIntent();
        // The BrandName extra is required: contains is called on it with no null check, and the
        // same value is later posted to the server and handed to the adapter.
        if (data != null) {
            mBrandName = data.getStringExtra("BrandName");

            // Only the displayed text is changed, for example A''B shows as A'B; the value sent to
            // the server keeps the doubled quote.
            if (mBrandName.contains("'")) {
                if (mBrand != null) {
                    mBrand.setText(mBrandName.replaceAll("''", "'"));
                }
            } else {
                if (mBrand != null) {
                    mBrand.setText(mBrandName);
                }
            }
        }
        getSupportActionBar().setTitle("Store Finder");

        /** Checking Internet connection **/
        if (Utils.isNetworkConnected(this)) {
            /** Start Volly request to fetch data from server **/
            pDialog.setVisibility(View.VISIBLE);
            pDialog.setBarColor(ContextCompat.getColor(this, R.color.ColorPrimaryDark));
            // The request is asynchronous; the list is filled later in its response callback. With
            // no connection, no request is made and this class does not retry.
            GetGroupData();
        } else {
            Toast.makeText(this, "Internet Connection Is Required.", Toast.LENGTH_LONG).show();

        }
    }

    /*******************************************************************************
     ** This function is used to sort the exp list values and passes the values to the
     ** adapter class
     ******************************************************************************/
    
    private void PopulateExpandaleList() {
        // Pairing must happen before the sort below, which reorders listDataHeader but not temp.
        // Example: headers [B, A] with temp [[b1], [a1]] give B→[b1] and A→[a1]; sorting then
        // shows A before B with the right branches.
        for (int i = 0; i < listDataHeader.size(); i++) {
            listDataChild.put(listDataHeader.get(i), temp.get(i)); // Header, Child data
        }
        expListView.setDividerHeight(10);
        Collections.sort(listDataHeader);
        // The adapter receives the sorted headers, the region map, the per-branch details and the
        // brand name.
        final StoreFinderExpandableListAdapter listAdapter = new StoreFinderExpandableListAdapter(this, listDataHeader, listDataChild, this, mRegionDetails, mBrandName);
        expListView.setAdapter(listAdapter);
        pDialog.setVisibility(View.GONE);
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });
        // Returning false leaves expanding and collapsing to the list's default behaviour.
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps one region open at a time: expanding group 2 and then group 5 collapses
                // group 2 and records 5. Collapsing by hand does not reset the position, and
                // collapseGroup on a group already closed just returns false.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    expListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled; the notifications item also has its own listener,
        // which returns false, so this method still runs for it.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /*******************************************************************************
     ** This function is used to fetch data from the server. Fetched data are parsed and stored
     ** in temp variables
     ******************************************************************************/
    
    public void GetGroupData() {
        String url_fetch = Utils.mPhpFileLink + "store_finder.php";
        Map<String, String> params = new HashMap<>();
        params.put("BrandName", mBrandName);
        // POST with BrandName as the only parameter; the reply is expected as
        // {"success":1,"Branches":[{region: [{branch, contact, gpscoordinates}, ...], ...}]}.
        Custom_Volly_Request jsonObjReq = new Custom_Volly_Request(Request.Method.POST,
                url_fetch, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The wheel goes with any reply; for a success value other than 1, or a
                        // reply that can't be read, nothing is populated.
                        pDialog.setVisibility(View.GONE);
                        try {
                            int check = response.getInt("success");
                            if (check == 1) {
                                // Only the first element of Branches is read. A missing field
                                // throws JSONException, which the catch below logs; regions
                                // already parsed stay in the lists, but the list is not built.
                                JSONObject object = response.getJSONArray("Branches").getJSONObject(0);
                                Iterator<String> keys = object.keys();
                                JSONArray jsonArray = new JSONArray();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    jsonArray.put(object.get(key));
                                    // Keys come in the JSON object's own iteration order; display
                                    // order is fixed later by the sort in PopulateExpandaleList.
                                    setExpData(key, object.get(key));
                                }
                                PopulateExpandaleList();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the wheel is hidden, a toast is shown, and the
                // lists stay empty.
                VolleyLog.d("Error: " + error.getMessage());
                pDialog.setVisibility(View.GONE);
                Toast.makeText(StoreFinder.this, "Error In Network Connection", Toast.LENGTH_SHORT).show();
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /*******************************************************************************
     ** This function is used to get the data from the volly repsonse and stored
     ** in the temp variables for all the groups
     ******************************************************************************/
    
    public void setExpData(String key, Object value) throws JSONException {
        listDataHeader.add(key);
        // The region value is expected to be an array of branch objects. The header is added
        // before parsing, so a region that fails here leaves listDataHeader one longer than temp.
        // The exception ends the response loop, so PopulateExpandaleList is not reached.
        JSONArray jsonObj = new JSONArray(value.toString());
        List<String> myList = new ArrayList<>();
        for (int i = 0; i < jsonObj.length(); i++) {
            List<String> myList1 = new ArrayList<>();
            JSONObject childJSONObject = jsonObj.getJSONObject(i);
            // All three keys are required on each branch; getString throws if one is absent.
            String branch = childJSONObject.getString("branch");
            String contact = childJSONObject.getString("contact");
            String gps = childJSONObject.getString("gpscoordinates");
            myList.add(branch);
            myList1.add(contact);
            myList1.add(gps);
            // Index 0 of the stored list is the contact and index 1 the coordinates.
            mRegionDetails.put(branch, myList1);
        }
        temp.add(myList);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem notify = menu.findItem(R.id.notifications);
        notify.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent in = new Intent(StoreFinder.this, NotificationActivity.class);
                startActivity(in);
                // Returning false does not consume the click, so onOptionsItemSelected is still
                // called for this item.
                return false;
            }
        });

        final MenuItem searchItem = menu.findItem(R.id.search);
        SearchManager manager = (SearchManager) AppController.getAppContext().getSystemService(Context.SEARCH_SERVICE);
        search = (SearchView) MenuItemCompat.getActionView(searchItem);
        ImageView searchIcon = (ImageView) search.findViewById(R.id.search_button);
        searchIcon.setColorFilter(getResources().getColor(R.color.tabsScrollColor),
                PorterDuff.Mode.SRC_ATOP);
        search.findViewById(R.id.search_edit_frame).setBackgroundResource(R.drawable.edit_box_search);

        final EditText mSearchTEditText = (EditText) search.findViewById(R.id.search_src_text);
        final ImageView searchCloseIcon = (ImageView) search.findViewById(R.id.search_close_btn); // get the view
        // Stays disabled until a query of two or more characters arrives in onQueryTextChange.
        searchCloseIcon.setEnabled(false);

        mSearchTEditText.setHint(getResources().getString(R.string.search_text_hint));

        mSearchTEditText.setTextSize(14);
        mSearchTEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the clear button while the field is empty and shows it as soon as there is
                // text.
                if (mSearchTEditText.getText().length() == 0) {

                    searchCloseIcon.setVisibility(View.GONE);
                } else
                    searchCloseIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchCloseIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditText et = (EditText) search.findViewById(R.id.search_src_text);
                // Clearing the text fires onQueryTextChange with an empty string, which is too
                // short to run the filter.
                et.setText("");

            }
        });

        // Search configuration comes from this activity's component entry.
        search.setSearchableInfo(manager.getSearchableInfo(getComponentName()));

        // Opening search hides the strip and the region list and shows the result list with a
        // fresh adapter over the cleared result collection.
        search.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                mSearchBarOpen = true;
                searchCloseIcon.setVisibility(View.GONE);
                TopStrip.setVisibility(View.GONE);
                MainActivity.mStart = true;
                mOverAllSearchResult.clear();
                mAdapter = new Search_RVAdapter(mOverAllSearchResult, StoreFinder.this, true);
                mRecyclerView.setAdapter(mAdapter);

                toolbarSearchButton = false;
                mRecyclerView.setVisibility(View.VISIBLE);
                expListView.setVisibility(View.GONE);
                // The navigation listener is replaced on each opening. The first tap closes
                // search, restores the list and sets toolbarSearchButton; the next tap goes back.
                // Opening search again sets the flag to false before the new listener is
                // installed.
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (toolbarSearchButton) {
                            onBackPressed();
                        } else {
                            search.onActionViewCollapsed();
                            search.setQuery("", false);
                            TopStrip.setVisibility(View.VISIBLE);
                            toolbarSearchButton = true;
                            mRecyclerView.setVisibility(View.GONE);
                            expListView.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        });

        /** Search view on query text listener **/


        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView perform its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                MainActivity.mStart = false;
                // Filtering runs only for two or more characters; one-character and empty queries
                // leave the current results and the clear button state as they are. Each keystroke
                // past the first calls GetFilteredBrands again.
                if (newText.length() > 1) {

                    if (newText.length() > 0) {
                        searchCloseIcon.setEnabled(true);
                    } else
                        searchCloseIcon.setEnabled(false);

                    GetFilteredBrands(newText);
                }
                return false;
            }
        });

        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // mSearchBarOpen can only be true after the menu, and so search, has been created.
        // Returning to this screen collapses the search and shows the region list again, and sets
        // toolbarSearchButton so the next navigation tap goes back.
        if (mSearchBarOpen) {
            search.onActionViewCollapsed();
            toolbarSearchButton = true;
            mRecyclerView.setVisibility(View.GONE);
            TopStrip.setVisibility(View.VISIBLE);
            expListView.setVisibility(View.VISIBLE);
        }

    }

}
