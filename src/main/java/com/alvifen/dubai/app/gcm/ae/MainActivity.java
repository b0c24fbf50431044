package com.alvifen.dubai.app.gcm.ae;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alvifen.dubai.app.gcm.ae.CustomizeCatalouge.CatalougesGridView;
import com.alvifen.dubai.app.gcm.ae.DataSetClasses.Catagories_Data;
import com.alvifen.dubai.app.gcm.ae.MallDirectory.MallDirectoryMainActivity;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.adapters.Catagories_RecylerViewAdapter_Dialog;
import com.alvifen.dubai.app.gcm.ae.adapters.ExpandableListAdapter;
import com.alvifen.dubai.app.gcm.ae.adapters.ViewPagerAdapter;
import com.alvifen.dubai.app.gcm.ae.broadcast_notifications.NotificationActivity;
import com.alvifen.dubai.app.gcm.ae.leftNavg.AddCompany;
import com.alvifen.dubai.app.gcm.ae.leftNavg.AllTaskRemainder;
import com.alvifen.dubai.app.gcm.ae.leftNavg.Settings_Activity;
import com.alvifen.dubai.app.gcm.ae.login.LoginActivity;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The launcher: the tab pager, the left drawer with the user's header and favourite categories,
 * the floating menu and the brand search in the toolbar.
 */
public class MainActivity extends Search_Base_Activity {

    public static GoogleApiClient mGoogleApiClient;
    /** Set to 1 where the favourite categories, trending choice or favourite brands change, so the tabs reload. */
    public static int mKey = 0;
    public static int mKey_trending = 0;
    public static int mKey_Choice = 0;
    /** True while a search box was just opened and nothing is typed in it yet. */
    public static boolean mStart = true;
    /** The user's profile picture, shown in the drawer header and beside the user's comments. */
    public static Bitmap mProfilePicture;
    /** Where the camera writes the picture taken for the profile. */
    public static File photoFile;

    private static final String[] OVERLAYS = {"overlay_homepage", "overlay_my_choice", "overlay_all_selected",
            "overlay_brandpage", "overlay_customize", "overlay_malldirectory", "overlay_nearme",
            "overlay_storefinder", "overlay_taskreminder"};

    private final CharSequence[] Titles = {"Home", "My Choice", "Special Offers", "Categories", "Competitions", "Near Me", "Trending"};
    private ViewPager pager;
    private ViewPagerAdapter adapter;
    private DrawerLayout drawerLayout;
    private ExpandableListAdapter listAdapter;
    private ExpandableListView expListView;
    private final List<String> listDataHeader = new ArrayList<>();
    private final HashMap<String, List<String>> listDataChild = new HashMap<>();
    private RelativeLayout obstructor;
    private FloatingActionsMenu flotMenu;
    private SharedPreferences.OnSharedPreferenceChangeListener userListListener;

    public MainActivity() {
        super("MainActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.LoginStatus(this).isEmpty()) {
            // Nothing stored: a first start signs in or skips first, and the sign-in screen then opens home.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);

        Utils.uID = Utils.sharedpreferences.getString("uID", null);
        Utils.Login_With = Utils.sharedpreferences.getString("signup_with", null);
        Utils.Full_Name = Utils.sharedpreferences.getString("Full_Name", null);
        Utils.Image_Link = Utils.sharedpreferences.getString("user_image_link", null);
        Utils.mEmail = Utils.sharedpreferences.getString("email", null);

        // One Google client serves the location host and signing out in Settings.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext()).addApi(LocationServices.API).build();
        }
        if (LoginActivity.mGoogleApiClient == null) {
            LoginActivity.mGoogleApiClient = mGoogleApiClient;
        }

        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), Titles, Titles.length);
        pager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
        if ("2".equals(getIntent().getStringExtra("Tab"))) {
            pager.setCurrentItem(1);
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_search);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        expListView = (ExpandableListView) findViewById(R.id.left_drawer);
        listDataHeader.addAll(Arrays.asList("", "Categories", "My Tasks", "Wishlist", "Mall Directory", "Add Company",
                "Contact Us", "Settings", "QR Scanner", "View Tutorial", "About Us"));
        ArrayList<String> favourites = favouriteCategories();
        listDataChild.put(listDataHeader.get(1), drawerCategories(favourites));
        listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild, favourites, this, pager, drawerLayout);
        expListView.setAdapter(listAdapter);
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return openGroup(groupPosition);
            }
        });
        // Ticking a category anywhere rewrites "User_List"; the drawer's category group follows it.
        userListListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                if ("User_List".equals(key)) {
                    listDataChild.put(listDataHeader.get(1), drawerCategories(favouriteCategories()));
                    listAdapter = new ExpandableListAdapter(MainActivity.this, listDataHeader, listDataChild,
                            favouriteCategories(), MainActivity.this, pager, drawerLayout);
                    expListView.setAdapter(listAdapter);
                }
            }
        };
        Utils.sharedpreferences.registerOnSharedPreferenceChangeListener(userListListener);
        loadProfilePicture();

        obstructor = (RelativeLayout) findViewById(R.id.obstructor);
        flotMenu = (FloatingActionsMenu) findViewById(R.id.multiple_actions_left);
        Utils.FloatMenuActions(obstructor, flotMenu, this);

        if (Utils.uID != null && !"Anonymous".equals(Utils.Login_With)
                && "Empty".equals(Utils.sharedpreferences.getString("User_List", "Empty"))) {
            chooseCategories();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A change made on another screen reloads the tabs that show it.
        if (mKey == 1 || mKey_trending == 1 || mKey_Choice == 1) {
            mKey = 0;
            mKey_trending = 0;
            mKey_Choice = 0;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        Utils.sharedpreferences.unregisterOnSharedPreferenceChangeListener(userListListener);
        super.onDestroy();
    }

    private ArrayList<String> favouriteCategories() {
        String saved = Utils.sharedpreferences.getString("User_List", "Empty");
        if (saved.equals("Empty")) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(saved, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    /** The category group: the edit toggle, the favourites, then the row that opens the Categories tab. */
    private List<String> drawerCategories(List<String> favourites) {
        List<String> rows = new ArrayList<>();
        rows.add("Edit List");
        rows.addAll(favourites);
        rows.add("Add Categories");
        return rows;
    }

    private boolean openGroup(int groupPosition) {
        boolean anonymous = Utils.LoginStatus(this).equals("Anonymous");
        Intent intent = null;
        switch (groupPosition) {
            case 0:
            case 1:
                return false;
            case 2:
                if (anonymous) {
                    Utils.StartLoginActivity(this);
                } else {
                    intent = new Intent(this, AllTaskRemainder.class);
                }
                break;
            case 3:
            case 8:
                if (anonymous) {
                    Utils.StartLoginActivity(this);
                } else {
                    intent = new Intent(this, CatalougesGridView.class);
                    intent.putExtra("WishList", true);
                }
                break;
            case 4:
                intent = new Intent(this, MallDirectoryMainActivity.class);
                break;
            case 5:
                intent = new Intent(this, AddCompany.class);
                break;
            case 6:
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Contact Alvifen");
                break;
            case 7:
                intent = new Intent(this, Settings_Activity.class);
                break;
            case 9:
                SharedPreferences.Editor editor = Utils.sharedpreferences.edit();
                for (String overlay : OVERLAYS) {
                    editor.putBoolean(overlay, true);
                }
                editor.apply();
                pager.setCurrentItem(0);
                Utils.Overlay("overlay_homepage", R.mipmap.overlay_homepage, this, Utils.sharedpreferences);
                break;
            case 10:
                Dialog dialog = new Dialog(this, R.style.CustomDialog);
                dialog.setContentView(R.layout.custom_dialog_aboutus);
                ((TextView) dialog.findViewById(R.id.text12)).setText(
                        "Alvifen is your guide to Dubai's malls and brands: their offers, catalogues, reviews and competitions.");
                dialog.show();
                break;
        }
        drawerLayout.closeDrawers();
        if (intent != null) {
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "No app can open this.", Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    private void loadProfilePicture() {
        if (Utils.Image_Link == null || Utils.Image_Link.isEmpty()) {
            return;
        }
        AppController.getInstance().getImageLoader().get(Utils.Image_Link, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    mProfilePicture = response.getBitmap();
                    listAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /** A signed-in user who has no favourite categories yet is asked to tick some. */
    private void chooseCategories() {
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.catagories_tab);
        final RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        final View wheel = dialog.findViewById(R.id.progressBar_catagories);
        Map<String, String> params = new HashMap<>();
        params.put("head_category", Utils.mHeadCategory);
        Custom_Volly_Request request = new Custom_Volly_Request(Request.Method.POST, Utils.mPhpFileLink + "get_catagory_list.php",
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                wheel.setVisibility(View.GONE);
                try {
                    if (response.getInt("success") != 1) {
                        dialog.dismiss();
                        return;
                    }
                    List<Catagories_Data> catagories = new ArrayList<>();
                    JSONArray ja = response.getJSONArray("orders");
                    for (int i = 0; i < ja.length(); i++) {
                        catagories.add(new Catagories_Data(ja.getJSONObject(i).getString("catagory_name"), false));
                    }
                    list.setAdapter(new Catagories_RecylerViewAdapter_Dialog(catagories, MainActivity.this));
                } catch (JSONException e) {
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
            }
        });
        AppController.getInstance().addToRequestQueue(request);
        dialog.show();
    }

    /** The head category that the tabs, the search and the brand pages ask the server for; choosing one reloads the tabs. */
    private void chooseHeadCategory() {
        final String[] heads = getResources().getStringArray(R.array.head_categories);
        new AlertDialog.Builder(this)
                .setTitle("Category")
                .setSingleChoiceItems(heads, Arrays.asList(heads).indexOf(Utils.mHeadCategory), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.mHeadCategory = heads[which];
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        getMenuInflater().inflate(R.menu.menu_head_category, menu);
        menu.findItem(R.id.notifications).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startActivity(new Intent(MainActivity.this, NotificationActivity.class));
                return true;
            }
        });
        menu.findItem(R.id.head_category).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                chooseHeadCategory();
                return true;
            }
        });
        final SearchView search = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        search.setQueryHint(getString(R.string.search_text_hint));
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mStart = false;
                if (newText.length() > 0) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    GetFilteredBrands(newText);
                }
                return false;
            }
        });
        search.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                mRecyclerView.setVisibility(View.GONE);
                return false;
            }
        });
        return true;
    }

    @Override
    public void onBackPressed() {
        if (obstructor.getVisibility() == View.VISIBLE) {
            flotMenu.collapse();
        } else if (mRecyclerView.getVisibility() == View.VISIBLE) {
            mRecyclerView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /** Answers the drawer header's picture requests: 100 the camera, 200 and 300 the gallery. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        Bitmap picked = null;
        if (requestCode == 100 && photoFile != null) {
            picked = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
        } else if ((requestCode == 200 || requestCode == 300) && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                picked = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Toast.makeText(this, "The picture could not be read.", Toast.LENGTH_SHORT).show();
            }
        }
        if (picked != null) {
            mProfilePicture = picked;
            listAdapter.notifyDataSetChanged();
        }
    }
}
