/*
 * Shows one brand's page. It reads the brand key and name from the launching intent, sends
 * analytics hits, and posts a request for the brand's details while a progress dialog that the
 * user can't dismiss covers the screen. The reply fills in the about text, contact email,
 * catalogue type, video id and social links that the click listeners read, sets the favourite
 * star, and starts the logo and cover-photo loads, whose callbacks close the dialog. The favourite
 * is toggled from the star or by a double tap on the cover, and each toggle is posted to the
 * server without waiting for an answer. The toolbar search swaps the page's scroll view for a
 * result list; toolbarSearchButton and mSearchBarOpen decide whether the up button and onResume
 * restore the page or leave the screen.
 */
package com.alvifen.dubai.app.gcm.ae.brandPage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.alvifen.dubai.app.gcm.ae.BarndGallary.BrandGallary;
import com.alvifen.dubai.app.gcm.ae.CustomizeCatalouge.CustomizeCatalougeMainActivity;
import com.alvifen.dubai.app.gcm.ae.DataSetClasses.Catagories_Data;
import com.alvifen.dubai.app.gcm.ae.MainActivity;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Search_Base_Activity;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.RoundedCornersTransform;
import com.alvifen.dubai.app.gcm.ae.Utils.SpacesItemDecoration;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.adapters.CatagoriesBrandAdapterSearch;
import com.alvifen.dubai.app.gcm.ae.broadcast_notifications.NotificationActivity;
import com.alvifen.dubai.app.gcm.ae.buyrentproperty.BuyRentMainActivity;
import com.alvifen.dubai.app.gcm.ae.leftNavg.CatagoryBrands;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mRecyclerView and GetFilteredBrands are used here but not declared in this class, so they come
 * from Search_Base_Activity.
 */
public class BrandHomePage extends Search_Base_Activity {

    /**
     * about_us and avatar are both looked up from R.id.imageView, so the view that shows the logo
     * is also the one that opens the about dialog.
     */
    private ImageView mFavImg, about_us, camera, store_finder_button, reviews_btn, task_img_button, mystery_shopping, fav_and_mystery, fb, instagram, twitter, avatar, brands_catalogures, www_link_img;
    private GestureDetector mDetector;
    /**
     * The link, video and catalogue fields start as empty strings, so the click checks can call
     * equals before the reply arrives. mAboutUs, mBrandEmail and head_cat start null; brandID,
     * brandName and head_cat are set from the intent.
     */
    private String mAboutUs, brandID, brandName, youtube_id = "", fb_link = "", instagram_link = "", twitter_link = "", www_link = "", cust_catalouge = "", head_cat, mBrandEmail;
    private NetworkImageView video_thumbnil;
    private SearchView search;
    private ScrollView mSview;
    private ProgressDialog pDialog;
    private ImageView mConverPhoto;
    /**
     * 1 when the brand is a favourite, 0 otherwise. It stays 0 until the reply sets it, so a
     * toggle made before then sends "ONN".
     */
    private int mFavstate;
    private Tracker mTracker;
    private Toolbar mToolbar;
    ImageLoader mImageLoader;
    /**
     * Static, so every instance of this screen shares the one list. Opening the search clears it
     * and hands it to a new adapter.
     */
    public static List<Catagories_Data> mOverAllSearchResult = new ArrayList<>();
    private CatagoriesBrandAdapterSearch mAdapter;
    /**
     * False while the search result list is showing, so the first up press closes the search
     * instead of leaving. It is set true once the page is shown again.
     */
    private boolean toolbarSearchButton = false;
    /**
     * Set when the search is first opened and never cleared in this class; onResume uses it to
     * collapse the search and show the page again.
     */
    boolean mSearchBarOpen = false;

    private FloatingActionsMenu flotMenu;
    private RelativeLayout obstructorView;

    /**
     * Passes this screen's name to the base activity.
     */
    public BrandHomePage() {
        super("BrandHomePage");
    }

    /**
     * Builds the page, starts the detail request when an intent is present, then wires up the
     * buttons. The listeners read the reply's fields only when clicked, so they can be attached
     * before the reply has come back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the page to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.brand_page);

        mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(mToolbar);
        // The up arrow's tint is applied later, in onResume.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The search result list shares the screen with the scroll view mSview; opening and
        // closing the search switches which of the two is visible.
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_search);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing);
        // Adds spacing between result rows, sized in pixels from R.dimen.spacing.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));


        avatar = (ImageView) findViewById(R.id.imageView);
        mConverPhoto = (ImageView) findViewById(R.id.brand_image);
        mSview = (ScrollView) findViewById(R.id.sv);
        video_thumbnil = (NetworkImageView) findViewById(R.id.video_thumnil);
        mImageLoader = AppController.getInstance().getImageLoader();
        // Placeholder until the reply supplies a video id for the thumbnail URL.
        video_thumbnil.setDefaultImageResId(R.drawable.video_default);

        // Detector for touches on the cover photo; MyGestureDetector turns a double tap into a
        // favourite toggle.
        mDetector = new GestureDetector(BrandHomePage.this, new MyGestureDetector());

        Intent mIntent = getIntent();
        // With no intent, no request is made, the dialog is never shown, and the brand fields stay
        // null.
        if (mIntent != null) {
            brandID = mIntent.getStringExtra("Brand_Key");
            brandName = mIntent.getStringExtra("Brand_name");
            head_cat = mIntent.getStringExtra("head_cat");
            // The title uses the name as received, before its quotes are doubled below.
            getSupportActionBar().setTitle(brandName);
            // double single quotes in the name before it is sent on
            if (brandName.contains("'")) {
                brandName = brandName.replaceAll("'", "''");
            }

            // From here on, the doubled name is what analytics, the request parameters and every
            // extra passed to other screens receive; for example, Cafe's becomes Cafe''s.
            AppController application = (AppController) getApplication();
            mTracker = application.getDefaultTracker();
            mTracker.setScreenName(brandName);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            // A Visitors event is sent under the brand's category, with the user id as its label,
            // each time the page is created.
            mTracker.send(new HitBuilders.EventBuilder().setCategory(brandName).setAction("Visitors").setLabel(Utils.uID).build());

            // The dialog can't be dismissed by the user. It is closed from the cover-photo
            // callbacks, a reply with no details, the JSON catch, or the network error listener.
            pDialog = new ProgressDialog(BrandHomePage.this, R.style.DialogTheme);
            // The dialog is not indeterminate and can't be cancelled by back or by an outside
            // touch, so the page stays covered until one of the reply paths closes it.
            pDialog.setMessage("Loading......");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

            // cust_catalouge, youtube_id and the link fields stay empty, mBrandEmail and mAboutUs
            // null, until this request's reply is handled. The click listeners below read them.
            RequestBrandPageDataFromServer();

        }
        // These lookups run after the request is queued. Volley delivers the reply on the main
        // thread once onCreate has returned, so these views exist by the time the reply handler
        // uses them.
        store_finder_button = (ImageView) findViewById(R.id.dash_storefinder_img_btn);
        about_us = (ImageView) findViewById(R.id.imageView);
        camera = (ImageView) findViewById(R.id.dash_camera_img_button);
        mFavImg = (ImageView) findViewById(R.id.fav);
        reviews_btn = (ImageView) findViewById(R.id.reviews);
        mystery_shopping = (ImageView) findViewById(R.id.mystershop_btn);
        brands_catalogures = (ImageView) findViewById(R.id.imageView4);

        // Returning true consumes every touch on the cover photo, so all of its gestures go only
        // through mDetector.
        mConverPhoto.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDetector.onTouchEvent(event);
                return true;
            }
        });

        // Picks icons for each head category by exact, case-sensitive match. Shopping, Automobiles
        // and Rent A Car change only the catalogue icon and keep the layout's store finder icon;
        // every other case listed here, and any value not listed, also sets the location icon.
        switch (Utils.mHeadCategory) {
            case "Shopping":
                brands_catalogures.setImageDrawable(ContextCompat.getDrawable(BrandHomePage.this, R.mipmap.dash_catalogue1));
                break;
            case "Entertainment":
                store_finder_button.setImageDrawable(ContextCompat.getDrawable(BrandHomePage.this, R.mipmap.location));
                brands_catalogures.setImageDrawable(ContextCompat.getDrawable(BrandHomePage.this, R.mipmap.information));
                break;
            case "Automobiles":
                brands_catalogures.setImageDrawable(ContextCompat.getDrawable(BrandHomePage.this, R.mipmap.automobile));
                break;
            case "Hotels":
                brands_catalogures.setImageDrawable(ContextCompat.getDrawable(BrandHomePage.this, R.mipmap.hotels));
                store_finder_button.setImageDrawable(ContextCompat.getDrawable(BrandHomePage.this, R.mipmap.location));
                break;
            case "Property":
                brands_catalogures.setImageDrawable(ContextCompat.getDrawable(BrandHomePage.this, R.mipmap.property));
                store_finder_button.setImageDrawable(ContextCompat.getDrawable(BrandHomePage.this, R.mipmap.location));
                break;
            case "Rent A Car":
                brands_catalogures.setImageDrawable(ContextCompat.getDrawable(BrandHomePage.this, R.mipmap.fleet));
                break;
            case "Travel & Transport":
                brands_catalogures.setImageDrawable(ContextCompat.getDrawable(BrandHomePage.this, R.mipmap.dash_catalogue1));
                store_finder_button.setImageDrawable(ContextCompat.getDrawable(BrandHomePage.this, R.mipmap.location));
                break;
            case "Emergency":
                brands_catalogures.setImageDrawable(ContextCompat.getDrawable(BrandHomePage.this, R.mipmap.information));
                store_finder_button.setImageDrawable(ContextCompat.getDrawable(BrandHomePage.this, R.mipmap.location));
                break;
            case "Utilities":
                brands_catalogures.setImageDrawable(ContextCompat.getDrawable(BrandHomePage.this, R.mipmap.information));
                store_finder_button.setImageDrawable(ContextCompat.getDrawable(BrandHomePage.this, R.mipmap.location));
                break;
            case "Health & Medical":
                brands_catalogures.setImageDrawable(ContextCompat.getDrawable(BrandHomePage.this, R.mipmap.information));
                store_finder_button.setImageDrawable(ContextCompat.getDrawable(BrandHomePage.this, R.mipmap.location));
                break;
            case "Education":
                brands_catalogures.setImageDrawable(ContextCompat.getDrawable(BrandHomePage.this, R.mipmap.information));
                store_finder_button.setImageDrawable(ContextCompat.getDrawable(BrandHomePage.this, R.mipmap.location));
                break;
            case "Banks":
                brands_catalogures.setImageDrawable(ContextCompat.getDrawable(BrandHomePage.this, R.mipmap.information));
                store_finder_button.setImageDrawable(ContextCompat.getDrawable(BrandHomePage.this, R.mipmap.location));
                break;
            case "Public Institutions":
                brands_catalogures.setImageDrawable(ContextCompat.getDrawable(BrandHomePage.this, R.mipmap.information));
                store_finder_button.setImageDrawable(ContextCompat.getDrawable(BrandHomePage.this, R.mipmap.location));
                break;
            default:
                store_finder_button.setImageDrawable(ContextCompat.getDrawable(BrandHomePage.this, R.mipmap.location));
                brands_catalogures.setImageDrawable(ContextCompat.getDrawable(BrandHomePage.this, R.mipmap.dash_catalogue1));
                break;
        }


        task_img_button = (ImageView) findViewById(R.id.dash_task_img_button);
        fav_and_mystery = (ImageView) findViewById(R.id.dash_reward_img_btn);
        fb = (ImageView) findViewById(R.id.fb);
        twitter = (ImageView) findViewById(R.id.twitter);
        instagram = (ImageView) findViewById(R.id.insta);
        www_link_img = (ImageView) findViewById(R.id.www);

        // Utils.sharedpreferences is replaced with this activity's "AlvifenData" preferences each
        // time the page is created.
        Utils.sharedpreferences = getSharedPreferences("AlvifenData", Context.MODE_PRIVATE);
        // The flag reads as true when the key is absent, so the overlay is requested until the key
        // holds false.
        boolean mIntroDone = Utils.sharedpreferences.getBoolean("overlay_brandpage", true);
        if (mIntroDone) {
            Utils.Overlay("overlay_brandpage", R.mipmap.overlay_brandpage, BrandHomePage.this, Utils.sharedpreferences);
        }

        // Property brands open the buy/rent screen with the brand key as the developer id; every
        // other category picks its catalogue screen from cust_catalouge.
        brands_catalogures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Utils.mHeadCategory.equals("Property")) {

                    Intent intent = new Intent(BrandHomePage.this, BuyRentMainActivity.class);
                    intent.putExtra("mPropertyName", brandName);
                    // From this page the Mixcatalouge extra is always true.
                    intent.putExtra("Mixcatalouge", true);
                    intent.putExtra("mDeveloperID", brandID);
                    startActivity(intent);

                } else {
                    // Before the brand reply has arrived the value is empty. Values other than
                    // "1" and "0" do nothing.
                    switch (cust_catalouge) {
                        case "1":
                            Intent intent = new Intent(BrandHomePage.this, CustomizeCatalougeMainActivity.class);
                            intent.putExtra("Brand_name", brandName);
                            intent.putExtra("BrandID", brandID);
                            startActivity(intent);
                            break;
                        case "0":
                            Intent a = new Intent(BrandHomePage.this, Catalouges.class);
                            a.putExtra("Brand_name", brandName);
                            a.putExtra("BrandID", brandID);
                            startActivity(a);
                            break;
                    }
                }
            }
        });

        // Needs a logged-in user: an "Anonymous" login status sends the user to the login screen
        // instead, and only the Shopping category opens the reminder.
        task_img_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.LoginStatus(BrandHomePage.this).equals("Anonymous")) {
                    if (Utils.mHeadCategory.equals("Shopping")) {
                        Intent a = new Intent(BrandHomePage.this, TaskRemainder.class);
                        a.putExtra("Brand_name", brandName);
                        a.putExtra("BrandID", brandID);
                        startActivity(a);
                    } else {
                        Toast.makeText(BrandHomePage.this, "Task Reminder is not available for this category.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Utils.StartLoginActivity(BrandHomePage.this);
                }

            }
        });


        // The email is null until the details reply has set it, so a tap made earlier passes a
        // null extra.
        mystery_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(BrandHomePage.this, CustomerCareActivity.class);
                in.putExtra("Brand_name", brandName);
                in.putExtra("cus_care_email", mBrandEmail);
                startActivity(in);

            }

        });

        // The extra key here is BrandName, as for the rewards and store finder screens, whereas
        // the catalogue, reviews and customer care screens get Brand_name.
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(BrandHomePage.this, BrandGallary.class);
                in.putExtra("BrandName", brandName);
                in.putExtra("BrandID", brandID);
                startActivity(in);
            }
        });


        fav_and_mystery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(BrandHomePage.this, RewardsAndOffersActivity.class);
                in.putExtra("BrandName", brandName);
                in.putExtra("BrandID", brandID);
                startActivity(in);
            }
        });

        // Only the name is passed to the store finder, and the screen opens with a slide
        // transition.
        store_finder_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(BrandHomePage.this, StoreFinder.class);
                in.putExtra("BrandName", brandName);
                startActivity(in);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });


        // Logs an AboutUs event, then shows the dialog with whatever mAboutUs holds at that
        // moment.
        about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mTracker.send(new HitBuilders.EventBuilder().setCategory(brandName).setAction("AboutUs").build());
                AboutUs();
            }
        });


        reviews_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(BrandHomePage.this, ReviewsActivity.class);
                in.putExtra("Brand_name", brandName);
                in.putExtra("BrandID", brandID);
                startActivity(in);
            }
        });

        // For a logged-in user, the star and mFavstate flip at once and the new state is posted.
        // The request's listeners are empty, so the local state stands whatever the server
        // answers. A double tap on the cover photo runs the same steps.
        mFavImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.LoginStatus(BrandHomePage.this).equals("Anonymous")) {
                    // Both shared static flags are set to 1 on every toggle.
                    MainActivity.mKey_Choice = 1;
                    CatagoryBrands.mKeyBrands = 1;
                    // mFavstate 1 means the brand is a favourite now, so the tap removes it with
                    // "OFF"; otherwise it adds it with "ONN".
                    if (mFavstate == 1) {
                        mFavImg.setBackgroundColor(Color.TRANSPARENT);
                        mFavImg.setBackgroundResource(R.mipmap.starunchecked);
                        mFavstate = 0;
                        addRemoveFavBrands("OFF", brandID);
                    } else {
                        mFavImg.setBackgroundColor(Color.TRANSPARENT);
                        mFavImg.setBackgroundResource(R.mipmap.starchecked);
                        mFavstate = 1;
                        addRemoveFavBrands("ONN", brandID);
                    }
                } else {
                    Utils.StartLoginActivity(BrandHomePage.this);
                }

            }
        });

        video_thumbnil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty id means the reply has not arrived or gave no video. "null" is the text
                // Android's getString returns for a JSON null value.
                if (youtube_id.equals("") || youtube_id.equals("null")) {

                    Toast.makeText(BrandHomePage.this, "Video not avaliable", Toast.LENGTH_LONG).show();

                } else {
                    Intent in = new Intent(BrandHomePage.this, YoutubeActivityFragment.class);
                    in.putExtra("Brand_name", brandName);
                    // Prefixing with "" passes the key as a String; a null key becomes the text
                    // "null".
                    in.putExtra("Brand_Key", "" + brandID);
                    in.putExtra("youtube_video_id", youtube_id);
                    startActivity(in);


                }
            }
        });


        // Same check as for the video; a link that passes is tracked, then opened in
        // WebViewActivity under the extra "link".
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fb_link.equals("") || fb_link.equals("null")) {
                    Toast.makeText(BrandHomePage.this, "No Link Available", Toast.LENGTH_SHORT).show();
                } else {

                    mTracker.send(new HitBuilders.EventBuilder().setCategory(brandName).setAction("Facebook Link Click").build());

                    Intent in = new Intent(BrandHomePage.this, WebViewActivity.class);
                    in.putExtra("link", fb_link);
                    startActivity(in);
                }
            }
        });

        // Same pattern for the Twitter link, with its own analytics action.
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (twitter_link.equals("") || twitter_link.equals("null")) {
                    Toast.makeText(BrandHomePage.this, "No Link Available", Toast.LENGTH_SHORT).show();
                } else {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory(brandName).setAction("Twitter Link Click").build());

                    Intent in = new Intent(BrandHomePage.this, WebViewActivity.class);
                    in.putExtra("link", twitter_link);
                    startActivity(in);
                }


            }
        });

        // Same pattern for the Instagram link.
        instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (instagram_link.equals("") || instagram_link.equals("null")) {
                    Toast.makeText(BrandHomePage.this, "No Link Available", Toast.LENGTH_SHORT).show();
                } else {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory(brandName).setAction("Instagram Link Click").build());

                    Intent in = new Intent(BrandHomePage.this, WebViewActivity.class);
                    in.putExtra("link", instagram_link);
                    startActivity(in);


                }

            }
        });

        // Same pattern for the brand's web link.
        www_link_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (www_link.equals("") || www_link.equals("null")) {
                    Toast.makeText(BrandHomePage.this, "No Link Available", Toast.LENGTH_SHORT).show();
                } else {

                    mTracker.send(new HitBuilders.EventBuilder().setCategory(brandName).setAction("Web Link Click").build());

                    Intent in = new Intent(BrandHomePage.this, WebViewActivity.class);
                    in.putExtra("link", www_link);
                    startActivity(in);
                }
            }
        });


        // The obstructor view and the floating menu are handed to Utils.FloatMenuActions together;
        // onBackPressed reads the obstructor's visibility.
        flotMenu = (FloatingActionsMenu) findViewById(R.id.multiple_actions_left);
        obstructorView = (RelativeLayout) findViewById(R.id.obstructor);

        Utils.FloatMenuActions(obstructorView, flotMenu, BrandHomePage.this);

    }

    /**
     * While the obstructor view is visible, back collapses the floating menu instead of leaving.
     * The up button and the search's second up press also come through here.
     */
    @Override
    public void onBackPressed() {
        if (obstructorView.getVisibility() == View.VISIBLE) {
            flotMenu.collapse();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, whether or not it is home; the notification item's own click
        // listener runs first.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }


    /**
     * Inflates the menu and styles the toolbar SearchView by reaching its inner views through the
     * support library ids: the search button, edit frame, text field and close button.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem notify = menu.findItem(R.id.notifications);
        notify.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Notifications need a network connection; without one, a toast says so and
                // nothing opens.
                if (Utils.isNetworkConnected(BrandHomePage.this)) {
                    Intent in = new Intent(BrandHomePage.this, NotificationActivity.class);
                    startActivity(in);

                } else {
                    Toast.makeText(BrandHomePage.this, "Internet Connection Is Required.", Toast.LENGTH_LONG).show();
                }

                // Returning false lets the click also reach onOptionsItemSelected, which returns
                // true without acting on this id.
                return false;
            }
        });

        MenuItem searchItem = menu.findItem(R.id.search);

        // Used below to look up the searchable info for this activity's component.
        SearchManager manager = (SearchManager) AppController.getAppContext().getSystemService(Context.SEARCH_SERVICE);

        search = (SearchView) MenuItemCompat.getActionView(searchItem);



        final ImageView searchIcon = (ImageView) search.findViewById(R.id.search_button);
        // Tints the magnifier with the same colour used for the up arrow.
        searchIcon.setColorFilter(getResources().getColor(R.color.tabsScrollColor), PorterDuff.Mode.SRC_ATOP);

        search.findViewById(R.id.search_edit_frame).setBackgroundResource(R.drawable.edit_box_search);
        final EditText mSearchTEditText = (EditText) search.findViewById(R.id.search_src_text);
        mSearchTEditText.setHint(getResources().getString(R.string.search_text_hint));
        mSearchTEditText.setTextSize(14);

        final ImageView searchCloseIcon = (ImageView) search.findViewById(R.id.search_close_btn);
        // Disabled until query text is typed; onQueryTextChange enables it once the text is
        // non-empty.
        searchCloseIcon.setEnabled(false);
        // Clearing the text fires both the watcher and the query listener with an empty string,
        // which hides this button and skips filtering.
        searchCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText et = (EditText) search.findViewById(R.id.search_src_text);
                et.setText("");
            }
        });


        search.setSearchableInfo(manager.getSearchableInfo(getComponentName()));

        mSearchTEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The close button is visible only while the field has text.
                if (mSearchTEditText.getText().length() == 0) {

                    searchCloseIcon.setVisibility(View.GONE);
                } else {
                    searchCloseIcon.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Opening the search clears the shared result list, attaches a fresh adapter over it, and
        // swaps the page's scroll view for the result list.
        search.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCloseIcon.setColorFilter(getResources().getColor(R.color.tabsScrollColor), PorterDuff.Mode.SRC_ATOP);
                mSearchBarOpen = true;
                // mStart is set true here and back to false on every query change.
                MainActivity.mStart = true;
                searchCloseIcon.setVisibility(View.GONE);
                mOverAllSearchResult.clear();

                mAdapter = new CatagoriesBrandAdapterSearch(mOverAllSearchResult, BrandHomePage.this, true);
                mRecyclerView.setAdapter(mAdapter);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                toolbarSearchButton = false;
                mRecyclerView.setVisibility(View.VISIBLE);
                mSview.setVisibility(View.GONE);
                // The up button is rebound each time the search opens. The first press collapses
                // the search and shows the page, setting toolbarSearchButton; the next press runs
                // onBackPressed.
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (toolbarSearchButton) {
                            BrandHomePage.this.onBackPressed();

                        } else {
                            search.onActionViewCollapsed();
                            // Empties the query without submitting it.
                            search.setQuery("", false);
                            toolbarSearchButton = true;
                            mRecyclerView.setVisibility(View.GONE);
                            mSview.setVisibility(View.VISIBLE);

                        }
                    }
                });
            }
        });

        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false leaves the submit action to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                MainActivity.mStart = false;


                // Only non-empty text reaches GetFilteredBrands. Typing "a" enables the close
                // button and filters; deleting back to "" does neither.
                if (newText.length() > 0) {

                    if (newText.length() > 0) {
                        searchCloseIcon.setEnabled(true);
                    } else {
                        searchCloseIcon.setEnabled(false);
                    }
                    GetFilteredBrands(newText);
                }

                // Returning false leaves the SearchView's default handling of text changes in
                // place.
                return false;
            }
        });


        return true;
    }

    /**
     * Posts the brand key, the user id and the quote-doubled name to get_brands_details.php. The
     * reply must hold BDetails_success and Fav_Details_success, plus a Brand_Details array on
     * success. A missing key throws JSONException, which the catch handles by closing the dialog.
     */
    public void RequestBrandPageDataFromServer() {
        String url_fetch = Utils.mPhpFileLink + "get_brands_details.php";
        Map<String, String> params = new HashMap<>();

        params.put("BrandID", brandID);
        params.put("UserID", Utils.uID);
        params.put("BrandName", brandName);

        Custom_Volly_Request jsonObjReq = new Custom_Volly_Request(Request.Method.POST, url_fetch, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // Both flags are read first, so a reply without Fav_Details_success
                            // fails even when the details are present.
                            int json_status = response.getInt("BDetails_success");
                            int fav = response.getInt("Fav_Details_success");

                            if (json_status == 1) {

                                JSONArray Brand_Details = response.getJSONArray("Brand_Details");

                                // Each element overwrites the same fields and starts its own image
                                // loads, so with several elements the fields end up holding the
                                // last element's values.
                                for (int i = 0; i < Brand_Details.length(); i++) {
                                    mAboutUs = Brand_Details.getJSONObject(i).getString("about_us");
                                    mBrandEmail = Brand_Details.getJSONObject(i).getString("cus_care_email");
                                    cust_catalouge = Brand_Details.getJSONObject(i).getString("cust_catalouge");
                                    youtube_id = Brand_Details.getJSONObject(i).getString("video_link");
                                    fb_link = Brand_Details.getJSONObject(i).getString("fb_link");
                                    instagram_link = Brand_Details.getJSONObject(i).getString("instagram_link");
                                    twitter_link = Brand_Details.getJSONObject(i).getString("twitter_link");
                                    www_link = Brand_Details.getJSONObject(i).getString("web_link");

                                    // The base URL can be overridden by a system property and is
                                    // followed by vi/, the id and /0.jpg; for the id abc this
                                    // gives <base>vi/abc/0.jpg.
                                    video_thumbnil.setImageUrl(System.getProperty("alvifen.youtube_img", "http://img.youtube.com/") + "vi/" + youtube_id + "/0.jpg", mImageLoader);

                                    // fav holds Fav_Details_success; 1 marks the brand as a
                                    // favourite of this user.
                                    if (fav == 1) {

                                        mFavImg.setBackgroundResource(0);
                                        mFavImg.setBackgroundResource(R.mipmap.starchecked);
                                        mFavstate = 1;

                                    } else {
                                        mFavImg.setBackgroundResource(0);
                                        mFavImg.setBackgroundResource(R.mipmap.starunchecked);
                                        mFavstate = 0;
                                    }

                                    // Both Picasso loads skip the memory and network caches, so
                                    // the logo and cover are fetched afresh each time the page
                                    // opens. The logo is given rounded corners and falls back to
                                    // canopy_1 on error.
                                    Picasso.with(BrandHomePage.this).load(Utils.mBrandLogoFolder + brandID + "/BrandLogo.png").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).transform(new RoundedCornersTransform())

                                            .into(avatar, new com.squareup.picasso.Callback() {
                                                @Override
                                                public void onSuccess() {


                                                }

                                                @Override
                                                public void onError() {
                                                    avatar.setImageResource(R.mipmap.canopy_1);

                                                }
                                            });
                                    // In the normal path, this load's callbacks close the dialog,
                                    // either on success or after the fallback image is set.
                                    Picasso.with(BrandHomePage.this).load(Utils.mBrandLogoFolder + brandID + "/CoverPhoto.png").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)

                                            .into(mConverPhoto, new com.squareup.picasso.Callback() {
                                                @Override
                                                public void onSuccess() {

                                                    pDialog.cancel();
                                                }

                                                @Override
                                                public void onError() {
                                                    mConverPhoto.setImageResource(R.mipmap.conopy);
                                                    pDialog.cancel();
                                                }
                                            });

                                }
                            }
                            // With no details no cover photo is loaded, so the dialog is closed here.
                            if (json_status != 1 || response.getJSONArray("Brand_Details").length() == 0) {
                                // The || stops at json_status != 1, so Brand_Details is read again
                                // only after a success; an empty array such as [] is the other
                                // case that closes the dialog here.
                                pDialog.cancel();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.cancel();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error closes the dialog and leaves the fields at their
                // defaults, so the link buttons show their "No Link Available" toast.
                pDialog.cancel();
            }
        });

        // Queued without a tag, unlike the favourite request.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }


    /**
     * Builds a new dialog that can be cancelled on every call. Before the reply, mAboutUs is null
     * and the TextView shows no text.
     */
    public void AboutUs() {

        final Dialog dialog = new Dialog(BrandHomePage.this, R.style.CustomDialog);
        dialog.setContentView(R.layout.custom_dialog_aboutus);
        dialog.setCancelable(true);
        // Makes the window background transparent, so only the layout's own views show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView aboutus;
        aboutus = (TextView) dialog.findViewById(R.id.text12);
        aboutus.setText(mAboutUs);
        dialog.show();
    }


    /**
     * Posts nstate ("ONN" or "OFF" from the callers), brandId, userId and the quote-doubled name.
     * Both listeners do nothing, so success and failure look the same to the page.
     */
    public void addRemoveFavBrands(String key, String brandID) {
        String url = Utils.mPhpFileLink + "add_remove_favourite.php";

        Map<String, String> params = new HashMap<>();
        params.put("nstate", key);
        params.put("brandId", brandID);
        params.put("userId", Utils.uID);
        params.put("BrandName", brandName);
        Custom_Volly_Request jsObjRequest = new Custom_Volly_Request
                (Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError response) {

                    }
                });


        // Tag under which this request is added to the shared queue.
        String tag_json_obj = "json_obj_req";

        AppController.getInstance().addToRequestQueue(jsObjRequest, tag_json_obj);


    }

    /**
     * Runs after onCreate and each time the page returns to the front.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Tints the support library's back arrow and sets it as the up indicator; this is skipped
        // if the drawable isn't found.
        Drawable upArrow = ContextCompat.getDrawable(BrandHomePage.this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        if (upArrow != null) {
            upArrow.setColorFilter(ContextCompat.getColor(BrandHomePage.this, R.color.tabsScrollColor), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }
        // Once the search has been opened, every resume collapses it and shows the page again, so
        // the next up press leaves the screen.
        if (mSearchBarOpen) {
            search.onActionViewCollapsed();
            toolbarSearchButton = true;
            mRecyclerView.setVisibility(View.GONE);
            mSview.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Later getIntent calls see the new intent, but this class reads the extras only in onCreate,
     * so the brand on screen does not change.
     */
    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * Gesture listener for the cover photo; mDetector passes it every touch the cover receives.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {


        // event when double tap occurs
        @Override
        public boolean onDoubleTap(MotionEvent e) {


            // Same toggle as the star's click listener, including the login check and the request.
            if (!Utils.LoginStatus(BrandHomePage.this).equals("Anonymous")) {
                MainActivity.mKey_Choice = 1;
                CatagoryBrands.mKeyBrands = 1;
                if (mFavstate == 1) {
                    mFavImg.setBackgroundColor(Color.TRANSPARENT);
                    mFavImg.setBackgroundResource(R.mipmap.starunchecked);
                    mFavstate = 0;
                    addRemoveFavBrands("OFF", brandID);
                } else {
                    mFavImg.setBackgroundColor(Color.TRANSPARENT);
                    mFavImg.setBackgroundResource(R.mipmap.starchecked);
                    mFavstate = 1;
                    addRemoveFavBrands("ONN", brandID);
                }
            } else {
                Utils.StartLoginActivity(BrandHomePage.this);
            }
            // Returns the superclass result; the touch listener returns true either way, so this
            // value does not decide whether the touch is consumed.
            return super.onDoubleTap(e);
        }

        /**
         * Single taps go to the default, which returns false and does nothing for this page.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            return super.onSingleTapConfirmed(e);
        }

        // consume every event within the double-tap gesture
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {

            return true;
        }
    }
}
