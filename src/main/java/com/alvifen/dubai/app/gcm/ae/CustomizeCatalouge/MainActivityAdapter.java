/*
 * Shows a list of NotificationsDataObject entries in a RecyclerView, with one inflated row per
 * entry and only the entry's first text drawn. onCreateViewHolder builds each holder. The holder
 * tints the title and sends a row tap to the listener given to setOnItemClickListener, together
 * with the tapped position. onBindViewHolder fills the title from the list, and getItemCount
 * reports the list size. The constructor keeps the caller's list itself, not a copy.
 */
package com.alvifen.dubai.app.gcm.ae.CustomizeCatalouge;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvifen.dubai.app.gcm.ae.DataSetClasses.NotificationsDataObject;
import com.alvifen.dubai.app.gcm.ae.R;

import java.util.ArrayList;

public class MainActivityAdapter extends RecyclerView.Adapter<MainActivityAdapter.DataObjectHolder> {
    private static final String TAG = "MainActivityAdapter";

    /**
     * Set this before any row can be tapped, because onClick calls the listener directly.
     */
    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    private ArrayList<NotificationsDataObject> mDataset;
    private MyClickListener myClickListener;


    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView label;

        public DataObjectHolder(View itemView, Context mContext) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.item_title);
            // The colour is set once, when the holder is created, so a recycled row keeps it
            // across later binds.
            label.setTextColor(ContextCompat.getColor(mContext,R.color.ColorPrimary));

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the row's laid-out position, which is used as an index into mDataset.
            myClickListener.onItemClick(getLayoutPosition(), v);
        }

    }

    public MainActivityAdapter(ArrayList<NotificationsDataObject> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mainactivity_recyclerview_item, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view,parent.getContext());
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        holder.label.setText(mDataset.get(position).getmText1());

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

}
