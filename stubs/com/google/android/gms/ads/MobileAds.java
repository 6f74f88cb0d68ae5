// Stand-in for the mobile ads SDK's MobileAds: there is no ads service to start here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {}
}
