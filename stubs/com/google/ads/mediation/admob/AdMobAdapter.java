// Stand-in for the ads mediation adapter class: only used as the key of an AdRequest's extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
