// Stand-in for the Google Mobile Ads SDK's AdListener: callbacks an app may override;
// here only onAdFailedToLoad is ever called, since no ad ever comes.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void I() {
    }

    public void c() {
    }

    public void onAdLoaded() {
    }

    public void e() {
    }

    public void onAdClosed() {
    }
}
