/*
 * Reads the brand name and the care address from the intent extras and titles the toolbar with the
 * name. On submit it checks the address and the message, then hands a mailto intent with the
 * subject and message to whichever mail app resolves it. Nothing is sent from this app itself: the
 * mail app receives the text and the user sends it there.
 */
package com.alvifen.dubai.app.gcm.ae.brandPage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alvifen.dubai.app.gcm.ae.R;

/**
 * Writes to a brand's customer care: the subject and message go to the "cus_care_email" address
 * through the user's mail app.
 */
public class CustomerCareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_care);
        final String brandName = getIntent().getStringExtra("Brand_name");
        final String email = getIntent().getStringExtra("cus_care_email");
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        // Each doubled single quote in the brand name is shown as one quote in the title.
        toolbar.setTitle(brandName.replace("''", "'") + " Customer Care");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final EditText subject = (EditText) findViewById(R.id.subject);
        final EditText message = (EditText) findViewById(R.id.message);
        ((Button) findViewById(R.id.submit_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address counts as missing when it is absent, blank or the literal text
                // "null". The subject may be empty; only the message is required.
                if (email == null || email.trim().isEmpty() || email.equals("null")) {
                    Toast.makeText(CustomerCareActivity.this, "This brand has no customer care e-mail.", Toast.LENGTH_LONG).show();
                } else if (message.getText().toString().trim().isEmpty()) {
                    Toast.makeText(CustomerCareActivity.this, "Enter Message", Toast.LENGTH_LONG).show();
                } else {
                    // ACTION_SENDTO with a mailto URI resolves only to apps that handle email, not
                    // to general share targets.
                    Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                    mail.putExtra(Intent.EXTRA_SUBJECT, subject.getText().toString());
                    mail.putExtra(Intent.EXTRA_TEXT, message.getText().toString());
                    // resolveActivity returns null when no app handles the intent, and starting it
                    // anyway would throw ActivityNotFoundException.
                    if (mail.resolveActivity(getPackageManager()) != null) {
                        startActivity(mail);
                    } else {
                        Toast.makeText(CustomerCareActivity.this, "No mail app is installed.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves like Back and finishes this screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
