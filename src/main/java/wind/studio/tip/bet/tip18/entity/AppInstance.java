package wind.studio.tip.bet.tip18.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app holds while it runs: the Android ad configs that the splash screen loaded.
 */
public class AppInstance {
    /**
     * Starts as an empty list, not null, so callers that run before the splash screen loads
     * configs still get a list.
     */
    private static List<ParseObject> adsConfigs = new ArrayList<ParseObject>();

    public static List<ParseObject> getAdsConfigs() {
        return adsConfigs;
    }

    public static void setAdsConfigs(List<ParseObject> configs) {
        // Keeps the given reference as it is. A null here is what getAdsConfigs then returns.
        adsConfigs = configs;
    }

    /**
     * Team logos show when the remote config allows them, except in the build whose versionCode
     * the config names to hide them.
     */
    public static boolean isShowTeamLogo(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int hideVersionCode = preferences.getInt(AppConstant.UDKEY_INT_ANDROID_LOGO_HIDE_VERSION_CODE, 0);
        try {
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return preferences.getBoolean(AppConstant.UDKEY_BOOL_ANDROID_SHOW_TEAM_LOGO, false) && versionCode != hideVersionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup hides the logos.
            return false;
        }
    }
}
