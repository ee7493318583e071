/*
 * Each subclass passes a string resource id to the protected constructor. onCreate turns that id
 * into an address with getString and loads it into a WebView that fills the whole screen.
 */
package com.torlarex.johnhageessermons.socialnetwork;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows one social network's page, whose address is a string resource. */
public abstract class SocialPageActivity extends AppCompatActivity {
    /**
     * Holds a resource id, not the address itself. It is resolved only in onCreate, when the
     * activity's resources can be read.
     */
    private final int pageAddress;

    protected SocialPageActivity(int pageAddress) {
        this.pageAddress = pageAddress;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A WebView with no client hands each navigation to another app. Setting a plain
        // WebViewClient keeps pages and the links tapped on them inside this view.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getString(pageAddress));
    }
}
