/*
 * Shows a help page in a JavaScript-enabled WebView, where HelpWebViewClient loads every followed
 * link in the same view instead of another app.
 */
package com.galdeno.speedvpns.ui.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.momo.momovpn.R;

public class HowToUseActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use);

        webView = findViewById(R.id.vpn_web_view_h);
        ProgressBar progressBar = findViewById(R.id.rewards_progressbar_h);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new HelpWebViewClient());
        webView.loadUrl("http://c.app-site.example/");
    }

    private class HelpWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL tells the WebView the navigation is already
            // handled, so it is not passed on elsewhere.
            view.loadUrl(url);
            return true;
        }


    }
}
