/*
 * Backs an expandable store list. Each group is a header string, and its children are branch names
 * looked up in the header-to-children map. Each child row also shows a contact and a location,
 * taken from the details map by branch name. Tapping a row's location icon opens MapActivity at
 * the parsed coordinates, and tapping its contact icon places a phone call. Each action first
 * sends an analytics event labelled with the brand, group and branch, and a field reading "0"
 * shows a toast instead.
 */
package com.alvifen.dubai.app.gcm.ae.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.nearme.MapActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class StoreFinderExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<String>> _listDataChild;
    /**
     * Maps a branch name to its details: index 0 holds the contact number and index 1 the location
     * as "latitude,longitude". The constructor replaces this empty map with the one passed in.
     */
    private HashMap<String, List<String>> mRegionDetails = new HashMap<String, List<String>>();
    private Activity _mActivity;
    private Tracker mTracker;
    private String mBrandName;



    public StoreFinderExpandableListAdapter(Context context, List<String> listDataHeader,
                                            HashMap<String, List<String>> listChildData, Activity ac, HashMap<String, List<String>> Details, String bname) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this._mActivity=ac;
        this.mBrandName=bname;
        this.mRegionDetails=Details;
        // The cast throws ClassCastException unless the activity's Application is an
        // AppController. Both click handlers in getChildView use the tracker obtained here.
        AppController application = (AppController) ac.getApplication();
        mTracker = application.getDefaultTracker();

    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Resolves the group's header title first, then indexes that header's child list. A header
        // with no entry in the child map makes this throw a NullPointerException.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;

    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {



        // A row is inflated only when no recycled view is offered. Otherwise the recycled row is
        // reused, and its branch text and both click listeners are overwritten below.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.storefinder_exp_child, null);

        }
        final TextView contact = (TextView) convertView.findViewById(R.id.region_contact);
        final TextView location=(TextView)convertView.findViewById(R.id.region_location);
        final TextView txtListChild = (TextView) convertView.findViewById(R.id.headertext_child);

        String childText = (String) getChild(groupPosition, childPosition);

        txtListChild.setText(childText);

        // Scans every details entry for the key equal to the branch name and copies its contact
        // and location into the row. A matching details list must hold at least two entries.
        for (Map.Entry<String, List<String>> entry : mRegionDetails.entrySet()) {
            String key = entry.getKey();

            if(key.equals(childText)){

                List<String> mDetials=entry.getValue();

                contact.setText(mDetials.get(0));
                location.setText(mDetials.get(1));

            }

        }


        final ImageView contact_img=(ImageView)convertView.findViewById(R.id.store_contact);
        final ImageView location_img=(ImageView)convertView.findViewById(R.id.store_location);
        // The listeners are attached on every bind. They read this row's TextViews at click time
        // and report the group captured for this position.
        location_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // "0" marks a branch with no stored location, so the map is not opened.
                if(location.getText().toString().equals("0")){
                    Toast.makeText(_mActivity, _mActivity.getResources().getString(R.string.LocationNotFound), Toast.LENGTH_SHORT).show();
                }else {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(mBrandName)
                            .setAction(getGroup(groupPosition) + " Store Location Click")
                            .setLabel("Branch :" +  txtListChild.getText().toString())
                            .build());
                    // Splits on the comma: "25.20, 55.27" gives "25.20" and " 55.27", and the
                    // space is removed from the second part before parsing. Text without a comma,
                    // or with a non-numeric part, throws here.
                    String[] latlong =  location.getText().toString().split(",");
                    Intent in = new Intent(_mActivity, MapActivity.class);
                    in.putExtra("lat", Double.parseDouble(latlong[0]));
                    in.putExtra("longi", Double.parseDouble(latlong[1].replace(" ","")));
                    in.putExtra("title", txtListChild.getText().toString());
                    _mActivity.startActivity(in);

                }
            }
        });

        contact_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(contact.getText().toString().equals("0")){
                    Toast.makeText(_mActivity, _mActivity.getResources().getString(R.string.ContactNumberNotFound), Toast.LENGTH_SHORT).show();

                }else {
                    Pattern phone = Patterns.PHONE;

                    // Only text accepted by Android's Patterns.PHONE is dialed. Any other text
                    // that is not "0" gets the same not-found toast as "0".
                    if(phone.matcher(contact.getText().toString()).matches()) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory(mBrandName)
                                .setAction(getGroup(groupPosition) + " Store Call Click")
                                .setLabel("Branch :" +  txtListChild.getText().toString())
                                .build());
                        // ACTION_CALL starts the call directly rather than opening the dialer, so
                        // it needs the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contact.getText().toString()));

                        _mActivity.startActivity(intent);

                    }else{
                        Toast.makeText(_mActivity, _mActivity.getResources().getString(R.string.ContactNumberNotFound), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.storefinder_exp_groupheader, null);
        }

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.headertext);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Children cannot be selected, so a child row responds only through the two icon listeners set
     * in getChildView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
