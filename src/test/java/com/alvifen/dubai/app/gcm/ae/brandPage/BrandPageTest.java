/*
 * Exercises a brand's page and the screens it leads to: links, video, customer care, the picture
 * gallery, offers with comments, and reviews with comments. It also covers cases where the server
 * refuses requests. open searches a brand from the home toolbar and opens the first result. The
 * other helpers read the extra of the next started activity, look for a showing progress dialog,
 * and count server rows matching one field. Tests check what the user sees, such as titles, toasts
 * and list sizes, and what the server recorded. Pausing and resuming or closing a search is mixed
 * in, to check that lists still respond afterwards.
 */
package com.alvifen.dubai.app.gcm.ae.brandPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alvifen.dubai.app.gcm.ae.BarndGallary.BrandGallary;
import com.alvifen.dubai.app.gcm.ae.BarndGallary.FullScreenViewActivity;
import com.alvifen.dubai.app.gcm.ae.MainActivity;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.adapters.TouchImageView;
import com.alvifen.stub.AppDriver;
import com.alvifen.stub.StubServer;
import com.alvifen.stub.StubServerRunner;
import com.android.volley.toolbox.NetworkImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(StubServerRunner.class)
public class BrandPageTest {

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

    /** Searches a brand from the home screen and opens it. */
    private BrandHomePage open(String query) {
        // The query is typed into the toolbar search's action view without submitting. Settle runs
        // so the result list can fill, then the first result row is clicked and the BrandHomePage
        // it started is returned.
        MainActivity main = AppDriver.launch(MainActivity.class);
        ((SearchView) ((Toolbar) main.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.search).getActionView()).setQuery(query, false);
        AppDriver.settle();
        AppDriver.row((RecyclerView) main.findViewById(R.id.recyclerView_search), 0).performClick();
        return AppDriver.next(main, BrandHomePage.class);
    }

    /** Opens a screen's toolbar search. */
    private static void openSearch(Activity screen) {
        ((SearchView) ((Toolbar) screen.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.search).getActionView()).setIconified(false);
    }

    /**
     * True when any dialog shown so far is a ProgressDialog that is still showing; dismissed ones
     * do not count.
     */
    private static boolean progressShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps only rows whose field equals value, and counts them. value.equals is the receiver, so
     * a row lacking the field never matches. For example, value "1" against brandId "1" and "2"
     * gives 1.
     */
    private int rows(String table, String field, String value) {
        List<Map<String, String>> rows = server.rows(table);
        rows.removeIf(row -> !value.equals(row.get(field)));
        return rows.size();
    }

    /**
     * Takes the next started intent, asserts it targets screen, and returns the extra that screen
     * reads. That is "link" for WebViewActivity, "cus_care_email" for CustomerCareActivity, and
     * "youtube_video_id" for any other class.
     */
    private static String opened(BrandHomePage brand, Class<?> screen) {
        Intent next = shadowOf(brand).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next.getStringExtra(screen == WebViewActivity.class ? "link" : screen == CustomerCareActivity.class ? "cus_care_email" : "youtube_video_id");
    }

    @Test
    public void brandPageShowsTheBrandAndOpensItsLinksVideoAndCustomerCare() {
        BrandHomePage brand = open("rose");
        // Searching "rose" must land on the page titled "Desert Rose", with the video thumbnail
        // already holding a drawable.
        assertEquals("Desert Rose", brand.getSupportActionBar().getTitle());
        assertNotNull("the video's thumbnail, from the stub", ((NetworkImageView) brand.findViewById(R.id.video_thumnil)).getDrawable());

        // imageView opens a dialog whose text12 holds the brand's description.
        brand.findViewById(R.id.imageView).performClick();
        assertEquals("Desert Rose dresses Dubai since 1998.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text12)).getText().toString());

        // The test expects no favourites row for brand "1" after the first click and exactly one
        // after the second.
        brand.findViewById(R.id.fav).performClick();
        AppDriver.settle();
        assertEquals(0, rows("favourites", "brandId", "1"));
        brand.findViewById(R.id.fav).performClick();
        AppDriver.settle();
        assertEquals(1, rows("favourites", "brandId", "1"));

        // fb has a link and must start WebViewActivity with it. twitter has none, so it must only
        // show the no-link toast.
        brand.findViewById(R.id.fb).performClick();
        assertEquals("https://facebook.example/desertrose", opened(brand, WebViewActivity.class));
        brand.findViewById(R.id.twitter).performClick();
        assertEquals("No Link Available", ShadowToast.getTextOfLatestToast());
        brand.findViewById(R.id.mystershop_btn).performClick();
        assertEquals("care@desertrose.example", opened(brand, CustomerCareActivity.class));
        brand.findViewById(R.id.video_thumnil).performClick();
        // The video intent is peeked, not taken, so YoutubeActivityFragment can be built and set
        // up from it. The "Failured to Initialize!" toast is expected from that setup. opened then
        // takes the same intent and reads its video id.
        Robolectric.buildActivity(YoutubeActivityFragment.class, shadowOf(brand).peekNextStartedActivity()).setup();
        assertEquals("rose123", opened(brand, YoutubeActivityFragment.class));
        assertEquals("Failured to Initialize!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryLikesAPictureAndShowsItFullScreen() {
        // Camera permission is granted before the gallery opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BrandHomePage brand = open("rose");
        brand.findViewById(R.id.dash_camera_img_button).performClick();
        BrandGallary gallery = AppDriver.next(brand, BrandGallary.class);
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler_view);
        // Row 0 is the camera tile, and rows 1 and 2 are pictures.
        assertEquals("the camera and two pictures", 3, grid.getAdapter().getItemCount());

        // Tapping imageView6 on row 1 must store a like for look1.png and show "1 Like" on that
        // row.
        AppDriver.row(grid, 1).findViewById(R.id.imageView6).performClick();
        AppDriver.settle();
        assertEquals(1, rows("gallery_likes", "ImageName", "look1.png"));
        assertEquals("1 Like", ((TextView) AppDriver.row(grid, 1).findViewById(R.id.likes_count_text)).getText().toString());
        // notifyItemChanged rebinds row 1 as a scroll would, and the count must still read "1
        // Like" after the rebind.
        grid.getAdapter().notifyItemChanged(1);  // scrolled away and back
        assertEquals("1 Like", ((TextView) AppDriver.row(grid, 1).findViewById(R.id.likes_count_text)).getText().toString());

        // Tapping the camera tile is expected to show the no-camera toast.
        AppDriver.row(grid, 0).performClick();
        assertEquals("No camera app is installed.", ShadowToast.getTextOfLatestToast());

        // The second picture must open FullScreenViewActivity with a drawable in its
        // TouchImageView.
        AppDriver.row(grid, 2).performClick();
        FullScreenViewActivity full = AppDriver.next(gallery, FullScreenViewActivity.class);
        assertNotNull(((TouchImageView) full.findViewById(R.id.imgDisplay)).getDrawable());
    }

    @Test
    public void offersAndRewardsOpenAnOfferWhoseCommentsTakeANewOne() {
        BrandHomePage brand = open("rose");
        brand.findViewById(R.id.dash_reward_img_btn).performClick();
        RewardsAndOffersActivity offers = AppDriver.next(brand, RewardsAndOffersActivity.class);
        RecyclerView list = (RecyclerView) offers.findViewById(R.id.recyclerView_so);
        // One offer loads, and the progress bar must be hidden afterwards.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, offers.findViewById(R.id.progressBar).getVisibility());
        // The selected tab must still list the offer by its text; all switches back.
        offers.findViewById(R.id.selected).performClick();
        assertTrue(AppDriver.texts(AppDriver.row(list, 0)).contains("Double points on Fridays"));
        offers.findViewById(R.id.all).performClick();

        // The search is opened, and the user leaves for another screen and comes back.
        openSearch(offers);
        // With search open, the screen is paused and resumed through Instrumentation. Row 0 must
        // still open OfferDetails afterwards.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(offers);
        system.callActivityOnResume(offers);
        AppDriver.row(list, 0).performClick();
        OfferDetails offer = AppDriver.next(offers, OfferDetails.class);
        RecyclerView comments = (RecyclerView) offer.findViewById(R.id.recyclerView_specialoffer);
        // The comments list holds the offer first, its one comment next, and the form last at
        // index 2.
        assertEquals("the offer, one comment and the form", 3, comments.getAdapter().getItemCount());
        EditText message = (EditText) AppDriver.row(comments, 2).findViewById(R.id.message);
        AppDriver.row(comments, 2).findViewById(R.id.submit_btn).performClick();
        // Submitting an empty message must show "Enter Comment"; with text, the submit must store
        // one offer_comments row.
        assertEquals("Enter Comment", ShadowToast.getTextOfLatestToast());
        message.setText("Lovely colours");
        AppDriver.row(comments, 2).findViewById(R.id.submit_btn).performClick();
        AppDriver.settle();
        assertEquals(1, rows("offer_comments", "comment", "Lovely colours"));
    }

    @Test
    public void reviewsTakeANewReviewAndAReviewTakesAComment() {
        BrandHomePage brand = open("rose");
        brand.findViewById(R.id.reviews).performClick();
        ReviewsActivity reviews = AppDriver.next(brand, ReviewsActivity.class);
        RecyclerView list = (RecyclerView) reviews.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());

        // review_btn opens a dialog; text typed into its text12 is sent by its submit button.
        reviews.findViewById(R.id.review_btn).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.text12)).setText("Quick fitting rooms.");
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        // Right after submit, the screen must not be finishing. After settle, the review is stored
        // and a new ReviewsActivity is expected whose list holds two reviews.
        assertFalse("the list is fetched again once the server took the review", reviews.isFinishing());
        AppDriver.settle();
        assertEquals(1, rows("reviews", "comment", "Quick fitting rooms."));
        reviews = AppDriver.next(reviews, ReviewsActivity.class);
        list = (RecyclerView) reviews.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());

        // The search is opened, then closed with the toolbar's up button.
        openSearch(reviews);
        // The search is closed by clicking every ImageButton child of the toolbar, the up/collapse
        // button among them. Row 0 must still open ReviewsDetails afterwards.
        Toolbar toolbar = (Toolbar) reviews.findViewById(R.id.tool_bar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        AppDriver.row(list, 0).performClick();
        ReviewsDetails details = AppDriver.next(reviews, ReviewsDetails.class);
        // The details list holds the review and its one comment. "Thanks!" sent from the bottom
        // field must be stored as a review_comments row.
        assertEquals("the review and its one comment", 2, ((RecyclerView) details.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
        ((EditText) details.findViewById(R.id.message)).setText("Thanks!");
        details.findViewById(R.id.submit_btn).performClick();
        AppDriver.settle();
        assertEquals(1, rows("review_comments", "comment", "Thanks!"));
    }

    @Test
    public void aReviewShowsOnlyTheCommentsTheServerTook() {
        BrandHomePage brand = open("rose");
        brand.findViewById(R.id.reviews).performClick();
        ReviewsActivity reviews = AppDriver.next(brand, ReviewsActivity.class);
        // The refusal is set after the reviews list loaded but before the details open, so only
        // the details' comment fetch fails.
        server.refuse("get_brand_reviews_comments");
        AppDriver.row((RecyclerView) reviews.findViewById(R.id.recyclerView), 0).performClick();
        ReviewsDetails details = AppDriver.next(reviews, ReviewsDetails.class);
        RecyclerView comments = (RecyclerView) details.findViewById(R.id.my_recycler_view);
        EditText message = (EditText) details.findViewById(R.id.message);
        message.setText("Thanks!");
        details.findViewById(R.id.submit_btn).performClick();
        AppDriver.settle();
        // Even though the comments failed to load, the posted comment must show, giving one item.
        assertEquals("the comments failed to load, the posted one shows", 1, comments.getAdapter().getItemCount());

        // The post itself is now refused. No progress dialog may remain, the list must stay at one
        // item, and the typed text must stay in the field.
        server.refuse("add_comments", "success");
        message.setText("Thanks again!");
        details.findViewById(R.id.submit_btn).performClick();
        AppDriver.settle();
        assertFalse(progressShown());
        assertEquals(1, comments.getAdapter().getItemCount());
        assertEquals("Thanks again!", message.getText().toString());
    }

    @Test
    public void aBrandTheServerHasNoDetailsForLeavesThePageUsableWithoutLinks() {
        // All three requests behind the brand's details are refused before the page opens, and no
        // progress dialog may be left showing.
        server.refuse("get_brands_details", "BDetails_success", "Fav_Details_success");
        BrandHomePage brand = open("rose");
        assertFalse(progressShown());
        // imageView4 is only clicked, so the test passes as long as the click throws nothing. The
        // video and www buttons must then show their unavailable toasts.
        brand.findViewById(R.id.imageView4).performClick();
        brand.findViewById(R.id.video_thumnil).performClick();
        assertEquals("Video not avaliable", ShadowToast.getTextOfLatestToast());
        brand.findViewById(R.id.www).performClick();
        assertEquals("No Link Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBrandWithAnApostropheIsNamedOnceOnItsCustomerCareAndGallery() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // "noura" finds a brand whose name holds an apostrophe. The care title, gallery header and
        // full-screen title must each read exactly "Noura's Kitchen".
        BrandHomePage brand = open("noura");
        brand.findViewById(R.id.mystershop_btn).performClick();
        CustomerCareActivity care = AppDriver.next(brand, CustomerCareActivity.class);
        assertEquals("Noura's Kitchen Customer Care", care.getSupportActionBar().getTitle());

        brand.findViewById(R.id.dash_camera_img_button).performClick();
        BrandGallary gallery = AppDriver.next(brand, BrandGallary.class);
        assertEquals("Noura's Kitchen", ((TextView) gallery.findViewById(R.id.fav_text)).getText().toString());
        // Row 1 is the first picture, because row 0 is the camera tile.
        AppDriver.row((RecyclerView) gallery.findViewById(R.id.recycler_view), 1).performClick();
        FullScreenViewActivity full = AppDriver.next(gallery, FullScreenViewActivity.class);
        assertEquals("Noura's Kitchen", full.getSupportActionBar().getTitle());
    }
}
