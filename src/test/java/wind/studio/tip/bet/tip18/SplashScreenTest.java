/*
 * Checks what SplashScreen does on start before it hands off to MainActivity. setUp puts server
 * config values, one gold package and two ads (one listed for android and ios, one for ios only)
 * on the server. The tests then read the intent SplashScreen started and inspect preferences, the
 * ads held in AppInstance and the packages pinned locally. A second start after deleting a package
 * shows that the pins follow the server.
 */
package wind.studio.tip.bet.tip18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wind.studio.tip.bet.tip18.entity.AppConstant;
import wind.studio.tip.bet.tip18.entity.AppInstance;
import wind.studio.tip.bet.tip18.view.activity.MainActivity;
import wind.studio.tip.bet.tip18.view.activity.SplashScreen;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Before
    public void setUp() throws Exception {
        Host.grantNetworkState();
        Host.clear("Purchase");
        Host.clear("Advertise");
        // Config values the splash copies into default shared preferences; the test reads them
        // back as true and 7.
        Host.server("PUT", "config", new JSONObject("{params:{AndroidShowTeamLogo:true,AndroidHideLogoVersionCode:7}}"));
        Host.server("POST", "classes/Purchase", new JSONObject("{identifier:'gold_10',name:'Small',gold:10,money:1,sort:1}"));
        // Only the first ad lists android, so after loading AppInstance must hold that one,
        // identified by its admobId both.
        Host.server("POST", "classes/Advertise", new JSONObject("{os:'android,ios',type:'Bottom',rate:10,admobId:'both'}"));
        Host.server("POST", "classes/Advertise", new JSONObject("{os:'ios',type:'Bottom',rate:10,admobId:'ios'}"));
    }

    private Intent start() {
        return Host.waitForStartedActivity(Robolectric.buildActivity(SplashScreen.class).setup().get());
    }

    @Test
    public void startCopiesConfigPinsPackagesLoadsAndroidAdsAndOpensMain() throws Exception {
        // Empties the static ad list first so the size check counts only what this start loaded,
        // not ads left by another test.
        AppInstance.setAdsConfigs(new java.util.ArrayList<ParseObject>());
        String extra = Host.server("POST", "classes/Purchase", new JSONObject("{identifier:'gold_50',name:'Big',gold:50,money:4,sort:2}")).getString("objectId");
        Intent intent = start();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AppConstant.UDKEY_BOOL_ANDROID_SHOW_TEAM_LOGO, false));
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(context).getInt(AppConstant.UDKEY_INT_ANDROID_LOGO_HIDE_VERSION_CODE, 0));
        assertEquals(1, AppInstance.getAdsConfigs().size());
        assertEquals("both", AppInstance.getAdsConfigs().get(0).getString(AppConstant.OBJECT_ADVERTISE_ADMOBID));
        // Both server packages, Small and Big, must be pinned after the first start.
        assertEquals(2, pinnedPackages());

        // A package deleted on the server leaves the pin on the next start.
        Host.server("DELETE", "classes/Purchase/" + extra, null);
        // Restarting after the delete must re-pin from the server, dropping Big and leaving 1.
        start();
        assertEquals(1, pinnedPackages());
    }

    @Test
    public void offlineStartWarnsAndStillOpensMain() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the splash see no connection; it must toast the warning and
        // still open MainActivity.
        shadowOf(manager).setActiveNetworkInfo(null);
        Intent intent = start();
        assertEquals("Please check your network connection!", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    }

    private int pinnedPackages() throws Exception {
        // Counts packages in the local pin named after the Purchase class, not on the server.
        return ParseQuery.getQuery(AppConstant.OBJECT_PURCHASE_CLASS).fromPin(AppConstant.OBJECT_PURCHASE_CLASS).count();
    }
}
