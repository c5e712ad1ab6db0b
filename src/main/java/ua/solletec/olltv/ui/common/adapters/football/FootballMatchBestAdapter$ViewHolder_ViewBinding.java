/*
 * Attaches the views of a highlight row to a FootballMatchBestAdapter.ViewHolder and detaches them
 * again. The constructor looks up the poster, mark container and title as required views, so a row
 * missing any of them fails at bind time. The trolley and play images are optional and stay null
 * when the row lacks them. unbind clears all five fields and refuses a second call.
 */
package ua.solletec.olltv.ui.common.adapters.football;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class FootballMatchBestAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FootballMatchBestAdapter.ViewHolder target;

  public FootballMatchBestAdapter$ViewHolder_ViewBinding(FootballMatchBestAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mPoster = Utils.findRequiredViewAsType(source, R.id.poster, "field 'mPoster'", ImageView.class);
    target.mMark = Utils.findRequiredViewAsType(source, R.id.mark_container, "field 'mMark'", FrameLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    // Because these two lookups are optional, code using mTrolley or mPlay must allow for them
    // being null on layouts without those views.
    target.mTrolley = Utils.findOptionalViewAsType(source, R.id.trolley, "field 'mTrolley'", ImageView.class);
    target.mPlay = Utils.findOptionalViewAsType(source, tv.xtra.app.R.id.play_button, "field 'mPlay'", ImageView.class);
  }

  @Override
  public void unbind() {
    FootballMatchBestAdapter.ViewHolder target = this.target;
    // Throws on a repeated unbind, since the first call already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPoster = null;
    target.mMark = null;
    target.mTitle = null;
    target.mTrolley = null;
    target.mPlay = null;
  }
}
