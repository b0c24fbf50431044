package com.alvifen.dubai.app.gcm.ae.buyrentproperty;

import android.content.Context;

import java.util.List;

/**
 * The buy tab's rows: the rent tab's adapter, reporting taps to the buy tab's listener.
 */
public class BuyProertyTabRVAdapter extends RentPropertyTabRVAdapter {

    public BuyProertyTabRVAdapter(List<BuyPropertyListData> items, final BuyPropertyTab.OnListFragmentInteractionListener listener, Context context) {
        super(items, listener == null ? null : new RentPropertyTab.OnListFragmentInteractionListener() {
            @Override
            public void onListFragmentInteraction(BuyPropertyListData item) {
                listener.onListFragmentInteraction(item);
            }
        }, context);
    }
}
