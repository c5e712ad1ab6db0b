/*
 * Connects the nine views of a video search row to a VideosViewHolder, and clears them on
 * unbind(). The constructor looks up each id under the given root, and the lookup fails with the
 * field's name when a view is missing or has another type. unbind() nulls every field it set and
 * throws if called a second time.
 */
package ua.solletec.olltv.ui.phone.adapters.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class PhoneSearchAdapter$VideosViewHolder_ViewBinding implements Unbinder {
  private PhoneSearchAdapter.VideosViewHolder target;

  public PhoneSearchAdapter$VideosViewHolder_ViewBinding(PhoneSearchAdapter.VideosViewHolder target,
      View source) {
    this.target = target;

    target.poster = Utils.findRequiredViewAsType(source, R.id.poster, "field 'poster'", ImageView.class);
    target.posterName = Utils.findRequiredViewAsType(source, R.id.poster_name, "field 'posterName'", TextView.class);
    target.tvCountryYearGenres = Utils.findRequiredViewAsType(source, R.id.tv_country_year_genres, "field 'tvCountryYearGenres'", TextView.class);
    // This id comes from a different R class than the rest, so the inflated layout must contain a
    // view under that package's lock id.
    target.mLock = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.lock, "field 'mLock'", ImageView.class);
    target.mTrolley = Utils.findRequiredViewAsType(source, R.id.trolley, "field 'mTrolley'", ImageView.class);
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.grey_background, "field 'mBackground'", ImageView.class);
    // shader is fetched as a plain View, so no type cast is checked for it.
    target.shader = Utils.findRequiredView(source, R.id.shader, "field 'shader'");
    target.ivLBLabel = Utils.findRequiredViewAsType(source, R.id.ivLBLabel, "field 'ivLBLabel'", ImageView.class);
    target.ivBadge = Utils.findRequiredViewAsType(source, R.id.ivBadge, "field 'ivBadge'", ImageView.class);
  }

  @Override
  public void unbind() {
    PhoneSearchAdapter.VideosViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.poster = null;
    target.posterName = null;
    target.tvCountryYearGenres = null;
    target.mLock = null;
    target.mTrolley = null;
    target.mBackground = null;
    target.shader = null;
    target.ivLBLabel = null;
    target.ivBadge = null;
  }
}
