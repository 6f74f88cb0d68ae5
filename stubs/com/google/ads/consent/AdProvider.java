// Stand-in for the ad consent SDK's AdProvider: an ad provider's name and privacy policy address.
package com.google.ads.consent;

public class AdProvider {
    private String name;
    private String privacyPolicyUrlString;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrivacyPolicyUrlString() {
        return privacyPolicyUrlString;
    }

    public void setPrivacyPolicyUrlString(String privacyPolicyUrlString) {
        this.privacyPolicyUrlString = privacyPolicyUrlString;
    }
}
