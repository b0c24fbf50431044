/*
 * Shows search results as GlobalDataClass brand rows and, unless MainActivity.mStart is set, adds
 * a trailing "Suggest us" footer that opens AddCompany. getItemCount and getItemViewType work
 * together: the footer takes position stList.size(), or position 0 when the list is empty, and
 * onCreateViewHolder and onBindViewHolder switch on that type. The check flag passed to the
 * constructor decides whether each brand row shows its category. Taps on brand rows go to the
 * MyClickListener given to setOnItemClickListener.
 */
package com.alvifen.dubai.app.gcm.ae.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvifen.dubai.app.gcm.ae.MainActivity;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.leftNavg.AddCompany;
import com.alvifen.dubai.app.gcm.ae.models.GlobalDataClass;

import java.util.ArrayList;
import java.util.List;

public class Search_RVAdapter extends RecyclerView.Adapter<Search_RVAdapter.ViewHolder> {

    private  List<GlobalDataClass> stList ;
    /**
     * View-type ids returned by getItemViewType and matched by both switch statements;
     * getItemViewType returns no other value.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_Footer = 2;
    private Activity mActvity;
    private MyClickListener myClickListener;
    /**
     * Passed to each HeaderViewHolder when it is created, so changing it later affects only
     * holders created afterwards.
     */
    public boolean mActivityCheck;


    public Search_RVAdapter(List<GlobalDataClass> myDataset,Activity calling_activity,boolean check) {
        this.stList = myDataset;
        mActvity = calling_activity;
        // This replaces the assignment above, so stList ends up as a copy of myDataset. Later
        // changes to the caller's list do not show here.
        stList = new ArrayList<GlobalDataClass>(myDataset);
        // Building this adapter also points the static Utils.sharedpreferences at the "AlvifenData"
        // preferences, with mode 0 (MODE_PRIVATE).
        Utils.sharedpreferences = AppController.getAppContext().getSharedPreferences("AlvifenData", 0);
        mActivityCheck = check;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Stays null only for a view type other than the two cases below, and getItemViewType
        // never returns one.
        ViewHolder holder = null;

        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());

        switch (viewType) {
            case TYPE_GROUP:
                ViewGroup vGroup = (ViewGroup)mInflater.inflate(R.layout.catagorybrand_row_search, viewGroup, false);
                holder = new HeaderViewHolder(vGroup,mActivityCheck);
                break;
            case TYPE_Footer:
                ViewGroup vfooter = (ViewGroup)mInflater.inflate(R.layout.suggest_us, viewGroup, false);
                holder = new FooterViewHolder(vfooter);
                break;
        }

        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        switch (viewHolder.getItemViewType()){
            case TYPE_GROUP:
                HeaderViewHolder headerHolder = (HeaderViewHolder) viewHolder;
                headerHolder.tvName.setText(stList.get(position).getmBrandName());
                // Concatenating with "" makes the argument a String, so setText(CharSequence) is
                // used whatever type the key has, rather than setText(int), which takes a resource
                // id.
                headerHolder.bId.setText(""+stList.get(position).getmBrandKey());
                headerHolder.cat_value.setText(stList.get(position).getmBrandCategory());

                // Only "1" shows the offer icon; any other value makes it INVISIBLE, which keeps
                // its space in the row.
                if ((stList.get(position).getmHasBrandOffer()).equals("1"))
                    headerHolder.mHasSpecialOfferImage.setVisibility(View.VISIBLE);
                else
                    headerHolder.mHasSpecialOfferImage.setVisibility(View.INVISIBLE);

                break;
            case TYPE_Footer:
                final FooterViewHolder footerHolder = (FooterViewHolder) viewHolder;
                // The underline covers the whole text, characters 0 to 10.
                SpannableString content = new SpannableString("Suggest us");
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                footerHolder.mLink.setText(content);



                // Tapping the link starts AddCompany from the activity given to the constructor.
                footerHolder.mLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mAct = new Intent(mActvity, AddCompany.class);
                        mActvity.startActivity(mAct);

                    }
                });

                break;

        }

    }

    @Override
    public int getItemCount() {
        // When MainActivity.mStart is false the footer is counted: 0 items give 1 (the footer
        // only), and 3 items give 4, with the footer at position 3. When it is true only the items
        // are counted, so an empty list shows nothing.
        if(!MainActivity.mStart)
        return (stList.size() == 0 ) ?  1 : (stList.size()+1 );
        else
            return stList.size();
    }


    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list makes every position a footer; with items, only position stList.size() is
        // one. When mStart is true that position is never requested, so no footer appears.
        return (stList.size() == 0 || (position == stList.size())) ?  TYPE_Footer : TYPE_GROUP ;
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder{

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
        }
    }

    /**
     * Brand row. The key passed in decides once, at creation, whether the category label and value
     * are VISIBLE or GONE.
     */
    public class HeaderViewHolder extends ViewHolder implements View.OnClickListener {

        public TextView tvName,bId,cat,cat_value;
        public ImageView mHasSpecialOfferImage;
        public boolean mKey;


        public HeaderViewHolder(View itemLayoutView,boolean key) {
            super(itemLayoutView);
            tvName = (TextView) itemLayoutView.findViewById(R.id.item_title);
            mHasSpecialOfferImage = (ImageView)itemLayoutView.findViewById(R.id.ic_priority_high);
            bId = (TextView) itemLayoutView.findViewById(R.id.catagory_id);
            cat = (TextView)itemLayoutView.findViewById(R.id.cat);
            cat_value = (TextView)itemLayoutView.findViewById(R.id.cat_value);
            mKey = key;
            if(key){
            cat_value.setVisibility(View.VISIBLE);
            cat.setVisibility(View.VISIBLE);}
                else { cat_value.setVisibility(View.GONE);
                cat.setVisibility(View.GONE);}
            itemLayoutView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Sends the holder's layout position to the listener, which must be set before a row
            // is tapped.
            myClickListener.onItemClick(getLayoutPosition(), v);
        }

    }

    public class FooterViewHolder extends ViewHolder {

        public TextView mLink;

        /**
         * The footer's only view is the "Suggest us" link text.
         */
        private FooterViewHolder(View itemView) {
            super(itemView);
            mLink = (TextView) itemView.findViewById(R.id.textView29);
        }
    }
}
