/*
 * Exercises the property screens for one developer, reached through the app's own navigation. The
 * @Before switches the head category to Property through the toolbar dialog and opens the only
 * category on the categories tab. It then opens the first developer and its properties button, and
 * builds BuyRentMainActivity from the intent that button started. The tests read the buy and rent
 * tabs, drive the filter screen through its spinners and open the developer's collections. The
 * head category lives in a static field, so @After puts it back to Shopping for later tests.
 */
package com.alvifen.dubai.app.gcm.ae.buyrentproperty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvifen.dubai.app.gcm.ae.CustomizeCatalouge.CustomizeCatalougeMainActivity;
import com.alvifen.dubai.app.gcm.ae.MainActivity;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.brandPage.BrandHomePage;
import com.alvifen.dubai.app.gcm.ae.leftNavg.CatagoryBrands;
import com.alvifen.dubai.app.gcm.ae.mixCatalouge.MixCatalougeMainActivity;
import com.alvifen.dubai.app.gcm.ae.tabs.CatagoriesTab;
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
    public void aDeveloperFromThePropertyCategory() throws Exception {
        StubServer.start(0).reset();
        AppDriver.signedIn("1", "manual", "[]");
        // The toolbar's head-category dialog is a list; position 4 is the Property entry, as the
        // assert after settling confirms.
        MainActivity main = AppDriver.launch(MainActivity.class);
        ((Toolbar) main.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.head_category, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
        AppDriver.settle();
        assertEquals("Property", Utils.mHeadCategory);

        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        // Page 3 of the main pager holds the categories tab, which under Property lists a single
        // category.
        AppDriver.settle();
        RecyclerView categories = (RecyclerView) tab(main, CatagoriesTab.class).findViewById(R.id.recyclerView);
        assertEquals(1, categories.getAdapter().getItemCount());
        AppDriver.row(categories, 0).performClick();
        CatagoryBrands developers = AppDriver.next(main, CatagoryBrands.class);
        AppDriver.row((RecyclerView) developers.findViewById(R.id.recyclerView), 0).performClick();
        BrandHomePage developer = AppDriver.next(developers, BrandHomePage.class);
        developer.findViewById(R.id.imageView4).performClick();
        Intent open = shadowOf(developer).getNextStartedActivity();
        // The developer page passes its id on as mDeveloperID. The started intent is only
        // recorded, so the activity is built from it by hand.
        assertEquals("6", open.getStringExtra("mDeveloperID"));
        // setup() takes the activity through create, start and resume, so its tab fragments exist
        // before the tests look them up.
        properties = Robolectric.buildActivity(BuyRentMainActivity.class, open).setup();
        AppDriver.settle();
    }

    @After
    public void backToShopping() {
        Utils.mHeadCategory = "Shopping";
    }

    private View tab(Class<? extends Fragment> type) {
        return tab(properties.get(), type);
    }

    /**
     * Returns the view of the first attached fragment of the given type; if none is attached, it
     * fails the test with an AssertionError instead of returning null.
     */
    private static View tab(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /**
     * The arguments are spinner positions, not values. Going by the tests' messages, type 2 is
     * villa and price position 4 is 1,000,000, while position 0 leaves a spinner at its first
     * entry.
     */
    private void filter(int type, int bedrooms, int minPrice, int maxPrice) {
        shadowOf(properties.get()).clickMenuItem(R.id.filter);
        FilterPropertyListActivity filter = AppDriver.next(properties.get(), FilterPropertyListActivity.class);
        ((Spinner) filter.findViewById(R.id.property_type)).setSelection(type);
        ((Spinner) filter.findViewById(R.id.property_type_bedrooms)).setSelection(bedrooms);
        ((Spinner) filter.findViewById(R.id.property_type_minprice)).setSelection(minPrice);
        ((Spinner) filter.findViewById(R.id.property_type_maxprice)).setSelection(maxPrice);
        filter.findViewById(R.id.button).performClick();
        // The filter screen must finish on the button press; if it stays open, the choice was not
        // accepted.
        assertTrue(filter.isFinishing());
        // Pausing and resuming the list activity repeats what returning from the filter screen
        // does, so it applies the new filter and reloads.
        properties.pause().resume();
        AppDriver.settle();
    }

    @Test
    public void buyAndRentListTheDevelopersPropertiesAndATapShowsOne() {
        RecyclerView buy = (RecyclerView) tab(BuyPropertyTab.class).findViewById(R.id.list);
        // This developer has three properties to buy and one to rent.
        assertEquals(3, buy.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) tab(RentPropertyTab.class).findViewById(R.id.list)).getAdapter().getItemCount());

        AppDriver.row(buy, 0).performClick();
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        // Tapping row 0 opens a dialog whose message shows the price with the AED prefix and
        // thousands separators.
        assertTrue(((TextView) details.findViewById(android.R.id.message)).getText().toString().contains("AED 4,500,000"));
    }

    @Test
    public void theFilterKeepsTheMatchingPropertiesOrSaysThereAreNone() {
        filter(2, 0, 4, 0);
        View buy = tab(BuyPropertyTab.class);
        RecyclerView list = (RecyclerView) buy.findViewById(R.id.list);
        assertEquals("villas from 1,000,000", 2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, buy.findViewById(R.id.noresult).getVisibility());
        View rent = tab(RentPropertyTab.class);
        assertEquals("no villa to rent", 0, ((RecyclerView) rent.findViewById(R.id.list)).getAdapter().getItemCount());
        // An empty result shows the noresult view instead of a blank list.
        assertEquals(View.VISIBLE, rent.findViewById(R.id.noresult).getVisibility());

        // The second filter reuses the list and buy views fetched above, which only holds while
        // the tab fragments keep their views across pause and resume.
        filter(2, 3, 0, 4);
        assertEquals("two-bedroom villas up to 1,000,000", 0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, buy.findViewById(R.id.noresult).getVisibility());
    }

    @Test
    public void theDevelopersCollectionsOpenInTheMixedCatalogue() {
        // The collections menu opens the customise screen, and its first row leads to the mixed
        // catalogue with two items.
        shadowOf(properties.get()).clickMenuItem(R.id.collections);
        CustomizeCatalougeMainActivity collections = AppDriver.next(properties.get(), CustomizeCatalougeMainActivity.class);
        AppDriver.row((RecyclerView) collections.findViewById(R.id.recyclerView_search), 0).performClick();
        MixCatalougeMainActivity mix = AppDriver.next(collections, MixCatalougeMainActivity.class);
        assertEquals(2, ((RecyclerView) mix.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
