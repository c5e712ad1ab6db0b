/*
 * Binds the six views of a RadioFavoritesFragmentPhone's layout into its fields and nulls them
 * again on unbind. Every lookup is required, so a layout missing any of these ids makes the
 * constructor throw an IllegalStateException naming that field.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio.radio;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class RadioFavoritesFragmentPhone_ViewBinding implements Unbinder {
  private RadioFavoritesFragmentPhone target;

  public RadioFavoritesFragmentPhone_ViewBinding(RadioFavoritesFragmentPhone target, View source) {
    this.target = target;

    target.channelList = Utils.findRequiredViewAsType(source, R.id.channels_list, "field 'channelList'", ListView.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.content_root, "field 'mRoot'", RelativeLayout.class);
    target.mNoFavRoot = Utils.findRequiredViewAsType(source, R.id.no_fav_root, "field 'mNoFavRoot'", RelativeLayout.class);
    // The genre header and the star are kept as plain View, so no type check is made for them.
    target.mGenresTop = Utils.findRequiredView(source, R.id.video_library_genres_top, "field 'mGenresTop'");
    target.mGenreName = Utils.findRequiredViewAsType(source, R.id.genre_name, "field 'mGenreName'", TextView.class);
    target.starForFavorites = Utils.findRequiredView(source, R.id.star_at_genres_top, "field 'starForFavorites'");
  }

  @Override
  public void unbind() {
    RadioFavoritesFragmentPhone target = this.target;
    // The first call clears the target, so calling unbind again throws.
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
