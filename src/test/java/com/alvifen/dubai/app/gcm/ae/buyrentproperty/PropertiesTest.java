package com.alvifen.dubai.app.gcm.ae.buyrentproperty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvifen.dubai.app.gcm.ae.MainActivity;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.brandPage.BrandHomePage;
import com.alvifen.stub.AppDriver;
import com.alvifen.stub.StubServer;
import com.alvifen.stub.StubServerRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(StubServerRunner.class)
public class PropertiesTest {

    private ActivityController<BuyRentMainActivity> properties;

    @Before
    public void inTheProperyCategory() throws Exception {
        StubServer.start(0).reset();
        AppDriver.signedIn("1", "manual", "[]");
        AppDriver.launch(MainActivity.class);
        // The user browses the Property head category.
        Utils.mHeadCategory = "Property";
        BrandHomePage developer = AppDriver.launch(BrandHomePage.class, new Intent()
                .putExtra("Brand_Key", "6").putExtra("Brand_name", "Creek Homes").putExtra("head_cat", "Property"));
        developer.findViewById(R.id.imageView4).performClick();
        Intent open = shadowOf(developer).getNextStartedActivity();
        assertEquals("6", open.getStringExtra("mDeveloperID"));
        properties = Robolectric.buildActivity(BuyRentMainActivity.class, open).setup();
        AppDriver.settle();
    }

    @After
    public void backToShopping() {
        Utils.mHeadCategory = "Shopping";
    }

    private View tab(Class<? extends Fragment> type) {
        for (Fragment fragment : properties.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private void filter(int type, int bedrooms, int minPrice, int maxPrice) {
        shadowOf(properties.get()).clickMenuItem(R.id.filter);
        FilterPropertyListActivity filter = AppDriver.next(properties.get(), FilterPropertyListActivity.class);
        ((Spinner) filter.findViewById(R.id.property_type)).setSelection(type);
        ((Spinner) filter.findViewById(R.id.property_type_bedrooms)).setSelection(bedrooms);
        ((Spinner) filter.findViewById(R.id.property_type_minprice)).setSelection(minPrice);
        ((Spinner) filter.findViewById(R.id.property_type_maxprice)).setSelection(maxPrice);
        filter.findViewById(R.id.button).performClick();
        assertTrue(filter.isFinishing());
        properties.pause().resume();
        AppDriver.settle();
    }

    @Test
    public void buyAndRentListTheDevelopersPropertiesAndATapShowsOne() {
        RecyclerView buy = (RecyclerView) tab(BuyPropertyTab.class).findViewById(R.id.list);
        assertEquals(3, buy.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) tab(RentPropertyTab.class).findViewById(R.id.list)).getAdapter().getItemCount());

        AppDriver.row(buy, 0).performClick();
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) details.findViewById(android.R.id.message)).getText().toString().contains("AED 4,500,000"));
    }

    @Test
    public void theFilterKeepsTheMatchingPropertiesOrSaysThereAreNone() {
        filter(2, 0, 4, 0);
        View buy = tab(BuyPropertyTab.class);
        RecyclerView list = (RecyclerView) buy.findViewById(R.id.list);
        assertEquals("villas from 1,000,000", 2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, buy.findViewById(R.id.noresult).getVisibility());

        filter(2, 3, 0, 4);
        assertEquals("two-bedroom villas up to 1,000,000", 0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, buy.findViewById(R.id.noresult).getVisibility());
    }
}
