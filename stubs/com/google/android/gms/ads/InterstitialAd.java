// Stand-in for the mobile ads SDK's InterstitialAd: no ads service is reachable here, so no ad
// ever loads or shows. loadAd calls no listener back, so a caller that reloads on failure does
// not loop.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) {}

    public void loadAd(AdRequest request) {}

    public boolean isLoaded() {
        return false;
    }

    public void show() {}
}
