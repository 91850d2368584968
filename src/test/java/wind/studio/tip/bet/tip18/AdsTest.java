/*
 * Checks which Advertise configs the ad views use. The main screen shows one banner and one popup
 * from matching configs and skips those with rate 0. When nothing matches, the banner stays hidden
 * and no popup shows. The tests read shown ads from the AdsView's children and from ShadowLog
 * messages tagged InterstitialAd and StartAppAd. Over 100 taps on a free tip the StartApp ad must
 * show between 20 and 60 times, and the detail screen must pass its resume and pause to it.
 */
package wind.studio.tip.bet.tip18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wind.studio.tip.bet.tip18.entity.AppInstance;
import wind.studio.tip.bet.tip18.view.activity.MainActivity;
import wind.studio.tip.bet.tip18.view.activity.TipDetailActivity;
import wind.studio.tip.bet.tip18.view.view.AdsView;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Builds an Advertise row locally and never saves it; type names the slot, and the tests use
     * rate 0 for configs that must not show.
     */
    private static ParseObject config(String type, int rate, String admobId) {
        ParseObject config = ParseObject.create("Advertise");
        config.put("type", type);
        config.put("rate", rate);
        config.put("admobId", admobId);
        return config;
    }

    /**
     * Returns the messages that Robolectric captured for one log tag, oldest first; setUp clears
     * the log so that each test starts with none.
     */
    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    @Before
    public void setUp() throws Exception {
        MainActivityTest.seed();
        ShadowLog.clear();
    }

    @Test
    public void mainScreenShowsTheFirstMatchingBannerAndPopup() {
        // The first config has rate 0 and the last repeats the third, and the asserts expect
        // exactly one banner child and one popup.
        AppInstance.setAdsConfigs(Arrays.asList(config("Bottom", 0, "never"), config("full", 10, "popup"), config("Bottom", 10, "banner"), config("Bottom", 10, "later")));
        MainActivity main = MainActivityTest.open();
        AdsView ads = main.findViewById(R.id.activity_main_ads);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals(1, ads.getChildCount());
        assertEquals("AdMob banner", ((TextView) ads.getChildAt(0)).getText().toString());
        assertEquals(Arrays.asList("show popup"), logged("InterstitialAd"));
    }

    @Test
    public void noMatchingConfigLeavesTheBannerHiddenAndShowsNoPopup() {
        AppInstance.setAdsConfigs(Arrays.asList(config("Bottom", 0, "never"), config("Full", 0, "never")));
        AdsView ads = MainActivityTest.open().findViewById(R.id.activity_main_ads);
        assertEquals(View.GONE, ads.getVisibility());
        assertEquals(0, ads.getChildCount());
        assertEquals(0, logged("InterstitialAd").size());
    }

    @Test
    public void startAppFollowsTheDetailAndShowsOnAboutFourFreeTipsInTen() {
        MainActivity main = MainActivityTest.open();
        ListView tips = MainActivityTest.tips(main);
        for (int i = 0; i < 100; i++)
            tips.performItemClick(null, 0, 0);
        // Each showing counts as two StartAppAd lines, so half the count is the number of
        // showings.
        int shown = logged("StartAppAd").size() / 2;
        // About four in ten would be 40 in 100; the range of 20 to 60 leaves room for chance.
        assertTrue("StartApp shown " + shown + " times in 100", shown >= 20 && shown <= 60);

        ShadowLog.clear();
        // Opens a detail screen from one of the intents that the taps started and pauses it, so
        // the log must hold exactly its onResume, then its onPause.
        Robolectric.buildActivity(TipDetailActivity.class, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().pause();
        assertEquals(Arrays.asList("onResume", "onPause"), logged("StartAppAd"));
    }
}
