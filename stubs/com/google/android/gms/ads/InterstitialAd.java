// Stand-in for Google AdMob's full-screen ad: loads at once, shows nothing and closes at once,
// counting each showing; no network. Written for this project.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private static int showCount;

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        showCount++;
        loaded = false;
        if (adListener != null) {
            // Called within show(); AdMob calls it after the user closes the ad.
            adListener.onAdClosed();
        }
    }

    /** For tests only: how many times any interstitial was shown. */
    public static int getShowCount() {
        return showCount;
    }

    /** For tests only: sets the show count back to zero. */
    public static void resetShowCount() {
        showCount = 0;
    }
}
