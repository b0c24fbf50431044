/*
 * Builds the home tab: a paged slider of winners, two horizontal brand rows and a vertical
 * news-feed list, all filled from one POST request. onCreateView wires the views and layout
 * managers and, only when a network is present, shows the progress wheel and calls mainTabData;
 * otherwise it shows a tappable no-connection image that repeats the same check. The response
 * callback of mainTabData fills parallel winner arrays and three list fields, and it attaches a
 * fresh adapter for each section whose success flag is 1. Taps on a slider page or on a featured
 * or recommended row log analytics and open the AboutUs dialog, while feed taps open BrandHomePage
 * directly.
 */
package com.alvifen.dubai.app.gcm.ae.tabs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.alvifen.dubai.app.gcm.ae.DataSetClasses.MainTab_Cat_DataSet;
import com.alvifen.dubai.app.gcm.ae.DataSetClasses.MainTab_Cat_DataSet2;
import com.alvifen.dubai.app.gcm.ae.DataSetClasses.MainTab_Feeds_DataSet;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.brandPage.BrandHomePage;
import com.alvifen.dubai.app.gcm.ae.brandPage.WebViewActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTab extends Fragment {
    /**
     * Shows the featured brands (results). mRecyclerView1, declared further down, shows the
     * recommended ones (results2), and mRecyclerView_newsfeeds shows feedResults.
     */
    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerView_newsfeeds;
    /**
     * Reassigned to each catalogue adapter in turn, so after a load where both catalogue flags are
     * 1 it holds the recommended adapter.
     */
    RecyclerView.Adapter cats;
    RecyclerView.Adapter feeds_adp;
    LinearLayoutManager mLayoutManager;
    Activity mActivity;
    /**
     * These lists live as long as the fragment and are cleared before each refill. The adapters
     * are handed these same list objects, so a tap's position indexes the list as it stands now.
     */
    ArrayList<MainTab_Cat_DataSet> results = new ArrayList<>();
    ArrayList<MainTab_Feeds_DataSet> feedResults = new ArrayList<>();
    /**
     * Parallel arrays indexed by slider position: entry i of each array, together with the link
     * and id arrays below, describes the same winner. They are sized to the WinnersArray length on
     * every response, and winner_images_link gives the pager its page count.
     */
    String[] winner_images_text;
    String[] winner_title;
    String[] winner_text;
    CirclePageIndicator indicator;
    private ViewPager pager_pics;
    ImagePagerAdapter adapter;
    private ProgressWheel pWheel;
    RelativeLayout main_rl;
    private Tracker mTracker;
    ImageView noInternetImage;
    String[] visit_link;
    String[] winner_images_link;
    String[] winner_b_id;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_screen_slide_page, container, false);
        pWheel = (ProgressWheel) rootView.findViewById(R.id.progressBar);
        pager_pics = (ViewPager) rootView.findViewById(R.id.pager1);

        // Getting Google Analytics Instance
        AppController application = (AppController) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        indicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        main_rl = (RelativeLayout) rootView.findViewById(R.id.mainrr);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        mRecyclerView1 = (RecyclerView) rootView.findViewById(R.id.my_recycler_view1);
        mRecyclerView_newsfeeds = (RecyclerView) rootView.findViewById(R.id.my_recycler_view2);
        // The feed list does not start nested scrolls of its own.
        mRecyclerView_newsfeeds.setNestedScrollingEnabled(false);
        noInternetImage = (ImageView) rootView.findViewById(R.id.no_internet);
        mActivity = getActivity();
        mLayoutManager = new LinearLayoutManager(getActivity());
        // mLayoutManager1 first serves the recommended row horizontally. A LayoutManager can be
        // attached to only one RecyclerView, so the field is then replaced by a new vertical
        // manager for the feed list and afterwards refers to that one.
        mLayoutManager1 = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView1.setLayoutManager(mLayoutManager1);
        mLayoutManager1 = new LinearLayoutManager(getActivity());
        mLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView_newsfeeds.setLayoutManager(mLayoutManager1);

        // Show the homepage overlay while its preference flag is set
        if (Utils.sharedpreferences.getBoolean("overlay_homepage", true)) {
            Utils.Overlay("overlay_homepage", R.mipmap.overlay_homepage, getActivity(), Utils.sharedpreferences);
        }


        // All three callbacks are empty, so page changes trigger nothing here.
        pager_pics.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Retry path, using the same check as the initial load. When a network is found it shows
        // the wheel and content and starts a new request; otherwise it toasts again and leaves the
        // image in place.
        noInternetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkConnected(getActivity())) {
                    pWheel.setVisibility(View.VISIBLE);
                    noInternetImage.setVisibility(View.GONE);
                    main_rl.setVisibility(View.VISIBLE);
                    mainTabData();
                } else {
                    Toast.makeText(getActivity(), "Internet Connection Is Required.", Toast.LENGTH_LONG).show();
                    noInternetImage.setVisibility(View.VISIBLE);
                    main_rl.setVisibility(View.INVISIBLE);
                }
            }
        });


        // INVISIBLE, unlike GONE, keeps the content's layout space while the no-connection image
        // is shown.
        if (Utils.isNetworkConnected(getActivity())) {
            pWheel.setVisibility(View.VISIBLE);
            noInternetImage.setVisibility(View.GONE);
            main_rl.setVisibility(View.VISIBLE);
            mainTabData();
        } else {
            Toast.makeText(getActivity(), "Internet Connection Is Required.", Toast.LENGTH_LONG).show();
            noInternetImage.setVisibility(View.VISIBLE);
            main_rl.setVisibility(View.INVISIBLE);
        }
        return rootView;
    }

    /**
     * Shows a cancellable dialog with a title and body. The brand-page button is hidden when
     * brandid is "-1", and the visit button is hidden when link is the literal four-letter string
     * "null". Called from the slider and from both catalogue rows.
     */
    public void AboutUs(final String title, String text, final String link, final String brandid) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.setContentView(R.layout.custom_dialog_winners);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView titleView = (TextView) dialog.findViewById(R.id.text);
        titleView.setText(title);
        TextView mbrandpage = (TextView) dialog.findViewById(R.id.bpage);
        TextView aboutus = (TextView) dialog.findViewById(R.id.text12);
        TextView visitpage = (TextView) dialog.findViewById(R.id.visit_page);

        if (brandid.equals("-1"))
            mbrandpage.setVisibility(View.GONE);
        if (link.equals("null"))
            visitpage.setVisibility(View.GONE);


        aboutus.setText(text);

        // Opens the link in WebViewActivity under the extra key "link".
        visitpage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), WebViewActivity.class);
                in.putExtra("link", link);
                startActivity(in);

            }
        });
        // Opens the brand page with the dialog title as brand name, the brand key and the current
        // Utils.mHeadCategory.
        mbrandpage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, BrandHomePage.class);
                intent.putExtra("Brand_name", title);
                intent.putExtra("Brand_Key", "" + brandid);
                intent.putExtra("head_cat", "" + Utils.mHeadCategory);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * State for the recommended row, used the same way as the featured fields above.
     */
    private RecyclerView mRecyclerView1;
    ArrayList<MainTab_Cat_DataSet2> results2 = new ArrayList<>();
    LinearLayoutManager mLayoutManager1;
    /**
     * Pages come from the fragment's winner arrays. An instance is created only in mainTabData,
     * after those arrays are filled, so getCount runs against filled arrays.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        ImageLoader mImageLoader;


        @Override
        public int getCount() {

            // One page per winner: for example, three winners in the reply give three pages.
            return winner_images_link.length;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check
            // matches a view to its page.
            return view == object;
        }


        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Inflated without a parent and added to the container below. destroyItem removes that
            // same view.
            View view = ((LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main_page_image_slider_row, null);
            mImageLoader = AppController.getInstance().getImageLoader();
            NetworkImageView im = (NetworkImageView) view.findViewById(R.id.images);
            TextView tv = (TextView) view.findViewById(R.id.textView16);
            tv.setText(winner_images_text[position]);

            im.setImageUrl(winner_images_link[position], mImageLoader);
            // The click re-fetches the tracker, then sends a screen view and an event named after
            // this page's title and labelled with Utils.uID. It then opens AboutUs using the same
            // index in every array: page 2 uses winner_title[2], winner_text[2], visit_link[2] and
            // winner_b_id[2].
            im.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppController application = (AppController) getActivity().getApplication();
                    mTracker = application.getDefaultTracker();
                    mTracker.setScreenName("Home Panel " + winner_title[position]);
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Main Tab").setAction("Home Panel " + winner_title[position]).setLabel(Utils.uID).build());
                    AboutUs(winner_title[position], winner_text[position], visit_link[position], winner_b_id[position]);
                }
            });

            // Insert at index 0. The pager positions pages itself, so child order in the container
            // does not set page order.
            container.addView(view, 0);

            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view returned by instantiateItem for this position.
            container.removeView((View) object);
        }


    }

    /**
     * POSTs userId and head_category to the slider script under Utils.mPhpFileLink and fills all
     * four sections from the single JSON reply. The work happens in the callbacks, which also hide
     * the progress wheel on success, parse failure or network error.
     */
    private void mainTabData() {
        String url = Utils.mPhpFileLink + "main_tab_image_slider.php";
        Map<String, String> params = new HashMap<>();
        params.put("userId", Utils.uID);

        params.put("head_category", Utils.mHeadCategory);

        // Fetching Data From Server and Creating Items
        Custom_Volly_Request jsonObjReq = new Custom_Volly_Request(Request.Method.POST,
                url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // All five flags are read first. A missing key throws JSONException,
                            // which jumps to the catch before any section is touched.
                            int success = response.getInt("Winner_Success");
                            int success_cat = response.getInt("Catalogue_main_tab_Success");
                            int success_cat2 = response.getInt("Catalogue_main2_tab_Success");
                            int success_feeds=response.getInt("newsfeeds_main_tab_Success");
                            int success_catgory = response.getInt("success_cat");


                            // When success_cat is not 1 the list stays empty and is still saved,
                            // so User_List is overwritten with "[]".
                            List<String> retreive_user_catagory = new ArrayList<String>();
                            if (success_catgory == 1) {
                                JSONArray userCategories = response.getJSONArray("UserCatagory");
                                for (int i = 0; i < userCategories.length(); i++) {
                                    JSONObject jobj = userCategories.getJSONObject(i);
                                    retreive_user_catagory.add(jobj.getString("cat_name"));
                                }
                            }
                            Gson gson = new Gson();
                            String serializedMap = gson.toJson(retreive_user_catagory);
                            SharedPreferences.Editor editor = Utils.sharedpreferences.edit();
                            editor.putString("User_List", serializedMap);
                            editor.apply();


                            // The four arrays are read before any flag is checked, so every one
                            // must be present even when its flag is not 1; otherwise the whole
                            // handler aborts in the catch.
                            JSONArray winner_result = response.getJSONArray("WinnersArray");

                            JSONArray cat_result = response.getJSONArray("Catalogue_main_tab_Array");

                            JSONArray cat_result2 = response.getJSONArray("Catalogue_main2_tab_Array");

                            JSONArray feeds_result = response.getJSONArray("newsfeeds_main_tab_Array");


                            // Reallocated from the array length before the success check. When the
                            // flag is not 1, the new arrays stay filled with nulls.
                            winner_images_text = new String[winner_result.length()];
                            winner_title = new String[winner_result.length()];
                            winner_text = new String[winner_result.length()];
                            visit_link = new String[winner_result.length()];

                            winner_images_link = new String[winner_result.length()];

                            winner_b_id = new String[winner_result.length()];

                            // Each pass reads object index of WinnersArray into slot index of
                            // every array. A new ImagePagerAdapter is then set on the pager and
                            // the indicator is bound to it.
                            if (success == 1) {
                                for (int index = 0; index < winner_result.length(); index++) {

                                    winner_images_text[index] = winner_result.getJSONObject(index).getString("Winner_name");
                                    winner_images_link[index] = winner_result.getJSONObject(index).getString("Image_link");
                                    winner_title[index] = winner_result.getJSONObject(index).getString("title");
                                    winner_text[index] = winner_result.getJSONObject(index).getString("text_winner");
                                    visit_link[index] = winner_result.getJSONObject(index).getString("visit_link");
                                    winner_b_id[index] = winner_result.getJSONObject(index).getString("brand_key");
                                }

                                adapter = new ImagePagerAdapter();
                                pager_pics.setAdapter(adapter);
                                indicator.setViewPager(pager_pics);
                            } else {
                                // The application context, since the user may have left the screen.
                                Toast.makeText(AppController.getAppContext(), "Nothing Found", Toast.LENGTH_LONG).show();
                            }

                            if (success_cat == 1) {

                                // Each load replaces the rows of the last one.
                                results.clear();
                                for (int i = 0; i < cat_result.length(); i++) {

                                    // One data set per JSON object, built from its seven string
                                    // fields. Because the list was just cleared, add(i, cat)
                                    // appends in reply order.
                                    MainTab_Cat_DataSet cat = new MainTab_Cat_DataSet(cat_result.getJSONObject(i).getString("brand_Key"), cat_result.getJSONObject(i).getString("brand_name"), cat_result.getJSONObject(i).getString("text1"), cat_result.getJSONObject(i).getString("text2"), cat_result.getJSONObject(i).getString("link"), cat_result.getJSONObject(i).getString("is_Cus"), cat_result.getJSONObject(i).getString("visit_link"));
                                    results.add(i, cat);
                                }

                                // The adapter wraps the results field itself and gets its click
                                // listener right after it is attached.
                                cats = new MainTab_CatalougeChild_RecylerAdapter(results);

                                mRecyclerView.setAdapter(cats);

                                ((MainTab_CatalougeChild_RecylerAdapter) cats).setOnItemClickListener(new MainTab_CatalougeChild_RecylerAdapter.MyClickListener() {

                                    @Override
                                    public void onItemClick(int position, View v) {
                                        // This first event goes out on the current tracker before
                                        // the activity check, with the tapped brand's name as
                                        // category.
                                        mTracker.send(new HitBuilders.EventBuilder().setCategory(results.get(position).getBrand_name()).setAction("View From Featured in Main Tab").build());
                                        // mActivity is set in onCreateView. The guard gates the
                                        // dialog and the second round of analytics.
                                        if (mActivity != null) {

                                            AppController application = (AppController) getActivity().getApplication();
                                            mTracker = application.getDefaultTracker();
                                            mTracker.setScreenName("Featured Panel " + results.get(position).getBrand_name());
                                            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                                            mTracker.send(new HitBuilders.EventBuilder().setCategory("Main Tab").setAction("Featured Panel " + results.get(position).getBrand_name()).build());

                                            // The dialog gets the brand name, text1 as body, the
                                            // visit link and the brand key of the tapped row.
                                            AboutUs(results.get(position).getBrand_name(), results.get(position).getText1(), results.get(position).getVisitedLink(), results.get(position).getBrand_key());

                                        }
                                    }
                                });
                            }



                            // Mirrors the featured block, but uses results2, the second adapter
                            // class and mRecyclerView1, with "Recommended" in the analytics names.
                            if (success_cat2 == 1) {

                                results2.clear();
                                for (int i = 0; i < cat_result2.length(); i++) {

                                    MainTab_Cat_DataSet2 cat = new MainTab_Cat_DataSet2(cat_result2.getJSONObject(i).getString("brand_Key"), cat_result2.getJSONObject(i).getString("brand_name"), cat_result2.getJSONObject(i).getString("text1"), cat_result2.getJSONObject(i).getString("text2"), cat_result2.getJSONObject(i).getString("link"), cat_result2.getJSONObject(i).getString("is_Cus"), cat_result2.getJSONObject(i).getString("visit_link"));
                                    results2.add(i, cat);
                                }

                                cats = new MainTab_CatalougeChild_RecylerAdapter2(results2);

                                mRecyclerView1.setAdapter(cats);

                                ((MainTab_CatalougeChild_RecylerAdapter2) cats).setOnItemClickListener(new MainTab_CatalougeChild_RecylerAdapter2.MyClickListener() {

                                    @Override
                                    public void onItemClick(int position, View v) {
                                        mTracker.send(new HitBuilders.EventBuilder().setCategory(results2.get(position).getBrand_name()).setAction("View From Recommended in Main Tab").build());
                                        if (mActivity != null) {

                                            AppController application = (AppController) getActivity().getApplication();
                                            mTracker = application.getDefaultTracker();
                                            mTracker.setScreenName("Recommended Panel " + results2.get(position).getBrand_name());
                                            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                                            mTracker.send(new HitBuilders.EventBuilder().setCategory("Main Tab").setAction("Recommended Panel " + results2.get(position).getBrand_name()).build());

                                            AboutUs(results2.get(position).getBrand_name(), results2.get(position).getText1(), results2.get(position).getVisitedLink(), results2.get(position).getBrand_key());
                                        }
                                    }
                                });
                            }

                            // Feed entries carry five fields, with no visit link or custom flag.
                            if (success_feeds == 1) {
                                feedResults.clear();
                                for (int index = 0; index < feeds_result.length(); index++) {

                                    MainTab_Feeds_DataSet cat = new MainTab_Feeds_DataSet(feeds_result.getJSONObject(index).getString("brand_Key"), feeds_result.getJSONObject(index).getString("brand_name"), feeds_result.getJSONObject(index).getString("text1"), feeds_result.getJSONObject(index).getString("text2"), feeds_result.getJSONObject(index).getString("link"));
                                    feedResults.add(index, cat);
                                }

                                feeds_adp = new MainTab_NewsFeeds_Adapter(feedResults);

                                mRecyclerView_newsfeeds.setAdapter(feeds_adp);
                                ((MainTab_NewsFeeds_Adapter) feeds_adp).setOnItemClickListener(new MainTab_NewsFeeds_Adapter.MyClickListener() {

                                    @Override
                                    public void onItemClick(int position, View v) {

                                        // A feed tap opens the brand page directly, with no dialog
                                        // and no analytics.
                                        if (mActivity != null) {

                                              Intent intent = new Intent(mActivity, BrandHomePage.class);
                                              intent.putExtra("Brand_name", feedResults.get(position).getFeeds_brand_name());
                                              intent.putExtra("Brand_Key", "" + feedResults.get(position).getFeeds_brand_key());
                                              intent.putExtra("head_cat", "" + Utils.mHeadCategory);
                                              startActivity(intent);
                                        }
                                    }
                                });

                            }
                            // The wheel goes once the reply is read, whatever the feeds flag.
                            pWheel.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            // Sections finished before the failing key keep their new adapters;
                            // later ones keep their previous state.
                            e.printStackTrace();
                            pWheel.setVisibility(View.GONE);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the log entry and hiding the wheel happen here. The sections keep whatever
                // they showed before.
                VolleyLog.d("Error: " + error.getMessage());
                pWheel.setVisibility(View.GONE);
            }

        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}
