/*
 * Assigns the match card fragment's view fields from a root view, and unbind clears every one of
 * them. Some ids come from the package's own R class and others from fully qualified resource
 * classes of other packages. Three kinds of lookup are used. A plain findViewById is used for the
 * divider, which leaves the field null without error. Required lookups throw when the id is
 * missing or the view has the wrong type. Optional lookups leave the field null when the view is
 * absent but still check its type. The fragment must therefore null-check the divider and the
 * optional fields, such as the penalty, first-match, upsell, message and quality views.
 */
package ua.solletec.olltv.ui.common.fragments.football;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import ua.solletec.olltv.R;

public class FootballMatchCardFragment_ViewBinding implements Unbinder {
  private FootballMatchCardFragment target;

  public FootballMatchCardFragment_ViewBinding(FootballMatchCardFragment target, View source) {
    this.target = target;

    // Returns null without error when the layout has no such id, unlike the required lookups that
    // follow.
    target.footballCardDivider = source.findViewById(R.id.footballCardDivider);
    // A required lookup throws an exception naming the quoted field when the id is absent, so the
    // layout must contain every view bound this way.
    target.mPoster = Utils.findRequiredViewAsType(source, R.id.poster, "field 'mPoster'", ImageView.class);
    // This id and several of those that follow come from a fully qualified resource class instead
    // of the package's R.
    target.mTransparentForeground = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.transparent_foreground, "field 'mTransparentForeground'", ImageView.class);
    // The countdown's hours, minutes and seconds each get their own TextView, bound separately
    // from the separator views between them.
    target.mMatchStartTitle = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.match_start_title, "field 'mMatchStartTitle'", TextView.class);
    target.mMatchStartHours = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.match_start_hours, "field 'mMatchStartHours'", TextView.class);
    target.mMatchStartTwoDotsLeft = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.match_start_two_dots_left, "field 'mMatchStartTwoDotsLeft'", TextView.class);
    target.mMatchStartMinutes = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.match_start_minutes, "field 'mMatchStartMinutes'", TextView.class);
    target.mMatchStartTwoDotsRight = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.match_start_two_dots_right, "field 'mMatchStartTwoDotsRight'", TextView.class);
    target.mMatchStartSeconds = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.match_start_seconds, "field 'mMatchStartSeconds'", TextView.class);
    target.mMatchTime = Utils.findRequiredViewAsType(source, R.id.match_time, "field 'mMatchTime'", TextView.class);
    // Bound as a FrameLayout; a view of another type at this id fails the type check.
    target.mMatchMark = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.match_mark_container, "field 'mMatchMark'", FrameLayout.class);
    // The home and away teams each bind a name, a logo and a score view.
    target.mHomeTeam = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.home_team, "field 'mHomeTeam'", TextView.class);
    target.mHomeTeamLogo = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.home_team_logo, "field 'mHomeTeamLogo'", ImageView.class);
    target.mHomeTeamScore = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.home_team_score, "field 'mHomeTeamScore'", TextView.class);
    target.mTwoDots = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.two_dots, "field 'mTwoDots'", TextView.class);
    target.mAwayTeamScore = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.away_team_score, "field 'mAwayTeamScore'", TextView.class);
    target.mAwayTeamLogo = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.away_team_logo, "field 'mAwayTeamLogo'", ImageView.class);
    target.mAwayTeam = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.away_team, "field 'mAwayTeam'", TextView.class);
    // For optional lookups, a missing id leaves the field null, but a view of another type that is
    // present still throws.
    target.penaltyHomeTeamScored = Utils.findOptionalViewAsType(source, R.id.penalty_home_team_scored, "field 'penaltyHomeTeamScored'", TextView.class);
    target.penaltyAwayTeamScored = Utils.findOptionalViewAsType(source, R.id.penalty_away_team_scored, "field 'penaltyAwayTeamScored'", TextView.class);
    target.twoDotsPenalty = Utils.findOptionalViewAsType(source, R.id.two_dots_penalty, "field 'twoDotsPenalty'", TextView.class);
    // The first-match scores and their separator are optional, like the penalty scores above.
    target.firstMatchHomeTeamScored = Utils.findOptionalViewAsType(source, R.id.first_match_home_team_scored, "field 'firstMatchHomeTeamScored'", TextView.class);
    target.firstMatchAwayTeamScored = Utils.findOptionalViewAsType(source, R.id.first_match_away_team_scored, "field 'firstMatchAwayTeamScored'", TextView.class);
    target.twoDotsPreviousMatch = Utils.findOptionalViewAsType(source, R.id.two_dots_previous_match, "field 'twoDotsPreviousMatch'", TextView.class);
    target.mPlayButton = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.play_button, "field 'mPlayButton'", ImageView.class);
    target.mHdMark = Utils.findRequiredViewAsType(source, R.id.hd_mark, "field 'mHdMark'", ImageView.class);
    // The upsell layout is optional and is checked only against RelativeLayout when it is present.
    target.mUpsellLayout = Utils.findOptionalViewAsType(source, R.id.upsell_layout, "field 'mUpsellLayout'", RelativeLayout.class);
    // Optional id taken from the ru.valvonex.adv.R resource class.
    target.mMessage = Utils.findOptionalViewAsType(source, ru.valvonex.adv.R.id.message, "field 'mMessage'", TextView.class);
    // The phone message view is optional and may be absent from the layouts bound here.
    target.mPhoneMessage = Utils.findOptionalViewAsType(source, tv.xtra.app.R.id.phone_message, "field 'mPhoneMessage'", TextView.class);
    // The quality and commentator icons are optional and may be null in layouts that lack them.
    target.ivSdQuality = Utils.findOptionalViewAsType(source, R.id.iv_sd_quality, "field 'ivSdQuality'", ImageView.class);
    target.ivNoCommentator = Utils.findOptionalViewAsType(source, R.id.iv_no_commentator, "field 'ivNoCommentator'", ImageView.class);
    // The root is required and must be a ConstraintLayout; a layout with another root type fails
    // here.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", ConstraintLayout.class);
    // The pager and the tab strip are both required; this class only binds them and does not
    // connect them.
    target.matchCardViewPager = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.matchCardViewPager, "field 'matchCardViewPager'", ViewPager.class);
    target.matchCardTabLayout = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.matchCardTabLayout, "field 'matchCardTabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    // Reading the reference into a local and clearing it before the fields makes a second unbind
    // throw instead of nulling the fields again.
    FootballMatchCardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, the optional ones included, so the
    // fragment keeps no view from this binding after unbind.
    target.footballCardDivider = null;
    target.mPoster = null;
    target.mTransparentForeground = null;
    target.mMatchStartTitle = null;
    target.mMatchStartHours = null;
    target.mMatchStartTwoDotsLeft = null;
    target.mMatchStartMinutes = null;
    target.mMatchStartTwoDotsRight = null;
    target.mMatchStartSeconds = null;
    target.mMatchTime = null;
    target.mMatchMark = null;
    target.mHomeTeam = null;
    target.mHomeTeamLogo = null;
    target.mHomeTeamScore = null;
    target.mTwoDots = null;
    target.mAwayTeamScore = null;
    target.mAwayTeamLogo = null;
    target.mAwayTeam = null;
    target.penaltyHomeTeamScored = null;
    target.penaltyAwayTeamScored = null;
    target.twoDotsPenalty = null;
    target.firstMatchHomeTeamScored = null;
    target.firstMatchAwayTeamScored = null;
    target.twoDotsPreviousMatch = null;
    target.mPlayButton = null;
    target.mHdMark = null;
    target.mUpsellLayout = null;
    target.mMessage = null;
    target.mPhoneMessage = null;
    target.ivSdQuality = null;
    target.ivNoCommentator = null;
    target.mRootView = null;
    target.matchCardViewPager = null;
    target.matchCardTabLayout = null;
  }
}
