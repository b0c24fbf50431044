/*
 * Shows a list of reminder tasks, one row per entry of a map from task id to field list, each row
 * with a delete icon. The constructor copies the map's keys and values into two parallel lists.
 * onBindViewHolder reads both lists at the same position, while getItemCount counts the map
 * itself. A tap on the delete icon goes to the listener set through setOnItemClickListener,
 * together with the row's GPS and id views so the listener can read the values bound to them.
 */
package com.alvifen.dubai.app.gcm.ae.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvifen.dubai.app.gcm.ae.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllTaskRemainderAdapter extends
        RecyclerView.Adapter<AllTaskRemainderAdapter.ViewHolder> {
    private HashMap<Integer, List<String>> mTotalTasks = new HashMap<>();
    private List data = null;
    private List keys = null;
    private MyClickListener myClickListener;

    public class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        public TextView txtHeader;
        public TextView place;
        public TextView mBrandName;
        public TextView taskGPS;
        public TextView date;
        public ImageView delete;
        public TextView taskId;

        public ViewHolder(View v) {
            super(v);
            txtHeader = (TextView) v.findViewById(R.id.brand_name);
            place = (TextView) v.findViewById(R.id.textView9);
            mBrandName = (TextView) v.findViewById(R.id.bname);
            taskGPS = (TextView) v.findViewById(R.id.gps);
            date = (TextView) v.findViewById(R.id.date);
            delete = (ImageView) v.findViewById(R.id.task_delete);
            taskId = (TextView) v.findViewById(R.id.taskid);
            delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the delete icon is wired to this handler, so myClickListener must be set before
            // the first tap.
            myClickListener.onItemClick(getLayoutPosition(), v, taskGPS, taskId);
        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public interface MyClickListener {
        void onItemClick(int position, View v, TextView gps, TextView taskID);
    }

    @SuppressWarnings("unchecked")
    public AllTaskRemainderAdapter(HashMap<Integer, List<String>> myDataset) {
        mTotalTasks = myDataset;
        // An unchanged HashMap iterates keySet and values in the same order, so keys.get(i) is the
        // id of data.get(i). The map must not change size afterwards, because getItemCount reads
        // it live.
        keys = new ArrayList<Integer>(myDataset.keySet());
        data = new ArrayList<List<String>>(myDataset.values());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.task_remainder_row, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        Object taskID = keys.get(position);
        Object task = data.get(position);
        @SuppressWarnings("unchecked")
        List<String> taskFields = (List<String>) task;

        // Each field list needs at least five entries: 0 place, 1 header, 2 date, 3 brand name, 4
        // GPS.
        holder.txtHeader.setText(taskFields.get(1));
        holder.place.setText(taskFields.get(0));
        holder.taskGPS.setText(taskFields.get(4));
        holder.taskId.setText(String.valueOf(taskID));
        holder.date.setText(taskFields.get(2));
        // Turns doubled quotes back into one, e.g. Levi''s shows as Levi's. This reverses the
        // doubling addRemoveFavBrands applies before sending a name.
        holder.mBrandName.setText(taskFields.get(3).replace("''","'"));
    }

    @Override
    public int getItemCount() {
        // The count comes from the map passed in, not from the snapshot lists, so it matches them
        // only while the map keeps its size.
        return mTotalTasks.size();
    }
}
