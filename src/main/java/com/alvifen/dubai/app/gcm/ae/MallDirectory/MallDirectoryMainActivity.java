package com.alvifen.dubai.app.gcm.ae.MallDirectory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The mall directory: the malls, each opening its categories in DirectoryCategories.
 */
public class MallDirectoryMainActivity extends AppCompatActivity {

    private final List<String> malls = new ArrayList<>();
    private RelativeLayout obstructor;
    private FloatingActionsMenu flotMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall__brands);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle("Mall Directory");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.top_strip).setVisibility(View.GONE);
        findViewById(R.id.fav_text).setVisibility(View.GONE);
        obstructor = (RelativeLayout) findViewById(R.id.obstructor);
        flotMenu = (FloatingActionsMenu) findViewById(R.id.multiple_actions_left);
        Utils.FloatMenuActions(obstructor, flotMenu, this);
        Utils.LoginStatus(this);
        if (Utils.sharedpreferences.getBoolean("overlay_malldirectory", true)) {
            Utils.Overlay("overlay_malldirectory", R.mipmap.overlay_malldirectory, this, Utils.sharedpreferences);
        }

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final ProgressWheel pDialog = (ProgressWheel) findViewById(R.id.progressBar_catagories);
        final ImageView noInternet = (ImageView) findViewById(R.id.no_internet);
        Custom_Volly_Request request = new Custom_Volly_Request(Request.Method.POST, Utils.mPhpFileLink + "get_malls.php",
                new HashMap<String, String>(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pDialog.setVisibility(View.GONE);
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray ja = response.getJSONArray("Malls");
                        for (int i = 0; i < ja.length(); i++) {
                            malls.add(ja.getJSONObject(i).getString("mall_name"));
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(AppController.getAppContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
                recyclerView.setAdapter(new MallsAdapter());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.setVisibility(View.GONE);
                noInternet.setVisibility(View.VISIBLE);
                Toast.makeText(AppController.getAppContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    private class MallsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dir_cats_row, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String mall = malls.get(position);
            TextView name = (TextView) holder.itemView.findViewById(R.id.item_title);
            name.setText(mall);
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MallDirectoryMainActivity.this, DirectoryCategories.class);
                    intent.putExtra("MallName", mall);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return malls.size();
        }
    }

    @Override
    public void onBackPressed() {
        if (obstructor.getVisibility() == View.VISIBLE) {
            flotMenu.collapse();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
