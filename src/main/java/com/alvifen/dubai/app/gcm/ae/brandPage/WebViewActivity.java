/*
 * Loads the URL from the "link" extra into a WebView with JavaScript enabled, and Back walks the
 * WebView's history before it leaves the screen.
 */
package com.alvifen.dubai.app.gcm.ae.brandPage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvifen.dubai.app.gcm.ae.R;

/**
 * Opens the web page given in the "link" extra, following its links inside the app.
 */
public class WebViewActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comptetion_questions_web_view);
        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("link"));
    }

    @Override
    public void onBackPressed() {
        // Each press goes back one page; Back closes the activity only when the WebView is on its
        // first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
