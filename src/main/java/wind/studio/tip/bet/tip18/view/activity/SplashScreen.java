/*
 * Shows a splash screen while three Parse requests run in the background, then opens MainActivity.
 * onCreate starts crash reporting and the ad SDK, warns by toast when offline, and starts a wait
 * thread that polls a shared counter. getConfig, getListPackage and getAdsConfig each decrement
 * that counter from their callbacks, whether the request succeeded or not. Config values go to the
 * default SharedPreferences. The purchase and advertise lists are re-pinned to the local Parse
 * store, and the advertise list is also handed to AppInstance. The splash ends when all three
 * callbacks have run or the timeout runs out, whichever comes first.
 */
package wind.studio.tip.bet.tip18.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.parse.ConfigCallback;
import com.parse.FindCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.startapp.android.publish.StartAppSDK;

import io.fabric.sdk.android.Fabric;

import java.util.List;

import wind.studio.tip.bet.tip18.R;
import wind.studio.tip.bet.tip18.entity.AppConstant;
import wind.studio.tip.bet.tip18.entity.AppInstance;
import wind.studio.tip.bet.tip18.utils.NetworkUtils;

public class SplashScreen extends Activity {

    /**
     * Number of background requests still outstanding: set to 3 in onCreate and decremented once
     * by each request callback.
     */
    private int running;
    /**
     * Poll budget for the wait thread, counted in 200 ms steps, so 100 steps cap the splash at
     * about 20 seconds even if a callback never fires.
     */
    private float timeout = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash_screen);
        StartAppSDK.init(this, AppConstant.STARTAPP_ID, true);

        // The offline toast only warns. The requests still start and the thread still waits, so
        // the splash ends once the callbacks report or the timeout runs out.
        if (!NetworkUtils.isNetworkOnline(this)) {
            Toast.makeText(SplashScreen.this, getString(R.string.alert_check_network), Toast.LENGTH_SHORT).show();
        }

        running = 3;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Checked once per 200 ms sleep. If the last callback lands 1.3 s in, the loop
                    // sees 0 after its seventh sleep and exits at about 1.4 s.
                    while (running > 0 && timeout > 0) {
                        Thread.sleep(200);
                        timeout--;
                    }
                } catch (Exception e) {
                }
                // MainActivity is started from the wait thread itself, after the loop ends for
                // either reason.
                Intent i = new Intent(getBaseContext(), MainActivity.class);
                startActivity(i);
                finish();
            }
        }).start();
        // All three requests start only after the wait thread is running, and each callback
        // decrements the same counter.
        getConfig();
        getListPackage();
        getAdsConfig();
    }

    private void getAdsConfig() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery(AppConstant.OBJECT_ADVERTISE_CLASS);
        query.whereContains(AppConstant.OBJECT_ADVERTISE_OS, AppConstant.OBJECT_ADVERTISE_OS_ANDROID);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseObjects, ParseException e) {
                try {
                    // On success the pin label is cleared before the new results are pinned, so
                    // ads removed on the server do not stay in the local store.
                    if (e == null) {
                        ParseObject.unpinAll(AppConstant.OBJECT_ADVERTISE_CLASS);
                        ParseObject.pinAll(AppConstant.OBJECT_ADVERTISE_CLASS, parseObjects);
                        AppInstance.setAdsConfigs(parseObjects);
                    }
                } catch (Exception exception) {
                    Log.d("[ERROR]", exception.getMessage());
                }
                // Decremented outside the try, so a failed query or a thrown exception still
                // counts as finished and does not hold the splash until the timeout.
                running--;
            }
        });
    }

    private void getListPackage() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery(AppConstant.OBJECT_PURCHASE_CLASS);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseObjects, ParseException e) {
                try {
                    if (e == null) {
                        // Same clear-then-pin step. The navigation drawer adapter loads its
                        // purchase list from this pin rather than from the network.
                        ParseObject.unpinAll(AppConstant.OBJECT_PURCHASE_CLASS);
                        ParseObject.pinAll(AppConstant.OBJECT_PURCHASE_CLASS, parseObjects);
                    }
                } catch (Exception exception) {
                    Log.d("[ERROR]", exception.getMessage());
                }
                running--;
            }
        });
    }

    private void getConfig() {
        ParseConfig.getInBackground(new ConfigCallback() {
            public void done(ParseConfig config, ParseException err) {
                try {
                    if (err == null) {
                        // Missing keys fall back to false and 0. Both values are stored under
                        // app-level preference keys for later reads.
                        boolean showTeamLogo = config.getBoolean("AndroidShowTeamLogo", false);
                        int versionCode = config.getInt("AndroidHideLogoVersionCode", 0);
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SplashScreen.this);
                        SharedPreferences.Editor prefsEditor = preferences.edit();
                        prefsEditor.putBoolean(AppConstant.UDKEY_BOOL_ANDROID_SHOW_TEAM_LOGO, showTeamLogo);
                        prefsEditor.putInt(AppConstant.UDKEY_INT_ANDROID_LOGO_HIDE_VERSION_CODE, versionCode);
                        // commit writes synchronously, so the values are saved before this
                        // callback counts itself finished.
                        prefsEditor.commit();
                    } else
                        Toast.makeText(SplashScreen.this, getString(R.string.alert_check_network), Toast.LENGTH_SHORT).show();
                } catch (Exception exception) {
                    Log.d("[ERROR]", exception.getMessage());
                }
                running--;
            }
        });

    }
}
