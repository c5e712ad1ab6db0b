package ua.solletec.olltv.ui.tablet.view.grid;

import android.content.Context;

/**
 * Grid of portrait video posters, five in a row.
 */
public class VideoPosterGrid extends ContentGrid {

    public VideoPosterGrid(Context context) {
        super(context, 5);
    }

    /**
     * The category id does not change the grid; every category shows the same portrait posters.
     */
    public VideoPosterGrid(Context context, String categoryId) {
        this(context);
    }
}
