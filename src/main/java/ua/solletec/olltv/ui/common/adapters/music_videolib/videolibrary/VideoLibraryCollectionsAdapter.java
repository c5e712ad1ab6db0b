/*
 * Grid adapter for video library collections. It keeps the recommended-list adapter's behaviour
 * for the given category, but inflates the collection grid item layout and leaves poster margins
 * unchanged.
 */
package ua.solletec.olltv.ui.common.adapters.music_videolib.videolibrary;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.adapters.MainPageListAdapter;
import ua.solletec.olltv.ui.common.adapters.MainPageRecommendedListAdapter;
import ua.solletec.olltv.ui.common.adapters.SwapDataAdapter;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;

public class VideoLibraryCollectionsAdapter extends MainPageRecommendedListAdapter implements SwapDataAdapter<List>, IAdapterForFloatingButtons {

    public VideoLibraryCollectionsAdapter(String category) {
        super(category);
    }

    @Override
    protected int getLayout() {
        return R.layout.item_of_collection_grid;
    }

    /**
     * Left empty, so no per-position margin change is applied to grid posters.
     */
    @Override
    protected void setPosterMargins(int position, MainPageListAdapter.ViewHolder holder) {
    }
}
