/*
 * Music favourites grid that removes every non-favourite item before notifying, so only favourites
 * stay shown.
 */
package ua.solletec.olltv.ui.common.adapters.music_videolib.music;

import ua.solletec.olltv.entities.MediaEntity;

public class MusicGridFavoritesAdapter extends MusicGridAdapter {

    public MusicGridFavoritesAdapter(final String layoutType) {
        super(layoutType);
    }

    @Override
    public void notifyDataSetChanged() {
        // Iterates backwards so that removals do not skip the next item.
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (!((MediaEntity) mItems.get(i)).isFavourite()) {
                mItems.remove(i);
            }
        }
        super.notifyDataSetChanged();
    }

}
