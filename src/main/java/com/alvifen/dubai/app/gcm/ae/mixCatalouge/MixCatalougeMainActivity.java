package com.alvifen.dubai.app.gcm.ae.mixCatalouge;

import android.content.Intent;
import android.os.Bundle;

import com.alvifen.dubai.app.gcm.ae.CustomizeCatalouge.CatalougesGridView;

/**
 * One collection of a brand's mixed catalogue, named by the "CollectionID" extra, shown in the
 * catalogue grid.
 */
public class MixCatalougeMainActivity extends CatalougesGridView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        intent.putExtra("CollectionType", intent.getStringExtra("CollectionID"));
        intent.putExtra("CollectionName", intent.getStringExtra("CollectionID"));
        intent.putExtra("WishList", false);
        super.onCreate(savedInstanceState);
    }
}
