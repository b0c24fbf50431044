/*
 * Drives the app's notification features against the stub server, with a signed-in user whose
 * saved category list holds Electronics. The first test goes through the toolbar to the
 * notification list and switches between all and selected notifications. It then refreshes by
 * calling the swipe layout's listener directly and opens a brand from a row. The second test feeds
 * push messages straight into the listener service and reads what the notification manager
 * received. The @Before method resets the stub server and keeps the preferences and notification
 * manager that both tests check.
 */
package com.alvifen.dubai.app.gcm.ae.broadcast_notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.alvifen.dubai.app.gcm.ae.MainActivity;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.brandPage.BrandHomePage;
import com.alvifen.stub.AppDriver;
import com.alvifen.stub.StubServer;
import com.alvifen.stub.StubServerRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(StubServerRunner.class)
public class NotificationsTest {

    private SharedPreferences prefs;
    private NotificationManager notifications;

    @Before
    public void signedIn() throws Exception {
        // Each test starts from the stub server's reset data, so counts asserted here do not
        // depend on rows changed by another test.
        StubServer.start(0).reset();
        prefs = AppDriver.signedIn("1", "manual", "[\"Electronics\"]");
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** What the push host does with a message for this app. */
    private static void push(String title, String message) {
        // Builds the intent a push delivery carries: the receive action, with title and message as
        // separate extras that the listener reads.
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "0").putExtra("title", title).putExtra("message", message);
        // create() then startCommand(flags 0, start id 1) runs the service's start path on this
        // one intent, as a real delivery would.
        Robolectric.buildService(MyGcmListenerService.class, receive).create().startCommand(0, 1);
    }

    @Test
    public void theToolbarOpensAllOrTheSelectedNotificationsAndOneOpensItsBrandAfterARefresh() throws Exception {
        MainActivity main = AppDriver.launch(MainActivity.class);
        ((Toolbar) main.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.notifications, 0);
        NotificationActivity screen = AppDriver.next(main, NotificationActivity.class);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.my_recycler_view);
        // Before any filter is picked, all three notifications are listed.
        assertEquals(3, list.getAdapter().getItemCount());

        screen.findViewById(R.id.selected_notif).performClick();
        AppDriver.settle();
        // The user's category, as the home tab has it from the server (Fashion), and the favourite Spice Souk.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(AppDriver.row(list, 0)).contains("Summer sale"));
        assertTrue(AppDriver.texts(AppDriver.row(list, 1)).contains("Family weekend"));

        // The user pulls the list down to refresh it.
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The listener sits in a private field, so it is made accessible and called directly; no
        // touch gesture is simulated, and this fires the same callback a pull ends in.
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(screen.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        AppDriver.settle();
        // The refresh keeps the selected view, and its second row is now the Spice Souk
        // notification. Clicking it must start the brand page with that brand's name and key in
        // the extras.
        AppDriver.row(list, 1).performClick();
        Intent brand = shadowOf(screen).getNextStartedActivity();
        assertEquals(BrandHomePage.class.getName(), brand.getComponent().getClassName());
        assertEquals("Spice Souk", brand.getStringExtra("Brand_name"));
        assertEquals("3", brand.getStringExtra("Brand_Key"));

        // The server now has no notifications for the user.
        StubServer.start(0).refuse("notification_updates", "success");
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(screen.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        AppDriver.settle();
        // Once the notification endpoint is refused, the refresh must empty the list rather than
        // keep the earlier rows.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aPushWithATildeIsBigTextAndTheCheckOutMessageIsABigPictureThatForgetsTheGeofences() {
        // A leading tilde marks a big-text message; the assertion shows the tilde is stripped from
        // the expanded text.
        push("Summer sale", "~Half price today");
        Notification text = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Half price today", text.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        // Seeds one geofence record under Geo_List, so the next push can be shown to remove the
        // key.
        prefs.edit().putString("Geo_List", "[\"a^b^null^dm^null\"]").commit();
        // This exact title and message produce a big-picture notification, and the listener also
        // drops the stored geofence list.
        push("Alvifen", "Check out what's happening on Alvifen.");
        Notification picture = shadowOf(notifications).getAllNotifications().get(0);
        assertNotNull(picture.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertFalse(prefs.contains("Geo_List"));
    }
}
