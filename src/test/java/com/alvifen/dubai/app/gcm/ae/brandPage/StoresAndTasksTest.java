/*
 * Tests the brand's store finder and the task reminders. Branches are grouped by region and one is
 * mapped. Tasks are added or refused, kept in shared preferences as JSON under TaskMap, and sent
 * to the server. One geofence is registered per task and removed on delete, and all tasks are
 * listed from the home screen. LocationHost is a Robolectric shadow of LocationServices that
 * records geofence requests, their PendingIntents and removed ids in static lists. addTask opens
 * the task screen from a brand page and submits one task through add, which later tasks reuse on
 * the same screen. prefs is the SharedPreferences returned by signing in, which tests seed and
 * read directly.
 */
package com.alvifen.dubai.app.gcm.ae.brandPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.alvifen.dubai.app.gcm.ae.MainActivity;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.geofencing.GeofenceReceiverTest;
import com.alvifen.dubai.app.gcm.ae.leftNavg.AllTaskRemainder;
import com.alvifen.dubai.app.gcm.ae.nearme.MapActivity;
import com.alvifen.stub.AppDriver;
import com.alvifen.stub.StubServer;
import com.alvifen.stub.StubServerRunner;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(StubServerRunner.class)
public class StoresAndTasksTest {

    private StubServer server;
    private SharedPreferences prefs;

    @Before
    public void signedIn() throws Exception {
        server = StubServer.start(0);
        server.reset();
        // The signed-in preferences are kept so tests can seed TaskMap and TotalTasks and read
        // them back.
        prefs = AppDriver.signedIn("1", "manual", "[\"Fashion\"]");
    }

    private static BrandHomePage desertRose() {
        AppDriver.launch(MainActivity.class);
        return AppDriver.launch(BrandHomePage.class, new Intent().putExtra("Brand_Key", "1").putExtra("Brand_name", "Desert Rose").putExtra("head_cat", "Shopping"));
    }

    /** Plays the location host: keeps the geofences and receivers that the app hands over, and the ids it removes. */
    @Implements(LocationServices.class)
    public static class LocationHost {
        /**
         * Static because Robolectric calls the shadow's static method; the lists outlive a test,
         * so the geofence test clears them first.
         */
        static final List<GeofencingRequest> watched = new ArrayList<>();
        static final List<PendingIntent> receivers = new ArrayList<>();
        static final List<String> removed = new ArrayList<>();

        /**
         * Replaces LocationServices.getGeofencingClient; each call returns a new anonymous client
         * writing into the shared lists.
         */
        @Implementation
        public static GeofencingClient getGeofencingClient(Context context) {
            return new GeofencingClient() {
                @Override
                public Task<Void> addGeofences(GeofencingRequest request, PendingIntent receiver) {
                    // Request and receiver are appended together, so receivers.get(i) is the
                    // PendingIntent for watched.get(i).
                    watched.add(request);
                    receivers.add(receiver);
                    return Tasks.forResult(null);
                }

                @Override
                public Task<Void> removeGeofences(PendingIntent receiver) {
                    // Removal by PendingIntent throws AssertionError and fails the test; removal
                    // by id only records the ids.
                    throw new AssertionError("the app removes its geofences by id");
                }

                @Override
                public Task<Void> removeGeofences(List<String> ids) {
                    removed.addAll(ids);
                    return Tasks.forResult(null);
                }

                @Override
                public ApiKey<Api.ApiOptions.NoOptions> getApiKey() {
                    return null;
                }
            };
        }
    }

    /**
     * Reaches the task screen through dash_task_img_button on a fresh brand page, submits one
     * task, and returns the screen for more.
     */
    private TaskRemainder addTask(String branch, String details) {
        BrandHomePage brand = desertRose();
        brand.findViewById(R.id.dash_task_img_button).performClick();
        TaskRemainder tasks = AppDriver.next(brand, TaskRemainder.class);
        add(tasks, branch, details);
        return tasks;
    }

    /**
     * Fills place and details, submits, and settles so the server and preferences hold the task
     * before any assertion.
     */
    private static void add(TaskRemainder tasks, String branch, String details) {
        ((AutoCompleteTextView) tasks.findViewById(R.id.place)).setText(branch);
        ((EditText) tasks.findViewById(R.id.details)).setText(details);
        tasks.findViewById(R.id.submit_btn).performClick();
        AppDriver.settle();
    }

    @Test
    public void storeFinderGroupsTheBranchesByRegionAndMapsOne() throws Exception {
        BrandHomePage brand = desertRose();
        brand.findViewById(R.id.dash_storefinder_img_btn).performClick();
        StoreFinder stores = AppDriver.next(brand, StoreFinder.class);
        ExpandableListView regions = (ExpandableListView) stores.findViewById(R.id.lvExp);
        assertEquals(2, regions.getExpandableListAdapter().getGroupCount());

        // The order of the two regions is not fixed, so the index of "Deira" is looked up first.
        // Its first store's location button must start MapActivity with lat 25.2522.
        int deira = regions.getExpandableListAdapter().getGroup(0).equals("Deira") ? 0 : 1;
        View store = regions.getExpandableListAdapter().getChildView(deira, 0, true, null, regions);
        store.findViewById(R.id.store_location).performClick();
        Intent map = shadowOf(stores).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(25.2522, map.getDoubleExtra("lat", 0), 1e-6);

        // The server is stopped to open the store finder offline, and its progress bar must end up
        // hidden. finally starts a server on the recorded port again even if the assertion fails.
        int port = server.port();
        server.stop();
        try {
            brand.findViewById(R.id.dash_storefinder_img_btn).performClick();
            StoreFinder offline = AppDriver.next(brand, StoreFinder.class);
            assertEquals(View.GONE, offline.findViewById(R.id.progressBar_storefinder).getVisibility());
        } finally {
            StubServer.start(port);
        }
    }

    @Test
    public void aTaskForABranchIsKeptAndSentAndAnEmptyOneIsRefused() {
        // Empty details must be refused with the toast, leaving no tasks row.
        TaskRemainder tasks = addTask("Desert Rose, Deira City Centre", "");
        assertEquals("Please fill in both fields", ShadowToast.getTextOfLatestToast());
        assertTrue(server.rows("tasks").isEmpty());

        ((AutoCompleteTextView) tasks.findViewById(R.id.place)).setText("Desert Rose, Deira City Centre");
        ((EditText) tasks.findViewById(R.id.details)).setText("Return the blue dress");
        tasks.findViewById(R.id.submit_btn).performClick();
        AppDriver.settle();
        // The stored task carries the details and the branch latitude as the text "25.2522" in
        // store_lat. It must also be saved under TaskMap and listed once on screen.
        assertEquals("Return the blue dress", server.rows("tasks").get(0).get("details"));
        assertEquals("25.2522", server.rows("tasks").get(0).get("store_lat"));
        assertTrue(prefs.getString("TaskMap", "").contains("Return the blue dress"));
        assertEquals(1, ((RecyclerView) tasks.findViewById(R.id.recyclerView_tr)).getAdapter().getItemCount());
    }

    @Test
    public void tenStoredTasksLeaveRoomAndTasksAddedOnTheScreenOutliveADelete() {
        Map<Integer, List<String>> stored = new HashMap<>();
        // Ten tasks with ids 1 to 10 are seeded, each holding place, details, date, brand and
        // "lat,long", with TotalTasks set to 10. Two tasks added on screen bring the list to 12.
        for (int id = 1; id <= 10; id++) {
            stored.put(id, Arrays.asList("Desert Rose, Deira City Centre", "Old task " + id, "01-Dec-2026", "Desert Rose", "25.2522,55.3308"));
        }
        prefs.edit().putString("TaskMap", new Gson().toJson(stored)).putInt("TotalTasks", 10).commit();
        TaskRemainder tasks = addTask("Desert Rose, Deira City Centre", "Return the blue dress");
        add(tasks, "Desert Rose, Mall of the Emirates", "Pick up the order");
        RecyclerView list = (RecyclerView) tasks.findViewById(R.id.recyclerView_tr);
        assertEquals(12, list.getAdapter().getItemCount());

        // After deleting row 0, both tasks added on screen must still be in TaskMap. Gson reads
        // the JSON object back as a Map whose 11 entries are the tasks left.
        AppDriver.row(list, 0).findViewById(R.id.task_delete).performClick();
        AppDriver.settle();
        String saved = prefs.getString("TaskMap", "");
        assertTrue(saved, saved.contains("Return the blue dress") && saved.contains("Pick up the order"));
        assertEquals(11, new Gson().fromJson(saved, Map.class).size());
    }

    @Test
    @Config(shadows = LocationHost.class)
    public void eachTaskHandsItsGeofenceToTheHostWhoseEntryNotifiesAndDeletingRemovesThem() throws Exception {
        // The static lists are cleared so counts start at zero.
        LocationHost.watched.clear();
        LocationHost.receivers.clear();
        LocationHost.removed.clear();
        TaskRemainder tasks = addTask("Desert Rose, Deira City Centre", "Return the blue dress");
        add(tasks, "Desert Rose, Mall of the Emirates", "Pick up the order");
        // Two tasks give two requests. The first geofence's request id is "Task at " plus the
        // place, followed by details and three "null" fields joined by ^, at latitude 25.2522.
        assertEquals(2, LocationHost.watched.size());
        Geofence deira = LocationHost.watched.get(0).getGeofences().get(0);
        assertEquals("Task at Desert Rose, Deira City Centre^Return the blue dress^null^null^null", deira.getRequestId());
        assertEquals(25.2522, deira.getLatitude(), 1e-6);

        Context context = RuntimeEnvironment.getApplication();
        // The first receiver is sent an entering intent for that id. A notification titled "Task
        // at Desert Rose, Deira City Centre" with the details as text must then be posted.
        LocationHost.receivers.get(0).send(context, 0, GeofenceReceiverTest.entering(deira.getRequestId()));
        AppDriver.settle();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Task at Desert Rose, Deira City Centre", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Return the blue dress", posted.extras.getString(Notification.EXTRA_TEXT));

        RecyclerView list = (RecyclerView) tasks.findViewById(R.id.recyclerView_tr);
        // Deleting row 0 twice empties the list, and both geofence ids must be removed by id,
        // Deira's among them.
        AppDriver.row(list, 0).findViewById(R.id.task_delete).performClick();
        AppDriver.row(list, 0).findViewById(R.id.task_delete).performClick();
        AppDriver.settle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(2, LocationHost.removed.size());
        assertTrue(LocationHost.removed.contains(deira.getRequestId()));
    }

    @Test
    public void allTasksListsTheUsersTasksAndRemovesThemOneAfterAnother() {
        // Two tasks are added from two separate brand pages. The Tasks button on a new
        // MainActivity must list both.
        addTask("Desert Rose, Mall of the Emirates", "Pick up the order");
        addTask("Desert Rose, Deira City Centre", "Return the blue dress");
        MainActivity main = AppDriver.launch(MainActivity.class);
        main.findViewById(R.id.Tasks).performClick();
        AllTaskRemainder all = AppDriver.next(main, AllTaskRemainder.class);
        RecyclerView list = (RecyclerView) all.findViewById(R.id.recyclerView_tr);
        assertEquals(2, list.getAdapter().getItemCount());

        // Deleting row 0 twice must empty both the list and the server's tasks table.
        AppDriver.row(list, 0).findViewById(R.id.task_delete).performClick();
        AppDriver.row(list, 0).findViewById(R.id.task_delete).performClick();
        AppDriver.settle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(server.rows("tasks").isEmpty());
    }
}
