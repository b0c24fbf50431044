/*
 * Shows a checkable list of categories and keeps the user's chosen category names in step with the
 * server and with saved preferences. The constructor copies the items into its own list but keeps
 * the caller's name list itself, so later edits to the names are visible to whoever passed it in.
 * When a logged-in user taps a box, the handler flips the item's flag, adds or removes its name,
 * posts the change through addRemoveCatagory and saves the whole name list as JSON under
 * "User_List". For an anonymous user, the box is cleared and the login screen opens. The click
 * handler edits Utils.sharedpreferences directly, so that handle must already be set before the
 * first tap.
 */
package com.alvifen.dubai.app.gcm.ae.adapters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alvifen.dubai.app.gcm.ae.DataSetClasses.Catagories_Data;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Catagories_RecylerViewAdapter extends RecyclerView.Adapter<Catagories_RecylerViewAdapter.DataObjectHolder> {
    private List<Catagories_Data> stList;

    /**
     * Names of the categories the user has chosen; the constructor replaces this initial list with
     * the caller's list.
     */
    private ArrayList<String> user_catagory = new ArrayList<>();
    private Activity mActivity;

    public Catagories_RecylerViewAdapter(List<Catagories_Data> myDataset, ArrayList<String> retreive_user_catagory, Activity mact) {

        this.stList = myDataset;
        // The copy means that later adds or removes on the caller's list do not change the row
        // count, while the item objects stay shared, so selection flags set here are seen by the
        // caller.
        this.stList = new ArrayList(myDataset);
        this.mActivity = mact;
        // The list is kept by reference, not copied, so the caller sees every name this adapter
        // adds or removes.
        this.user_catagory = retreive_user_catagory;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.catagoriestab_row, null);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(itemLayoutView);
        return dataObjectHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final DataObjectHolder viewHolder, final int position) {
        viewHolder.tvName.setText(stList.get(position).getName());
        viewHolder.chkSelected.setChecked(stList.get(position).isSelected());

        // The tag carries the bound item, so the click handler acts on whatever item this row
        // showed when it was last bound.
        viewHolder.chkSelected.setTag(stList.get(position));

        // Each bind sets a new listener that replaces the old one, so a recycled row never acts
        // for the item it showed before.
        viewHolder.chkSelected.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any login status other than "Anonymous" counts as logged in.
                if (!Utils.LoginStatus(mActivity).equals("Anonymous")) {
                    CheckBox cb = (CheckBox) v;
                    Catagories_Data category = (Catagories_Data) cb.getTag();

                    category.setSelected(cb.isChecked());
                    stList.get(position).setSelected(cb.isChecked());

                    if (cb.isChecked()) {
                        // The row's text is the item's name, so the saved list and the server get
                        // the same string the item carries.
                        user_catagory.add(viewHolder.tvName.getText().toString());
                        addRemoveCatagory("ONN", viewHolder.tvName.getText().toString());

                    } else {
                        // remove(Object) drops only the first equal name, so if a name was added
                        // twice, one copy remains.
                        user_catagory.remove(viewHolder.tvName.getText().toString());
                        addRemoveCatagory("OFF", viewHolder.tvName.getText().toString());

                    }

                    // The list is saved at once, before the server replies; if the post fails, the
                    // error handler in addRemoveCatagory writes the list again.
                    Gson gson = new Gson();
                    String serializedMap = gson.toJson(user_catagory);

                    SharedPreferences.Editor editor = Utils.sharedpreferences.edit();
                    editor.putString("User_List", serializedMap);
                    editor.apply();
                } else {
                    // The tap has already toggled the box, so it is set back to unchecked before
                    // the login screen is shown.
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


    /**
     * This must be called before a row is tapped, because DataObjectHolder.onClick calls the
     * listener without a null check.
     */
    public void setOnItemClickListener(final MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    private MyClickListener myClickListener;


    /**
     * Posts "ONN" or "OFF" with the user id, category name and head category. When the request
     * fails, the row, the list and the saved categories go back to what they were.
     */
    public void addRemoveCatagory(final String nState, final String cat_name) {

        Map<String, String> params = new HashMap<>();
        params.put("nstate", nState);
        params.put("userId", Utils.uID);
        params.put("CatName", cat_name);
        params.put("head_category", Utils.mHeadCategory);

        // Only the failure path does any work here; the body of a successful reply is not read.
        Custom_Volly_Request jsObjRequest = new Custom_Volly_Request(Request.Method.POST, Utils.mPhpFileLink + "add_remove_catagory.php", params,

                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError response) {
                // Every item with this name is set back, for example a failed "ONN" leaves the
                // item unselected and a failed "OFF" leaves it selected.
                for (Catagories_Data item : stList) {
                    if (item.getName().equals(cat_name)) {
                        item.setSelected(!nState.equals("ONN"));
                    }
                }
                if (nState.equals("ONN")) {
                    user_catagory.remove(cat_name);
                } else {
                    user_catagory.add(cat_name);
                }
                Utils.sharedpreferences.edit().putString("User_List", new Gson().toJson(user_catagory)).apply();
                // The position of the changed row is not tracked, so every row is refreshed to
                // show the restored flags.
                notifyDataSetChanged();
                Toast.makeText(mActivity, "Error In Network Connection", Toast.LENGTH_SHORT).show();
            }
        });


        // Adding request to request queue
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
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an adapter change is
            // pending, and that value is passed on as is.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }


    }
}
