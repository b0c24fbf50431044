/*
 * Binds a list of MainTab_Cat_DataSet2 items to RecyclerView rows, each showing an image loaded
 * from the item's links and the brand name as text. onCreateViewHolder inflates a row and wraps it
 * in a ViewHolder, onBindViewHolder fills that holder for one position, and a tap on a row passes
 * the holder's current adapter position to the listener given to setOnItemClickListener.
 */
package com.alvifen.dubai.app.gcm.ae.tabs;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.alvifen.dubai.app.gcm.ae.DataSetClasses.MainTab_Cat_DataSet2;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;

import java.util.ArrayList;

public class MainTab_CatalougeChild_RecylerAdapter2 extends RecyclerView.Adapter<MainTab_CatalougeChild_RecylerAdapter2.ViewHolder> {
    /**
     * Kept as passed in, not copied, so changes the caller makes to this list reach getItemCount
     * and onBindViewHolder directly once the adapter is notified.
     */
    ArrayList<MainTab_Cat_DataSet2> mData;
    /**
     * Each adapter's own listener, so taps resolve against this adapter's list.
     */
    private MyClickListener myClickListener;

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public MainTab_CatalougeChild_RecylerAdapter2(ArrayList<MainTab_Cat_DataSet2> mData) {
        this.mData = mData;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public NetworkImageView avatar;
        public TextView cat_Nuber;

        public ViewHolder(View v) {
            super(v);
            avatar = (NetworkImageView) v.findViewById(R.id.imageView2);
            cat_Nuber = (TextView) v.findViewById(R.id.cat_name);
            // The holder itself is the row's click listener, so every tap on the row runs onClick
            // below.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at tap time, so it gives the row's current place in the
            // adapter even if items moved after it was bound.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    @Override
    public MainTab_CatalougeChild_RecylerAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself; the
        // parent is passed only so the row's layout parameters are resolved.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.maintab_catalougechild_row, parent, false);

        MainTab_CatalougeChild_RecylerAdapter2.ViewHolder vh = new MainTab_CatalougeChild_RecylerAdapter2.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MainTab_CatalougeChild_RecylerAdapter2.ViewHolder holder, int position) {

        ImageLoader mImageLoader = AppController.getInstance().getImageLoader();
        // Each view is tagged with the value it shows, the image URL on the image and the brand
        // name on the text.
        holder.avatar.setTag(mData.get(position).getLinks());
        holder.cat_Nuber.setTag(mData.get(position).getBrand_name());
        holder.cat_Nuber.setText(mData.get(position).getBrand_name());
        // NetworkImageView fetches the URL through the loader, and when a recycled row gets a new
        // URL it drops the request for the old one.
        holder.avatar.setImageUrl(mData.get(position).getLinks(), mImageLoader);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
    public interface MyClickListener {
        void onItemClick(int position, View v);
    }
}
