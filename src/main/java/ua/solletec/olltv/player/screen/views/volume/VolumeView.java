/*
 * Drives the player's volume controls through a VolumeViewHolder. It sets the range and position
 * of the holder's seek bar, forwards click and seek listeners to its buttons and bar, switches the
 * visibility of the root and the vertical control, and tints the bar. It keeps no state of its own
 * beyond the holder, so each call acts on the views at once.
 */
package ua.solletec.olltv.player.screen.views.volume;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.View;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import ua.solletec.olltv.R;
import ua.solletec.olltv.player.screen.views.viewholder.VolumeViewHolder;

public class VolumeView {

    private VolumeViewHolder mVolumeViewHolder;

    public VolumeView(VolumeViewHolder mVolumeViewHolder) {
        this.mVolumeViewHolder = mVolumeViewHolder;
    }

    /**
     * Max is set before progress because the bar clamps progress to its current max; with the
     * default max of 100, a volume of 120 set first would stick at 100.
     */
    public void initVolumeSeekBar(int maxVolume, int audioStreamVolume) {
        mVolumeViewHolder.audioSeekBar().setMax(maxVolume);
        mVolumeViewHolder.audioSeekBar().setProgress(audioStreamVolume);
    }

    public void setVolume(boolean muted, int streamVolume) {
        mVolumeViewHolder.audioSeekBar().setProgress(streamVolume);
    }

    public void setVolumeSeekListener(SeekBar.OnSeekBarChangeListener listener) {
        mVolumeViewHolder.audioSeekBar().setOnSeekBarChangeListener(listener);
    }

    public void setVolumeMinClickListener(View.OnClickListener listener){
        mVolumeViewHolder.soundMinButton().setOnClickListener(listener);
    }

    public void setVolumeMaxClickListener(View.OnClickListener listener){
        mVolumeViewHolder.soundMaxButton().setOnClickListener(listener);
    }

    public boolean isVolumeControlVertical() {
        return mVolumeViewHolder.isVolumeControlVertical();
    }

    public void toggleVerticalSeekBarVisibility() {
        View verticalVolumeSeekBar = mVolumeViewHolder.verticalVolumeControl();
        // Only VISIBLE flips to GONE; INVISIBLE and GONE both become VISIBLE.
        int newVisibility = verticalVolumeSeekBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        verticalVolumeSeekBar.setVisibility(newVisibility);
    }

    public void setVolumeClickListener(View.OnClickListener listener) {
        mVolumeViewHolder.soundButton().setOnClickListener(listener);
    }

    public void setVolumeButtonSrc(int srcRes) {
        mVolumeViewHolder.soundButton().setImageResource(srcRes);
    }

    public void setRootVisible(boolean visible) {
        mVolumeViewHolder.root().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setIsIvi(Context context, boolean isIvi) {
        // getCurrent unwraps a state-list drawable to the one now shown, which must be a
        // LayerDrawable whose progress layer is a ClipDrawable, or the casts throw.
        LayerDrawable seekBarLayers = (LayerDrawable) mVolumeViewHolder.audioSeekBar().getProgressDrawable().getCurrent();
        // mutate gives this bar its own drawable state, so the colour filter does not spread to
        // other bars sharing the same resource.
        ClipDrawable setProgress = (ClipDrawable) seekBarLayers.findDrawableByLayerId(android.R.id.progress).mutate();
        int colorResId = isIvi ? R.color.player_progress_bar_ivi : R.color.player_progress_bar_default;
        int color = ContextCompat.getColor(context, colorResId);
        setProgress.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        // SeekBar.getThumb exists only from API 16, so older devices keep an untinted thumb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Drawable thumb = mVolumeViewHolder.audioSeekBar().getThumb().mutate();
            thumb.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
    
}
