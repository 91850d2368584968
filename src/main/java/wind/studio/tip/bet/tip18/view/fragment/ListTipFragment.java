/*
 * Shows upcoming free or VIP tips from the Parse match class in a pull-to-refresh list and handles
 * taps on them. tipType holds the current kind and drives two things: the query in loadData and
 * the branch taken on a tap. Tapping a free tip opens the detail screen and sometimes shows an ad.
 * A VIP tip first passes a login check, a blocked-user check and a server refresh of the user.
 * Then a transaction lookup decides whether to open the tip, offer to buy it, or report too little
 * gold. Buying goes through purchaseTip, which saves a negative-gold transaction, lowers the local
 * balance and then opens the tip.
 */
package wind.studio.tip.bet.tip18.view.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.startapp.android.publish.StartAppAd;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import wind.studio.tip.bet.tip18.R;
import wind.studio.tip.bet.tip18.entity.AppConstant;
import wind.studio.tip.bet.tip18.listener.EventMessage;
import wind.studio.tip.bet.tip18.utils.DialogUtils;
import wind.studio.tip.bet.tip18.utils.ParseProxyObject;
import wind.studio.tip.bet.tip18.view.activity.TipDetailActivity;
import wind.studio.tip.bet.tip18.view.adapter.TipListAdapter;

public class ListTipFragment extends Fragment {
	private ListView listTip;
	private TipListAdapter adapter;
	/**
	 * Starts as free; loadData(int) changes it. Taps read it too, so list contents and tap
	 * behavior follow the same value.
	 */
	private String tipType = AppConstant.OBJECT_MATCH_TYPE_FREE;
	private SwipeRefreshLayout refreshLayout;
	
	private StartAppAd startAppAd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The ad object is created here, before any view exists, so the click handler can always
		// use it.
		startAppAd = new StartAppAd(getActivity());
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_list_tip, container, false);
		
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_tip_list_layout_refresh);
		refreshLayout.setColorSchemeResources(R.color.md_red_500, R.color.md_orange_500, R.color.md_green_500, R.color.md_blue_500);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A swipe reloads with whatever tipType is current.
				loadData();
			}
		});
		
		listTip = (ListView) rootView.findViewById(R.id.fragment_tip_list_tip);
		
		adapter = new TipListAdapter(getActivity());
		listTip.setAdapter(adapter);
		
		listTip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Free tips need no login or payment and open straight away.
				if (tipType.equalsIgnoreCase(AppConstant.OBJECT_MATCH_TYPE_FREE)) {
					Intent intent = new Intent(getActivity(),TipDetailActivity.class);
					ParseProxyObject obj = new ParseProxyObject(adapter.getItem(position)); 
					intent.putExtra(AppConstant.OBJECT_MATCH_CLASS, obj);
					startActivity(intent);
					
					// nextInt(10) returns 0 to 9, so values 0 to 3 trigger an ad: 4 taps in 10 on
					// average.
					if ((new Random()).nextInt(10) < 4){
						// The detail screen has already been started, so any exception from
						// showing the ad or preloading the next one is ignored.
						try { 
							startAppAd.showAd(); 
							startAppAd.loadAd(); 
						} catch (Exception e){}
					}
				} else  {
					// Paid tips require a logged-in user.
					if (ParseUser.getCurrentUser() == null) {
						DialogUtils.sharedInstance().showAlert(
								getActivity(), "", "Please login first!", Arrays
										.asList("OK"),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
					} else if (ParseUser.getCurrentUser().getBoolean(AppConstant.OBJECT_USER_ISBLOCK)) {
						// Users flagged as blocked are refused without contacting the server.
						DialogUtils.sharedInstance().showAlert(getActivity(), "", "User Info Invalid!", Arrays.asList("OK"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					} else {
						// The user is re-fetched so the gold balance compared below is the
						// server's value. The callback goes on whether or not the fetch failed.
						ParseUser.getCurrentUser().fetchInBackground(new GetCallback<ParseObject>() {
							
							@Override
							public void done(ParseObject parseObject, ParseException e) {
								// Lets other screens showing the user's gold update after the
								// refresh.
								EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_USER_CHANGE));
								DialogUtils.sharedInstance().showLoading(getActivity());
								// An existing transaction for this user and this match means the
								// tip was already bought.
								ParseQuery<ParseObject> query = ParseQuery.getQuery(AppConstant.OBJECT_TRANSACTION_CLASS);
								query.whereEqualTo(AppConstant.OBJECT_TRANSACTION_USER,	ParseUser.getCurrentUser());
								query.whereEqualTo(AppConstant.OBJECT_TRANSACTION_MATCH, adapter.getItem(position));
								query.findInBackground(new FindCallback<ParseObject>() {

									@Override
									public void done(List<ParseObject> list, ParseException e) {
										DialogUtils.sharedInstance().hideLoading();
										if (e != null) {
											DialogUtils.sharedInstance().showAlert(
													getActivity(), "",
													"An error occurred. Please try again later!",
													Arrays.asList("OK"),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													});
										} else {
											// already purchased: open the tip directly
											if (list.size() > 0) {
												Intent intent = new Intent(getActivity(),TipDetailActivity.class);
												ParseProxyObject obj = new ParseProxyObject(adapter.getItem(position)); 
												intent.putExtra(AppConstant.OBJECT_MATCH_CLASS, obj);
												startActivity(intent);
											} else if (ParseUser.getCurrentUser()
													.getInt(AppConstant.OBJECT_USER_GOLD) >= adapter
													.getItem(position)
													.getInt(AppConstant.OBJECT_MATCH_PRICE)) {
												// Affordable when gold is at least the price. For
												// example, 30 gold buys a 30-gold tip, while 29 gold
												// leads to the "not enough gold" alert.
												DialogUtils.sharedInstance()
												.showAlert(
														getActivity(),
														"",
														"Are you sure you want to buy this tip with "
																+ adapter
																		.getItem(
																				position)
																		.getInt(AppConstant.OBJECT_MATCH_PRICE)
																+ " gold?",Arrays.asList("Confirm","Cancel"),
														new DialogInterface.OnClickListener()
														{

															@Override
															public void onClick(DialogInterface dialog,	 int which) 
															{
																dialog.dismiss();
																// The first listener belongs to the "Confirm"
																// button; only it starts the purchase, and the
																// second just closes the dialog.
																purchaseTip(adapter.getItem(position));
															}
														}, new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.dismiss();
															}
														});
											} else {
												DialogUtils.sharedInstance()
												.showAlert(
														getActivity(),
														"",
														"Not enough gold, please charge more!",
														Arrays.asList("OK"),
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.dismiss();
															}
														});
											}
										}
									}
								});
							}
						
						});
					}
				}
			}
		});
		
		loadData();
		
		return rootView;
    }
	
	@Override
	public void onResume() {
		super.onResume();
	}

	public void loadData(int position) {
		// Position 1 selects VIP tips; any other value, such as 0 or 2, selects free tips.
		this.tipType = position == 1 ? AppConstant.OBJECT_MATCH_TYPE_VIP : AppConstant.OBJECT_MATCH_TYPE_FREE;
		loadData();
	}
	
	private void loadData() {
		// The loading dialog is hidden in the callback on both success and failure.
		DialogUtils.sharedInstance().showLoading(getActivity());
		Date queryDate = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(queryDate);
		// Going back 10 hours keeps recently started matches in the list. If it is 20:00 now,
		// matches dated 10:00 or later are returned, oldest first.
		calendar.add(Calendar.HOUR, -10);
		
		ParseQuery<ParseObject> query = ParseQuery.getQuery(AppConstant.OBJECT_MATCH_CLASS);
		// whereContains matches when the type field contains tipType as a substring.
		query.whereContains(AppConstant.OBJECT_MATCH_TYPE, tipType);
		query.whereGreaterThanOrEqualTo(AppConstant.OBJECT_MATCH_DATE, calendar.getTime());
		query.orderByAscending(AppConstant.OBJECT_MATCH_DATE);
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> list, ParseException e) {
				DialogUtils.sharedInstance().hideLoading();
				// Stops the swipe spinner whether this load came from a swipe or not.
				refreshLayout.setRefreshing(false);
				if (e == null) {
					adapter.listItem = list;
				} else {
					// On error the list is emptied so rows from the previous type are not left on
					// screen.
					adapter.listItem = new ArrayList<ParseObject>();
					DialogUtils.sharedInstance().showAlert(getActivity(), "", "An error occurred. Please try again later!", Arrays.asList("OK"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
				// Needed because listItem was replaced; without it the list view keeps drawing the
				// old rows.
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	private void purchaseTip(final ParseObject match) {
		DialogUtils.sharedInstance().showLoading(getActivity());
		// The transaction records the purchase on the server: match, user, platform, purchase
		// type, zero cash and the gold spent.
		final ParseObject transaction = ParseObject.create(AppConstant.OBJECT_TRANSACTION_CLASS);
		transaction.put(AppConstant.OBJECT_TRANSACTION_MATCH, match);
		transaction.put(AppConstant.OBJECT_TRANSACTION_USER,	 ParseUser.getCurrentUser());
		transaction.put(AppConstant.OBJECT_TRANSACTION_OSTYPE,AppConstant.OBJECT_TRANSACTION_OSTYPE_ANDROID);
		transaction.put(AppConstant.OBJECT_TRANSACTION_TYPE,
				AppConstant.OBJECT_TRANSACTION_TYPE_PURCHASE);
		transaction.put(AppConstant.OBJECT_TRANSACTION_CASH, 0);
		// Gold is stored as a negative amount, so a 30-gold tip is recorded as -30.
		transaction.put(AppConstant.OBJECT_TRANSACTION_GOLD, -match.getInt(AppConstant.OBJECT_MATCH_PRICE));
		// saveEventually lets Parse queue the save and retry it later, so this callback may run
		// some time after the tap. On failure only the loading dialog is hidden.
		transaction.saveEventually(new SaveCallback() {

			@Override
			public void done(ParseException e) {
				DialogUtils.sharedInstance().hideLoading();
				if (e == null) {
					// The local balance drops only after the transaction saved; for example, 100
					// gold minus a 30-gold price leaves 70. The updated user is then saved in the
					// background.
					ParseUser
							.getCurrentUser()
							.put(AppConstant.OBJECT_USER_GOLD,
									ParseUser.getCurrentUser().getInt(
											AppConstant.OBJECT_USER_GOLD)
											- match.getInt(AppConstant.OBJECT_MATCH_PRICE));
					ParseUser.getCurrentUser().saveInBackground();
					// Lets other screens refresh the displayed gold balance.
					EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_USER_CHANGE));

					Intent intent = new Intent(getActivity(),
							TipDetailActivity.class);
					ParseProxyObject obj = new ParseProxyObject(match);
					intent.putExtra(AppConstant.OBJECT_MATCH_CLASS, obj);
					startActivity(intent);
				}
			}
		});
	}

}
