/*
 * Shows four spinners. On apply, it writes each selected item's text under a fixed key in the
 * app's default shared preferences, raises the static flag and closes. Readers must use the same
 * four keys and compare the stored text, because only the displayed labels are saved, not
 * positions or parsed numbers.
 */
package com.alvifen.dubai.app.gcm.ae.buyrentproperty;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;

import com.alvifen.dubai.app.gcm.ae.R;

/**
 * Chooses the property filter: type, bedrooms and a price range. Applying saves them to the
 * default preferences and sets mFilterResult, so the list filters itself when it shows again.
 */
public class FilterPropertyListActivity extends AppCompatActivity {

    /** Set when a filter was applied; the listings screen clears it when it opens. */
    public static boolean mFilterResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_property);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle("Filter");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Spinner type = (Spinner) findViewById(R.id.property_type);
        final Spinner bedrooms = (Spinner) findViewById(R.id.property_type_bedrooms);
        final Spinner minPrice = (Spinner) findViewById(R.id.property_type_minprice);
        final Spinner maxPrice = (Spinner) findViewById(R.id.property_type_maxprice);
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so a screen that resumes right after finish already reads the new values.
                PreferenceManager.getDefaultSharedPreferences(FilterPropertyListActivity.this).edit()
                        .putString("property_type", type.getSelectedItem().toString())
                        .putString("property_type_bedrooms", bedrooms.getSelectedItem().toString())
                        .putString("property_type_minprice", minPrice.getSelectedItem().toString())
                        .putString("property_type_maxprice", maxPrice.getSelectedItem().toString())
                        .apply();
                // The flag is static and not saved, so it lasts only while the process lives. Min
                // and max are stored as chosen, even when min is greater than max.
                mFilterResult = true;
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
