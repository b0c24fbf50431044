/*
 * Shows one named image collection in a swipeable ViewPager, either as catalogue items
 * (ReviewsData taken from IMAGES_New, with like, wishlist, share and reviews buttons) or as plain
 * gallery URLs (taken from IMAGES, with the button bar hidden). onCreate finds the collection by
 * the "IMAGE_Collection" extra and gives it to the inner ImageAdapter. It then installs a
 * page-change listener that rebinds the four buttons to the selected page's item each time a page
 * is selected. Like and wishlist taps flip the item's "1"/"0" flags and icons at once, then POST
 * the change with Volley. Sharing writes the current page's bitmap to a PNG in Downloads, and
 * onResume deletes that file and returns the pager to the shared page.
 */
package com.alvifen.dubai.app.gcm.ae.adapters;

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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.alvifen.dubai.app.gcm.ae.BarndGallary.FullScreenViewActivity;
import com.alvifen.dubai.app.gcm.ae.CustomizeCatalouge.RetreviewCatalogueComments;
import com.alvifen.dubai.app.gcm.ae.DataSetClasses.ReviewsData;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

import static com.alvifen.dubai.app.gcm.ae.Utils.Utils.LoginStatus;
import static com.alvifen.dubai.app.gcm.ae.Utils.Utils.StartLoginActivity;
import static com.alvifen.dubai.app.gcm.ae.Utils.Utils.mPhpFileLink;
import static com.alvifen.dubai.app.gcm.ae.Utils.Utils.uID;
import static com.alvifen.dubai.app.gcm.ae.brandPage.Constants.IMAGES;
import static com.alvifen.dubai.app.gcm.ae.brandPage.Constants.IMAGES_New;
import static com.alvifen.dubai.app.gcm.ae.brandPage.Constants.mBrandID;
import static com.alvifen.dubai.app.gcm.ae.brandPage.Constants.mBrandName;
import static org.apache.commons.io.FilenameUtils.getBaseName;
import static org.apache.commons.io.FilenameUtils.getExtension;

public class ImagePagerAdapterCatalouge extends AppCompatActivity {
    /**
     * Last PNG written by getLocalBitmapUri for sharing; onResume deletes it once mSharePost is
     * set.
     */
    public File fileShare = null;
    public static int mDisableSwipping = 0;
    /**
     * Page index to return to after a share, or -1 for none; being static, it is kept across
     * instances of this activity and is reset to -1 by onResume after use.
     */
    public static int mSharePos = -1;
    /**
     * Static so the share click handler can reach the pager and find the current page's image by
     * its Integer tag.
     */
    public static ViewPager pager;
    /**
     * Collection key from the intent; it selects the list from the map, feeds the title and is
     * part of the like and wishlist view tags.
     */
    String group;
    private ImageView mLikeImage;
    private ImageView mShare;
    private ImageView mReviews;
    private ImageView mWishList;
    private ProgressWheel pBar;
    /**
     * Set by a share tap so that the next onResume deletes fileShare.
     */
    private boolean mSharePost = false;
    /**
     * Chooses catalogue or gallery mode; ImageAdapter reads it too, to pick which of its two lists
     * to count and load.
     */
    private boolean mIsGallery;
    /**
     * Holds the list object found in IMAGES_New, not a copy, so the flag setters called in the
     * click handlers act on the items held in that map.
     */
    private List<ReviewsData> mDetials = new ArrayList<>();
    private List<String> mDetialsGallery = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        setContentView(R.layout.activity_fullscreen_view2);
        pager = (ViewPager) findViewById(R.id.pager);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        RelativeLayout mImageDetails = (RelativeLayout) findViewById(R.id.relativeLayout4);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Falls back to "Null" when the extra is absent; unless a map key equals that text, no
        // entry matches and the pager gets an empty list with zero pages.
        group = extras.getString("IMAGE_Collection", "Null");
        this.mIsGallery = extras.getBoolean("Gallery");
        if (!mIsGallery) {
            mImageDetails.setVisibility(View.VISIBLE);
            // Doubled single quotes are collapsed and "~" becomes a space, so a key such as
            // "Men''s~Wear" is shown as "Men's Wear".
            getSupportActionBar().setTitle(group.replace("''", "'").replace("~", " "));
        } else {
            mImageDetails.setVisibility(View.GONE);
            getSupportActionBar().setTitle("Gallery");
        }
        mWishList = (ImageView) findViewById(R.id.imageView13);
        mLikeImage = (ImageView) findViewById(R.id.imageView14);
        mShare = (ImageView) findViewById(R.id.imageView12);
        mReviews = (ImageView) findViewById(R.id.imageView15);

        // Page to open on; 0 when the extra is absent.
        final int pos = extras.getInt("IMAGE_POSITION", 0);

        if (!mIsGallery) {
            // Map keys are unique, so this scan finds at most one entry; with no match mDetials
            // stays the empty list it started as.
            for (Entry<String, List<ReviewsData>> entry : IMAGES_New.entrySet()) {
                String key = entry.getKey();
                if (key.equals(group)) {
                    mDetials = entry.getValue();
                }
            }
            pager.setAdapter(new ImageAdapter(ImagePagerAdapterCatalouge.this, mDetials, group));
        } else {

            for (Entry<String, List<String>> entry : IMAGES.entrySet()) {
                String key = entry.getKey();
                if (key.equals(group)) {
                    mDetialsGallery = entry.getValue();
                }
            }
            pager.setAdapter(new ImageAdapter(ImagePagerAdapterCatalouge.this, mDetialsGallery));
            // Logs each gallery URL with its index.
            for (int i = 0; i < mDetialsGallery.size(); i++) {
                Log.d("ImDataArrayGallery " + i + " :", mDetialsGallery.get(i));
            }
        }

        // Runs each time a page is selected and, in catalogue mode only, replaces the click
        // listeners so each captures that page's position; taps therefore always act on the item
        // currently shown.
        mPageListner = new ViewPager.OnPageChangeListener() {
            public void onPageSelected(final int position) {
                if (!mIsGallery) {
                    mReviews.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent start_review = new Intent(ImagePagerAdapterCatalouge.this, RetreviewCatalogueComments.class);
                            start_review.putExtra("Brand_Name", mBrandName.replace("''", "'"));
                            start_review.putExtra("Customize", "0");
                            // Sends the item's total-comments value under the "Brand_index" key,
                            // and the image URL with every space removed.
                            start_review.putExtra("Brand_index", mDetials.get(position).getTotalComments());
                            start_review.putExtra("OfferDetails", mDetials.get(position).getTitle());
                            start_review.putExtra("OfferImage", mDetials.get(position).getImageUrl().replaceAll(" ", ""));
                            startActivity(start_review);
                        }
                    });

                    // The URL without its "/thumbnails" segment gives the file name, e.g.
                    // ".../thumbnails/abc.jpg" yields "abc" and "jpg", rejoined as "abc.jpg" for
                    // the Imagename field of the like and wishlist requests.
                    String baseName = getBaseName(mDetials.get(position).getImageUrl().replace("/thumbnails", ""));
                    String extension = getExtension(mDetials.get(position).getImageUrl().replace("/thumbnails", ""));

                    // An mIndex of "1" means the item is wishlisted; the background is cleared so
                    // only the icon shows.
                    if (mDetials.get(position).getmIndex().equals("1")) {
                        mWishList.setBackgroundResource(0);
                        mWishList.setImageResource(R.mipmap.wishlist_add);
                    } else {
                        mWishList.setBackgroundResource(0);
                        mWishList.setImageResource(R.mipmap.wishlist_empty);
                    }
                    if (mDetials.get(position).getmUserLike().equals("1")) {
                        mLikeImage.setImageResource(R.mipmap.like_filled);
                    } else {
                        mLikeImage.setImageResource(R.mipmap.like_empty);
                    }
                    // The tags join group and position, e.g. group "Summer" at page 3 gives
                    // "WishList_Summer3"; the click handlers below find the button again by this
                    // tag.
                    mWishList.setTag("WishList_" + group + position);
                    mLikeImage.setTag("ImgLike_" + group + position);
                    mShare.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Remembers the page for onResume and marks the coming PNG for
                            // deletion; both are set even when no bitmap can be produced.
                            mSharePos = position;
                            mSharePost = true;
                            // Page images carry their position as an Integer tag, set in
                            // instantiateItem, so the current item's number finds the shown
                            // ImageView; findViewById on it returns the view itself because its id
                            // matches.
                            View im = pager.findViewWithTag(pager.getCurrentItem());
                            Uri bmpUri = getLocalBitmapUri((ImageView) im.findViewById(R.id.image));
                            if (bmpUri != null) {
                                share(bmpUri);
                            }
                        }
                    });
                    mLikeImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // findViewWithTag also checks the view it is called on, so this
                            // returns the clicked button itself.
                            ImageView likeImage = (ImageView) v.findViewWithTag("ImgLike_" + group + position);
                            String userLike = mDetials.get(position).getmUserLike();
                            // An "Anonymous" login status sends the user to log in and leaves the
                            // heart empty instead of toggling.
                            if (!LoginStatus(ImagePagerAdapterCatalouge.this).equals("Anonymous")) {
                                if (userLike.equals("1")) {
                                    // The flag is flipped locally before the request; a failed
                                    // request is only logged, so the local state stays toggled.
                                    likeImage.setImageResource(0);
                                    mDetials.get(position).setmUserLike("0");
                                    AddToLike("OFF", mBrandID, mDetials.get(position).getDec(), mDetials.get(position).getTotalComments(), baseName + "." + extension);
                                    likeImage.setImageResource(R.mipmap.like_empty);
                                } else {

                                    likeImage.setImageResource(0);
                                    mDetials.get(position).setmUserLike("1");
                                    AddToLike("ONN", mBrandID, mDetials.get(position).getDec(), mDetials.get(position).getTotalComments(), baseName + "." + extension);
                                    likeImage.setImageResource(R.mipmap.like_filled);
                                }
                            } else {
                                likeImage.setImageResource(0);
                                likeImage.setImageResource(R.mipmap.like_empty);
                                StartLoginActivity(ImagePagerAdapterCatalouge.this);
                            }
                        }
                    });
                    mWishList.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // As with the like button, the lookup returns the clicked button
                            // itself through its tag.
                            ImageView wishlistImage = (ImageView) v.findViewWithTag("WishList_" + group + position);
                            String wishListed = mDetials.get(position).getmIndex();
                            if (!LoginStatus(ImagePagerAdapterCatalouge.this).equals("Anonymous")) {
                                if (wishListed.equals("1")) {
                                    wishlistImage.setImageResource(0);
                                    mDetials.get(position).setmIndex("0");
                                    Toast.makeText(ImagePagerAdapterCatalouge.this, "Removed From Wishlist", Toast.LENGTH_SHORT).show();
                                    // Removal sends an empty link and an empty BrandCust value,
                                    // while adding sends the full image URL and "0".
                                    AddToWishList("OFF", mBrandID, mDetials.get(position).getDec(), "", mDetials.get(position).getTotalComments(), baseName + "." + extension, mBrandName, "");
                                    wishlistImage.setImageResource(R.mipmap.wishlist_empty);
                                } else {
                                    wishlistImage.setImageResource(0);
                                    mDetials.get(position).setmIndex("1");
                                    wishlistImage.setImageResource(R.mipmap.wishlist_add);
                                    Toast.makeText(ImagePagerAdapterCatalouge.this, "Added To Wishlist", Toast.LENGTH_SHORT).show();
                                    // The CatLink value is the full-size URL with "/thumbnails"
                                    // dropped and doubled quotes collapsed.
                                    AddToWishList("ONN", mBrandID, mDetials.get(position).getDec(), mDetials.get(position).getImageUrl().replace("/thumbnails", "").replace("''", "'"), mDetials.get(position).getTotalComments(), baseName + "." + extension, mBrandName, "0");
                                }
                            } else {
                                wishlistImage.setImageResource(0);
                                wishlistImage.setImageResource(R.mipmap.wishlist_empty);
                                StartLoginActivity(ImagePagerAdapterCatalouge.this);
                            }
                        }
                    });
                }
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int i) {

            }
        };
        // The listener is added before setCurrentItem so that a jump to a nonzero pos fires
        // onPageSelected and binds the buttons for that page.
        pager.addOnPageChangeListener(mPageListner);
        pager.setCurrentItem(pos);
        // Selecting the already current first page fires no callback, so set it up by hand,
        // when the collection has a first page
        if (pos == 0 && !mDetials.isEmpty())
            mPageListner.onPageSelected(0);
    }

    /**
     * Kept as a field so onCreate can call onPageSelected(0) on it directly.
     */
    protected OnPageChangeListener mPageListner;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    public Uri getLocalBitmapUri(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        Bitmap bmp = null;
        if (drawable instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } else {
            return null;
        }
        Uri bmpUri = null;
        try {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");
            // Recorded before writing so onResume can delete this file after the share.
            fileShare = file;
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Offers the image through a chooser of apps that accept ACTION_SEND with an image stream; a
     * failure to start it is logged, not thrown.
     */
    public void share(Uri imageURI) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, imageURI);
            startActivity(Intent.createChooser(share, "Choose App !"));
        } catch (Exception e) {
            Log.v("VM", "Exception while sending image on " + e.getMessage());
        }
    }

    /**
     * Pages for either mode: each constructor fills one list and leaves the other empty, and the
     * outer mIsGallery decides which list getCount and instantiateItem read.
     */
    private class ImageAdapter extends PagerAdapter {
        private List<ReviewsData> _mDetials = new ArrayList<>();
        private List<String> _mDetialsGallery = new ArrayList<>();
        private Context mContext;
        private LayoutInflater inflater;
        private ProgressWheel pBar;

        ImageAdapter(Context context, List<ReviewsData> mDetials, String col) {
            inflater = LayoutInflater.from(context);
            mContext = context;
            _mDetials = mDetials;
        }

        ImageAdapter(Context context, List<String> mDetials) {
            inflater = LayoutInflater.from(context);
            mContext = context;
            _mDetialsGallery = mDetials;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            if (!mIsGallery)
                return _mDetials.size();
            else
                return _mDetialsGallery.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            assert imageLayout != null;

            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            imageView.setTag(position);
            final ProgressWheel spinner = (ProgressWheel) imageLayout.findViewById(R.id.progressBarPager);
            spinner.setVisibility(View.VISIBLE);
            spinner.setBarColor(mContext.getResources().getColor(R.color.ColorPrimaryDark));
            if (!mIsGallery) {
                Picasso.with(mContext.getApplicationContext()).load((_mDetials.get(position).getImageUrl().replace("/thumbnails", ""))).into(imageView, new Callback() {

                    @Override
                    public void onSuccess() {
                        spinner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        spinner.setVisibility(View.GONE);
                    }
                });

            } else {

                Picasso.with(mContext.getApplicationContext()).load((_mDetialsGallery.get(position))).into(imageView, new Callback() {

                    @Override
                    public void onSuccess() {
                        spinner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        spinner.setVisibility(View.GONE);
                    }
                });

            }

            // Index 0 places the page at the front of the container's children; ViewPager arranges
            // pages by its own positions, not by child order.
            view.addView(imageLayout, 0);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mIsGallery) {
                        Intent fs = new Intent(mContext, FullScreenViewActivity.class);
                        // The path drops spaces and "/thumbnails"; the collection name gets the
                        // same quote and "~" cleanup as the toolbar title.
                        fs.putExtra("path", _mDetials.get(position).getImageUrl().replaceAll(" ", "").replace("/thumbnails", ""));
                        fs.putExtra("CollectionName", group.replace("''", "'").replace("~", " "));
                        mContext.startActivity(fs);
                    } else {
                        Intent fs = new Intent(mContext, FullScreenViewActivity.class);
                        fs.putExtra("path", _mDetialsGallery.get(position));
                        // Gallery pages pass the URL unchanged and a single space as the
                        // collection name.
                        fs.putExtra("CollectionName", " ");
                        mContext.startActivity(fs);
                    }
                }
            });
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        if (upArrow != null) {
            upArrow.setColorFilter(getResources().getColor(R.color.ColorPrimary), PorterDuff.Mode.SRC_ATOP);
        }
        if (mSharePost && fileShare != null && fileShare.exists()) {
            fileShare.delete();
            mSharePost = false;
        }
        if (mSharePos != -1) {
            pager.setCurrentItem(mSharePos);
            mSharePos = -1;
        }
    }

    private void AddToWishList(final String state, final String brandID, final String collection, final String link, final String imgIndex, final String imgname, final String bname, final String bcust) {

        String url = mPhpFileLink + "add_remove_wishlist.php";
        Map<String, String> params = new HashMap<String, String>();
        params.put("nstate", state);
        params.put("BrandCust", bcust);
        params.put("BrandName", bname);
        params.put("userId", uID);
        params.put("BrandID", brandID);
        params.put("Imagename", imgname);
        params.put("BrandCollection", collection);
        params.put("CatLink", link);
        params.put("ImageIndex", imgIndex);
        Log.d("AddToWisList:", "nState-" + state + ": ImageName" + imgname + " : Collection" + collection + " : ImageIndex :" + imgIndex);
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

    private void AddToLike(final String state, final String brandID, final String collection, final String imgIndex, final String imgname) {

        String url = mPhpFileLink + "add_remove_catlike.php";
        Map<String, String> params = new HashMap<String, String>();
        params.put("nstate", state);
        params.put("Imagename", imgname);
        params.put("userId", uID);
        params.put("BrandID", brandID);
        params.put("BrandCollection", collection);
        params.put("ImageIndex", imgIndex);
        Log.d("AddToLike:", "nState-" + state + ": ImageName" + imgname + " : Collection" + collection + " : ImageIndex :" + imgIndex);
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
