/*
 * Shows one brand review as the first row of a vertical list, followed by its reply comments, and
 * lets a logged-in user post a new reply. onCreate sets up the views and reads the review's fields
 * from the launching Intent. When the network is up, it calls RetreiveUserComments, which POSTs
 * the brand and review ids and rebuilds the adapter with the review first and the fetched comments
 * after it. Submitting calls AddCommentOnReview; on a success reply the typed text is appended as
 * the last row. Both requests go through the shared AppController queue, and their callbacks
 * update the list, wheel and dialog fields.
 */
package com.alvifen.dubai.app.gcm.ae.brandPage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.alvifen.dubai.app.gcm.ae.DataSetClasses.ReviewsData;
import com.alvifen.dubai.app.gcm.ae.MainActivity;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.SpacesItemDecoration;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.adapters.ReviewsCommentsAdapter;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to show the Brand Reviews with the all replies
 *
 */

public class ReviewsDetails extends AppCompatActivity {

    private TextView mReviewId;
    /**
     * Filled from Intent extras in onCreate. Each stays null if the Intent lacks that extra, and
     * BrandIndex and mReviewIndex are then sent as request parameters as they are.
     */
    private String mReviewIndex,BrandIndex,ReviewDetails,ReviewData,UserImage,UserName;
    private EditText comment;

    private RecyclerView mRecyclerView;
    private ProgressDialog pDialog;
    private ProgressWheel wheel;

    /**
     * results holds only the fetched comments. results2 is the list the adapter shows: the review
     * row, then the fetched comments, then comments posted in this session.
     */
    private ArrayList results = new ArrayList<>();
    private ArrayList results2 = new ArrayList<>();

    private ReviewsData itemsData;
    private ReviewsCommentsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reviews_details_activity);

        // Holds the review id; the submit handler reads the id back from this view's text rather
        // than from mReviewIndex.
        mReviewId=(TextView)findViewById(R.id.reviews_index);

        //showing details of the clicked Review with Reviews data
        Button submit=(Button)findViewById(R.id.submit_btn);
        comment=(EditText)findViewById(R.id.message);

        ImageView avatar=(ImageView)findViewById(R.id.item_icon1);
        // The avatar next to the input shows the static profile bitmap held by MainActivity.
        avatar.setImageBitmap(MainActivity.mProfilePicture);

        mRecyclerView = (RecyclerView)findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(10));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Posted comments are shown even when loading the others fails.
        mAdapter = new ReviewsCommentsAdapter(results2);
        mRecyclerView.setAdapter(mAdapter);

        //get here data sent from previous activity
        Intent data = getIntent();
        if (data != null) {
            mReviewIndex=data.getStringExtra("ReviewID");
            BrandIndex=data.getStringExtra("BrandIndex");
            ReviewDetails=data.getStringExtra("ReviewText");
            ReviewData=data.getStringExtra("ReviewData");
            UserImage=data.getStringExtra("UserImage");
            UserName=data.getStringExtra("UserName");


        }

        mReviewId.setText(mReviewIndex);

        wheel=(ProgressWheel)findViewById(R.id.progress_whee_reviews);
        wheel.setBarColor(this.getResources().getColor(R.color.ColorPrimaryDark));

        // this is toolbar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A touch while LoginStatus is "Anonymous" opens the login screen. Returning false lets
        // the EditText still handle the touch as usual.
        comment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getActionMasked();
                switch (action) {

                    case MotionEvent.ACTION_DOWN: {
                        if(Utils.LoginStatus(ReviewsDetails.this).equals("Anonymous")) {
                            Utils.StartLoginActivity(ReviewsDetails.this);
                        }


                    }
                }
                return false;
            }
        });

        //fetching reviews comments data form server
        if(Utils.isNetworkConnected(ReviewsDetails.this)) {
            // Runs only when a connection is present; otherwise only a toast appears and the list
            // stays empty until a comment is posted.
            RetreiveUserComments();

        }
        else {

            Toast.makeText(ReviewsDetails.this, "Internet Connection Is Required.", Toast.LENGTH_LONG).show();

        }


        //submitting user comment on the review Listener
        if (submit != null) {
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!Utils.LoginStatus(ReviewsDetails.this).equals("Anonymous")) {
                        // An empty field gets a toast and sends nothing; text made only of spaces
                        // still counts as non-empty.
                        if (comment.getText().length() > 0) {


                            // The dialog is not cancelable, so it stays up until the response or
                            // error callback dismisses it.
                            pDialog = new ProgressDialog(ReviewsDetails.this);
                            pDialog.setMessage("Posting Comment...");
                            pDialog.setIndeterminate(false);
                            pDialog.setCancelable(false);
                            pDialog.setCanceledOnTouchOutside(false);
                            pDialog.show();
                            AddCommentOnReview(mReviewId.getText().toString(),BrandIndex);
                            // CommentKey is set to 1 as soon as the request is queued, before the
                            // server has replied.
                            ReviewsActivity.CommentKey=1;
                        } else
                            Toast.makeText(ReviewsDetails.this, "Write a comment...", Toast.LENGTH_SHORT).show();
                    } else {
                        Utils.StartLoginActivity(ReviewsDetails.this);
                    }

                }
            });
        }

    }


    //retreiving Reviews Comments data from server
    public void RetreiveUserComments()
    {

        String url_fetch = Utils.mPhpFileLink +"get_brand_reviews_comments.php";
        Map<String, String> params = new HashMap<>();
        // The key spellings "BrandID" and "reviewID" are what this endpoint receives.
        params.put("BrandID",BrandIndex);
        params.put("reviewID",mReviewIndex);

        wheel.setVisibility(View.VISIBLE);


        Custom_Volly_Request jsonObjReq = new  Custom_Volly_Request(Request.Method.POST,
                url_fetch, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    // When Reviews_success is not 1, no comments are read, but the review row is
                    // still added below, so the list shows just the review.
                    if (response.getInt("Reviews_success") == 1) {

                        JSONArray results_store = response.getJSONArray("Reviews");
                        for (int i = 0; i < results_store.length(); i++) {

                            // Each entry must carry all five string keys. A missing key throws
                            // JSONException, which also skips the review row and the adapter
                            // rebuild.
                            itemsData=new ReviewsData(results_store.getJSONObject(i).getString("name"),results_store.getJSONObject(i).getString("comment"),results_store.getJSONObject(i).getString("user_image"),
                                    results_store.getJSONObject(i).getString("review_date"),results_store.getJSONObject(i).getString("is_Brands"));

                            // Adding at index i, with i running from 0 upward, keeps the server's
                            // order.
                            results.add(i, itemsData);

                        }

                    }

                    //adding Reviews Data Item to top
                    itemsData=new ReviewsData(UserName,ReviewDetails,UserImage,ReviewData,"0");
                    results2.add(0,itemsData);
                    results2.addAll(results);

                    // Replaces the adapter made in onCreate. It wraps the same results2 list, so
                    // the later notifyDataSetChanged in AddCommentOnReview reaches it.
                    mAdapter = new ReviewsCommentsAdapter(results2);
                    mRecyclerView.setAdapter(mAdapter);

                } catch (JSONException e) {
                    Log.d("main response Error", e.toString());
                    e.printStackTrace();
                }

                // Reached both after a successful parse and after a JSONException, so the wheel
                // stops in both cases.
                wheel.stopSpinning();

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d("Error: " + error.getMessage());

                // On a network or server error, the wheel stops and the list is left unchanged.
                wheel.stopSpinning();

            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }


    //submitting comment on server
    public void AddCommentOnReview(String rID,String bID)
    {

        String url = Utils.mPhpFileLink +"add_comments.php";

        Map<String, String> params = new HashMap<>();
        // The comment text is read from the EditText when the request is built; the same field is
        // read again in the success callback.
        params.put("ReviewID",rID);
        params.put("uID",Utils.uID);
        params.put("bIndex",bID);
        params.put("Comments",comment.getText().toString());


        Custom_Volly_Request jsObjRequest = new  Custom_Volly_Request(Request.Method.POST,
                url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The dialog is dismissed whatever the reply. The comment is shown only when the
                // server took it.
                pDialog.dismiss();
                try {
                    // Any reply other than 1 leaves the typed text in the field, so the user can
                    // submit again.
                    if (response.getInt("success") != 1) {
                        Toast.makeText(ReviewsDetails.this, "Error in Response", Toast.LENGTH_SHORT).show();
                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without a "success" integer also returns early, without adding a
                    // row.
                    return;
                }

                //adding posted comment on recylerView
                //dateFormat using for  day-month-year
                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                Date date = new Date();

                //getting User firstName from User Full Name
                String[] separated = Utils.Full_Name.split(" ");

                //it inserts posted comment as last Data Item
                itemsData=new ReviewsData(separated[0],comment.getText().toString(),Utils.sharedpreferences.getString("user_image_link", ""),dateFormat.format(date),"0");
                results2.add(itemsData);
                mAdapter.notifyDataSetChanged();
                // Scrolls to index size-1; for example, the review plus three comments gives a
                // size of 4, so it scrolls to position 3, the row just added.
                mRecyclerView.scrollToPosition(results2.size()-1);

                comment.setText("");


            }



        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // the dialog is not cancelable, so close it when posting fails
                if (pDialog != null) {
                    pDialog.dismiss();
                }
            }
        });


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest);



    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu, so the toolbar shows only the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The up arrow acts like the back button; every item, handled or not, returns true.
            onBackPressed();
        }

        return true;
    }
}
