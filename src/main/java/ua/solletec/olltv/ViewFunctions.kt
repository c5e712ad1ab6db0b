/*
 * Kotlin extension helpers for views: running code once a view has a real size, toggling
 * visibility, inflating layouts and stripping RecyclerView decorations. The helpers are
 * independent and keep no state.
 */
package ua.solletec.olltv

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

inline fun <T : View> T.afterMeasured(crossinline f: T.() -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Passes that leave either size at zero are skipped and the listener stays. So f runs
            // once, on the first pass where both sizes are positive, after the listener is
            // removed.
            if (measuredWidth > 0 && measuredHeight > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                } else {
                    @Suppress("DEPRECATION")
                    viewTreeObserver.removeGlobalOnLayoutListener(this)
                }
                f()
            }
        }
    })
}

fun <T : View?> T.setVisibleOrGone(visible: Boolean) {
    // A null receiver is skipped by the safe call.
    this?.visibility = if (visible) View.VISIBLE else View.GONE
}

fun <T : View?> T.setVisibleOrInvisible(visible: Boolean) {
    this?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun View.isVisible() = visibility == View.VISIBLE

fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

fun Context.inflate(@LayoutRes layoutRes: Int, parent: ViewGroup? = null, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(this).inflate(layoutRes, parent, attachToRoot)
}

fun RecyclerView.clearItemDecorations() {
    while (itemDecorationCount > 0)
        // Index 0 is always removed, because removal shifts the rest down. The loop ends when the
        // count reaches zero.
        removeItemDecorationAt(0)
}
