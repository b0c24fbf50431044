/*
 * Checks GeofenceReceiver by broadcasting intents shaped like location-service geofence events.
 * entering() turns request ids into parcelled geofences inside the extras the receiver reads. The
 * tests then count and inspect the notifications the manager holds. Each request id is a
 * ^-separated record: the first field becomes the title and the second the text. As the tests
 * show, the third field names a picture and the fifth a link page.
 */
package com.alvifen.dubai.app.gcm.ae.geofencing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvifen.stub.AppDriver;
import com.alvifen.stub.StubServerRunner;
import com.google.android.gms.location.Geofence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(StubServerRunner.class)
public class GeofenceReceiverTest {

    /** What the location host sends when the device enters the geofences with these ids at once. */
    public static Intent entering(String... requestIds) {
        ArrayList<byte[]> geofences = new ArrayList<>();
        for (String requestId : requestIds) {
            // Region, expiry and transition type are the same for every geofence; only the request
            // id differs.
            Geofence geofence = new Geofence.Builder().setRequestId(requestId).setCircularRegion(25.2522, 55.33, 100)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
            // Each geofence is written to a Parcel and its marshalled bytes are kept, matching the
            // list of byte arrays the extra holds. The parcel is recycled once its bytes are
            // taken.
            Parcel parcel = Parcel.obtain();
            ((Parcelable) geofence).writeToParcel(parcel, 0);
            geofences.add(parcel.marshall());
            parcel.recycle();
        }
        Context context = RuntimeEnvironment.getApplication();
        return new Intent(context, GeofenceReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences);
    }

    @Test
    public void enteringAGeofencePostsItsNotificationOnce() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The picture and link fields hold the literal null, so this notice has neither a picture
        // nor a link page.
        String id = "Task at Desert Rose^Return the blue dress^null^dm^null";

        context.sendBroadcast(entering(id));
        AppDriver.settle();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Task at Desert Rose", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Return the blue dress", posted.extras.getString(Notification.EXTRA_TEXT));

        // After the shade is cleared, entering the same geofence again must post nothing, because
        // a geofence that was already notified is not notified twice.
        notifications.cancelAll();
        context.sendBroadcast(entering(id));
        AppDriver.settle();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void geofencesEnteredTogetherAreEachNotifiedAndAPictureThatFailsLeavesItsNotice() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        context.sendBroadcast(entering("Sale at Marina^20% off^null^dm^sale.html", "Task at Desert Rose^Return the blue dress^null^dm^null"));
        AppDriver.settle();
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
        // getNotification looks a notice up by its id, so id 0 is the first geofence in the
        // broadcast. Its content intent carries the link built from the fifth field under
        // dashboard/geofencelinks/.
        Intent sale = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
        assertTrue(sale.getStringExtra("link").endsWith("dashboard/geofencelinks/sale.html"));

        // The server has no such picture.
        context.sendBroadcast(entering("Opening at Creek^Come by^creek_banner^dm^null"));
        AppDriver.settle();
        // Id 2 follows the two earlier notices. The notice is still posted with its title even
        // though fetching the picture fails.
        assertEquals("Opening at Creek", shadowOf(notifications).getNotification(2).extras.getString(Notification.EXTRA_TITLE));
    }
}
