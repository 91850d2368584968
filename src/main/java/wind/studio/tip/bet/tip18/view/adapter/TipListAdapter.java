/*
 * Binds a list of Parse match objects to rows of a list view, one row per match. The fragment that
 * owns it replaces listItem and then calls notifyDataSetChanged(). Each row shows the team names,
 * league, kick-off time, optional team logos, a star rating and, for paid tips, a gold price.
 * Child views are looked up once per inflated row and cached in a ViewHolder stored as the row's
 * tag, so recycled rows skip the lookups.
 */
package wind.studio.tip.bet.tip18.view.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

import wind.studio.tip.bet.tip18.R;
import wind.studio.tip.bet.tip18.entity.AppConstant;
import wind.studio.tip.bet.tip18.entity.AppInstance;
import wind.studio.tip.bet.tip18.utils.ApiRequestController;
import wind.studio.tip.bet.tip18.utils.DateTimeUtils;

public class TipListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Public so the fragment can swap in a whole new result list; the adapter reads it fresh on
	 * every getCount and getView call.
	 */
	public List<ParseObject> listItem;
	
	public TipListAdapter(Context context) {
		this.context = context;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listItem = new ArrayList<ParseObject>();
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public ParseObject getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable across reloads.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A recycled row keeps its cached ViewHolder, found through its tag; otherwise, or when
		// the tag check fails, a new row is inflated and its child views are looked up once.
		if (convertView != null && convertView.getTag().getClass().getSimpleName() == ViewHolder.class.getSimpleName()) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_list_tip, null);
			
			holder.tvPrice = (TextView) convertView.findViewById(R.id.item_list_tip_price);
			holder.tvHomeName = (TextView) convertView.findViewById(R.id.item_list_tip_home_name);
			holder.tvAwayName = (TextView) convertView.findViewById(R.id.item_list_tip_away_name);
			holder.tvLeagueName = (TextView) convertView.findViewById(R.id.item_list_tip_league);
			holder.tvDate = (TextView) convertView.findViewById(R.id.item_list_tip_date);
			holder.imgHomeLogo = (NetworkImageView) convertView.findViewById(R.id.item_list_tip_home_logo);
			holder.imgAwayLogo = (NetworkImageView) convertView.findViewById(R.id.item_list_tip_away_logo);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.item_list_tip_rate);
			
			// For a RatingBar the progress drawable's layers are background (0), secondary
			// progress (1) and progress (2). Tinting them here, once per inflated row, lasts for
			// every later reuse of that row. SRC_ATOP keeps each star's shape and replaces its
			// color.
			LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable(); 
			stars.getDrawable(2).setColorFilter(context.getResources().getColor(R.color.starFullySelected), PorterDuff.Mode.SRC_ATOP); // change color
			stars.getDrawable(1).setColorFilter(context.getResources().getColor(R.color.starPartiallySelected), PorterDuff.Mode.SRC_ATOP); // change color
			stars.getDrawable(0).setColorFilter(context.getResources().getColor(R.color.starNotSelected), PorterDuff.Mode.SRC_ATOP); // change color
			
			convertView.setTag(holder);
		}
		
		ParseObject obj = getItem(position);
		// The price label shows only for VIP tips (type compared case-insensitively) with a price
		// above zero. For example, VIP at price 50 shows "50 Gold", while VIP at 0 or any free tip
		// hides it. It is set to GONE so a recycled row does not keep an old label.
		if (obj.getString(AppConstant.OBJECT_MATCH_TYPE).equalsIgnoreCase(AppConstant.OBJECT_MATCH_TYPE_VIP) && obj.getInt(AppConstant.OBJECT_MATCH_PRICE) > 0) {
			holder.tvPrice.setVisibility(View.VISIBLE);
			holder.tvPrice.setText(obj.getInt(AppConstant.OBJECT_MATCH_PRICE) + " Gold");
		} else {
			holder.tvPrice.setVisibility(View.GONE);
		}
		
		holder.tvHomeName.setText(obj.getString(AppConstant.OBJECT_MATCH_HOME_TEAM));
		holder.tvAwayName.setText(obj.getString(AppConstant.OBJECT_MATCH_AWAY_TEAM));
		holder.tvLeagueName.setText(obj.getString(AppConstant.OBJECT_MATCH_LEAGUE));
		holder.tvDate.setText(DateTimeUtils.stringFromDate(obj.getDate(AppConstant.OBJECT_MATCH_DATE), "dd/MM HH:mm"));
		
		// The default club image appears while a logo loads or when none is requested.
		holder.imgHomeLogo.setDefaultImageResId(R.drawable.default_club);
		holder.imgAwayLogo.setDefaultImageResId(R.drawable.default_club);
		
		// Logos are fetched through the shared image loader only when the team-logo setting is on.
		if (AppInstance.isShowTeamLogo(context)) {
			holder.imgHomeLogo.setImageUrl(obj.getString(AppConstant.OBJECT_MATCH_HOME_LOGO), ApiRequestController.getInstance(context).getImageLoader());
			holder.imgAwayLogo.setImageUrl(obj.getString(AppConstant.OBJECT_MATCH_AWAY_LOGO), ApiRequestController.getInstance(context).getImageLoader());
		}
		
		// The rate is read as an int, so the bar only ever shows whole stars.
		holder.ratingBar.setRating(obj.getInt(AppConstant.OBJECT_MATCH_RATE));
		
		return convertView;
	}

	static class ViewHolder {
		TextView tvHomeName, tvAwayName, tvLeagueName, tvDate, tvPrice;
		NetworkImageView imgHomeLogo, imgAwayLogo;
		RatingBar ratingBar;
	}
}
