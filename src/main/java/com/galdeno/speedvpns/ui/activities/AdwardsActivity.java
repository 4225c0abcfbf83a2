/*
 * Hosts a rewarded video ad, a rewards WebView and a coin balance kept in default
 * SharedPreferences under "mCoins". onCreate initialises MobileAds, registers this activity as the
 * ad's listener and starts a load. The button then loads again, or shows the ad once it is ready.
 * The listener callbacks drive the rest: n() adds 25 coins and opens the rewards page, Z() hides
 * the progress bar, Q() runs another load-or-show, and a failed load hides the bar and logs the
 * error code.
 */
package com.galdeno.speedvpns.ui.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.momo.momovpn.R;

public class AdwardsActivity extends AppCompatActivity implements RewardedVideoAdListener {

    Button loadRewardButton;
    ProgressBar rewardProgressBar;
    WebView rewardWebView;
    /**
     * Set in onCreate; the lifecycle callbacks and both helpers use it, so it must exist before
     * any of them run.
     */
    private RewardedVideoAd rewardAd;
    SharedPreferences preferences;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adwards);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        loadRewardButton = findViewById(R.id.load_reward_adds);
        rewardWebView = findViewById(R.id.vpn_web_view);
        rewardProgressBar = findViewById(R.id.rewards_progressbar);



        MobileAds.initialize(this,"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        rewardAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardAd.setRewardedVideoAdListener(this);

        showRewardedAd();
        // Loading is asynchronous, so this only shows an ad if isLoaded() is already true at this
        // point; otherwise nothing is shown yet.
        showAdIfLoaded();

        loadRewardButton.setOnClickListener(v -> showRewardedAd());

        rewardWebView.getSettings().setJavaScriptEnabled(true);
        rewardWebView.setWebViewClient(new InlineWebViewClient());

    }

    @Override
    public void onPause() {
        // Forwarding pause, resume and destroy keeps the ad instance in step with the activity
        // lifecycle.
        rewardAd.pause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        rewardAd.resume(this);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        rewardAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        rewardItem.getAmount();
    }

    @Override
    public void m() {

    }

    @Override
    public void n() {
        // Credit 25 coins and show the rewards page
        rewardWebView.loadUrl("http://app-site.example/rewards/");
        rewardProgressBar.setVisibility(View.VISIBLE);
        // A missing key reads as 0, so the first credit stores 25, and a balance of 40 becomes 65;
        // apply() updates the in-memory value at once and writes to disk in the background.
        int i = preferences.getInt("mCoins",0)+25;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("mCoins",i);
        editor.apply();
    }

    @Override
    public void S() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        Toast.makeText(this, "Error On Loading Ads", Toast.LENGTH_SHORT).show();
        Log.i("AdwardsActivity", "onRewardedVideoAdFailedToLoad: " + i);
        rewardProgressBar.setVisibility(View.GONE);
        // Shows an ad only if one is still loaded; otherwise the user can press the button to
        // start a new load.
        showAdIfLoaded();
    }

    @Override
    public void Z() {
        rewardProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void U() {

    }

    @Override
    public void Q() {
        showRewardedAd();
    }

    // Loads the ad if it is not ready yet, otherwise shows it
    private void showRewardedAd() {
        // The bar stays visible until Z() or a failed load hides it.
        rewardProgressBar.setVisibility(View.VISIBLE);
        if (!rewardAd.isLoaded()) {
            rewardAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                    new AdRequest.Builder().build());
        } else {
            rewardAd.show();
        }
    }

    private void showAdIfLoaded() {
        if (rewardAd.isLoaded()) {
            rewardAd.show();
        }
    }


    private class InlineWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every link inside this WebView rather
            // than handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }
}
