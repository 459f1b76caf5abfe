/*
 * Shows the live-session web page inside a WebView under a toolbar whose back arrow closes this
 * screen. Connectivity is checked once while the screen is created. With no connection it opens
 * Check_Internet and nothing is loaded. Otherwise it enables JavaScript, installs a client that
 * keeps navigation inside the same WebView, and loads the page.
 */
package com.garvario.marine_e_learning;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class Live_session extends AppCompatActivity {

    WebView   webview_live;
    ConnectionDetector cd;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_session);

        webview_live = findViewById(R.id.webView_live);

        toolbar = findViewById(R.id.toolbar);

        cd = new ConnectionDetector(getApplicationContext());


        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.back_arrow_white_32);
        toolbar.setTitle("Live Session");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        getWindow().setStatusBarColor(getResources().getColor(R.color.purple));

        // Check_Internet is opened on top without finishing this screen, so going back returns
        // here with an empty WebView, because the load is not retried.
        if(!cd.isConnectingToInternet())
        {
            // Internet Connection is not present
            Intent i = new Intent(getApplicationContext(), Check_Internet.class);
            startActivity(i);
        }
        else {
            webview_live.getSettings().setJavaScriptEnabled(true);
            // The client is installed before loadUrl, so links on the very first page already go
            // through it.
            webview_live.setWebViewClient(new CustomWebViewClient());
            webview_live.loadUrl("https://www.maritimeknowledge.in/live_session.php");
        }
    }
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link into the same view and returning true keeps every followed link
            // inside this WebView instead of handing it to a browser app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
