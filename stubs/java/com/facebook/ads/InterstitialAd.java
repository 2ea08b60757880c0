package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the ad network's interstitial: it loads nothing, so no ad is ever shown.
 */
public class InterstitialAd {

  public InterstitialAd(Context context, String placementId) {
  }

  public void loadAd() {
  }

  public boolean isAdLoaded() {
    return false;
  }

  public boolean show() {
    return false;
  }

  public void destroy() {
  }
}
