package io.fabric.sdk.android;

import android.content.Context;

/**
 * Plain stand-in for Fabric: starting kits does nothing here.
 */
public class Fabric {
    /**
     * Kits are never started here.
     */
    public static void with(Context context, Object... kits) {
    }
}
