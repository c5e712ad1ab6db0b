/*
 * Looks up nineteen views of SearchFragment by id under the source view and assigns them to the
 * fragment's fields, then nulls the same fields on unbind. The fields cover a result gallery plus
 * a header and content layout for each of five sections, an empty-state root with its no-results
 * text, the scrolling search root and a progress indicator. The constructor runs once when the
 * views are bound, and unbind may run only once after it.
 */
package ua.solletec.olltv.ui.tablet.fragments.search;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class SearchFragment_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the bindings as cleared.
   */
  private SearchFragment target;

  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent under source or the
    // view has another type, so the bound layout must contain all nineteen ids with matching view
    // types.
    target.channelsGallery = Utils.findRequiredViewAsType(source, R.id.tv_channels_gallery, "field 'channelsGallery'", RecyclerView.class);
    target.videosGallery = Utils.findRequiredViewAsType(source, R.id.video_library_gallery, "field 'videosGallery'", RecyclerView.class);
    target.programsGallery = Utils.findRequiredViewAsType(source, R.id.tv_programs_gallery, "field 'programsGallery'", RecyclerView.class);
    target.musicGallery = Utils.findRequiredViewAsType(source, R.id.music_gallery, "field 'musicGallery'", RecyclerView.class);
    target.radioGallery = Utils.findRequiredViewAsType(source, R.id.radio_gallery, "field 'radioGallery'", RecyclerView.class);
    target.channelsHeader = Utils.findRequiredViewAsType(source, R.id.tv_channels_header_layout, "field 'channelsHeader'", LinearLayout.class);
    target.channelsContent = Utils.findRequiredViewAsType(source, R.id.tv_channels_content_layout, "field 'channelsContent'", LinearLayout.class);
    target.programsHeader = Utils.findRequiredViewAsType(source, R.id.tv_programs_header_layout, "field 'programsHeader'", LinearLayout.class);
    target.programsContent = Utils.findRequiredViewAsType(source, R.id.tv_programs_content_layout, "field 'programsContent'", LinearLayout.class);
    target.vlHeader = Utils.findRequiredViewAsType(source, R.id.video_library_header_layout, "field 'vlHeader'", LinearLayout.class);
    target.vlContent = Utils.findRequiredViewAsType(source, R.id.video_library_content_layout, "field 'vlContent'", LinearLayout.class);
    target.musicHeader = Utils.findRequiredViewAsType(source, R.id.music_header_layout, "field 'musicHeader'", LinearLayout.class);
    target.musicContent = Utils.findRequiredViewAsType(source, R.id.music_content_layout, "field 'musicContent'", LinearLayout.class);
    target.radioHeader = Utils.findRequiredViewAsType(source, R.id.radio_header_layout, "field 'radioHeader'", LinearLayout.class);
    target.radioContent = Utils.findRequiredViewAsType(source, R.id.radio_content_layout, "field 'radioContent'", LinearLayout.class);
    target.emptyRoot = Utils.findRequiredViewAsType(source, R.id.emptyRoot, "field 'emptyRoot'", RelativeLayout.class);
    target.searchRoot = Utils.findRequiredViewAsType(source, R.id.searchRoot, "field 'searchRoot'", ScrollView.class);
    target.mNoResultsText = Utils.findRequiredViewAsType(source, R.id.noResultsText, "field 'mNoResultsText'", TextView.class);
    target.mProgressCircle = Utils.findRequiredViewAsType(source, R.id.progress_circle_right, "field 'mProgressCircle'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // The first call nulled target, so a repeated unbind fails here instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to the view hierarchy, so the views can
    // be released while the fragment object itself lives on.
    target.channelsGallery = null;
    target.videosGallery = null;
    target.programsGallery = null;
    target.musicGallery = null;
    target.radioGallery = null;
    target.channelsHeader = null;
    target.channelsContent = null;
    target.programsHeader = null;
    target.programsContent = null;
    target.vlHeader = null;
    target.vlContent = null;
    target.musicHeader = null;
    target.musicContent = null;
    target.radioHeader = null;
    target.radioContent = null;
    target.emptyRoot = null;
    target.searchRoot = null;
    target.mNoResultsText = null;
    target.mProgressCircle = null;
  }
}
