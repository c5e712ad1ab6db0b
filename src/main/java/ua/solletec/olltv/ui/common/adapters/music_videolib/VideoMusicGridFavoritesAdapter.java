/*
 * Favourites grid adapter that removes items no longer marked favourite before each refresh.
 */
package ua.solletec.olltv.ui.common.adapters.music_videolib;

import ua.solletec.olltv.entities.MediaEntity;

public class VideoMusicGridFavoritesAdapter extends VideoMusicGridAdapter {
    public VideoMusicGridFavoritesAdapter(final String screenname) {
        super(screenname);
    }

    @Override
    public void notifyDataSetChanged() {
        // Iterates backwards so that removing an item does not shift the indexes still to be
        // visited.
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (!((MediaEntity) mItems.get(i)).isFavourite()) {
                mItems.remove(i);
            }
        }
        super.notifyDataSetChanged();
    }
}
