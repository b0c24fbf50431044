/*
 * Lists category names for the mall screen, one row per Directory_Cat_Data, each shown in the
 * item_title text of an inflated dir_cats_row. The constructor copies the given list, so later
 * changes to the caller's list show only in a newly built adapter, and the activity builds a fresh
 * one after filling its list. Tapping a row's title opens Mall_Brands with the category text as
 * "cats" and the mall name as "mallName".
 */
package com.alvifen.dubai.app.gcm.ae.MallDirectory;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvifen.dubai.app.gcm.ae.R;

import java.util.ArrayList;
import java.util.List;

public class Directory_Catagories_RecylerViewAdapter extends RecyclerView.Adapter<Directory_Catagories_RecylerViewAdapter.DataObjectHolder> {
    private List<Directory_Cat_Data> stList;
    /**
     * Each adapter's own screen and mall, which its holders' clicks use.
     */
    private Context _context;
    private String mMall;
    public Directory_Catagories_RecylerViewAdapter(Context context, List<Directory_Cat_Data> myDataset, String mMall) {
        _context = context;
        stList = myDataset;
        // The copy replaces the reference stored above, so the adapter keeps its own list.
        stList = new ArrayList<Directory_Cat_Data>(myDataset);
        this.mMall = mMall;
    }
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dir_cats_row, null);

        // create ViewHolder
        DataObjectHolder viewHolder = new DataObjectHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder viewHolder, final int position) {
        viewHolder.tvName.setText(stList.get(position).getmCats());
    }

    @Override
    public int getItemCount() {
        return stList.size();
    }



    public class DataObjectHolder extends RecyclerView.ViewHolder {
        public TextView tvName ;
        public DataObjectHolder(View itemLayoutView) {
            super(itemLayoutView);
            tvName = (TextView) itemLayoutView.findViewById(R.id.item_title);
            // Reads the title at click time, so a recycled holder sends whichever category it
            // currently shows.
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(_context, Mall_Brands.class);
                    in.putExtra("cats",tvName.getText().toString());
                    in.putExtra("mallName",mMall);
                    _context.startActivity(in);
                }
            });
        }
    }
}
