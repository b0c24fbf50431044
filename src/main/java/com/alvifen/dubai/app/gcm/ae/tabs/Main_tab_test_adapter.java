/*
 * Shows an array of strings in RecyclerView rows that reuse the catalogue row layout, with each
 * string used both as the row's text and as the URL its image is loaded from. Rows are created in
 * onCreateViewHolder and filled in onBindViewHolder, and a tap hands the holder's current adapter
 * position to the listener set through setOnItemClickListener.
 */
package com.alvifen.dubai.app.gcm.ae.tabs;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;

public class Main_tab_test_adapter extends RecyclerView.Adapter<Main_tab_test_adapter.ViewHolder> {
    /**
     * Stored as given; its length is the item count, and the element at a position fills that row.
     */
    String[] mData;
    /**
     * Each adapter's own listener.
     */
    private MyClickListener myClickListener;

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public Main_tab_test_adapter(String[] mData) {
        this.mData = mData;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public NetworkImageView avatar;
        public TextView cat_Nuber;

        /**
         * The holder is the row's click listener, so a tap reaches onClick below.
         */
        public ViewHolder(View v) {
            super(v);
            avatar = (NetworkImageView) v.findViewById(R.id.imageView2);
            cat_Nuber = (TextView) v.findViewById(R.id.cat_name);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at tap time, so the listener gets the row's current place
            // in the array.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    @Override
    public Main_tab_test_adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as the catalogue adapter, so imageView2 and cat_name are found
        // in every inflated row.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.maintab_catalougechild_row, parent, false);

        Main_tab_test_adapter.ViewHolder vh = new Main_tab_test_adapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(Main_tab_test_adapter.ViewHolder holder, int position) {

        ImageLoader mImageLoader =  AppController.getInstance().getImageLoader();
        // The same element feeds both views: it is shown as the label and is also passed as the
        // image URL on the next line.
        holder.cat_Nuber.setText(mData[position]);
        holder.avatar.setImageUrl(mData[position],mImageLoader);
    }

    @Override
    public int getItemCount() {
        // Matches the array's length, so an empty array gives no rows.
        return mData.length;
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }
}
