/*
 * Text view that switches its text colour between two resource colours, resolved once from the
 * context when the view is constructed. Callers pick one with setTVODStyle or setSVODStyle, and
 * the last call wins.
 */
package ua.solletec.olltv.ui.common.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import ua.solletec.olltv.R

class SubsTypeTextView : AppCompatTextView {

    private var tvodColor =
        ContextCompat.getColor(context, R.color.color_subs_type_tvod)
    private var svodColor =
        ContextCompat.getColor(context, R.color.color_subs_type_svod)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun setTVODStyle() {
        setTextColor(tvodColor)
    }

    fun setSVODStyle() {
        setTextColor(svodColor)
    }

    companion object
}
