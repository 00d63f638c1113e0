// Stand-in for Google AdMob's SDK entry point: no network, nothing to set up, written for this project.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
