/*
 * Shows news feed entries in RecyclerView rows, each with an image from the entry's link, a title
 * from its first text and a description from its second. Rows are inflated in onCreateViewHolder
 * and filled per position in onBindViewHolder. A tap passes the row's current adapter position to
 * the click listener, which is held in a static field and so is shared by every instance of this
 * adapter.
 */
package com.alvifen.dubai.app.gcm.ae.tabs;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.alvifen.dubai.app.gcm.ae.DataSetClasses.MainTab_Feeds_DataSet;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;

import java.util.ArrayList;

public class MainTab_NewsFeeds_Adapter extends RecyclerView.Adapter<MainTab_NewsFeeds_Adapter.ViewHolder> {
    ArrayList<MainTab_Feeds_DataSet> mData;
    /**
     * Static, so one listener serves all instances: calling setOnItemClickListener on any adapter
     * replaces it for every other one, and taps in each of them reach the last listener set.
     */
    private static MyClickListener myClickListener;

    public void setOnItemClickListener(MyClickListener myClickListener) {
        // Writes the static field through this, so the value is not kept per adapter.
        this.myClickListener = myClickListener;
    }

    public MainTab_NewsFeeds_Adapter(ArrayList<MainTab_Feeds_DataSet> mData) {
        this.mData = mData;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public NetworkImageView avatar;
        public TextView cat_Nuber, feeds_dec;

        public ViewHolder(View v) {
            super(v);
            avatar = (NetworkImageView) v.findViewById(R.id.imageView2);
            cat_Nuber = (TextView) v.findViewById(R.id.cat_name);
            feeds_dec = (TextView) v.findViewById(R.id.feed_dec);
            // The holder is the row's click listener, so each tap on the row reaches onClick
            // below.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the tap happens, not when the row was bound.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    @Override
    public MainTab_NewsFeeds_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.maintab_newsfeeds_row, parent, false);

        MainTab_NewsFeeds_Adapter.ViewHolder vh = new MainTab_NewsFeeds_Adapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MainTab_NewsFeeds_Adapter.ViewHolder holder, int position) {

        ImageLoader mImageLoader = AppController.getInstance().getImageLoader();
        // Each view is tagged with the value it shows: the link on the image, the first text on
        // the title and the second text on the description.
        holder.avatar.setTag(mData.get(position).getFeeds_links());
        holder.cat_Nuber.setTag(mData.get(position).getFeeds_text1());
        holder.feeds_dec.setTag(mData.get(position).getFeeds_text2());
        holder.cat_Nuber.setText(mData.get(position).getFeeds_text1());
        holder.feeds_dec.setText(mData.get(position).getFeeds_text2());
        // The image is requested last, after both texts are set; NetworkImageView drops the
        // earlier request when a recycled row is given a different URL.
        holder.avatar.setImageUrl(mData.get(position).getFeeds_links(), mImageLoader);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so it follows any change made to that
        // list.
        return mData.size();
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }
}
