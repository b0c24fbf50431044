/*
 * Binds a list of BuyPropertyListData entries to RecyclerView rows. onCreateViewHolder inflates
 * the row layout, and ViewHolder caches its child views. onBindViewHolder fills in the texts and
 * loads a thumbnail with Picasso while a progress bar shows. The list is the caller's own
 * reference, and a row click passes the bound item to the fragment's listener when one was given.
 */
package com.alvifen.dubai.app.gcm.ae.buyrentproperty;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvifen.dubai.app.gcm.ae.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RentPropertyTabRVAdapter extends RecyclerView.Adapter<RentPropertyTabRVAdapter.ViewHolder> {

    /**
     * Assigned without copying, so getItemCount and each bind read the caller's current list, and
     * positions index straight into it.
     */
    private final List<BuyPropertyListData> mValues;
    /**
     * May be null; row clicks are then ignored.
     */
    private final RentPropertyTab.OnListFragmentInteractionListener mListener;
    /**
     * Used only to get the Picasso instance for thumbnails.
     */
    private Context mContext;

    public RentPropertyTabRVAdapter(List<BuyPropertyListData> items, RentPropertyTab.OnListFragmentInteractionListener listener, Context context) {
        mValues = items;
        mListener = listener;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_item_rentproperty, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Stored on the holder so the click listener reports the item bound last, because holders
        // are reused for other positions.
        holder.mItem = mValues.get(position);
        holder.pTittle.setText(mValues.get(position).getmPropertyTitle());
        // Joins type and bedrooms; for example "Villa" and "3" give "Villa, 3".
        holder.pRooms.setText(String.format("%s, %s", mValues.get(position).getmPropertyType(), mValues.get(position).getmBedRooms()));
        holder.pLocation.setText(mValues.get(position).getmPropertyLocation());
        holder.pPrice.setText(mValues.get(position).getmPropertyPrice());
        // Shown on every bind because a recycled holder may have it hidden from an earlier load;
        // both Picasso callbacks hide it again. The URL is the alvifen.app_host system property
        // (or its default) plus PropertyImages/<collection id>/thumbnail/<picture>, and the image
        // is resized to 70 by 70.
        holder.pDialog.setVisibility(View.VISIBLE);


        //set property image thumbnail, hiding the progress bar once loading finishes
        Picasso.with(mContext)
                .load(System.getProperty("alvifen.app_host", "https://app-host.example/") + "PropertyApp/Images/PropertyImages/" + mValues.get(position).getMcollection_id() + "/thumbnail/" + mValues.get(position).getmPropertyPicture()).resize(70, 70)
                .into(holder.pImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.pDialog.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        holder.pDialog.setVisibility(View.GONE);
                    }
                });

        // Set again on each bind, replacing the listener from the holder's previous position.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the listener that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }

        });

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the row's child views once per inflated row; onBindViewHolder fills in mItem.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView pTittle;
        public TextView pRooms;
        public TextView pPrice;
        public TextView pLocation;
        public ImageView pImage;
        public ProgressBar pDialog;
        public ImageView ivQuickView;
        public BuyPropertyListData mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            pTittle = (TextView) itemView.findViewById(R.id.pTittle);
            pRooms = (TextView) itemView.findViewById(R.id.pRooms);
            pPrice = (TextView) itemView.findViewById(R.id.pPrice);
            pLocation = (TextView) itemView.findViewById(R.id.pLocation);
            pImage = (ImageView) itemView.findViewById(R.id.pImage);
            pDialog = (ProgressBar) itemView.findViewById(R.id.progressBar);
            ivQuickView = (ImageView) itemView.findViewById(R.id.quickviews);

        }

    }
}
