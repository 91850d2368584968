/*
 * Names the Parse classes and fields that the app reads and writes (Match, user, Transaction,
 * Purchase and Advertise), the fixed values some fields take, and the two preference keys that
 * decide whether team logos show.
 */
package wind.studio.tip.bet.tip18.entity;

/**
 * Parse class and field names, their fixed values, and the preference keys.
 */
public class AppConstant {
    public static final String STARTAPP_ID = "YOUR_STARTAPP_ID";

    /**
     * Read from the default SharedPreferences by AppInstance.isShowTeamLogo; when absent it reads
     * as false, so logos stay hidden.
     */
    public static final String UDKEY_BOOL_ANDROID_SHOW_TEAM_LOGO = "AndroidShowTeamLogo";
    /**
     * When absent it reads as 0; logos hide only when this equals the running versionCode, so 18
     * hides them in a build whose versionCode is 18.
     */
    public static final String UDKEY_INT_ANDROID_LOGO_HIDE_VERSION_CODE = "AndroidHideLogoVersionCode";

    /**
     * Match rows; type holds free or vip, which MainActivity also uses as the tags of its two
     * tabs.
     */
    public static final String OBJECT_MATCH_CLASS = "Match";
    public static final String OBJECT_MATCH_TYPE = "type";
    public static final String OBJECT_MATCH_TYPE_FREE = "free";
    public static final String OBJECT_MATCH_TYPE_VIP = "vip";
    public static final String OBJECT_MATCH_PRICE = "price";
    public static final String OBJECT_MATCH_DATE = "date";
    public static final String OBJECT_MATCH_LEAGUE = "league";
    public static final String OBJECT_MATCH_HOME_TEAM = "homeTeam";
    public static final String OBJECT_MATCH_AWAY_TEAM = "awayTeam";
    public static final String OBJECT_MATCH_HOME_LOGO = "homeLogo";
    public static final String OBJECT_MATCH_AWAY_LOGO = "awayLogo";
    public static final String OBJECT_MATCH_HOME_FORM = "homeForm";
    public static final String OBJECT_MATCH_AWAY_FORM = "awayForm";
    public static final String OBJECT_MATCH_TIPINFO = "tipInfo";
    public static final String OBJECT_MATCH_PICKTEAM = "pickTeam";
    public static final String OBJECT_MATCH_RATE = "rate";

    public static final String OBJECT_USER_NAME = "name";
    /**
     * The user's gold balance; MainActivity.onBillingResult adds a bought package's gold to it.
     */
    public static final String OBJECT_USER_GOLD = "gold";
    public static final String OBJECT_USER_ISBLOCK = "isBlock";

    /**
     * MainActivity.onBillingResult writes one row per paid package, with type charge, osType
     * android, the current user, the package's money as cash and its gold.
     */
    public static final String OBJECT_TRANSACTION_CLASS = "Transaction";
    public static final String OBJECT_TRANSACTION_USER = "user";
    public static final String OBJECT_TRANSACTION_MATCH = "match";
    public static final String OBJECT_TRANSACTION_OSTYPE = "osType";
    public static final String OBJECT_TRANSACTION_OSTYPE_ANDROID = "android";
    public static final String OBJECT_TRANSACTION_TYPE = "type";
    public static final String OBJECT_TRANSACTION_TYPE_PURCHASE = "purchase";
    public static final String OBJECT_TRANSACTION_TYPE_CHARGE = "charge";
    public static final String OBJECT_TRANSACTION_CASH = "cash";
    public static final String OBJECT_TRANSACTION_GOLD = "gold";

    /**
     * Purchase rows are the gold packages: identifier is the in-app billing SKU that buyItem
     * passes to InAppBilling.purchase, and gold is the amount credited once paid.
     */
    public static final String OBJECT_PURCHASE_CLASS = "Purchase";
    public static final String OBJECT_PURCHASE_IDENTIFIER = "identifier";
    public static final String OBJECT_PURCHASE_NAME = "name";
    public static final String OBJECT_PURCHASE_GOLD = "gold";
    public static final String OBJECT_PURCHASE_MONEY = "money";
    public static final String OBJECT_PURCHASE_SORT = "sort";

    /**
     * Advertise rows configure the ads; the tests build them with a type such as Bottom, a rate
     * and an admobId.
     */
    public static final String OBJECT_ADVERTISE_CLASS = "Advertise";
    public static final String OBJECT_ADVERTISE_OS = "os";
    public static final String OBJECT_ADVERTISE_OS_ANDROID = "android";
    public static final String OBJECT_ADVERTISE_TYPE = "type";
    public static final String OBJECT_ADVERTISE_RATE = "rate";
    public static final String OBJECT_ADVERTISE_ADMOBID = "admobId";
}
