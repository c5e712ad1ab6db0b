/*
 * Shows the button's label as see-through holes cut into its background. The uncarved drawable is
 * kept in mBackground, while the view displays a bitmap copy with the text erased from it.
 * carveText rebuilds that copy when the size, the text or the background changes, and installs it
 * through the super setter so the copy is not recorded as the original.
 */
package ua.solletec.olltv.ui.customview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.widget.Button

class CarvedButton : Button {
    constructor(context: Context) : super(context) {
        setup()
        // Property initializers run after the superclass constructor, so the background applied
        // while it ran is read again here.
        mBackground = background
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setup()
        mBackground = background
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        setup()
        mBackground = background
    }

    private var mBackground: Drawable? = null
    private lateinit var mEraserPaint: Paint

    private fun setup() {
        mEraserPaint = Paint()
        // Starts from a copy of the text paint; DST_OUT makes whatever is drawn with it clear the
        // destination's alpha instead of adding colour.
        mEraserPaint.set(paint)
        mEraserPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    fun getEraserPaint(): Paint {
        return mEraserPaint
    }

    fun setEraserPaint(eraserPaint: Paint) {
        mEraserPaint = eraserPaint
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w <= 0 || h <= 0) {
            return
        }
        // The first sized layout takes the current background as the original; later resizes put
        // the original back, so carving starts from it and not from an earlier carved bitmap.
        if (mBackground == null) {
            mBackground = background
        } else {
            setBackgroundDrawable(mBackground)
        }
        mBackground?.let {
            it.setBounds(0, 0, w, h)
            carveText()
        }
    }

    // Cuts the text shape out of the background so the text is drawn as transparent holes
    @SuppressLint("DrawAllocation")
    private fun carveText() {
        mBackground?.let {
            val dstBounds = it.bounds
            if (dstBounds.isEmpty) return

            val bitmap = Bitmap.createBitmap(
                dstBounds.width(),
                dstBounds.height(), Bitmap.Config.ARGB_8888
            )
            val bitmapCanvas = Canvas(bitmap)
            it.draw(bitmapCanvas)
            val textBitmap = Bitmap.createBitmap(
                bitmapCanvas.width, bitmapCanvas.height,
                Bitmap.Config.ARGB_8888
            )
            super.setBackgroundDrawable(null)
            // Color.TRANSPARENT is 0, the colour left by a previous carve; black makes the text
            // opaque again so it can serve as the eraser mask.
            if (currentTextColor == 0) {
                setTextColor(Color.BLACK)
            }
            // With the background removed, drawing the whole view leaves only the text pixels in
            // textBitmap.
            draw(Canvas(textBitmap))
            // Rebuilds the eraser paint from the current paint, replacing any paint passed to
            // setEraserPaint.
            setup()
            bitmapCanvas.drawBitmap(textBitmap, 0f, 0f, mEraserPaint)
            super.setBackgroundDrawable(BitmapDrawable(resources, bitmap))
            // Hides the drawn text so only the holes show the label.
            setTextColor(Color.TRANSPARENT)
        }
    }

    override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
        // Passing the stored original through the override changes nothing in onBackgroundChanged,
        // so carveText runs once on a fresh copy.
        if (mBackground != null) {
            setBackgroundDrawable(mBackground)
            carveText()
        } else {
            Log.e(TAG, "background cannot be restored.")
        }
    }

    fun clearBackground() {
        super.setBackgroundDrawable(null)
        mBackground = null
    }

    private fun onBackgroundChanged(d: Drawable?) {
        // A drawable equal to the stored original matches neither branch, which keeps the restores
        // in onSizeChanged and onTextChanged from carving twice.
        when {
            d == null -> clearBackground()
            d != mBackground -> {
                mBackground = d
                carveText()
            }
        }
    }

    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
        onBackgroundChanged(background)
    }

    override fun setBackgroundResource(resid: Int) {
        super.setBackgroundResource(resid)
        onBackgroundChanged(background)
    }

    override fun setBackground(background: Drawable?) {
        // setBackground exists only from API 16; older versions go through setBackgroundDrawable,
        // which already notifies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            super.setBackground(background)
            onBackgroundChanged(this.background)
        } else {
            setBackgroundDrawable(background)
        }
    }

    override fun setBackgroundDrawable(background: Drawable?) {
        super.setBackgroundDrawable(background)
        onBackgroundChanged(this.background)
    }

    /**
     * Returns the uncarved drawable, not the one the view currently displays.
     */
    fun getFilledBackground(): Drawable? {
        return mBackground
    }

    companion object {
        val TAG: String = CarvedButton::class.java.simpleName
    }
}
