/*
 * Builds the main screen: a toolbar with a drawer toggle, a drawer of the account row and gold
 * packages, one ListTipFragment shown under both the Free and VIP tabs, and the banner and popup
 * ads. A tab change asks the fragment to reload with the tab's index. A purchase runs from buyItem
 * through InAppBilling to onBillingResult, which saves a charge Transaction, then raises the
 * user's gold and posts a user-change EventMessage. The activity listens on EventBus from onCreate
 * until onDestroy and redraws the drawer when that message arrives.
 */
package wind.studio.tip.bet.tip18.view.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TabHost;

import com.android.vending.billing.InAppBilling;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

import wind.studio.tip.bet.tip18.R;
import wind.studio.tip.bet.tip18.entity.AppConstant;
import wind.studio.tip.bet.tip18.listener.EventMessage;
import wind.studio.tip.bet.tip18.utils.DialogUtils;
import wind.studio.tip.bet.tip18.view.adapter.NavDrawerListAdapter;
import wind.studio.tip.bet.tip18.view.fragment.ListTipFragment;
import wind.studio.tip.bet.tip18.view.view.AdsView;

/**
 * The tip list under the Free and VIP tabs, the drawer with the account row and the gold packages,
 * and the ads at the bottom.
 */
public class MainActivity extends AppCompatActivity implements NavDrawerListAdapter.OnItemBuyListener, InAppBilling.BillingListener {

    /**
     * Holds the drawer rows; onBillingResult looks packages up in it by SKU, and the EventBus
     * handler redraws it.
     */
    private NavDrawerListAdapter drawerAdapter;
    private ListTipFragment listTipFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_main_toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.activity_main_drawer);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        drawerAdapter = new NavDrawerListAdapter(this);
        drawerAdapter.setOnItemBuyListener(this);
        ((ListView) findViewById(R.id.activity_main_drawer_list)).setAdapter(drawerAdapter);

        // After a recreation the fragment manager has already restored the fragment, so adding
        // another one here would stack two lists in the same container.
        listTipFragment = (ListTipFragment) getFragmentManager().findFragmentById(R.id.activity_main_content);
        if (listTipFragment == null) {
            listTipFragment = new ListTipFragment();
            getFragmentManager().beginTransaction().add(R.id.activity_main_content, listTipFragment).commit();
        }

        // Both tabs show the same list: the fragment reloads it with the chosen tab's tip type.
        final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() must run before addTab on a TabHost that is found with findViewById rather than
        // hosted by a TabActivity.
        tabHost.setup();
        // Tabs are indexed in the order they are added, so the free tab is index 0 and the vip tab
        // is index 1.
        tabHost.addTab(tabHost.newTabSpec(AppConstant.OBJECT_MATCH_TYPE_FREE).setIndicator(getString(R.string.tab_free)).setContent(R.id.activity_main_content));
        tabHost.addTab(tabHost.newTabSpec(AppConstant.OBJECT_MATCH_TYPE_VIP).setIndicator(getString(R.string.tab_vip)).setContent(R.id.activity_main_content));
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Passes the tab's index, not its tag: 0 for Free and 1 for VIP.
                listTipFragment.loadData(tabHost.getCurrentTab());
            }
        });

        AdsView adsView = (AdsView) findViewById(R.id.activity_main_ads);
        adsView.showBannerAds(this, AdsView.FujiAdsPosition.Bottom);
        adsView.showPopupAds(this);

        // Registered here and unregistered in onDestroy, so a destroyed activity receives no
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls a method named onEventMainThread on the main thread whichever thread posted,
     * so the adapter can be touched here; messages of any other type are ignored.
     */
    public void onEventMainThread(EventMessage event) {
        if (event.getType() == EventMessage.EVENT_MESSAGE_USER_CHANGE)
            drawerAdapter.notifyDataSetChanged();
    }

    @Override
    public void buyItem(ParseObject item) {
        // Gold is credited to the current user, so without one the billing flow never starts and
        // only an alert with a single OK button shows.
        if (ParseUser.getCurrentUser() == null) {
            DialogUtils.sharedInstance().showAlert(this, "", "Please login first!", Arrays.asList("OK"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else
            InAppBilling.purchase(this, item.getString(AppConstant.OBJECT_PURCHASE_IDENTIFIER), this);
    }

    /**
     * A paid package is recorded as a charge transaction, then its gold is credited to the user.
     */
    @Override
    public void onBillingResult(String sku, boolean paid) {
        // A result for a SKU that no drawer package carries, or one that was not paid, writes
        // nothing and credits nothing.
        final ParseObject item = drawerAdapter.getItembySKU(sku);
        if (!paid || item == null)
            return;
        ParseObject transaction = ParseObject.create(AppConstant.OBJECT_TRANSACTION_CLASS);
        transaction.put(AppConstant.OBJECT_TRANSACTION_USER, ParseUser.getCurrentUser());
        transaction.put(AppConstant.OBJECT_TRANSACTION_OSTYPE, AppConstant.OBJECT_TRANSACTION_OSTYPE_ANDROID);
        transaction.put(AppConstant.OBJECT_TRANSACTION_TYPE, AppConstant.OBJECT_TRANSACTION_TYPE_CHARGE);
        // money is copied as the stored Number; gold goes through getInt, which gives 0 when the
        // package has none.
        transaction.put(AppConstant.OBJECT_TRANSACTION_CASH, item.getNumber(AppConstant.OBJECT_PURCHASE_MONEY));
        transaction.put(AppConstant.OBJECT_TRANSACTION_GOLD, item.getInt(AppConstant.OBJECT_PURCHASE_GOLD));
        // Gold is credited only inside this callback, after the transaction is saved without an
        // error, so a failed save leaves the balance unchanged.
        transaction.saveEventually(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    // Adds the package's gold to the current balance, so 30 held plus a 100-gold
                    // package gives 130; the sum is set locally, then saved in the background.
                    ParseUser.getCurrentUser().put(AppConstant.OBJECT_USER_GOLD, ParseUser.getCurrentUser().getInt(AppConstant.OBJECT_USER_GOLD) + item.getInt(AppConstant.OBJECT_PURCHASE_GOLD));
                    ParseUser.getCurrentUser().saveInBackground();
                    // Tells this activity and any other subscriber that the user changed, which
                    // redraws the gold in the drawer.
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_USER_CHANGE));
                }
            }
        });
    }
}
