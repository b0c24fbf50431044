/*
 * Shows the reviews for one brand, lets a logged-in user post a new review, and swaps the review
 * list for a brand search list while the toolbar search is open. onCreate reads BrandID and
 * Brand_name from the launching intent and, when the network is up, RequestBrandPageDataFromServer
 * posts BrandID and fills results and tempList from the reply. Tapping a row opens ReviewsDetails
 * with that review's fields. Posting goes through ReviewDialog and UpdateBrandReviewOnServer,
 * which on success restarts this activity from its own intent so the list is fetched again. The
 * search view, the toolbar navigation button and onResume share mSearchBarOpen and
 * toolbarSearchButton to decide whether search results or reviews are on screen.
 */
package com.alvifen.dubai.app.gcm.ae.brandPage;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.alvifen.dubai.app.gcm.ae.DataSetClasses.ReviewsData;
import com.alvifen.dubai.app.gcm.ae.MainActivity;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Search_Base_Activity;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.SpacesItemDecoration;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.adapters.ReviewsAdapter;
import com.alvifen.dubai.app.gcm.ae.adapters.Search_RVAdapter;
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
 * Uses mRecyclerView, mAdapter, mOverAllSearchResult and GetFilteredBrands for the search list
 * without declaring them, so they come from Search_Base_Activity.
 */
public class ReviewsActivity extends Search_Base_Activity {

    /**
     * Read in onResume: when it holds 1 the activity restarts itself from its own intent and sets
     * it back to 0. Because it is static, any code can set it before this screen resumes.
     */
    public static int CommentKey ;
    private ReviewsData itemsData;
    /**
     * Gets each fetched review's review_index parsed as an int, appended in reply order.
     */
    private List<Integer> maxIndex = new ArrayList<>();
    private RecyclerView mRecyclerViewData;
    private ReviewsAdapter mAdapterData;
    /** Opens a tapped review; every adapter built over the reviews gets it. */
    private ReviewsAdapter.MyClickListener mOpenReview;
    private String BrandID;
    private TextView add_review;
    private RelativeLayout TopStrip;
    private RelativeLayout obstructorView;
    private Toolbar mToolbar;
    private ProgressWheel wheel ;
    private FloatingActionsMenu flotMenu ;
    /**
     * True when the toolbar navigation button should leave the screen, and false while the search
     * list is open, when the button closes search instead.
     */
    private boolean toolbarSearchButton = false;


    /**
     * Only the home (up) item is handled, and it goes through onBackPressed so an expanded float
     * menu is collapsed first. True is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    public ReviewsActivity() {
        super("ReviewsActivity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reviews_activity);

        mToolbar = (Toolbar)findViewById(R.id.tool_bar);

        setSupportActionBar(mToolbar);
        // The up arrow is tinted with tabsScrollColor before being set as the home indicator; the
        // null check skips tinting if the drawable is not found.
        Drawable upArrow=getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        if(upArrow!=null){
            upArrow.setColorFilter(getResources().getColor(R.color.tabsScrollColor), PorterDuff.Mode.SRC_ATOP);
        }
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        add_review = (TextView)findViewById(R.id.review_btn);

        Intent data = getIntent();

        TopStrip = (RelativeLayout)findViewById(R.id.top_strip);

        TextView mBrand = (TextView)findViewById(R.id.fav_text);

        // The launching intent must carry Brand_name, because contains is called on it directly.
        // Doubled apostrophes collapse to one, so "Joe''s" is shown as "Joe's"; a name without an
        // apostrophe is shown as is.
        BrandID = data.getStringExtra("BrandID");
        String mBrandName = data.getStringExtra("Brand_name");
        if(mBrandName.contains("'"))
        {
            if(mBrand!=null)
                mBrand.setText(mBrandName.replaceAll("''","'"));
        }
        else
        {
            if(mBrand!=null)
                mBrand.setText(mBrandName);
        }

          wheel = (ProgressWheel)findViewById(R.id.progressBar_catagorybrand);
          wheel.setBarColor(getResources().getColor(R.color.ColorPrimaryDark));

            // Both lists share the screen: mRecyclerViewData holds the reviews with 25 spacing,
            // and mRecyclerView holds search results with 10 spacing.
            mRecyclerViewData  = (RecyclerView)findViewById(R.id.recyclerView);
            mRecyclerView = (RecyclerView)findViewById(R.id.recyclerView_Search);
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(10));
            mRecyclerViewData.addItemDecoration(new SpacesItemDecoration(25));

           add_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Any login status other than "Anonymous" opens the write dialog. An anonymous
                    // user is sent to login and nothing is posted.
                    if(!(Utils.LoginStatus(ReviewsActivity.this).equals("Anonymous"))) {
                        ReviewDialog();
                    }
                    else
                    {
                        Utils.StartLoginActivity(ReviewsActivity.this);
                    }

                }
            });

        mRecyclerViewData.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerViewData.setLayoutManager(mLayoutManager);

        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(this);
        mLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager1);

        mRecyclerViewData.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Reviews are fetched only when connected. Otherwise a toast appears and the list stays
        // empty until the activity is started again.
        if(Utils.isNetworkConnected(this))
        {
            RequestBrandPageDataFromServer();
        }
        else
            Toast.makeText(this, "Internet Connection Is Required.", Toast.LENGTH_LONG).show();

        mRecyclerView.addItemDecoration(new SpacesItemDecoration(10));

        obstructorView = (RelativeLayout) findViewById(R.id.obstructor);
        flotMenu = (FloatingActionsMenu) findViewById(R.id.multiple_actions_left);
        // onBackPressed later reads obstructorView's visibility to decide whether a back press
        // collapses flotMenu or leaves.
        Utils.FloatMenuActions(obstructorView,flotMenu,this);
    }

    /**
     * tempList keeps reviews in reply order, and a tapped row position is looked up in it.
     * tempListComment is passed to every ReviewsAdapter alongside results.
     */
    final List<ReviewsData> tempList = new ArrayList<ReviewsData>();
    final List<ReviewsData> tempListComment = new ArrayList<ReviewsData>();
    /**
     * Posts BrandID to get_brands_reviews.php, shows the wheel, and on reply builds a ReviewsData
     * per review, a new ReviewsAdapter over results, and the tap listener that opens
     * ReviewsDetails.
     */
    public void RequestBrandPageDataFromServer()
    {
        String url_fetch = Utils.mPhpFileLink + "get_brands_reviews.php";

        Map<String, String> params = new HashMap<String, String>();
        params.put("BrandID", BrandID);

        wheel.setVisibility(View.VISIBLE);

        Custom_Volly_Request jsonObjReq = new Custom_Volly_Request(Request.Method.POST, url_fetch, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try
                        {
                            // Any other Reviews_success value, including 0, leaves the list and
                            // adapter untouched, but the wheel still stops below.
                            if(response.getInt("Reviews_success")==1) {

                                JSONArray reviews = response.getJSONArray("Reviews");
                                for (int i = 0; i < reviews.length(); i++)
                                {
                                    // Each review must carry all six string fields. A missing one
                                    // throws JSONException, which is caught below and abandons the
                                    // rest of the loop and the adapter setup.
                                    itemsData = new ReviewsData(reviews.getJSONObject(i).getString("name"),reviews.getJSONObject(i).getString("comment"),reviews.getJSONObject(i).getString("user_image"),reviews.getJSONObject(i).getString("review_date"),reviews.getJSONObject(i).getString("review_index"),reviews.getJSONObject(i).getString("CommentCount"));
                                    maxIndex.add(Integer.parseInt(reviews.getJSONObject(i).getString("review_index")));
                                    // On the first fetch results starts empty, so inserting at i
                                    // appends. results and tempList then keep the same order,
                                    // which is why an adapter position can index tempList.
                                    results.add(i, itemsData);
                                    tempList.add(itemsData);
                                }

                                mAdapterData = new ReviewsAdapter(results,tempListComment);
                                mRecyclerViewData.setAdapter(mAdapterData);
                                mAdapterData.setOnItemClickListener(mOpenReview = new ReviewsAdapter.MyClickListener() {

                                    @Override
                                    public void onItemClick(int position, View v) {

                                        // ReviewsDetails gets the review's fields and the brand id
                                        // as string extras named ReviewID, BrandIndex, ReviewText,
                                        // ReviewData, UserImage and UserName.
                                        Intent detials = new Intent(ReviewsActivity.this,ReviewsDetails.class);
                                        detials.putExtra("ReviewID",tempList.get(position).getIndex());
                                        detials.putExtra("BrandIndex",BrandID);
                                        detials.putExtra("ReviewText",tempList.get(position).getDec());
                                        detials.putExtra("ReviewData",tempList.get(position).getDate());
                                        detials.putExtra("UserImage",tempList.get(position).getImageUrl());
                                        detials.putExtra("UserName",tempList.get(position).getTitle());
                                        startActivity(detials);

                                    }
                                });
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                        // Reached after success, after a non-1 status, or after a caught
                        // JSONException, so the wheel stops in each of these cases. The error
                        // listener below stops it for network failures.
                        wheel.stopSpinning();
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("Error: " + error.getMessage());
                        wheel.stopSpinning();
                    }
                }
        );

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Builds a transparent-background dialog with the user's full name as header, a text field,
     * and submit and cancel buttons. Only submit with non-empty text reaches
     * UpdateBrandReviewOnServer.
     */
    public void ReviewDialog()
    {
        final Dialog dialog = new Dialog(this,R.style.CustomDialog);


        dialog.setContentView(R.layout.custom_dialog_write_review);
        dialog.setCancelable(true);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        final TextView submit = (TextView)dialog.findViewById(R.id.submit);
        final TextView cancel = (TextView)dialog.findViewById(R.id.cancel);
        final EditText input =(EditText)dialog.findViewById(R.id.text12);
        TextView username = (TextView) dialog.findViewById(R.id.text);

        username.setText(Utils.Full_Name);
        username.setHint("Write Review Here");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog closes before the input is checked. An empty submission also
                // dismisses it, and the user must reopen it to try again.
                dialog.cancel();

                // Only text exactly equal to "" is rejected; text of only spaces is still sent.
                if(!(input.getText().toString().equals("")))
                {
                    // The list is fetched again once the server has taken the review.
                    UpdateBrandReviewOnServer(input.getText().toString());
                }
                else
                {
                    Toast.makeText(ReviewsActivity.this,"Please Enter Comment First",Toast.LENGTH_SHORT).show();
                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();

    }

    /**
     * Posts the review text, Utils.uID and BrandID as reviews, uID and bIndex to add_reviews.php.
     */
    public void UpdateBrandReviewOnServer(final String val)
    {
        String url = Utils.mPhpFileLink + "add_reviews.php";

        Map<String, String> params = new HashMap<String, String>();
        params.put("reviews",val);
        params.put("uID", Utils.uID);
        params.put("bIndex",BrandID);

        Custom_Volly_Request jsObjRequest = new Custom_Volly_Request(Request.Method.POST,url,params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try
                        {
                            // On success=1 the activity restarts without animation from the intent
                            // that launched it. The new instance runs onCreate, which fetches the
                            // list again with the new review included.
                            if(response.getInt("success")==1)
                            {
                                Toast.makeText(getApplicationContext(), "Review Posted Successfully", Toast.LENGTH_SHORT).show();

                                Intent intent = getIntent();
                                finish();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);
                            }
                            else
                            {
                                // Any other success value shows an error toast. The dialog is
                                // already closed, so the typed text is gone.
                                Toast.makeText(getApplicationContext(), "Error in Response", Toast.LENGTH_SHORT).show();
                            }

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                VolleyLog.d("Error: " + error.getMessage());
                // A network failure only logs and shows a toast; the review is not retried.
                Toast.makeText(getApplicationContext(), "Error In Network Connection", Toast.LENGTH_SHORT).show();
            }
        });

        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Once search has been opened, a resume puts the review list back as the navigation
        // button's close path does. It builds a fresh ReviewsAdapter over results and reattaches
        // mOpenReview.
        if(mSearchBarOpen)
        {
            search.onActionViewCollapsed();
            toolbarSearchButton = true;
            flotMenu.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerViewData.setVisibility(View.VISIBLE);
            add_review.setVisibility(View.VISIBLE);
            TopStrip.setVisibility(View.VISIBLE);
            mAdapterData = new ReviewsAdapter(results,tempListComment);
            mRecyclerViewData.setAdapter(mAdapterData);
            mAdapterData.setOnItemClickListener(mOpenReview);
        }


        // The restart happens before CommentKey is reset. This still works, because startActivity
        // only queues the new instance, and its onResume runs later and sees 0.
        if(CommentKey==1)
        {
            Intent intent = getIntent();
            finish();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            CommentKey = 0;
        }
    }

    /**
     * Set true when the search view is opened; onResume reads it to restore the review list.
     */
    boolean mSearchBarOpen = false;
    private SearchView search;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem notify = menu.findItem(R.id.notifications);
        // Opens NotificationActivity; returning false leaves the item's default handling in place.
        notify.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                Intent in = new Intent(ReviewsActivity.this, NotificationActivity.class);
                startActivity(in);

                return false;
            }
        });

        MenuItem searchItem = menu.findItem(R.id.search);
        // The SearchManager supplies the searchable configuration for this component, which is
        // attached to the search view further down.
        SearchManager manager = (SearchManager) AppController.getAppContext().getSystemService(Context.SEARCH_SERVICE);

        search = (SearchView) MenuItemCompat.getActionView(searchItem);

        ImageView searchIcon = (ImageView)search.findViewById(R.id.search_button);
        searchIcon.setColorFilter(getResources().getColor(R.color.tabsScrollColor), PorterDuff.Mode.SRC_ATOP);

        search.findViewById(R.id.search_edit_frame).setBackgroundResource(R.drawable.edit_box_search);
        final EditText mSearchTEditText = (EditText) search.findViewById(R.id.search_src_text);

        mSearchTEditText.setHint(getResources().getString(R.string.search_text_hint));
        mSearchTEditText.setTextSize(14);

        final ImageView searchCloseIcon = (ImageView)search.findViewById(R.id.search_close_btn);
        // The close icon starts disabled, and onQueryTextChange enables it once the query reaches
        // two characters. Its click only clears the text; it does not close the search view.
        searchCloseIcon.setEnabled(false);
        searchCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditText)search.findViewById(R.id.search_src_text)).setText("");
            }
        });

        mSearchTEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The close icon is hidden while the field is empty and shown as soon as it holds
                // any character.
                if (mSearchTEditText.getText().length() == 0)
                    searchCloseIcon.setVisibility(View.GONE);
                else
                    searchCloseIcon.setVisibility(View.VISIBLE);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        search.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        // Opening search hides the reviews, top strip and add button, clears earlier search
        // results and shows an empty search adapter. It also replaces the toolbar navigation
        // listener, so the up arrow now closes search.
        search.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                toolbarSearchButton = false;
                searchCloseIcon.setVisibility(View.GONE);
                MainActivity.mStart = true;
                mRecyclerViewData.setVisibility(View.GONE);
                TopStrip.setVisibility(View.GONE);
                add_review.setVisibility(View.GONE);
                mSearchBarOpen=true;
                mOverAllSearchResult.clear();
                mAdapter = new Search_RVAdapter(mOverAllSearchResult,ReviewsActivity.this,true);
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.setVisibility(View.VISIBLE);
                toolbarSearchButton =false;

                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // toolbarSearchButton is false right after search opens, so the first
                        // press closes search and sets it true, and the next press goes back.
                        if (toolbarSearchButton) {
                            onBackPressed();
                        } else {
                            search.onActionViewCollapsed();
                            search.setQuery("", false);
                            toolbarSearchButton = true;
                            mRecyclerView.setVisibility(View.GONE);
                            add_review.setVisibility(View.VISIBLE);
                            TopStrip.setVisibility(View.VISIBLE);
                            mAdapterData = new ReviewsAdapter(results,tempListComment);
                            mRecyclerViewData.setAdapter(mAdapterData);
                            mAdapterData.setOnItemClickListener(mOpenReview);
                            mRecyclerViewData.setVisibility(View.VISIBLE);
                        }

                    }
                });

            }
        });

        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false lets the SearchView handle a submit in its default way.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Filtering starts at two characters: "a" does nothing, while "ab" enables the
                // close icon and calls GetFilteredBrands("ab"). MainActivity.mStart is set true
                // when search opens and false here once filtering starts.
                if (newText.length() > 1) {
                    MainActivity.mStart = false;
                    if(newText.length()> 0) {
                        searchCloseIcon.setEnabled(true);
                    }
                    else
                    {
                        searchCloseIcon.setEnabled(false);
                    }
                    GetFilteredBrands(newText);
                }

                return false;
            }
        });
        return true;
    }

    /**
     * Raw list of the ReviewsData shown by every ReviewsAdapter. Being a field initializer, it
     * already exists before onCreate and before any fetch adds to it.
     */
    private  ArrayList results = new ArrayList();

    @Override
    public void onBackPressed() {

        // While obstructorView is visible, a back press only collapses flotMenu and the activity
        // stays open.
        if(obstructorView.getVisibility()==View.VISIBLE)
        {
            flotMenu.collapse();
        }
        else
        {
            super.onBackPressed();
        }

    }
}
