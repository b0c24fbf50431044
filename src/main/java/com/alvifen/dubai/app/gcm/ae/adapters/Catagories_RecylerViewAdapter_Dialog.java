/*
 * Shows the category checklist used in a dialog, and loads the user's saved category names itself.
 * The constructor points the shared Utils.sharedpreferences at "AlvifenData" and parses the
 * "User_List" JSON into user_catagory. A logged-in tap flips the item's flag, adds or removes the
 * name, posts "ONN" or "OFF" through addRemoveCatagory and saves the list again. An anonymous tap
 * clears the box and opens the login screen. When a post fails, nothing is changed locally: the
 * flag, the name list and the saved JSON keep the value the tap gave them.
 */
package com.alvifen.dubai.app.gcm.ae.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alvifen.dubai.app.gcm.ae.DataSetClasses.Catagories_Data;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Catagories_RecylerViewAdapter_Dialog extends RecyclerView.Adapter<Catagories_RecylerViewAdapter_Dialog.DataObjectHolder> {
    private List<Catagories_Data> stList;

    /**
     * Stays empty unless saved names are found, so a first tap on a fresh install saves a list
     * with just that one name.
     */
    private ArrayList<String> user_catagory = new ArrayList<>();
    private Activity mActivity;

    /**
     * The checkboxes come only from each item's isSelected flag; the loaded names are not matched
     * against the items.
     */
    public Catagories_RecylerViewAdapter_Dialog(List<Catagories_Data> myDataset, Activity mact) {

        this.stList = myDataset;

        ArrayList<String> filter_stList = new ArrayList<>();

        for (int i = 0; i < myDataset.size(); i++) {
            filter_stList.add(myDataset.get(i).getName());
        }

        // Copying the list keeps the row count fixed even if the caller later changes its own
        // list, while the item objects themselves are still shared.
        this.stList = new ArrayList(myDataset);
        this.mActivity = mact;

        Gson gson = new Gson();
        // This sets the shared Utils.sharedpreferences handle that the click handler later edits.
        // Building this adapter therefore makes sure that handle points at "AlvifenData".
        Utils.sharedpreferences = AppController.getAppContext().getSharedPreferences("AlvifenData", Context.MODE_PRIVATE);
        // "Empty" is the default for a missing key, and any other stored string is parsed as a
        // JSON array of strings; for example, a stored two-name array gives a two-element list.
        String savedCategories = Utils.sharedpreferences.getString("User_List", "Empty");
        // An anonymous TypeToken subclass keeps the full List<String> type, which erasure would
        // otherwise lose when parsing.
        Type type = new TypeToken<List<String>>() {
        }.getType();
        if (!(savedCategories.equals("Empty"))) {
            user_catagory = gson.fromJson(savedCategories, type);
        }


    }

    // Create new views (invoked by the layout manager)
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.catagoriestab_row_dialog, null);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(itemLayoutView);
        return dataObjectHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final DataObjectHolder viewHolder, final int position) {
        viewHolder.tvName.setText(stList.get(position).getName());
        viewHolder.chkSelected.setChecked(stList.get(position).isSelected());

        viewHolder.chkSelected.setTag(stList.get(position));

        // Each bind replaces the row's listener, so a recycled row acts only for the item it shows
        // now.
        viewHolder.chkSelected.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any status other than "Anonymous" counts as logged in.
                if (!Utils.LoginStatus(mActivity).equals("Anonymous")) {
                    CheckBox cb = (CheckBox) v;
                    Catagories_Data category = (Catagories_Data) cb.getTag();

                    category.setSelected(cb.isChecked());

                    // position was captured when the row was bound, not read when it is tapped.
                    stList.get(position).setSelected(cb.isChecked());

                    if (cb.isChecked()) {
                        user_catagory.add(viewHolder.tvName.getText().toString());
                        addRemoveCatagory("ONN", viewHolder.tvName.getText().toString());

                    } else {

                        // Only the first equal name is removed.
                        user_catagory.remove(viewHolder.tvName.getText().toString());
                        addRemoveCatagory("OFF", viewHolder.tvName.getText().toString());

                    }

                    // The name list is saved before the server replies, and it stays saved even if
                    // the post later fails.
                    Gson gson = new Gson();
                    String serializedMap = gson.toJson(user_catagory);

                    SharedPreferences.Editor editor = Utils.sharedpreferences.edit();
                    editor.putString("User_List", serializedMap);
                    editor.apply();
                } else {
                    // The tap has already checked the box, so it is unchecked again before the
                    // login screen is shown.
                    viewHolder.chkSelected.setChecked(false);
                    Utils.StartLoginActivity(mActivity);
                }
            }
        });

    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return stList.size();
    }


    public void setOnItemClickListener(final MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    private MyClickListener myClickListener;


    /**
     * Sends the user id, the category name, the head category and the "ONN" or "OFF" state as POST
     * parameters to add_remove_catagory.php under the shared base link.
     */
    public void addRemoveCatagory(final String nState, final String cat_name) {

        Map<String, String> params = new HashMap<>();
        params.put("nstate", nState);
        params.put("userId", Utils.uID);
        params.put("CatName", cat_name);
        params.put("head_category", Utils.mHeadCategory);

        Custom_Volly_Request jsObjRequest = new Custom_Volly_Request(Request.Method.POST, Utils.mPhpFileLink + "add_remove_catagory.php", params,

                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                    }
                }, new Response.ErrorListener() {

            // A failed request is ignored, so the local tick and the saved list keep what the user
            // chose.
            @Override
            public void onErrorResponse(VolleyError response) {
            }
        });


        String tag_json_obj = "json_obj_req";
        AppController.getInstance().addToRequestQueue(jsObjRequest, tag_json_obj);


    }


    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvName;
        public CheckBox chkSelected;


        public DataObjectHolder(View itemLayoutView) {
            super(itemLayoutView);

            this.tvName = (TextView) itemLayoutView.findViewById(R.id.item_title);
            this.chkSelected = (CheckBox) itemLayoutView.findViewById(R.id.checkBox);
            itemLayoutView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Any exception from the listener is printed and swallowed, including the one thrown
            // when no listener was set, so a row tap cannot crash the dialog.
            try {
                myClickListener.onItemClick(getAdapterPosition(), v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
