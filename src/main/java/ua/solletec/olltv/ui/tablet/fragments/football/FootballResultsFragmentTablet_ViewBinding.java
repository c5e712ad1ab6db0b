/*
 * Binds the results fragment's header and genre-name text views after the parent binding, and
 * nulls them on unbind. A missing or mistyped required view makes binding fail with an error
 * naming the field.
 */
package ua.solletec.olltv.ui.tablet.fragments.football;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.fragments.football.FootballResultsFragment_ViewBinding;

public class FootballResultsFragmentTablet_ViewBinding extends FootballResultsFragment_ViewBinding {
  private FootballResultsFragmentTablet target;

  public FootballResultsFragmentTablet_ViewBinding(FootballResultsFragmentTablet target, View source) {
    super(target, source);

    this.target = target;

    target.mCategoryName = Utils.findRequiredViewAsType(source, R.id.header, "field 'mCategoryName'", TextView.class);
    target.mGenreName = Utils.findRequiredViewAsType(source, R.id.grid_content_genre_name, "field 'mGenreName'", TextView.class);
  }

  @Override
  public void unbind() {
    FootballResultsFragmentTablet target = this.target;
    // Unbinding twice throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCategoryName = null;
    target.mGenreName = null;

    super.unbind();
  }
}
