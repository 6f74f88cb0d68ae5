// Stand-in for the mobile ads SDK's AdListener: the callbacks an ad reports; with no ads service
// here, none of them is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdOpened() {}

    public void onAdLeftApplication() {}

    public void onAdClosed() {}
}
