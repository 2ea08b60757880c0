/*
 * Launch screen that shows its layout, starts tracking through TrackerHelper and begins loading a
 * Facebook interstitial. After 7 seconds it stores a MainActivity intent in NextIntentHolder,
 * shows the interstitial if it has loaded, and finishes. onDestroy releases the ad and clears
 * pending handler callbacks, so the delayed step cannot run after the activity is gone.
 */
package com.zenroro.shayriapps;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.app.base.BaseSplashActivity;
import com.app.base.NextIntentHolder;
import com.facebook.ads.InterstitialAd;
import com.lib.trackapp.TrackerHelper;

public  class SplashActivityDebug extends BaseSplashActivity {
    /**
     * Concatenation runs left to right, so the value is "Splash11111", not a sum.
     */
    public static String splashTag = "Splash"+1+1+1+1+1;
    public InterstitialAd interstitialAd;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        handler = new Handler();

        // The timer starts before the ad load, so the 7-second wait is fixed whether or not an ad
        // arrives.
        scheduleMain();
        loadInterstitialAd();
        startTracking();
    }

    //start tracking
    public void startTracking(){
        TrackerHelper.start(this);
    }
    //Facebook ad
    public void loadInterstitialAd(){
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_full_ads_id));
        interstitialAd.loadAd();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();

        }
        if (handler != null) {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);

        }
        super.onDestroy();

    }



    private void scheduleMain() {
        // Open MainActivity after 7 seconds
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                openMainAndFinish();
            }
        }, 7000);
    }

    private void openMainAndFinish() {
        NextIntentHolder.setNextIntent(new Intent(this, MainActivity.class));

        // An ad still loading after 7 seconds is skipped and the splash closes anyway.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }

        finish();
    }
}
