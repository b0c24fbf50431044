/*
 * Binds brand rows (name, floor and an optional grid reference) into the malls_brand_row layout
 * for a RecyclerView. The list it is given is copied once in the constructor, so later changes to
 * the caller's list are not shown until a new adapter is built.
 */
package com.alvifen.dubai.app.gcm.ae.MallDirectory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvifen.dubai.app.gcm.ae.R;

import java.util.ArrayList;
import java.util.List;

public class Mall_Brands_Adapter extends RecyclerView.Adapter<Mall_Brands_Adapter.DataObjectHolder> {
    /**
     * The adapter's own copy, which the caller cannot modify.
     */
    private List<Directory_Barnd_Data> stList;

    public static class DataObjectHolder extends RecyclerView.ViewHolder {
        public TextView tvName, gRefernceText;
        public TextView tvFloor,gRefrence;

        public DataObjectHolder(View itemLayoutView) {
            super(itemLayoutView);
            tvName = (TextView) itemLayoutView.findViewById(R.id.item_title);
            tvFloor = (TextView) itemLayoutView.findViewById(R.id.cat_value);
            gRefrence = (TextView) itemLayoutView.findViewById(R.id.textView30);
            gRefernceText = (TextView) itemLayoutView.findViewById(R.id.refrence);
        }
    }

    public Mall_Brands_Adapter(Context context, List<Directory_Barnd_Data> myDataset) {
        this.stList = myDataset;
        // Replaces the reference stored just above with a snapshot of the list.
        stList = new ArrayList<Directory_Barnd_Data>(myDataset);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.malls_brand_row, null);
        DataObjectHolder viewHolder = new DataObjectHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder viewHolder, int position) {
        viewHolder.tvName.setText(stList.get(position).getbName());
        viewHolder.tvFloor.setText(stList.get(position).getmFloor());
        // An empty grid reference hides both the label and the value. INVISIBLE keeps their space,
        // so the row height stays the same.
        if (stList.get(position).getmGridRef().equals("")){
            viewHolder.gRefernceText.setVisibility(View.INVISIBLE);
            viewHolder.gRefrence.setVisibility(View.INVISIBLE);
        }else{
            // Visibility must be restored here, because a recycled holder may still hold the
            // hidden state from an earlier row.
            viewHolder.gRefernceText.setVisibility(View.VISIBLE);
            viewHolder.gRefrence.setVisibility(View.VISIBLE);
            viewHolder.gRefrence.setText(stList.get(position).getmGridRef());
        }
    }

    @Override
    public int getItemCount() {
        return stList.size();
    }
}
