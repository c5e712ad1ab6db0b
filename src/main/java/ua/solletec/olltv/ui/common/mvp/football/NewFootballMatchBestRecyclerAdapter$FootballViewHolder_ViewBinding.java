/*
 * Binds a highlight row's view holder fields to child views of the row by id, and clears them
 * again on unbind. Each required lookup throws when its view is missing or is of the wrong type.
 */
package ua.solletec.olltv.ui.common.mvp.football;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class NewFootballMatchBestRecyclerAdapter$FootballViewHolder_ViewBinding implements Unbinder {
  private NewFootballMatchBestRecyclerAdapter.FootballViewHolder target;

  public NewFootballMatchBestRecyclerAdapter$FootballViewHolder_ViewBinding(
      NewFootballMatchBestRecyclerAdapter.FootballViewHolder target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", ViewGroup.class);
    target.mPoster = Utils.findRequiredViewAsType(source, R.id.poster, "field 'mPoster'", ImageView.class);
    target.mMark = Utils.findRequiredViewAsType(source, R.id.mark_container, "field 'mMark'", FrameLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    // The trolley icon is looked up as optional, so a layout without it leaves the field null
    // instead of failing.
    target.mTrolley = Utils.findOptionalViewAsType(source, R.id.trolley, "field 'mTrolley'", ImageView.class);
    target.play = Utils.findRequiredViewAsType(source, R.id.play, "field 'play'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewFootballMatchBestRecyclerAdapter.FootballViewHolder target = this.target;
    // A second unbind throws IllegalStateException, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mPoster = null;
    target.mMark = null;
    target.mTitle = null;
    target.mTrolley = null;
    target.play = null;
  }
}
