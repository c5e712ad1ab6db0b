/*
 * Binds the tv channels fragment's view fields to views found by id under a given root view, and
 * clears them again on unbind. The constructor fills every field at once and unbind nulls the same
 * fields, so the two lists must be kept in step whenever a field is added or removed.
 */
package ua.solletec.olltv.ui.tablet.fragments.tvchannels;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class TvChannelsFragment_ViewBinding implements Unbinder {
  private TvChannelsFragment target;

  public TvChannelsFragment_ViewBinding(TvChannelsFragment target, View source) {
    this.target = target;

    // Each lookup is optional, so a layout without the id leaves the field null instead of
    // failing; code that uses these fields has to tolerate null.
    target.mChannelLogo = Utils.findOptionalViewAsType(source, R.id.channel_logo, "field 'mChannelLogo'", ImageView.class);
    target.mChannelHeader = Utils.findOptionalViewAsType(source, R.id.channel_header, "field 'mChannelHeader'", TextView.class);
    target.mChannelsHeader = Utils.findOptionalViewAsType(source, R.id.channels_list_header, "field 'mChannelsHeader'", TextView.class);
    target.mDataListView = Utils.findOptionalViewAsType(source, R.id.channels_list, "field 'mDataListView'", ListView.class);
    target.mFavoriteImg = Utils.findOptionalViewAsType(source, R.id.favorite_img, "field 'mFavoriteImg'", ImageView.class);
    target.mLockImg = Utils.findOptionalViewAsType(source, R.id.lock_img, "field 'mLockImg'", ImageView.class);
    target.mShareimg = Utils.findOptionalViewAsType(source, R.id.share_img, "field 'mShareimg'", ImageView.class);
    target.tabHost = Utils.findOptionalViewAsType(source, R.id.channel_tabhost, "field 'tabHost'", TabHost.class);
    target.mRoot = Utils.findOptionalViewAsType(source, R.id.linear_root, "field 'mRoot'", LinearLayout.class);
    // Unlike the other ids, this one is taken from the tv.xtra.app resource class.
    target.mPlayButton = Utils.findOptionalViewAsType(source, tv.xtra.app.R.id.play_button, "field 'mPlayButton'", ImageView.class);
    target.mScheduleProgress = Utils.findOptionalViewAsType(source, R.id.scheduleProgress, "field 'mScheduleProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    TvChannelsFragment target = this.target;
    // Clearing target before the fields means a second call finds null and throws, rather than
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChannelLogo = null;
    target.mChannelHeader = null;
    target.mChannelsHeader = null;
    target.mDataListView = null;
    target.mFavoriteImg = null;
    target.mLockImg = null;
    target.mShareimg = null;
    target.tabHost = null;
    target.mRoot = null;
    target.mPlayButton = null;
    target.mScheduleProgress = null;
  }
}
