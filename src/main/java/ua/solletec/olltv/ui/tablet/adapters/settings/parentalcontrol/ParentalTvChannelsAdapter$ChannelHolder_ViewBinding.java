/*
 * Binds a TV channel row's number, logo, favourite mark, two text lines and two time views onto a
 * ChannelHolder after the parent binding has bound the lock icon. unbind clears these fields, then
 * lets the parent clear the lock icon, and refuses a second call.
 */
package ua.solletec.olltv.ui.tablet.adapters.settings.parentalcontrol;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class ParentalTvChannelsAdapter$ChannelHolder_ViewBinding extends ParentalSettingsAdapter$ParentalItemHolder_ViewBinding {
  private ParentalTvChannelsAdapter.ChannelHolder target;

  public ParentalTvChannelsAdapter$ChannelHolder_ViewBinding(
      ParentalTvChannelsAdapter.ChannelHolder target, View source) {
    super(target, source);

    this.target = target;

    // All seven lookups are required. A layout missing any of these ids, or holding a view of
    // another type there, fails here with a message naming the field.
    target.mNumberOfElement = Utils.findRequiredViewAsType(source, R.id.number_of_chanel, "field 'mNumberOfElement'", TextView.class);
    target.mChannelIcon = Utils.findRequiredViewAsType(source, R.id.chanel_image, "field 'mChannelIcon'", ImageView.class);
    target.mFavIcon = Utils.findRequiredViewAsType(source, R.id.fav_img, "field 'mFavIcon'", ImageView.class);
    target.mFirstTextLine = Utils.findRequiredViewAsType(source, R.id.first_text_line, "field 'mFirstTextLine'", TextView.class);
    target.mSecondTextLine = Utils.findRequiredViewAsType(source, R.id.second_text_line, "field 'mSecondTextLine'", TextView.class);
    target.mNowTime = Utils.findRequiredViewAsType(source, R.id.now_shows_time, "field 'mNowTime'", TextView.class);
    target.mNextTime = Utils.findRequiredViewAsType(source, R.id.next_shows_time, "field 'mNextTime'", TextView.class);
  }

  @Override
  public void unbind() {
    ParentalTvChannelsAdapter.ChannelHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any repeat unbind hit the check above.
    this.target = null;

    target.mNumberOfElement = null;
    target.mChannelIcon = null;
    target.mFavIcon = null;
    target.mFirstTextLine = null;
    target.mSecondTextLine = null;
    target.mNowTime = null;
    target.mNextTime = null;

    super.unbind();
  }
}
