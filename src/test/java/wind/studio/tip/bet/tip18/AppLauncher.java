package wind.studio.tip.bet.tip18;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wind.studio.tip.bet.tip18.view.activity.MainActivity;
import wind.studio.tip.bet.tip18.view.activity.SplashScreen;

/**
 * Starts the app on Robolectric, its host, as a user does: the splash screen, then the main screen
 * it opens, and prints what the main screen shows. Kept out of the test run: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        Host.grantNetworkState();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent intent = Host.waitForStartedActivity(splash);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Host.idleFor(3000);
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        System.out.println("Tab: " + tabs.getCurrentTabTag());
        System.out.println("Tips:");
        Host.printRows(main.findViewById(R.id.fragment_tip_list_tip));
        System.out.println("Drawer:");
        Host.printRows(main.findViewById(R.id.activity_main_drawer_list));
    }
}
