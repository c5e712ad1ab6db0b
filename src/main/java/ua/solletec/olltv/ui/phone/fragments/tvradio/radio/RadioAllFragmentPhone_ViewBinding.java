/*
 * Binds the four view fields of RadioAllFragmentPhone to views found by id under a given root, and
 * clears them again on unbind. The constructor does every lookup at once and fails if a required
 * view is absent. Unbind drops the target reference before nulling the fields, so a second call
 * throws instead of clearing twice.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio.radio;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class RadioAllFragmentPhone_ViewBinding implements Unbinder {
  private RadioAllFragmentPhone target;

  public RadioAllFragmentPhone_ViewBinding(RadioAllFragmentPhone target, View source) {
    this.target = target;

    target.channelList = Utils.findRequiredViewAsType(source, R.id.channels_list, "field 'channelList'", ListView.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.content_root, "field 'mRoot'", RelativeLayout.class);
    // mGenresTop is looked up without a type, so it stays a plain View.
    target.mGenresTop = Utils.findRequiredView(source, R.id.video_library_genres_top, "field 'mGenresTop'");
    target.mGenreName = Utils.findRequiredViewAsType(source, R.id.genre_name, "field 'mGenreName'", TextView.class);
  }

  @Override
  public void unbind() {
    RadioAllFragmentPhone target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.channelList = null;
    target.mRoot = null;
    target.mGenresTop = null;
    target.mGenreName = null;
  }
}
