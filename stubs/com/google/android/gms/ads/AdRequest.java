// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry here serves:
// just the members that the app's Ads class calls.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
