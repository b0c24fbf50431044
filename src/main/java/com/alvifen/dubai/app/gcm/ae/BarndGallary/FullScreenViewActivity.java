/*
 * Shows one image full screen in a zoomable TouchImageView, loading it by URL through the app's
 * shared Volley ImageLoader while a progress wheel spins. The toolbar title comes from the
 * launching intent: "Wishlist" when the wishlist flag is set, otherwise the collection name. The
 * up arrow leaves through onBackPressed.
 */
package com.alvifen.dubai.app.gcm.ae.BarndGallary;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.adapters.TouchImageView;
import com.pnikosis.materialishprogress.ProgressWheel;

public class FullScreenViewActivity extends AppCompatActivity {

    TouchImageView imgDisplay;
    private ProgressWheel pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fullscreen_image);

        // The launching intent must carry extras; the defaults "path" and "Catalogue" apply only
        // when a key is missing from them.
        Bundle data = getIntent().getExtras();
        String path = data.getString("path", "path");
        String col = data.getString("CollectionName", "Catalogue");
        boolean isWishList = data.getBoolean("isWishList", false);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(mToolbar);
        if (isWishList) {
            getSupportActionBar().setTitle("Wishlist");
        } else {
            getSupportActionBar().setTitle(col);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imgDisplay = (TouchImageView) findViewById(R.id.imgDisplay);
        pDialog = (ProgressWheel) findViewById(R.id.progressBar_comp);
        // The wheel is shown before the request starts and is hidden only once a real bitmap has
        // been set.
        pDialog.setVisibility(View.VISIBLE);
        pDialog.setBarColor(getResources().getColor(R.color.ColorPrimaryDark));

        ImageLoader mImageLoader = AppController.getInstance().getImageLoader();
        mImageLoader.get(path, new ImageLoader.ImageListener() {

                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                        // Volley's ImageLoader can call onResponse at once with a null bitmap when
                        // the image is not cached, so the display waits for a non-null bitmap.
                        if (response.getBitmap() != null) {
                            imgDisplay.setImageBitmap(response.getBitmap());
                            pDialog.setVisibility(View.GONE);
                        }
                    }

                    public void onErrorResponse(VolleyError error) {

                    }
                }
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Returning true marks every menu selection as handled, not only the home arrow.
        return true;
    }
}
