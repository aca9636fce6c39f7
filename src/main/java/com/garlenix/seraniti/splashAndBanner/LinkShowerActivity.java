package com.garlenix.seraniti.splashAndBanner;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garlenix.seraniti.R;

/**
 * Opens an ad's link: the "url" extra in a WebView under a Toolbar titled by the "title" extra.
 * Started by the banner ads (BaseAppCompatActivity, BaseFragmentActivity) and SplashAdDialog.
 */
public class LinkShowerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_shower);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        WebView webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // Keeps the pages the link leads to inside this WebView instead of an outside browser.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(getIntent().getStringExtra("url"));
    }
}
