package com.startapp.android.publish;

import android.app.Activity;
import android.util.Log;

/**
 * Plain stand-in for the StartApp SDK: no ad network is reached from here; it logs the call.
 */
public class StartAppSDK {
    public static void init(Activity activity, String appId, boolean returnAds) {
        Log.d("StartAppSDK", "init " + appId);
    }
}
