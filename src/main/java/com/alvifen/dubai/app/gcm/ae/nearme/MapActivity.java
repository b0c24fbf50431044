/*
 * Shows one place from the intent extras on a MapView. The view is created in onCreate and asks
 * for its map asynchronously, and the marker and camera are set only once onMapReady delivers the
 * map. Because a MapView does not follow the activity on its own, onCreate, onResume, onPause and
 * onDestroy are each forwarded to it.
 */
package com.alvifen.dubai.app.gcm.ae.nearme;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.alvifen.dubai.app.gcm.ae.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows a place on the map: a marker titled with the "title" extra at the "lat" and "longi" extras.
 */
public class MapActivity extends AppCompatActivity implements OnMapReadyCallback {

    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mapView = (MapView) findViewById(R.id.map);
        // The saved state is passed to the view before getMapAsync is called; without this
        // forwarding the map stays blank.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // A missing "lat" or "longi" extra defaults to 0, which puts the marker at latitude 0,
        // longitude 0.
        LatLng place = new LatLng(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("longi", 0));
        map.addMarker(new MarkerOptions().position(place).title(getIntent().getStringExtra("title")));
        // Zoom level 15 frames a few streets around the marker.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 15));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The view is paused and destroyed before super, the reverse of the order used on create
        // and resume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow acts as Back and returns to whichever screen opened the map.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
