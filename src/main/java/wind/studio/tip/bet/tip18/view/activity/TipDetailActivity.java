/*
 * Shows the details of one match tip passed in by the caller. onCreate takes the match as a
 * serialized ParseProxyObject from the intent extra keyed by the match class name, then sets up
 * the toolbar with an up button. bindUI finds and styles the views before bindData fills them, and
 * that order matters because bindData writes to the fields bindUI sets. Team logos load over the
 * network only when AppInstance reports the team-logo flag as on. The StartApp ad object is told
 * of each resume and pause.
 */
package wind.studio.tip.bet.tip18.view.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.startapp.android.publish.StartAppAd;

import wind.studio.tip.bet.tip18.R;
import wind.studio.tip.bet.tip18.entity.AppConstant;
import wind.studio.tip.bet.tip18.entity.AppInstance;
import wind.studio.tip.bet.tip18.utils.ApiRequestController;
import wind.studio.tip.bet.tip18.utils.DateTimeUtils;
import wind.studio.tip.bet.tip18.utils.ParseProxyObject;

public class TipDetailActivity extends AppCompatActivity {

    /**
     * Set from the intent in onCreate, and bindData reads every displayed value from it.
     * getSerializableExtra gives null when the extra is absent.
     */
    private ParseProxyObject currentMatch;
    private TextView tvLeagueName, tvDate, tvHomeName, tvAwayName, tvFormHome, tvFormAway;
    private NetworkImageView imgHomeLogo, imgAwayLogo;
    private TextView tvTip, tvPick;
    private RatingBar ratingBar;
    /**
     * Created with this activity at construction, then told of each resume and pause below.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_detail);

        Intent intent = getIntent();
        currentMatch = (ParseProxyObject) intent.getSerializableExtra(AppConstant.OBJECT_MATCH_CLASS);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_tip_detail_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bindUI();
        bindData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/home closes this screen, returning to what is below it in the back stack rather than
        // launching a parent. Other items go to the default handling.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void bindUI() {
        tvLeagueName = (TextView) findViewById(R.id.activity_tip_detail_league);
        tvDate = (TextView) findViewById(R.id.activity_tip_detail_date);
        tvHomeName = (TextView) findViewById(R.id.activity_tip_detail_home_name);
        tvAwayName = (TextView) findViewById(R.id.activity_tip_detail_away_name);
        imgHomeLogo = (NetworkImageView) findViewById(R.id.activity_tip_detail_home_logo);
        imgAwayLogo = (NetworkImageView) findViewById(R.id.activity_tip_detail_away_logo);
        imgHomeLogo.setDefaultImageResId(R.drawable.default_club);
        imgAwayLogo.setDefaultImageResId(R.drawable.default_club);
        tvFormHome = (TextView) findViewById(R.id.activity_tip_detail_form_home);
        tvFormAway = (TextView) findViewById(R.id.activity_tip_detail_form_away);
        tvTip = (TextView) findViewById(R.id.activity_tip_detail_tip_content);
        tvPick = (TextView) findViewById(R.id.activity_tip_detail_pick_content);
        ratingBar = (RatingBar) findViewById(R.id.activity_tip_detail_rate_content);
        // The rating bar's progress drawable is a layer list. Layer 2 paints filled stars, layer 1
        // partly filled ones and layer 0 the empty background, and each is tinted with its own
        // color via SRC_ATOP.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.starFullySelected), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(getResources().getColor(R.color.starPartiallySelected), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(getResources().getColor(R.color.starNotSelected), PorterDuff.Mode.SRC_ATOP);
    }

    private void bindData() {
        // The title reads like "Home vs Away", built from the two team-name fields.
        getSupportActionBar().setTitle(currentMatch.getString(AppConstant.OBJECT_MATCH_HOME_TEAM) + " vs " + currentMatch.getString(AppConstant.OBJECT_MATCH_AWAY_TEAM));
        tvLeagueName.setText(currentMatch.getString(AppConstant.OBJECT_MATCH_LEAGUE));
        // Kickoff is shown as a two-digit day and month plus 24-hour time, with no year.
        tvDate.setText(DateTimeUtils.stringFromDate(currentMatch.getDate(AppConstant.OBJECT_MATCH_DATE), "dd/MM HH:mm"));
        tvHomeName.setText(currentMatch.getString(AppConstant.OBJECT_MATCH_HOME_TEAM));
        tvAwayName.setText(currentMatch.getString(AppConstant.OBJECT_MATCH_AWAY_TEAM));
        // The placeholders are set again so both views show the club default image while no logo
        // URL is set.
        imgHomeLogo.setDefaultImageResId(R.drawable.default_club);
        imgAwayLogo.setDefaultImageResId(R.drawable.default_club);
        // With the flag off no URL is ever set, so both views keep the placeholder.
        if (AppInstance.isShowTeamLogo(this)) {
            imgHomeLogo.setImageUrl(currentMatch.getString(AppConstant.OBJECT_MATCH_HOME_LOGO), ApiRequestController.getInstance(this).getImageLoader());
            imgAwayLogo.setImageUrl(currentMatch.getString(AppConstant.OBJECT_MATCH_AWAY_LOGO), ApiRequestController.getInstance(this).getImageLoader());
        }
        // Each result letter is wrapped in a colored font tag for Html.fromHtml, so "WLD" becomes
        // a green W, a red L and a black D. The tag text has no uppercase W, L or D, so later
        // replacements leave earlier tags untouched.
        String homeForm = currentMatch.getString(AppConstant.OBJECT_MATCH_HOME_FORM).replace("W", "<font color='green'>W</font>").replace("L", "<font color='red'>L</font>").replace("D", "<font color='black'>D</font>");
        tvFormHome.setText(Html.fromHtml(homeForm), TextView.BufferType.SPANNABLE);
        String awayForm = currentMatch.getString(AppConstant.OBJECT_MATCH_AWAY_FORM).replace("W", "<font color='green'>W</font>").replace("L", "<font color='red'>L</font>").replace("D", "<font color='black'>D</font>");
        tvFormAway.setText(Html.fromHtml(awayForm), TextView.BufferType.SPANNABLE);

        tvTip.setText(currentMatch.getString(AppConstant.OBJECT_MATCH_TIPINFO));
        tvPick.setText(currentMatch.getString(AppConstant.OBJECT_MATCH_PICKTEAM));
        // The stored rate is an integer, so the bar shows whole stars only.
        ratingBar.setRating(currentMatch.getInt(AppConstant.OBJECT_MATCH_RATE));
    }
}
