/*
 * Binds the fragment's view fields from the inflated view after the superclass binding runs, and
 * clears them again on unbind.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.tablet.fragments.tvchannels.TvChannelsFragment_ViewBinding;

public class TVChannelsContentFragment_ViewBinding extends TvChannelsFragment_ViewBinding {
  /**
   * Fragment whose fields are bound; unbind sets this to null, which marks the binding as cleared.
   */
  private TVChannelsContentFragment target;

  /**
   * Looks up each field by id in source. findOptionalViewAsType leaves a field null when its view
   * is missing. The favourite, lock and share buttons use findRequiredViewAsType, which throws if
   * their view is absent. A view found with the wrong class also fails its lookup.
   */
  public TVChannelsContentFragment_ViewBinding(TVChannelsContentFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mChannelLogo = Utils.findOptionalViewAsType(source, R.id.channel_logo, "field 'mChannelLogo'", ImageView.class);
    target.mPlayButton = Utils.findOptionalViewAsType(source, tv.xtra.app.R.id.play_button, "field 'mPlayButton'", ImageView.class);
    target.mChannelHeader = Utils.findOptionalViewAsType(source, R.id.channel_header, "field 'mChannelHeader'", TextView.class);
    target.mFavoriteImg = Utils.findRequiredViewAsType(source, R.id.favorite_img, "field 'mFavoriteImg'", ImageView.class);
    target.mLockImg = Utils.findRequiredViewAsType(source, R.id.lock_img, "field 'mLockImg'", ImageView.class);
    target.mShareimg = Utils.findRequiredViewAsType(source, R.id.share_img, "field 'mShareimg'", ImageView.class);
    target.progressBar = Utils.findOptionalViewAsType(source, tv.xtra.app.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.root = Utils.findOptionalViewAsType(source, R.id.root_view, "field 'root'", LinearLayout.class);
    target.scheduleListView = Utils.findOptionalViewAsType(source, tv.xtra.app.R.id.scheduleList, "field 'scheduleListView'", StickyListHeadersListView.class);
    target.mContentText = Utils.findOptionalViewAsType(source, R.id.tv_description, "field 'mContentText'", TextView.class);
    target.mTabs = Utils.findOptionalViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
    target.category = Utils.findOptionalViewAsType(source, R.id.category, "field 'category'", TextView.class);
    target.channelDescription = Utils.findOptionalViewAsType(source, R.id.channel_description, "field 'channelDescription'", TextView.class);
    target.mChannelDescriptionRoot = Utils.findOptionalViewAsType(source, R.id.channel_description_root, "field 'mChannelDescriptionRoot'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TVChannelsContentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChannelLogo = null;
    target.mPlayButton = null;
    target.mChannelHeader = null;
    target.mFavoriteImg = null;
    target.mLockImg = null;
    target.mShareimg = null;
    target.progressBar = null;
    target.root = null;
    target.scheduleListView = null;
    target.mContentText = null;
    target.mTabs = null;
    target.category = null;
    target.channelDescription = null;
    target.mChannelDescriptionRoot = null;

    super.unbind();
  }
}
