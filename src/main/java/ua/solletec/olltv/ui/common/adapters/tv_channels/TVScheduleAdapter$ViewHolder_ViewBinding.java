/*
 * Connects each view field of a schedule row holder to its view in the inflated row, then detaches
 * all of them on unbind. Required lookups fail when the id is absent from the layout, while
 * optional lookups leave the field null. This lets one holder serve several row layouts that lack
 * some of the views.
 */
package ua.solletec.olltv.ui.common.adapters.tv_channels;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class TVScheduleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TVScheduleAdapter.ViewHolder target;

  public TVScheduleAdapter$ViewHolder_ViewBinding(TVScheduleAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Root layout, more button, item layout and state icon are looked up as optional, so layouts
    // without them bind with those fields left null; the adapter checks ivMore and ivState for
    // null before it touches them.
    target.mRootLayout = Utils.findOptionalViewAsType(source, R.id.root_layout, "field 'mRootLayout'", LinearLayout.class);
    target.mOnlineMark = Utils.findRequiredViewAsType(source, R.id.online_mark, "field 'mOnlineMark'", ImageView.class);
    target.mChannelTime = Utils.findRequiredViewAsType(source, R.id.channel_time, "field 'mChannelTime'", TextView.class);
    target.mChannelImage = Utils.findRequiredViewAsType(source, R.id.channel_image, "field 'mChannelImage'", ImageView.class);
    target.mChannelName = Utils.findRequiredViewAsType(source, R.id.channel_name, "field 'mChannelName'", TextView.class);
    target.mInfoMark = Utils.findRequiredViewAsType(source, R.id.info_mark, "field 'mInfoMark'", ImageView.class);
    target.mChannelDescription = Utils.findRequiredViewAsType(source, R.id.channel_description, "field 'mChannelDescription'", TextView.class);
    target.mInfoMarkWrapper = Utils.findRequiredViewAsType(source, R.id.info_mark_wrapper, "field 'mInfoMarkWrapper'", LinearLayout.class);
    target.channelImageWrapper = Utils.findRequiredViewAsType(source, R.id.channel_image_wrapper, "field 'channelImageWrapper'", LinearLayout.class);
    target.ivMore = Utils.findOptionalViewAsType(source, R.id.iv_program_more, "field 'ivMore'", ImageView.class);
    target.llItem = Utils.findOptionalViewAsType(source, R.id.schedule_item_layout, "field 'llItem'", LinearLayout.class);
    target.ivState = Utils.findOptionalViewAsType(source, R.id.iv_state, "field 'ivState'", ImageView.class);
  }

  @Override
  public void unbind() {
    TVScheduleAdapter.ViewHolder target = this.target;
    // Nulling target first makes a second unbind throw; every field bound in the constructor is
    // then reset, so the holder keeps no reference to the row's views afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLayout = null;
    target.mOnlineMark = null;
    target.mChannelTime = null;
    target.mChannelImage = null;
    target.mChannelName = null;
    target.mInfoMark = null;
    target.mChannelDescription = null;
    target.mInfoMarkWrapper = null;
    target.channelImageWrapper = null;
    target.ivMore = null;
    target.llItem = null;
    target.ivState = null;
  }
}
