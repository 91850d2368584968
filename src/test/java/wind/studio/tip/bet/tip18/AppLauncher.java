package wind.studio.tip.bet.tip18;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import wind.studio.tip.bet.tip18.view.activity.MainActivity;
import wind.studio.tip.bet.tip18.view.activity.SplashScreen;

/**
 * Starts the app on Robolectric, its host, as a user does: the splash screen, then the main screen
 * it opens, and prints what the main screen shows, with any toast or alert. Kept out of the test
 * run: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        // Granted before the splash screen starts, since Parse's saveEventually needs it.
        Host.grantNetworkState();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Null if the splash screen starts nothing within 30 seconds.
        Intent intent = Host.waitForStartedActivity(splash);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The list's loading dialog closes when the tips arrive, or when Parse gives up retrying.
        Host.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog && ShadowAlertDialog.getLatestAlertDialog().isShowing()), 60000);
        // Lets callbacks queued after the dialog closes run before anything is printed.
        Host.idleFor(1000);
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        System.out.println("Tab: " + tabs.getCurrentTabTag());
        System.out.println("Tips:");
        Host.printRows(main.findViewById(R.id.fragment_tip_list_tip));
        System.out.println("Drawer:");
        Host.printRows(main.findViewById(R.id.activity_main_drawer_list));
        // Only the most recent toast and alert are printed.
        if (ShadowToast.getLatestToast() != null)
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        // Checks isShowing because the latest dialog may be the loading dialog, already dismissed.
        if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing())
            System.out.println("Alert: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
