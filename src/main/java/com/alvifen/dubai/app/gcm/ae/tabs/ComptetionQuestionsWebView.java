/*
 * Activity that shows one competition page in a JavaScript-enabled WebView. The page is chosen
 * from the "mCompType" extra, and the competition id, current user id, name and time are passed in
 * its query string. Through the "AndroidFunction" bridge, the page's script adds or removes
 * competition ids in the static mIsResume list, which outlives this activity. A "Loading..."
 * dialog appears on the first resource load and is dismissed when the page finishes.
 */
package com.alvifen.dubai.app.gcm.ae.tabs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ComptetionQuestionsWebView extends AppCompatActivity {
    /**
     * Static, so every instance and any other class see the same list for the life of the process.
     */
    public static List<String> mIsResume=new ArrayList<>();          // Ids of competitions that can be resumed
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comptetion_questions_web_view);
        WebView webView = (WebView)findViewById(R.id.webView1);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new ComptetionQuestionsWebView.MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        ComptetionQuestionsWebView.MyJavaScriptInterface myJavaScriptInterface = new ComptetionQuestionsWebView.MyJavaScriptInterface(this);
        webView.addJavascriptInterface(myJavaScriptInterface, "AndroidFunction");

        Intent mIntent=getIntent();
        if (mIntent != null) {
            String mCompType= mIntent.getStringExtra("mCompType");
            String mID=mIntent.getStringExtra("ComptID");
            String mCName =mIntent.getStringExtra("CompName");
            String mTime=mIntent.getStringExtra("CompTime");
            Log.d("Type",mCompType);
            // Only "0" to "3" match a case; any other type loads no page and leaves the WebView
            // blank.
            switch (mCompType){
                case "1":
                    // For example, type "1" with id "15" gives
                    // <server>alvifen_comptition/competition_1.php?CompID=15&UserID=<uID>&CompName=...&CompTime=...,
                    // with values joined in as they are.
                    String mURL=Utils.mServerIP+ "alvifen_comptition/competition_1.php?CompID="+ mID+"&UserID="+Utils.uID+"&CompName="+mCName+"&CompTime="+mTime;
                    webView.loadUrl(mURL);
                    break;
                case "2":
                    mURL=Utils.mServerIP+ "alvifen_comptition/competition_2.php?CompID="+ mID+"&UserID="+Utils.uID+"&CompName="+mCName+"&CompTime="+mTime;
                    webView.loadUrl(mURL);
                    break;
                case "3":
                    mURL=Utils.mServerIP+ "alvifen_comptition/competition_3.php?CompID="+ mID+"&UserID="+Utils.uID+"&CompName="+mCName+"&CompTime="+mTime;
                    webView.loadUrl(mURL);
                    break;
                case "0":
                    mURL=Utils.mServerIP+ "alvifen_comptition/competition_0.php?CompID="+ mID+"&UserID="+Utils.uID+"&CompName="+mCName+"&CompTime="+mTime;
                    webView.loadUrl(mURL);
                    break;
            }

        }
    }


    private class MyWebViewClient extends WebViewClient {
        private ProgressDialog pDialog;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            pDialog = new ProgressDialog(ComptetionQuestionsWebView.this);
            // Returning true after loading the URL here keeps every link inside this WebView
            // instead of handing it to a browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load, so a page with a certificate error is not shown.
            handler.cancel();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // Only the first resource load creates the dialog; later loads reuse it instead of
            // stacking new ones.
            if (pDialog == null) {
                pDialog = new ProgressDialog(ComptetionQuestionsWebView.this);
                pDialog.setMessage("Loading...");
                pDialog.show();
            }
        }

        /**
         * Hides the loading dialog once the page has finished loading.
         */
        public void onPageFinished(WebView view, String url) {
            try {
                pDialog.dismiss();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                    pDialog = null;
                }
            }
            catch (Exception ex){
                pDialog.dismiss();
                ex.printStackTrace();
            }
        }
    }
    public class MyJavaScriptInterface {

        Context mContext;

        MyJavaScriptInterface(Context c) {
            mContext = c;
        }

        // Called from the page's JavaScript
        @JavascriptInterface
        public void AddInResume(String id) {
            // The contains check keeps each id in the list at most once.
            if (!mIsResume.contains(id))
                mIsResume.add(id);
        }

        // Called from the page's JavaScript
        @JavascriptInterface
        public void RemoveFromResume(String id) {
            // Removes by value, since a String argument selects List.remove(Object); an id that is
            // not present leaves the list unchanged.
            if (mIsResume.contains(id))
                mIsResume.remove(id);
        }
    }
}
