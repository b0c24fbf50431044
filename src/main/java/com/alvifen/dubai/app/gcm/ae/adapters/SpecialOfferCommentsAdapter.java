/*
 * Builds a comment screen as one RecyclerView: a header with the offer or catalogue text and
 * picture, a row for each ReviewsData comment, and a footer where the signed-in user writes a new
 * comment. Position 0 is the header, positions 1 to n show mDataset at index position - 1, and
 * position n + 1 is the footer, so getItemCount, getItemViewType and onBindViewHolder rely on the
 * same offset. The boolean given to the constructor picks the catalogue or special-offer layout,
 * header behaviour and PHP endpoint. Submitting posts the text through AddCommentsOnSpecilOffer
 * under a modal dialog and at once appends a local ReviewsData so the comment shows without
 * waiting for the server.
 */
package com.alvifen.dubai.app.gcm.ae.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.alvifen.dubai.app.gcm.ae.DataSetClasses.ReviewsData;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.brandPage.WebViewActivity;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialOfferCommentsAdapter extends RecyclerView.Adapter<SpecialOfferCommentsAdapter.ViewHolder> {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CENTER = 1;
    private static final int TYPE_Footer = 2;
    private ArrayList<ReviewsData> mDataset;
    /**
     * Indexed by position: 0 is the header text, 1 the header image URL, 2 the offer index sent
     * with a new comment, 3 a "1" flag read only in catalogue mode; the constructor replaces this
     * default list.
     */
    private List<String> mDetails = new ArrayList<>();
    /**
     * True selects the catalogue header layout, bold header text and the catalogue endpoint; false
     * selects the special-offer ones.
     */
    private boolean mCatalougeCommentCheck;
    /**
     * One dialog tied to the Activity, built in the constructor and reused for every comment post.
     */
    private ProgressDialog pDialog;
    private Activity _context;

    public SpecialOfferCommentsAdapter(ArrayList<ReviewsData> mDataset, List<String> details, Activity c, boolean act) {
        this.mDataset = mDataset;
        this.mDetails = details;
        this._context = c;
        this.mCatalougeCommentCheck = act;
        pDialog = new ProgressDialog(_context);
    }


    /**
     * Common base for the three row holders; each subclass finds its own views, and
     * onBindViewHolder casts to the right one by view type.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        ViewHolder holder = null;
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());

        // Only the three view types from getItemViewType reach this switch, so each call returns a
        // holder.
        switch (viewType) {
            case TYPE_GROUP: {
                ViewGroup vGroup;
                if (!mCatalougeCommentCheck) {
                    vGroup = (ViewGroup) mInflater.inflate(R.layout.specialoffer_adapter_header, viewGroup, false);
                } else {
                    vGroup = (ViewGroup) mInflater.inflate(R.layout.specialoffer_adapter_header_catalouge, viewGroup, false);
                }
                holder = new HeaderViewHolder(vGroup);
                break;

            }
            case TYPE_CENTER: {
                ViewGroup vImage = (ViewGroup) mInflater.inflate(R.layout.specialoffer_comments_row, viewGroup, false);
                holder = new CenterViewHolder(vImage);
                break;
            }
            case TYPE_Footer: {
                ViewGroup vfooter = (ViewGroup) mInflater.inflate(R.layout.footer_specialoffer_comment, viewGroup, false);
                holder = new FooterViewHolder(vfooter);
                break;
            }
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        switch (viewHolder.getItemViewType()) {
            case TYPE_GROUP: {
                final HeaderViewHolder groupViewHolder = (HeaderViewHolder) viewHolder;
                groupViewHolder.offerDetails.setText(mDetails.get(0));
                groupViewHolder.offerDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                Linkify.addLinks(groupViewHolder.offerDetails, Linkify.ALL);
                groupViewHolder.offerDetails.setLinksClickable(false);
                URLSpan[] spans = groupViewHolder.offerDetails.getUrls();
                // A copy of the linkified text with its spans, so spans can be swapped before the
                // text is set back.
                SpannableStringBuilder strBuilder = new SpannableStringBuilder(groupViewHolder.offerDetails.getText());
                // Web links open in the in-app browser instead of the default handler
                for (final URLSpan span : spans) {
                    int start = strBuilder.getSpanStart(span);
                    int end = strBuilder.getSpanEnd(span);
                    // Only spans whose URL matches a web address are replaced; other kinds such as
                    // phone or email links keep their default handling.
                    if (Patterns.WEB_URL.matcher(span.getURL()).matches()) {
                        // The original URLSpan is removed first so a tap triggers only the new
                        // span and not the default link handler as well.
                        strBuilder.removeSpan(span);
                        strBuilder.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Intent weburl = new Intent(_context, WebViewActivity.class);
                                weburl.putExtra("link", span.getURL());
                                _context.startActivity(weburl);
                            }
                        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                groupViewHolder.offerDetails.setText(strBuilder);
                groupViewHolder.offerDetails.setLinksClickable(true);
                // LinkMovementMethod is what sends taps on the text to the clickable spans.
                groupViewHolder.offerDetails.setMovementMethod(LinkMovementMethod.getInstance());
                // Shown on each bind and hidden by the Picasso callback on success or error.
                groupViewHolder.pDialog.setVisibility(View.VISIBLE);
                groupViewHolder.pDialog.setBarColor(AppController.getAppContext().getResources().getColor(R.color.ColorPrimaryDark));
                if (mCatalougeCommentCheck) {

                    Log.d("Comments", "Catalouge");
                    Picasso.with(_context).load(mDetails.get(1)).into(groupViewHolder.avatar, new Callback() {
                        @Override
                        public void onSuccess() {
                            groupViewHolder.pDialog.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            groupViewHolder.pDialog.setVisibility(View.GONE);
                        }
                    });
                    groupViewHolder.offerDetails.setTypeface(Typeface.DEFAULT_BOLD);
                    // In catalogue mode mDetails needs a fourth entry: "1" shows the header text,
                    // any other value hides it.
                    if (mDetails.get(3).equals("1")) {
                        groupViewHolder.offerDetails.setVisibility(View.VISIBLE);
                    } else {
                        groupViewHolder.offerDetails.setVisibility(View.GONE);

                    }

                } else {
                    Log.d("Comments", "Special Offer");
                    // The special-offer header scales its image to the view with fit() and always
                    // shows the text.
                    Picasso.with(_context)
                            .load(mDetails.get(1)).fit().into(groupViewHolder.avatar, new Callback() {
                        @Override
                        public void onSuccess() {
                            groupViewHolder.pDialog.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            groupViewHolder.pDialog.setVisibility(View.GONE);
                        }
                    });
                    groupViewHolder.offerDetails.setVisibility(View.VISIBLE);
                }
                break;
            }

            case TYPE_CENTER: {
                final CenterViewHolder imageViewHolder = (CenterViewHolder) viewHolder;
                // The header takes position 0, so position 1 shows mDataset index 0 and position n
                // shows index n - 1.
                imageViewHolder.avatar.setTag(mDataset.get(position - 1));
                imageViewHolder.txtViewTitle.setText(mDataset.get(position - 1).getTitle());
                imageViewHolder.date.setText(mDataset.get(position - 1).getDate());
                imageViewHolder.txtViewDec.setText(mDataset.get(position - 1).getDec());

                // "0" marks an ordinary user: no brand badge and a normal title; any other value
                // shows the badge with a bold title.
                if(mDataset.get(position - 1).getmIsBrand().equals("0")){
                    imageViewHolder.mBrandInd.setVisibility(View.GONE);
                    imageViewHolder.txtViewTitle.setTypeface(null, Typeface.NORMAL);
                }else{
                    imageViewHolder.mBrandInd.setVisibility(View.VISIBLE);
                    imageViewHolder.txtViewTitle.setTypeface(null, Typeface.BOLD);
                }

                ImageLoader imageLoader = AppController.getInstance().getImageLoader();
                // A rebound row drops the avatar of its earlier comment and that avatar's request.
                imageViewHolder.avatar.setImageDrawable(null);
                if (imageViewHolder.mAvatarRequest != null) {
                    imageViewHolder.mAvatarRequest.cancelRequest();
                }
                // The returned container is stored so the next bind of this holder can cancel it;
                // Volley's ImageLoader may call onResponse at once with a null bitmap when nothing
                // is cached, which the null check skips.
                imageViewHolder.mAvatarRequest = imageLoader.get(mDataset.get(position - 1).getImageUrl(), new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The placeholder is set as the background, so it shows behind the cleared
                        // image drawable.
                        imageViewHolder.avatar.setBackgroundResource(R.mipmap.alvifen_mohk);
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                        if (response.getBitmap() != null) {
                            imageViewHolder.avatar.setImageBitmap(response.getBitmap());
                            imageViewHolder.avatar.setTag(mDataset.get(position - 1));
                        }
                    }
                });
                break;
            }
            case TYPE_Footer: {
                final FooterViewHolder footerHolder = (FooterViewHolder) viewHolder;
                // The footer avatar is the signed-in user's image link read from the "AlvifenData"
                // preferences, with "" as the default; max width and height of 0 keep the decoded
                // image at full size.
                Utils.sharedpreferences = AppController.getAppContext().getSharedPreferences("AlvifenData", Context.MODE_PRIVATE);
                ImageRequest avatarRequest = new ImageRequest(Utils.sharedpreferences.getString("user_image_link", ""), new Response.Listener<Bitmap>() {

                    @Override
                    public void onResponse(Bitmap response) {
                        if (null != response) {
                            footerHolder.avatar.setImageBitmap(response);
                        }
                    }
                }, 0, 0, null, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        footerHolder.avatar.setBackgroundResource(R.mipmap.alvifen_mohk);

                    }
                });
                AppController.getInstance().addToRequestQueue(avatarRequest);
                // Touching the box while anonymous opens the login screen; returning false lets
                // the EditText still handle the touch and take focus.
                footerHolder.comment.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        final int action = event.getActionMasked();
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                if (Utils.LoginStatus(_context).equals("Anonymous")) {
                                    Utils.StartLoginActivity(_context);
                                }
                                break;

                            case MotionEvent.ACTION_UP:
                                break;
                        }
                        return false;
                    }
                });

                footerHolder.submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Login is checked again on submit because the touch check does not stop
                        // typing.
                        if (!Utils.LoginStatus(_context).equals("Anonymous")) {
                            // Only empty text is rejected with a toast; text of spaces has a
                            // non-zero length and is posted.
                            if (footerHolder.comment.getText().length() > 0) {

                                AddCommentsOnSpecilOffer(footerHolder.comment.getText().toString());
                                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                                Date date = new Date();

                                String todayAsString = dateFormat.format(date);
                                // The shown name is the first space-separated word of
                                // Utils.Full_Name, so "First Last" becomes "First".
                                String[] separated = Utils.Full_Name.split(" ");
                                Utils.sharedpreferences = AppController.getAppContext().getSharedPreferences("AlvifenData", Context.MODE_PRIVATE);
                                // Today's date as dd-MM-yyyy and a brand flag of "0" make the new
                                // comment render like an ordinary user's row.
                                ReviewsData itemsData = new ReviewsData(separated[0], footerHolder.comment.getText().toString(), Utils.sharedpreferences.getString("user_image_link", ""), todayAsString, "0");
                                // Added locally right after the request is queued, whatever the
                                // server replies.
                                mDataset.add(itemsData);
                                notifyDataSetChanged();
                                notifyItemInserted(mDataset.size());
                                footerHolder.comment.setText("");

                            } else {
                                Toast.makeText(AppController.getAppContext(), "Enter Comment", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Utils.StartLoginActivity(_context);
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * Picks the special-offer or catalogue PHP endpoint by mode and POSTs Comments, uID and
     * OfferIndex (mDetails index 2) through Custom_Volly_Request. The blocking dialog stays up
     * until the response or error arrives; a "success" value of 1 also shows a toast.
     */
    public void AddCommentsOnSpecilOffer(String comm) {
        String url_fetch = null;

        if (!mCatalougeCommentCheck) {

            url_fetch = Utils.mPhpFileLink + "add_comments_specialoffer.php";
        } else {
            url_fetch = Utils.mPhpFileLink + "add_comments_catalogue.php";
        }
        final Map<String, String> params = new HashMap<String, String>();

        params.put("Comments", comm);
        params.put("uID", Utils.uID);
        params.put("OfferIndex", mDetails.get(2));
        pDialog.setMessage("Posting Comment...");
        pDialog.setIndeterminate(false);
        // Neither back nor an outside touch can close it, so the user waits for the request to
        // finish.
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        Custom_Volly_Request jsonObjReq = new Custom_Volly_Request(Request.Method.POST,
                url_fetch, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("main response", response.toString());
                        try {
                            if (response.getInt("success") == 1) {
                                pDialog.cancel();
                                Toast.makeText(AppController.getAppContext(), "Comment posted", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            Log.d("main response Error", e.toString());

                            e.printStackTrace();
                        }
                        // Runs after the try block, so the dialog also closes when "success" is
                        // not 1 or the JSON lacks it, in which case no toast is shown.
                        pDialog.cancel();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: " + error.getMessage());
                pDialog.cancel();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }


    @Override
    public int getItemCount() {
        Log.d("Size of comments", "" + mDataset.size());
        // Two more than the comments for header and footer; with no comments there are still 2
        // rows.
        return mDataset.size() + 2;
    }

    // Header first, comments in between, comment input footer last
    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (position == 0) {
            viewType = TYPE_GROUP;

        } else {
            // With 3 comments, positions 1 to 3 are comments and position 4 is the footer.
            if (position == mDataset.size() + 1) {

                viewType = TYPE_Footer;
            } else {
                viewType = TYPE_CENTER;
            }
        }
        return viewType;
    }

    /**
     * Header holder; the wheel covers the image until Picasso reports success or error.
     */
    public class HeaderViewHolder extends ViewHolder {
        private TextView offerDetails;
        private ImageView avatar;
        ProgressWheel pDialog;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.twitter_avatar);
            offerDetails = (TextView) itemView.findViewById(R.id.offer_details);
            pDialog = (ProgressWheel) itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Comment row holder; row and row1 are looked up but not used by binding here.
     */
    public class CenterViewHolder extends ViewHolder {

        public TextView txtViewTitle;
        public TextView txtViewDec;
        public TextView date;
        public RelativeLayout row;
        public RelativeLayout row1;
        public ImageView avatar;
        public ImageView mBrandInd;
        /**
         * The holder's pending avatar request, cancelled when the holder is bound to another
         * comment.
         */
        private ImageLoader.ImageContainer mAvatarRequest;


        public CenterViewHolder(View itemView) {
            super(itemView);
            txtViewTitle = (TextView) itemView.findViewById(R.id.item_title);
            txtViewDec = (TextView) itemView.findViewById(R.id.textView);
            date = (TextView) itemView.findViewById(R.id.textView_date);
            mBrandInd = (ImageView) itemView.findViewById(R.id.imageView9);
            avatar = (ImageView) itemView.findViewById(R.id.item_icon);
            row = (RelativeLayout) itemView.findViewById(R.id.header1);
            row1 = (RelativeLayout) itemView.findViewById(R.id.footer);


        }
    }


    /**
     * Footer holder with the comment box, send button and the signed-in user's avatar.
     */
    public class FooterViewHolder extends ViewHolder {

        private Button submit;
        private EditText comment;
        private ImageView avatar;

        private FooterViewHolder(View itemView) {
            super(itemView);

            comment = (EditText) itemView.findViewById(R.id.message);
            submit = (Button) itemView.findViewById(R.id.submit_btn);
            avatar = (ImageView) itemView.findViewById(R.id.item_icon1);
        }
    }
}
