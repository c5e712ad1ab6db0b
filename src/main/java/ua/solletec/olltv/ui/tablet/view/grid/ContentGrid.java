/*
 * When built in code, sets the column count, stretched column widths, equal horizontal and
 * vertical gaps from one dimension resource, and a hidden vertical scrollbar.
 */
package ua.solletec.olltv.ui.tablet.view.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.view.GridViewWithHeaderAndFooter;

/**
 * Base of the tablet poster grids: a fixed number of stretched columns with the poster spacing.
 */
public class ContentGrid extends GridViewWithHeaderAndFooter {

    public ContentGrid(Context context) {
        // Built in code without a count, the grid has four columns.
        this(context, 4);
    }

    public ContentGrid(Context context, AttributeSet attrs) {
        // The XML constructor skips the setup below, so such grids take their columns and spacing
        // from layout attributes.
        super(context, attrs);
    }

    protected ContentGrid(Context context, int columns) {
        super(context);
        int spacing = (int) context.getResources().getDimension(R.dimen.grid_content_videoposter_plr);
        setNumColumns(columns);
        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        setHorizontalSpacing(spacing);
        setVerticalSpacing(spacing);
        setVerticalScrollBarEnabled(false);
    }
}
