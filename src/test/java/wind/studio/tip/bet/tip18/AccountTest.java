/*
 * Checks Facebook sign-in through the drawer's account row against the local Parse Server. A new
 * account gets a user with the account's name and 0 gold, logout clears the current user, and
 * signing in again returns the same user with the gold that was changed on the server. It also
 * checks that reopening the main screen with a user still signed in refreshes the row from the
 * server. Each test first seeds data through MainActivityTest.seed, and login sets the account id
 * and name before it taps.
 */
package wind.studio.tip.bet.tip18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wind.studio.tip.bet.tip18.view.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** Taps the account row's button, as a user signs in or out from the drawer. */
    static void tapAccountButton(ListView drawer) {
        // Builds row 0 afresh from the adapter instead of reading a laid-out child, so the click
        // reaches the handler that the adapter sets on the button now.
        drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.item_account_facebook_login).performClick();
    }

    /** Signs a new stand-in Facebook account in from the drawer and waits until its name is saved. */
    static ParseUser login(MainActivity main) {
        // nanoTime gives each call a new account id, so each login makes a new user rather than
        // finding one left by an earlier test.
        ParseFacebookUtils.accountId = "fb" + System.nanoTime();
        ParseFacebookUtils.accountName = "Ann Tester";
        ListView drawer = main.findViewById(R.id.activity_main_drawer_list);
        tapAccountButton(drawer);
        // Waits until the server row holds the name, not only the local user, and gives up after
        // 10 seconds.
        Host.idleUntil(() -> ParseUser.getCurrentUser() != null && "Ann Tester".equals(Host.server("GET", "users/" + ParseUser.getCurrentUser().getObjectId(), null).optString("name")), 10000);
        return ParseUser.getCurrentUser();
    }

    /**
     * Row 0 of the drawer is the account row, with its visible texts joined, as in 'Ann Tester | 0
     * Gold | Logout |'.
     */
    static String accountRow(ListView drawer) {
        return Host.rows(drawer).get(0);
    }

    @Before
    public void setUp() throws Exception {
        MainActivityTest.seed();
    }

    @Test
    public void facebookLoginMakesAUserWithNoGoldThenLogoutAndLoginAgainReturnsIt() throws Exception {
        MainActivity main = MainActivityTest.open();
        ListView drawer = main.findViewById(R.id.activity_main_drawer_list);
        assertEquals("Login with Facebook |", accountRow(drawer));

        ParseUser user = login(main);
        JSONObject onServer = Host.server("GET", "users/" + user.getObjectId(), null);
        assertEquals("Ann Tester", onServer.getString("name"));
        assertEquals(0, onServer.getInt("gold"));
        assertEquals("Ann Tester | 0 Gold | Logout |", accountRow(drawer));

        tapAccountButton(drawer);
        assertNull(ParseUser.getCurrentUser());
        assertEquals("Login with Facebook |", accountRow(drawer));
        Host.idleFor(1200);

        // Gold changes only on the server, so a row showing 30 shows that the second sign-in
        // fetched the user from the server.
        Host.server("PUT", "users/" + user.getObjectId(), new JSONObject("{gold:30}"));
        tapAccountButton(drawer);
        Host.idleUntil(() -> ParseUser.getCurrentUser() != null && ParseUser.getCurrentUser().getInt("gold") == 30, 10000);
        // Same objectId: signing in again with the same account id returns the existing user, not
        // a new one.
        assertEquals(user.getObjectId(), ParseUser.getCurrentUser().getObjectId());
        assertEquals("Ann Tester | 30 Gold | Logout |", accountRow(drawer));
    }

    @Test
    public void startWithASignedInUserRefreshesItsGoldAndName() throws Exception {
        ParseUser user = login(MainActivityTest.open());
        // The server row now differs in both fields, yet the reopened row must show 12 Gold with
        // the name Ann Tester, not 'Old name'.
        Host.server("PUT", "users/" + user.getObjectId(), new JSONObject("{gold:12,name:'Old name'}"));
        MainActivity main = MainActivityTest.open();
        ListView drawer = main.findViewById(R.id.activity_main_drawer_list);
        Host.idleUntil(() -> accountRow(drawer).contains("12 Gold"), 10000);
        assertEquals("Ann Tester | 12 Gold | Logout |", accountRow(drawer));
    }
}
