/*
 * Binds a list of MainTab_Cat_DataSet entries to rows showing an image and a brand name, and
 * passes row taps to a listener set by the host. It reads the caller's list directly, so both
 * sides share one list. setOnItemClickListener must be called before a row can be tapped, because
 * onClick calls the listener without a null check.
 */
package com.alvifen.dubai.app.gcm.ae.tabs;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.alvifen.dubai.app.gcm.ae.DataSetClasses.MainTab_Cat_DataSet;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;

import java.util.ArrayList;

public class MainTab_CatalougeChild_RecylerAdapter extends RecyclerView.Adapter<MainTab_CatalougeChild_RecylerAdapter.ViewHolder> {
    ArrayList<MainTab_Cat_DataSet> mData;

    /**
     * Each adapter's own listener, so taps resolve against this adapter's list.
     */
    private MyClickListener myClickListener;

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public NetworkImageView avatar;
        public TextView cat_Nuber;

        public ViewHolder(View v) {
            super(v);
            avatar = (NetworkImageView) v.findViewById(R.id.imageView2);
            cat_Nuber = (TextView) v.findViewById(R.id.cat_name);

            v.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            // The adapter position is that of the bound row. It is RecyclerView.NO_POSITION (-1)
            // when the row has no current position.
            myClickListener.onItemClick(getAdapterPosition(), v);

        }


    }

    public MainTab_CatalougeChild_RecylerAdapter(ArrayList<MainTab_Cat_DataSet> mData) {
        this.mData = mData;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.maintab_catalougechild_row, parent, false);



        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ImageLoader mImageLoader = AppController.getInstance().getImageLoader();

        // Tags attach the image link and brand name to the views alongside the displayed content.
        holder.avatar.setTag(mData.get(position).getLinks());
        holder.cat_Nuber.setTag(mData.get(position).getBrand_name());

        holder.cat_Nuber.setText(mData.get(position).getBrand_name());
        // Volley loads the image through the shared loader, and a recycled row switches to this
        // position's url.
        holder.avatar.setImageUrl(mData.get(position).getLinks(), mImageLoader);
    }

    @Override
    public int getItemCount() {
        // Follows the shared list's current size.
        return mData.size();
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }
}
