/*
 * Binds the views of a RadioContentFragment's layout into the fragment's fields and clears them
 * again. The constructor looks up each id under the source view and stores the result in the
 * matching field. unbind later nulls the same thirteen fields, so the fragment keeps no reference
 * to views once its layout is gone.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio.radio;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import ua.solletec.olltv.R;

public class RadioContentFragment_ViewBinding implements Unbinder {
  private RadioContentFragment target;

  /**
   * Every field except mBackground is looked up as optional. A layout that lacks one of those ids
   * leaves that field null instead of failing, so the fragment must check those fields for null
   * before using them.
   */
  public RadioContentFragment_ViewBinding(RadioContentFragment target, View source) {
    this.target = target;

    target.songName = Utils.findOptionalViewAsType(source, R.id.radio_song_name, "field 'songName'", TextView.class);
    target.channelName = Utils.findOptionalViewAsType(source, R.id.channel_header, "field 'channelName'", TextView.class);
    target.playButton = Utils.findOptionalViewAsType(source, tv.xtra.app.R.id.play_button, "field 'playButton'", ImageView.class);
    target.progressBar = Utils.findOptionalViewAsType(source, tv.xtra.app.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.mDescription = Utils.findOptionalViewAsType(source, R.id.radio_description, "field 'mDescription'", TextView.class);
    target.mVolumeController = Utils.findOptionalViewAsType(source, R.id.radio_volume_controller, "field 'mVolumeController'", SeekBar.class);
    target.root = Utils.findOptionalViewAsType(source, R.id.root_view, "field 'root'", LinearLayout.class);
    target.scheduleListView = Utils.findOptionalViewAsType(source, tv.xtra.app.R.id.scheduleList, "field 'scheduleListView'", StickyListHeadersListView.class);
    // The background image is the one required view. If the layout has no view with this id, the
    // lookup throws an IllegalStateException naming the field, and binding stops at this point.
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.radio_background, "field 'mBackground'", ImageView.class);
    target.mChannelLogo = Utils.findOptionalViewAsType(source, R.id.channel_logo, "field 'mChannelLogo'", ImageView.class);
    target.favImage = Utils.findOptionalViewAsType(source, R.id.fav_img, "field 'favImage'", ImageView.class);
    target.ivShare = Utils.findOptionalViewAsType(source, R.id.share_img, "field 'ivShare'", ImageView.class);
    target.ivFav = Utils.findOptionalViewAsType(source, R.id.favorite_img, "field 'ivFav'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is read and cleared before the fields are nulled, so a second call finds null and
    // throws instead of running again.
    RadioContentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.songName = null;
    target.channelName = null;
    target.playButton = null;
    target.progressBar = null;
    target.mDescription = null;
    target.mVolumeController = null;
    target.root = null;
    target.scheduleListView = null;
    target.mBackground = null;
    target.mChannelLogo = null;
    target.favImage = null;
    target.ivShare = null;
    target.ivFav = null;
  }
}
