/*
 * Populates a parental-control channel row holder with its seven views and clears them on unbind.
 */
package ua.solletec.olltv.ui.phone.adapters.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class ParentalTvChannelsPhoneAdapter$ChannelHolder_ViewBinding implements Unbinder {
  private ParentalTvChannelsPhoneAdapter.ChannelHolder target;

  public ParentalTvChannelsPhoneAdapter$ChannelHolder_ViewBinding(ParentalTvChannelsPhoneAdapter.ChannelHolder target,
      View source) {
    this.target = target;

    // Some field names differ from their ids: channelIcon comes from chanel_image, favIcon from
    // fav_img and ivRemove from lock_img, so renaming a layout id means updating these lookups,
    // not the fields.
    target.channelIcon = Utils.findRequiredViewAsType(source, R.id.chanel_image, "field 'channelIcon'", ImageView.class);
    target.favIcon = Utils.findRequiredViewAsType(source, R.id.fav_img, "field 'favIcon'", ImageView.class);
    // Each lookup throws, naming the field, if the id is absent or the view has another type, so
    // the layout must contain all seven.
    target.firstTextLine = Utils.findRequiredViewAsType(source, R.id.first_text_line, "field 'firstTextLine'", TextView.class);
    target.secondTextLine = Utils.findRequiredViewAsType(source, R.id.second_text_line, "field 'secondTextLine'", TextView.class);
    target.llSeparator = Utils.findRequiredViewAsType(source, R.id.llSeparator, "field 'llSeparator'", LinearLayout.class);
    target.ivRemove = Utils.findRequiredViewAsType(source, R.id.lock_img, "field 'ivRemove'", ImageView.class);
    target.llRow = Utils.findRequiredViewAsType(source, R.id.llRow, "field 'llRow'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ParentalTvChannelsPhoneAdapter.ChannelHolder target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.channelIcon = null;
    target.favIcon = null;
    target.firstTextLine = null;
    target.secondTextLine = null;
    target.llSeparator = null;
    target.ivRemove = null;
    target.llRow = null;
  }
}
