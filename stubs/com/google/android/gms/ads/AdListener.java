// Stand-in for Google AdMob's ad listener, written for this project.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
