/*
 * Binds ReviewsData items to review rows showing title, index, date, text, comment count and an
 * avatar fetched through the shared Volley ImageLoader from AppController. Each holder keeps its
 * pending avatar request, so binding it to another review cancels the old load before starting the
 * next. Row taps call the MyClickListener given to setOnItemClickListener with the holder's layout
 * position, so a listener must be set before the first tap.
 */
package com.alvifen.dubai.app.gcm.ae.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alvifen.dubai.app.gcm.ae.DataSetClasses.ReviewsData;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;

import java.util.ArrayList;
import java.util.List;

public class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.ViewHolder> {

    private ArrayList<ReviewsData> mDataset;
    private MyClickListener myClickListener;


    public static interface MyClickListener {
        public void onItemClick(int position, View v);

    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public TextView txtViewTitle, txtViewDec, date,total_comments,review_id;

        public ImageView avatar;
        /**
         * Handle of the avatar load started by this holder's latest bind; null until the first
         * bind.
         */
        private ImageLoader.ImageContainer mAvatarRequest;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtViewTitle = (TextView) itemLayoutView.findViewById(R.id.item_title);
            txtViewDec = (TextView) itemLayoutView.findViewById(R.id.textView);
            date = (TextView) itemLayoutView.findViewById(R.id.textView_date);
            avatar = (ImageView) itemLayoutView.findViewById(R.id.item_icon);
            total_comments = (TextView) itemLayoutView.findViewById(R.id.total_comments);
            review_id = (TextView) itemLayoutView.findViewById(R.id.reviews_index);
            itemLayoutView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition is the position as last laid out, which can differ from the
            // adapter position while changes are still pending.
            myClickListener.onItemClick(getLayoutPosition(), v);
        }


    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }


    // Constructor
    public ReviewsAdapter(ArrayList<ReviewsData> _data, List<ReviewsData> reviews) {
        mDataset = _data;

    }


    // Create new views (invoked by the layout manager)
    @Override
    public ReviewsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int viewType) {

        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reviews_recycler_row, null);


        ReviewsAdapter.ViewHolder viewHolder = new ReviewsAdapter.ViewHolder(itemLayoutView);


        return viewHolder;
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ReviewsAdapter.ViewHolder viewHolder, final int position) {

        // The avatar view is tagged with this row's ReviewsData object.
        viewHolder.avatar.setTag(mDataset.get(position));
        viewHolder.txtViewTitle.setText(mDataset.get(position).getTitle());
        viewHolder.review_id.setText(mDataset.get(position).getIndex());
        viewHolder.date.setText(mDataset.get(position).getDate());
        viewHolder.txtViewDec.setText(mDataset.get(position).getDec());
        viewHolder.total_comments.setText(mDataset.get(position).getTotalComments());

        ImageLoader imageLoader = AppController.getInstance().getImageLoader();

        // A rebound row drops the avatar of its earlier review and that avatar's request.
        viewHolder.avatar.setImageDrawable(null);
        if (viewHolder.mAvatarRequest != null) {
            viewHolder.mAvatarRequest.cancelRequest();
        }
        // The container returned by get is stored so that the next bind of this holder can cancel
        // the load.
        viewHolder.mAvatarRequest = imageLoader.get(mDataset.get(position).getImageUrl(), new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On failure the avatar shows the fallback mipmap as its background, while its
                // image drawable stays cleared from the step above.
                Log.e("Volleyy", "Image Load Error: " + error.getMessage());
                viewHolder.avatar.setBackgroundResource(R.mipmap.alvifen_mohk);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley calls onResponse right away with a null bitmap when the image is not
                // cached, then again with the bitmap once it arrives; the null check skips that
                // first call.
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
