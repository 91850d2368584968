/*
 * Checks the main screen against data seeded on the local Parse Server. The Free tab must list
 * free tips from the last ten hours by date, and the VIP tab must show a price in gold only for a
 * priced tip. The drawer's account row must redraw on a user-change event. A free tip must open a
 * detail screen with its form letters coloured and with logos only when the preferences allow
 * them. seed, match, open and tips are shared with AccountTest and AdsTest.
 */
package wind.studio.tip.bet.tip18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import wind.studio.tip.bet.tip18.entity.AppInstance;
import wind.studio.tip.bet.tip18.listener.EventMessage;
import wind.studio.tip.bet.tip18.view.activity.MainActivity;
import wind.studio.tip.bet.tip18.view.activity.TipDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One hour in milliseconds, used to date the seeded matches relative to now.
     */
    static final long HOUR = 3600000L;

    /** Free and VIP tips around now, one free tip too old to list, and two gold packages. */
    static void seed() throws Exception {
        Host.grantNetworkState();
        // Logs out so that the drawer's account row starts in its login state.
        ParseUser.logOut();
        // Deletes every Match so that only the five rows below exist.
        Host.clear("Match");
        long now = System.currentTimeMillis();
        // Dated 5 hours ahead, so it lists after Early, which is dated 9 hours ago.
        match("{type:'free',homeTeam:'Late',awayTeam:'L2',league:'Liga',rate:3,homeForm:'WDL',awayForm:'LL',homeLogo:'http://127.0.0.1:1/h.png'}", now + 5 * HOUR);
        match("{type:'free',homeTeam:'Early',awayTeam:'E2',league:'Serie A',rate:4,homeForm:'WDL',awayForm:'DW',tipInfo:'Both score',pickTeam:'Early',homeLogo:'http://127.0.0.1:1/h.png'}", now - 9 * HOUR);
        // Eleven hours old, past the ten-hour window, so the Free tab lists only Early and Late.
        match("{type:'free',homeTeam:'Old',awayTeam:'O2',league:'Liga',rate:1,homeForm:'W',awayForm:'W'}", now - 11 * HOUR);
        // Paid at +1h lists before Gift at +2h; price 5 shows '5 Gold' and price 0 shows no gold.
        match("{type:'vip',price:5,homeTeam:'Paid',awayTeam:'P2',league:'Cup',rate:5,homeForm:'W',awayForm:'L'}", now + HOUR);
        match("{type:'vip',price:0,homeTeam:'Gift',awayTeam:'G2',league:'Cup',rate:2,homeForm:'W',awayForm:'L'}", now + 2 * HOUR);
        // Empty ad configs, so no banner or popup shows unless a test sets its own.
        AppInstance.setAdsConfigs(new java.util.ArrayList<com.parse.ParseObject>());
    }

    static void match(String json, long date) throws Exception {
        // Sends the date as a Parse Date object, so the server stores a date that can be ordered
        // and compared rather than plain text.
        Host.server("POST", "classes/Match", new JSONObject(json).put("date", Host.date(date)));
    }

    static MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() runs create, start and resume; the tips load in the background, so this idles
        // for up to 10 seconds until a row shows.
        Host.idleUntil(() -> tips(main).getCount() > 0, 10000);
        return main;
    }

    static ListView tips(MainActivity main) {
        return main.findViewById(R.id.fragment_tip_list_tip);
    }

    @Before
    public void setUp() throws Exception {
        seed();
    }

    @Test
    public void tabsListTipsOfTheirTypeFromTenHoursAgoByDate() {
        MainActivity main = open();
        List<String> rows = Host.rows(tips(main));
        assertEquals(2, rows.size());
        // Early, dated 9 hours ago, lists before Late, dated 5 hours ahead: rows are ordered by
        // ascending date.
        assertEquals(true, rows.get(0).startsWith("Serie A | Early |"));
        assertEquals(true, rows.get(1).startsWith("Liga | Late |"));

        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // The tab change reloads the list, so this waits until the VIP rows replace the free ones.
        Host.idleUntil(() -> Host.rows(tips(main)).get(0).contains("Paid"), 10000);
        rows = Host.rows(tips(main));
        assertEquals(true, rows.get(0).endsWith("| 5 Gold |"));
        assertEquals(false, rows.get(1).contains("Gold"));
    }

    @Test
    public void drawerRedrawsTheAccountRowOnAUserChange() throws Exception {
        MainActivity main = open();
        ListView drawer = main.findViewById(R.id.activity_main_drawer_list);
        AccountTest.login(main);
        // Gold changes only locally, so the posted event alone must make the drawer redraw.
        ParseUser.getCurrentUser().put("gold", 42);
        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_USER_CHANGE));
        Host.idleFor(100);
        // getChildAt reads the row that is laid out rather than one rebuilt from the adapter, so
        // it shows that the redraw really happened.
        TextView gold = drawer.getChildAt(0).findViewById(R.id.item_account_totalgold);
        assertEquals("42 Gold", gold.getText().toString());
    }

    @Test
    public void freeTipOpensItsDetailWithFormColoursAndLogosOnlyWhenAllowed() {
        MainActivity main = open();
        // Row 0 is Early, the free tip with tipInfo, rate 4 and home form WDL.
        tips(main).performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        TipDetailActivity detail = Robolectric.buildActivity(TipDetailActivity.class, intent).setup().get();
        assertEquals("Early vs E2", detail.getSupportActionBar().getTitle());
        assertEquals("Both score", ((TextView) detail.findViewById(R.id.activity_tip_detail_tip_content)).getText().toString());
        assertEquals(4f, ((RatingBar) detail.findViewById(R.id.activity_tip_detail_rate_content)).getRating(), 0f);
        Spanned form = (Spanned) ((TextView) detail.findViewById(R.id.activity_tip_detail_form_home)).getText();
        assertEquals("WDL", form.toString());
        // W must be green, D black and L red; colour() sets full alpha so that only the RGB part
        // is compared.
        assertEquals(Arrays.asList(Color.GREEN, Color.BLACK, Color.RED), Arrays.asList(colour(form, 0), colour(form, 1), colour(form, 2)));
        // Logos are off by default: AndroidShowTeamLogo is absent and reads as false, so no image
        // URL is set.
        assertNull(((NetworkImageView) detail.findViewById(R.id.activity_tip_detail_home_logo)).getImageURL());

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        preferences.edit().putBoolean("AndroidShowTeamLogo", true).commit();
        // A new detail screen reads the preference during setup, so the same intent now shows the
        // logo URL.
        detail = Robolectric.buildActivity(TipDetailActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1:1/h.png", ((NetworkImageView) detail.findViewById(R.id.activity_tip_detail_home_logo)).getImageURL());
        // The config hides logos in the build whose versionCode (18 in the manifest) it names.
        preferences.edit().putInt("AndroidHideLogoVersionCode", 18).commit();
        assertFalse(AppInstance.isShowTeamLogo(detail));
    }

    private static int colour(Spanned text, int at) {
        // ORing in 0xFF000000 forces full alpha, so a span colour stored without alpha still
        // equals the Color constants.
        return text.getSpans(at, at + 1, ForegroundColorSpan.class)[0].getForegroundColor() | 0xFF000000;
    }
}
