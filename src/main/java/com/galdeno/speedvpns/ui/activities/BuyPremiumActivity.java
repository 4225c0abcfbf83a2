/*
 * Shows the shop page in a JavaScript-enabled WebView and keeps all navigation inside it.
 * ShopWebViewClient shows the progress bar when a link is followed and hides it when any page
 * finishes loading.
 */
package com.galdeno.speedvpns.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.momo.momovpn.R;

public class BuyPremiumActivity extends AppCompatActivity {

    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_premium);

        webView = findViewById(R.id.premium_activity_web_view);
        progressBar = findViewById(R.id.premiume_progress_bar);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ShopWebViewClient());
        // This first load does not pass through shouldOverrideUrlLoading, so the bar is not made
        // visible here, though onPageFinished still hides it.
        webView.loadUrl("https://shop-site.example/shop/");
    }

    private class ShopWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            progressBar.setVisibility(View.VISIBLE);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    }
}
