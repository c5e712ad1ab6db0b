/*
 * Draws a TextView's text and then a slanted strike line across it, with a second shadow line just
 * below. Stroke widths, colours and tilt start from dp-based defaults, and when the view is
 * inflated with attributes, init replaces them from the ObliqueStrikeTextView styleable. onDraw
 * lets the base class paint the text first, so both lines land on top of it, and the tilt value
 * picks a falling or rising slope.
 */
package ua.solletec.olltv.ui.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView

import ua.solletec.olltv.R

class ObliqueStrikeTextView : TextView {
    /**
     * Property initializers run after the superclass constructor and before each secondary
     * constructor body, so resources is usable here and init can then overwrite these defaults.
     */
    private var strikeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_STRIKE_WIDTH_DP, resources.displayMetrics)
    private var strikeShadowWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_STRIKE_SHADOW_WIDTH_DP, resources.displayMetrics)
    private var strikeColor = Color.BLACK
    private var strikeShadowColor = Color.BLACK
    /**
     * Created at the end of init, which every constructor calls, so it exists before the first
     * onDraw.
     */
    private lateinit var paint: Paint
    /**
     * Used as a fraction of the view height that insets the line's two ends vertically. The
     * default still goes through dp conversion, so on a density-2 screen it starts at 2f.
     */
    private var strikeTilt = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_STRIKE_TILT_DP, resources.displayMetrics)

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * With null attrs, as from the one-argument constructor, only the paint is created and the
     * defaults stay. Each getter falls back to the current field value when its attribute is
     * absent.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val a = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.ObliqueStrikeTextView,
                0, 0
            )
            // Styleable indices: 0 color, 1 shadow color, 2 shadow width, 3 tilt, 4 width
            try {
                strikeWidth = a.getDimension(
                    4,
                    strikeWidth
                )
                strikeShadowWidth = a.getDimension(
                    2,
                    strikeShadowWidth
                )
                strikeColor = a.getColor(
                    0,
                    strikeColor
                )
                strikeShadowColor = a.getColor(
                    1,
                    strikeShadowColor
                )
                strikeTilt = a.getFloat(
                    3,
                    strikeTilt
                )
            } finally {
                // Placed in finally so the TypedArray is released even if a getter throws.
                a.recycle()
            }
        }
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = strikeColor
        paint.strokeWidth = strikeWidth
        // Below 0.5 the line falls from left to right; otherwise it rises. Example: height 100, no
        // padding, tilt 0.2 draws from y=20 down to y=80, while tilt 0.8 uses 1 - 0.8 = 0.2 and
        // draws from y=80 up to y=20.
        if (strikeTilt < 0.5f) {
            canvas.drawLine(
                paddingLeft.toFloat(),
                paddingTop + height * strikeTilt,
                width.toFloat() - paddingRight,
                height.toFloat() - paddingBottom - height * strikeTilt,
                paint
            )

            // The shadow is offset downward by the main strike width, not its own width. Colour
            // and width are set again at the start of each draw because this leaves the paint in
            // its shadow state.
            paint.color = strikeShadowColor
            paint.strokeWidth = strikeShadowWidth
            canvas.drawLine(
                paddingLeft.toFloat(),
                paddingTop + height * strikeTilt + strikeWidth,
                width.toFloat() - paddingRight,
                height.toFloat() - paddingBottom - height * strikeTilt + strikeWidth,
                paint
            )
        } else {
            canvas.drawLine(
                paddingLeft.toFloat(),
                height.toFloat() - paddingBottom - height * (1 - strikeTilt),
                width.toFloat() - paddingRight,
                paddingTop + height * (1 - strikeTilt),
                paint
            )

            paint.color = strikeShadowColor
            paint.strokeWidth = strikeShadowWidth
            canvas.drawLine(
                paddingLeft.toFloat(),
                height.toFloat() - paddingBottom - height * (1 - strikeTilt) + strikeWidth,
                width.toFloat() - paddingRight,
                paddingTop + height * (1 - strikeTilt) + strikeWidth,
                paint
            )
        }
    }
    companion object {
        private const val DEFAULT_STRIKE_SHADOW_WIDTH_DP = 1f
        private const val DEFAULT_STRIKE_WIDTH_DP = 1f
        private const val DEFAULT_STRIKE_TILT_DP = 1f
    }
}
