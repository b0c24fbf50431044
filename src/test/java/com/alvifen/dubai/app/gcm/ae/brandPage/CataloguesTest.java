/*
 * Covers the catalogues reached from a brand page. For the regular catalogue that means its
 * collections, picture screen, likes, wishlist and comments. For the customised catalogue it means
 * folders, a picture grid and a picture screen. It also covers the wishlist grid opened from the
 * home screen. brand launches MainActivity and then starts a BrandHomePage directly with the
 * extras it reads. firstPicture walks from brand "1" to the first picture of its first collection,
 * and rows counts server rows matching every given key/value pair. The tests expect brand "1" to
 * open Catalouges and brand "2" to open CustomizeCatalougeMainActivity.
 */
package com.alvifen.dubai.app.gcm.ae.brandPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alvifen.dubai.app.gcm.ae.CustomizeCatalouge.CatalougesGridView;
import com.alvifen.dubai.app.gcm.ae.CustomizeCatalouge.CustomizeCatalougeMainActivity;
import com.alvifen.dubai.app.gcm.ae.CustomizeCatalouge.ImagePagerAdapterCatalougeCustomize;
import com.alvifen.dubai.app.gcm.ae.CustomizeCatalouge.RetreviewCatalogueComments;
import com.alvifen.dubai.app.gcm.ae.MainActivity;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.adapters.ImagePagerAdapterCatalouge;
import com.alvifen.stub.AppDriver;
import com.alvifen.stub.StubServer;
import com.alvifen.stub.StubServerRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

@RunWith(StubServerRunner.class)
public class CataloguesTest {

    private StubServer server;

    @Before
    public void signedIn() throws Exception {
        // Runs before every test: a server is started and reset, then user "1" is signed in with
        // "manual" and a one-element JSON array holding "Fashion".
        server = StubServer.start(0);
        server.reset();
        AppDriver.signedIn("1", "manual", "[\"Fashion\"]");
    }

    /** Starts the app, then opens a brand's page. */
    private static BrandHomePage brand(String key, String name) {
        AppDriver.launch(MainActivity.class);
        // The page is started with Brand_Key, Brand_name and head_cat extras, all of which the
        // caller chooses except head_cat, fixed at "Shopping".
        return AppDriver.launch(BrandHomePage.class, new Intent().putExtra("Brand_Key", key).putExtra("Brand_name", name).putExtra("head_cat", "Shopping"));
    }

    /**
     * keyValues are pairs of key then value, and each pair narrows the list with removeIf, so a
     * row must match all pairs. For example, ("userId","1","ImageIndex","101") keeps rows holding
     * both. An odd count reads past the end for the last key and throws
     * ArrayIndexOutOfBoundsException.
     */
    private int rows(String table, String... keyValues) {
        List<Map<String, String>> rows = server.rows(table);
        for (int i = 0; i < keyValues.length; i += 2) {
            String key = keyValues[i];
            String value = keyValues[i + 1];
            rows.removeIf(row -> !value.equals(row.get(key)));
        }
        return rows.size();
    }

    /** Opens the first picture of the brand's first catalogue collection. */
    private ImagePagerAdapterCatalouge firstPicture() {
        BrandHomePage page = brand("1", "Desert Rose");
        page.findViewById(R.id.imageView4).performClick();
        Catalouges catalogues = AppDriver.next(page, Catalouges.class);
        ExpandableListView groups = (ExpandableListView) catalogues.findViewById(R.id.lvExp);
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        // The child view of group 0 is a RecyclerView strip, built directly with no convertView so
        // its two pictures can be counted and clicked.
        RecyclerView strip = (RecyclerView) groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups);
        assertEquals(2, strip.getAdapter().getItemCount());
        AppDriver.row(strip, 0).findViewById(R.id.imageView2).performClick();
        return AppDriver.next(catalogues, ImagePagerAdapterCatalouge.class);
    }

    @Test
    public void aCataloguePictureIsLikedAndWishedFor() {
        ImagePagerAdapterCatalouge picture = firstPicture();
        // imageView14 and imageView13 between them must record a like and a wishlist entry for
        // ImageIndex 101. One settle covers both requests.
        picture.findViewById(R.id.imageView14).performClick();
        picture.findViewById(R.id.imageView13).performClick();
        AppDriver.settle();

        assertEquals(1, rows("catalogue_likes", "userId", "1", "ImageIndex", "101"));
        assertEquals(1, rows("wishlist", "userId", "1", "ImageIndex", "101"));
    }

    @Test
    public void theCataloguesToolbarSearchFindsABrand() {
        BrandHomePage page = brand("1", "Desert Rose");
        page.findViewById(R.id.imageView4).performClick();
        Catalouges catalogues = AppDriver.next(page, Catalouges.class);
        SearchView search = (SearchView) ((Toolbar) catalogues.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.search).getActionView();
        // The search view is expanded before the query is typed. The results must hold the
        // matching brand at row 0 plus a row that suggests a brand, two in all.
        search.setIconified(false);
        search.setQuery("marina", false);
        AppDriver.settle();
        RecyclerView found = (RecyclerView) catalogues.findViewById(R.id.recyclerView_search);
        assertEquals("the brand and the row that suggests one", 2, found.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(AppDriver.row(found, 0)).contains("Marina Electronics"));
    }

    @Test
    public void aPicturesCommentsTakeANewOne() {
        ImagePagerAdapterCatalouge picture = firstPicture();
        picture.findViewById(R.id.imageView15).performClick();
        RetreviewCatalogueComments comments = AppDriver.next(picture, RetreviewCatalogueComments.class);
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.recyclerView_specialoffer);
        // The list holds the picture, its one comment, and the form at index 2.
        assertEquals("the picture, one comment and the form", 3, list.getAdapter().getItemCount());

        ((EditText) AppDriver.row(list, 2).findViewById(R.id.message)).setText("Size 38 please");
        AppDriver.row(list, 2).findViewById(R.id.submit_btn).performClick();
        AppDriver.settle();
        // The comment is stored under OfferIndex 101, the same index the picture's like uses.
        assertEquals(1, rows("catalogue_comments", "OfferIndex", "101", "comment", "Size 38 please"));
    }

    @Test
    public void aCustomisedCatalogueShowsItsCollectionsPicturesAndLinks() {
        BrandHomePage page = brand("2", "Marina Electronics");
        page.findViewById(R.id.imageView4).performClick();
        CustomizeCatalougeMainActivity collections = AppDriver.next(page, CustomizeCatalougeMainActivity.class);
        RecyclerView folders = (RecyclerView) collections.findViewById(R.id.recyclerView_search);
        // The customised catalogue must show one folder, which opens a grid of two pictures.
        assertEquals(1, folders.getAdapter().getItemCount());

        AppDriver.row(folders, 0).performClick();
        CatalougesGridView grid = AppDriver.next(collections, CatalougesGridView.class);
        RecyclerView pictures = (RecyclerView) grid.findViewById(R.id.recycler_view);
        assertEquals(2, pictures.getAdapter().getItemCount());

        AppDriver.row(pictures, 0).performClick();
        ImagePagerAdapterCatalougeCustomize picture = AppDriver.next(grid, ImagePagerAdapterCatalougeCustomize.class);
        // Like and wishlist must store ImageIndex 201 for user "1".
        picture.findViewById(R.id.imageView_like).performClick();
        picture.findViewById(R.id.imageView_wihlist).performClick();
        AppDriver.settle();
        assertEquals(1, rows("catalogue_likes", "userId", "1", "ImageIndex", "201"));
        assertEquals(1, rows("wishlist", "userId", "1", "ImageIndex", "201"));
        // imageView8 must start an activity whose "link" extra is the picture's product page.
        picture.findViewById(R.id.imageView8).performClick();
        assertEquals("https://marina.example/falcon-x", shadowOf(picture).getNextStartedActivity().getStringExtra("link"));

        // Opened again, the picture comes from the cache.
        AppDriver.row(pictures, 0).performClick();
        // The second open of picture 0 is expected to come from the cache; share must then start
        // an ACTION_CHOOSER intent.
        ImagePagerAdapterCatalougeCustomize again = AppDriver.next(grid, ImagePagerAdapterCatalougeCustomize.class);
        again.findViewById(R.id.share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(again).getNextStartedActivity().getAction());
    }

    @Test
    public void theWishlistFromTheFloatingMenuLosesAPictureThroughItsDialog() {
        MainActivity main = AppDriver.launch(MainActivity.class);
        // qr_scanner opens the wishlist as a CatalougesGridView holding one picture for user "1".
        main.findViewById(R.id.qr_scanner).performClick();
        CatalougesGridView wishlist = AppDriver.next(main, CatalougesGridView.class);
        RecyclerView pictures = (RecyclerView) wishlist.findViewById(R.id.recycler_view);
        assertEquals(1, pictures.getAdapter().getItemCount());

        AppDriver.row(pictures, 0).performClick();
        ImagePagerAdapterCatalougeCustomize picture = AppDriver.next(wishlist, ImagePagerAdapterCatalougeCustomize.class);
        // cat_description shows the picture's collection name, "New Phones".
        assertEquals("the picture's collection", "New Phones", ((TextView) picture.findViewById(R.id.cat_description)).getText().toString());
        // On a wishlisted picture, the wishlist button asks for confirmation. ok must remove the
        // entry, leaving no wishlist rows for user "1", and finish the picture screen.
        picture.findViewById(R.id.imageView_wihlist).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        AppDriver.settle();
        assertEquals(0, rows("wishlist", "userId", "1"));
        assertTrue(picture.isFinishing());

        // The wishlist opens again before the first one has shown the change.
        main.findViewById(R.id.qr_scanner).performClick();
        // Reopened straight away, the wishlist must already show zero pictures.
        wishlist = AppDriver.next(main, CatalougesGridView.class);
        assertEquals(0, ((RecyclerView) wishlist.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
