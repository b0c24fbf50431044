/*
 * Tests the tabs of MainActivity against the stub server for a signed-in user "1" whose categories
 * are ["Fashion"]. Each test starts and resets the server, then goes through tab(), which launches
 * a fresh activity, moves its pager and settles. The test then reads the tab's lists, follows the
 * rows the app wrote back with server.rows and userRows, and checks the intents it started. Two
 * tests tap "Selected" before settling, so the filter meets data that has not yet arrived.
 */
package com.alvifen.dubai.app.gcm.ae.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.alvifen.dubai.app.gcm.ae.MainActivity;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.brandPage.BrandHomePage;
import com.alvifen.dubai.app.gcm.ae.brandPage.OfferDetails;
import com.alvifen.dubai.app.gcm.ae.leftNavg.CatagoryBrands;
import com.alvifen.dubai.app.gcm.ae.nearme.MapActivity;
import com.alvifen.stub.AppDriver;
import com.alvifen.stub.StubServer;
import com.alvifen.stub.StubServerRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

@RunWith(StubServerRunner.class)
public class HomeTabsTest {

    /**
     * Holds the rows each test compares against; it is restarted by the tests that stop it.
     */
    private StubServer server;
    /**
     * The preferences that signedIn wrote, kept so a test can read what the app saves there, such
     * as User_List.
     */
    private SharedPreferences prefs;
    /**
     * Set by tab() and again by the loading cases, so shown() and getNextStartedActivity always
     * look at the last launched activity.
     */
    private MainActivity main;

    @Before
    public void signedIn() throws Exception {
        server = StubServer.start(0);
        server.reset();
        // User "1" signed in by hand with only Fashion; userRows keeps this id, and the "Selected"
        // counts below (1 offer, 2 brands) depend on this one category.
        prefs = AppDriver.signedIn("1", "manual", "[\"Fashion\"]");
    }

    /**
     * The pager positions used here are 1 My Choice, 2 Special Offers, 3 Categories, 5 Near Me and
     * 6 Trending; settle() runs before the lookup so the tab's list already holds the server's
     * answer.
     */
    private View tab(int position, Class<? extends Fragment> type) {
        main = AppDriver.launch(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(position);
        AppDriver.settle();
        return shown(type);
    }

    /**
     * Takes the first fragment of the asked type from main's support fragment manager; an
     * AssertionError naming the type fails the test when the pager has not created it.
     */
    private View shown(Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private static int rows(View tab, int list) {
        return ((RecyclerView) tab.findViewById(list)).getAdapter().getItemCount();
    }

    /**
     * Drops rows whose userId is not "1", so rows left by other users do not change the counts.
     */
    private List<Map<String, String>> userRows(String table) {
        List<Map<String, String>> rows = server.rows(table);
        rows.removeIf(row -> !"1".equals(row.get("userId")));
        return rows;
    }

    @Test
    public void myChoiceListsFavouritesThatALongPressMutesOrRemoves() {
        View tab = tab(1, MyChoiseTab.class);
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.recyclerView_myc);
        assertEquals(2, list.getAdapter().getItemCount());

        AppDriver.row(list, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text1).performClick();
        AppDriver.settle();
        // Muting the first favourite writes nstate "OFF" for brandId "1" into the first
        // notification_settings row.
        assertEquals("OFF", server.rows("notification_settings").get(0).get("nstate"));
        assertEquals("1", server.rows("notification_settings").get(0).get("brandId"));

        AppDriver.row(list, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text).performClick();
        AppDriver.settle();
        // Two favourites less the removed one leaves one.
        assertEquals(1, userRows("favourites").size());

        // After the removal, row 0 is the favourite that remains, so its click opens brand "3".
        AppDriver.row(list, 0).performClick();
        Intent brand = shadowOf(main).getNextStartedActivity();
        assertEquals(BrandHomePage.class.getName(), brand.getComponent().getClassName());
        assertEquals("3", brand.getStringExtra("Brand_Key"));
    }

    @Test
    public void specialOffersShowAllOrTheUsersCategories() {
        View tab = tab(2, SpecialOffersTab.class);
        assertEquals(3, rows(tab, R.id.recyclerView_so));

        tab.findViewById(R.id.selected).performClick();
        AppDriver.settle();
        assertEquals(1, rows(tab, R.id.recyclerView_so));

        // Selected is tapped while the offers are still loading.
        main = AppDriver.launch(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        View loading = shown(SpecialOffersTab.class);
        loading.findViewById(R.id.selected).performClick();
        AppDriver.settle();
        assertEquals(1, rows(loading, R.id.recyclerView_so));
        AppDriver.row((RecyclerView) loading.findViewById(R.id.recyclerView_so), 0).performClick();
        assertEquals(OfferDetails.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tickingACategorySavesItForTheDrawerAndACategoryListsItsBrands() throws Exception {
        View tab = tab(3, CatagoriesTab.class);
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.recyclerView);
        assertEquals(4, list.getAdapter().getItemCount());

        AppDriver.row(list, 1).findViewById(R.id.checkBox).performClick();
        AppDriver.settle();
        assertTrue(prefs.getString("User_List", "").contains("Electronics"));
        assertEquals(2, userRows("user_categories").size());
        ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.left_drawer);
        assertEquals(4, drawer.getExpandableListAdapter().getChildrenCount(1));

        AppDriver.row(list, 0).performClick();
        // A tap on row 0 starts CatagoryBrands; next() builds it from that intent and settles.
        CatagoryBrands brands = AppDriver.next(main, CatagoryBrands.class);
        RecyclerView brandList = (RecyclerView) brands.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.texts(AppDriver.row(brandList, 0)).contains("Desert Rose"));
        assertTrue(AppDriver.texts(AppDriver.row(brandList, 1)).contains("Oasis Shoes"));
        AppDriver.row(brandList, 1).findViewById(R.id.ic_fav_true).performClick();
        AppDriver.settle();
        // Three favourites are the two the user started with plus the brand just marked.
        assertEquals(3, userRows("favourites").size());

        // The port is kept so the finally block can bring the server back on the same port, even
        // when an assertion fails.
        int port = server.port();
        server.stop();
        try {
            AppDriver.row(list, 1).findViewById(R.id.checkBox).performClick();
            AppDriver.settle();
            // With the server down, the second tap must not untick the box, and Electronics stays
            // in User_List.
            assertTrue("the server did not take it", ((CheckBox) AppDriver.row(list, 1).findViewById(R.id.checkBox)).isChecked());
            assertTrue(prefs.getString("User_List", "").contains("Electronics"));
        } finally {
            StubServer.start(port);
        }
    }

    @Test
    public void categoriesTheServerCannotListLeaveNoWheel() {
        // The stub turns down the category list request; the tab's progress bar must still end up
        // GONE.
        server.refuse("get_catagory_list");
        View tab = tab(3, CatagoriesTab.class);
        assertEquals(View.GONE, tab.findViewById(R.id.progressBar_catagories).getVisibility());
    }

    @Test
    public void trendingShowsAllBrandsOrTheUsersCategories() {
        View tab = tab(6, TrendingTab.class);
        assertEquals(6, rows(tab, R.id.recyclerView_so));

        tab.findViewById(R.id.selected_trend).performClick();
        AppDriver.settle();
        assertEquals(2, rows(tab, R.id.recyclerView_so));

        // Selected is tapped while the brands are still loading.
        main = AppDriver.launch(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(6);
        View loading = shown(TrendingTab.class);
        loading.findViewById(R.id.selected_trend).performClick();
        AppDriver.settle();
        assertEquals(2, rows(loading, R.id.recyclerView_so));
    }

    @Test
    public void nearMeSortsBranchesByDistanceAndOpensTheMap() {
        // The permission and the GPS fix are set before launch, so the tab finds a location as it
        // loads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location deira = new Location(LocationManager.GPS_PROVIDER);
        deira.setLatitude(25.2690);
        deira.setLongitude(55.3100);
        // A Location's time is 0 unless it is set; now makes the fix current.
        deira.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, deira);

        View tab = tab(5, NearMeTab.class);
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.recyclerView);
        assertEquals(4, list.getAdapter().getItemCount());
        // Of the four branches, the one in Deira is nearest to the fix and the one in Dubai Marina
        // is farthest, so they come first and last.
        assertTrue(AppDriver.texts(AppDriver.row(list, 0)).contains("Spice Souk, Deira"));
        assertTrue(AppDriver.texts(AppDriver.row(list, 3)).contains("Falcon Gadgets, Dubai Marina"));

        AppDriver.row(list, 0).findViewById(R.id.task_edit).performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The map gets row 0's branch at 25.2697, 55.3095, not the device's fix; the checks allow
        // a difference of 1e-6.
        assertEquals(25.2697, map.getDoubleExtra("lat", 0), 1e-6);
        assertEquals(55.3095, map.getDoubleExtra("longi", 0), 1e-6);
    }
}
