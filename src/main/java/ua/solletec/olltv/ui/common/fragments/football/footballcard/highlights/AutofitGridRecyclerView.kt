/*
 * Lays out items in a grid whose column count follows the view's measured width. The width of one
 * column comes from the android:columnWidth XML attribute. Each measure pass sets spanCount to
 * width / columnWidth, with a minimum of 1. For example, a width of 1080 px with 300 px columns
 * gives 3 columns.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.highlights

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.max

class AutofitGridRecyclerView : RecyclerView {

    private var columnWidth = 0
    private var manager: GridLayoutManager? = null

    /**
     * This constructor skips init, so no grid manager is installed and the span logic stays off.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val attrsArray = intArrayOf(android.R.attr.columnWidth)
            val array = context.obtainStyledAttributes(attrs, attrsArray)
            // Without the attribute this is -1, which keeps the automatic span count off.
            columnWidth = array.getDimensionPixelSize(0, -1)
            array.recycle()
        }

        // Starts with a single column until the first measure pass with a positive columnWidth.
        manager = GridLayoutManager(getContext(), 1)
        layoutManager = manager
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        if (columnWidth > 0) {
            val spanCount = max(1, measuredWidth / columnWidth)
            manager?.spanCount = spanCount
        }
    }
}
