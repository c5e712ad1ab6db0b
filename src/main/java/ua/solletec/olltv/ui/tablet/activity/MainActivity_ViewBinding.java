/*
 * Binds MainActivity's views by layout id with ButterKnife and clears them again in unbind. The
 * constructor with only an activity looks views up in the window's decor view, so setContentView
 * must already have run. Each lookup uses a required-view helper, so a missing id, or a view of
 * the wrong class, throws while binding instead of leaving the field null. unbind clears the
 * stored target first and then sets every bound field to null, so a second call throws
 * IllegalStateException.
 */
package ua.solletec.olltv.ui.tablet.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.tablet.view.videoview.TextureVideoView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity while bound; unbind sets it to null, and that is how a repeated unbind is
   * detected.
   */
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // Binds against the whole window's decor view, so any view in the activity's content can be
    // found by id.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Callers can pass a narrower source view; every id below must exist in it, or binding fails.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if R.id.video_view is missing or is not a TextureVideoView;
    // the same holds for each typed lookup below.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", TextureVideoView.class);
    target.mRecomendedListView = Utils.findRequiredViewAsType(source, R.id.left_grid_view, "field 'mRecomendedListView'", ListView.class);
    target.mNewListView = Utils.findRequiredViewAsType(source, R.id.mid_grid_view, "field 'mNewListView'", ListView.class);
    target.mPopularListView = Utils.findRequiredViewAsType(source, R.id.right_grid_view, "field 'mPopularListView'", ListView.class);
    target.mChannelsList = Utils.findRequiredViewAsType(source, R.id.channels_list, "field 'mChannelsList'", ListView.class);
    target.mMuteButton = Utils.findRequiredViewAsType(source, R.id.mute_button, "field 'mMuteButton'", ImageView.class);
    target.mSlideMenu = Utils.findRequiredViewAsType(source, R.id.list_slidermenu, "field 'mSlideMenu'", ListView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mCurrentChannelTextView = Utils.findRequiredViewAsType(source, R.id.now_show_channel, "field 'mCurrentChannelTextView'", TextView.class);
    target.mFrameVideoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'mFrameVideoLayout'", FrameLayout.class);
    target.mFragmentRoot = Utils.findRequiredViewAsType(source, R.id.search_content_frame, "field 'mFragmentRoot'", FrameLayout.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRoot'", LinearLayout.class);
    target.mMiniPlayerButton = Utils.findRequiredViewAsType(source, R.id.mini_player_button, "field 'mMiniPlayerButton'", ImageView.class);
    target.mMiniPlayerText = Utils.findRequiredViewAsType(source, R.id.mini_player_text, "field 'mMiniPlayerText'", TextView.class);
    // No type is checked for the line and player root, because both fields are plain View
    // references.
    target.mMiniPlayerLine = Utils.findRequiredView(source, R.id.horizontal_line, "field 'mMiniPlayerLine'");
    target.mMiniPlayerRoot = Utils.findRequiredView(source, R.id.player_root, "field 'mMiniPlayerRoot'");
    target.mLeftPartRelativeLayout = Utils.findRequiredViewAsType(source, R.id.left_part_relative_layout, "field 'mLeftPartRelativeLayout'", RelativeLayout.class);
    target.mVideoWrapper = Utils.findRequiredViewAsType(source, R.id.video_wrapper, "field 'mVideoWrapper'", RelativeLayout.class);
    target.mVideoProgress = Utils.findRequiredViewAsType(source, R.id.videoProgress, "field 'mVideoProgress'", ProgressBar.class);
    target.mChannelProgress = Utils.findRequiredViewAsType(source, R.id.channelProgress, "field 'mChannelProgress'", ProgressBar.class);
    target.mRecommendProgress = Utils.findRequiredViewAsType(source, R.id.recommendProgress, "field 'mRecommendProgress'", ProgressBar.class);
    target.mNewProgress = Utils.findRequiredViewAsType(source, R.id.newProgress, "field 'mNewProgress'", ProgressBar.class);
    target.mPopularProgress = Utils.findRequiredViewAsType(source, R.id.popularProgress, "field 'mPopularProgress'", ProgressBar.class);
    target.mChannelListWrapper = Utils.findRequiredViewAsType(source, R.id.channel_list_wrapper, "field 'mChannelListWrapper'", RelativeLayout.class);
    // This id comes from tv.xtra.app.R, unlike the others, which come from ua.solletec.olltv.R.
    target.mToolbar = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecommendTextView = Utils.findRequiredViewAsType(source, R.id.recommend_text_view, "field 'mRecommendTextView'", TextView.class);
    target.mNewTextView = Utils.findRequiredViewAsType(source, R.id.new_text_view, "field 'mNewTextView'", TextView.class);
    target.mBestTextView = Utils.findRequiredViewAsType(source, R.id.best_text_view, "field 'mBestTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call reaches this check and throws, because the target was cleared on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is set to null here, so the activity keeps no view
    // references once unbound.
    target.mVideoView = null;
    target.mRecomendedListView = null;
    target.mNewListView = null;
    target.mPopularListView = null;
    target.mChannelsList = null;
    target.mMuteButton = null;
    target.mSlideMenu = null;
    target.mDrawerLayout = null;
    target.mCurrentChannelTextView = null;
    target.mFrameVideoLayout = null;
    target.mFragmentRoot = null;
    target.mRoot = null;
    target.mMiniPlayerButton = null;
    target.mMiniPlayerText = null;
    target.mMiniPlayerLine = null;
    target.mMiniPlayerRoot = null;
    target.mLeftPartRelativeLayout = null;
    target.mVideoWrapper = null;
    target.mVideoProgress = null;
    target.mChannelProgress = null;
    target.mRecommendProgress = null;
    target.mNewProgress = null;
    target.mPopularProgress = null;
    target.mChannelListWrapper = null;
    target.mToolbar = null;
    target.mRecommendTextView = null;
    target.mNewTextView = null;
    target.mBestTextView = null;
  }
}
