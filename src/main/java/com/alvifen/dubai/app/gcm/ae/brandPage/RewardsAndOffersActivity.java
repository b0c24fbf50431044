/*
 * Shows the special offers and rewards for one brand, whose ID and name arrive as Intent extras,
 * and lets the user open any entry in OfferDetails. getSpecialOffers posts the brand ID to the
 * server and fills two shared lists from the JSON reply: offers from "orders" and rewards from
 * "RewardArray". Two tab buttons swap a fresh SpecialOfferAdapter over one list or the other into
 * a single RecyclerView, and mVisibleTab records which list the click listeners must index. The
 * toolbar SearchView reuses the same RecyclerView for search results from the base class. The
 * toolbar navigation button and onResume restore the offer screen when search closes.
 */
package com.alvifen.dubai.app.gcm.ae.brandPage;

import android.annotation.SuppressLint;
import android.app.SearchManager;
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.alvifen.dubai.app.gcm.ae.DataSetClasses.Catagories_Data;
import com.alvifen.dubai.app.gcm.ae.MainActivity;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Search_Base_Activity;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.SpacesItemDecoration;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.adapters.Search_RVAdapter;
import com.alvifen.dubai.app.gcm.ae.adapters.SpecialOfferAdapter;
import com.alvifen.dubai.app.gcm.ae.broadcast_notifications.NotificationActivity;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Brand screen with two tabs. The "all" tab shows offers and the "selected" tab shows rewards,
 * with brand search in the toolbar; the RecyclerView, the search adapter and the search result
 * list are inherited from Search_Base_Activity.
 */
public class RewardsAndOffersActivity extends Search_Base_Activity implements View.OnClickListener {

    private static final String TAG = "RewardsAndOffersActivity";
    /**
     * These three names are JSON keys read from every element of both response arrays;
     * "Brand_Name" is also used as a literal extra key for OfferDetails.
     */
    public static final String Brand_Name = "Brand_Name";
    public static final String Brand_Offer = "Brand_Offer";
    public static final String BRAND_Cat = "Brand_Catagory";
    /**
     * Read from the "BrandID" extra and sent as the BrandID POST parameter in getSpecialOffers.
     */
    private String mBrandID;
    /**
     * Raw name from the "BrandName" extra; doubled apostrophes are collapsed only where it is
     * shown or passed on.
     */
    String mBrandName;
    private Button mAll, mSelected;
    private RelativeLayout topStrip;
    Toolbar mToolbar;
    private LinearLayout tabs;
    private SpecialOfferAdapter mAdapterSpecialOffer;
    private ProgressWheel pDialog;
    private Catagories_Data st;
    /**
     * Chooses what the toolbar navigation button does once search has been opened: false collapses
     * search, true goes back.
     */
    private boolean toolbarSearchButton = false;
    /**
     * Kept so the navigation listener and onResume can collapse the search view after
     * onCreateOptionsMenu has run.
     */
    private SearchView search;
    /**
     * mVisibleTab records the visible tab: 1 for the offer list ("all"), 0 for the reward list
     * ("selected"). It starts at 1 because the "all" tab is highlighted on launch.
     */
    private int mVisibleTab = 1;

    /**
     * Filled by getSpecialOffers and shown under the "selected" tab.
     */
    private List<Catagories_Data> mRewardList = new ArrayList<>();
    /**
     * Filled by getSpecialOffers and shown under the "all" tab; the click listeners read it by
     * position when an item is tapped.
     */
    final List<Catagories_Data> mOfferList = new ArrayList<>();
    /**
     * Set when the search view opens; onResume checks it to rebuild the offer screen.
     */
    boolean mSearchBarOpen = false;

    /**
     * Passes TAG to the base activity constructor.
     */
    public RewardsAndOffersActivity() {
        super(TAG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_offers_and_rewards);
        topStrip = (RelativeLayout)findViewById(R.id.top_strip);

        mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        tabs = (LinearLayout)findViewById(R.id.liner);

        setSupportActionBar(mToolbar);
        // The back arrow is tinted to the tab colour; onResume repeats this so the tint is
        // reapplied whenever the screen returns.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        if (null != upArrow) {

            upArrow.setColorFilter(ContextCompat.getColor(this, R.color.tabsScrollColor), PorterDuff.Mode.SRC_ATOP);
        }
        // setSupportActionBar just ran, so the support action bar is the toolbar here.
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView mBrand = (TextView) findViewById(R.id.fav_text);

        Intent data = getIntent();
        if (null != data) {
            mBrandID = data.getStringExtra("BrandID");
            mBrandName = data.getStringExtra("BrandName");
            Log.d("Data", mBrandID + ":" + mBrandName);

            // A name such as "Mac''s" is shown as "Mac's", because every doubled apostrophe is
            // collapsed to one; a name with no apostrophe is shown unchanged.
            if (mBrandName.contains("'")) {
                String shownName = mBrandName.replaceAll("''", "'");
                mBrand.setText(shownName);
                getSupportActionBar().setTitle(shownName);
            } else {
                mBrand.setText(mBrandName);
                getSupportActionBar().setTitle(mBrandName);
            }

        }
        // The progress wheel is made visible only when a fetch starts, and every response path
        // hides it again.
        pDialog = (ProgressWheel) findViewById(R.id.progressBar);
        mAll = (Button) findViewById(R.id.all);
        mAll.setOnClickListener(this);
        // The "all" tab starts highlighted to match mVisibleTab starting at 1.
        mAll.setTextColor(ContextCompat.getColor(this, R.color.BtnPressed));
        mAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.selected, 0, 0, 0);
        mSelected = (Button) findViewById(R.id.selected);
        mSelected.setOnClickListener(this);

        // The same RecyclerView later holds search results, so each adapter swap below replaces
        // whatever it showed before.
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_so);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        mRecyclerView.setHasFixedSize(true);

        // Without a connection no request is made, so both lists stay empty and no adapter is
        // attached until a tab is tapped.
        if (Utils.isNetworkConnected(this)) {
            pDialog.setVisibility(View.VISIBLE);
            pDialog.setBarColor(ContextCompat.getColor(this,R.color.ColorPrimaryDark));
            getSpecialOffers();
        } else {
            Toast.makeText(this, "Internet Connection Is Required.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab repaints both buttons, installs a new adapter over its list and sets
        // mVisibleTab, so the list shown always matches the highlighted tab.
        switch (v.getId()) {

            case R.id.all:
                mAll.setTextColor(ContextCompat.getColor(this, R.color.BtnPressed));
                mSelected.setTextColor(ContextCompat.getColor(this, R.color.BtnUnPressed));
                mAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.selected, 0, 0, 0);
                mSelected.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.all, 0, 0, 0);

                // A fresh adapter is built over the shared list, so it shows whatever the last
                // fetch left in mOfferList.
                mAdapterSpecialOffer = new SpecialOfferAdapter(mOfferList, getApplicationContext());
                mRecyclerView.setAdapter(mAdapterSpecialOffer);
                mAdapterSpecialOffer.notifyDataSetChanged();
                mVisibleTab = 1;
                mAdapterSpecialOffer.setOnItemClickListener(new SpecialOfferAdapter.MyClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {
                        if (Utils.isNetworkConnected(RewardsAndOffersActivity.this)) {
                            Intent a = new Intent(RewardsAndOffersActivity.this, OfferDetails.class);
                            // Prefixing "" turns the brand key into a String extra whatever type
                            // getBrandKey returns.
                            a.putExtra("Brand_Key", "" + mOfferList.get(position).getBrandKey());
                            a.putExtra("Brand_index", mOfferList.get(position).getmBIndex());

                            // replace works on the literal text, so "''" becomes "'" exactly as in
                            // the title.
                            a.putExtra("Brand_Name", mBrandName.replace("''", "'"));
                            a.putExtra("OfferDetails", mOfferList.get(position).getCompDate());
                            a.putExtra("OfferImage", mOfferList.get(position).get_Image());
                            startActivity(a);
                        } else {
                            Toast.makeText(RewardsAndOffersActivity.this, "Internet Connection Is Required.", Toast.LENGTH_LONG).show();
                        }

                    }
                });
                break;
            case R.id.selected:
                // The "Coming Soon" toast appears, yet the reward list is still attached and shown
                // below.
                Toast.makeText(RewardsAndOffersActivity.this, "Coming Soon", Toast.LENGTH_SHORT).show();
                mSelected.setTextColor(ContextCompat.getColor(this, R.color.BtnPressed));
                mAll.setTextColor(ContextCompat.getColor(this, R.color.BtnUnPressed));
                mAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.all, 0, 0, 0);
                mSelected.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.selected, 0, 0, 0);

                // Rewards are shown with the same adapter class; its click listener reads
                // mRewardList by position.
                mAdapterSpecialOffer = new SpecialOfferAdapter(mRewardList, getApplicationContext());
                mRecyclerView.setAdapter(mAdapterSpecialOffer);
                mAdapterSpecialOffer.notifyDataSetChanged();
                mVisibleTab = 0;
                mAdapterSpecialOffer.setOnItemClickListener(new SpecialOfferAdapter.MyClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {
                        if (Utils.isNetworkConnected(RewardsAndOffersActivity.this)) {
                            Intent a = new Intent(RewardsAndOffersActivity.this, OfferDetails.class);
                            a.putExtra("Brand_Key", "" + mRewardList.get(position).getBrandKey());
                            a.putExtra("OfferDetails", mRewardList.get(position).getCompDate());
                            a.putExtra("OfferImage", mRewardList.get(position).get_Image());

                            a.putExtra("Brand_Name", mBrandName.replace("''", "'"));
                            a.putExtra("Brand_index", mRewardList.get(position).getmBIndex());
                            startActivity(a);
                        } else {
                            Toast.makeText(RewardsAndOffersActivity.this, "Internet Connection Is Required.", Toast.LENGTH_LONG).show();
                        }

                    }
                });
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow is acted on. Returning true marks every item handled here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    public void getSpecialOffers() {
        // The endpoint is built on the shared PHP base path from Utils.
        String url = Utils.mPhpFileLink + "get_brand_soffer.php";
        // Both lists are cleared before the request, so a repeat call replaces their contents
        // rather than appending.
        mOfferList.clear();
        mRewardList.clear();
        Map<String, String> params = new HashMap<>();
        params.put("BrandID", mBrandID);
        Log.d("ID", mBrandID);
        // A POST carrying the BrandID map; the listener gets the reply parsed as a JSONObject, and
        // the error listener only hides the wheel.
        Custom_Volly_Request jsonObjReq = new Custom_Volly_Request(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            if (Utils.DEBUGGINGMODE)
                                Log.d(TAG, " : BrandID :" + mBrandID + ":OfferResponse : " + response.toString());

                            // "success" is read first, so a reply without it throws before
                            // anything is parsed and lands in the catch block.
                            int success = response.getInt("success");
                            // Rewards are parsed before the offer flag is checked, so mRewardList
                            // can fill even when "success" is not 1.
                            if (response.getInt("Reward_success") == 1) {

                                JSONArray rewards = response.getJSONArray("RewardArray");
                                for (int i = 0; i < rewards.length(); i++) {
                                    JSONObject reward = rewards.getJSONObject(i);
                                    // Each reward element needs all seven keys; a missing one
                                    // throws JSONException and leaves the rewards parsed so far in
                                    // the list.
                                    st = new Catagories_Data(reward.getString(Brand_Name), reward.getString(Brand_Offer), reward.getInt("offer_index"), reward.getString(BRAND_Cat), reward.getString("OfferDetails"), reward.getString("OfferImage"), reward.getString("Brand_Key"));
                                    mRewardList.add(st);
                                }
                            }

                            // Only a "success" of 1 parses offers and attaches an adapter; any
                            // other value just hides the wheel.
                            if (success == 1) {
                                JSONArray ja = response.getJSONArray("orders");

                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jobj = ja.getJSONObject(i);
                                    // This local st shadows the field of the same name, so the
                                    // field keeps the last reward built.
                                    Catagories_Data st = new Catagories_Data(jobj.getString(Brand_Name), jobj.getString(Brand_Offer), jobj.getInt("offer_index"), jobj.getString(BRAND_Cat), jobj.getString("OfferDetails"), jobj.getString("OfferImage"), jobj.getString("Brand_Key"));
                                    mOfferList.add(st);

                                }
                                // The adapter is attached only when success is 1. Otherwise the
                                // list stays empty. The progress wheel is hidden either way.
                                pDialog.setVisibility(View.GONE);
                                // The first adapter always shows offers, which matches mVisibleTab
                                // starting at 1.
                                mAdapterSpecialOffer = new SpecialOfferAdapter(mOfferList, getApplicationContext());

                                mRecyclerView.setAdapter(mAdapterSpecialOffer);
                                // One listener serves the first-load adapter for both lists and
                                // reads mVisibleTab at click time to pick the list, so position must
                                // index the list that matches the tab shown.
                                mAdapterSpecialOffer.setOnItemClickListener(new SpecialOfferAdapter.MyClickListener() {
                                    @Override
                                    public void onItemClick(int position, View v) {
                                        if (Utils.isNetworkConnected(RewardsAndOffersActivity.this)) {
                                            Intent a = new Intent(RewardsAndOffersActivity.this, OfferDetails.class);
                                            // For example, after the "selected" tab sets
                                            // mVisibleTab to 0, a tap at position 2 reads
                                            // mRewardList.get(2).
                                            if (mVisibleTab == 1) {
                                                a.putExtra("Brand_Key", "" + mOfferList.get(position).getBrandKey());
                                                a.putExtra("Brand_index", mOfferList.get(position).getmBIndex());
                                                a.putExtra("Brand_Name", mBrandName.replace("''", "'"));
                                                a.putExtra("OfferDetails", mOfferList.get(position).getCompDate());
                                                a.putExtra("OfferImage", mOfferList.get(position).get_Image());
                                            } else {
                                                a.putExtra("Brand_Key", "" + mRewardList.get(position).getBrandKey());
                                                a.putExtra("OfferDetails", mRewardList.get(position).getCompDate());
                                                a.putExtra("OfferImage", mRewardList.get(position).get_Image());
                                                a.putExtra("Brand_Name", mBrandName.replace("''", "'"));
                                                a.putExtra("Brand_index", mRewardList.get(position).getmBIndex());
                                            }
                                            startActivity(a);
                                        } else {
                                            Toast.makeText(RewardsAndOffersActivity.this, "Internet Connection Is Required.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            } else {
                                // Any non-1 "success" ends here, with no adapter attached.
                                pDialog.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            // A parse failure leaves both lists as filled up to the failing
                            // element; the wheel is hidden so the screen does not keep spinning.
                            pDialog.setVisibility(View.GONE);
                            e.printStackTrace();

                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: " + error.getMessage());
                // Network or server errors only hide the wheel; the lists stay as cleared at the
                // start of the call.
                pDialog.setVisibility(View.GONE);
            }
        });
        String tag_json_obj = "json_obj_req";
        // The request goes on the app-wide queue held by AppController; Volley delivers both
        // callbacks on the main thread, so they may touch views.
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // The notifications item opens NotificationActivity; returning false leaves the click
        // unconsumed, so it also reaches onOptionsItemSelected, which does nothing more for it.
        MenuItem notify = menu.findItem(R.id.notifications);
        notify.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent in = new Intent(RewardsAndOffersActivity.this, NotificationActivity.class);
                startActivity(in);
                return false;
            }
        });



        final MenuItem searchItem = menu.findItem(R.id.search);
        // The SearchManager supplies this activity's searchable configuration, which is attached
        // to the SearchView further down.
        SearchManager manager = (SearchManager) AppController.getAppContext().getSystemService(SEARCH_SERVICE);

        // The SearchView's inner views are looked up by id so they can be tinted, restyled and
        // given a smaller hint text.
        search = (SearchView) MenuItemCompat.getActionView(searchItem);
        ImageView searchIcon = (ImageView)search.findViewById(R.id.search_button);
        searchIcon.setColorFilter(getResources().getColor(R.color.tabsScrollColor), PorterDuff.Mode.SRC_ATOP);
        View searchPlate = search.findViewById(R.id.search_edit_frame);
        searchPlate.setBackgroundResource(R.drawable.edit_box_search);
        final EditText mSearchTEditText = (EditText) search.findViewById(R.id.search_src_text);
        mSearchTEditText.setHint(getResources().getString(R.string.search_text_hint));
        mSearchTEditText.setTextSize(14f);
        final ImageView searchCloseIcon = (ImageView)search.findViewById(R.id.search_close_btn);
        // The close button starts disabled and is only enabled once a query of two or more
        // characters is typed.
        searchCloseIcon.setEnabled(false);
        // Tapping close clears the query text, which in turn hides the button through the text
        // watcher below.
        searchCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText ed = (EditText) search.findViewById(R.id.search_src_text);
                ed.setText("");
            }
        });

        mSearchTEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The close icon is hidden while the field is empty and shown as soon as it holds
                // any text.
                if (mSearchTEditText.getText().length() == 0)
                {
                    searchCloseIcon.setVisibility(View.GONE);
                } else
                {
                    searchCloseIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Uses the searchable info for this activity's own component.
        search.setSearchableInfo(manager.getSearchableInfo(getComponentName()));

        // Opening search hides the strip and tabs, clears old results and attaches an empty search
        // adapter, so the offer list is out of view until search is closed.
        search.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topStrip.setVisibility(View.GONE);
                MainActivity.mStart = true;
                searchCloseIcon.setVisibility(View.GONE);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                mRecyclerView.setVisibility(View.GONE);
                mOverAllSearchResult.clear();
                mSearchBarOpen = true;
                mAdapter = new Search_RVAdapter(mOverAllSearchResult, RewardsAndOffersActivity.this, true);
                mRecyclerView.setAdapter(mAdapter);
                toolbarSearchButton = false;
                tabs.setVisibility(View.GONE);
                // This listener replaces the toolbar's navigation handling from here on and stays
                // installed after search closes.
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // toolbarSearchButton was just set false, so the first press collapses
                        // search and sets it true, and a second press goes back.
                        if (toolbarSearchButton) {

                            onBackPressed();
                        } else {
                            search.onActionViewCollapsed();
                            search.setQuery("", false);
                            topStrip.setVisibility(View.VISIBLE);

                            toolbarSearchButton = true;
                            // Restores the last offer or reward adapter, so the tab that was
                            // showing before search comes back.
                            mRecyclerView.setAdapter(mAdapterSpecialOffer);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            tabs.setVisibility(View.VISIBLE);
                        }
                    }
                });


            }
        });
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView perform its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                MainActivity.mStart = false;
                // A one-character query such as "a" is ignored; "ad" shows the list and filters
                // brands through the base class.
                if (newText.length() > 1) {
                    if (newText.length() > 0) {
                        searchCloseIcon.setEnabled(true);
                    } else {
                        searchCloseIcon.setEnabled(false);
                    }
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // GetFilteredBrands is inherited and fills the search adapter attached when
                    // search opened.
                    GetFilteredBrands(newText);
                }
                return false;
            }
        });

        return true;
    }

    @Override
    public void onResume(){
        super.onResume();
        // The tint is reapplied each time the activity resumes, matching the arrow set in
        // onCreate.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        if (null != upArrow) {

            upArrow.setColorFilter(ContextCompat.getColor(this, R.color.tabsScrollColor), PorterDuff.Mode.SRC_ATOP);
        }
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        // After the search bar has been opened once, every return to this screen collapses search
        // and shows the offer list under the All tab, with its listener, whatever tab was
        // selected. Nothing in this class sets mSearchBarOpen back to false.
        if(mSearchBarOpen){
            // search is non-null here because mSearchBarOpen can only become true from a listener
            // set up in onCreateOptionsMenu.
            search.onActionViewCollapsed();
            toolbarSearchButton = true;
            topStrip.setVisibility(View.VISIBLE);
            // Calling onClick with the "all" button reuses its tab logic: it repaints both
            // buttons, attaches the offer adapter and sets mVisibleTab to 1.
            onClick(mAll);
            mRecyclerView.setVisibility(View.VISIBLE);
            tabs.setVisibility(View.VISIBLE);
        }
    }
}
