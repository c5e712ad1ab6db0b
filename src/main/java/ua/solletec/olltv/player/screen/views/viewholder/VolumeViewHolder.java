/*
 * Holds the volume controls, bound from the given root at construction: a sound button, min and
 * max buttons, a volume seek bar and a vertical control view.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.solletec.olltv.R;

public class VolumeViewHolder {

    @BindView(R.id.volume_control)
    View mRoot;

    @BindView(R.id.sound)
    ImageButton mSoundButton;

    @BindView(R.id.sound_full)
    View mSoundMaxButton;

    @BindView(R.id.sound_min)
    View mSoundMinButton;

    @BindView(R.id.volume_controller)
    SeekBar mAudioSeekBar;

    @BindView(R.id.vertical_volume_control)
    View mVerticalVolumeControl;

    public VolumeViewHolder(View root) {
        ButterKnife.bind(this, root);
    }

    public ImageButton soundButton() {
        return mSoundButton;
    }

    public View soundMinButton() {
        return mSoundMinButton;
    }

    public View soundMaxButton() {
        return mSoundMaxButton;
    }

    public SeekBar audioSeekBar() {
        return mAudioSeekBar;
    }

    public View verticalVolumeControl() {
        return mVerticalVolumeControl;
    }

    /**
     * Reports a vertical layout exactly when the sound button reference is non-null. The result
     * only means something if binding leaves that field null in layouts that have no sound button.
     */
    public boolean isVolumeControlVertical() {
        return mSoundButton != null;
    }

    public View root() {
        return mRoot;
    }
}
