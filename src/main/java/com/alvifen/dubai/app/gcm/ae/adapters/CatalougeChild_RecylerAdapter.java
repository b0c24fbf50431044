/*
 * Shows the images of one catalogue group as thumbnails, loading each with Picasso and showing a
 * spinner until that load succeeds or fails. The constructor takes a map of group name to items,
 * but it keeps only one entry: the one it iterates last. Tapping a thumbnail starts
 * ImagePagerAdapterCatalouge with the tapped position and the group name, so that screen can show
 * the same group in full.
 */
package com.alvifen.dubai.app.gcm.ae.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alvifen.dubai.app.gcm.ae.DataSetClasses.Catagories_Data;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CatalougeChild_RecylerAdapter extends RecyclerView.Adapter<CatalougeChild_RecylerAdapter.ViewHolder> {
    private static final String TAG = "CatalougeChild_RecylerAdapter";
    private List<Catagories_Data> mImagesNames;


    private String group;
    private final Activity mCallingAct;

    /**
     * With more than one entry, the one the map iterates last wins; with an empty map, both fields
     * stay null.
     */
    public CatalougeChild_RecylerAdapter(HashMap<String, List<Catagories_Data>> myDataset, Activity act) {
        mCallingAct = act;
        Set<Map.Entry<String, List<Catagories_Data>>> entrySet = myDataset.entrySet();
        for (Map.Entry<String, List<Catagories_Data>> entry : entrySet) {
            String key = entry.getKey();
            mImagesNames = entry.getValue();
            group = key;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching it, so its XML layout
        // parameters take effect while RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.catalougechild_recylerrow, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    @SuppressLint("LongLogTag")
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.avatar.setTag(mImagesNames.get(position));

        if (Utils.DEBUGGINGMODE) {
            Log.d(TAG, " ImageLocation : " + mImagesNames.get(position).getImage_Name());
        }

        // The spinner is tinted on every bind with the primary dark colour.
        holder.pDialog.getIndeterminateDrawable().setColorFilter(AppController.getAppContext().getResources().getColor(R.color.ColorPrimaryDark), PorterDuff.Mode.MULTIPLY);
        // Both Picasso callbacks hide the spinner, so a failed image does not leave it spinning.
        holder.pDialog.setVisibility(View.VISIBLE);

        // Picasso cancels any earlier request aimed at the same ImageView, so a recycled row does
        // not end up showing its previous image.
        Picasso.with(mCallingAct.getApplicationContext()).load(mImagesNames.get(position).getImage_Name()).into(holder.avatar, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                holder.pDialog.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                holder.pDialog.setVisibility(View.GONE);

            }
        });

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started from the application context, which Android allows only
                // with FLAG_ACTIVITY_NEW_TASK set below.
                Intent full_screen = new Intent(AppController.getAppContext(), ImagePagerAdapterCatalouge.class);
                // The position sent is the one captured at bind time.
                full_screen.putExtra("IMAGE_POSITION", position);
                full_screen.putExtra("IMAGE_Collection", group);
                full_screen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                full_screen.putExtra("Gallery", false);
                AppController.getAppContext().startActivity(full_screen);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mImagesNames.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        private final ProgressBar pDialog;

        public ViewHolder(View v) {
            super(v);

            avatar = (ImageView) v.findViewById(R.id.imageView2);
            pDialog = (ProgressBar) v.findViewById(R.id.progressBar);


        }
    }
}
