/*
 * Binds ReviewsData items to comment rows. Position 0 is drawn as the header row, and each later
 * row shows or hides a brand marker and switches its title between bold and normal according to
 * the item's brand flag. Avatars come from the shared Volley ImageLoader in AppController. The
 * adapter reads the caller's list directly and sets up no click handling.
 */
package com.alvifen.dubai.app.gcm.ae.adapters;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alvifen.dubai.app.gcm.ae.DataSetClasses.ReviewsData;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;

import java.util.ArrayList;

public class ReviewsCommentsAdapter extends RecyclerView.Adapter<ReviewsCommentsAdapter.ViewHolder> {

    private ArrayList<ReviewsData> mDataset;
    /**
     * Set in onCreateViewHolder to the header01 layout of the most recently created holder, and
     * used by onBindViewHolder for the first row.
     */
    private RelativeLayout row;
    /**
     * Position that onBindViewHolder treats as the header row.
     */
    int mFirstRow = 0;



    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtViewTitle, txtViewDec, date;
        public ImageView mBrandInd;
         ImageView avatar;
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtViewTitle = (TextView) itemLayoutView.findViewById(R.id.item_title);
            txtViewDec = (TextView) itemLayoutView.findViewById(R.id.textView);
            date = (TextView) itemLayoutView.findViewById(R.id.textView_date);
            mBrandInd = (ImageView)itemView.findViewById(R.id.imageView9);
            avatar = (ImageView) itemLayoutView.findViewById(R.id.item_icon);
        }
    }

    // Constructor
    public ReviewsCommentsAdapter(ArrayList<ReviewsData> _data) {
        mDataset = _data;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public ReviewsCommentsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {

        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reviews_comments_recycler_row, null);

        ReviewsCommentsAdapter.ViewHolder viewHolder = new ReviewsCommentsAdapter.ViewHolder(itemLayoutView);
        row = (RelativeLayout) itemLayoutView.findViewById(R.id.header01);
        // getItemViewType is not overridden, so RecyclerView's default returns 0 for every
        // position and every holder is marked not recyclable.
        if (viewType == 0) {

            viewHolder.setIsRecyclable(false);
        } else viewHolder.setIsRecyclable(true);

        return viewHolder;
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ReviewsCommentsAdapter.ViewHolder  viewHolder, int position) {

        // The header row always hides the brand marker, gets 10 px of left padding and is tagged
        // with its position; its title typeface is left unchanged.
        if (position == mFirstRow) {
            row.setTag(Integer.valueOf(position));
            row.setPadding(10,0,0,0);
            viewHolder.mBrandInd.setVisibility(View.GONE);

        } else {
            // A brand flag of exactly "0" means a normal commenter; any other value shows the
            // marker and a bold title, and both branches set visibility and typeface explicitly.
            if((mDataset.get(position).getmIsBrand()).equals("0")){
                viewHolder.mBrandInd.setVisibility(View.GONE);
                viewHolder.txtViewTitle.setTypeface(null, Typeface.NORMAL);
            }else{
            viewHolder.mBrandInd.setVisibility(View.VISIBLE);
            viewHolder.txtViewTitle.setTypeface(null, Typeface.BOLD);}
        }



            viewHolder.avatar.setTag(mDataset.get(position));
            viewHolder.txtViewTitle.setText(mDataset.get(position).getTitle());
            viewHolder.date.setText(mDataset.get(position).getDate());
            viewHolder.txtViewDec.setText(mDataset.get(position).getDec());

        ImageLoader imageLoader = AppController.getInstance().getImageLoader();

        // Volley calls onResponse first with a null bitmap when the image is not yet cached, and
        // the bitmap check below skips that call.
        imageLoader.get(mDataset.get(position).getImageUrl(), new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("Volley", "Image Load Error: " + error.getMessage());
                // On failure the fallback mipmap is shown as the avatar's background.
                viewHolder.avatar.setBackgroundResource(R.mipmap.alvifen_mohk);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    // Clearing the background removes a fallback left by an earlier failed load
                    // before the bitmap is shown.
                    viewHolder.avatar.setBackgroundResource(0);
                    viewHolder.avatar.setImageBitmap(response.getBitmap());

                }
            }
        });
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
