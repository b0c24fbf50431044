/*
 * Tests the home tab for an anonymous user with no categories. The first test launches
 * MainActivity with the stub server up and compares each home list's size with the matching server
 * table. The second launches it with the server stopped and expects no adapters, and in both cases
 * the progress bar must end up GONE.
 */
package com.alvifen.dubai.app.gcm.ae.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvifen.dubai.app.gcm.ae.MainActivity;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.stub.AppDriver;
import com.alvifen.stub.StubServer;
import com.alvifen.stub.StubServerRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(StubServerRunner.class)
public class MainTabTest {

    private StubServer server;

    @Before
    public void freshData() throws Exception {
        server = StubServer.start(0);
        server.reset();
        // No user id, signed in as "Anonymous" with "Empty" categories, so the home tab loads
        // without a user.
        AppDriver.signedIn(null, "Anonymous", "Empty");
    }

    @Test
    public void launcherOpensTheHomeTabFilledFromTheServer() {
        MainActivity activity = AppDriver.launch(MainActivity.class);

        // Checks that Robolectric runs the app with its own AppController application.
        assertEquals(AppController.class, RuntimeEnvironment.getApplication().getClass());
        // The main pager has seven tabs; pager1 below is the home tab's own pager for winners.
        assertEquals(7, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        // Each home list must have one entry per row in its server table, whatever the table holds
        // after reset.
        assertEquals(server.rows("winners").size(), ((ViewPager) activity.findViewById(R.id.pager1)).getAdapter().getCount());
        assertEquals(server.rows("featured").size(), ((RecyclerView) activity.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
        assertEquals(server.rows("recommended").size(), ((RecyclerView) activity.findViewById(R.id.my_recycler_view1)).getAdapter().getItemCount());
        List<String> texts = AppDriver.texts(activity.findViewById(R.id.my_recycler_view2));
        // The texts are passed as the message, so a failure shows what was on screen.
        assertTrue(texts.toString(), texts.contains("Half price on the spring collection"));
        assertTrue(texts.toString(), texts.contains("New branch opens in Deira"));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void aServerThatIsDownLeavesTheHomeTabEmptyWithoutTheWheel() throws Exception {
        // The port is kept so the server can be restarted on it in the finally block, even when an
        // assertion fails.
        int port = server.port();
        server.stop();
        try {
            MainActivity activity = AppDriver.launch(MainActivity.class);

            // Without answers the app never sets these adapters, and the wheel must still be
            // hidden.
            assertNull(((ViewPager) activity.findViewById(R.id.pager1)).getAdapter());
            assertNull(((RecyclerView) activity.findViewById(R.id.my_recycler_view2)).getAdapter());
            assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        } finally {
            StubServer.start(port);
        }
    }
}
