/*
 * Looks up the views of a TariffsContentFragment layout and stores them in that fragment's fields,
 * then clears them again on unbind. The constructor resolves each id in the given root view with
 * ButterKnife's required-view lookup, checks that the view has the expected widget type, and
 * assigns it. unbind nulls the same fields and drops the target reference, so the two calls must
 * happen as a pair in that order.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class TariffsContentFragment_ViewBinding implements Unbinder {
  private TariffsContentFragment target;

  /**
   * The source view must contain every id looked up below. A missing id or a view of another type
   * makes the lookup throw, and the quoted field text names the field in that error, so a layout
   * change has to keep all these ids and widget types.
   */
  public TariffsContentFragment_ViewBinding(TariffsContentFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    target.rvTop = Utils.findRequiredViewAsType(source, R.id.rvTop, "field 'rvTop'", LinearLayout.class);
    target.mClipsLayout = Utils.findRequiredViewAsType(source, R.id.tariff_clip_layout, "field 'mClipsLayout'", RelativeLayout.class);
    target.mVideoLibraryLayout = Utils.findRequiredViewAsType(source, R.id.tariff_video_Layout, "field 'mVideoLibraryLayout'", RelativeLayout.class);
    target.mRadioLayout = Utils.findRequiredViewAsType(source, R.id.tariff_radio_layout, "field 'mRadioLayout'", RelativeLayout.class);
    target.mTariffsTitle = Utils.findRequiredViewAsType(source, R.id.tariffs_title, "field 'mTariffsTitle'", TextView.class);
    target.tariffsExtraTitle = Utils.findRequiredViewAsType(source, R.id.tariffs_extra_title, "field 'tariffsExtraTitle'", TextView.class);
    target.mAdditionalTitle = Utils.findRequiredViewAsType(source, R.id.additional_text, "field 'mAdditionalTitle'", TextView.class);
    target.mControlTitle = Utils.findRequiredViewAsType(source, R.id.tariffs_control, "field 'mControlTitle'", TextView.class);
    target.mCardProgress = Utils.findRequiredViewAsType(source, R.id.cardProgress, "field 'mCardProgress'", ProgressBar.class);
    // This lookup has no type argument because the field takes any View, so only the presence of
    // the id is checked.
    target.mHorizontalLine = Utils.findRequiredView(source, R.id.horizontal_line, "field 'mHorizontalLine'");
    target.mDetailButton = Utils.findRequiredViewAsType(source, R.id.tariff_detail_button, "field 'mDetailButton'", Button.class);
    target.mTariffPoster = Utils.findRequiredViewAsType(source, R.id.tariff_poster, "field 'mTariffPoster'", ImageView.class);
    target.mGrid = Utils.findRequiredViewAsType(source, R.id.tariffs_items_grid, "field 'mGrid'", GridView.class);
    target.tariffsTrial = Utils.findRequiredViewAsType(source, R.id.tariffs_trial, "field 'tariffsTrial'", TextView.class);
  }

  @Override
  public void unbind() {
    TariffsContentFragment target = this.target;
    // A second unbind finds the target already null and throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so a repeated call fails at the check
    // above rather than touching the fragment again.
    this.target = null;

    target.mRecyclerView = null;
    target.rvTop = null;
    target.mClipsLayout = null;
    target.mVideoLibraryLayout = null;
    target.mRadioLayout = null;
    target.mTariffsTitle = null;
    target.tariffsExtraTitle = null;
    target.mAdditionalTitle = null;
    target.mControlTitle = null;
    target.mCardProgress = null;
    target.mHorizontalLine = null;
    target.mDetailButton = null;
    target.mTariffPoster = null;
    target.mGrid = null;
    target.tariffsTrial = null;
  }
}
