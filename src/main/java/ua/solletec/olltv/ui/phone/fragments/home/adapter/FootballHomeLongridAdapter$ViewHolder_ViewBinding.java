/*
 * Binds the adapter's ViewHolder fields to the views in one card's layout and later releases them.
 * The constructor looks up each id under the source view with Utils.findRequiredViewAsType, casts
 * it to the field's type and keeps the holder as target. unbind sets the same fields to null and
 * clears target, so a second unbind throws.
 */
package ua.solletec.olltv.ui.phone.fragments.home.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.view.MatchStatusProgressLayoutHomeScreen;

public class FootballHomeLongridAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FootballHomeLongridAdapter.ViewHolder target;

  /**
   * Runs with the holder and its inflated item view. Each lookup throws IllegalStateException,
   * naming the quoted field, if the id is absent or the view has another type, so the layout must
   * contain all fourteen views.
   */
  public FootballHomeLongridAdapter$ViewHolder_ViewBinding(FootballHomeLongridAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The field flRoot is filled from the id rlRoot. The quoted name only appears in the error
    // message, so the id alone decides which view is bound.
    target.flRoot = Utils.findRequiredViewAsType(source, R.id.rlRoot, "field 'flRoot'", FrameLayout.class);
    target.tvChampionship = Utils.findRequiredViewAsType(source, R.id.tvChampionship, "field 'tvChampionship'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.btnLive = Utils.findRequiredViewAsType(source, R.id.btnLive, "field 'btnLive'", Button.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
    target.ivLeftTeam = Utils.findRequiredViewAsType(source, R.id.ivLeftTeam, "field 'ivLeftTeam'", ImageView.class);
    target.tvLeftTeamName = Utils.findRequiredViewAsType(source, R.id.tvLeftTeamName, "field 'tvLeftTeamName'", TextView.class);
    target.ivRightTeam = Utils.findRequiredViewAsType(source, R.id.ivRightTeam, "field 'ivRightTeam'", ImageView.class);
    target.tvRightTeamName = Utils.findRequiredViewAsType(source, R.id.tvRightTeamName, "field 'tvRightTeamName'", TextView.class);
    target.rlRootInner = Utils.findRequiredViewAsType(source, R.id.rlRootInner, "field 'rlRootInner'", RelativeLayout.class);
    // This id is read from the tv.xtra.app R class, not the imported one, so that resource set
    // must define match_status_progress.
    target.matchStatusProgressLayout = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.match_status_progress, "field 'matchStatusProgressLayout'", MatchStatusProgressLayoutHomeScreen.class);
    target.tvPrevCount = Utils.findRequiredViewAsType(source, R.id.tvPrevCount, "field 'tvPrevCount'", TextView.class);
    target.tvPenalties = Utils.findRequiredViewAsType(source, R.id.tvPenalties, "field 'tvPenalties'", TextView.class);
    target.ivFavIcon = Utils.findRequiredViewAsType(source, R.id.ivFavIcon, "field 'ivFavIcon'", ImageView.class);
  }

  /**
   * Drops every view reference this binding put into the holder, so it no longer reaches the views
   * through these fields.
   */
  @Override
  public void unbind() {
    FootballHomeLongridAdapter.ViewHolder target = this.target;
    // target is cleared before the fields, so any later call finds null here and throws instead of
    // clearing a holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flRoot = null;
    target.tvChampionship = null;
    target.tvDate = null;
    target.btnLive = null;
    target.tvCount = null;
    target.ivLeftTeam = null;
    target.tvLeftTeamName = null;
    target.ivRightTeam = null;
    target.tvRightTeamName = null;
    target.rlRootInner = null;
    target.matchStatusProgressLayout = null;
    target.tvPrevCount = null;
    target.tvPenalties = null;
    target.ivFavIcon = null;
  }
}
