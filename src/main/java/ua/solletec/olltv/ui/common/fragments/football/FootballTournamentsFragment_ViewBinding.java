/*
 * Binds the ListView with the platform list id into FootballTournamentsFragment.mList, failing if
 * the root view lacks it, and nulls the field on unbind.
 */
package ua.solletec.olltv.ui.common.fragments.football;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FootballTournamentsFragment_ViewBinding implements Unbinder {
  private FootballTournamentsFragment target;

  public FootballTournamentsFragment_ViewBinding(FootballTournamentsFragment target, View source) {
    this.target = target;

    target.mList = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mList'", ListView.class);
  }

  @Override
  public void unbind() {
    FootballTournamentsFragment target = this.target;
    // The first call clears target, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
  }
}
