/*
 * Poster grid adapter that keeps MainPagePosterListAdapter's behaviour but uses the common grid
 * cell layout and applies no per-position poster margins.
 */
package ua.solletec.olltv.ui.common.adapters.music_videolib;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.adapters.MainPageListAdapter;
import ua.solletec.olltv.ui.common.adapters.MainPagePosterListAdapter;

public class VideoMusicGridAdapter extends MainPagePosterListAdapter {

    public VideoMusicGridAdapter(final String layoutType) {
        super(layoutType);
    }

    public VideoMusicGridAdapter(final String layoutType, final String screenName) {
        super(layoutType, screenName);
    }

    /**
     * Left empty so that grid cells get no margins from the parent's margin logic.
     */
    @Override
    protected void setPosterMargins(int position, MainPageListAdapter.ViewHolder holder) {
    }

    @Override
    protected int getLayout() {
        return R.layout.item_of_common_content_grid;
    }
}
