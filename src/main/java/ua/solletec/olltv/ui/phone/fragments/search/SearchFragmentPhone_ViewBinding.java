/*
 * Looks up the fragment's five view fields in the inflated layout by id, and sets them back to
 * null when unbind is called.
 */
package ua.solletec.olltv.ui.phone.fragments.search;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import ua.solletec.olltv.R;

public class SearchFragmentPhone_ViewBinding implements Unbinder {
  private SearchFragmentPhone target;

  /**
   * Each lookup fails at once if the id is absent or the view is not of the expected type, so a
   * layout change shows up here.
   */
  public SearchFragmentPhone_ViewBinding(SearchFragmentPhone target, View source) {
    this.target = target;

    target.emptyRoot = Utils.findRequiredViewAsType(source, R.id.emptyRoot, "field 'emptyRoot'", RelativeLayout.class);
    target.resultList = Utils.findRequiredViewAsType(source, R.id.search_results_list, "field 'resultList'", StickyListHeadersListView.class);
    target.middleProgressBar = Utils.findRequiredViewAsType(source, R.id.middle_progress_circle, "field 'middleProgressBar'", ProgressBar.class);
    target.bottomProgressBar = Utils.findRequiredViewAsType(source, R.id.bottom_progress_circle, "field 'bottomProgressBar'", ProgressBar.class);
    target.mNoResultsText = Utils.findRequiredViewAsType(source, R.id.noResultsText, "field 'mNoResultsText'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchFragmentPhone target = this.target;
    // A second unbind throws, because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyRoot = null;
    target.resultList = null;
    target.middleProgressBar = null;
    target.bottomProgressBar = null;
    target.mNoResultsText = null;
  }
}
