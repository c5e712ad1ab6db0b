/*
 * Extends the base poster binding. The super constructor binds the NewPopularViewHolder fields
 * first, then this class binds the play button and band name. unbind clears its own two fields,
 * then delegates to the parent, which clears the base fields.
 */
package ua.solletec.olltv.ui.common.adapters.music_videolib.music;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import tv.xtra.app.R;

import ua.solletec.olltv.ui.common.adapters.MainPagePosterListAdapter$NewPopularViewHolder_ViewBinding;

public class MusicGridAdapter$MusicViewHolder_ViewBinding extends MainPagePosterListAdapter$NewPopularViewHolder_ViewBinding {
  private MusicGridAdapter.MusicViewHolder target;

  public MusicGridAdapter$MusicViewHolder_ViewBinding(MusicGridAdapter.MusicViewHolder target,
      View source) {
    super(target, source);
    // This class keeps its own typed target; the parent holds a separate reference with its own
    // guard.
    this.target = target;

    target.mPlayButton = Utils.findRequiredViewAsType(source, R.id.play_button, "field 'mPlayButton'", ImageView.class);
    target.mBandName = Utils.findRequiredViewAsType(source, ua.solletec.olltv.R.id.band_name, "field 'mBandName'", TextView.class);
  }

  @Override
  public void unbind() {
    MusicGridAdapter.MusicViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayButton = null;
    target.mBandName = null;

    // Must come last, after this class's null check, so that the parent clears the base fields
    // with its own guard.
    super.unbind();
  }
}
