/*
 * Wraps one AdMob interstitial tied to an activity: the constructor sets its ad unit id from a
 * string resource, loadInterstitialAd requests a new ad, and callers reach the ad through the
 * getter.
 */
package com.zenvenex.facebook;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds one interstitial ad for a screen.
 */
public class AdMobHelper {
    private InterstitialAd mInterstitialAd;

    public AdMobHelper(Activity activity) {
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(activity.getString(R.string.interstitial_ad_unit_id));
    }

    public void loadInterstitialAd() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public InterstitialAd getmInterstitialAd() {
        return mInterstitialAd;
    }
}
