/*
 * Shows Google Mobile Ads banners and interstitials inside this LinearLayout, picking the ad unit
 * from the ad configuration objects held by AppInstance. Both public entry points roll a number
 * from 0 to 9 and take the first configuration whose type matches the wanted position and whose
 * rate exceeds the roll. The banner is built once and then only reloaded, while a new interstitial
 * is built on each popup call and shown once it loads.
 */
package wind.studio.tip.bet.tip18.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.parse.ParseObject;

import java.util.Random;

import wind.studio.tip.bet.tip18.entity.AppConstant;
import wind.studio.tip.bet.tip18.entity.AppInstance;
import wind.studio.tip.bet.tip18.utils.ViewUtils;

public class AdsView extends LinearLayout {

	/**
	 * Maps each position to the type string stored in the configurations, so Popup matches a type
	 * of "Full".
	 */
	public enum FujiAdsPosition {
		None("None"), Bottom("Bottom"), Popup("Full");

		private final String position;

		private FujiAdsPosition(String pos) {
			this.position = pos;
		}

		public boolean equalsPos(String pos) {
			// A configuration with no type never matches any position.
			return pos == null ? false : position.equalsIgnoreCase(pos);
		}

		@Override
		public String toString() {
			return this.position;
		}
	}

	private AdView admobBanner;

	private ParseObject adsConfig;

	private Context context;

	public AdsView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Leaves context unset; both show methods assign it before any ad is built.
	 */
	public AdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showBannerAds(Context context, FujiAdsPosition position) {
		this.context = context;
		// Only the first successful call picks a configuration, so later calls reload the same ad
		// unit.
		if (admobBanner == null) {
			// With rate 3, a configuration passes on rolls 0, 1 and 2 only.
			int type = new Random().nextInt(10);

			for (int i = 0; i < AppInstance.getAdsConfigs().size(); i++) {

				ParseObject config = AppInstance.getAdsConfigs().get(i);

				if (position.equalsPos(config
						.getString(AppConstant.OBJECT_ADVERTISE_TYPE))
						&& type < config
								.getInt(AppConstant.OBJECT_ADVERTISE_RATE)) {
					adsConfig = config;
					break;
				}
			}

			// If no configuration passes, admobBanner stays null and the next call rolls again.
			if (adsConfig != null) {
				presentAdMob();
			}

		} else {
			AdRequest adRequest = new AdRequest.Builder().build();
			admobBanner.loadAd(adRequest);
		}
	}

	private void presentAdMob() {
		setVisibility(View.VISIBLE);
		admobBanner = new AdView(context);
		admobBanner.setAdSize(AdSize.BANNER);
		admobBanner.setAdUnitId(adsConfig
				.getString(AppConstant.OBJECT_ADVERTISE_ADMOBID));
		// The 50dp height matches the height of AdSize.BANNER.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewUtils.dpToPx(50));

		layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
		admobBanner.setLayoutParams(layoutParams);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("YOUR_TEST_DEVICE_ID").build();

		admobBanner.loadAd(adRequest);
		// The banner is added only here, so the view never holds more than one.
		addView(admobBanner);
		Log.d("ADMOBID AdView",
				adsConfig.getString(AppConstant.OBJECT_ADVERTISE_ADMOBID));
	}

	// show popup adsmob
	public void showPopupAds(Context context) {
		this.context = context;
		// Same roll as the banner, but only Popup configurations count, and adsConfig is left
		// unchanged.
		int type = new Random().nextInt(10);
		ParseObject adsPopup = null;
		for (int i = 0; i < AppInstance.getAdsConfigs().size(); i++) {

			ParseObject config = AppInstance.getAdsConfigs().get(i);

			if (FujiAdsPosition.Popup.equalsPos(config
					.getString(AppConstant.OBJECT_ADVERTISE_TYPE))
					&& type < config
							.getInt(AppConstant.OBJECT_ADVERTISE_RATE)) {
				adsPopup = config;
				break;
			}
		}

		if (adsPopup != null)
			popupAdmob(adsPopup);
	}

	private void popupAdmob(ParseObject adsPopup) {
		final InterstitialAd interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(adsPopup
				.getString(AppConstant.OBJECT_ADVERTISE_ADMOBID));
		// Shows from the load callback because the interstitial cannot be displayed until its ad
		// has loaded.
		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				interstitialAd.show();
			}
		});

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("YOUR_TEST_DEVICE_ID").build();

		interstitialAd.loadAd(adRequest);
		Log.d("ADMOBID InterstitialAd",
				adsPopup.getString(AppConstant.OBJECT_ADVERTISE_ADMOBID));
	}
}
