/*
 * Binds a list of NotificationsDataObject to rows of the notification_row layout, copying two text
 * fields and the category into three TextViews. Each holder listens for taps on its whole row. It
 * forwards the row's current adapter position to the listener set through setOnItemClickListener,
 * so that setter must be called before the user can tap a row.
 */
package com.alvifen.dubai.app.gcm.ae.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvifen.dubai.app.gcm.ae.DataSetClasses.NotificationsDataObject;
import com.alvifen.dubai.app.gcm.ae.R;

import java.util.List;

/**
 * Shows each notification's title, message and category. Tapping a row goes to MyClickListener.
 */
public class NotificationRecyclerViewAdapter extends RecyclerView.Adapter<NotificationRecyclerViewAdapter.DataObjectHolder> {

    private final List<NotificationsDataObject> mDataset;
    /**
     * The inner holders share this field and read it at tap time; it stays null until
     * setOnItemClickListener is called.
     */
    private MyClickListener myClickListener;

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title, message, category;

        public DataObjectHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.notification_title);
            message = (TextView) itemView.findViewById(R.id.notification_message);
            category = (TextView) itemView.findViewById(R.id.cat_value);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's position at the moment of the tap. It can be
            // NO_POSITION (-1) while a data change is pending, and the listener receives that
            // value unchanged.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public NotificationRecyclerViewAdapter(List<NotificationsDataObject> myDataset) {
        // The list is kept by reference, so changes to the caller's list appear only after a
        // notify call on this adapter.
        mDataset = myDataset;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_row, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        holder.title.setText(mDataset.get(position).getmText1());
        holder.message.setText(mDataset.get(position).getmText2());
        holder.category.setText(mDataset.get(position).getmCategory());
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }
}
