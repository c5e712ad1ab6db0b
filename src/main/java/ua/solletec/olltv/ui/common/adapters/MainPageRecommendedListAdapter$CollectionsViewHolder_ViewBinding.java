/*
 * Looks up a collection row's views by id into a CollectionsViewHolder and clears them on unbind,
 * after the parent binding handles its own fields. The bottom strip, grey background and poster
 * root are required, so a layout missing any of them fails at bind time. The subscription label
 * and badge may be absent and then stay null.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.view.SubsTypeTextView;

public class MainPageRecommendedListAdapter$CollectionsViewHolder_ViewBinding extends MainPageListAdapter$ViewHolder_ViewBinding {
  private MainPageRecommendedListAdapter.CollectionsViewHolder target;

  public MainPageRecommendedListAdapter$CollectionsViewHolder_ViewBinding(MainPageRecommendedListAdapter.CollectionsViewHolder target,
      View source) {
    super(target, source);
    this.target = target;
    target.bottom = Utils.findRequiredViewAsType(source, R.id.collection_bottom, "field 'bottom'", ImageView.class);
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.grey_background, "field 'mBackground'", ImageView.class);
    target.mPosterRoot = Utils.findRequiredViewAsType(source, R.id.poster_root, "field 'mPosterRoot'", RelativeLayout.class);
    target.tvSubsType = Utils.findOptionalViewAsType(source, R.id.tvSubsType, "field 'tvSubsType'", SubsTypeTextView.class);
    target.ivBadge = Utils.findOptionalViewAsType(source, R.id.ivBadge, "field 'ivBadge'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainPageRecommendedListAdapter.CollectionsViewHolder target = this.target;
    // Calling unbind twice throws, because the first call clears target before nulling the fields
    // and unbinding the parent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottom = null;
    target.mBackground = null;
    target.mPosterRoot = null;
    target.tvSubsType = null;
    target.ivBadge = null;

    super.unbind();
  }
}
