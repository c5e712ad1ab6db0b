/*
 * Attaches the views of a RecyclerView highlight row to
 * FootballMatchBestRecyclerAdapter.FootballViewHolder and detaches them again. The root, poster,
 * mark container and title are required, so binding fails if any is missing. The trolley image is
 * optional and stays null when absent. unbind nulls all five fields and throws if it is called a
 * second time.
 */
package ua.solletec.olltv.ui.common.adapters.football;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class FootballMatchBestRecyclerAdapter$FootballViewHolder_ViewBinding implements Unbinder {
  private FootballMatchBestRecyclerAdapter.FootballViewHolder target;

  public FootballMatchBestRecyclerAdapter$FootballViewHolder_ViewBinding(
      FootballMatchBestRecyclerAdapter.FootballViewHolder target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", ViewGroup.class);
    target.mPoster = Utils.findRequiredViewAsType(source, R.id.poster, "field 'mPoster'", ImageView.class);
    target.mMark = Utils.findRequiredViewAsType(source, R.id.mark_container, "field 'mMark'", FrameLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    // Optional lookup: on a layout without R.id.trolley, mTrolley is left null.
    target.mTrolley = Utils.findOptionalViewAsType(source, R.id.trolley, "field 'mTrolley'", ImageView.class);
  }

  @Override
  public void unbind() {
    FootballMatchBestRecyclerAdapter.FootballViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so any later unbind hits the check
    // above.
    this.target = null;

    target.mRoot = null;
    target.mPoster = null;
    target.mMark = null;
    target.mTitle = null;
    target.mTrolley = null;
  }
}
