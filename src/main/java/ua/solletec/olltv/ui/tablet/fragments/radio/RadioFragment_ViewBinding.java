/*
 * Binds five RadioFragment view fields to views found by id under the source view, on top of the
 * fields bound by the TvChannelsFragment binding it extends, and clears them again on unbind.
 */
package ua.solletec.olltv.ui.tablet.fragments.radio;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.tablet.fragments.tvchannels.TvChannelsFragment_ViewBinding;

public class RadioFragment_ViewBinding extends TvChannelsFragment_ViewBinding {
  private RadioFragment target;

  public RadioFragment_ViewBinding(RadioFragment target, View source) {
    // The parent constructor must run first, so the inherited channel-list fields are bound before
    // the radio-specific ones.
    super(target, source);

    this.target = target;

    target.songName = Utils.findRequiredViewAsType(source, R.id.radio_song_name, "field 'songName'", TextView.class);
    target.bandName = Utils.findRequiredViewAsType(source, R.id.radio_band_name, "field 'bandName'", TextView.class);
    target.playButton = Utils.findRequiredViewAsType(source, R.id.radio_preview_play_button, "field 'playButton'", ImageView.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.linear_root, "field 'mRoot'", LinearLayout.class);
    target.mRadioMark = Utils.findRequiredViewAsType(source, R.id.radio_button, "field 'mRadioMark'", ImageView.class);
  }

  @Override
  public void unbind() {
    RadioFragment target = this.target;
    // The first call nulls target, so a second call throws here before touching anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.songName = null;
    target.bandName = null;
    target.playButton = null;
    target.mRoot = null;
    target.mRadioMark = null;

    // The parent unbind runs only after this class has cleared its own five fields.
    super.unbind();
  }
}
