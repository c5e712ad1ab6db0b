/*
 * Binds the grid fragment's header, favourite, genre, progress and purchases views by id from its
 * root view, and sets every one of those fields back to null on unbind.
 */
package ua.solletec.olltv.ui.tablet.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class GridContentFragment_ViewBinding implements Unbinder {
  private GridContentFragment target;

  public GridContentFragment_ViewBinding(GridContentFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the layout lacks the id or if the view found has a different
    // type.
    target.mArrow = Utils.findRequiredViewAsType(source, R.id.grid_content_arrow, "field 'mArrow'", ImageView.class);
    target.mCategoryName = Utils.findRequiredViewAsType(source, R.id.grid_content_category_name, "field 'mCategoryName'", TextView.class);
    target.mLargeStar = Utils.findRequiredViewAsType(source, R.id.large_star, "field 'mLargeStar'", ImageView.class);
    target.mNoFavoriteText = Utils.findRequiredViewAsType(source, R.id.no_favorite_text, "field 'mNoFavoriteText'", TextView.class);
    target.mGenresButton = Utils.findRequiredViewAsType(source, R.id.grid_content_genres_button, "field 'mGenresButton'", ImageView.class);
    target.mGenreName = Utils.findRequiredViewAsType(source, R.id.grid_content_genre_name, "field 'mGenreName'", TextView.class);
    target.mRelativeRoot = Utils.findRequiredViewAsType(source, R.id.grid_content_root, "field 'mRelativeRoot'", RelativeLayout.class);
    target.mGridUpdateProgressBar = Utils.findRequiredViewAsType(source, R.id.grid_update_progress_bar, "field 'mGridUpdateProgressBar'", ProgressBar.class);
    // The two purchases views are optional: a layout without them leaves these fields null instead
    // of failing, so code that uses them must handle null.
    target.rlEmptyMyPurchases = Utils.findOptionalViewAsType(source, R.id.rlEmptyMyPurchases, "field 'rlEmptyMyPurchases'", RelativeLayout.class);
    target.tvEmptyMyPurchases = Utils.findOptionalViewAsType(source, R.id.tvEmptyMyPurchases, "field 'tvEmptyMyPurchases'", TextView.class);
  }

  @Override
  public void unbind() {
    GridContentFragment target = this.target;
    // Calling unbind a second time throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes this instance single-use; the local copy still
    // reaches the fragment so its fields can be nulled.
    this.target = null;

    target.mArrow = null;
    target.mCategoryName = null;
    target.mLargeStar = null;
    target.mNoFavoriteText = null;
    target.mGenresButton = null;
    target.mGenreName = null;
    target.mRelativeRoot = null;
    target.mGridUpdateProgressBar = null;
    target.rlEmptyMyPurchases = null;
    target.tvEmptyMyPurchases = null;
  }
}
