/*
 * Shows saved task reminders in a RecyclerView, one row per entry of a map from integer task ID to
 * a list of task fields. The constructor copies the map's keys and values into two parallel lists,
 * so a row position picks an ID and its matching field list. Only the delete icon is clickable.
 * Its taps go to the listener registered through setOnItemClickListener, together with the row's
 * GPS and task-ID views.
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

public class TaskRemainderAdapter extends RecyclerView.Adapter<TaskRemainderAdapter.ViewHolder> {

    private final List data;

    /**
     * Must be called before any delete icon is tapped, because the click handler calls the
     * listener without a null check.
     */
    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }


    private MyClickListener myClickListener;




    private final List keys;
    private HashMap<Integer,List<String>> mTotalTasks=new HashMap();
    public interface MyClickListener {
        public void onItemClick(int position, View v, TextView gps, TextView taskID);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView txtHeader;
        public final TextView place;
        public final TextView taskGPS;
        public final TextView taskId;
        public final TextView mBrandName;
        public final TextView date;
        public final ImageView delete;

        public ViewHolder(View v) {
            super(v);
            txtHeader = (TextView) v.findViewById(R.id.brand_name);
            place = (TextView) v.findViewById(R.id.textView9);
            mBrandName=(TextView)v.findViewById(R.id.bname);
            taskGPS=(TextView)v.findViewById(R.id.gps);
            date=(TextView)v.findViewById(R.id.date);
            delete=(ImageView)v.findViewById(R.id.task_delete);
            taskId=(TextView)v.findViewById(R.id.taskid);

            delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the row's current position. Passing the GPS and ID views
            // lets the listener read that row's values.
            myClickListener.onItemClick(getLayoutPosition(), v,taskGPS,taskId);

        }
    }

    public TaskRemainderAdapter(HashMap<Integer, List<String>> myDataset) {
        mTotalTasks=myDataset;
        // keySet and values of an unchanged HashMap iterate in the same order, so keys.get(i) is
        // the ID of data.get(i).
        this.keys = new ArrayList(myDataset.keySet());
        this.data = new ArrayList(myDataset.values());
    }


    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_remainder_row, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Object taskID = keys.get(position);
            Object task = data.get(position);
            // Each field list needs at least five entries: 0 place, 1 header, 2 date, 3 brand
            // name, 4 GPS.
            List<String> taskFields = (List<String>) task;
            holder.txtHeader.setText(taskFields.get(1));
            holder.place.setText(taskFields.get(0));
            holder.taskGPS.setText(taskFields.get(4));
            holder.taskId.setText(String.valueOf(taskID));
            holder.date.setText(taskFields.get(2));
        // Collapses doubled single quotes, so "Store''s" becomes "Store's".
        holder.mBrandName.setText(taskFields.get(3).replace("''","'"));

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The count comes from the map passed in, whose size equals the length of both lists when
        // they are built.
        return mTotalTasks.size();
    }
}
