/*
 * Looks up a poster row's views by id and stores them in a NewPopularViewHolder's fields, then
 * clears them on unbind. The constructor lets the parent binding fill its own fields first and
 * then assigns this holder's fields. Unbind nulls the same set and calls the parent last, so one
 * call releases the whole chain.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.view.SubsTypeTextView;

public class MainPagePosterListAdapter$NewPopularViewHolder_ViewBinding extends MainPageListAdapter$ViewHolder_ViewBinding {
  private MainPagePosterListAdapter.NewPopularViewHolder target;

  public MainPagePosterListAdapter$NewPopularViewHolder_ViewBinding(MainPagePosterListAdapter.NewPopularViewHolder target,
      View source) {
    super(target, source);
    this.target = target;
    // Required lookups: ButterKnife throws if a view with this id is missing from source, so every
    // layout used with this holder must contain grey_background and fav_img.
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.grey_background, "field 'mBackground'", ImageView.class);
    target.favCorner = Utils.findRequiredViewAsType(source, R.id.fav_img, "field 'favCorner'", ImageView.class);
    // Optional lookups leave the field null when the id is absent, which is why the adapter
    // null-checks these fields before use.
    target.mPosterRoot = Utils.findOptionalViewAsType(source, R.id.poster_root, "field 'mPosterRoot'", RelativeLayout.class);
    target.rlPremiumIcon = Utils.findOptionalViewAsType(source, R.id.rlPremiumIcon, "field 'rlPremiumIcon'", RelativeLayout.class);
    target.rlPurchaseIcon = Utils.findOptionalViewAsType(source, R.id.rlPurchaseIcon, "field 'rlPurchaseIcon'", RelativeLayout.class);
    target.tvAvailableTo = Utils.findOptionalViewAsType(source, R.id.tvAvailableTo, "field 'tvAvailableTo'", TextView.class);
    target.tvSubsType = Utils.findOptionalViewAsType(source, R.id.tvSubsType, "field 'tvSubsType'", SubsTypeTextView.class);
    target.ivPremiumFlag = Utils.findOptionalViewAsType(source, R.id.ivPremiumFlag, "field 'ivPremiumFlag'", ImageView.class);
    target.ivBadge = Utils.findOptionalViewAsType(source, R.id.ivBadge, "field 'ivBadge'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainPagePosterListAdapter.NewPopularViewHolder target = this.target;
    // A second unbind throws instead of doing nothing, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackground = null;
    target.favCorner = null;
    target.mPosterRoot = null;
    target.rlPremiumIcon = null;
    target.rlPurchaseIcon = null;
    target.tvAvailableTo = null;
    target.tvSubsType = null;
    target.ivPremiumFlag = null;
    target.ivBadge = null;

    super.unbind();
  }
}
