/*
 * Lists brands with their category and an offer marker, taking GlobalDataClass items from the
 * caller. The calling screen name given to the constructor decides, at view-holder creation, which
 * gestures a row answers. MyChoiseTab rows take taps and long presses, TrendingTab rows take taps
 * only, and rows for any other name take neither. Taps and long presses go to the two listeners
 * set through the setters, with the row's layout position.
 */
package com.alvifen.dubai.app.gcm.ae.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.models.GlobalDataClass;

import java.util.ArrayList;
import java.util.List;

public class Brand_Category_RVAdapter extends
        RecyclerView.Adapter<Brand_Category_RVAdapter.ViewHolder> {

    private static final String TAG = "Brand_Category_RVAdapter";
    private MyClickListener myClickListener;
    private MyLongClickListener myLongClickListener;
    private List<GlobalDataClass> stList;
    private String mCallingActivityName;

    public class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener {
        public final TextView txtHeader;
        public final TextView mCategory;
        public final ImageView mHasBrandOffer;

        @SuppressLint("LongLogTag")
        public ViewHolder(View v) {
            super(v);
            txtHeader = (TextView) v.findViewById(R.id.item_title);
            mCategory = (TextView) v.findViewById(R.id.cat_value);
            mHasBrandOffer = (ImageView) v.findViewById(R.id.ic_priority_high);
            // mCallingActivityName is read from the outer adapter, so it must be set in the
            // constructor before any holder is created.
            switch (mCallingActivityName) {
                case "MyChoiseTab":
                    v.setOnClickListener(this);
                    v.setOnLongClickListener(this);
                    break;
                case "TrendingTab":
                    v.setOnClickListener(this);
                    break;
            }

        }


        @Override
        public void onClick(View v) {
            myClickListener.onItemClick(getLayoutPosition(), v);
        }

        @SuppressWarnings("unused")
        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so no tap is delivered for the same touch.
            myLongClickListener.onItemLongClick(getLayoutPosition(), v);
            return true;
        }
    }

    /**
     * Needed only for MyChoiseTab rows, the only ones that get a long-press handler.
     */
    public void setOnItemLongClickListener(MyLongClickListener myClickListener) {
        this.myLongClickListener = myClickListener;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @SuppressWarnings("unchecked")
    public Brand_Category_RVAdapter(String callingActivity,
                                    List<GlobalDataClass> myDataset) {
        stList = new ArrayList<GlobalDataClass>(myDataset);
        // This leaves stList as the caller's own list rather than the copy, so later changes the
        // caller makes to it show up here once the adapter is notified.
        stList = myDataset;
        mCallingActivityName = callingActivity;
        // Each construction reassigns the shared static Utils.sharedpreferences to the private
        // "AlvifenData" file.
        Utils.sharedpreferences = AppController.getAppContext()
                .getSharedPreferences("AlvifenData", Context.MODE_PRIVATE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.brand_with_category_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.txtHeader.setText(stList.get(position).getmBrandName());
        holder.mCategory.setText(stList.get(position).getmBrandCategory());
        // The offer marker shows only for the string "1". INVISIBLE rather than GONE keeps the
        // icon's space in the row layout.
        if (stList.get(position).getmHasBrandOffer().equals("1")) {
            holder.mHasBrandOffer.setVisibility(View.VISIBLE);
        } else {
            holder.mHasBrandOffer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // There is no footer here, unlike the category adapters, so the count is exactly the list
        // size.
        return stList.size();
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    public interface MyLongClickListener {
        void onItemLongClick(int position, View v);
    }

}
