// Stand-in for the ads service's ad listener: the two events the interstitial stand-in sends.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
