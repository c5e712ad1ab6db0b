/*
 * Binds the poster, title, genre, favorite icon and parental icon fields of a TV channel card
 * holder to views found by id. All five lookups are required and throw when a view is missing.
 * unbind nulls the fields, and a second unbind call throws because the target is cleared first.
 */
package ua.solletec.olltv.ui.phone.fragments.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class TvHomeLongridAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TvHomeLongridAdapter.ViewHolder target;

  @UiThread
  public TvHomeLongridAdapter$ViewHolder_ViewBinding(TvHomeLongridAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivPoster = Utils.findRequiredViewAsType(source, R.id.ivPoster, "field 'ivPoster'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvGenre = Utils.findRequiredViewAsType(source, R.id.tvGenre, "field 'tvGenre'", TextView.class);
    target.ivFavIcon = Utils.findRequiredViewAsType(source, R.id.ivFavIcon, "field 'ivFavIcon'", ImageView.class);
    target.ivParent = Utils.findRequiredViewAsType(source, R.id.ivParent, "field 'ivParent'", ImageView.class);
  }

  @Override
  public void unbind() {
    TvHomeLongridAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target here is what makes a repeated unbind fail at the check above.
    this.target = null;

    target.ivPoster = null;
    target.tvTitle = null;
    target.tvGenre = null;
    target.ivFavIcon = null;
    target.ivParent = null;
  }
}
