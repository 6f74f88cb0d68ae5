// Stand-in for the ad consent SDK's ConsentForm: there is no consent server here to fetch a form
// from.
package com.google.ads.consent;

public class ConsentForm {
}
