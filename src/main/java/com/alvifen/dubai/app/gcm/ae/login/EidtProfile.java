/*
 * Loads the signed-in user's profile from the server into an edit form, then posts the edited
 * name, birth date or age, city, nationality and phone number back. onCreate binds the views and
 * reads the optional "Webview" extra into mCheck. If the network is up, it then starts
 * RegisterdUserData with the static Utils.uID and Utils.Login_With, and the reply fills the text
 * boxes and spinner selections. Spinner listeners copy the shown selections into mCity and
 * mCountry, and the date picker rewrites age. The save button reads the text boxes and hands all
 * of these shared fields to UpdateProfileData. Which save path runs depends on mCheck: one returns
 * to Settings at once, the other validates the form first.
 */
package com.alvifen.dubai.app.gcm.ae.login;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.AppController;
import com.alvifen.dubai.app.gcm.ae.Utils.Custom_Volly_Request;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.leftNavg.Settings_Activity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EidtProfile extends AppCompatActivity {
    private EditText first_name;
    private EditText last_name;
    private TextView Date_text;
    private Spinner city_spinner;


    /**
     * Values that the save button sends. mFirstName, mLastName and mNumber are read from the text
     * boxes at click time. mCity and mCountry are written by the spinner listeners, and the fetch
     * also writes mCity and mNumber.
     */
    String mFirstName;
    String mLastName;
    String  mNumber;
    String  mCity;
    String  mCountry;
    String  mAge;

    private Spinner countries;

    private EditText number;
    /**
     * Holds the server's date_of_birth text until the picker replaces it with an age in years; it
     * is null if neither has happened, and it is sent as DoB either way.
     */
    private String age;
    private SimpleDateFormat dateFormatter;
    /**
     * The default "0" selects the save path without validation that jumps back to Settings; any
     * other value from the "Webview" extra turns validation on.
     */
    String mCheck="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eidt_profile);


        Toolbar mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent extra=getIntent();
        // Only a non-null extra replaces the default, so a launch without it keeps "0".
        if(extra!=null && extra.getStringExtra("Webview")!=null) {
            mCheck=extra.getStringExtra("Webview");
        }

        first_name = (EditText) findViewById(R.id.editText_firstName);
        last_name = (EditText) findViewById(R.id.edit_lastName);
        Date_text = (TextView) findViewById(R.id.edit_Date);
        city_spinner = (Spinner) findViewById(R.id.city);
        countries = (Spinner) findViewById(R.id.countries);
        number = (EditText) findViewById(R.id.number);
        Button save=(Button)findViewById(R.id.button);

        Log.i("RegisterdUserData POST", Utils.uID + "-----" + Utils.Login_With);

        // The fetch must follow the findViewById calls because its reply writes into those views.
        // Without a network the form stays empty, yet saving still sends whatever is entered.
        if (Utils.isNetworkConnected(EidtProfile.this)) {
            RegisterdUserData(Utils.uID, Utils.Login_With);
        } else {
            Toast.makeText(EidtProfile.this, "Internet Connection Is Required.", Toast.LENGTH_LONG).show();

        }
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        Date_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateTimeField();
            }
        });

        // These listeners run on user picks and also when the fetch changes the selection, so
        // mCountry and mCity follow what each spinner shows.
        countries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mCountry = String.valueOf(countries.getSelectedItem());
                Log.i("Spinner::", String.valueOf(countries.getSelectedItem()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        city_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mCity = String.valueOf(city_spinner.getSelectedItem());
                Log.i("city_spinner::", String.valueOf(city_spinner.getSelectedItem()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Text boxes are read at click time, so edits made after the fetch filled them
                 // are included.
                 mFirstName=first_name.getText().toString();
                 mLastName=last_name.getText().toString();
                 mNumber=number.getText().toString();

                // On the "0" path the update is only queued (finish flag false), and the screen
                // moves to Settings at once. FLAG_ACTIVITY_CLEAR_TOP removes activities above an
                // existing Settings instance, and the server reply arrives after this screen has
                // finished.
                if(mCheck.equals("0")){
                    UpdateProfileData(Utils.uID, mFirstName, mLastName, age, mCity, mCountry, mNumber, false);
                    Intent in =new Intent(EidtProfile.this, Settings_Activity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                    finish();

                }else {

                    // Checks run in order and stop at the first failure: blank date text, the
                    // "City" placeholder, the "Nationality" placeholder, then a blank phone; names
                    // are not checked. After a fetch the date text reads "Your Age is : ..." and
                    // is therefore not blank.
                    if (Date_text.getText().toString().trim().length() == 0) {
                        Toast.makeText(EidtProfile.this, "Please enter Date of birth.", Toast.LENGTH_SHORT).show();
                    } else if (String.valueOf(city_spinner.getSelectedItem()).equals("City")) {
                        Toast.makeText(EidtProfile.this, "Please select City.", Toast.LENGTH_SHORT).show();
                    } else if (String.valueOf(countries.getSelectedItem()).equals("Nationality")) {
                        Toast.makeText(EidtProfile.this, "Please select Nationality.", Toast.LENGTH_SHORT).show();
                    } else if (number.getText().toString().trim().length() == 0) {
                        Toast.makeText(EidtProfile.this, "Please enter Phone number.", Toast.LENGTH_SHORT).show();
                    } else {

                        // finish is also called right here, so the screen closes without waiting
                        // for the reply, whether or not the update succeeds.
                        UpdateProfileData(Utils.uID, mFirstName, mLastName, age, mCity, mCountry, mNumber, true);
                        finish();
                    }
                }
            }
        });


    }

    /**
     * Posts user_id and signup_with to the fetch script. The Volley listener then handles the JSON
     * reply on the main thread, which lets it touch the views directly.
     */
    public void RegisterdUserData(String user_id, String with) {

        String url = Utils.mPhpFileLink + "eidt_profile_fetch_data.php";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("signup_with", with);

        Custom_Volly_Request jsObjRequest = new Custom_Volly_Request
                (Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            Log.i("registered response", response.toString());
                            int success = response.getInt("success");
                            // A success of 1 reads the Results array; any other value shows the
                            // server's message. A missing success, Results or message key throws
                            // JSONException and shows the generic toast.
                            if (success == 1) {
                                JSONArray user_details = response.getJSONArray("Results");

                                // Each element writes the same views and fields, so with several
                                // results the last one wins, and an empty array leaves the form
                                // unchanged.
                                for (int i = 0; i < user_details.length(); i++) {
                                    // Each field has its own try block, so a missing key skips
                                    // only that field and the others still load.
                                    try {
                                        String F_name = user_details.getJSONObject(i).getString("first_name");
                                        first_name.setText(F_name);
                                        Log.i("FirstName::", user_details.getJSONObject(i).getString("first_name"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        mCity = user_details.getJSONObject(i).getString("city");
                                        // An empty value or the text "null" (what org.json returns
                                        // for a JSON null) selects the "City" placeholder entry.
                                        if (mCity.equals("") || mCity.equals("null")) {
                                            // The index is looked up in a fresh adapter over
                                            // R.array.cities, so it matches the spinner only if
                                            // the layout fills the spinner from that same array;
                                            // getPosition returns -1 for a name not in the array.
                                            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getApplicationContext(),
                                                    R.array.cities, android.R.layout.simple_spinner_item);
                                            city_spinner.setSelection(adapter.getPosition("City"));
                                            city_spinner.setPrompt("Choose");
                                        } else {
                                            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getApplicationContext(),
                                                    R.array.cities, android.R.layout.simple_spinner_item);
                                            city_spinner.setSelection(adapter.getPosition(mCity));
                                        }

                                    } catch (Exception e) {
                                    }
                                    try {
                                        String L_name = user_details.getJSONObject(i).getString("last_name");
                                        Log.i("FirstName::", user_details.getJSONObject(i).getString("first_name"));
                                        last_name.setText(L_name);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        String Nationality = user_details.getJSONObject(i).getString("nationality");
                                        // Same placeholder rule as the city: empty or "null"
                                        // selects "Nationality", otherwise the stored name's index
                                        // in R.array.country_arrays.
                                        if (Nationality.equals("") || Nationality.equals("null")) {
                                            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getApplicationContext(),
                                                    R.array.country_arrays, android.R.layout.simple_spinner_item);
                                            countries.setSelection(adapter.getPosition("Nationality"));
                                        } else {
                                            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getApplicationContext(),
                                                    R.array.country_arrays, android.R.layout.simple_spinner_item);
                                            countries.setSelection(adapter.getPosition(Nationality));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        // Only a real number is shown in the box. Saving reads the
                                        // box again, so this stored mNumber is overwritten on
                                        // every click.
                                        mNumber = user_details.getJSONObject(i).getString("phone_number");
                                        Log.i("mNumber::", user_details.getJSONObject(i).getString("phone_number"));
                                        if (!(mNumber.equals("") || mNumber.equals("null"))) {
                                            number.setText(mNumber);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // The raw date_of_birth text is kept in age and shown with
                                        // the "Your Age is : " prefix. If the user never opens the
                                        // picker, this text is what gets sent back as DoB.
                                        age = user_details.getJSONObject(i).getString("date_of_birth");
                                        Log.i("mAge::", user_details.getJSONObject(i).getString("date_of_birth"));
                                        Date_text.setText("Your Age is : " + age);
                                    } catch (Exception e) {
                                    }
                                    Log.i("signup_with::", response.getString("signup_with"));

                                }
                            } else {
                                // On a non-success reply the server's message text is shown as it
                                // is.
                                String Error = response.getString("message");
                                Toast.makeText(getApplicationContext(), Error, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Json Exception", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On network or HTTP failure the error is logged and a toast shown; the form keeps
                // whatever it already held.
                VolleyLog.d("Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Error in Response", Toast.LENGTH_LONG).show();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }


    /**
     * Posts every form value under the server's parameter names. mFinishOnSuccessFul decides only
     * whether a success reply closes the screen; failures never close it.
     */
    public void UpdateProfileData(String ID, String F_Name, String L_Name, String mAge, String city, String Nationality, String number, final boolean mFinishOnSuccessFul) {

        String url = Utils.mPhpFileLink + "update_profile.php";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", ID);
        params.put("FirstName", F_Name);
        params.put("LastName", L_Name);
        params.put("DoB", mAge);
        params.put("city", city);
        params.put("Nationality", Nationality);
        params.put("number", number);


        Custom_Volly_Request jsObjRequest = new Custom_Volly_Request
                (Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("JSON::", response.toString());

                        try {
                            int success = response.getInt("success");
                            // A success of 1 shows the success toast, and also finishes the screen
                            // when the flag is true. Any other number shows the failure toast. A
                            // missing success key only prints a stack trace, with no toast.
                            if (success == 1) {
                                Toast.makeText(EidtProfile.this, "Profile Updated Successfully.", Toast.LENGTH_LONG).show();
                                if (mFinishOnSuccessFul) {
                                    finish();
                                }

                            } else {
                                Toast.makeText(EidtProfile.this, "We are unable to update your profile at this time.", Toast.LENGTH_LONG).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Error in Response", Toast.LENGTH_LONG).show();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }

    /**
     * Builds a new picker on each tap of the date text. newCalendar is read once, so the current
     * year, month and day used in the age check all come from the moment the dialog opened.
     */
    private void setDateTimeField() {
        Calendar newCalendar = Calendar.getInstance();
        final int current_year = newCalendar.get(Calendar.YEAR);
        DatePickerDialog dpd = new DatePickerDialog(this,R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                Calendar newDate = Calendar.getInstance();
                // The Calendar keeps the current time of day, but only the date reaches the
                // formatter.
                newDate.set(year, monthOfYear, dayOfMonth);
                Log.i("Date of Birth", "" + dateFormatter.format(newDate.getTime()));
                String Fetch_Date = dateFormatter.format(newDate.getTime());
                Date_text.setText(Fetch_Date);
                // Year part of "dd-MM-yyyy"
                String[] dateParts = Fetch_Date.split("-");
                String birthYear = dateParts[2];

                // The years are compared, less one while this year's birthday is still to come:
                // picking a day 30 years back gives 30, or 29 when its month and day are ahead of
                // today. The result replaces any fetched value in age and is sent as DoB.
                int age_val = current_year - Integer.parseInt(birthYear);
                if (monthOfYear > newCalendar.get(Calendar.MONTH) || (monthOfYear == newCalendar.get(Calendar.MONTH) && dayOfMonth > newCalendar.get(Calendar.DAY_OF_MONTH))) {
                    age_val--;
                }
                // age becomes a plain number string, for example "29", instead of the server's
                // date text.
                age = String.valueOf(age_val);
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // The picker opens on 1 January 1995 instead of on today; months are zero-based.
        dpd.updateDate(1995, Calendar.JANUARY, 1);
        dpd.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar up arrow is handled, and it behaves like back. The method returns true
        // for every item, so no selection passes on to default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }
}
