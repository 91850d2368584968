/*
 * Feeds the navigation drawer list: row 0 is an account row with Facebook login or logout, and
 * each later row is a gold package for sale. The constructor starts two background loads. One
 * refreshes the logged-in Parse user, gives it a zero gold balance if the field is missing, and
 * copies the Facebook profile name. The other queries the locally pinned purchase objects sorted
 * by their sort field and replaces the list with them. Login and logout go through Parse with
 * Facebook and redraw the list when they finish. Buy clicks pass the chosen package to the
 * registered OnItemBuyListener, and getItembySKU maps a store SKU back to a package.
 */
package wind.studio.tip.bet.tip18.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import wind.studio.tip.bet.tip18.R;
import wind.studio.tip.bet.tip18.entity.AppConstant;
import wind.studio.tip.bet.tip18.utils.DialogUtils;

public class NavDrawerListAdapter extends BaseAdapter {

    /**
     * Callback for a package's buy button. The adapter calls it only when a listener is set and
     * the clicked row holds a package.
     */
    public interface OnItemBuyListener {
        void buyItem(ParseObject item);
    }

    /**
     * Held as an Activity, not just a Context, because the Facebook login flow and the loading and
     * alert dialogs are given it.
     */
    private Activity activity;
    private LayoutInflater layoutInflater;
    /**
     * Starts empty, so the list shows just the account row until the pinned packages load. It is
     * then replaced whole, not merged.
     */
    private List<ParseObject> listItem;
    private OnItemBuyListener onItemBuyListener;

    public void setOnItemBuyListener(OnItemBuyListener onItemBuyListener) {
        this.onItemBuyListener = onItemBuyListener;
    }

    public NavDrawerListAdapter(Activity activity) {
        this.activity = activity;
        layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listItem = new ArrayList<ParseObject>();
        // The refresh runs only for an existing session. With no user, the account row shows the
        // login button instead.
        if (ParseUser.getCurrentUser() != null) {
            ParseUser.getCurrentUser().fetchInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                    // A failed refresh, or a logout before it ends, leaves the user as it is.
                    if (e != null || ParseUser.getCurrentUser() == null)
                        return;
                    // A user without a gold field gets 0, so the account row shows "0 Gold" rather
                    // than an empty value.
                    if (ParseUser.getCurrentUser().get(AppConstant.OBJECT_USER_GOLD) == null) {
                        ParseUser.getCurrentUser().put(AppConstant.OBJECT_USER_GOLD, 0);
                        ParseUser.getCurrentUser().saveInBackground();
                    }
                    // Asks Facebook for the id and name of the logged-in profile. Only the name is
                    // copied into the Parse user.
                    GraphRequest request = GraphRequest.newMeRequest(
                            AccessToken.getCurrentAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject user, GraphResponse response) {
                                    if (response.getError() == null && ParseUser.getCurrentUser() != null) {
                                        ParseUser.getCurrentUser().put(AppConstant.OBJECT_USER_NAME, user.optString("name"));
                                        ParseUser.getCurrentUser().saveInBackground();
                                    }
                                    // Redraws even when the Graph call fails, so the row shows
                                    // whatever name the user already had.
                                    notifyDataSetChanged();
                                }
                            }
                    );
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,name");
                    request.setParameters(parameters);
                    request.executeAsync();
                }
            });
        }
        ParseQuery<ParseObject> query = ParseQuery.getQuery(AppConstant.OBJECT_PURCHASE_CLASS);
        query.orderByAscending(AppConstant.OBJECT_PURCHASE_SORT);
        // Reads from the local pin rather than the server, so it returns only what was pinned
        // earlier under this label, such as by the splash screen.
        query.fromPin(AppConstant.OBJECT_PURCHASE_CLASS);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseObjects, ParseException e) {
                if (e == null) {
                    listItem = parseObjects;
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getCount() {
        // One extra row for the account header, so with 3 packages the count is 4.
        return listItem.size() + 1;
    }

    @Override
    public ParseObject getItem(int position) {
        // Positions are shifted by one for the header: position 0 gives null, and position 2 gives
        // listItem index 1.
        return position == 0 ? null : listItem.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the account row and 1 is a package row. These match the two types declared
        // above, so recycling keeps the layouts apart.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            AccountHolder holder;
            // A recycled view is reused only when the simple class name of its tag equals that of
            // the holder needed here. Otherwise a fresh account layout is inflated and its button
            // wired.
            if (convertView == null || convertView.getTag().getClass().getSimpleName() != AccountHolder.class.getSimpleName()) {
                holder = new AccountHolder();
                convertView = layoutInflater.inflate(R.layout.item_account, null);
                holder.tvUsername = (TextView) convertView.findViewById(R.id.item_account_username);
                holder.tvTotalGold = (TextView) convertView.findViewById(R.id.item_account_totalgold);
                holder.btnFBLogin = (Button) convertView.findViewById(R.id.item_account_facebook_login);
                holder.btnFBLogin.setOnClickListener(btnLoginClickListener);
                convertView.setTag(holder);
            } else
                holder = (AccountHolder) convertView.getTag();
            // The row reflects the session at draw time, which is why login, logout and profile
            // updates call notifyDataSetChanged.
            if (ParseUser.getCurrentUser() == null) {
                holder.tvUsername.setVisibility(View.GONE);
                holder.tvTotalGold.setVisibility(View.GONE);
                holder.btnFBLogin.setText("Login with Facebook");
            } else {
                holder.tvUsername.setVisibility(View.VISIBLE);
                holder.tvTotalGold.setVisibility(View.VISIBLE);
                holder.tvUsername.setText(ParseUser.getCurrentUser().getString(AppConstant.OBJECT_USER_NAME));
                holder.tvTotalGold.setText(ParseUser.getCurrentUser().getInt(AppConstant.OBJECT_USER_GOLD) + " Gold");
                holder.btnFBLogin.setText("Logout");
            }
        } else {
            ViewHolder holder;
            // Same check as for the account row, so an account view is not reused as a package
            // row.
            if (convertView == null || convertView.getTag().getClass().getSimpleName() != ViewHolder.class.getSimpleName()) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.item_drawer, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.drawer_list_item_name);
                holder.tvGold = (TextView) convertView.findViewById(R.id.drawer_list_item_gold);
                holder.tvMoney = (TextView) convertView.findViewById(R.id.drawer_list_item_money);
                holder.btnBuy = (Button) convertView.findViewById(R.id.drawer_list_item_buy);
                holder.btnBuy.setOnClickListener(btnBuyClickListener);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            holder.tvName.setText(getItem(position).getString(AppConstant.OBJECT_PURCHASE_NAME));
            holder.tvGold.setText(getItem(position).getNumber(AppConstant.OBJECT_PURCHASE_GOLD) + " Gold");
            holder.tvMoney.setText("$" + getItem(position).getNumber(AppConstant.OBJECT_PURCHASE_MONEY));
            // The list position, header offset included, is stored on the button so the shared
            // click listener can map it back through getItem.
            holder.btnBuy.setTag(position);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tvName, tvGold, tvMoney;
        Button btnBuy;
    }

    static class AccountHolder {
        TextView tvUsername, tvTotalGold;
        Button btnFBLogin;
    }

    /**
     * Shared by every account row. The action is chosen from the session at click time, not from
     * the button label.
     */
    private View.OnClickListener btnLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ParseUser.getCurrentUser() == null)
                loginWithFacebook();
            else
                logout();
        }
    };

    private View.OnClickListener btnBuyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(AppConstant.OBJECT_PURCHASE_CLASS, "btnBuy clicked item " + v.getTag());
            // The tag is the row position, so getItem undoes the header offset. For position 0 it
            // returns null and nothing is bought.
            ParseObject item = getItem((int) v.getTag());
            if (onItemBuyListener != null && item != null)
                onItemBuyListener.buyItem(item);
        }
    };

    /**
     * Requests only the public_profile permission, which the later Graph call relies on to read
     * the name.
     */
    private void loginWithFacebook() {
        List<String> permissions = new ArrayList<>();
        permissions.add("public_profile");
        ParseFacebookUtils.logInWithReadPermissionsInBackground(activity, permissions, new LogInCallback() {
            @Override
            public void done(final ParseUser user, ParseException err) {
                // Parse reports a cancelled login as a null user with no error.
                if (err != null) {
                    // Login errors are shown as an alert whose single OK button only closes it.
                    DialogUtils.sharedInstance().showAlert(activity, "", "An error occurred. Please try again later!", Arrays.asList("OK"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else if (user == null) {
                    Log.d("Facebook Login", "Uh oh. The user cancelled the Facebook login.");
                } else if (user.isNew()) {
                    Log.d("Facebook Login", "User signed up and logged in through Facebook!");
                    ParseUser.getCurrentUser().put(AppConstant.OBJECT_USER_GOLD, 0);
                    ParseUser.getCurrentUser().saveInBackground();
                    DialogUtils.sharedInstance().showLoading(activity);
                    GraphRequest request = GraphRequest.newMeRequest(
                            AccessToken.getCurrentAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject user, GraphResponse response) {
                                    DialogUtils.sharedInstance().hideLoading();
                                    if (response.getError() == null) {
                                        ParseUser.getCurrentUser().put(AppConstant.OBJECT_USER_NAME, user.optString("name"));
                                        ParseUser.getCurrentUser().saveInBackground();
                                    }
                                    notifyDataSetChanged();
                                }
                            }
                    );
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,name");
                    request.setParameters(parameters);
                    request.executeAsync();
                } else {
                    // A returning user is fetched from the server first so the gold and name shown
                    // are current, then the name is refreshed from Facebook.
                    Log.d("Facebook Login", "User logged in through Facebook!");
                    if (ParseUser.getCurrentUser().get(AppConstant.OBJECT_USER_GOLD) == null) {
                        ParseUser.getCurrentUser().put(AppConstant.OBJECT_USER_GOLD, 0);
                        ParseUser.getCurrentUser().saveInBackground();
                    }
                    DialogUtils.sharedInstance().showLoading(activity);
                    user.fetchInBackground(new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject parseObject, ParseException e) {
                            // The loading dialog is hidden here and again after the Graph call.
                            // The Graph step runs whether or not the fetch returned an error.
                            DialogUtils.sharedInstance().hideLoading();
                            GraphRequest request = GraphRequest.newMeRequest(
                                    AccessToken.getCurrentAccessToken(),
                                    new GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(JSONObject user, GraphResponse response) {
                                            DialogUtils.sharedInstance().hideLoading();
                                            if (response.getError() == null && ParseUser.getCurrentUser() != null) {
                                                ParseUser.getCurrentUser().put(AppConstant.OBJECT_USER_NAME, user.optString("name"));
                                                ParseUser.getCurrentUser().saveInBackground();
                                            }
                                            notifyDataSetChanged();
                                        }
                                    }
                            );
                            Bundle parameters = new Bundle();
                            parameters.putString("fields", "id,name");
                            request.setParameters(parameters);
                            request.executeAsync();
                        }
                    });
                }
            }
        });
    }

    private void logout() {
        DialogUtils.sharedInstance().showLoading(activity);
        // Logs out of Facebook before Parse, then redraws so row 0 shows the login button again.
        LoginManager.getInstance().logOut();
        ParseUser.logOut();
        notifyDataSetChanged();
        Handler handler = new Handler();
        // The loading dialog stays up for a fixed 1000 ms after the logouts, posted to the looper
        // of the thread that created the Handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogUtils.sharedInstance().hideLoading();
            }
        }, 1000);
    }

    /**
     * Linear search comparing the identifier field case-insensitively. Returns the first match, or
     * null when no package has that SKU or the list has not loaded yet.
     */
    public ParseObject getItembySKU(String sku) {
        ParseObject object;
        for (int i = 0; i < listItem.size(); i++) {
            object = listItem.get(i);
            if (object.getString(AppConstant.OBJECT_PURCHASE_IDENTIFIER).equalsIgnoreCase(sku)) {
                return object;
            }
        }
        return null;
    }
}
