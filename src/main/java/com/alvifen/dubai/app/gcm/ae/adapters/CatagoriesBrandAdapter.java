/*
 * Shows the brands of a category as rows, followed by a footer that opens AddCompany unless
 * MainActivity.mStart is set. The check flag from the constructor picks one of two row forms. With
 * it set, each row shows the category; without it, the row shows the favourite star, featured
 * label and featured divider. Tapping a star flips the brand's favourite state in the list and on
 * screen at once, then reports the change to the server through addRemoveFavBrands; anonymous
 * users are sent to login instead. Row taps go to the listener set by setOnItemClickListener.
 */
package com.alvifen.dubai.app.gcm.ae.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alvifen.dubai.app.gcm.ae.MainActivity;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.leftNavg.AddCompany;
import com.alvifen.dubai.app.gcm.ae.models.GlobalDataClass;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CatagoriesBrandAdapter extends
        RecyclerView.Adapter<CatagoriesBrandAdapter.ViewHolder> {

    /**
     * View types returned by getItemViewType. onCreateViewHolder builds a row holder for
     * TYPE_GROUP and a footer holder for TYPE_Footer.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_Footer = 2;
    private MyClickListener myClickListener;
    private List<GlobalDataClass> stList;
    private Activity mActvity;
    /**
     * Chooses the row form for every holder. It is read in onCreateViewHolder, so a change only
     * affects holders created afterwards.
     */
    public boolean mActivityCheck;

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
        }
    }

    public class HeaderViewHolder extends ViewHolder implements
            View.OnClickListener {

        public TextView tvName;
        public TextView bId;
        public TextView cat;
        public TextView cat_value;
        public TextView featured;
        public ImageView fav_icon;
        public ImageView mIsBrandHasOffer;
        public View mFeaturedDivider;
        public boolean mKey;

        public HeaderViewHolder(View itemLayoutView, boolean key) {
            super(itemLayoutView);
            tvName = (TextView) itemLayoutView.findViewById(R.id.item_title);
            fav_icon = (ImageView) itemLayoutView.findViewById(R.id.ic_fav_true);
            bId = (TextView) itemLayoutView.findViewById(R.id.catagory_id);
            mFeaturedDivider = itemLayoutView.findViewById(R.id.featured_Divider);
            cat = (TextView) itemLayoutView.findViewById(R.id.cat);
            mIsBrandHasOffer = (ImageView) itemLayoutView.findViewById(R.id.ic_priority_high);
            cat_value = (TextView) itemLayoutView.findViewById(R.id.cat_value);
            featured = (TextView) itemLayoutView.findViewById(R.id.featured);
            mKey = key;
            // With key set, the row shows the category and hides the star, divider and featured
            // label; without it, the reverse. onBindViewHolder skips the featured logic when mKey
            // is set.
            if (key) {
                cat_value.setVisibility(View.VISIBLE);
                cat.setVisibility(View.VISIBLE);
                fav_icon.setVisibility(View.GONE);
                mFeaturedDivider.setVisibility(View.GONE);
                featured.setVisibility(View.GONE);
            } else {
                cat_value.setVisibility(View.GONE);
                cat.setVisibility(View.GONE);
                fav_icon.setVisibility(View.VISIBLE);
                mFeaturedDivider.setVisibility(View.VISIBLE);
                featured.setVisibility(View.VISIBLE);
            }

            itemLayoutView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            myClickListener.onItemClick(getLayoutPosition(), v);
        }
    }

    public class FooterViewHolder extends ViewHolder {

        public TextView mLink;

        private FooterViewHolder(View itemView) {
            super(itemView);
            mLink = (TextView) itemView.findViewById(R.id.textView29);
        }
    }

    public CatagoriesBrandAdapter(List<GlobalDataClass> myDataset,
                                  Activity calling_activity, boolean check) {
        stList = myDataset;
        mActvity = calling_activity;
        // The final stList is a shallow copy. Later adds or removals on the caller's list are not
        // seen here, but favourite flags set on its elements are shared with the caller's objects.
        stList = new ArrayList<GlobalDataClass>(myDataset);
        // Each construction reassigns the shared static Utils.sharedpreferences to the private
        // "AlvifenData" file.
        Utils.sharedpreferences = AppController.getAppContext()
                .getSharedPreferences("AlvifenData", Context.MODE_PRIVATE);
        mActivityCheck = check;

    }

    @SuppressWarnings("unused")
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder holder;

        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());

        switch (viewType) {
            case TYPE_GROUP:
                ViewGroup vGroup = (ViewGroup) mInflater.inflate(
                        R.layout.catagorybrand_row, viewGroup, false);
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

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        switch (viewHolder.getItemViewType()) {
            case TYPE_GROUP:
                final HeaderViewHolder headerHolder = (HeaderViewHolder) viewHolder;
                if (!headerHolder.mKey) {
                    if (stList.get(position).getmIsBrandFeatured().equals("1")) {
                        headerHolder.featured.setVisibility(View.VISIBLE);
                    } else {
                        headerHolder.featured.setVisibility(View.GONE);
                    }

                    // The divider marks the end of the featured block: with 3 featured brands it
                    // appears under position 2 only.
                    if (position == stList.get(position).getmTotalFeaturedBrands() - 1) {
                        headerHolder.mFeaturedDivider.setVisibility(View.VISIBLE);
                    } else {
                        headerHolder.mFeaturedDivider.setVisibility(View.GONE);
                    }
                }
                // INVISIBLE keeps the offer icon's space in the row when there is no offer.
                if (stList.get(position).getmHasBrandOffer().equals("1")) {
                    headerHolder.mIsBrandHasOffer.setVisibility(View.VISIBLE);
                } else {
                    headerHolder.mIsBrandHasOffer.setVisibility(View.INVISIBLE);
                }

                headerHolder.tvName.setText(stList.get(position).getmBrandName());
                headerHolder.bId.setText(MessageFormat.format(
                        "{0}", stList.get(position).getmBrandKey()));
                headerHolder.cat_value.setText(stList.get(position).getmBrandCategory());
                if (stList.get(position).ismMyChoice()) {
                    headerHolder.fav_icon.setBackgroundResource(R.mipmap.starchecked);
                } else {
                    headerHolder.fav_icon.setBackgroundResource(R.mipmap.starunchecked);
                }
                // Each bind replaces both the tag and the star's click listener, so a recycled
                // holder acts on the brand bound to it most recently.
                headerHolder.fav_icon.setTag(stList.get(position));

                headerHolder.fav_icon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Anonymous users get the star reset to unchecked and are sent to the
                        // login screen; nothing is sent to the server.
                        if (Utils.LoginStatus(mActvity).equals("Anonymous")) {
                            headerHolder.fav_icon.setBackgroundResource(0);
                            headerHolder.fav_icon
                                    .setBackgroundResource(R.mipmap.starunchecked);
                            Utils.StartLoginActivity(mActvity);
                        } else {

                            MainActivity.mKey_Choice = 1;

                            final GlobalDataClass brand = (GlobalDataClass) v.getTag();
                            // The list index is found by matching brand names against the row's
                            // title. The last matching row wins, and 100 stays only when no name
                            // matches.
                            int index = 100;

                            for (int i = 0; i < stList.size(); i++) {
                                String temp = stList.get(i).getmBrandName();

                                if (temp.equals(headerHolder.tvName.getText()
                                        .toString())) {
                                    index = i;
                                }

                            }


                            // Both the tagged brand and the list entry are flipped, so the next
                            // bind draws the new state. setBackgroundResource(0) clears the old
                            // star before the new one is set.
                            if (stList.get(index).ismMyChoice()) {
                                headerHolder.fav_icon.setBackgroundResource(0);
                                headerHolder.fav_icon
                                        .setBackgroundResource(R.mipmap.starunchecked);
                                brand.setmMyChoice(false);
                                stList.get(index).setmMyChoice(false);
                                addRemoveFavBrands("OFF", headerHolder.bId.getText()
                                        .toString(), headerHolder.tvName.getText().toString());

                            } else if (!stList.get(index).ismMyChoice()) {
                                headerHolder.fav_icon.setBackgroundResource(0);
                                headerHolder.fav_icon
                                        .setBackgroundResource(R.mipmap.starchecked);
                                brand.setmMyChoice(true);
                                stList.get(index).setmMyChoice(true);
                                Toast.makeText(AppController.getAppContext(), "Added to Favourite", Toast.LENGTH_LONG).show();
                                // ONN adds the brand and OFF removes it. The id and name come from
                                // the views just bound, so the server receives what the row shows.
                                addRemoveFavBrands("ONN", headerHolder.bId.getText().toString(), headerHolder.tvName.getText().toString());
                            }

                        }

                    }
                });

                break;
            case TYPE_Footer:
                FooterViewHolder footerHolder = (FooterViewHolder) viewHolder;

                // Underlines the whole "Suggest us" text, from index 0 to its length, so the
                // footer reads as a link.
                SpannableString content = new SpannableString("Suggest us");
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

                footerHolder.mLink.setText(content);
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
        // With mStart set there is no footer. Otherwise one is added: e.g. 3 brands give 4 items
        // with the footer at position 3, and an empty list gives 1 item, the footer alone.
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
        // A position equal to the list size is the appended footer, and an empty list makes every
        // position a footer.
        if (stList.size() == 0 || position == stList.size()) {
            return TYPE_Footer;
        }
        return TYPE_GROUP;
    }

    public void addRemoveFavBrands(final String key, final String brandID, String bname) {

        String method = "add_remove_favourite.php";
        String url = Utils.mPhpFileLink + method;

        // Post params to be sent to the server
        if (bname.contains("'")) {

            bname = bname.replaceAll("'", "''");
        }


        // Sends the new state, the brand id, the signed-in user's Utils.uID and the name as POST
        // fields.
        Map<String, String> params = new HashMap<String, String>();
        params.put("nstate", key);// "ONN" or "OFF"
        params.put("brandId", brandID);
        params.put("userId", Utils.uID);
        params.put("BrandName", bname);


        // Success and error responses are only logged in debugging mode. The star and list were
        // already changed before the request, so a failed request is not rolled back on screen.
        Custom_Volly_Request jsObjRequest = new Custom_Volly_Request(
                Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (Utils.DEBUGGINGMODE) {
                            Log.d("Response: ", response.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {
                if (Utils.DEBUGGINGMODE) {
                    Log.d("Response: ", response.toString());
                }

            }
        });

        String tag_json_obj = "json_obj_req";
        // Queued on the app-wide request queue under the json_obj_req tag.
        AppController.getInstance().addToRequestQueue(jsObjRequest,
                tag_json_obj);
    }

}
