/*
 * Robolectric tests that drive MainActivity against a stub server, covering search, drawer and
 * floating-menu navigation, the sign-in prompt shown to an anonymous user, editing favourite
 * categories and the tutorial overlay. Before each test, freshData resets the server and marks the
 * stored user as Anonymous, and signedIn overrides that when a test needs a signed-in user.
 * Results are read from the server's recorded calls and rows, from the shared preferences, and
 * from the activities that MainActivity starts.
 */
package com.alvifen.dubai.app.gcm.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.ExpandableListView;

import com.alvifen.dubai.app.gcm.ae.CustomizeCatalouge.CatalougesGridView;
import com.alvifen.dubai.app.gcm.ae.MallDirectory.MallDirectoryMainActivity;
import com.alvifen.dubai.app.gcm.ae.brandPage.BrandHomePage;
import com.alvifen.dubai.app.gcm.ae.leftNavg.AddCompany;
import com.alvifen.dubai.app.gcm.ae.leftNavg.AllTaskRemainder;
import com.alvifen.dubai.app.gcm.ae.leftNavg.Settings_Activity;
import com.alvifen.dubai.app.gcm.ae.login.LoginActivity;
import com.alvifen.stub.AppDriver;
import com.alvifen.stub.StubServer;
import com.alvifen.stub.StubServerRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(StubServerRunner.class)
public class DrawerAndSearchTest {

    private StubServer server;
    private SharedPreferences prefs;

    @Before
    public void freshData() throws Exception {
        // Reset so that calls() and rows() show only what the current test caused.
        server = StubServer.start(0);
        server.reset();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AlvifenData", Context.MODE_PRIVATE);
        // commit writes at once, so the activity launched next reads "Anonymous".
        prefs.edit().putString("signup_with", "Anonymous").commit();
    }

    private void signedIn(String with) {
        // Passes user id "1", the sign-in method and a JSON list of two categories to
        // AppDriver.signedIn.
        AppDriver.signedIn("1", with, "[\"Fashion\",\"Cafes\"]");
    }

    private static String opened(MainActivity main) {
        // getNextStartedActivity removes the intent it returns, so each call sees only what was
        // started since the last one, and null means nothing was started.
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void searchListsMatchingBrandsThatOpenTheirPageAndAnEmptyQuerySendsNothing() {
        MainActivity main = AppDriver.launch(MainActivity.class);
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.search).getActionView();

        // An empty query must not reach the server's overall_search.
        search.setQuery("", false);
        AppDriver.settle();
        assertFalse(server.calls().contains("overall_search"));

        search.setQuery("rose", false);
        AppDriver.settle();
        RecyclerView results = (RecyclerView) main.findViewById(R.id.recyclerView_search);
        // The query "rose" matches one brand, and the list adds a Suggest us row after it.
        assertEquals("the brand and the Suggest us row", 2, results.getAdapter().getItemCount());
        AppDriver.row(results, 0).performClick();
        Intent brand = shadowOf(main).getNextStartedActivity();
        assertEquals(BrandHomePage.class.getName(), brand.getComponent().getClassName());
        assertEquals("Desert Rose", brand.getStringExtra("Brand_name"));
    }

    @Test
    public void drawerGroupsAndTheFloatingMenuOpenTheirScreens() {
        signedIn("manual");
        MainActivity main = AppDriver.launch(MainActivity.class);
        ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.left_drawer);
        // Positions and screens pair up by index, so group 2 opens AllTaskRemainder and group 7
        // opens Settings_Activity; groups 0, 1 and 6 are not checked here.
        int[] groups = {2, 3, 4, 5, 7};
        Class<?>[] screens = {AllTaskRemainder.class, CatalougesGridView.class, MallDirectoryMainActivity.class, AddCompany.class, Settings_Activity.class};
        for (int i = 0; i < groups.length; i++) {
            // The id passed equals the position, and each click is checked before the next one.
            drawer.performItemClick(null, groups[i], groups[i]);
            assertEquals(screens[i].getName(), opened(main));
        }

        main.findViewById(R.id.mall_directory).performClick();
        assertEquals(MallDirectoryMainActivity.class.getName(), opened(main));
        main.findViewById(R.id.Tasks).performClick();
        assertEquals(AllTaskRemainder.class.getName(), opened(main));
        main.findViewById(R.id.MyChoise).performClick();
        Intent home = shadowOf(main).getNextStartedActivity();
        // MyChoise restarts the home screen with the "Tab" extra set to "2".
        assertEquals("2", home.getStringExtra("Tab"));
    }

    @Test
    public void aSignedOutUserIsAskedToSignInForTheirTasksAndWishlist() {
        signedIn("Anonymous");
        MainActivity main = AppDriver.launch(MainActivity.class);
        ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.left_drawer);
        // For an anonymous user, group 3 opens no screen, only a dialog whose visit_page button
        // leads to LoginActivity.
        drawer.performItemClick(null, 3, 3);
        assertNull(opened(main));
        ShadowDialog.getLatestDialog().findViewById(R.id.visit_page).performClick();
        assertEquals(LoginActivity.class.getName(), opened(main));
    }

    @Test
    public void editingTheFavouriteCategoriesRemovesOne() {
        signedIn("manual");
        MainActivity main = AppDriver.launch(MainActivity.class);
        ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.left_drawer);
        drawer.expandGroup(1);
        // The home tab has brought the user's categories from the server: only Fashion.
        assertEquals(3, drawer.getExpandableListAdapter().getChildrenCount(1));
        android.widget.ExpandableListAdapter adapter = drawer.getExpandableListAdapter();
        adapter.getChildView(1, 0, false, null, drawer).findViewById(R.id.lblListChild).performClick();
        adapter.getChildView(1, 1, false, null, drawer).findViewById(R.id.group_image).performClick();
        // Lets the requests triggered by the taps reach the stub server before its rows are
        // checked.
        AppDriver.settle();

        assertEquals(2, drawer.getExpandableListAdapter().getChildrenCount(1));
        // After the edit, the stored list is "[]", not the "Empty" marker that LoginActivity
        // writes for an empty list.
        assertEquals("[]", prefs.getString("User_List", null));
        assertTrue(server.rows("user_categories").isEmpty());
    }

    @Test
    public void theTutorialOverlayShowsUntilItIsTapped() {
        AppDriver.launch(MainActivity.class);
        Dialog overlay = ShadowDialog.getLatestDialog();
        assertTrue(overlay.isShowing());
        overlay.findViewById(R.id.toverly).performClick();
        // The default of true means a missing key counts as an overlay not yet seen, so only the
        // tap stores false.
        assertFalse(prefs.getBoolean("overlay_homepage", true));

        // Reset so the check after the second launch sees only a dialog opened by that launch.
        ShadowDialog.reset();
        AppDriver.launch(MainActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
