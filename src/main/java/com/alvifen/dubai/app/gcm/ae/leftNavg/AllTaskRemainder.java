/*
 * Lists saved task reminders from the "TaskMap" preference and lets the user delete one by tapping
 * it. onCreate decodes the stored JSON map of integer task ids to string lists into mResult, which
 * backs the adapter. A tap removes that task's geofences and drops its entry from mResult. It then
 * binds a fresh adapter, writes the smaller map back to "TaskMap", and asks the server to switch
 * the reminder off for the tapped location.
 */
package com.alvifen.dubai.app.gcm.ae.leftNavg;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.SpacesItemDecoration;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.adapters.AllTaskRemainderAdapter;
import com.alvifen.dubai.app.gcm.ae.geofencing.TaskGeofences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AllTaskRemainder extends AppCompatActivity {
    /**
     * Maps each task id to that task's stored strings. This is the single copy that the list,
     * deletions and the saved JSON are all built from.
     */
    private HashMap<Integer, List<String>> mResult = new HashMap<Integer, List<String>>();
    private RecyclerView mRecyclerView;
    private AllTaskRemainderAdapter mAdapter;
    /**
     * Static flag set to true on any deletion and never reset in this class, so it stays true for
     * the rest of the process once a task is removed.
     */
    public static boolean mTaskDelete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_task_remainder_activity);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_tr);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        mRecyclerView.setHasFixedSize(true);
        Gson gson = new Gson();
        HashMap<Integer, List<String>> map = new HashMap<Integer, List<String>>();
        // Reads through the shared Utils handle, which this class never assigns, so it must
        // already point at the preferences file. The "Empty" default marks a missing key and
        // leaves map empty.
        String mRetreiveTask = Utils.sharedpreferences.getString("TaskMap", "Empty");
        Type type = new TypeToken<HashMap<Integer, List<String>>>() {
        }.getType();
        if (!mRetreiveTask.equals("Empty")) {
            // Gson writes Integer map keys as JSON strings, for example {"7":[...]}, and this
            // TypeToken turns "7" back into the key 7.
            map = gson.fromJson(mRetreiveTask, type);
        }

        // Obtaining an iteration over the entry set
        for (Map.Entry<Integer, List<String>> entry : map.entrySet()) {
            // Getting the key
            Integer key = entry.getKey();
            // Getting the value
            List<String> value = entry.getValue();
            mResult.put(key, value);

        }
        mAdapter = new AllTaskRemainderAdapter(mResult);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new AllTaskRemainderAdapter.MyClickListener() {

            @Override
            public void onItemClick(int position, View v, TextView gps,TextView taskID) {
                mTaskDelete = true;
                Gson gson = new Gson();
                // The row's taskID text must parse as an integer key of mResult. Its list is
                // passed to TaskGeofences before the entry is removed, because a get after the
                // remove would return null.
                TaskGeofences.remove(AllTaskRemainder.this, mResult.get(Integer.parseInt(taskID.getText().toString())));
                mResult.remove(Integer.parseInt(taskID.getText().toString()));
                // A new adapter is built on the shrunken map and the same listener is reattached
                // through this, so taps on the new rows still delete.
                mAdapter = new AllTaskRemainderAdapter(mResult);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.setOnItemClickListener(this);

                // Saving the whole remaining map keeps "TaskMap" matching the list, so reopening
                // the screen no longer shows the task. apply writes in the background.
                String serializedMap = gson.toJson(mResult);
                //start shared preference
                SharedPreferences.Editor editor = Utils.sharedpreferences.edit();
                editor.putString("TaskMap", serializedMap);
                editor.apply();
                // The gps text is split on commas, so "25.2,55.3" gives "25.2" as latitude and
                // "55.3" as longitude. Text without a comma makes get(1) throw.
                List<String> gpsKey  = Arrays.asList(gps.getText().toString().split(","));
               addRemoveTaskRemainder(gpsKey.get(0),gpsKey.get(1),"","",Utils.uID);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Always sends nstate OFF with an empty brandId. The click handler above passes empty strings
     * for branchname and details, so only the coordinates and user id identify the reminder.
     */
    public void addRemoveTaskRemainder(String store_lat, String store_long, String branchname, String details, String userid) {
        String url = Utils.mPhpFileLink + "add_remove_taskremainder_geofence.php";
        Map<String, String> params = new HashMap<>();
        params.put("nstate", "OFF");
        params.put("brandId", "");
        params.put("store_lat", store_lat);
        params.put("store_long", store_long);
        params.put("branchname", branchname);
        params.put("details", details);
        params.put("user_id", userid);

        // The reply body is ignored and errors are only logged. The local list and preference were
        // already updated before this call, so the result of the request never changes the screen.
        Custom_Volly_Request jsObjRequest = new Custom_Volly_Request(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {
                Log.d("Response: Error", response.toString());
            }
        });

        AppController.getInstance().addToRequestQueue(jsObjRequest, "TaskRemainder");
    }
}
