/*
 * Holds the cast device icon strip and the device name, bound with Butter Knife from a root view,
 * and shows or hides both together.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.solletec.olltv.R;

public class CastIconsViewHolder {
    @BindView(R.id.cast_device_icons)
    LinearLayout mCastDeviceIcon;
    @BindView(R.id.cast_device_name)
    TextView mCastDeviceName;

    public CastIconsViewHolder(View root) {
        // Binding fills the annotated fields from the root's descendants.
        ButterKnife.bind(this, root);
    }

    public LinearLayout getCastDeviceIcon() {
        return mCastDeviceIcon;
    }

    public TextView getCastDeviceName() {
        return mCastDeviceName;
    }

    public void changeCastIconsVisibility(boolean isVisible) {
        if (isVisible) {
            mCastDeviceIcon.setVisibility(View.VISIBLE);
            mCastDeviceName.setVisibility(View.VISIBLE);
            // The height is adjusted only on show; hiding leaves the last height in place.
            changeCastIconHeight();
        } else {
            mCastDeviceIcon.setVisibility(View.GONE);
            mCastDeviceName.setVisibility(View.GONE);
        }
    }

    private void changeCastIconHeight() {
        // On tablets the icon strip is stretched to the full display height in pixels; on other
        // devices its layout height stays as set.
        if (mCastDeviceIcon.getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams params = mCastDeviceIcon.getLayoutParams();
            params.height = mCastDeviceIcon.getResources().getDisplayMetrics().heightPixels;
            mCastDeviceIcon.setLayoutParams(params);
        }
    }
}
