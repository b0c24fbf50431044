/*
 * Shows a list of DataObject places as rows with name, location, coordinates, distance in km,
 * category and a special-offer marker, and opens MapActivity for a row when its map icon is
 * tapped. The adapter reads the caller's ArrayList directly, so add and remove change that list
 * and then tell the RecyclerView which single position changed. Row taps go from each holder's
 * onClick to the MyClickListener given to setOnItemClickListener, so that listener must be set
 * before the first tap.
 */
package com.alvifen.dubai.app.gcm.ae.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvifen.dubai.app.gcm.ae.DataSetClasses.DataObject;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.nearme.MapActivity;

import java.util.ArrayList;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.DataObjectHolder>
{
    private SortedList<DataObject> mPages;
    private ArrayList<DataObject> mDataset;
    /**
     * brand_name, latitude and longitude are overwritten on every bind, so they hold the values of
     * whichever row was bound last, not of any particular row.
     */
    String brand_name;
    private Context mContext;
    Double longitude,latitude;
    private MyClickListener myClickListener;

    /**
     * Looks up the row's views once per inflated layout and sends taps on the whole row to the
     * adapter's click listener.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener
    {
        TextView label,desc,distance,lat,lon,cat_name;

        ImageView mHasSpecialOffer,neameme;

        public DataObjectHolder(View itemView)
        {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.brand_name);
            desc = (TextView) itemView.findViewById(R.id.location);
            mHasSpecialOffer = (ImageView)itemView.findViewById(R.id.ic_priority_high);
            distance = (TextView)itemView.findViewById(R.id.distance);
            cat_name = (TextView)itemView.findViewById(R.id.cat_value);
            neameme = (ImageView)itemView.findViewById(R.id.task_edit);
            lon = (TextView)itemView.findViewById(R.id.log_id);
            lat = (TextView)itemView.findViewById(R.id.lot_id);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v)
        {

            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is being
            // updated, and the listener receives that value unchanged.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }


    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public MyRecyclerViewAdapter(ArrayList<DataObject> myDataset,Context c) {
        mDataset = myDataset;
        mContext = c;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_item, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {

        holder.label.setText(mDataset.get(position).getmText1());
        brand_name = mDataset.get(position).getmText1();
        latitude = mDataset.get(position).getLat();
        longitude = mDataset.get(position).getmLong();
        // Writing the coordinates into this holder's own TextViews lets the map click below read
        // this row's values, because by then the shared latitude and longitude fields may hold a
        // later row's values.
        holder.lat.setText(latitude.toString());
        holder.lon.setText(longitude.toString());
        holder.desc.setText(mDataset.get(position).getmText2());
        // The distance is shown with a unit suffix, e.g. 2.5 becomes "2.5 km".
        holder.distance.setText(mDataset.get(position).getmDistance().toString()+ " km");
        holder.cat_name.setText(mDataset.get(position).getmCat());
        // Only the exact string "1" shows the marker; any other value hides it with INVISIBLE, so
        // its space in the row stays reserved.
        if ((mDataset.get(position).getBrandOffer()).equals("1"))
            holder.mHasSpecialOffer.setVisibility(View.VISIBLE);
        else
            holder.mHasSpecialOffer.setVisibility(View.INVISIBLE);

        // Each bind sets a new listener that replaces the one from this holder's earlier binding,
        // so a reused row opens the map for its current data.
        holder.neameme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent in = new Intent(mContext, MapActivity.class);
                // Double.toString output parses back to the same number, e.g. "25.2048" becomes
                // 25.2048, and it is sent with the extras "lat", "longi" and "title".
                in.putExtra("lat", Double.parseDouble(holder.lat.getText().toString()));
                in.putExtra("longi",Double.parseDouble(holder.lon.getText().toString()));
                in.putExtra("title",holder.label.getText().toString());
                mContext.startActivity(in);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    // The rows come from mDataset, so an added or removed item changes that list.
    public int add(DataObject item) {
        mDataset.add(item);
        // Example: with 5 items the new item lands at index 4, position 4 is notified, and 4 is
        // returned.
        notifyItemInserted(mDataset.size() - 1);
        return mDataset.size() - 1;
    }

    public boolean remove(DataObject item) {
        // indexOf compares with equals and finds the first match only, so of two equal items only
        // the earlier one is removed; a missing item returns false with no notification.
        int index = mDataset.indexOf(item);
        if (index >= 0) {
            mDataset.remove(index);
            notifyItemRemoved(index);
        }
        return index >= 0;
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);


    }

}
