/*
 * Adapter for a gallery grid of one brand's images, where position 0 is a camera tile and each
 * later position p shows mItems.get(p - 1). Thumbnails load through Picasso from a path built from
 * the image host, "BrandGallary", the brand name and the image name. The heart on each tile flips
 * the item's user_like between "1" and "0", updates the like count text on the spot and posts the
 * new state with UpdateLikeOnServer. Users whose login status is "Anonymous" are sent to login
 * instead. Taps on a whole tile go to the listener from setOnItemClickListener, which must be set
 * before any tile is tapped.
 */
package com.alvifen.dubai.app.gcm.ae.BarndGallary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.models.GlobalDataClass;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {
    /**
     * Held by reference, so like changes made here show in the caller's list.
     */
    private ArrayList<GlobalDataClass> mItems;
    /**
     * Endpoint that receives each like toggle.
     */
    private String url = Utils.mPhpFileLink + "add_remove_piclike2.php";
    private Activity mContext;
    private GridAdapter.MyClickListener myClickListener;
    /**
     * The brand name feeds both the thumbnail path and the like request.
     */
    private String _mBrandName;

    public GridAdapter(ArrayList<GlobalDataClass> items, Activity mContext, String bname) {

        mItems = items;
        this.mContext = mContext;
        this._mBrandName = bname;

    }

    @Override
    public int getItemViewType(int position) {
        // The camera cell has its own type, so only its holder is kept out of recycling.
        return position == 0 ? 0 : 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.galary_item, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder(v);

        // The camera background set on imgThumbnail in onBindViewHolder is never cleared for image
        // tiles, so keeping this holder out of recycling stops the camera picture from showing
        // under an image.
        if (i == 0) {
            viewHolder.setIsRecyclable(false);
        } else {
            viewHolder.setIsRecyclable(true);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {

        // The camera tile has no heart and no strip.
        if (position == 0) {
            viewHolder.imgThumbnail.setBackgroundResource(R.mipmap.camera);
            viewHolder.fav.setVisibility(View.GONE);
            viewHolder.mtranspernt_strip.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mtranspernt_strip.setVisibility(View.VISIBLE);
            // The tag is the same object as mItems.get(position - 1), so setUser_like on item
            // changes the list entry itself.
            viewHolder.fav.setTag(mItems.get(position - 1));
            viewHolder.fav.setVisibility(View.VISIBLE);
            viewHolder.fav.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {

                    // Only a login status other than "Anonymous" may change likes.
                    if (!Utils.LoginStatus(mContext).equals("Anonymous")) {
                        GlobalDataClass item = (GlobalDataClass) view.getTag();
                        // The stored string decides the branch; a value other than "1" or "0"
                        // leaves the tap with no effect.
                        if (mItems.get(position - 1).getUser_like().equals("1")) {

                            viewHolder.fav.setBackgroundResource(0);
                            item.setUser_like("0");
                            viewHolder.fav.setImageResource(R.mipmap.heart);

                            UpdateLikeOnServer(_mBrandName, "OFF", mItems.get(position - 1).getmImageName(), Utils.uID);
                            // The count is read back from the shown text's first word, so that
                            // text must start with an integer, e.g. "3 Likes" gives 3, then 2,
                            // shown as "2 Likes".
                            String[] likes = viewHolder.like_count.getText().toString().split(" ");
                            int mTotalLikes = Integer.parseInt(likes[0]);
                            mTotalLikes--;

                            // Below zero shows "0 Like"; exactly zero falls to the last branch and
                            // shows "0 Likes".
                            if (mTotalLikes < 0) {
                                viewHolder.like_count.setText(MessageFormat.format("{0} Like", 0));
                            } else if (mTotalLikes == 1) {
                                viewHolder.like_count.setText(MessageFormat.format("{0} Like", mTotalLikes));
                            } else {
                                viewHolder.like_count.setText(MessageFormat.format("{0} Likes", mTotalLikes));
                            }

                            // The item stores the shown count alone, e.g. "1", as the server sends it.
                            item.setMlikes_on_image(viewHolder.like_count.getText().toString().split(" ")[0]);

                        } else if (mItems.get(position - 1).getUser_like().equals("0")) {

                            item.setUser_like("1");
                            viewHolder.fav.setBackgroundResource(0);
                            viewHolder.fav.setImageResource(R.mipmap.heart_fill);
                            // "ONN" is the state string sent for a new like, against "OFF" for
                            // removing one.
                            UpdateLikeOnServer(_mBrandName, "ONN", mItems.get(position - 1).getmImageName(), Utils.uID);
                            String[] likes = viewHolder.like_count.getText().toString().split(" ");
                            int mTotalLikes = Integer.parseInt(likes[0]);
                            mTotalLikes++;

                            // For example "0 Like" becomes 1, shown as "1 Like", and "1 Like"
                            // becomes 2, shown as "2 Likes".
                            if (mTotalLikes > 1) {

                                viewHolder.like_count.setText(MessageFormat.format("{0} Likes", mTotalLikes));
                            } else if (mTotalLikes > 0) {
                                viewHolder.like_count.setText(MessageFormat.format("{0} Like", mTotalLikes));
                            } else {
                                viewHolder.like_count.setText(MessageFormat.format("{0} Likes", mTotalLikes));
                            }

                            // Keeps the item's count in step with the text, so a rebind shows the
                            // new number.
                            item.setMlikes_on_image(viewHolder.like_count.getText().toString().split(" ")[0]);


                        }

                    } else {
                        // An anonymous tap leaves the heart empty and opens the login screen.
                        viewHolder.fav.setBackgroundResource(0);
                        viewHolder.fav.setImageResource(R.mipmap.heart);
                        Utils.StartLoginActivity(mContext);
                    }

                }
            });
            for (int i = 0; i < mItems.size(); i++) {
                // Each thumbnail is scaled to 300 by 300 with a placeholder while loading; on a
                // failed load the fallback image is set instead.
                Picasso.with(mContext)
                        .load(Utils.mImagesFileLink + "BrandGallary/" + _mBrandName + "/" + mItems.get(position - 1).getmImageName())
                        .resize(300, 300)
                        .placeholder(ContextCompat.getDrawable(mContext, R.mipmap.g_mohk))
                        .into(viewHolder.imgThumbnail, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                viewHolder.imgThumbnail.setImageResource(R.mipmap.alvifen_mohk);
                            }
                        });
                // The thumbnail fills the whole cell and is cropped to it from the centre.
                viewHolder.imgThumbnail.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                ));
                viewHolder.imgThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // The counts "1" and "0" take the singular label, any other the plural, e.g. "5"
                // gives "5 Likes".
                if (mItems.get(position - 1).getMlikes_on_image().equals("1") || mItems.get(position - 1).getMlikes_on_image().equals("0")) {
                    viewHolder.like_count.setText(String.format("%s Like", mItems.get(position - 1).getMlikes_on_image()));
                } else {
                    viewHolder.like_count.setText(String.format("%s Likes", mItems.get(position - 1).getMlikes_on_image()));
                }

                viewHolder.like_count.setTag(mItems.get(position - 1));

                // "0" shows an empty heart; any other value shows a filled one.
                if (mItems.get(position - 1).getUser_like().equals("0")) {
                    viewHolder.fav.setImageResource(R.mipmap.heart);
                } else {
                    viewHolder.fav.setImageResource(R.mipmap.heart_fill);
                }


            }

        }


    }

    @Override
    public int getItemCount() {
        // One extra position for the camera tile at the start.
        return mItems.size() + 1;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    /**
     * Sends the brand, image, user ID and state as POST parameters; both listeners are empty, so
     * the reply has no effect on the shown like, which was already changed.
     */
    public void UpdateLikeOnServer(String brandName, String like, String imageName, String uId) {
        Map<String, String> params = new HashMap<>();
        params.put("nstate", like);
        params.put("ImageName", imageName);
        params.put("UserID", uId);
        params.put("brand_name", brandName);

        Custom_Volly_Request jsObjRequest = new Custom_Volly_Request
                (Request.Method.POST, url, params, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });


        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Receives the adapter position of a tapped tile along with its view.
     */
    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Finds the tile's views once and registers itself as the click handler of the whole tile.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView fav;
        public TextView like_count;
        public ImageView imgThumbnail;
        private RelativeLayout mtranspernt_strip;

        public ViewHolder(View itemView) {
            super(itemView);

            fav = (ImageView) itemView.findViewById(R.id.imageView6);
            imgThumbnail = (ImageView) itemView.findViewById(R.id.img_thumbnail);
            like_count = (TextView) itemView.findViewById(R.id.likes_count_text);
            mtranspernt_strip = (RelativeLayout) itemView.findViewById(R.id.transpernt_strip);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The layout position counts the camera tile, so 0 is the camera and any other
            // position p maps to item p - 1.
            myClickListener.onItemClick(getLayoutPosition(), v);
        }
    }


}
