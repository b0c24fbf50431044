/*
 * Feeds an ExpandableListView in which each group is a header string and the group's child row is
 * built as a fresh horizontal RecyclerView. The header list fixes the order and count of groups.
 * The map, keyed by those same header strings, supplies each group's ReviewsData items, and their
 * image URLs are copied into Catagories_Data entries for CatalougeChild_RecylerAdapter. The
 * context must be an Activity, because the strip's adapter receives it cast to one.
 */
package com.alvifen.dubai.app.gcm.ae.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.alvifen.dubai.app.gcm.ae.DataSetClasses.Catagories_Data;
import com.alvifen.dubai.app.gcm.ae.DataSetClasses.ReviewsData;
import com.alvifen.dubai.app.gcm.ae.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A brand's catalogue collections: each group is a collection and its one child row is a
 * horizontal strip of that collection's thumbnails.
 */
public class CatalougeExpdAdapter extends BaseExpandableListAdapter {

    private final Context _context;
    private final List<String> _listDataHeader;
    private final HashMap<String, List<ReviewsData>> _listDataChild;

    public CatalougeExpdAdapter(Context context, List<String> listDataHeader, HashMap<String, List<ReviewsData>> listChildData) {
        _context = context;
        _listDataHeader = listDataHeader;
        _listDataChild = listChildData;
    }

    @Override
    public int getGroupCount() {
        return _listDataHeader.size();
    }

    /** A collection with images has one child: the strip of its thumbnails. */
    @Override
    public int getChildrenCount(int groupPosition) {
        List<ReviewsData> images = _listDataChild.get(_listDataHeader.get(groupPosition));
        // A missing key and an empty list both give 0, so getChildView is only asked for groups
        // whose list holds at least one item.
        return images == null || images.isEmpty() ? 0 : 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return _listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's whole image list whatever the child position, because the group's
        // single child row stands for all of its images.
        return _listDataChild.get(_listDataHeader.get(groupPosition));
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(_context).inflate(R.layout.catalouge_group, parent, false);
        }
        // Collection names come with "~" for spaces and doubled quotes.
        ((TextView) convertView.findViewById(R.id.item_title)).setText(
                _listDataHeader.get(groupPosition).replace("~", " ").replace("''", "'"));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String group = _listDataHeader.get(groupPosition);
        List<Catagories_Data> images = new ArrayList<>();
        // Copies each image URL into a Catagories_Data with 0 as its second argument, keeping the
        // order of the group's list.
        for (ReviewsData image : _listDataChild.get(group)) {
            images.add(new Catagories_Data(image.getImageUrl(), 0));
        }
        HashMap<String, List<Catagories_Data>> strip = new HashMap<>();
        strip.put(group, images);
        // A new RecyclerView is built on every call and convertView is not reused, so each time
        // the row is shown the strip and its adapter are built again.
        RecyclerView recyclerView = new RecyclerView(_context);
        recyclerView.setLayoutManager(new LinearLayoutManager(_context, LinearLayoutManager.HORIZONTAL, false));
        // The strip's adapter takes a one-entry map keyed by the group name. The cast throws
        // ClassCastException if this adapter was created with a context that is not an Activity.
        recyclerView.setAdapter(new CatalougeChild_RecylerAdapter(strip, (Activity) _context));
        return recyclerView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable, so the list itself reports no clicks on them.
        return false;
    }
}
