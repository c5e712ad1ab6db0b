/*
 * Holds the lock ImageView found inside a given view: ButterKnife fills mLock in the constructor,
 * and getLock hands the same view to callers.
 */
package ua.solletec.olltv.ui.tablet.viewholder;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import tv.xtra.app.R;

public class TvPreviewParentalProtectViewHolder {
    @BindView(R.id.lock)
    ImageView mLock;

    public TvPreviewParentalProtectViewHolder(View view) {
        ButterKnife.bind(this, view);
    }

    public ImageView getLock() {
        return mLock;
    }
}
