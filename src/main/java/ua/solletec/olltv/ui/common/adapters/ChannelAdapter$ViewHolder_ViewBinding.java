/*
 * Connects one channel list row to its ChannelAdapter.ViewHolder. The constructor looks up each
 * child view of the row by id and stores it in the matching holder field. unbind later sets all
 * those fields to null and forgets the holder, so one binding can be released only once.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class ChannelAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChannelAdapter.ViewHolder target;

  public ChannelAdapter$ViewHolder_ViewBinding(ChannelAdapter.ViewHolder target, View source) {
    this.target = target;

    // Required lookups throw if the row lacks the id or the view has another type, so every
    // channel row layout must contain these views.
    target.mNumberOfElement = Utils.findRequiredViewAsType(source, R.id.number_of_chanel, "field 'mNumberOfElement'", TextView.class);
    target.mChannelIcon = Utils.findRequiredViewAsType(source, R.id.chanel_image, "field 'mChannelIcon'", ImageView.class);
    // Optional lookups leave the field null when the layout has no such view, which is why
    // ChannelAdapter checks several of these fields for null before use.
    target.mTrolleyIcon = Utils.findOptionalViewAsType(source, R.id.trolley_img, "field 'mTrolleyIcon'", ImageView.class);
    target.mLockIcon = Utils.findOptionalViewAsType(source, R.id.lock_img, "field 'mLockIcon'", ImageView.class);
    target.mFavIcon = Utils.findRequiredViewAsType(source, R.id.fav_img, "field 'mFavIcon'", ImageView.class);
    target.mFirstTextLine = Utils.findRequiredViewAsType(source, R.id.first_text_line, "field 'mFirstTextLine'", TextView.class);
    target.mSecondTextLine = Utils.findRequiredViewAsType(source, R.id.second_text_line, "field 'mSecondTextLine'", TextView.class);
    target.mNowTime = Utils.findOptionalViewAsType(source, R.id.now_shows_time, "field 'mNowTime'", TextView.class);
    target.mNextTime = Utils.findOptionalViewAsType(source, R.id.next_shows_time, "field 'mNextTime'", TextView.class);
    target.mRadioListButton = Utils.findOptionalViewAsType(source, R.id.radio_list_button, "field 'mRadioListButton'", ImageView.class);
    target.mRightArrow = Utils.findOptionalViewAsType(source, R.id.right_chevron, "field 'mRightArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChannelAdapter.ViewHolder target = this.target;
    // Clearing target before the fields makes a second call fail here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNumberOfElement = null;
    target.mChannelIcon = null;
    target.mTrolleyIcon = null;
    target.mLockIcon = null;
    target.mFavIcon = null;
    target.mFirstTextLine = null;
    target.mSecondTextLine = null;
    target.mNowTime = null;
    target.mNextTime = null;
    target.mRadioListButton = null;
    target.mRightArrow = null;
  }
}
