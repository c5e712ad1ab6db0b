package ua.solletec.olltv.ui.tablet.view.grid;

import android.content.Context;

/**
 * Grid of wide collection and music posters, three in a row.
 */
public class CollectionsMusicPosterGrid extends ContentGrid {

    public CollectionsMusicPosterGrid(Context context) {
        super(context, 3);
    }
}
