/*
 * RecyclerView adapter for the catalogue image grid. It holds the caller's ReviewsData list by
 * reference rather than a copy, so the owner's changes show after a notify. The constructor chosen
 * sets the mode: collection mode shows a caption and builds a thumbnail URL from the catalogue
 * folder, a brand segment and the collection, while wishlist mode loads each item's getIndex()
 * value directly as the image URL. Taps on any cell go to the one listener set through
 * setOnItemClickListener.
 */
package com.alvifen.dubai.app.gcm.ae.CustomizeCatalouge;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvifen.dubai.app.gcm.ae.DataSetClasses.ReviewsData;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GridAdapterCatalouges extends RecyclerView.Adapter<GridAdapterCatalouges.ViewHolder> {

    private ArrayList<ReviewsData> mImagesNames = new ArrayList<>();
    private String brandCollection;
    private Context mContext;
    private MyClickListener myClickListener;
    private String mBrandName;
    private boolean mIsWishlist = false;

    /**
     * Collection mode: col is the collection name and bname becomes the brand folder segment of
     * each thumbnail URL.
     */
    public GridAdapterCatalouges(ArrayList<ReviewsData> items, Context mContext,
                                 String col, String bname) {
        mImagesNames = items;
        this.mContext = mContext;
        brandCollection = col;
        mBrandName = bname;
        mIsWishlist = false;
    }

    /**
     * Wishlist mode leaves brandCollection and mBrandName null; only the non-wishlist branch of
     * onBindViewHolder reads them.
     */
    public GridAdapterCatalouges(ArrayList<ReviewsData> items, Context mContext,boolean wl) {
        mImagesNames = items;
        this.mContext = mContext;
        mIsWishlist=wl;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView avatar;
        private TextView cat_name;
        private ProgressBar pDialog;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.img_thumbnail);
            cat_name = itemView.findViewById(R.id.cat_name);
            pDialog = itemView.findViewById(R.id.progressBar);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The layout position is handed to the listener, and callers use it as an index into
            // the same list they passed in.
            myClickListener.onItemClick(getLayoutPosition(), v);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.grid_item, viewGroup, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Holders are recycled and a finished load hides the wheel, so each bind shows it again
        // before the new image loads.
        holder.pDialog.setVisibility(View.VISIBLE);
        holder.pDialog.getIndeterminateDrawable().setColorFilter(AppController.getAppContext()
                .getResources().getColor(R.color.ColorPrimaryDark), PorterDuff.Mode.MULTIPLY);
        if (!mIsWishlist) {
            holder.cat_name.setVisibility(View.VISIBLE);
            // The caption comes from getImageUrl with doubled apostrophes collapsed, e.g. "A''B"
            // shows as "A'B".
            holder.cat_name.setText(mImagesNames.get(position).getImageUrl().replace("''", "'"));
            // The collection segment is encoded with spaces as "~" and apostrophes doubled, so
            // "Summer Men's" becomes "Summer~Men''s" in the path before "/thumbnails/" and the
            // item's title.
            Picasso.with(mContext)
                    .load(Utils.mCatalougeFolder + mBrandName + "/" +
                            brandCollection.replace(" ", "~").replace("'", "''")
                            + "/thumbnails/" + mImagesNames.get(position).getTitle())
                    .into(holder.avatar, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.pDialog.setVisibility(View.GONE);
                        }

                        // On a failed load the wheel stays visible over the empty image.
                        @Override
                        public void onError() {

                        }
                    });
        }else{
            // The caption's visibility is not set in this branch, so it keeps whatever the
            // inflated layout gives it.
            Picasso.with(mContext).load(
                    mImagesNames.get(position).getIndex()).into(holder.avatar, new Callback() {
                @Override
                public void onSuccess() {
                    holder.pDialog.setVisibility(View.GONE);
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's current size, so clearing it elsewhere empties the grid on the
        // next redraw.
        return mImagesNames.size();
    }


    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    public void setOnItemClickListener(GridAdapterCatalouges.MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }
}
