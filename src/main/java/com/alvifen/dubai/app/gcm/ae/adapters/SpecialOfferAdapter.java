/*
 * Lists special offers from Catagories_Data as rows with brand name, offer text and a thumbnail
 * that Picasso loads while a ProgressWheel spins. The adapter keeps the list passed to its
 * constructor and reads it directly. Row taps go to the MyClickListener given to
 * setOnItemClickListener, which must be set before the first tap.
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

public class SpecialOfferAdapter extends RecyclerView.Adapter<SpecialOfferAdapter.ViewHolder>{

    private  List<Catagories_Data> stList ;

    private MyClickListener myClickListener;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtHeader,offer;
        private ProgressWheel pDialog;
        public TextView bID;
        public ImageView mOfferThumnail;

        public ViewHolder(View v) {
            super(v);
            txtHeader = (TextView) v.findViewById(R.id.brand_name);
            offer = (TextView) v.findViewById(R.id.boffer);
            pDialog = (ProgressWheel) v.findViewById(R.id.progressBar1);
            bID = (TextView) v.findViewById(R.id.brand_id);
            mOfferThumnail = (ImageView)v.findViewById(R.id.offer_thumnail);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Sends the holder's layout position and the tapped view to the listener.
            myClickListener.onItemClick(getLayoutPosition(), v);
        }

    }
    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    private Context mCallingAct;

    public SpecialOfferAdapter(List<Catagories_Data> myDataset,Context act) {
        stList = new ArrayList<Catagories_Data>(myDataset);
        // This assignment replaces the copy made on the line above, so the adapter reads the
        // caller's list itself.
        stList = myDataset;
        mCallingAct = act;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public SpecialOfferAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.special_offer_row, parent, false);

        SpecialOfferAdapter.ViewHolder vh = new SpecialOfferAdapter.ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.txtHeader.setText(stList.get(position).getName());
        holder.offer.setText(stList.get(position).getBrandOffer());
        holder.bID.setText(stList.get(position).getBrandOffer());
        // The wheel is shown on every bind and hidden by either callback, so it stays up only
        // while this row's image loads.
        holder.pDialog.setVisibility(View.VISIBLE);


        // The URL is Utils.mSpecialOfferFolder, the brand index, a slash, then the image's file
        // name without its folder and extension plus "_thumb.jpg"; for example, index 12 and
        // "img/sale.png" give the folder followed by "12/sale_thumb.jpg".
        Picasso.with(mCallingAct)
                .load(Utils.mSpecialOfferFolder + stList.get(position).getmBIndex() + "/"  + (FilenameUtils.getBaseName(stList.get(position).get_Image())) + "_thumb.jpg")
                .fit()
                .into(holder.mOfferThumnail, new Callback() {
                    @Override
                    public void onSuccess() {

                        holder.pDialog.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {

                        // A failed load also hides the wheel, so a failure does not leave it
                        // spinning.
                        holder.pDialog.setVisibility(View.GONE);
                    }
                });

    }

    @Override
    public int getItemCount() {
        return stList.size();
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);


    }
}
