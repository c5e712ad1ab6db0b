/*
 * Looks up the grid, the no_fav_root layout, the genres header and the genre name TextView of an
 * OllFootballTournamentsFragment in a root view. It stores them in the fragment's fields and nulls
 * them on unbind. All four views are required, so a layout missing any of these ids fails binding.
 */
package ua.solletec.olltv.ui.common.fragments.football;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class OllFootballTournamentsFragment_ViewBinding implements Unbinder {
  private OllFootballTournamentsFragment target;

  public OllFootballTournamentsFragment_ViewBinding(OllFootballTournamentsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.noFavRoot = Utils.findRequiredViewAsType(source, R.id.no_fav_root, "field 'noFavRoot'", RelativeLayout.class);
    // The header is stored as a plain View, so no type is checked.
    target.mGenresTop = Utils.findRequiredView(source, R.id.video_library_genres_top, "field 'mGenresTop'");
    target.mGenreName = Utils.findRequiredViewAsType(source, R.id.genre_name, "field 'mGenreName'", TextView.class);
  }

  @Override
  public void unbind() {
    OllFootballTournamentsFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.noFavRoot = null;
    target.mGenresTop = null;
    target.mGenreName = null;
  }
}
