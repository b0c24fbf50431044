/*
 * Drives the mall directory and the add-company form through the app's screens under
 * StubServerRunner, checking the screens each step opens, the toasts it shows and the rows the
 * server records. Each test gets a server and a signed-in user from signedIn, launches
 * MainActivity, then clicks through to the screen under test. Each newly started screen is picked
 * up with AppDriver.next. AppDriver.settle is called after a search or a submit and before the
 * assertion that depends on it.
 */
package com.alvifen.dubai.app.gcm.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.SearchView;

import com.alvifen.dubai.app.gcm.ae.MallDirectory.DirectoryCategories;
import com.alvifen.dubai.app.gcm.ae.MallDirectory.MallDirectoryMainActivity;
import com.alvifen.dubai.app.gcm.ae.MallDirectory.Mall_Brands;
import com.alvifen.dubai.app.gcm.ae.brandPage.WebViewActivity;
import com.alvifen.dubai.app.gcm.ae.leftNavg.AddCompany;
import com.alvifen.dubai.app.gcm.ae.nearme.MapActivity;
import com.alvifen.stub.AppDriver;
import com.alvifen.stub.StubServer;
import com.alvifen.stub.StubServerRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(StubServerRunner.class)
public class MallDirectoryAndAddCompanyTest {

    private StubServer server;

    /**
     * Runs before every test: a server is started and reset, then user "1" is signed in with
     * "manual" and a one-element JSON array holding "Fashion".
     */
    @Before
    public void signedIn() throws Exception {
        server = StubServer.start(0);
        server.reset();
        AppDriver.signedIn("1", "manual", "[\"Fashion\"]");
    }

    @Test
    public void aMallListsItsCategoriesSearchMapDirectionsAndBrands() {
        MainActivity main = AppDriver.launch(MainActivity.class);
        main.findViewById(R.id.mall_directory).performClick();
        MallDirectoryMainActivity malls = AppDriver.next(main, MallDirectoryMainActivity.class);
        RecyclerView mallList = (RecyclerView) malls.findViewById(R.id.recyclerView);
        // The mall list must hold two entries; the test opens row 1 later.
        assertEquals(2, mallList.getAdapter().getItemCount());

        AppDriver.row(mallList, 0).findViewById(R.id.item_title).performClick();
        DirectoryCategories mall = AppDriver.next(malls, DirectoryCategories.class);
        RecyclerView categories = (RecyclerView) mall.findViewById(R.id.recyclerView);
        assertEquals(2, categories.getAdapter().getItemCount());

        Toolbar toolbar = (Toolbar) mall.findViewById(R.id.tool_bar);
        // performIdentifierAction fires the menu item as a tap would; the map item must start
        // WebViewActivity with a "link" extra naming the first mall, MarinaMall, in its query
        // string.
        toolbar.getMenu().performIdentifierAction(R.id.map, 0);
        Intent directions = shadowOf(mall).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), directions.getComponent().getClassName());
        assertTrue(directions.getStringExtra("link").contains("alvifen_comptition/mall_direction.php?mallName=MarinaMall"));
        toolbar.getMenu().performIdentifierAction(R.id.infoicon, 0);
        // The info item shows a dialog whose takemethere button must start MapActivity with the
        // mall's longitude 55.1403 under "longi", compared within 1e-6.
        ShadowDialog.getLatestDialog().findViewById(R.id.takemethere).performClick();
        Intent map = shadowOf(mall).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(55.1403, map.getDoubleExtra("longi", 0), 1e-6);

        ((SearchView) mall.findViewById(R.id.searchView)).setQuery("oasis", false);
        // Filtering by "oasis" must leave one of the two categories; settle runs before the count
        // is read, and the query is then cleared.
        AppDriver.settle();
        assertEquals(1, categories.getAdapter().getItemCount());
        ((SearchView) mall.findViewById(R.id.searchView)).setQuery("", false);

        // Another mall is opened, and the user comes back to the first.
        AppDriver.row(mallList, 1).findViewById(R.id.item_title).performClick();
        // The second mall's screen is opened but not kept, while categories still points at the
        // first mall's list.
        AppDriver.next(malls, DirectoryCategories.class);
        // A category row on the first mall's screen must still open Mall_Brands after another mall
        // was shown, and that brand list must hold two entries.
        AppDriver.row(categories, 0).findViewById(R.id.item_title).performClick();
        Mall_Brands brands = AppDriver.next(mall, Mall_Brands.class);
        assertEquals(2, ((RecyclerView) brands.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aMallWhoseDirectoryTheServerCannotGiveIsNotBlockedAndHasNoInfo() {
        // get_directory_cats is refused before the mall opens, so the categories request fails.
        server.refuse("get_directory_cats");
        MainActivity main = AppDriver.launch(MainActivity.class);
        main.findViewById(R.id.mall_directory).performClick();
        MallDirectoryMainActivity malls = AppDriver.next(main, MallDirectoryMainActivity.class);
        AppDriver.row((RecyclerView) malls.findViewById(R.id.recyclerView), 0).findViewById(R.id.item_title).performClick();
        DirectoryCategories mall = AppDriver.next(malls, DirectoryCategories.class);
        // Once the mall screen is up after the failed request, no ProgressDialog may still be
        // showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
        ((Toolbar) mall.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.infoicon, 0);
        // With no directory data, the info item must show this toast.
        assertEquals("Mall info not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addCompanyPostsTheFormAndRefusesAMissingLocation() {
        MainActivity main = AppDriver.launch(MainActivity.class);
        ((ExpandableListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 5, 5);
        AddCompany form = AppDriver.next(main, AddCompany.class);
        ((EditText) form.findViewById(R.id.name)).setText("Palm Perfumes");
        // Only the name is filled, so submit must answer "Enter Location" and leave the companies
        // table empty.
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("Enter Location", ShadowToast.getTextOfLatestToast());
        assertTrue(server.rows("companies").isEmpty());

        ((EditText) form.findViewById(R.id.subject)).setText("Marina Mall");
        ((EditText) form.findViewById(R.id.email)).setText("045550000");
        // With subject and email also filled, the post is stored. The name field lands in
        // BrandName and the subject field in Location.
        form.findViewById(R.id.submit_btn).performClick();
        AppDriver.settle();
        assertEquals("Palm Perfumes", server.rows("companies").get(0).get("BrandName"));
        assertEquals("Marina Mall", server.rows("companies").get(0).get("Location"));
    }
}
