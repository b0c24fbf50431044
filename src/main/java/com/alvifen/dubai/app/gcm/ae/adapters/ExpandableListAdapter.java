/*
 * Builds the rows of a navigation drawer's expandable list. Group 0 is a profile header showing
 * the user's name and picture, and the other groups show a title with a position-based icon. Only
 * group 1 has children: a favourite-categories list. Its first row toggles an edit mode, its
 * middle rows open a category screen (or, while editing, show a remove icon), and its last row
 * moves the pager to page 3. Removing a favourite updates the shared lists, saves them as JSON in
 * shared preferences and posts the change to the server. Tapping the profile picture opens a
 * camera-or-gallery dialog whose results return to the host activity under request codes 100, 200
 * or 300.
 */
package com.alvifen.dubai.app.gcm.ae.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alvifen.dubai.app.gcm.ae.MainActivity;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.MarshMallowPermission;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.leftNavg.CatagoryBrands;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<String>> _listDataChild;
    /**
     * Holds a "file:"-prefixed path to the most recent capture file; it is static, so every
     * adapter instance shares and overwrites the same value.
     */
    public static String mCurrentPhotoPath;
    private Activity _mActivity;
    /**
     * Edit-mode flag for the favourites group: 0 is normal browsing and 1 is editing. Each child
     * row reads it when drawn, so changing it needs notifyDataSetChanged to refresh every row.
     */
    private int edit=0;
    private DrawerLayout _drawerLayout;
    /**
     * The constructor replaces this empty list with the caller's list reference, so removals below
     * also change the caller's list.
     */
    private ArrayList<String> mFavCatagories = new ArrayList<>();
    private ViewPager _mViewPager;
    /**
     * Stores references without copying; the header list and child map are mutated on removal, so
     * the caller sees the same changes.
     */
    public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<String>> listChildData, ArrayList<String> favCatagories, Activity ac, ViewPager mViewPager, DrawerLayout drawerLayout) {
        mFavCatagories=favCatagories;
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this._mActivity = ac;
        this._mViewPager=mViewPager;
        this._drawerLayout=drawerLayout;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Finds the child list by the header title at that position; every header title must be a
        // key in the map, or the lookup returns null.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Positions double as ids; they are not stable, because removing a favourite shifts every
        // later row.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

       final LayoutInflater infalInflater = (LayoutInflater) this._context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a fresh row on every call and ignores convertView, so visibility and text are
        // rebuilt from the edit flag each time.
        View childView = infalInflater.inflate(R.layout.expandale_child, parent, false);

        final ImageView img=(ImageView) childView.findViewById(R.id.group_image);
        final String childText = (String) getChild(groupPosition, childPosition);
        View childDivider=childView.findViewById(R.id.childDivider);
        final TextView txtListChild = (TextView) childView
                .findViewById(R.id.lblListChild);
        // Only the last row shows its divider, which separates the favourites block from the
        // groups below it.
        if(isLastChild){childDivider.setVisibility(View.VISIBLE);}
        // Row 0 always shows the edit toggle's label, whatever string the child list stores at
        // index 0.
        if (childPosition==0){
            if(edit==0){
                img.setVisibility(View.VISIBLE);
                txtListChild.setText("Edit List");}
            else if (edit==1){
                img.setVisibility(View.GONE);
                txtListChild.setText("Done");
            }
        }else{txtListChild.setText(childText);
        img.setVisibility(View.GONE);
        }
        txtListChild.setOnClickListener(new View.OnClickListener() {
            // Toggle edit mode, open the category or jump to the add-to-list page
            @Override
            public void onClick(View v) {

                if(childPosition==0){
                // Edit mode starts only with more than two children, meaning at least one
                // favourite between the toggle row and the last row. For example, 3 children
                // (toggle, one category, add row) allows editing, while 2 does not, and the tap
                // then does nothing.
                if(edit==0&&getChildrenCount(1)>2) {  edit=1;
                        img.setVisibility(View.GONE);
                        txtListChild.setText("Done");
                    // Redraws the whole list so the middle rows pick up the remove icon.
                    notifyDataSetChanged();
                }else {
                    if (edit == 1) {
                        edit = 0;
                        img.setVisibility(View.VISIBLE);
                        txtListChild.setText("Edit List");
                        notifyDataSetChanged();
                    }
                }


                }else if ((childPosition!=0)&&(isLastChild!=true))
                {if(edit==0) {
                    Intent intent = new Intent(_mActivity, CatagoryBrands.class);
                    intent.putExtra("CatName", childText);
                    _mActivity.startActivity(intent);
                    _drawerLayout.closeDrawers();
                }
                }  if(isLastChild) { _mViewPager.setCurrentItem(3);
                    _drawerLayout.closeDrawers();
                }
}});



        img.setOnClickListener(new View.OnClickListener() {
            // Remove the category from the favourite list
            @Override
            public void onClick(View v) {

             // Only middle rows can be removed; clicks on the icons of the toggle row and the last
             // row do nothing here.
             if ((childPosition!=0)&&(isLastChild!=true)) {
                 List<String>child=_listDataChild.get(_listDataHeader.get(groupPosition));
                 // Removes by index from the same list that getChild and getChildrenCount read, so
                 // the later rows shift up by one.
                 child.remove(childPosition);
                 MainActivity.mKey=1;
                 MainActivity.mKey_trending=1;
                 notifyDataSetChanged();
                 // Removes by value, taking the first matching name from the favourites list,
                 // which is kept apart from the displayed child list.
                 mFavCatagories.remove(childText);
                 // Sends "OFF" for this category to the server; the local lists are already
                 // changed and stay changed whether or not the request succeeds.
                 addRemoveCatagory("OFF",childText);

                 // Saves the full remaining favourites list as a JSON array under "User_List",
                 // replacing the earlier value; apply writes in the background.
                 Gson gson = new Gson();
                 String json = gson.toJson(mFavCatagories);
                 SharedPreferences.Editor editor=Utils.sharedpreferences.edit();
                 editor.putString("User_List",json);
                 editor.apply();
             }
            }});


        // Icons are set after the listeners and in this order. If row 0 were also the last row,
        // the edit icon would win. Middle rows stay hidden unless edit mode shows the remove icon.
        if (isLastChild){img.setImageResource(R.mipmap.addtolist);
            img.setVisibility(View.VISIBLE); }
        if(childPosition==0){ img.setImageResource(R.mipmap.editprofile);
        img.setVisibility(View.VISIBLE);
        }
        else if ((isLastChild!=true)&&(edit==1)){ img.setVisibility(View.VISIBLE);
            img.setImageResource(R.mipmap.notificationoff); }

        return childView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only group 1 expands; every other group reports zero children, so getChildView is called
        // only for group 1.
        if (groupPosition == 1) {
            return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                    .size(); } else return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View mConvertView;
        // Position 0 gets the profile header layout, and every other position gets the titled
        // group layout. Positions above 10 keep the layout's default icon.
        if (groupPosition != 0) {
            String headerTitle = (String) getGroup(groupPosition);
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mConvertView = infalInflater.inflate(R.layout.expandable_group, parent, false);
            mConvertView.setTag("First");
            TextView lblListHeader = (TextView) mConvertView.findViewById(R.id.lblListHeader);
            ImageView Group_image = (ImageView) mConvertView.findViewById(R.id.group_image);
            lblListHeader.setText(headerTitle);
            if (groupPosition == 1) {Group_image.setImageResource(R.mipmap.category_side);
            } else if (groupPosition == 2) {Group_image.setImageResource(R.mipmap.task_quick_nav_side);
            } else if (groupPosition == 3) {Group_image.setImageResource(R.mipmap.nav_wishlist);

            } else if (groupPosition == 4) {Group_image.setImageResource(R.mipmap.malldirectory);

            } else if (groupPosition == 5) {Group_image.setImageResource(R.mipmap.addcompany);

            } else if (groupPosition == 6) {Group_image.setImageResource(R.mipmap.contactus);

            } else if (groupPosition == 7) {Group_image.setImageResource(R.mipmap.setting);

            } else if (groupPosition == 8) {Group_image.setImageResource(R.mipmap.qr_side);
            }
            else if (groupPosition == 9) {Group_image.setImageResource(R.mipmap.viewtutorial);
            }else if (groupPosition ==10) {Group_image.setImageResource(R.mipmap.about_us_62);
            }


        } else {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mConvertView = infalInflater.inflate(R.layout.header, parent, false);
            TextView username = (TextView) mConvertView.findViewById(R.id.username);
            CircleImageView profile_img = (CircleImageView) mConvertView.findViewById(R.id.profile_image);
            username.setText(Utils.Full_Name);
            profile_img.setImageBitmap(MainActivity.mProfilePicture);
            profile_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            profile_img.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {

                    // Anonymous users are sent to login instead of being offered picture
                    // selection.
                    String type= Utils.LoginStatus(_mActivity);
                    if (type.equals("Anonymous")) Utils.StartLoginActivity(_mActivity);
                    else  selectImage();



                }

            });

        }
        return mConvertView;
    }

    /********************
     * Select Image to update profile picture
     *****************************/
    public void selectImage() {

        // Shows a three-option dialog: camera, gallery and cancel. Each option closes the dialog
        // after it acts.
        final Dialog dialog = new Dialog(_mActivity, R.style.CustomDialog);

        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCancelable(true);
        // Make the dialog window background transparent
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView camera = (TextView) dialog.findViewById(R.id.text);
        TextView lib = (TextView) dialog.findViewById(R.id.text1);
        TextView cancel = (TextView) dialog.findViewById(R.id.text2);

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The drawer is closed before the camera flow starts, so it is already shut when
                // the activity returns.
                _drawerLayout.closeDrawers();

                dispatchTakePictureIntent();
                dialog.cancel();
            }
        });
        lib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                _drawerLayout.closeDrawers();

                // Pick Image From SD Card/ Internal Storage
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    _mActivity.startActivityForResult(
                            Intent.createChooser(intent, "Complete action using"),
                            200);
                } else {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    _mActivity.startActivityForResult(intent, 300);

                }

                dialog.cancel();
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

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which change when favourites are removed, so they cannot be
        // reported as stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child clicks are handled by listeners on each row's text and icon, not through the
        // list's own child selection.
        return false;
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Uses the public Pictures directory; if it cannot be written, createTempFile throws and
        // the camera is not launched.
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the file: path of the new image
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    private void dispatchTakePictureIntent() {
        // Camera permission is checked first, then storage. A missing permission is only requested
        // and the method returns, so the user must tap Camera again after granting it.
        MarshMallowPermission marshMallowPermission = new MarshMallowPermission(_mActivity);
        if (!marshMallowPermission.checkPermissionForCamera()) {
            marshMallowPermission.requestPermissionForCamera();
        } else {
            if (!marshMallowPermission.checkPermissionForExternalStorage()) {
                marshMallowPermission.requestPermissionForExternalStorage();
            } else {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(_mActivity.getPackageManager()) != null) {
                    // Create the File where the photo should go
                    try {
                        // Stored on MainActivity so the activity's result handler for code 100 can
                        // find the file the camera wrote.
                        MainActivity.photoFile = createImageFile();
                    } catch (IOException ex) {
                        // No file, so no camera: an earlier photo's file is not reused
                        MainActivity.photoFile = null;
                    }
                    if (MainActivity.photoFile != null) {
                        // EXTRA_OUTPUT makes the camera write the full image to this file URI
                        // instead of returning a thumbnail.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(MainActivity.photoFile));
                        _mActivity.startActivityForResult(takePictureIntent, 100);
                    }
                }

            }
        }
    }
    /**
     * Posts the form fields nstate, userId and CatName to the category endpoint. Both listeners
     * are empty, so the response and any failure are ignored.
     */
    public void addRemoveCatagory(String nState, String cat_name) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("nstate", nState);
        params.put("userId", Utils.uID);
        params.put("CatName", cat_name);

        Custom_Volly_Request jsObjRequest = new Custom_Volly_Request(Request.Method.POST, Utils.mPhpFileLink+"add_remove_catagory.php", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        // Adding request to request queue
        String tag_json_obj = "json_obj_req";

        // Queues the request on the shared application queue under the tag "json_obj_req".
        AppController.getInstance().addToRequestQueue(jsObjRequest, tag_json_obj);
    }
}
