/*
 * Shows special-offer entries as RecyclerView rows, one per Catagories_Data item from the list
 * given to the constructor. Each bind fills the name and offer texts and loads a thumbnail with
 * Picasso, showing the row's progress wheel until the load succeeds or fails. A tap on a row
 * passes its layout position to the listener set through setOnItemClickListener, so that listener
 * must be set before rows can be tapped.
 */
package com.alvifen.dubai.app.gcm.ae.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvifen.dubai.app.gcm.ae.DataSetClasses.Catagories_Data;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class SpecialOfferAdapterMainTab extends RecyclerView.Adapter<SpecialOfferAdapterMainTab.ViewHolder> {
    private MyClickListener myClickListener;
    /**
     * Ends up as the caller's own list, so later changes to it show up in getItemCount and binding
     * once the adapter is notified.
     */
    private List<Catagories_Data> stList;
    private Context mCallingAct;

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtHeader;
        public TextView offer;
        public ImageView mOfferThumnail;
        public TextView bID;
        private ProgressWheel pDialog;

        public ViewHolder(View v) {
            super(v);
            txtHeader = (TextView) v.findViewById(R.id.brand_name);
            offer = (TextView) v.findViewById(R.id.boffer);

            pDialog = (ProgressWheel) v.findViewById(R.id.progressBar1);
            bID = (TextView) v.findViewById(R.id.brand_id);
            mOfferThumnail = (ImageView) v.findViewById(R.id.offer_thumnail);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The layout position is the row's index in the list as currently displayed, which the
            // listener can use to look up the tapped item.
            myClickListener.onItemClick(getLayoutPosition(), v);
        }

    }

    public SpecialOfferAdapterMainTab(List<Catagories_Data> myDataset, Context act) {
        stList = new ArrayList<>(myDataset);
        stList = myDataset;
        this.mCallingAct = act;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.special_offer_row, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.txtHeader.setText(stList.get(position).getName());
        holder.offer.setText(stList.get(position).getBrandOffer());
        holder.bID.setText(stList.get(position).getBrandOffer());

        // The wheel is made visible on every bind because a recycled holder may have hidden it
        // after its earlier load.
        holder.pDialog.setVisibility(View.VISIBLE);
        // Builds the thumbnail URL from the offer folder, the item's index and the image's base
        // name plus "_thumb.jpg", so an image "shoes.png" with index 7 loads folder +
        // "7/shoes_thumb.jpg"; fit() scales it to the ImageView's size.
        Picasso.with(mCallingAct)
                .load(Utils.mSpecialOfferFolder + stList.get(position).getmBIndex() + "/" + FilenameUtils.getBaseName(stList.get(position).get_Image())+"_thumb.jpg").fit()
                .into(holder.mOfferThumnail, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.pDialog.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        holder.pDialog.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public int getItemCount() {
        // One row per item and no extra rows, so an empty list shows nothing.
        return stList.size();
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }
}
