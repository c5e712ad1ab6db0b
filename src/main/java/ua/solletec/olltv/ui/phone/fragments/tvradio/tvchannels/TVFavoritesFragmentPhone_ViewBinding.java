/*
 * Finds each bound view by id in the inflated layout and stores it in the fragment's fields.
 * Utils.findRequired* throws when a view is missing or has the wrong type. unbind nulls those same
 * fields so the fragment stops referring to the destroyed view.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class TVFavoritesFragmentPhone_ViewBinding implements Unbinder {
  private TVFavoritesFragmentPhone target;

  public TVFavoritesFragmentPhone_ViewBinding(TVFavoritesFragmentPhone target, View source) {
    this.target = target;

    target.channelList = Utils.findRequiredViewAsType(source, R.id.channels_list, "field 'channelList'", ListView.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.content_root, "field 'mRoot'", RelativeLayout.class);
    target.mNoFavRoot = Utils.findRequiredViewAsType(source, R.id.no_fav_root, "field 'mNoFavRoot'", RelativeLayout.class);
    target.mGenresTop = Utils.findRequiredView(source, R.id.video_library_genres_top, "field 'mGenresTop'");
    target.mGenreName = Utils.findRequiredViewAsType(source, R.id.genre_name, "field 'mGenreName'", TextView.class);
    target.starForFavorites = Utils.findRequiredView(source, R.id.star_at_genres_top, "field 'starForFavorites'");
  }

  @Override
  public void unbind() {
    TVFavoritesFragmentPhone target = this.target;
    // The target is cleared on the first call, so a second unbind fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.channelList = null;
    target.mRoot = null;
    target.mNoFavRoot = null;
    target.mGenresTop = null;
    target.mGenreName = null;
    target.starForFavorites = null;
  }
}
