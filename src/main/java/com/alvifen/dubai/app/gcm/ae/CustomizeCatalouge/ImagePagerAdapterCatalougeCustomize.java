/*
 * An activity that pages through full-size images from the shared CatalougesGridView.mResult list,
 * either for one brand collection or for the user's wishlist, depending on the "WishList" extra.
 * onCreate builds an ImageAdapter whose page count is the live list size, plus a page-change
 * listener that fills the name, description and tag texts and calls UpdateOtherViews to bind the
 * like, wishlist, review, share and buy buttons to the selected position. Button taps change the
 * list entry in place first, then send fire-and-forget Volley POSTs whose errors are only logged.
 * Static flags and the share file carry state from a tap to later code, and onResume clears it.
 */
package com.alvifen.dubai.app.gcm.ae.CustomizeCatalouge;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.alvifen.dubai.app.gcm.ae.BarndGallary.FullScreenViewActivity;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.adapters.ImagePagerAdapterCatalouge;
import com.alvifen.dubai.app.gcm.ae.brandPage.WebViewActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ImagePagerAdapterCatalougeCustomize extends AppCompatActivity {
    /**
     * Static so the wishlist delete handler and onResume can reach the same pager; onCreate
     * assigns it again each time the activity is created.
     */
    private static ViewPager pager;
    /**
     * -1 means there is no page to return to. Share and buy taps store their position here, and
     * onResume jumps back to it and resets it to -1.
     */
    private static int mSharePos = -1;
    /**
     * Set to true by like toggles and wishlist deletes in wishlist mode. Nothing in this class
     * resets it to false.
     */
    public static boolean mRemovedWishlist = false;
    /**
     * Set to true after a wishlist entry has been removed and the pager rebuilt. Nothing in this
     * class clears it.
     */
    public static boolean mDelete = false;
    private String _CollectionName;
    /**
     * True from a share tap until onResume finds and deletes the PNG written for that share.
     */
    private boolean mSharePost = false;
    /**
     * Replaced with a fresh wishlist adapter whenever an entry is deleted, because the page count
     * changes.
     */
    private static ImageAdapter mAdapter;
    private Tracker mTracker;
    /**
     * The last PNG written by getLocalBitmapUri, kept so onResume can delete it after the share
     * chooser returns.
     */
    private File fileShare = null;
    private ImageView mShare, mReviews, mBuy, mWishlist, mLike;
    private TextView cat_name, cat_description, cat_tag;
    /**
     * Filled from the intent extras in catalogue mode, and again by the catalogue ImageAdapter
     * constructor. In wishlist mode nothing here assigns them.
     */
    private String _BrandID, _BrandName, _Collection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras bundle must be present, because it is read for the layout choice before any
        // null check.
        Bundle extras = getIntent().getExtras();
        boolean wishList=extras.getBoolean("WishList");
        if (!wishList){
            setContentView(R.layout.activity_fullscreen_view);
        }else{
            setContentView(R.layout.activity_fullscreen_view3);
        }
         pager = (ViewPager) findViewById(R.id.pager);
        // Resets the static mDisableSwipping flag of ImagePagerAdapterCatalouge to 0 each time
        // this screen opens.
        ImagePagerAdapterCatalouge.mDisableSwipping = 0;
        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();
        // Position of the first page to show; it defaults to 0 when the extra is missing.
        int pos = extras.getInt("IMAGE_POSITION", 0);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(mToolbar);
        cat_description = (TextView) findViewById(R.id.cat_description);
        cat_name = (TextView) findViewById(R.id.cat_name);
        cat_tag = (TextView) findViewById(R.id.cat_tag);
        mShare = (ImageView) findViewById(R.id.share);
        mReviews = (ImageView) findViewById(R.id.imageView_review);
        mBuy = (ImageView) findViewById(R.id.imageView8);
        mWishlist = (ImageView) findViewById(R.id.imageView_wihlist);
        mLike = (ImageView) findViewById(R.id.imageView_like);
        Utils.sharedpreferences = getSharedPreferences("AlvifenData", Context.MODE_PRIVATE);
        // The overlay image is shown while the "overlay_customize" preference is true, and the
        // preference defaults to true when it has never been written.
        if (Utils.sharedpreferences.getBoolean("overlay_customize", true)) {
            Utils.Overlay("overlay_customize", R.mipmap.overlay_custumize_cat, ImagePagerAdapterCatalougeCustomize.this, Utils.sharedpreferences);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        if (intent != null) {
            boolean isWishlist = intent.getBooleanExtra("WishList", false);
            if (!isWishlist) {
                _BrandName = extras.getString("BrandName");
                _BrandID = extras.getString("BrandKey");
                // The title undoes the escaping used in collection names: doubled apostrophes
                // become single ones and tildes become spaces, so "Eid~Men''s" is shown as "Eid
                // Men's".
                _CollectionName = extras.getString("CollectionName", "Catalogue");
                _Collection = extras.getString("Collection");
                getSupportActionBar().setTitle(_CollectionName.replace("''", "'").replace("~", " "));
                mAdapter = new ImageAdapter(this, _Collection, _BrandName, _BrandID);
                pager.setAdapter(mAdapter);
                // In catalogue mode the name comes from getImageUrl, the description from getDec
                // and the tag line from getDate.
                pclistener = new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        cat_name.setText(CatalougesGridView.mResult.get(position).getImageUrl().replace("''", "'"));
                        cat_description.setText(CatalougesGridView.mResult.get(position).getDec());
                        cat_tag.setText(CatalougesGridView.mResult.get(position).getDate());
                        cat_tag.setVisibility(View.VISIBLE);
                        UpdateOtherViews(false, position);
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                };
                pager.addOnPageChangeListener(pclistener);
                // setCurrentItem only reports a selection when the page actually changes. A
                // freshly set adapter already sits on page 0, so pos 0 triggers no callback, and
                // the listener is called by hand.
                pager.setCurrentItem(pos);
                if (pos == 0) {
                    pclistener.onPageSelected(0);
                }
            } else {
                getSupportActionBar().setTitle("Wishlist");
                // This constructor does not touch the brand fields, because wishlist entries carry
                // their own brand and collection.
                mAdapter = new ImageAdapter(this, true);
                pager.setAdapter(mAdapter);
                pclistener = new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        cat_name.setText(CatalougesGridView.mResult.get(position).getImageUrl().replace("''", "'"));
                        // In wishlist mode the description line shows which collection the entry
                        // came from, unescaped the same way as the title.
                        cat_description.setText(CatalougesGridView.mResult.get(position).getmWislistCollection().replace("''", "'").replace("~", " "));
                        cat_tag.setVisibility(View.GONE);
                        UpdateOtherViews(true, position);
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                };
                pager.addOnPageChangeListener(pclistener);
                // Same rule as the catalogue branch: with pos 0 there is no page change, so the
                // first page is bound manually.
                pager.setCurrentItem(pos);
                if (pos == 0) {
                    pclistener.onPageSelected(0);
                }
            }
        }
    }

    /**
     * Kept as a field so the wishlist delete handler can attach it to the pager again after
     * swapping in a new adapter.
     */
    protected ViewPager.OnPageChangeListener pclistener;

    /**
     * Runs on every page selection and replaces all five button listeners with new ones that
     * capture this position and mode. A tap therefore always acts on the page currently selected.
     * In the stored flags, "0" in getmUserLike means not liked and "0" in getmIndex means not
     * wishlisted.
     */
    private void UpdateOtherViews(final boolean mIsWishList, final int position) {
        final String imgName = CatalougesGridView.mResult.get(position).getTitle();
        if (mIsWishList) {
            // The buy button is shown only when a wishlist entry's getDec is "1". In catalogue
            // mode this method leaves its visibility unchanged.
            if (CatalougesGridView.mResult.get(position).getDec().equals("1")) {
                mBuy.setVisibility(View.VISIBLE);
            } else {
                mBuy.setVisibility(View.GONE);
            }
        }
        if (CatalougesGridView.mResult.get(position).getmUserLike().equals("0")) {
            mLike.setBackgroundResource(0);
            mLike.setImageResource(R.mipmap.like_empty);
        } else {
            mLike.setBackgroundResource(0);
            mLike.setImageResource(R.mipmap.like_filled);
        }
        if (CatalougesGridView.mResult.get(position).getmIndex().equals("0")) {
            mLike.setBackgroundResource(0);
            mWishlist.setImageResource(R.mipmap.wishlist_empty);
        } else {
            mLike.setBackgroundResource(0);
            mWishlist.setImageResource(R.mipmap.wishlist_add);

        }

        // The click handlers look up their icon by these tags; View.findViewWithTag returns the
        // clicked view itself when its own tag matches.
        mWishlist.setTag("WishList_" + position);
        mLike.setTag("ImgLike_" + position);
        // The review screen gets different extras per mode. In catalogue mode the image path is
        // rebuilt from the folder, brand id, escaped collection and title without spaces; for
        // example brand "12", collection "Eid Wear" and title "Kaftan 1.jpg" give folder +
        // "12/Eid~Wear/Kaftan1.jpg". In wishlist mode the stored URL from getIndex is passed
        // instead.
        mReviews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent start_review = new Intent(ImagePagerAdapterCatalougeCustomize.this, RetreviewCatalogueComments.class);
                start_review.putExtra("Brand_index", CatalougesGridView.mResult.get(position).getTotalComments());
                if (!mIsWishList) {
                    start_review.putExtra("OfferDetails", CatalougesGridView.mResult.get(position).getImageUrl());
                    start_review.putExtra("Customize", "1");
                    Log.d("Customize", CatalougesGridView.mResult.get(position).getDec());
                    start_review.putExtra("Brand_Name", _BrandName.replace("''", "'"));
                    start_review.putExtra("OfferImage", Utils.mCatalougeFolder + _BrandID + "/" + _Collection.replace(" ", "~").replace("'", "''") + "/" + imgName.replaceAll(" ", ""));
                } else {
                    Log.d("Customize", CatalougesGridView.mResult.get(position).getDec());
                    start_review.putExtra("Customize", CatalougesGridView.mResult.get(position).getDec());
                    start_review.putExtra("OfferDetails", CatalougesGridView.mResult.get(position).getTitle());
                    start_review.putExtra("OfferImage", CatalougesGridView.mResult.get(position).getIndex());
                    start_review.putExtra("Brand_Name", CatalougesGridView.mResult.get(position).getImageUrl().replace("''", "'"));
                }
                ImagePagerAdapterCatalougeCustomize.this.startActivity(start_review);
            }
        });
        // Anonymous users get the empty icon and are sent to login. Otherwise the flag in the list
        // entry is flipped first, so revisiting the page shows the new state, and then "ONN" or
        // "OFF" is posted. In wishlist mode the brand id comes from getDate and the collection
        // from getmWislistCollection.
        mLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View imageLayout) {
                ImageView likeImage = (ImageView) imageLayout.findViewWithTag("ImgLike_" + position);
                if (!Utils.LoginStatus(ImagePagerAdapterCatalougeCustomize.this).equals("Anonymous")) {
                    if (CatalougesGridView.mResult.get(position).getmUserLike().equals("0")) {
                        likeImage.setBackgroundResource(0);
                        CatalougesGridView.mResult.get(position).setmUserLike("1");
                        if (!mIsWishList) {
                            AddToLike("ONN", _BrandID, _Collection, CatalougesGridView.mResult.get(position).getTotalComments(), imgName);
                        } else {
                            mRemovedWishlist = true;
                            AddToLike("ONN", CatalougesGridView.mResult.get(position).getDate(), CatalougesGridView.mResult.get(position).getmWislistCollection(), CatalougesGridView.mResult.get(position).getTotalComments(), imgName);
                        }
                        likeImage.setImageResource(R.mipmap.like_filled);
                    } else {
                        likeImage.setBackgroundResource(0);
                        CatalougesGridView.mResult.get(position).setmUserLike("0");
                        Log.d("ImageName", "Image Name :" + "Empty");
                        if (!mIsWishList) {
                            AddToLike("OFF", _BrandID, _Collection, CatalougesGridView.mResult.get(position).getTotalComments(), imgName);
                        } else {
                            mRemovedWishlist = true;
                            AddToLike("OFF", CatalougesGridView.mResult.get(position).getDate(), CatalougesGridView.mResult.get(position).getmWislistCollection(), CatalougesGridView.mResult.get(position).getTotalComments(), imgName);
                        }
                        likeImage.setImageResource(R.mipmap.like_empty);
                    }
                } else {
                    likeImage.setImageResource(0);
                    likeImage.setImageResource(R.mipmap.like_empty);
                    Utils.StartLoginActivity(ImagePagerAdapterCatalougeCustomize.this);
                }
            }
        });
        // Adding sends "ONN" with the catalogue link, the buy link from getmIsBrand and a
        // BrandCust value of "1". Removing in catalogue mode happens at once; in wishlist mode it
        // waits for a confirmation dialog, because it also removes the page.
        mWishlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View imageLayout) {
                final ImageView wishlistImage = (ImageView) imageLayout.findViewWithTag("WishList_" + position);
                if (!Utils.LoginStatus(ImagePagerAdapterCatalougeCustomize.this).equals("Anonymous")) {
                    if (CatalougesGridView.mResult.get(position).getmIndex().equals("0")) {
                        wishlistImage.setBackgroundResource(0);
                        CatalougesGridView.mResult.get(position).setmIndex("1");
                        Toast.makeText(ImagePagerAdapterCatalougeCustomize.this, "Added To Wishlist", Toast.LENGTH_SHORT).show();
                        AddToWishList("ONN", _BrandName, _BrandID, _Collection, Utils.mCatalougeFolder + _BrandID + "/" + _Collection + "/" + imgName.replaceAll(" ", ""), CatalougesGridView.mResult.get(position).getTotalComments(), CatalougesGridView.mResult.get(position).getImageUrl().replace("''", "'"), "1", CatalougesGridView.mResult.get(position).getmIsBrand());
                        wishlistImage.setImageResource(R.mipmap.wishlist_add);
                    } else {
                        if (!mIsWishList) {
                            Toast.makeText(ImagePagerAdapterCatalougeCustomize.this, "Removed From Wishlist", Toast.LENGTH_SHORT).show();
                            wishlistImage.setBackgroundResource(0);
                            wishlistImage.setImageResource(R.mipmap.wishlist_empty);
                            CatalougesGridView.mResult.get(position).setmIndex("0");
                            AddToWishList("OFF", _BrandName, _BrandID, _Collection, "", CatalougesGridView.mResult.get(position).getTotalComments(), CatalougesGridView.mResult.get(position).getImageUrl().replace("''", "'"), "", "");
                        } else {
                            final Dialog dialog = new Dialog(ImagePagerAdapterCatalougeCustomize.this, R.style.CustomDialog);
                            dialog.setContentView(R.layout.custom_dialog_delete_wishlist);
                            dialog.setCancelable(true);
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            Button ok = (Button) dialog.findViewById(R.id.ok);
                            Button cancel = (Button) dialog.findViewById(R.id.cancl);
                            // On confirm, the server is told first and then the entry is removed
                            // from the shared list. The activity closes when the list is empty;
                            // otherwise a new adapter is built, because the old one's page count
                            // no longer matches. The listener is attached again and called for the
                            // current item, so the texts and buttons show the entry that now sits
                            // there.
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                    Toast.makeText(ImagePagerAdapterCatalougeCustomize.this, "Removed From Wishlist", Toast.LENGTH_SHORT).show();
                                    wishlistImage.setBackgroundResource(0);
                                    CatalougesGridView.mResult.get(position).setmIndex("0");
                                    mRemovedWishlist = true;
                                    Log.d("ImageName", imgName);
                                    // In wishlist mode the brand-name slot carries the entry's
                                    // display name, and the id and collection come from getDate
                                    // and getmWislistCollection, matching what the like calls
                                    // send.
                                    AddToWishList("OFF", CatalougesGridView.mResult.get(position).getImageUrl().replace("''", "'"), CatalougesGridView.mResult.get(position).getDate(), CatalougesGridView.mResult.get(position).getmWislistCollection(), "", CatalougesGridView.mResult.get(position).getTotalComments(), imgName, "", "");
                                    CatalougesGridView.mResult.remove(position);
                                    if (CatalougesGridView.mResult.size() == 0)
                                        ImagePagerAdapterCatalougeCustomize.this.finish();
                                    mAdapter = new ImageAdapter(ImagePagerAdapterCatalougeCustomize.this, true);
                                    pager.setAdapter(mAdapter);
                                    pager.addOnPageChangeListener(pclistener);
                                    if (CatalougesGridView.mResult.size() != 0)
                                        pclistener.onPageSelected(pager.getCurrentItem());
                                    mDelete = true;
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                }
                            });
                            dialog.show();
                        }
                    }
                } else {
                    wishlistImage.setImageResource(0);
                    wishlistImage.setImageResource(R.mipmap.wishlist_empty);
                    Utils.StartLoginActivity(ImagePagerAdapterCatalougeCustomize.this);
                }
            }
        });
        // Remembers the position so onResume can return to this page. It then writes the visible
        // image to a PNG and opens a share chooser. The analytics event is sent only when a file
        // URI was produced.
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View imageLayout) {
                mSharePos = position;
                mSharePost = true;
                // The lookup matches only a page view whose tag is the Integer position, which
                // instantiateItem sets for a catalogue and the Picasso success callbacks for the
                // wishlist. The drawable is read from that page's image_cus
                // view.
                View im = pager.findViewWithTag(pager.getCurrentItem());
                Uri bmpUri = getLocalBitmapUri((ImageView) im.findViewById(R.id.image_cus));
                if (bmpUri != null) {
                    share(bmpUri);
                    if (!mIsWishList)
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory(_BrandName)
                                .setAction(_Collection.replace("~", " ").replace("''", "'") + " Catalouge Collection")
                                .setLabel("Item Share Button :" + cat_name.getText().toString())
                                .build());
                    else {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory(CatalougesGridView.mResult.get(position).getImageUrl())
                                .setAction(CatalougesGridView.mResult.get(position).getmWislistCollection().replace("~", " ").replace("''", "'") + " Catalouge Collection")
                                .setLabel("Item Share Button :" + cat_name.getText().toString())
                                .build());
                    }
                }
            }
        });
        // The link comes from getmBuyNow in wishlist mode and from getmIsBrand in catalogue mode.
        // An empty value or the literal text "null" shows a toast instead of opening the web view.
        mBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharePos = position;
                String link;
                if (mIsWishList)
                    link = CatalougesGridView.mResult.get(position).getmBuyNow();
                else
                    link = CatalougesGridView.mResult.get(position).getmIsBrand();
                if (!link.equals("") && !link.equals("null")) {
                    Intent in = new Intent(ImagePagerAdapterCatalougeCustomize.this, WebViewActivity.class);
                    in.putExtra("link", link);
                    if (!mIsWishList)
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory(_BrandName)
                                .setAction(_Collection.replace("~", " ").replace("''", "'") + " Catalouge Collection")
                                .setLabel("Item BuyNow Button :" + cat_name.getText().toString())
                                .build());
                    else {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory(CatalougesGridView.mResult.get(position).getImageUrl())
                                .setAction(CatalougesGridView.mResult.get(position).getmWislistCollection().replace("''", "'") + " Catalouge Collection")
                                .setLabel("Item BuyNow Button :" + cat_name.getText().toString())
                                .build());
                    }
                    startActivity(in);
                } else {
                    Toast.makeText(ImagePagerAdapterCatalougeCustomize.this, "No Link Available", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Pages are drawn directly from CatalougesGridView.mResult, with no copy of the list. The
     * activity never calls notifyDataSetChanged and instead replaces the whole adapter when the
     * list shrinks.
     */
    private class ImageAdapter extends PagerAdapter {
        private boolean mIsWishList = false;
        private final Context _context;
        private final LayoutInflater inflater;
        public ImageView imageView;

        /**
         * Being an inner class, this constructor writes into the activity's own brand and
         * collection fields, which the review, like and analytics code later read.
         */
        ImageAdapter(Context context, String collection, String name, String id) {
            inflater = LayoutInflater.from(context);
            _BrandName = name;
            _context = context;
            _Collection = collection;
            _BrandID = id;
        }

        ImageAdapter(Context context, boolean wl) {
            inflater = LayoutInflater.from(context);
            _context = context;
            this.mIsWishList = wl;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Read live on every call, so the count follows removals from the shared list.
            return CatalougesGridView.mResult.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            View imageLayout = inflater.inflate(R.layout.item_pager_customize_catalouge, view, false);
            view.addView(imageLayout, 0);
            // Each page's callbacks keep their own view, since the pager preloads neighbours.
            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image_cus);
            final String imgName = CatalougesGridView.mResult.get(position).getTitle();
            final ProgressWheel spinner = (ProgressWheel) imageLayout.findViewById(R.id.progressBarPager);
            spinner.setVisibility(View.VISIBLE);
            spinner.setBarColor(_context.getResources().getColor(R.color.ColorPrimaryDark));
            if (!mIsWishList) {
                Picasso.with(_context)
                        .load(Utils.mCatalougeFolder + _BrandID + "/" + _Collection.replace(" ", "~").replace("'", "''") + "/" + imgName.replaceAll(" ", ""))
                        .into(imageView, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                spinner.setVisibility(View.GONE);
                                imageView.setTag(position);
                            }

                            @Override
                            public void onError() {
                                spinner.setVisibility(View.GONE);
                            }
                        });
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(_BrandName)
                        .setAction(_Collection.replace("~", " ").replace("''", "'") + " Catalouge Collection")
                        .setLabel("Item Name :" + CatalougesGridView.mResult.get(position).getImageUrl())
                        .setValue(Integer.parseInt(Utils.uID))
                        .build());
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(_BrandName)
                        .setAction(_Collection.replace("~", " ").replace("''", "'") + " Catalouge Collection")
                        .setLabel(Utils.uID)
                        .build());
                // The share button finds the page by this position tag, also when the image came
                // from the cache and its callback has already run.
                imageView.setTag(position);
            } else {
                // Wishlist entries store the full image URL in getIndex, so no path is built.
                Picasso.with(_context).load(CatalougesGridView.mResult.get(position).getIndex()).into(imageView, new com.squareup.picasso.Callback() {

                    @Override
                    public void onSuccess() {
                        spinner.setVisibility(View.GONE);
                        imageView.setTag(position);
                    }

                    @Override
                    public void onError() {
                        spinner.setVisibility(View.GONE);
                    }
                });
            }
            // A tap opens the full-screen viewer. Apostrophes in the path are doubled before it is
            // passed on, and in catalogue mode the path uses the collection exactly as stored.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String imagePath;
                    if (!mIsWishList)
                        imagePath = Utils.mCatalougeFolder + _BrandID + "/" + _Collection + "/" + imgName.replaceAll(" ", "");
                    else
                        imagePath = CatalougesGridView.mResult.get(position).getIndex();
                    Intent fs = new Intent(_context, FullScreenViewActivity.class);
                    fs.putExtra("path", imagePath.replace("'", "''"));
                    fs.putExtra("isWishList", mIsWishList);
                    fs.putExtra("CollectionName", _CollectionName);
                    _context.startActivity(fs);
                }
            });
            return imageLayout;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page view itself as its key object.
            return view.equals(object);
        }

        /**
         * No page state is saved or restored; the pages are rebuilt from the shared list.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    private Uri getLocalBitmapUri(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        Uri bmpUri = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) imageView.getDrawable());
            Bitmap bmp = bitmapDrawable.getBitmap();
            try {
                fileShare =
                        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");
                // Creates the Downloads folder if it does not exist yet, before the stream is
                // opened.
                fileShare.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(fileShare);
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();
                bmpUri = Uri.fromFile(fileShare);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bmpUri;
    }

    @Override
    public void onResume() {
        // The up-arrow drawable is tinted with the primary colour each time the screen resumes.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        if (upArrow != null) {
            upArrow.setColorFilter(getResources().getColor(R.color.ColorPrimary), PorterDuff.Mode.SRC_ATOP);
        }
        super.onResume();
        // Deletes the shared PNG once the chooser returns. If the file is missing, mSharePost
        // stays true and the check runs again on the next resume.
        if (mSharePost) {
            if (fileShare != null && fileShare.exists()) {
                fileShare.delete();
                mSharePost = false;
            }
        }
        // Returns the pager to the page where share or buy was tapped, then resets the marker so
        // later resumes leave the page alone.
        if (mSharePos != -1) {
            pager.setCurrentItem(mSharePos);
            mSharePos = -1;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow has an action, yet the method returns true for every item, so no
        // item falls through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Sends the file URI as EXTRA_STREAM with a generic image type. Any failure to start the
     * chooser is logged and otherwise ignored.
     */
    private void share(Uri imageURI) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, imageURI);
            startActivity(Intent.createChooser(share, "Choose App !"));
        } catch (Exception e) {
            Log.v("VM", "Exception while sending image on" + " " + e.getMessage());
        }
    }

    /**
     * Posts a like change to add_remove_catlike.php, with state "ONN" or "OFF" and the current
     * Utils.uID. The local flag was already flipped before this call, and the response is not
     * read, so a failed request is not rolled back.
     */
    private void AddToLike(String state, String brandID, String collection, String imgIndex, String Imagename) {
        String url = Utils.mPhpFileLink + "add_remove_catlike.php";

        Map<String, String> params = new HashMap<String, String>();

        params.put("nstate", state);
        params.put("Imagename", Imagename);
        params.put("userId", Utils.uID);
        params.put("BrandID", brandID);
        params.put("BrandCollection", collection);
        params.put("ImageIndex", imgIndex);

        Log.d("AddToLike :", "nState-" + state + ": ImageName" + Imagename + " : Collection :" + collection + " : ImageIndex :" + imgIndex);
        // The request is tagged "tag_json_obj" in the shared queue, the same tag the wishlist
        // calls use.
        Custom_Volly_Request jsonObjReq = new Custom_Volly_Request(Request.Method.POST,
                url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: " + error.getMessage());
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "tag_json_obj");
    }

    /**
     * Callers fill the parameters in two ways. Catalogue calls pass the brand name, id and
     * collection. Wishlist removal passes the entry's display name, its getDate id and its
     * wishlist collection, with an empty link, BrandCust and buy link.
     */
    public void AddToWishList(String state, String brandName, String brandID, String collection, String link, String imgIndex, String Imagename, String bcust, String buylink) {
        String url = Utils.mPhpFileLink + "add_remove_wishlist.php";

        Map<String, String> params = new HashMap<String, String>();
        params.put("BrandName", brandName);
        params.put("nstate", state);
        params.put("BrandCust", bcust);
        params.put("BuyLink", buylink);
        params.put("Imagename", Imagename);
        params.put("userId", Utils.uID);
        params.put("BrandID", brandID);
        params.put("BrandCollection", collection);
        params.put("CatLink", link);
        params.put("ImageIndex", imgIndex);

        // Like AddToLike, this is a fire-and-forget request: a success changes nothing, and an
        // error is only written to the Volley log.
        Custom_Volly_Request jsonObjReq = new Custom_Volly_Request(Request.Method.POST,
                url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: " + error.getMessage());
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "tag_json_obj");
    }
}
