package com.google.android.gms.ads;

/**
 * Plain stand-in for an AdMob ad request.
 */
public class AdRequest {

    public static class Builder {
        /**
         * The device id is ignored here. AdMob records it as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
