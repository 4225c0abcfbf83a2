/*
 * Hosts a support chat page in a WebView with JavaScript enabled. The client below keeps link
 * navigations inside the WebView; it shows the progress bar when one starts and hides it when a
 * page finishes loading.
 */
package com.galdeno.speedvpns.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.momo.momovpn.R;

public class SupportActivity extends AppCompatActivity {

	WebView webView;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);

		webView = findViewById(R.id.support_web_view);
		progressBar = findViewById(R.id.support_progress_bar);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new SupportWebViewClient());

		webView.loadUrl("https://support.example/chat");
	}

	private class SupportWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the URL here keeps the system from handing it to
			// another app.
			view.loadUrl(url);
			SupportActivity.this.progressBar.setVisibility(View.VISIBLE);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			SupportActivity.this.progressBar.setVisibility(View.GONE);
		}
	}
}
