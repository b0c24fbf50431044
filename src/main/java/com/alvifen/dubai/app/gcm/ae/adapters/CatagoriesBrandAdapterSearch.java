/*
 * Shows brand search results of type Catagories_Data as rows of name, brand key and, when the
 * check flag is set, category. The rows are followed by a "Suggest us" footer unless
 * MainActivity.mStart is set. Holder creation, footer placement and item counting follow the same
 * rules as CatagoriesBrandAdapter, but rows carry no favourite star, offer or featured logic. Row
 * taps go to the listener set through setOnItemClickListener with the layout position, and footer
 * taps open AddCompany.
 */
package com.alvifen.dubai.app.gcm.ae.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvifen.dubai.app.gcm.ae.DataSetClasses.Catagories_Data;
import com.alvifen.dubai.app.gcm.ae.MainActivity;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.leftNavg.AddCompany;

import java.util.ArrayList;
import java.util.List;

public class CatagoriesBrandAdapterSearch extends
        RecyclerView.Adapter<CatagoriesBrandAdapterSearch.ViewHolder> {

    /**
     * View type codes shared by getItemViewType and onCreateViewHolder; 2 marks the footer.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_Footer = 2;
    private MyClickListener myClickListener;
    private List<Catagories_Data> stList;
    private Activity mActvity;
    public boolean mActivityCheck;

    public class HeaderViewHolder extends ViewHolder implements
            View.OnClickListener {

        public TextView tvName;
        public TextView bId;
        public TextView cat;
        public TextView cat_value;
        public ImageView mHasSpecialOfferImage;
        public boolean mKey;

        public HeaderViewHolder(View itemLayoutView, boolean key) {
            super(itemLayoutView);
            tvName = (TextView) itemLayoutView.findViewById(R.id.item_title);
            mHasSpecialOfferImage = (ImageView) itemLayoutView.findViewById(R.id.ic_priority_high);
            bId = (TextView) itemLayoutView.findViewById(R.id.catagory_id);
            cat = (TextView) itemLayoutView.findViewById(R.id.cat);
            cat_value = (TextView) itemLayoutView.findViewById(R.id.cat_value);

            mKey = key;
            // The flag only toggles the category label and value; every row stays tappable either
            // way.
            if (key) {
                cat_value.setVisibility(View.VISIBLE);
                cat.setVisibility(View.VISIBLE);

            } else {
                cat_value.setVisibility(View.GONE);
                cat.setVisibility(View.GONE);
            }

            itemLayoutView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The layout position passed here indexes stList directly, since the footer always
            // comes after the last row.
            myClickListener.onItemClick(getLayoutPosition(), v);
        }
    }

    /**
     * A common base lets one adapter type hold both row and footer holders. onBindViewHolder casts
     * to the right subclass by view type.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
        }
    }

    public class FooterViewHolder extends ViewHolder {

        public TextView mLink;

        private FooterViewHolder(View itemView) {
            super(itemView);
            mLink = (TextView) itemView.findViewById(R.id.textView29);
        }
    }

    public CatagoriesBrandAdapterSearch(List<Catagories_Data> myDataset,
                                        Activity calling_activity, boolean check) {
        stList = myDataset;
        mActvity = calling_activity;
        // The adapter keeps its own shallow copy, so later adds or removals on the caller's list
        // are not shown.
        stList = new ArrayList<Catagories_Data>(myDataset);
        // Each construction reassigns the shared static Utils.sharedpreferences to the private
        // "AlvifenData" file.
        Utils.sharedpreferences = AppController.getAppContext()
                .getSharedPreferences("AlvifenData", Context.MODE_PRIVATE);
        mActivityCheck = check;

    }

    @Override
    public CatagoriesBrandAdapterSearch.ViewHolder onCreateViewHolder(
            ViewGroup viewGroup, int viewType) {
        ViewHolder holder;

        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());

        switch (viewType) {
            case TYPE_GROUP:
                ViewGroup vGroup = (ViewGroup) mInflater
                        .inflate(R.layout.catagorybrand_row_search, viewGroup,
                                false);
                holder = new HeaderViewHolder(vGroup, mActivityCheck);
                break;
            case TYPE_Footer:
                ViewGroup vfooter = (ViewGroup) mInflater.inflate(
                        R.layout.suggest_us, viewGroup, false);
                holder = new FooterViewHolder(vfooter);
                break;
            default:
                // getItemViewType only yields types 0 and 2, which the cases above handle.
                holder = null;
                break;
        }

        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        switch (viewHolder.getItemViewType()) {
            case TYPE_GROUP:
                final HeaderViewHolder headerHolder = (HeaderViewHolder) viewHolder;

                headerHolder.tvName.setText(stList.get(position).getName());
                // Concatenating with an empty string turns the brand key into text for the id
                // view.
                headerHolder.bId.setText("" + (stList.get(position).getBrandKey()));
                headerHolder.cat_value.setText(stList.get(position).getCategory());
                break;
            case TYPE_Footer:
                FooterViewHolder footerHolder = (FooterViewHolder) viewHolder;

                SpannableString content = new SpannableString("Suggest us");
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

                footerHolder.mLink.setText(content);

                // A new listener is set on every bind, replacing the one from any earlier bind of
                // a recycled footer.
                footerHolder.mLink.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent mAct = new Intent(mActvity, AddCompany.class);
                        mActvity.startActivity(mAct);

                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Example: 5 results with mStart unset give 6 items, with the footer at position 5. No
        // results give the footer alone. With mStart set there is no footer, and an empty list
        // shows nothing.
        if (MainActivity.mStart)
            return stList.size();
        else
            return (stList.size() == 0 ? 1 : stList.size() + 1);
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position equal to the list size, or every position when the list is empty, is the
        // footer.
        if (stList.size() == 0 || position == stList.size()) {
            return TYPE_Footer;
        }
        return TYPE_GROUP;
    }

}
