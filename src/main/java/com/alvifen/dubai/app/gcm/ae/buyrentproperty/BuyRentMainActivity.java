/*
 * Hosts two list fragments in a tabbed ViewPager and acts as the listener both fragments report
 * taps to. Both fragments are built from the same developer id and name taken from the intent. The
 * toolbar menu opens FilterPropertyListActivity, opens the developer's mixed catalogue when the
 * "Mixcatalouge" extra is true, or goes back.
 */
package com.alvifen.dubai.app.gcm.ae.buyrentproperty;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.alvifen.dubai.app.gcm.ae.CustomizeCatalouge.CustomizeCatalougeMainActivity;
import com.alvifen.dubai.app.gcm.ae.R;

/**
 * A property developer's listings in two tabs, to buy and to rent, with a filter in the toolbar.
 */
public class BuyRentMainActivity extends AppCompatActivity implements BuyPropertyTab.OnListFragmentInteractionListener,
        RentPropertyTab.OnListFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_rent);
        // A listings screen opens unfiltered; a filter applied on it narrows both tabs.
        FilterPropertyListActivity.mFilterResult = false;
        // These two extras title the screen and select the listings for both tabs. They are also
        // passed on to the catalogue screen from the menu.
        final String mPropertyName = getIntent().getStringExtra("mPropertyName");
        final String mDeveloperID = getIntent().getStringExtra("mDeveloperID");
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(mPropertyName + " Properties");

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // FragmentPagerAdapter calls getItem only when a page's fragment does not exist yet, and
        // afterwards the fragment manager reuses that fragment. New arguments here would therefore
        // not reach tabs that already exist.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the buy tab and position 1 the rent tab, matching getPageTitle;
                // the leading 1 is passed unchanged to both newInstance calls.
                return position == 0 ? BuyPropertyTab.newInstance(1, mDeveloperID, mPropertyName)
                        : RentPropertyTab.newInstance(1, mDeveloperID, mPropertyName);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Buy" : "Rent";
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    /** A tapped property shows its details. */
    @Override
    public void onListFragmentInteraction(BuyPropertyListData item) {
        // Both tabs report taps here with the same data type, so buy and rent listings show the
        // same dialog of type, bedrooms, location, price and description.
        new AlertDialog.Builder(this)
                .setTitle(item.getmPropertyTitle())
                .setMessage(item.getmPropertyType() + ", " + item.getmBedRooms() + "\n" + item.getmPropertyLocation()
                        + "\n" + item.getmPropertyPrice() + "\n" + item.getmPropertyDescription())
                .setPositiveButton("OK", null)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_property, menu);
        // The collections entry is hidden unless the intent's "Mixcatalouge" extra is true.
        menu.findItem(R.id.collections).setVisible(getIntent().getBooleanExtra("Mixcatalouge", false));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter) {
            // The filter screen is started without expecting a result; it reports back only
            // through saved preferences and its static flag.
            startActivity(new Intent(this, FilterPropertyListActivity.class));
            return true;
        } else if (item.getItemId() == R.id.collections) {
            // The developer's mixed catalogue: its collections, each opened in MixCatalougeMainActivity.
            startActivity(new Intent(this, CustomizeCatalougeMainActivity.class).putExtra("Brand_name", getIntent().getStringExtra("mPropertyName"))
                    .putExtra("BrandID", getIntent().getStringExtra("mDeveloperID")).putExtra("Mixcatalouge", true));
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
