package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdRequest (an ad service, not rebuilt here): the builder only collects the
 * test device ids; no request is ever sent.
 */
public class AdRequest {

    AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
