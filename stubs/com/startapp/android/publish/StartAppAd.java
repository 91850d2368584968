package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for a StartApp interstitial: no ad network is reached from here; each call is
 * logged under the tag StartAppAd.
 */
public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public void onResume() {
        Log.d("StartAppAd", "onResume");
    }

    public void onPause() {
        Log.d("StartAppAd", "onPause");
    }

    /**
     * Always true in this stub.
     */
    public boolean showAd() {
        Log.d("StartAppAd", "showAd");
        return true;
    }

    public void loadAd() {
        Log.d("StartAppAd", "loadAd");
    }
}
