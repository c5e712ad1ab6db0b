/*
 * Connects a VolumeViewHolder's fields to views found under a source view, and clears them again
 * in unbind. The constructor does all lookups once, and unbind may run only once, since a second
 * call throws.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class VolumeViewHolder_ViewBinding implements Unbinder {
  private VolumeViewHolder target;

  public VolumeViewHolder_ViewBinding(VolumeViewHolder target, View source) {
    this.target = target;

    // An optional lookup leaves the field null when the layout lacks this id, instead of failing.
    target.mSoundButton = Utils.findOptionalViewAsType(source, R.id.sound, "field 'mSoundButton'", ImageButton.class);
    // Plain findViewById also yields null for a missing id, so these two buttons may be absent.
    target.mSoundMinButton = source.findViewById(R.id.sound_min);
    target.mSoundMaxButton = source.findViewById(R.id.sound_full);
    // Required lookups throw if the id is absent, so every layout bound here must contain these
    // three views.
    target.mAudioSeekBar = Utils.findRequiredViewAsType(source, R.id.volume_controller, "field 'mAudioSeekBar'", SeekBar.class);
    target.mRoot = Utils.findRequiredView(source, R.id.volume_control, "field 'mRoot'");
    target.mVerticalVolumeControl = Utils.findRequiredView(source, R.id.vertical_volume_control, "field 'mVerticalVolumeControl'");
  }

  @Override
  public void unbind() {
    VolumeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSoundButton = null;
    target.mSoundMinButton = null;
    target.mSoundMaxButton = null;
    target.mAudioSeekBar = null;
    target.mRoot = null;
    target.mVerticalVolumeControl = null;
  }
}
