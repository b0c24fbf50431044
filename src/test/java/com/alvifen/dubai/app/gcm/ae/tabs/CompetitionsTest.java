/*
 * Tests the competitions tab, page 4 of the main pager, against the stub server's competition
 * rows. openTabAs signs in with a given user and login kind, opens the tab and keeps its list.
 * start opens one row's competition screen and presses its start button, so each test checks what
 * that press led to: a toast, a new web page or a dialog. fetch loads from the stub server the
 * URLs the web views were given, to show those pages exist. Rows 0, 1 and 2 are an open, a closed
 * and a not-yet-started competition.
 */
package com.alvifen.dubai.app.gcm.ae.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.alvifen.dubai.app.gcm.ae.MainActivity;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.login.EidtProfile;
import com.alvifen.dubai.app.gcm.ae.login.LoginActivity;
import com.alvifen.stub.AppDriver;
import com.alvifen.stub.StubServer;
import com.alvifen.stub.StubServerRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(StubServerRunner.class)
public class CompetitionsTest {

    private StubServer server;
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void freshData() throws Exception {
        server = StubServer.start(0);
        server.reset();
    }

    private void openTabAs(String uID, String with) {
        AppDriver.signedIn(uID, with, "[]");
        main = AppDriver.launch(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(4);
        AppDriver.settle();
        // Picks the competitions tab from the attached fragments. If it is not found, list stays
        // null and the first row lookup fails.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ComptitionsTab) {
                list = (RecyclerView) fragment.getView().findViewById(R.id.recyclerView_myc);
            }
        }
    }

    /** Opens a competition from the list and presses its start button. */
    private ComptitionWebViewActivity start(int position) {
        AppDriver.row(list, position).performClick();
        ComptitionWebViewActivity competition = AppDriver.next(main, ComptitionWebViewActivity.class);
        competition.findViewById(R.id.button2).performClick();
        AppDriver.settle();
        return competition;
    }

    /** What the device's web view does with the page it was asked to load. */
    private static String fetch(String url) throws Exception {
        // The loaded URLs carry raw spaces from the competition name. URL does not encode them, so
        // they are replaced with %20 before connecting.
        HttpURLConnection connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
        // Any status other than 200 fails the fetch before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // InputStream.readAllBytes needs Java 9 or later.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theListShowsTheCompetitionsAndASignedOutUserIsAskedToSignIn() {
        openTabAs("1", "Anonymous");
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(AppDriver.row(list, 0)).contains("Desert Rose"));

        AppDriver.row(list, 0).performClick();
        // For an anonymous user, a row opens the sign-in prompt, and its visit_page button starts
        // the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.visit_page).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOpenCompetitionStartsItsQuestionsPageOnceAndTheServerRefusesASecondGo() throws Exception {
        openTabAs("1", "manual");
        ComptitionWebViewActivity competition = start(0);
        String info = shadowOf((WebView) competition.findViewById(R.id.webView1)).getLastLoadedUrl();
        // The info page for the first competition is addressed by comptIndex=1.
        assertTrue(info, info.endsWith("alvifen_comptition/competition_info.php?comptIndex=1"));
        assertTrue(fetch(info).contains("competition_info.php"));

        ComptetionQuestionsWebView questions = AppDriver.next(competition, ComptetionQuestionsWebView.class);
        String page = shadowOf((WebView) questions.findViewById(R.id.webView1)).getLastLoadedUrl();
        // The questions page URL carries the competition id, user id, name and closing time. It is
        // matched with the raw space because the web view keeps the URL as given.
        assertTrue(page, page.contains("alvifen_comptition/competition_1.php?CompID=1&UserID=1&CompName=Style Quiz&CompTime=2099-12-31"));
        assertTrue(fetch(page).contains("competition_1.php"));

        // Starting the same competition a second time is refused by the server.
        start(0);
        assertEquals("You have already participated in this competition.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closedAndNotYetStartedCompetitionsSaySo() {
        openTabAs("1", "manual");
        // A closed competition shows a toast, and its screen stays open.
        assertFalse(start(1).isFinishing());
        assertEquals("Time's up, competition is now closed.", ShadowToast.getTextOfLatestToast());

        start(2);
        // For a competition that has not started yet, the toast names its start date.
        assertEquals("Competition Available on : 2099-01-01", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anIncompleteProfileIsSentToEditTheProfile() {
        // User 2's profile is incomplete, so the dialog's ok opens EidtProfile in the Webview mode
        // that AccountTest also exercises.
        openTabAs("2", "manual");
        ComptitionWebViewActivity competition = start(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("1", AppDriver.next(competition, EidtProfile.class).getIntent().getStringExtra("Webview"));
    }
}
