/*
 * Binds the tablet matches fragment's five extra views from the inflated layout after the parent
 * binding has handled the shared ones, and clears them again on unbind.
 * Utils.findRequiredViewAsType fails with an error naming the field if a required id is missing or
 * has the wrong view type.
 */
package ua.solletec.olltv.ui.tablet.fragments.football;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.fragments.football.FootballMatchesFragment_ViewBinding;

public class FootballMatchesFragmentTablet_ViewBinding extends FootballMatchesFragment_ViewBinding {
  private FootballMatchesFragmentTablet target;

  public FootballMatchesFragmentTablet_ViewBinding(FootballMatchesFragmentTablet target, View source) {
    super(target, source);

    this.target = target;

    target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", TextView.class);
    target.noFavText = Utils.findRequiredViewAsType(source, R.id.no_favorite_text, "field 'noFavText'", TextView.class);
    target.largeStar = Utils.findRequiredViewAsType(source, R.id.large_star, "field 'largeStar'", ImageView.class);
    target.mGenresButton = Utils.findRequiredViewAsType(source, R.id.grid_content_genres_button, "field 'mGenresButton'", ImageView.class);
    target.mGenresName = Utils.findRequiredViewAsType(source, R.id.grid_content_genre_name, "field 'mGenresName'", TextView.class);
  }

  @Override
  public void unbind() {
    FootballMatchesFragmentTablet target = this.target;
    // A second unbind throws instead of passing silently, because the first call drops the target
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeader = null;
    target.noFavText = null;
    target.largeStar = null;
    target.mGenresButton = null;
    target.mGenresName = null;

    // The parent unbind runs last, after this class has cleared its own fields.
    super.unbind();
  }
}
