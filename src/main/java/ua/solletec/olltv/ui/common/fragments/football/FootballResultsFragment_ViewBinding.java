/*
 * Finds the views of a FootballResultsFragment in a root view, stores them in its fields and
 * clears those fields again on unbind. The results list must be present. The genres header and the
 * genre name may be missing and are then left null.
 */
package ua.solletec.olltv.ui.common.fragments.football;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import ua.solletec.olltv.R;

public class FootballResultsFragment_ViewBinding implements Unbinder {
  private FootballResultsFragment target;

  public FootballResultsFragment_ViewBinding(FootballResultsFragment target, View source) {
    this.target = target;

    target.mResultsRv = Utils.findRequiredViewAsType(source, R.id.results_rv, "field 'mResultsRv'", StickyListHeadersListView.class);
    // Plain findViewById does no type check and leaves the field null when the layout lacks this
    // id.
    target.mGenresTop = source.findViewById(R.id.video_library_genres_top);
    target.mGenreName = Utils.findOptionalViewAsType(source, R.id.genre_name, "field 'mGenreName'", TextView.class);
  }

  @Override
  public void unbind() {
    FootballResultsFragment target = this.target;
    // The first unbind clears the target reference, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mResultsRv = null;
    target.mGenresTop = null;
    target.mGenreName = null;
  }
}
