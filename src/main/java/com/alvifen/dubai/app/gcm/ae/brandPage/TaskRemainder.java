/*
 * Shows and edits the task reminders for one brand, named by the "Brand_name" and "BrandID" intent
 * extras. All tasks live in one JSON map under the "TaskMap" preference, keyed by an integer id,
 * each value being [place, details, date, brand, optional "lat,long"]. onCreate loads that map and
 * keeps in mResult only the entries whose brand matches, which feed the list adapter. An add needs
 * a place from the branch list that GetAllPlaces fills asynchronously; it stores the task,
 * registers a geofence and posts "ONN" to the server, while the delete listener undoes these and
 * posts "OFF". A toolbar search view swaps the task list for the inherited search results and
 * back.
 */
package com.alvifen.dubai.app.gcm.ae.brandPage;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alvifen.dubai.app.gcm.ae.MainActivity;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Search_Base_Activity;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.SpacesItemDecoration;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.adapters.Search_RVAdapter;
import com.alvifen.dubai.app.gcm.ae.adapters.TaskRemainderAdapter;
import com.alvifen.dubai.app.gcm.ae.geofencing.TaskGeofences;
import com.alvifen.dubai.app.gcm.ae.leftNavg.AllTaskRemainder;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskRemainder extends Search_Base_Activity implements View.OnClickListener
{
    /**
     * Last task id handed out. It is reread from "TotalTasks" before each add, so the static copy
     * only matters between that read and the save.
     */
    private static int mTask;
    private EditText mDetails;
    private String mRetreiveTask;
    private String mBrandName, mBrandID;
    private AutoCompleteTextView mPlace;
    private RecyclerView mRecyclerViewData;
    /**
     * Divider under the task list; load, add and delete keep it visible only while mResult has
     * entries.
     */
    private static View mDivider;

    /**
     * Branch name to its "lat,long" string as sent by the server, filled by GetAllPlaces and read
     * on add to append and split the coordinates.
     */
    private final HashMap<String, String> mGPSCoordinates = new HashMap<>();
    /**
     * Every stored task, keyed by task id, as loaded from the "TaskMap" preference and saved on each add.
     */
    private HashMap<Integer, List<String>> mAllBrandTask;
    /**
     * This brand's tasks only: the entries of the stored map whose element 3 equals mBrandName,
     * keyed by the same task ids. Every TaskRemainderAdapter here is built over this map.
     */
    private final HashMap<Integer, List<String>> mResult = new HashMap<>();
    /**
     * Branch names offered in the place dropdown, sorted once fetched. An add is accepted only
     * when the typed place is an exact member of this list.
     */
    private final List<String> places = new ArrayList<>();
    private RelativeLayout mLayout, TopStrip;
    /**
     * Halves of the chosen place's "lat,long" string, set during an add and sent with the "ONN"
     * request.
     */
    private String mPlaceLat, mPlaceLong;
    private ScrollView mScrollView;
    private Toolbar mToolbar;
    /**
     * False while the search view is open, so a navigation tap closes search instead of going
     * back; that tap sets it true so the next one calls onBackPressed.
     */
    private boolean toolbarSearchButton = false;
    private SearchView search;
    private TaskRemainderAdapter mAdapterData;
    /** Deletes a task; every adapter built over the brand's tasks gets it. */
    private TaskRemainderAdapter.MyClickListener mDeleteListener;
    /**
     * Set when the search view is opened; onResume checks it to put the task list back on screen.
     */
    private boolean mSearchBarOpen = false;

    public TaskRemainder()
    {
        super("TaskRemainder");
    }

    /**
     * Order matters here: views and list managers are set up first, then the stored tasks are
     * filtered into mResult before the adapter is built over it, and the delete listener is
     * created last and attached to that adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.task_remainder_activity);

        mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mDivider = findViewById(R.id.Divider);
        TopStrip = (RelativeLayout) findViewById(R.id.top_strip);
        TextView mBrand = (TextView) findViewById(R.id.fav_text);
        setSupportActionBar(mToolbar);
        // The flag defaults to true, so the overlay image is shown until something stores false
        // under "overlay_taskreminder".
        if (Utils.sharedpreferences.getBoolean("overlay_taskreminder", true))
        {
            Utils.Overlay("overlay_taskreminder", R.mipmap.overlay_taskreminder, this, Utils.sharedpreferences);
        }
        // The back arrow is tinted only when the drawable was found; the null check avoids a crash
        // if getDrawable returns null.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);

        if (upArrow != null)
        {
            upArrow.setColorFilter(ContextCompat.getColor(this, R.color.tabsScrollColor), PorterDuff.Mode.SRC_ATOP);
        }
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mLayout = (RelativeLayout) findViewById(R.id.header);

        Intent intent = getIntent();
        if (intent != null)
        {
            mBrandName = intent.getStringExtra("Brand_name");

            // A doubled quote is shown as one, so "Joe''s" displays as "Joe's". mBrandName itself
            // keeps the doubled form, which is what tasks store and are matched against.
            if (mBrandName.contains("'"))
            {

                if (mBrand != null)
                {
                    mBrand.setText(mBrandName.replaceAll("''", "'"));
                }
            }
            else
            {
                if (mBrand != null)
                {
                    mBrand.setText(mBrandName);
                }
            }
            mBrandID = intent.getStringExtra("BrandID");
        }

        Button mAdd = (Button) findViewById(R.id.submit_btn);
        if (mAdd != null)
        {
            mAdd.setOnClickListener(this);
        }
        mPlace = (AutoCompleteTextView) findViewById(R.id.place);
        mDetails = (EditText) findViewById(R.id.details);
        mRecyclerViewData = (RecyclerView) findViewById(R.id.recyclerView_tr);
        // mRecyclerView is the inherited search result list; mRecyclerViewData shows tasks. Each
        // gets its own LinearLayoutManager because a layout manager can belong to only one
        // RecyclerView.
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_search);

        mRecyclerViewData.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(this);

        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerViewData.setLayoutManager(mLayoutManager);
        mRecyclerView.setLayoutManager(mLayoutManager1);

        mRecyclerViewData.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

        mRecyclerViewData.setHasFixedSize(true);
        mRecyclerView.setHasFixedSize(true);

        // Branches are fetched only when online. The request is asynchronous, so the dropdown
        // adapter below is built over the same places list object that the response later fills.
        if (Utils.isNetworkConnected(this))
        {
            GetAllPlaces();
        }
        else
        {
            Toast.makeText(this, "Internet Connection Is Required.", Toast.LENGTH_LONG).show();
        }

        ArrayAdapter adp = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, places);

        mPlace.setAdapter(adp);

        // Once a suggestion is picked, the right-hand icon becomes a cancel icon, which the touch
        // listener below treats as "clear".
        mPlace.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                mPlace.setCompoundDrawablesWithIntrinsicBounds(0,
                        0, R.mipmap.cancel, 0);
            }
        });

        mPlace.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                // right-hand icon.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    // A release counts as a tap on the icon when its raw x lies within the icon's
                    // width of the field's right edge. With text present the field is cleared and
                    // the arrow icon restored; when empty the dropdown opens. Returning true
                    // consumes the touch so the click listener does not run as well.
                    if (event.getRawX() >= (mPlace.getRight() - mPlace.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()))
                    {
                        if (mPlace.getText().length() > 0)
                        {
                            mPlace.setText("");
                            mPlace.setCompoundDrawablesWithIntrinsicBounds(0,
                                    0, R.mipmap.arrow_down, 0);
                        }
                        else
                        {
                            mPlace.showDropDown();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        mPlace.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPlace.showDropDown();
            }
        });

        // With nothing saved the preference reads "Empty" and mAllBrandTask stays an empty map.
        Gson gson = new Gson();
        mAllBrandTask = new HashMap<>();

        mRetreiveTask = Utils.sharedpreferences.getString("TaskMap", "Empty");
        Type type = new TypeToken<HashMap<Integer, List<String>>>()
        {
        }.getType();

        if (!mRetreiveTask.equals("Empty"))
        {
            mAllBrandTask = gson.fromJson(mRetreiveTask, type);
        }
        // Index 3 of each task list is the brand name. For example, stored {1: [..., "X"], 2:
        // [..., "Y"]} with brand "X" leaves mResult as {1: [..., "X"]}.
        for (Map.Entry<Integer, List<String>> entry : mAllBrandTask.entrySet())
        {
            Integer key = entry.getKey();
            List<String> value = entry.getValue();
            if (value.get(3).equals(mBrandName))
            {
                mResult.put(key, value);
            }
        }

        if (mResult.size() > 0)
        {
            mDivider.setVisibility(View.VISIBLE);
        }

        mAdapterData = new TaskRemainderAdapter(mResult);
        mRecyclerViewData.setAdapter(mAdapterData);
        // Deleting rebuilds the adapter from mResult and reattaches this same listener through the
        // field, since a fresh adapter starts with no listener.
        mDeleteListener = new TaskRemainderAdapter.MyClickListener()
        {
            @Override
            public void onItemClick(int position, View v, TextView gps, TextView taskID)
            {
                Gson gson = new Gson();
                // The geofence is removed using the task list still held in mResult, so this must
                // run before the task is removed below.
                TaskGeofences.remove(TaskRemainder.this, mResult.get(Integer.parseInt(taskID.getText().toString())));
                // The id shown in taskID is the map key. The task is removed from both this
                // brand's list and the full map, and the full map is then saved.
                mResult.remove(Integer.parseInt(taskID.getText().toString()));

                mAllBrandTask.remove(Integer.parseInt(taskID.getText().toString()));

                if (mResult.size() == 0)
                {
                    mDivider.setVisibility(View.GONE);
                }
                else
                {
                    mDivider.setVisibility(View.VISIBLE);
                }
                mAdapterData = new TaskRemainderAdapter(mResult);
                mRecyclerViewData.setAdapter(mAdapterData);
                mAdapterData.setOnItemClickListener(mDeleteListener);

                String serializedMap = gson.toJson(mAllBrandTask);
                SharedPreferences.Editor editor = Utils.sharedpreferences.edit();
                editor.putString("TaskMap", serializedMap);
                editor.apply();

                // gps holds "lat,long". The "OFF" request passes both parts with an empty branch
                // name and details.
                List<String> items = Arrays.asList(gps.getText().toString().split(","));
                addRemoveTaskRemainder("OFF", items.get(0), items.get(1), "", "", Utils.uID);
            }
        };
        mAdapterData.setOnItemClickListener(mDeleteListener);
    }

    /**
     * The home arrow acts as back, and the item is then still passed to the superclass, whose
     * result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        if (menuItem.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Checks run in order: task count, both fields filled, network, then place chosen from the
     * list. Each failure shows its own toast, and an unknown place also clears both fields.
     */
    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.submit_btn:
                // Adding is allowed only while all stored tasks, of every brand, stay below 20. For
                // example, 12 stored with 5 for this brand gives 12, so one more is accepted.
                if (mAllBrandTask.size() < 20)
                {
                    if (mAllBrandTask.size() < 20)
                    {
                        if ((mPlace.getText().toString().length() > 0) && (mDetails.getText().toString().length() > 0))
                        {
                            if (Utils.isNetworkConnected(this))
                            {

                                if (places.contains(mPlace.getText().toString()))
                                {

                                    Gson gson = new Gson();
                                    HashMap<Integer, List<String>> map = new HashMap<>();

                                    // The map is reread from preferences instead of using
                                    // mAllBrandTask, so the new task is added on top of what is
                                    // stored now.
                                    mRetreiveTask = Utils.sharedpreferences.getString("TaskMap", "Empty");
                                    // The next id is the stored counter plus one: a stored 7 saves
                                    // the task under 8 and stores 8. Nothing here lowers the
                                    // counter, so deleting a task does not free its id.
                                    mTask = Utils.sharedpreferences.getInt("TotalTasks", 0);
                                    mTask++;

                                    Type type = new TypeToken<HashMap<Integer, List<String>>>()
                                    {
                                    }.getType();

                                    if (!mRetreiveTask.equals("Empty"))
                                    {
                                        map = gson.fromJson(mRetreiveTask, type);
                                    }
                                    // Element order is what other code relies on: index 3 (brand)
                                    // drives the per-brand filter, and index 4 ("lat,long") is
                                    // appended only when the place has coordinates.
                                    ArrayList<String> myList = new ArrayList<>();
                                    Calendar c = Calendar.getInstance();
                                    // Date as day, abbreviated month and four-digit year, in the
                                    // device's default locale.
                                    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                                    String formattedDate = df.format(c.getTime());
                                    myList.add(mPlace.getText().toString());
                                    myList.add(mDetails.getText().toString());
                                    myList.add(formattedDate);
                                    myList.add(mBrandName);

                                    // Every entry is scanned; the one whose key equals the place
                                    // appends its "lat,long" and splits it, so "25.2,55.3" gives
                                    // lat "25.2" and long "55.3".
                                    for (Map.Entry<String, String> e : mGPSCoordinates.entrySet())
                                    {
                                        String key = e.getKey();
                                        String gps = e.getValue();
                                        if (key.equals(mPlace.getText().toString()))
                                        {
                                            myList.add(gps);
                                            List<String> items = Arrays.asList(gps.split(","));
                                            mPlaceLat = items.get(0);
                                            mPlaceLong = items.get(1);
                                        }
                                    }

                                    map.put(mTask, myList);
                                    // A later delete on this screen saves mAllBrandTask, so it
                                    // must hold the task just added.
                                    mAllBrandTask = map;
                                    // The geofence receives the full task list, including its
                                    // coordinates when present.
                                    TaskGeofences.add(this, myList);
                                    String serializedMap = gson.toJson(map);
                                    // The map and the counter are written in one editor; apply
                                    // saves them asynchronously.
                                    SharedPreferences.Editor editor = Utils.sharedpreferences.edit();
                                    editor.putString("TaskMap", serializedMap);
                                    editor.putInt("TotalTasks", mTask);
                                    editor.apply();

                                    // The same list is added to this brand's map, so the new task
                                    // shows in the rebuilt adapter below.
                                    mResult.put(mTask, myList);
                                    mPlace.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_down, 0);

                                    mAdapterData.notifyDataSetChanged();
                                    mAdapterData.notifyItemInserted(mResult.size());
                                    // A new adapter over mResult replaces the old one, so the
                                    // delete listener has to be attached to it again.
                                    mAdapterData = new TaskRemainderAdapter(mResult);

                                    mRecyclerViewData.setAdapter(mAdapterData);
                                    mAdapterData.setOnItemClickListener(mDeleteListener);

                                    mDivider.setVisibility(View.VISIBLE);
                                    // Details are read here for the "ONN" request, before the
                                    // fields are cleared below; the brand name is what goes in as
                                    // branchname.
                                    addRemoveTaskRemainder("ONN", mPlaceLat, mPlaceLong, mBrandName, mDetails.getText().toString(), Utils.uID);
                                    mPlace.setText("");
                                    mDetails.setText("");

                                    // Records a screen view and an add event labelled with the
                                    // user id on the app's default analytics tracker.
                                    AppController application = (AppController) getApplication();

                                    Tracker mTracker = application.getDefaultTracker();

                                    mTracker.setScreenName("Task Reminder");

                                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                                    mTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory("Task Remainder")
                                            .setAction("Task Remainder Add")
                                            .setLabel(Utils.uID)
                                            .build());
                                    // Hides the soft keyboard after a successful add.
                                    hide_keyboard(this);
                                }
                                else
                                {
                                    Toast.makeText(this, "Select place from list", Toast.LENGTH_SHORT).show();
                                    mPlace.setText("");
                                    mDetails.setText("");
                                }
                            }
                            else
                            {
                                Toast.makeText(this, "Internet Connection Is Required.", Toast.LENGTH_LONG).show();
                            }

                        }
                        else
                        {
                            Toast.makeText(this, "Please fill in both fields", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(this, "Maximum 20 Tasks Can be Added.", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(this, "Maximum 20 Tasks Can be Added.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Posts the brand name and, only when "success" is 1, adds each "branch" from "Brand_Details"
     * to places and its "gpscoordinates" to the map, then sorts places. A branch listed twice
     * appears twice in the dropdown, and the map keeps its last coordinates. A JSON error stops
     * the loop and keeps the branches read so far, and request errors are ignored, leaving the
     * lists as they were.
     */
    private void GetAllPlaces()
    {
        final String url = Utils.mPhpFileLink + "get_all_places.php";

        final Map<String, String> params = new HashMap<>();

        params.put("BrandName", mBrandName);

        Custom_Volly_Request jsObjRequest = new Custom_Volly_Request(Request.Method.POST, url, params
                , new Response.Listener<JSONObject>()
        {

            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    if (response.getInt("success") == 1)
                    {
                        JSONArray ja = response.getJSONArray("Brand_Details");
                        for (int i = 0; i < ja.length(); i++)
                        {

                            JSONObject jobj = ja.getJSONObject(i);
                            places.add(jobj.getString("branch"));
                            mGPSCoordinates.put(jobj.getString("branch"), jobj.getString("gpscoordinates"));
                        }
                        Collections.sort(places);
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError response)
            {

            }
        });
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * The notifications item is reused as a shortcut to the all-tasks screen with the task icon,
     * and the search view's inner views are looked up by their appcompat ids to restyle them.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem notify = menu.findItem(R.id.notifications);
        notify.setIcon(R.mipmap.task_quick_nav);

        notify.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {

            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                Intent in = new Intent(TaskRemainder.this, AllTaskRemainder.class);
                startActivity(in);
                // Returning false lets normal menu handling continue after the new screen is
                // started.
                return false;
            }
        });
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchManager manager = (SearchManager) AppController.getAppContext().getSystemService(Context.SEARCH_SERVICE);
        search = (SearchView) MenuItemCompat.getActionView(searchItem);
        ImageView searchIcon = (ImageView) search.findViewById(R.id.search_button);

        searchIcon.setColorFilter(getResources().getColor(R.color.tabsScrollColor), PorterDuff.Mode.SRC_ATOP);
        search.findViewById(R.id.search_edit_frame).setBackgroundResource(R.drawable.edit_box_search);
        final EditText mSearchTEditText = (EditText) search.findViewById(R.id.search_src_text);
        mSearchTEditText.setHint(getResources().getString(R.string.search_text_hint));
        mSearchTEditText.setTextSize(14);
        final ImageView searchCloseIcon = (ImageView) search.findViewById(R.id.search_close_btn);

        // The close icon starts disabled and is enabled by the query listener once the text is
        // longer than one character.
        searchCloseIcon.setEnabled(false);
        searchCloseIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EditText et = (EditText) search.findViewById(R.id.search_src_text);
                et.setText("");
            }
        });
        // Assumes current activity is the searchable activity
        search.setSearchableInfo(manager.getSearchableInfo(getComponentName()));

        searchCloseIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EditText et = (EditText) search.findViewById(R.id.search_src_text);
                et.setText("");
            }
        });

        mSearchTEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

                // The close icon is hidden while the search text is empty and shown otherwise.
                if (mSearchTEditText.getText().length() == 0)
                {
                    searchCloseIcon.setVisibility(View.GONE);
                }
                else
                {
                    searchCloseIcon.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        search.setSearchableInfo(manager.getSearchableInfo(getComponentName()));

        // Opening search hides the task scroll view, strip and header, clears earlier results,
        // shows the result list, and replaces the toolbar's navigation handler.
        search.setOnSearchClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mSearchBarOpen = true;
                searchCloseIcon.setVisibility(View.GONE);
                MainActivity.mStart = true;
                mScrollView.setVisibility(View.GONE);
                TopStrip.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                searchCloseIcon.setColorFilter(ContextCompat.getColor(TaskRemainder.this, R.color.tabsScrollColor), PorterDuff.Mode.SRC_ATOP);
                mOverAllSearchResult.clear();

                mAdapter = new Search_RVAdapter(Search_Base_Activity.mOverAllSearchResult, TaskRemainder.this, true);

                mRecyclerView.setAdapter(mAdapter);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                mLayout.setVisibility(View.GONE);
                toolbarSearchButton = false;

                mToolbar.setNavigationOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The first tap after opening search collapses it, clears the query and
                        // restores the task list with a fresh adapter; the flag it sets makes the
                        // next tap go back.
                        if (toolbarSearchButton)
                        {
                            onBackPressed();
                        }
                        else
                        {
                            search.onActionViewCollapsed();
                            search.setQuery("", false);
                            toolbarSearchButton = true;
                            TopStrip.setVisibility(View.VISIBLE);
                            mLayout.setVisibility(View.VISIBLE);

                            mAdapterData = new TaskRemainderAdapter(mResult);
                            mRecyclerViewData.setAdapter(mAdapterData);
                            mAdapterData.setOnItemClickListener(mDeleteListener);

                            mRecyclerViewData.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            mScrollView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

        search.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {

            @Override
            public boolean onQueryTextSubmit(String query)
            {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Filtering starts only at two characters: "a" does nothing, while "ab" hides the
                // task list and calls GetFilteredBrands.
                if (newText.length() > 1)
                {
                    MainActivity.mStart = false;
                    mRecyclerViewData.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    if (newText.length() > 0)
                    {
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
     * When the all-tasks screen reports a delete, this screen restarts with its own intent so
     * onCreate reloads the stored map. When search was left open, it is collapsed and the task
     * list is restored with a new adapter.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (AllTaskRemainder.mTaskDelete)
        {
            AllTaskRemainder.mTaskDelete = false;
            finish();
            startActivity(getIntent());
        }

        if (mSearchBarOpen)
        {
            search.onActionViewCollapsed();
            TopStrip.setVisibility(View.VISIBLE);
            toolbarSearchButton = true;
            mLayout.setVisibility(View.VISIBLE);
            mAdapterData = new TaskRemainderAdapter(mResult);
            mRecyclerViewData.setAdapter(mAdapterData);
            mAdapterData.setOnItemClickListener(mDeleteListener);
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerViewData.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the state ("ONN" on add, "OFF" on delete), mBrandID, coordinates, branch name, details
     * and user id to the geofence endpoint. Both the response and any error are ignored, so the
     * local task list changes whether or not this succeeds. The request is queued under the tag
     * "TaskRemainder".
     */
    private void addRemoveTaskRemainder(final String nState, final String store_lat, final String store_long, final String branchname, final String details, final String userid)
    {
        final String url = Utils.mPhpFileLink + "add_remove_taskremainder_geofence.php";

        final Map<String, String> params = new HashMap<>();

        params.put("nstate", nState);
        params.put("brandId", mBrandID);
        params.put("store_lat", store_lat);
        params.put("store_long", store_long);
        params.put("branchname", branchname);
        params.put("details", details);
        params.put("user_id", userid);

        Custom_Volly_Request jsObjRequest = new Custom_Volly_Request(Request.Method.POST, url, params
                , new Response.Listener<JSONObject>()
        {

            @Override
            public void onResponse(JSONObject response)
            {

            }
        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError response)
            {

            }
        });


        AppController.getInstance().addToRequestQueue(jsObjRequest, "TaskRemainder");
    }

    /**
     * Hides the soft keyboard using the focused view's window token; with nothing focused a new
     * View is created so the token can still be requested from it.
     */
    private static void hide_keyboard(Activity activity)
    {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) view = new View(activity);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
