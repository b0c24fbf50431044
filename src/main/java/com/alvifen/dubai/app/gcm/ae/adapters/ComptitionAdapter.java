/*
 * Lists competitions, showing the name, offer, end date (or category when there is none) and
 * competition date, with an image loaded into the row's background. Images come through the app's
 * Volley ImageLoader, and a spinner shows until a bitmap arrives or the load fails. Each row keeps
 * its ImageContainer, so a later bind can cancel the request of the item the row showed before.
 * Row taps go to the listener set through setOnItemClickListener, together with the row's layout
 * position.
 */
package com.alvifen.dubai.app.gcm.ae.adapters;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alvifen.dubai.app.gcm.ae.DataSetClasses.Catagories_Data;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;

public class ComptitionAdapter extends RecyclerView.Adapter<ComptitionAdapter.DataObjectHolder> {
    private List<Catagories_Data> stList;

    /**
     * The list is kept by reference, so changes the caller makes show up after the next notify
     * call.
     */
    public ComptitionAdapter(List<Catagories_Data> compList) {

        this.stList = compList;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comptition_row, null);

        DataObjectHolder viewHolder = new DataObjectHolder(itemLayoutView);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final DataObjectHolder viewHolder, final int position) {
        viewHolder.brandName.setText(stList.get(position).getName());
        viewHolder.branch.setText(stList.get(position).getBrandOffer());

        // An empty end date falls back to the category, so a row with "" as its end date shows its
        // category text in the time field.
        if (!stList.get(position).getmEndDate().equals("")) {
            viewHolder.time.setText(stList.get(position).getmEndDate());
        } else {
            viewHolder.time.setText(stList.get(position).getCategory());
        }

        viewHolder.date.setText(stList.get(position).getCompDate());


        ImageLoader mImageLoader = AppController.getInstance().getImageLoader();

        viewHolder.pDialog.setVisibility(View.VISIBLE);
        viewHolder.pDialog.setBarColor(AppController.getAppContext().getResources().getColor(R.color.ColorPrimaryDark));

        // A rebound row drops the image of its earlier item and that image's request.
        viewHolder.mLayout.setBackground(null);
        // mImage is null on a row's first bind, before any request has been made.
        if (viewHolder.mImage != null) {
            viewHolder.mImage.cancelRequest();
        }

        ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                // Volley's ImageLoader first answers with a null bitmap when the image is not
                // cached, so this check keeps the spinner up until the real bitmap arrives.
                if (response.getBitmap() != null) {
                    viewHolder.mLayout.setBackground(new BitmapDrawable(AppController.getAppContext().getResources(), response.getBitmap()));
                    viewHolder.pDialog.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, the spinner is hidden and the background stays empty from the reset
                // above.
                viewHolder.pDialog.setVisibility(View.GONE);
            }
        };

        // The URL is the image base link plus "Comptition_Images/" plus the item's image name, so
        // "a.jpg" ends in Comptition_Images/a.jpg; the returned container is kept so it can be
        // cancelled on the next bind.
        viewHolder.mImage = mImageLoader.get(Utils.mImagesFileLink + "Comptition_Images/" + stList.get(position).get_Image(), listener);

    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return stList.size();
    }

    /**
     * This must be set before any row is tapped, because onClick calls the listener without a null
     * check.
     */
    public void setOnItemClickListener(final ComptitionAdapter.MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    private ComptitionAdapter.MyClickListener myClickListener;


    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }


    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout mLayout;
        public TextView brandName;
        public TextView branch;
        public TextView time;
        public TextView date;
        private ProgressWheel pDialog;
        /**
         * The request of the item last bound to this row, kept so a rebind can cancel it.
         */
        private ImageLoader.ImageContainer mImage;

        public DataObjectHolder(View itemLayoutView) {
            super(itemLayoutView);

            this.brandName = (TextView) itemLayoutView.findViewById(R.id.brand_name);
            this.branch = (TextView) itemLayoutView.findViewById(R.id.branch);
            this.time = (TextView) itemLayoutView.findViewById(R.id.time);
            this.mLayout = (RelativeLayout) itemLayoutView.findViewById(R.id.recycler_item);
            this.date = (TextView) itemLayoutView.findViewById(R.id.textView28);
            pDialog = (ProgressWheel) itemLayoutView.findViewById(R.id.progressBar_Compt);


            itemLayoutView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the position as last laid out, which can differ from the
            // adapter's position while changes are pending.
            myClickListener.onItemClick(getLayoutPosition(), v);
        }


    }
}
