/*
 * Connects the fragment's seven view fields to views in its layout. The constructor finds each one
 * by id in the inflated view, checking the type where the field is not a plain View, and unbind
 * sets them all back to null.
 */
package ua.solletec.olltv.ui.phone.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class FootballTeamsFragment_ViewBinding implements Unbinder {
  private FootballTeamsFragment target;

  public FootballTeamsFragment_ViewBinding(FootballTeamsFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has the wrong type, and
    // the message names the field.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.mFilter = Utils.findRequiredViewAsType(source, R.id.filter, "field 'mFilter'", EditText.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", ListView.class);
    target.mClearButton = Utils.findRequiredViewAsType(source, R.id.clear_button, "field 'mClearButton'", ImageView.class);
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mGenresTop = Utils.findRequiredView(source, R.id.video_library_genres_top, "field 'mGenresTop'");
    target.mGenreName = Utils.findRequiredViewAsType(source, R.id.genre_name, "field 'mGenreName'", TextView.class);
  }

  @Override
  public void unbind() {
    FootballTeamsFragment target = this.target;
    // Calling unbind twice fails here rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.mFilter = null;
    target.mList = null;
    target.mClearButton = null;
    target.mDivider = null;
    target.mGenresTop = null;
    target.mGenreName = null;
  }
}
