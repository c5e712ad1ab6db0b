/*
 * Connects MusicRecommendedFragment's annotated fields to views in an inflated layout and clears
 * them again on unbind. The constructor looks up each id in the source view. unbind nulls every
 * field the constructor set and may run only once per binding.
 */
package ua.solletec.olltv.ui.tablet.fragments.music_videolib.music;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class MusicRecommendedFragment_ViewBinding implements Unbinder {
  private MusicRecommendedFragment target;

  public MusicRecommendedFragment_ViewBinding(MusicRecommendedFragment target, View source) {
    this.target = target;

    // Required lookups fail when the id is missing or the view has another type. The collections
    // header, list and spinner are optional and stay null when the layout lacks them, which is
    // what isWideScreen checks.
    target.mTopList = Utils.findRequiredViewAsType(source, R.id.music_top_list, "field 'mTopList'", ListView.class);
    target.mOursList = Utils.findRequiredViewAsType(source, R.id.music_ours_list, "field 'mOursList'", ListView.class);
    target.mTopHeader = Utils.findRequiredViewAsType(source, R.id.music_top_name, "field 'mTopHeader'", TextView.class);
    target.mOurHeader = Utils.findRequiredViewAsType(source, R.id.music_ours_name, "field 'mOurHeader'", TextView.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.linear_root, "field 'mRoot'", LinearLayout.class);
    target.mRelativeRoot = Utils.findRequiredViewAsType(source, R.id.relative_root, "field 'mRelativeRoot'", RelativeLayout.class);
    target.mCollectionsHeader = Utils.findOptionalViewAsType(source, R.id.music_collections_name, "field 'mCollectionsHeader'", TextView.class);
    target.mCollectionsList = Utils.findOptionalViewAsType(source, R.id.collection_list, "field 'mCollectionsList'", ListView.class);
    target.mMusicTopScheduleProgress = Utils.findRequiredViewAsType(source, R.id.musicTopScheduleProgress, "field 'mMusicTopScheduleProgress'", ProgressBar.class);
    target.mMusicOursScheduleProgress = Utils.findRequiredViewAsType(source, R.id.musicOursScheduleProgress, "field 'mMusicOursScheduleProgress'", ProgressBar.class);
    target.mMusicCollectionsScheduleProgress = Utils.findOptionalViewAsType(source, R.id.musicCollectionsScheduleProgress, "field 'mMusicCollectionsScheduleProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MusicRecommendedFragment target = this.target;
    // A second unbind on the same binding throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment holds no references to the old view tree.
    target.mTopList = null;
    target.mOursList = null;
    target.mTopHeader = null;
    target.mOurHeader = null;
    target.mRoot = null;
    target.mRelativeRoot = null;
    target.mCollectionsHeader = null;
    target.mCollectionsList = null;
    target.mMusicTopScheduleProgress = null;
    target.mMusicOursScheduleProgress = null;
    target.mMusicCollectionsScheduleProgress = null;
  }
}
