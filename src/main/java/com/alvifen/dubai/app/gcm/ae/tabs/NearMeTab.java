/*
 * Lists every brand branch with its distance from the device. load() is the single entry point: it
 * runs when the view is created, when the no-internet image is tapped and when the location
 * permission is granted. load() takes the newest last-known fix, checks the network and calls
 * fetchPlaces, which posts the head category, turns each branch's coordinates into kilometres from
 * that fix and sorts the rows. The shared results list backs both the adapter and its click
 * listener.
 */
package com.alvifen.dubai.app.gcm.ae.tabs;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alvifen.dubai.app.gcm.ae.DataSetClasses.DataObject;
import com.alvifen.dubai.app.gcm.ae.DataSetClasses.DistanceComparator;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.SpacesItemDecoration;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.adapters.MyRecyclerViewAdapter;
import com.alvifen.dubai.app.gcm.ae.brandPage.BrandHomePage;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The stores around the user: every brand's branches, nearest first, from the device's last known
 * location. A row opens its brand; its map icon opens the branch on the map.
 */
public class NearMeTab extends Fragment {

    /**
     * One list is reused for every load and cleared on each response, so the click listener always
     * indexes the rows that are on screen.
     */
    private final ArrayList<DataObject> results = new ArrayList<>();
    private RecyclerView recyclerView;
    private ProgressWheel pWheel;
    private ImageView noInternetImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.catagories_tab, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
        pWheel = (ProgressWheel) v.findViewById(R.id.progressBar_catagories);
        noInternetImage = (ImageView) v.findViewById(R.id.no_internet);
        noInternetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the no-internet image retries the whole load.
                load();
            }
        });
        load();
        return v;
    }

    private void load() {
        // The location is asked for before the network is checked, so the permission prompt
        // appears even when offline.
        Location here = lastLocation();
        if (!Utils.isNetworkConnected(getActivity())) {
            noInternetImage.setVisibility(View.VISIBLE);
            pWheel.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "Internet Connection Is Required.", Toast.LENGTH_LONG).show();
        } else if (here == null) {
            pWheel.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getString(R.string.LocationNotFound), Toast.LENGTH_LONG).show();
        } else {
            noInternetImage.setVisibility(View.GONE);
            pWheel.setVisibility(View.VISIBLE);
            fetchPlaces(here);
        }
    }

    private Location lastLocation() {
        Context context = getActivity();
        // Asking through the Fragment sends the answer to this fragment's
        // onRequestPermissionsResult, which does not check the request code 1.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // Among the enabled providers, the newest fix by time wins, whatever its accuracy. For
        // example, a network fix from 1 minute ago beats a GPS fix from 10 minutes ago.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On a denial, nothing more happens; the location toast has already been shown.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            load();
        }
    }

    private void fetchPlaces(final Location here) {
        Map<String, String> params = new HashMap<>();
        params.put("head_category", Utils.mHeadCategory);
        Custom_Volly_Request request = new Custom_Volly_Request(Request.Method.POST, Utils.mPhpFileLink + "get_all_places.php",
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pWheel.setVisibility(View.GONE);
                // Cleared first so a retry does not repeat rows; when success is not 1, the list
                // stays empty and the adapter shows nothing.
                results.clear();
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray ja = response.getJSONArray("Brand_Details");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jobj = ja.getJSONObject(i);
                            // The coordinates come as "latitude,longitude" text; each half is
                            // trimmed before it is parsed.
                            String[] latlong = jobj.getString("gpscoordinates").split(",");
                            double lat = Double.parseDouble(latlong[0].trim());
                            double longi = Double.parseDouble(latlong[1].trim());
                            float[] metres = new float[1];
                            Location.distanceBetween(here.getLatitude(), here.getLongitude(), lat, longi, metres);
                            // The distance goes from metres to kilometres with one decimal. For
                            // example, 1234 m / 100 = 12.34, which rounds to 12, and 12 / 10.0
                            // gives 1.2 km.
                            results.add(new DataObject(jobj.getString("bname"), jobj.getString("branch"), jobj.getString("category"),
                                    Math.round(metres[0] / 100.0) / 10.0, lat, longi, jobj.getString("brand_Key"), jobj.getString("has_offer")));
                        }
                        // Sorting runs only after every row has been parsed, and the adapter
                        // positions index this sorted list.
                        Collections.sort(results, new DistanceComparator());
                    }
                } catch (JSONException e) {
                    // A JSON error skips the sort, so rows parsed before the error are still
                    // shown, unsorted, after the same message as a network failure.
                    Toast.makeText(AppController.getAppContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
                // A new adapter is built on every response, including one that ended in a JSON
                // error.
                MyRecyclerViewAdapter adapter = new MyRecyclerViewAdapter(results, getActivity());
                adapter.setOnItemClickListener(new MyRecyclerViewAdapter.MyClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {
                        Intent intent = new Intent(getActivity(), BrandHomePage.class);
                        intent.putExtra("Brand_name", results.get(position).getmText1());
                        intent.putExtra("Brand_Key", results.get(position).getID());
                        // The head category used for the request goes along to the brand page.
                        intent.putExtra("head_cat", Utils.mHeadCategory);
                        startActivity(intent);
                    }
                });
                recyclerView.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request leaves the no-internet image visible as the way to retry.
                pWheel.setVisibility(View.GONE);
                noInternetImage.setVisibility(View.VISIBLE);
                Toast.makeText(AppController.getAppContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }
}
