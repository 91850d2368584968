package wind.studio.tip.bet.tip18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TabHost;

import com.android.vending.billing.InAppBilling;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import wind.studio.tip.bet.tip18.view.activity.MainActivity;
import wind.studio.tip.bet.tip18.view.activity.SplashScreen;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Seeding runs first so the tip list has rows; emptying Transaction makes every count below
     * start from only what this test creates.
     */
    @Before
    public void setUp() throws Exception {
        MainActivityTest.seed();
        Host.clear("Transaction");
    }

    @After
    public void tearDown() {
        // The paid flag is static and outlives a test, so it goes back to false here or a later
        // test's purchases would succeed.
        InAppBilling.setPaidForTest(false);
    }

    /**
     * Returns the message of the next real alert a tap raises; the reset keeps an earlier test's
     * or step's dialog from being read as this one.
     */
    private static String alertAfter(Runnable tap) {
        ShadowAlertDialog.reset();
        tap.run();
        // ProgressDialog is itself an AlertDialog, so a loading spinner would otherwise end the
        // wait before the real message appears.
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 10000);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static JSONObject user(ParseUser user) {
        return Host.server("GET", "users/" + user.getObjectId(), null);
    }

    private static JSONArray transactions(String type) throws Exception {
        // The where clause is a JSON object such as {"type":"purchase"}; the server answers an
        // object whose results array holds the matching rows.
        return Host.server("GET", "classes/Transaction?where=" + new JSONObject().put("type", type), null).getJSONArray("results");
    }

    @Test
    public void vipTipNeedsAnUnblockedUserWithGoldAndIsChargedOnce() throws Exception {
        MainActivity main = MainActivityTest.open();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        ListView tips = MainActivityTest.tips(main);
        // Taps are only meaningful once the list has loaded, shown by the first row carrying the
        // Paid marker.
        Host.idleUntil(() -> Host.rows(tips).get(0).contains("Paid"), 10000);
        Runnable tap = () -> tips.performItemClick(null, 0, 0);
        assertEquals("Please login first!", alertAfter(tap));

        ParseUser user = AccountTest.login(main);
        assertEquals("Not enough gold, please charge more!", alertAfter(tap));

        // With 12 gold and a 5-gold tip, the next tap gets past the gold check and asks for
        // confirmation.
        Host.server("PUT", "users/" + user.getObjectId(), new JSONObject("{gold:12}"));
        assertEquals("Are you sure you want to buy this tip with 5 gold?", alertAfter(tap));
        // Cancelling must leave no purchase row behind.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(0, transactions("purchase").length());
        // Opens the confirmation dialog again; its text was already checked above.
        alertAfter(tap);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The charge is applied on the server asynchronously: 12 - 5 = 7.
        Host.idleUntil(() -> user(user).optInt("gold") == 7, 10000);
        assertEquals(7, user(user).getInt("gold"));
        JSONObject bought = transactions("purchase").getJSONObject(0);
        assertEquals(-5, bought.getInt("gold"));
        assertEquals("android", bought.getString("osType"));
        assertNotNull(shadowOf(main).getNextStartedActivity());

        // Already bought: the tip opens again without a charge.
        tap.run();
        // A second tap on a bought tip opens it directly, so no dialog is awaited, and gold and
        // the row count stay unchanged.
        Host.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
        assertNotNull(shadowOf(main).getNextStartedActivity());
        assertEquals(7, user(user).getInt("gold"));
        assertEquals(1, transactions("purchase").length());

        // Only the local current user is marked blocked; the app's check rejects it before the
        // gold checks.
        ParseUser.getCurrentUser().put("isBlock", true);
        assertEquals("User Info Invalid!", alertAfter(tap));
    }

    @Test
    public void goldPackagesAreListedBySortAndOnlyAPaidPurchaseCreditsGold() throws Exception {
        Host.clear("Purchase");
        // Posted in reverse of their sort values, so the drawer order checked below comes from
        // sort, not insertion.
        Host.server("POST", "classes/Purchase", new JSONObject("{identifier:'gold_50',name:'Fifty',gold:50,money:4.99,sort:2}"));
        Host.server("POST", "classes/Purchase", new JSONObject("{identifier:'gold_10',name:'Ten',gold:10,money:0.99,sort:1}"));
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Host.waitForStartedActivity(splash)).setup().get();
        ListView drawer = main.findViewById(R.id.activity_main_drawer_list);
        // Three rows: row 0 shows the user's gold (checked at the end), rows 1 and 2 are the
        // packages.
        Host.idleUntil(() -> drawer.getAdapter().getCount() == 3, 10000);
        assertEquals("Ten | 10 Gold | $0.99 | Buy |", Host.rows(drawer).get(1));
        assertEquals("Fifty | 50 Gold | $4.99 | Buy |", Host.rows(drawer).get(2));
        // Builds a fresh view for row 2 (Fifty) each time and clicks its Buy button.
        Runnable buy = () -> drawer.getAdapter().getView(2, null, drawer).findViewById(R.id.drawer_list_item_buy).performClick();
        assertEquals("Please login first!", alertAfter(buy));

        ParseUser user = AccountTest.login(main);
        buy.run();
        // An unpaid billing answer arrives on the main looper; a fixed wait lets it run, after
        // which no charge row or gold may exist.
        Host.idleFor(500);
        assertEquals(0, transactions("charge").length());
        assertEquals(0, ParseUser.getCurrentUser().getInt("gold"));

        InAppBilling.setPaidForTest(true);
        buy.run();
        Host.idleUntil(() -> user(user).optInt("gold") == 50, 10000);
        // A paid purchase of Fifty records its gold and price: 50 gold, 4.99 cash.
        JSONObject charge = transactions("charge").getJSONObject(0);
        assertEquals(50, charge.getInt("gold"));
        assertEquals(4.99, charge.getDouble("cash"), 0);
        Host.idleFor(100);
        // The header row refreshes after the credit, so it must show the new 50 gold.
        assertEquals(true, Host.rows(drawer).get(0).contains("| 50 Gold |"));
    }
}
