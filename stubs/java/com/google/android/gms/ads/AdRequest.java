// Stand-in for AdMob (not served by any registry here): an ad request that no ad service answers.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
