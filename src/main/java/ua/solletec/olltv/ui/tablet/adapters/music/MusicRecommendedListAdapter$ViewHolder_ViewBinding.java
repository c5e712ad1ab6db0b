/*
 * Binds the eight image and text views of a music list row holder by id when constructed, and
 * nulls them on unbind. The target reference is dropped first, so a second unbind throws instead
 * of clearing again.
 */
package ua.solletec.olltv.ui.tablet.adapters.music;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class MusicRecommendedListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MusicRecommendedListAdapter.ViewHolder target;

  public MusicRecommendedListAdapter$ViewHolder_ViewBinding(MusicRecommendedListAdapter.ViewHolder target,
      View source) {
    // The target is kept so unbind can clear the same holder's fields.
    this.target = target;

    // Every lookup is required. A missing id, or a view of another type, stops binding with an
    // error that names the field.
    target.mPosterMark = Utils.findRequiredViewAsType(source, R.id.music_list_poster_mark, "field 'mPosterMark'", ImageView.class);
    target.mMusicPoster = Utils.findRequiredViewAsType(source, R.id.music_list_poster, "field 'mMusicPoster'", ImageView.class);
    target.mMusicName = Utils.findRequiredViewAsType(source, R.id.music_list_name, "field 'mMusicName'", TextView.class);
    target.mMusicBand = Utils.findRequiredViewAsType(source, R.id.music_list_band, "field 'mMusicBand'", TextView.class);
    target.mGreyForeground = Utils.findRequiredViewAsType(source, R.id.music_list_grey, "field 'mGreyForeground'", ImageView.class);
    target.mLockImg = Utils.findRequiredViewAsType(source, R.id.lock_img, "field 'mLockImg'", ImageView.class);
    target.mTrolleyImg = Utils.findRequiredViewAsType(source, R.id.trolley_img, "field 'mTrolleyImg'", ImageView.class);
    target.mFavImg = Utils.findRequiredViewAsType(source, R.id.fav_img, "field 'mFavImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    MusicRecommendedListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the row's views from the holder.
    target.mPosterMark = null;
    target.mMusicPoster = null;
    target.mMusicName = null;
    target.mMusicBand = null;
    target.mGreyForeground = null;
    target.mLockImg = null;
    target.mTrolleyImg = null;
    target.mFavImg = null;
  }
}
