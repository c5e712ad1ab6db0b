/*
 * Collects stateless Android view helpers in one object: showing and hiding views, fade, zoom,
 * slide, reveal and height animations, soft-keyboard control, margin, padding, size and grid-spec
 * edits, HTML link spans, interval-in-rectangle visibility checks, and saving scroll state into a
 * Bundle. Many show and hide helpers go through setViewVisible, which re-posts itself to the UI
 * thread when called from another thread, and several fade and zoom helpers end by calling fadeIn
 * or setViewVisible. Size reporting runs through checkViewSizesSync, measureViewPost and
 * onLaidOut, which give width and height to a ViewMeasuredListener either at once or after the
 * next layout. NestedScrollView scroll keys share the KEY_SCROLL_POSITION_ prefix, so
 * resetScrollPositions can remove them together.
 */
package ru.valvonex.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.text.style.URLSpan
import android.util.SparseArray
import android.util.TypedValue
import android.view.TouchDelegate
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.ViewManager
import android.view.ViewParent
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ScrollingView
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.gridlayout.widget.GridLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import kotlin.jvm.JvmStatic

@Suppress("unused", "HardCodedStringLiteral")
object ViewUtils {

    /**
     * Receives a view's width and height from checkSizes, which calls it only when both are
     * positive.
     */
    interface ViewMeasuredListener {
        fun onViewMeasured(view: View, width: Int, height: Int)
    }

    /**
     * Finds new view by id and reinitialize reference to it. If oldView is not null copies attributes.
     */
    @JvmStatic
    fun <T : View> reinitViewVisibility(layout: View, oldView: T?, viewId: Int): T? {
        // Only visibility is carried over from oldView. A null layout or a missing id returns null
        // and ignores oldView. The result is cast to T without a type check at this point.
        return findView<View>(layout, viewId)
            ?.also { if (oldView?.visibility != null) { it.visibility = oldView.visibility } } as T?
    }

    /**
     * Finds new view by id and reinitialize reference to it. If oldView is not null copies attributes.
     */
    @JvmStatic
    fun <T : TextView> reinitTextView(layout: View, oldView: T?, viewId: Int): T? {
        // Copies text and visibility from oldView into the newly found TextView. The result is
        // null when layout is null or holds no view with viewId.
        return findView<TextView>(layout, viewId)
            ?.also {
                if (oldView != null) {
                    it.text = oldView.text
                    it.visibility = oldView.visibility
                }
            } as T?
    }

    @JvmStatic
    fun <V : View> findView(parentView: View?, viewId: Int): V? {
        // A null parentView gives null without searching; otherwise returns whatever findViewById
        // finds, typed as the caller's V.
        return parentView?.findViewById(viewId)
    }

    @JvmStatic
    fun setViewBackgroundWithoutResettingPadding(v: View?, backgroundResId: Int) {
        // setBackgroundResource can replace the view's padding with the new drawable's padding.
        // The four values are therefore read first and written back afterwards, which keeps the
        // layout's own spacing.
        v?.let {
            val left = it.paddingLeft
            val top = it.paddingTop
            val right = it.paddingRight
            val bottom = it.paddingBottom
            it.setBackgroundResource(backgroundResId)
            it.setPadding(left, top, right, bottom)
        }
    }

    /**
     * Sets VISIBLE when visible is true, otherwise hiddenState, which is GONE by default and can
     * be INVISIBLE. When ThreadUtils.isOnMainThread is false, the same call is re-posted through
     * ThreadUtils.runOnUiThread with the same arguments, so any thread may call it. A null view is
     * ignored on every thread.
     */
    @JvmStatic
    @JvmOverloads
    fun setViewVisible(view: View?, visible: Boolean, hiddenState: Int = View.GONE) {
        if (view != null) {
            if (ThreadUtils.isOnMainThread) {
                val visibility = if (visible) View.VISIBLE else hiddenState
                try {
                    // Visibility is written only when it differs from the target state. Exceptions
                    // from the setter are printed and swallowed, so callers never see them.
                    if (view.visibility != visibility) {
                        view.visibility = visibility
                    }
                } catch (ignored: Throwable) {
                    ignored.printStackTrace()
                }
            } else {
                ThreadUtils.runOnUiThread(Runnable { setViewVisible(view, visible, hiddenState) })
            }
        }
    }

    /**
     * Animates alpha from 0 to 1 over duration, after delayMillis, with an accelerating curve. The
     * view is made visible before the animation starts, so a custom listenerAdapter does not need
     * to show it. Without a custom listener, a default one also calls setViewVisible when the
     * animation starts. The first step asserts that the call is on the main thread.
     */
    @JvmStatic
    @JvmOverloads
    fun fadeIn(view: View?, duration: Long, listenerAdapter: Animator.AnimatorListener? = null, delayMillis: Long = 0) {
        ThreadUtils.assertMainThread()
        if (view == null) {
            return
        }
        val listener = listenerAdapter ?: object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                setViewVisible(view, true)
            }
        }

        // Alpha is zeroed before showView, so the view never appears at full opacity for a frame
        // before the fade begins.
        view.alpha = 0f
        showView(view)
        view.animate()
            .alpha(1f)
            .setStartDelay(delayMillis)
            .setInterpolator(AccelerateInterpolator(2f))
            .setDuration(duration)
            .setListener(listener)
            .start()
    }

    @JvmStatic
    fun fadeIn(view: View?, duration: Long, delayMillis: Long) {
        fadeIn(view, duration, null, delayMillis)
    }

    /**
     * Works as the reverse of fadeIn: the view is shown at full opacity, faded to 0, and then
     * hidden with GONE. Must be called on the main thread.
     */
    @JvmStatic
    @JvmOverloads
    fun fadeOut(view: View?, duration: Long, delayMillis: Long = 0) {
        ThreadUtils.assertMainThread()
        if (view == null) {
            return
        }
        showView(view)
        view.alpha = 1f
        view.animate()
            .alpha(0f)
            .setStartDelay(delayMillis)
            .setDuration(duration)
            .setInterpolator(AccelerateInterpolator(2f))
            .setListener(object : AnimatorListenerAdapter() {
                // Alpha goes back to 1 after hiding, so a later showView or setViewVisible shows
                // the view opaque rather than transparent.
                override fun onAnimationEnd(animation: Animator) {
                    setViewVisible(view, false)
                    view.alpha = 1f
                }
            }).start()
    }

    /**
     * Runs two halves of duration/2 each. For example, 400 ms gives 200 ms fading out while
     * scaling to zoomInFactor, then 200 ms fading back in while scaling back to 1.
     */
    @JvmStatic
    fun zoomInOutWithFade(view: View, duration: Long, zoomInFactor: Float) {
        view.alpha = 1f
        view.animate()
            .alpha(0f)
            .scaleX(zoomInFactor)
            .scaleY(zoomInFactor)
            .setDuration(duration / 2)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.alpha = 0f
                    // view.animate() returns the same animator each time, so the listener would
                    // stay attached. Clearing it here stops the end of the second half from
                    // starting this callback again and looping.
                    view.animate().setListener(null)
                    view.animate()
                        .alpha(1f)
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(duration / 2)
                        .start()
                }
            }).start()
    }

    /**
     * Uses the same two-phase zoom and fade as zoomInOutWithFade. runnable runs at the midpoint,
     * while the view is fully transparent, so any content it changes is swapped out of sight.
     */
    @JvmStatic
    fun zoomInOutWithFadeAndAction(view: View, duration: Long, zoomInFactor: Float, runnable: Runnable) {
        view.alpha = 1f
        view.animate()
            .alpha(0f)
            .scaleX(zoomInFactor)
            .scaleY(zoomInFactor)
            .setDuration(duration / 2)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    runnable.run()
                    view.alpha = 0f
                    view.animate().setListener(null)
                    view.animate()
                        .alpha(1f)
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(duration / 2)
                        .start()
                }
            }).start()
    }

    /**
     * Fades out and scales the text view, then sets the new text at the invisible midpoint. Scale
     * snaps back to 1, and the second half is handed to fadeIn, which restarts from alpha 0 with
     * its own listener over duration/2.
     */
    @JvmStatic
    fun textViewContainerFadeOutInChange(view: TextView, duration: Long, text: CharSequence, zoomInFactor: Float) {
        view.alpha = 1f
        view.animate()
            .alpha(0f)
            .scaleX(zoomInFactor)
            .scaleY(zoomInFactor)
            .setDuration(duration / 2)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.text = text
                    view.scaleX = 1f
                    view.scaleY = 1f
                    view.animate().setListener(null)
                    fadeIn(view, duration / 2)
                }
            }).start()
    }

    /**
     * Works like the single-view variant, but animates container and updates two text views at the
     * midpoint. Scale is reset on the container only.
     */
    @JvmStatic
    fun textViewContainerFadeOutInChange(container: View, view1: TextView, view2: TextView, duration: Long, text1: CharSequence, text2: CharSequence, zoomInFactor: Float) {
        container.alpha = 1f
        container.animate()
            .alpha(0f)
            .scaleX(zoomInFactor)
            .scaleY(zoomInFactor)
            .setDuration(duration / 2)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view1.text = text1
                    view2.text = text2
                    container.scaleX = 1f
                    container.scaleY = 1f
                    container.animate().setListener(null)
                    fadeIn(container, duration / 2)
                }
            }).start()
    }

    @JvmStatic
    fun showView(view: View?) {
        setViewVisible(view, true)
    }
    /**
     * Returns true only for VISIBLE; INVISIBLE, GONE and a null view all give false.
     */
    @JvmStatic
    fun isVisible(view: View?): Boolean {
        return view?.visibility == View.VISIBLE
    }

    /**
     * Метод для проверки, целиком ли вью видно на экране.
     * @param view Вью, которое проверяем
     * @param locations подставьте сюда массив длиной 2. Его значения перезапишутся с учетом позиции
     * view на экране.По умолчанию в этот массив попадают x и y координаты вью на экране.
     * Для того, чтобы получить x и y используйте следующий код:
     * val xPos = locations[0]
     * val yPos = locations[1]
     *
     *
     * @param visibleRect подставьте сюда не нулабельный Rect.
     * @return true - если вью находится на экране и видно целиком, false - если вью не видно на экране или видно не целиком
     */
    @JvmStatic
    fun isCompletelyVisibleView(view: View?, locations: IntArray, visibleRect: Rect): Boolean {
        // The view must be VISIBLE and have a positive height. Its on-screen top (locations[1])
        // plus its height gives the vertical span, which is compared with the visible rect filled
        // in by getGlobalVisibleRect. For example, top 100 and height 200 give 100..300, and a
        // visible rect from 150 to 300 makes the result false. Only the vertical axis is tested.
        if (isVisible(view) && view?.height != null && view.height > 0) {
            view.getLocationOnScreen(locations)
            view.getGlobalVisibleRect(visibleRect)

            val y1 = locations[1]
            val y2 = locations[1] + view.height

            return isCompletelyVisibleVerticallyInRect(y1, y2, visibleRect)
        }
        return false
    }

    /**
     * Проверяет, находится ли Y-интервал [top, bottom] целиком внутри прямоугольника.
     *
     * @param top верхняя граница проверяемого Y-интервала
     * @param bottom нижняя граница проверяемого Y-интервала
     * @param rect прямоугольник, с которым проверяем y координаты
     * @return true, если интервал целиком внутри rect, иначе false.
     */
    @JvmStatic
    fun isCompletelyVisibleVerticallyInRect(top: Int, bottom: Int, rect: Rect): Boolean {
        // Edges are inclusive: a top equal to rect.top or a bottom equal to rect.bottom still
        // counts as inside.
        return top >= rect.top && bottom <= rect.bottom
    }

    /**
     * Проверяет, находится ИНТЕРВАЛ [top, bottom] ЦЕЛИКОМ вне прямоугольника виджета.
     *
     * @param top верхняя граница проверяемого Y-интервала
     * @param bottom нижняя граница проверяемого Y-интервала
     * @param rect - прямоугольник, с которым проверяем y координаты
     */
    @JvmStatic
    fun isCompletelyInvisibleVerticallyInRect(top: Int, bottom: Int, rect: Rect): Boolean {
        // Comparisons are strict, so an interval that only touches an edge (top == rect.bottom) is
        // not treated as outside.
        return top > rect.bottom || bottom < rect.top
    }

    /**
     * Проверяет, пересекается ли ИНТЕРВАЛ [top, bottom] с прямоугольником виджета
     * (или лежит ли целиком внутри него, если isCompletely).
     *
     * @param top верхняя граница проверяемого Y-интервала
     * @param bottom нижняя граница проверяемого Y-интервала
     * @param rect - прямоугольник, с которым проверяем y координаты
     */
    @JvmStatic
    fun isVisibleVerticallyInRect(top: Int, bottom: Int, rect: Rect, isCompletely: Boolean): Boolean {
        // With isCompletely false, any overlap, including a shared edge, counts as visible,
        // because the result is the negation of isCompletelyInvisibleVerticallyInRect.
        return if (isCompletely) {
            isCompletelyVisibleVerticallyInRect(top, bottom, rect)
        } else {
            !isCompletelyInvisibleVerticallyInRect(top, bottom, rect)
        }
    }

    /**
     * Проверяет, находится ли X-интервал [left, right] целиком внутри прямоугольника.
     *
     * @param left левая граница проверяемого X-интервала
     * @param right правая граница проверяемого X-интервала
     * @param rect прямоугольник, с которым проверяем x координаты
     * @return true, если интервал целиком внутри rect, иначе false.
     */
    @JvmStatic
    fun isCompletelyVisibleHorizontallyInRect(left: Int, right: Int, rect: Rect): Boolean {
        // Edges are inclusive, as in the vertical variant.
        return left >= rect.left && right <= rect.right
    }

    /**
     * Проверяет, находится ИНТЕРВАЛ [left, right] ЦЕЛИКОМ вне прямоугольника виджета.
     *
     * @param left левая граница проверяемого X-интервала
     * @param right правая граница проверяемого X-интервала
     * @param rect - прямоугольник, с которым проверяем x координаты
     */
    @JvmStatic
    fun isCompletelyInvisibleHorizontallyInRect(left: Int, right: Int, rect: Rect): Boolean {
        // Comparisons are strict, so touching rect.left or rect.right is not treated as outside.
        return left > rect.right || right < rect.left
    }

    /**
     * Проверяет, пересекается ли ИНТЕРВАЛ [left, right] с прямоугольником виджета
     * (или лежит ли целиком внутри него, если isCompletely).
     *
     * @param left левая граница проверяемого X-интервала
     * @param right правая граница проверяемого X-интервала
     * @param rect - прямоугольник, с которым проверяем x координаты
     */
    @JvmStatic
    fun isVisibleHorizontallyInRect(left: Int, right: Int, rect: Rect, isCompletely: Boolean): Boolean {
        // With isCompletely false, any overlap or shared edge counts as visible.
        return if (isCompletely) {
            isCompletelyVisibleHorizontallyInRect(left, right, rect)
        } else {
            !isCompletelyInvisibleHorizontallyInRect(left, right, rect)
        }
    }

    /**
     * Проверяет, видна ли в rect доля visiblePart Y-интервала [top, bottom]
     *
     * @param top верхняя граница проверяемого Y-интервала
     * @param bottom нижняя граница проверяемого Y-интервала
     * @return true, если видна, иначе false.
     */
    @JvmStatic
    fun isVisibleVerticallyInRect(top: Int, bottom: Int, rect: Rect, visiblePart: Float): Boolean {
        // visiblePart must lie in (0, 1]. Two distances must each reach visiblePart of the
        // interval length: from rect.top down to the interval's bottom, and from the interval's
        // top down to rect.bottom. For top 100, bottom 300, rect 0..200 and part 0.5, 100 px is
        // required; the distances are 300 and 100, so the result is true.
        Assert.assertTrue("visible part should be between 0 and 1", visiblePart > 0 && visiblePart <= 1)
        val viewTopDistanceToOffset = bottom - rect.top
        val viewBottomDistanceToScreenEnd = rect.bottom - top
        val visiblePartHeight = (bottom - top) * visiblePart
        return viewTopDistanceToOffset >= visiblePartHeight && viewBottomDistanceToScreenEnd >= visiblePartHeight
    }

    /**
     * Проверяет, видна ли в rect доля visiblePart X-интервала [left, right]
     *
     * @param left левая граница проверяемого X-интервала
     * @param right правая граница проверяемого X-интервала
     * @return true, если видна, иначе false.
     */
    @JvmStatic
    fun isVisibleHorizontallyInRect(left: Int, right: Int, rect: Rect, visiblePart: Float): Boolean {
        // Applies the same test on the X axis. This assertion accepts the closed range 0..1. A
        // visiblePart of 0 only requires right >= rect.left and left <= rect.right.
        Assert.assertTrue("visible part should be between 0 and 1", visiblePart in 0.0..1.0)
        val viewTopDistanceToLeftRectPosition = right - rect.left
        val viewBottomDistanceToRightRectPosition  = rect.right - left
        val visiblePartWidth = (right - left) * visiblePart
        return viewTopDistanceToLeftRectPosition >= visiblePartWidth && viewBottomDistanceToRightRectPosition >= visiblePartWidth
    }

    /**
     * Hides with GONE, the default hidden state of setViewVisible.
     */
    @JvmStatic
    fun hideView(view: View?) {
        setViewVisible(view, false)
    }

    /**
     * hiddenState is passed through as the visibility used for hiding, for example INVISIBLE to
     * keep the view's space.
     */
    @JvmStatic
    fun hideView(view: View?, hiddenState: Int) {
        setViewVisible(view, false, hiddenState)
    }

    /**
     * Replaces one URLSpan with a ClickableSpan over the same range and with the same flags. A tap
     * then calls linkClickListener.onLinkClick with the URL instead of the span's default action.
     * With a null listener, or a span without a URL, the text is left untouched.
     */
    @JvmStatic
    fun makeLinkClickable(strBuilder: Spannable, span: URLSpan, showLinkUnderline: Boolean, linkClickListener: OnLinkClickListener?) {
        if (linkClickListener != null) {
            val url = span.url
            if (url != null) {
                val start = strBuilder.getSpanStart(span)
                val end = strBuilder.getSpanEnd(span)
                val flags = strBuilder.getSpanFlags(span)
                val clickable: ClickableSpan = object : ClickableSpan() {
                    override fun onClick(view: View) {
                        linkClickListener.onLinkClick(url)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        // Keeps the link colour. Without an underline, the paint flags are
                        // overwritten with FAKE_BOLD_TEXT_FLAG alone, so other flags on ds are
                        // dropped for this span.
                        ds.color = ds.linkColor
                        ds.isUnderlineText = showLinkUnderline
                        if (!showLinkUnderline) {
                            ds.flags = Paint.FAKE_BOLD_TEXT_FLAG
                        }
                    }
                }
                strBuilder.setSpan(clickable, start, end, flags)
                strBuilder.removeSpan(span)
            }
        }
    }

    /**
     * Delegates with showLinkUnderline set to true.
     */
    @JvmStatic
    fun setTextViewHtml(textView: TextView, htmlString: String, linkClickListener: OnLinkClickListener) {
        setTextViewHtml(textView, htmlString, true, linkClickListener)
    }

    /**
     * Parses the HTML, swaps every URLSpan through makeLinkClickable, and installs
     * LinkMovementMethod, which ClickableSpan needs in order to receive taps. An empty string
     * clears the text and leaves the movement method as it was. A null textView is ignored.
     */
    @JvmStatic
    fun setTextViewHtml(textView: TextView?, htmlString: String, showLinkUnderline: Boolean, linkClickListener: OnLinkClickListener) {
        if (textView == null) {
            return
        }
        if (TextUtils.isEmpty(htmlString)) {
            textView.text = ""
        } else {
            val text = Html.fromHtml(htmlString)
            val strBuilder = SpannableStringBuilder(text)
            // getSpans returns an array snapshot, so replacing spans inside the loop does not
            // disturb the iteration.
            for (span in strBuilder.getSpans(0, text.length, URLSpan::class.java)) {
                makeLinkClickable(strBuilder, span, showLinkUnderline, linkClickListener)
            }
            textView.setText(strBuilder, TextView.BufferType.SPANNABLE)
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Requests focus 500 ms later. focusChecker is asked at that moment, not at call time, and a
     * null checker always allows the request. Errors from requestFocus are swallowed.
     */
    @JvmStatic
    fun asyncRequestFocus(view: View?, focusChecker: FocusChecker?) {
        if (view == null) {
            return
        }
        view.postDelayed({
            if (focusChecker == null || focusChecker.hasFocus()) {
                try {
                    view.requestFocus()
                } catch (ignored: Throwable) {
                }
            }
        }, 500)
    }

    /**
     * Writes 0 into the existing layout params only. No layout is requested here, so the change
     * shows on the view's next layout pass.
     */
    @JvmStatic
    fun collapseImmediately(view: View?) {
        if (view == null) {
            return
        }
        view.layoutParams.height = 0
    }

    /**
     * Measures the view with its current width as an upper bound and an unbounded height, which
     * gives its full content height. It then animates layoutParams.height over
     * EXPAND_COLLAPSE_ANIMATION_DURATION_MILLIS. For a measured height of 200, interpolatedTime
     * 0.25 gives 50 when expanding and 150 when collapsing. The view is shown first in both
     * directions.
     */
    @JvmStatic
    @JvmOverloads
    fun expandOrCollapse(view: View?, expand: Boolean, listener: Animation.AnimationListener? = null) {
        if (view == null) {
            return
        }
        measureView(view)

        setViewVisible(view, true)

        val layoutParams = view.layoutParams
        if (expand) {
            // An expand starts from a height of 1 px, so the view is nearly collapsed until the
            // first frame sets the animated height.
            layoutParams.height = 1
        }
        val measuredHeight = view.measuredHeight
        val animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // A collapse hides the view with GONE on its last frame, where the height written
                // below becomes 0.
                if (interpolatedTime == 1f && !expand) {
                    setViewVisible(view, false)
                }
                layoutParams.height = if (expand) (measuredHeight * interpolatedTime).toInt() else (measuredHeight * (1 - interpolatedTime)).toInt()
                view.requestLayout()
            }

            // Returning true tells the animation framework that this animation changes the view's
            // bounds, which it does through the layout params.
            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        animation.duration = EXPAND_COLLAPSE_ANIMATION_DURATION_MILLIS
        if (listener != null) {
            animation.setAnimationListener(listener)
        }
        view.startAnimation(animation)
    }

    /**
     * An AppCompatButton gets its support tint, Lollipop and newer use backgroundTintList, and
     * older versions wrap the background in a DrawableCompat wrapper that is tinted and set back.
     * The colour state list is read from colorResId through the view's context.
     */
    @JvmStatic
    fun setColorStateListBackground(view: View, colorResId: Int) {
        val colorStateList = ContextCompat.getColorStateList(view.context, colorResId)
        if (view is AppCompatButton) {
            view.setSupportBackgroundTintList(colorStateList)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.backgroundTintList = colorStateList
        } else {
            var drawable = view.background
            drawable = DrawableCompat.wrap(drawable)
            DrawableCompat.setTintList(drawable, colorStateList)
            view.background = drawable
        }
    }

    @JvmStatic
    fun applyUnderline(view: View, underlineResId: Int) {
        // Posted to the view's queue. It replaces the layout params with plain LinearLayout params
        // (full width, wrap height), so any margins or weights set before are dropped.
        view.post {
            view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            view.setBackgroundResource(underlineResId)
            setViewVisible(view, true)
        }
    }

    /**
     * Runs only on a visible view. Translation and rotation are added to their current values. At
     * the end the view is hidden (GONE) and set to translationY -translationY and rotation
     * -rotation. A ViewPropertyAnimator starts by itself on the next frame, so no start() call is
     * made.
     */
    @JvmStatic
    fun slideOutDown(view: View?, translationY: Int, rotation: Int, duration: Long) {
        if (view != null && isVisible(view)) {
            val animator = view.animate()
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        hideView(view)
                        view.translationY = (-translationY).toFloat()
                        view.rotation = (-rotation).toFloat()
                    }
                })
                .translationYBy(translationY.toFloat())
                .rotationBy(rotation.toFloat())
            animator.duration = duration
        }
    }

    /**
     * Runs only on a view that is not VISIBLE. The view is shown, placed at translationY and
     * rotation, and then animated by the negative amounts; for example, 200 px and 10 degrees move
     * back by -200 and -10.
     */
    @JvmStatic
    fun slideInUp(view: View?, translationY: Int, rotation: Int, duration: Long) {
        if (view != null && !isVisible(view)) {
            showView(view)
            view.translationY = translationY.toFloat()
            view.rotation = rotation.toFloat()
            val animator = view.animate()
                .translationYBy((-translationY).toFloat())
                .rotationBy((-rotation).toFloat())
            animator.duration = duration
        }
    }

    /**
     * Cancels any running animation first. Only a view that is already offset jumps to fromY and
     * animates back to 0; a view at translation 0 is left unchanged. The end listener sets the
     * shared animator's duration to 0, and that carries over to later animate() calls that set no
     * duration of their own.
     */
    @JvmStatic
    fun slideUpFromBottom(view: View?, fromY: Int, duration: Long, interpolator: TimeInterpolator) {
        if (view != null) {
            val animate = view.animate()
            animate.cancel()
            if (view.translationY != 0.toFloat()) {
                view.translationY = fromY.toFloat()
                animate.setInterpolator(interpolator)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            animate.setDuration(0)
                        }
                    })
                    .translationY(0f)
                    .setDuration(duration)
            }
        }
    }

    /**
     * Uses the same structure as slideUpFromBottom. No animation runs when translationY already
     * equals toY; otherwise the view animates from its current offset to toY.
     */
    @JvmStatic
    fun slideDownToBottom(view: View?, toY: Int, duration: Long, interpolator: TimeInterpolator) {
        if (view != null) {
            val animate = view.animate()
            animate.cancel()
            if (view.translationY != toY.toFloat()) {
                animate.setInterpolator(interpolator)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            animate.setDuration(0)
                        }
                    })
                    .translationY(toY.toFloat())
                    .setDuration(duration)
            }
        }
    }

    @JvmStatic
    fun removeView(view: View?) {
        // Removal happens only when the parent is a ViewGroup. Other ViewManager parents pass the
        // first check, but the cast-checked conversion gives null and nothing is removed.
        if (view?.parent is ViewManager) {
            val parent = view.parent as? ViewGroup
            parent?.removeView(view)
        }
    }

    /**
     * Reads the title TextView from the Toolbar field named by TOOLBAR_FIELD_M_TITLE_TEXT_VIEW
     * through ReflectUtils.readField. If that yields null, no typeface is applied.
     */
    @JvmStatic
    fun applyToolbarStyle(toolbar: Toolbar, typeface: Typeface) {
        val view = ReflectUtils.readField<Toolbar>(toolbar, TOOLBAR_FIELD_M_TITLE_TEXT_VIEW) as TextView?
        view?.typeface = typeface
    }

    /**
     * Applies only below Lollipop, and only when an indeterminate drawable exists. mutate() gives
     * this bar its own drawable state, so the MULTIPLY colour filter does not spread to other
     * users of the same resource drawable.
     */
    @JvmStatic
    fun colorProgressBarOldApi(progressBar: ProgressBar, resources: Resources, colorResId: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            val indeterminateDrawable = progressBar.indeterminateDrawable
            if (indeterminateDrawable != null) {
                val setColorDrawable = indeterminateDrawable.mutate()
                setColorDrawable.setColorFilter(ContextCompat.getColor(progressBar.context, colorResId), PorterDuff.Mode.MULTIPLY)
                progressBar.indeterminateDrawable = setColorDrawable
                progressBar.isIndeterminate = true
            }
        }
    }

    /**
     * Posts applyViewHeightSync to the view's queue, so the height is applied after the work
     * already queued there.
     */
    @JvmStatic
    fun applyViewHeight(view: View?, height: Int) {
        if (view == null) {
            return
        }
        view.post {
            applyViewHeightSync(view, height)
        }
    }

    /**
     * Does nothing while the view has no layout params. Otherwise it sets the height in pixels and
     * requests layout.
     */
    @JvmStatic
    fun applyViewHeightSync(view: View, height: Int) {
        val layoutParams = view.layoutParams
        if (layoutParams != null) {
            layoutParams.height = height
            view.requestLayout()
        }
    }

    /**
     * Works like applyViewHeight, posting the change, but sets both width and height.
     */
    @JvmStatic
    fun applyViewSizes(view: View?, width: Int, height: Int) {
        if (view == null) {
            return
        }
        view.post {
            val layoutParams = view.layoutParams
            if (layoutParams != null) {
                layoutParams.width = width
                layoutParams.height = height
                view.requestLayout()
            }
        }
    }

    /**
     * Any non-null parent is cast to ViewGroup before the view is removed from it.
     */
    @JvmStatic
    fun removeViewParent(view: View?) {
        if (view == null) {
            return
        }
        view.parent?.apply { (view.parent as ViewGroup).removeView(view) }
    }

    /**
     * Uses the view's window token, which is null when the view is not attached to a window.
     */
    @JvmStatic
    fun hideSoftKeyboard(view: View?) {
        if (view == null) {
            return
        }
        val context = view.context
        val windowToken = view.windowToken
        hideSoftKeyboard(context, windowToken)
    }

    @JvmStatic
    fun hideSoftKeyboard(context: Context, windowToken: IBinder?) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    /**
     * When nothing is focused, the decor view supplies the window token, so the hide request still
     * targets this activity's window.
     */
    @JvmStatic
    fun hideSoftKeyboard(activity: Activity?) {
        if (activity == null) {
            return
        }
        var v = activity.currentFocus
        if (v == null) {
            v = activity.window.decorView
        }
        hideSoftKeyboard(activity, v.windowToken)
    }

    /**
     * forced selects SHOW_FORCED; otherwise no flags are passed.
     */
    @JvmStatic
    fun showSoftKeyboard(view: View?, forced: Boolean) {
        if (view == null) {
            return
        }
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, if (forced) InputMethodManager.SHOW_FORCED else 0)
    }

    @JvmStatic
    fun toggleSoftKeyboard(view: View?) {
        if (view == null) {
            return
        }
        toggleSoftKeyboard(view.context)
    }

    /**
     * Always toggles with SHOW_FORCED, so the keyboard flips its state regardless of which view
     * has focus.
     */
    @JvmStatic
    fun toggleSoftKeyboard(context: Context?) {
        if (context == null) {
            return
        }
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    /**
     * hasFocus true shows the keyboard unforced; false hides it. focusViewAndOpenKeyboard installs
     * this as a focus listener.
     */
    @JvmStatic
    fun showSoftKeyboardFocusAware(view: View?, hasFocus: Boolean) {
        if (view == null) {
            return
        }
        if (hasFocus) {
            showSoftKeyboard(view, false)
        } else {
            hideSoftKeyboard(view)
        }
    }

    /**
     * After keyboardDelay the view is made focusable, including in touch mode, before
     * requestFocus, because requestFocus does not give focus to a non-focusable view. The keyboard
     * is then requested with SHOW_IMPLICIT.
     */
    @JvmStatic
    fun openKeyboardAndFocus(view: View?, keyboardDelay: Long) {
        if (view == null) {
            return
        }
        view.postDelayed({
            view.isFocusable = true
            view.isFocusableInTouchMode = true
            view.requestFocus()
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }, keyboardDelay)
    }

    /**
     * Skips the write when the text equals the current text. Spannable text is the exception,
     * because its spans can differ even when the characters match. Off the main thread, the write
     * is posted to the view.
     */
    @JvmStatic
    fun applyText(textView: TextView?, text: CharSequence?) {
        if (textView == null || text !is Spannable && TextUtils.equals(text, textView.text)) {
            return
        }
        if (ThreadUtils.isOnMainThread) {
            textView.text = text
        } else {
            textView.post { textView.text = text }
        }
    }

    /**
     * Has no equality check: setText runs every time, posted when the caller is off the main
     * thread.
     */
    @JvmStatic
    fun applyText(textView: TextView?, textResId: Int) {
        if (textView == null) {
            return
        }
        if (ThreadUtils.isOnMainThread) {
            textView.setText(textResId)
        } else {
            textView.post { textView.setText(textResId) }
        }
    }

    /**
     * color is passed to setBackgroundResource, so it is treated as a resource id. The call is
     * posted when the caller is off the main thread.
     */
    @JvmStatic
    fun applyBackgroundColor(view: View?, color: Int) {
        if (view == null) {
            return
        }
        if (ThreadUtils.isOnMainThread) {
            view.setBackgroundResource(color)
        } else {
            view.post { view.setBackgroundResource(color) }
        }
    }

    /**
     * Returns early when the value already matches. Otherwise it sets the value directly on the
     * main thread or posts it from other threads.
     */
    @JvmStatic
    fun applyProgress(progressBar: ProgressBar?, progress: Int) {
        if (progressBar == null || progressBar.progress == progress) {
            return
        }
        if (ThreadUtils.isOnMainThread) {
            progressBar.progress = progress
        } else {
            progressBar.post { progressBar.progress = progress }
        }
    }

    /**
     * Uses the same skip-if-equal and post-if-off-main-thread rule for secondary progress.
     */
    @JvmStatic
    fun applySecondaryProgress(progressBar: ProgressBar?, secondaryProgress: Int) {
        if (progressBar == null || progressBar.secondaryProgress == secondaryProgress) {
            return
        }
        if (ThreadUtils.isOnMainThread) {
            progressBar.secondaryProgress = secondaryProgress
        } else {
            progressBar.post { progressBar.secondaryProgress = secondaryProgress }
        }
    }

    /**
     * A value of -1 for any side leaves that margin unchanged. Values go into the existing
     * MarginLayoutParams without requesting layout, so they show on the next layout pass. Views
     * with other layout params are left alone.
     */
    @JvmStatic
    fun setMargins(view: View?, left: Int, top: Int, right: Int, bottom: Int) {
        if (view == null) return
        val layoutParams = view.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            if (left != -1) {
                layoutParams.leftMargin = left
            }
            if (top != -1) {
                layoutParams.topMargin = top
            }
            if (right != -1) {
                layoutParams.rightMargin = right
            }
            if (bottom != -1) {
                layoutParams.bottomMargin = bottom
            }
        }
    }

    /**
     * Passing -1 here leaves all four margins unchanged.
     */
    @JvmStatic
    fun setMargins(view: View?, all: Int) {
        setMargins(view, all, all, all, all)
    }

    /**
     * Writes leftMargin directly, only when the params are MarginLayoutParams.
     */
    @JvmStatic
    fun setMarginsStart(view: View?, start: Int) {
        if (view == null){
            return
        }
        val layoutParams = view.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.leftMargin = start
        }
    }

    /**
     * Writes rightMargin directly, only when the params are MarginLayoutParams.
     */
    @JvmStatic
    fun setMarginsEnd(view: View?, end: Int) {
        if (view == null){
            return
        }
        val layoutParams = view.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.rightMargin = end
        }
    }

    @JvmStatic
    fun setMarginsTop(view: View?, top: Int) {
        if (view == null){
            return
        }
        val layoutParams = view.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.topMargin = top
        }
    }

    @JvmStatic
    fun setMarginsBottom(view: View?, bottom: Int) {
        if (view == null){
            return
        }
        val layoutParams = view.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.bottomMargin = bottom
        }
    }

    /**
     * Setting the adapter to null detaches the current one, and the RecyclerView recycles the
     * holders it showed.
     */
    @JvmStatic
    fun fireRecycleViewHolders(recyclerView: RecyclerView) {
        applyAdapter(recyclerView, null)
    }

    /**
     * Sets adapter for {@param recyclerView}, does nothing if recyclerView already uses this adapter.
     */
    @JvmStatic
    fun applyAdapter(recyclerView: RecyclerView?, adapter: RecyclerView.Adapter<*>?) {
        // The comparison is by identity, so a different adapter instance is set even if it is
        // equal. A null recyclerView is ignored.
        if (recyclerView == null) {
            return
        }
        if (recyclerView.adapter !== adapter) {
            recyclerView.adapter = adapter
        }
    }

    /**
     * Appends a space and places an ImageSpan over that one character, so the icon follows the
     * text. Bounds run horizontally from iconPadding to iconPadding + iconSize and vertically from
     * 0 to iconSize; padding 8 and size 24 give 8..32 by 0..24. iconAlign 0 selects ALIGN_BOTTOM,
     * and any other value selects ALIGN_BASELINE. If getDrawable returns null, the text is
     * returned with only its trailing space.
     */
    @JvmStatic
    fun addIconToText(context: Context, text: String, iconSize: Int, iconPadding: Int, imageId: Int, iconAlign: Int): Spannable {
        val textWithImage = SpannableString(text + " ")
        val drawable = ContextCompat.getDrawable(context, imageId)
        if (drawable != null) {
            drawable.setBounds(iconPadding, 0, iconPadding + iconSize, iconSize)
            val alignment = if (iconAlign == 0) DynamicDrawableSpan.ALIGN_BOTTOM else DynamicDrawableSpan.ALIGN_BASELINE
            val imageSpan = ImageSpan(drawable, alignment)
            textWithImage.setSpan(imageSpan, text.length, text.length + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        return textWithImage
    }

    /**
     * Returns true when find locates any match in the tree rooted at view.
     */
    @JvmStatic
    fun traverseAndFind(view: View, checker: Checker<View>): Boolean {
        return find(view, checker) != null
    }

    /**
     * Searches depth-first in pre-order. The view itself is tested before its children, children
     * are visited in index order, and the first accepted view is returned. Returns null when
     * nothing matches.
     */
    @JvmStatic
    fun find(view: View, checker: Checker<View>): View? {
        if (checker.accept(view)) {
            return view
        }

        if (view is ViewGroup) {
            val viewGroup = view as ViewGroup
            val childCount = viewGroup.childCount
            for (childNumber in 0 until childCount) {
                val childView = viewGroup.getChildAt(childNumber)
                val res: View? = find(childView, checker)
                if (res != null) {
                    return res
                }
            }
        }

        return null
    }

    /**
     * Adapts a Kotlin function to Checker, so lambdas use the same search.
     */
    @JvmStatic
    fun find(view: View, checker: Function1<View, Boolean>): View? {
        return find(view, object : Checker<View> {
            override fun accept(value: View): Boolean {
                return checker(value)
            }
        })
    }

    /**
     * Checks whether the view is scrolled to the bottom within the given threshold
     *
     * @return true if scrolled to bottom
     * */
    @JvmStatic
    fun isScrolledToBottom(recycler: ScrollingView, verticalThresholdPx: Int): Boolean {
        // The offset must reach range minus extent minus the threshold. For example, range 2000,
        // extent 1000 and threshold 100 need an offset of at least 900.
        return recycler.computeVerticalScrollOffset() >=
                recycler.computeVerticalScrollRange() - recycler.computeVerticalScrollExtent() - verticalThresholdPx
    }

    /**
     * Requests focus and shows or hides the keyboard when the focus changes
     */
    @JvmStatic
    fun focusViewAndOpenKeyboard(view: View) {
        // The listener is installed before requestFocus, so the focus gained here already shows
        // the keyboard. It replaces any existing focus listener on the view.
        view.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> showSoftKeyboardFocusAware(v, hasFocus) }
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
    }

    /**
     * Измеряет View.
     * @param view - вью, которое измеряем
     */
    @JvmStatic
    fun measureView(view: View?) {
        // The width spec uses the last measured width as an upper bound, and the height spec is
        // UNSPECIFIED. measuredHeight therefore becomes the height the content wants at that
        // width.
        view?.measure(
            View.MeasureSpec.makeMeasureSpec(view.measuredWidth, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    }

    /**
     * listener is asserted to be non-null. Unless forced is set, checkViewSizesSync reports sizes
     * at once when the view has positive laid-out or measured sizes. Otherwise measureViewPost
     * defers the work. A null view returns without calling the listener.
     */
    @JvmStatic
    fun measureView(view: View?, forced: Boolean = false, listener: ViewMeasuredListener? = null) {
        Assert.assertNotNull(listener)
        if (view == null || !forced && checkViewSizesSync(view, listener)) {
            // no view, or sizes are already known and the listener has been called
            return
        }
        // execute with delay
        measureViewPost(view, listener, forced)
    }

    @JvmStatic
    fun measureView(view: View?, forced: Boolean = false, onViewMeasured: Function3<View, Int, Int, Unit>? = null) {
        // The function is wrapped in a ViewMeasuredListener, so even a null function gives a
        // non-null listener to the overload that asserts it.
        measureView(view, forced, object : ViewMeasuredListener {
            override fun onViewMeasured(view: View, width: Int, height: Int) {
                onViewMeasured?.invoke(view, width, height)
            }
        })
    }

    @JvmStatic
    fun measureViewPost(view: View?, onViewMeasured: Function3<View, Int, Int, Unit>? = null) {
        // Wraps the function the same way and defers the measurement without forcing it.
        measureViewPost(view, object : ViewMeasuredListener {
            override fun onViewMeasured(view: View, width: Int, height: Int) {
                onViewMeasured?.invoke(view, width, height)
            }
        })
    }

    @JvmStatic
    fun measureViewPost(view: View?, listener: ViewMeasuredListener?, forced: Boolean = false) {
        if (view != null) {
            // Inside the post, forced skips the synchronous check. onLaidOut then hands the view's
            // laid-out width and height to the listener. If either is still 0 at that point, the
            // listener is not called at all.
            view.post {
                // wait for layout if sizes are still unknown or a new measure is forced
                if (forced || !checkViewSizesSync(view, listener)) {
                    onLaidOut(view, Runnable { checkViewSizes(view, listener) })
                }
            }
        }
    }

    /**
     * Waits for the view's next layout and removes the listener, so it fires once. It then starts
     * an expanding reveal centred at cx, cy. requestLayout makes that layout happen.
     */
    @JvmStatic
    fun circleAnimate(view: View?, cx: Int, cy: Int, duration: Long) {
        if (view != null) {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    v.removeOnLayoutChangeListener(this)
                    circleAnimateImmediately(v, cx, cy, duration)
                }
            })
            view.requestLayout()
        }
    }

    /**
     * When no animator can be created, listenerAdapter.onAnimationEnd is called at once with null,
     * so callers waiting for the end still continue. Otherwise the listener is added and the
     * reveal starts.
     */
    @JvmStatic
    @JvmOverloads
    fun circleAnimateImmediately(v: View, cx: Int, cy: Int, duration: Long, isExpand: Boolean = true, listenerAdapter: Animator.AnimatorListener? = null) {
        val circular: Animator? = createCircleAnimator(v, cx, cy, duration, isExpand)
        if (circular != null) {
            listenerAdapter?.also {
                circular.addListener(listenerAdapter)
            }
            circular.start()
        } else {
            listenerAdapter?.onAnimationEnd(null)
        }
    }

    /**
     * Returns null for a null view, below Lollipop, or when the view is not attached. The radius
     * is the larger visible dimension plus the larger distance from the centre to the far edges.
     * For a 100 x 200 visible rect centred at 50, 50, that is 200 + max(50, 150) = 350. An expand
     * runs from 0 to that radius; a collapse runs from it to 0.
     */
    @JvmStatic
    fun createCircleAnimator(v: View?, cx: Int, cy: Int, duration: Long, isExpand: Boolean): Animator? {
        if (v == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !v.isAttachedToWindow) {
            return null
        }
        val clipRect = Rect()
        v.getGlobalVisibleRect(clipRect)
        val w = clipRect.width()
        val h = clipRect.height()
        val finalRadius = (Math.max(w, h) + Math.max(w - cx, h - cy)).toFloat()
        val startRadius = if (isExpand) 0f else finalRadius
        val endRadius = if (isExpand) finalRadius else 0f
        val circular = ViewAnimationUtils.createCircularReveal(v, cx, cy, startRadius, endRadius)
        circular.duration = duration
        return circular
    }


    // -- View State Helpers
    // -- Save/Restore scroll positions

    @JvmStatic
    fun saveScrollPosition(view: RecyclerView?, outState: Bundle?) {
        // The key is the view id as a string. view must be non-null (!! throws otherwise), and
        // views sharing an id overwrite each other's saved state.
        val layoutManager = getLayoutManager(view)
        val viewBundleKey = getViewBundleKey(view!!)
        saveScrollPosition(
            layoutManager = layoutManager,
            outState = outState,
            viewBundleKey = viewBundleKey
        )
    }


    /**
     * Uses a key chosen by the caller instead of the view id.
     */
    @JvmStatic
    fun saveScrollPosition(view: RecyclerView?, outState: Bundle?, viewBundleKey: String) {
        val layoutManager = getLayoutManager(view)
        saveScrollPosition(layoutManager, outState, viewBundleKey)
    }

    @JvmStatic
    fun saveScrollPosition(
        layoutManager: RecyclerView.LayoutManager?,
        outState: Bundle?,
        viewBundleKey: String) {

        // A LinearLayoutManager with a negative first visible position, for example with nothing
        // laid out, is not saved, so an earlier state under the same key is kept. outState must be
        // non-null whenever the layout manager returns a state. Each failure is logged through
        // Tracer.logCallStack.
        if (layoutManager != null ) {
            if (layoutManager is LinearLayoutManager && layoutManager.findFirstVisibleItemPosition() < 0) {
                Tracer.logCallStack(" could not save scroll position, layoutManager has wrong position: ", layoutManager.findFirstCompletelyVisibleItemPosition())
                return
            }
            val savedState = layoutManager.onSaveInstanceState()
            if (savedState != null) {
                outState!!.putParcelable(viewBundleKey, savedState)
            } else {
                Tracer.logCallStack(" could not save scroll position, savedState is null, key=", viewBundleKey, " bundle=", outState)
            }
        } else {
            Tracer.logCallStack(" could not save scroll position, layoutmanager is null")
        }
    }

    @JvmStatic
    fun restoreScrollPosition(view: RecyclerView?, inState: Bundle?) {
        // view must be non-null. Restoring runs only once an adapter is set, so the layout manager
        // has items to position.
        view!!
        if (view.adapter != null) {
            val viewBundleKey = getViewBundleKey(view)
            restoreScrollPosition(
                layoutManager = getLayoutManager(view),
                inState = inState,
                viewBundleKey = viewBundleKey
            )
        }
    }

    @JvmStatic
    fun restoreScrollPosition(view: RecyclerView?, inState: Bundle?, viewBundleKey: String) {
        // Follows the same adapter requirement, using a key chosen by the caller.
        view!!
        if (view.adapter != null) {
            restoreScrollPosition(
                layoutManager = getLayoutManager(view),
                inState = inState,
                viewBundleKey = viewBundleKey
            )
        }
    }

    @JvmStatic
    fun restoreScrollPosition(
        layoutManager: RecyclerView.LayoutManager?,
        inState: Bundle?,
        viewBundleKey: String) {

        // inState must be non-null. The stored state is removed after it is applied, so it
        // restores at most once. A missing key does nothing.
        val parcelable = inState!!.getParcelable<Parcelable>(viewBundleKey)
        if (layoutManager != null) {
            if (parcelable != null) {
                layoutManager.onRestoreInstanceState(parcelable)
                inState.remove(viewBundleKey)
            }
        } else {
            Tracer.logCallStack("could not restore scroll position, layoutmanager is null")
        }
    }

    // -- Save/Restore scroll positions for NestedScrollView
    @JvmStatic
    fun saveScrollPosition(view: NestedScrollView?, state: Bundle?) {
        // Keys combine the x or y prefix with the view id, so views sharing an id share keys. A
        // null view or bundle saves nothing.
        if (view != null && state != null) {
            state.putInt(getScrollPositionXKey(view), view.scrollX)
            state.putInt(getScrollPositionYKey(view), view.scrollY)
        }
    }

    @JvmStatic
    fun restoreScrollPosition(view: NestedScrollView?, state: Bundle?) {
        // Missing keys read as 0, and a position of 0, 0 is skipped, so scrolling happens only for
        // a saved offset. The smooth scroll is posted to the view. The keys stay in the bundle.
        if (view != null && state != null) {
            val xPositionKey = getScrollPositionXKey(view)
            val yPositionKey = getScrollPositionYKey(view)
            val x = state.getInt(xPositionKey)
            val y = state.getInt(yPositionKey)
            if (x > 0 || y > 0 ) {
                view.post { view.smoothScrollTo(x, y) }
            }
        }
    }

    @JvmStatic
    fun resetScrollPositions(state: Bundle?) {
        if (state != null) {
            // clone keys
            val tempKeyList = ArrayList<String>(state.keySet())
            // collect only our keys
            val scrollStateKeys = ArrayList<String>()
            // Keys are copied first because removing entries while iterating the live keySet would
            // break the iteration. Only keys starting with KEY_SCROLL_POSITION_ are removed. That
            // covers the NestedScrollView x and y keys but not RecyclerView states saved under the
            // bare view id.
            for (key in tempKeyList) {
                if (key != null && key.startsWith(KEY_SCROLL_POSITION_)) {
                    scrollStateKeys.add(key)
                }
            }
            // remove
            for (key in scrollStateKeys) {
                state.remove(key)
            }
        }
    }

    @JvmStatic
    fun scrollToTop(view: NestedScrollView?) {
        // Posted to the view, so it runs after the work already queued there.
        view?.post { view.scrollTo(0, 0) }
    }

    /*
   * Блокирует скролл для scrollview. Останавливает анимации (fling) и прочие ненужные телодвижения.
   * */
    @JvmStatic
    fun lockScrollViewPositionForDelay(scrollView: NestedScrollView, delayMillis: Long) {
        // Captures the current position and snaps back to it on every scroll change. After
        // delayMillis on the main-thread handler, the listener is cleared. Any scroll listener set
        // on scrollView before or during the delay is replaced and then cleared.
        val positionX = scrollView.scrollX
        val positionY = scrollView.scrollY
        scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                v.scrollTo(positionX, positionY)
            }
        })
        ThreadUtils.getMainThreadHandler().postDelayed({
            scrollView.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
        }
        , delayMillis)
    }

    @JvmStatic
    fun setTabLayoutTitlesTypeface(tabLayout: TabLayout?, typeface: Typeface?) {
        // Expects the TabLayout's first child to be a ViewGroup of tabs, each tab itself a
        // ViewGroup. Only direct TextView children of each tab get the typeface. Null arguments or
        // an empty layout do nothing.
        if (typeface != null && tabLayout != null && tabLayout.childCount > 0) {
            val slidingTabStrip = tabLayout.getChildAt(0) as ViewGroup
            for (i in 0 until slidingTabStrip.childCount) {
                val sliderTabLayout = slidingTabStrip.getChildAt(i) as ViewGroup
                for (j in 0 until sliderTabLayout.childCount) {
                    val childView = sliderTabLayout.getChildAt(j)
                    if (childView is TextView) {
                        childView.typeface = typeface
                    }
                }
            }
        }
    }

    @JvmStatic
    fun applyToolbarTitle(toolbar: Toolbar, title: CharSequence, menuIconsCount: Int) {
        toolbar.title = title
    }

    @JvmStatic
    fun trimToolbarTitle(menuIconsCount: Int, title: String, maxSymbCount: Int): CharSequence {
        var title = title
        var res: CharSequence = title
        // Titles shorter than 5 characters are returned as they are. Otherwise 3 characters are
        // reserved per menu icon: maxSymbCount 20 with 2 icons leaves 14, so a 16-character title
        // becomes its first 14 characters plus an ellipsis. When no space is left, only the
        // ellipsis is returned.
        val titleIsTooLong = !TextUtils.isEmpty(title) && title.length >= 5
        if (titleIsTooLong) {
            // reserve space for menu icons
            val availableSpaceForTitle = maxSymbCount - menuIconsCount * 3
            if (title.length >= availableSpaceForTitle) {
                // Title Too Long - Trimming
                title = if (availableSpaceForTitle > 0) {
                    title.substring(0, availableSpaceForTitle) + "\u2026"
                } else {
                    "\u2026"
                }
                res = title
            }
        }
        return res
    }

    @JvmStatic
    fun isLaidOut(view: View): Boolean {
        // Below KitKat, a view counts as laid out when both its width and height are positive.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.isLaidOut
        } else view.width > 0 && view.height > 0
    }

    @JvmStatic
    fun onLaidOut(view: View, runnable: Runnable) {
        // Runs at once when the view is already laid out. Otherwise it runs on the first global
        // layout, after which the listener removes itself.
        if (isLaidOut(view)) {
            runnable.run()
        } else {
            val observer = view.viewTreeObserver
            observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                // The observer saved at registration may no longer be alive once the view's tree
                // changes, and removing a listener from a dead observer throws. In that case the
                // view's current observer is used instead.
                override fun onGlobalLayout() {
                    (if (observer.isAlive) observer else view.viewTreeObserver).removeOnGlobalLayoutListener(this)
                    runnable.run()
                }
            })
        }
    }

    /**
     * asyncRequestFocus asks this when its delay ends, to decide whether focus is still wanted.
     */
    interface FocusChecker {
        fun hasFocus(): Boolean
    }

    @JvmStatic
    fun pxFromDp(view: View?, dp: Float): Int {
        // Returns -1 for a null view.
        return if (view != null) {
            val context = view.context
            val resources = context.resources
            pxFromDp(resources, dp)
        } else {
            -1
        }
    }

    @JvmStatic
    fun pxFromDp(resources: Resources, dp: Float): Int {
        // The result is truncated toward zero: 10.5 dp at density 1.5 is 15.75, which becomes 15.
        return (dp * resources.displayMetrics.density).toInt()
    }

    @JvmStatic
    fun dp(context: Context, value: Int): Int {
        val resources = context.resources
        // Converts whole dp through TypedValue, truncating the result.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
    }

    @JvmStatic
    fun sp(context: Context, value: Int): Int {
        val resources = context.resources
        // Converts through TypedValue with the SP unit, so the display metrics' font scale
        // applies; the result is truncated.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value.toFloat(), resources.displayMetrics).toInt()
    }

    @JvmStatic
    fun themeIntAttr(context: Context, attr: String): Int {
        val theme = context.theme
        if (theme != null) {
            val value = TypedValue()
            // Looks up the attribute by name in the app's own package and returns the raw data of
            // the resolved value, following references. Returns -1 when the theme is null or the
            // name is unknown.
            val identifier = context.resources.getIdentifier(attr, "attr", context.packageName)
            if (identifier == 0) {
                return -1
            }
            theme.resolveAttribute(identifier, value, true)
            return value.data
        }
        return -1
    }

    @JvmStatic
    fun getColor(context: Context, id: Int): Int {
        // Android M and newer read the colour directly from the context; older versions go through
        // ContextCompat.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.getColor(id)
        } else {
            ContextCompat.getColor(context, id)
        }
    }

    /**
     * Uses a view animation, which moves only what is drawn, not the layout position; fillAfter
     * keeps the view drawn at endPosition afterwards. Positions are Y offsets in pixels from the
     * layout position. The view is VISIBLE while the animation runs and gets endVisibleState at
     * the end.
     */
    @JvmStatic
    fun translateViewWithAnimation(translateView: View, startPosition: Int, endPosition: Int, endVisibleState: Int, durationAnimation: Int) {
        val anim = TranslateAnimation(0f, 0f, startPosition.toFloat(), endPosition.toFloat())
        anim.duration = durationAnimation.toLong()
        anim.fillAfter = true
        anim.interpolator = LinearInterpolator()
        anim.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation) {
                translateView.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation) {
                translateView.visibility = endVisibleState
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        translateView.startAnimation(anim)
    }

    /**
     * Animates layoutParams.height from the current height to targetHeight with deceleration, for
     * example 0 to 300 px, after setting the view VISIBLE. The started animator is returned so
     * callers can cancel it.
     */
    @JvmStatic
    fun expand(view: View, duration: Long, targetHeight: Int, animatorListener: Animator.AnimatorListener?): Animator {
        val prevHeight = view.height
        view.visibility = View.VISIBLE
        val valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight)
        valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val layoutParams = view.layoutParams
                if (layoutParams != null) {
                    layoutParams.height = animation.animatedValue as Int
                    view.requestLayout()
                }
            }
        })
        animatorListener?.also {
            valueAnimator.addListener(animatorListener)
        }
        valueAnimator.interpolator = DecelerateInterpolator()
        valueAnimator.duration = duration
        valueAnimator.start()
        return valueAnimator
    }

    /**
     * Runs the same height animation without making the view visible. The frame whose value equals
     * targetHeight sets INVISIBLE, not GONE. Layout params must be non-null here.
     */
    @JvmStatic
    fun collapse(view: View, duration: Long, targetHeight: Int): Animator {
        val prevHeight = view.height
        val valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight)
        valueAnimator.interpolator = DecelerateInterpolator()
        valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                view.layoutParams.height = animation.animatedValue as Int
                view.requestLayout()
                if (animation.animatedValue == targetHeight) {
                    view.visibility = View.INVISIBLE
                }
            }
        })
        valueAnimator.interpolator = DecelerateInterpolator()
        valueAnimator.duration = duration
        valueAnimator.start()
        return valueAnimator
    }

    @JvmStatic
    fun setTextViewLinkClickable(textView: TextView, span: ClickableSpan?) {
        // A non-null span covers the whole text with flags 0, and the movement method is set so
        // the span receives taps. With a null span, the text is only re-wrapped in a builder.
        val spannableText = SpannableStringBuilder(textView.text)
        span?.apply {
            spannableText.setSpan(span, 0, spannableText.length, 0)
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
        textView.text = spannableText
    }

    @JvmStatic
    fun setPulseAnimation(view: View, scale: Float, duration: Long) {
        // Scales both axes to scale and back again, repeating without end in reverse mode. The
        // animator is started and not returned.
        ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat("scaleX", scale),
            PropertyValuesHolder.ofFloat("scaleY", scale)
        ).apply {
            this.duration = duration
            interpolator = AccelerateDecelerateInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            start()
        }
    }

    @JvmStatic
    fun setMatchParentWidth(view: View?) {
        // Replaces the layout params with plain ViewGroup.LayoutParams (full width, wrap height),
        // which carry no margins.
        view?.apply {
            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            view.layoutParams = layoutParams
        }
    }

    @JvmStatic
    fun runOnPreDraw(view: View, task: Runnable) {
        // Runs once: the listener removes itself before running task through Assert.safelyRunTask.
        // It returns true, so the current frame is still drawn.
        view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                view.viewTreeObserver.removeOnPreDrawListener(this)
                Assert.safelyRunTask(task)
                return true
            }
        })
    }

    /**
     * Runs {@param task} after recyclerView completes its layout calculation,
     * or right away once the maximum wait time is exceeded.
     * This may help to decrease chance to get {@link IllegalStateException}
     * "Cannot call this method while RecyclerView is computing a layout or scrolling".
     */
    @JvmStatic
    fun runAfterRecyclerViewSafe(recyclerView: RecyclerView, task: Runnable) {
        // Starts the wait with the current time as the reference.
        runAfterRecyclerViewSafe(recyclerView, task, System.currentTimeMillis())
    }

    private fun runAfterRecyclerViewSafe(recyclerView: RecyclerView, task: Runnable, startTimestamp: Long) {
        // While isComputingLayout is true and DateUtils.isDelayExpired has not reported
        // RECYCLE_VIEW_MAX_COMPUTE_AWAIT_TIME as passed, the check is re-posted to the main-thread
        // handler. Otherwise task runs at once on the calling thread.
        if (!recyclerView.isComputingLayout || DateUtils.isDelayExpired(startTimestamp, RECYCLE_VIEW_MAX_COMPUTE_AWAIT_TIME)) {
            task.run()
        } else {
            val runnable = Runnable { runAfterRecyclerViewSafe(recyclerView, task) }
            ThreadUtils.getMainThreadHandler().post(runnable)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun getGridLayoutParams(row: Int, column: Int, columnSpan: Int, alignment: GridLayout.Alignment = GridLayout.FILL): GridLayout.LayoutParams {
        // Width is 0, and the column spec places the child across columnSpan columns starting at
        // column, using alignment (FILL by default). The row spec covers a single row.
        val layoutParams = GridLayout.LayoutParams()
        layoutParams.width = 0
        layoutParams.columnSpec = GridLayout.spec(column, columnSpan, alignment)
        layoutParams.rowSpec = GridLayout.spec(row)
        return layoutParams
    }

    @JvmStatic
    @JvmOverloads
    fun applyColumnSpec(view: View, column: Int, columnSpan: Int, alignment: GridLayout.Alignment = GridLayout.FILL) {
        // Does nothing unless the view already has GridLayout params. Setting the params back on
        // the view makes it request a new layout.
        val layoutParams = view.layoutParams as? GridLayout.LayoutParams ?: return

        layoutParams.columnSpec = GridLayout.spec(column, columnSpan, alignment)

        view.layoutParams = layoutParams
        view.invalidate()
    }

    @JvmStatic
    fun applyRowSpec(view: View, row: Int, rowSpan: Int, alignment: GridLayout.Alignment) {
        // Uses the same rule for rows: only existing GridLayout params are changed and set back.
        val layoutParams = view.layoutParams as? GridLayout.LayoutParams ?: return

        layoutParams.rowSpec = GridLayout.spec(row, rowSpan, alignment)

        view.layoutParams = layoutParams
        view.invalidate()
    }

    @JvmStatic
    fun fixCurrentHeightIfWrapContent(view: View) {
        val lp = view.layoutParams
        // Pins a WRAP_CONTENT height to the current pixel height, so a view 180 px tall gets
        // height 180. Explicit heights are left as they are.
        if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            lp.height = view.height
            view.layoutParams = lp
        }
    }

    @JvmStatic
    fun fixCurrentHeightIfWrapContentAndHeightNonZero(view: View) {
        val lp = view.layoutParams
        // Works the same way, but is skipped while height is 0, so a view not yet laid out keeps
        // WRAP_CONTENT.
        if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT && view.height > 0) {
            lp.height = view.height
            view.layoutParams = lp
        }
    }

    @JvmStatic
    fun restoreHeightToWrapContent(view: View) {
        val lp = view.layoutParams
        // Undoes that pinning by returning to WRAP_CONTENT. Reassigning the params triggers a
        // layout.
        if (lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            view.layoutParams = lp
        }
    }

    @JvmStatic
    fun shakeView(view: View) {
        val shift = 5f
        // Runs four steps of 100 ms each, since an AnimatorSet duration applies to each child: +5,
        // -5, +5 and -5 px, 400 ms in all. The last step leaves the view at -5, so the end
        // listener puts translationX back to 0.
        val first = ObjectAnimator.ofFloat(view, "translationX", shift)
        val second = ObjectAnimator.ofFloat(view, "translationX", -shift)
        val third = ObjectAnimator.ofFloat(view, "translationX", shift)
        val forth = ObjectAnimator.ofFloat(view, "translationX", -shift)
        val animatorSet = AnimatorSet()
        animatorSet.playSequentially(first, second, third, forth)
        animatorSet.duration = 100
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                view.translationX = 0f
            }
        })
        animatorSet.start()
    }

    @JvmStatic
    fun imageViewFadeInChange(context: Context, firstView: ImageView, secondView: ImageView, image: Bitmap) {

        // Of two stacked image views, the one with the lower Z gets the bitmap and fades in. When
        // the fade starts, the two Z values are swapped so that view is drawn on top. Equal Z
        // values count as firstView on top, so secondView gets the image. The animation is the
        // platform fade_in.
        val secondTop = ViewCompat.getZ(secondView) > ViewCompat.getZ(firstView)
        val animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)

        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                if (secondTop) {
                    val z1 = ViewCompat.getZ(firstView)
                    ViewCompat.setZ(firstView, ViewCompat.getZ(secondView))
                    ViewCompat.setZ(secondView, z1)
                } else {
                    val z1 = ViewCompat.getZ(secondView)
                    ViewCompat.setZ(secondView, ViewCompat.getZ(firstView))
                    ViewCompat.setZ(firstView, z1)
                }
            }

            override fun onAnimationEnd(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        if (secondTop) {
            firstView.setImageBitmap(image)
            firstView.startAnimation(animation)
        } else {
            secondView.setImageBitmap(image)
            secondView.startAnimation(animation)
        }
    }

    @JvmStatic
    fun getAnimationDrawableDuration(animationDrawable: AnimationDrawable) : Int {
        var animationDuration = 0
        // Sums the per-frame durations: three 100 ms frames give 300, and no frames give 0.
        for (frame in 0 until animationDrawable.numberOfFrames) {
            animationDuration += animationDrawable.getDuration(frame)
        }
        return animationDuration
    }

    /**
     * Присваивает адаптер из rvFrom в rvTo
     */
    @JvmStatic
    fun switchAdapter(rvFrom: RecyclerView, rvTo: RecyclerView) {
        // The adapter is detached from rvFrom before it is attached to rvTo, so it is never set on
        // both at once.
        val adapter = rvFrom.adapter
        fireRecycleViewHolders(rvFrom)
        applyAdapter(rvTo, adapter)
    }

    @JvmStatic
    fun screenshotWithInvalidate(rootView: View): Bitmap {
        // invalidate only marks the view dirty; the screenshot is taken immediately after.
        rootView.invalidate()
        return screenshot(rootView)
    }

    @JvmStatic
    fun screenshot(rootView: View): Bitmap {
        // Returns the view's drawing-cache bitmap, which belongs to the view. Caching stays
        // enabled after the call.
        rootView.isDrawingCacheEnabled = true
        rootView.buildDrawingCache(true)
        return rootView.drawingCache
    }

    @JvmStatic
    fun applyRippleForeground(context: Context, view: View) {
        // The foreground is set only on Android M and newer, where getRippleDrawable also returns
        // non-null. The view is made clickable so the ripple shows on touch.
        val rippleDrawable = getRippleDrawable(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && rippleDrawable != null) {
            view.foreground = rippleDrawable
            view.isClickable = true
        }
    }

    @JvmStatic
    fun applyRippleBackground(context: Context, view: View) {
        // Below Android M getRippleDrawable returns null, so the background is left unchanged
        // there.
        val rippleDrawable = getRippleDrawable(context)
        if (rippleDrawable != null) {
            view.background = rippleDrawable
            view.isClickable = true
        }
    }

    @JvmStatic
    fun getRippleDrawable(context: Context): Drawable? {
        val value = TypedValue()
        // Resolves selectableItemBackground from the theme. Below Android M it returns null
        // without using the resolved id.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.resources.getDrawable(value.resourceId)
        } else {
            null
        }
    }

    @JvmStatic
    fun removeParent(view: View?) {
        // Unlike removeViewParent, a parent that is not a ViewGroup is left alone.
        view?.apply {
            (view.parent as? ViewGroup)?.removeView(view)
        }
    }

    @JvmStatic
    fun removePaddings(view: View?) {
        view?.apply {
            view.setPadding(0, 0, 0, 0)
        }
    }

    @JvmStatic
    fun removeMargins(view: View?) {
        view?.apply {
            // Zeroes all four margins and sets the params back so a layout is requested. Other
            // param types are untouched.
            if (view.layoutParams is ViewGroup.MarginLayoutParams) {
                val params: ViewGroup.MarginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = 0
                params.rightMargin = 0
                params.leftMargin = 0
                params.bottomMargin = 0
                view.layoutParams = params
            }
        }
    }

    @JvmStatic
    fun extendTouchArea(view: View, extTop: Int = 0, extBottom: Int = 0, extLeft: Int = 0, extRight: Int = 0): View {
        val rect = Rect()
        // Offsets are added to the view's hit rect in parent coordinates. Negative extTop and
        // extLeft grow the area up and left; positive extBottom and extRight grow it down and
        // right. For example, extTop -20 moves the top edge 20 px up. The hit rect is read at call
        // time. The parent must be a View, and its touch delegate is replaced.
        view.getHitRect(rect)
        rect.bottom += extBottom
        rect.top += extTop
        rect.left += extLeft
        rect.right += extRight
        (view.parent as View).touchDelegate = TouchDelegate(rect, view)
        return view
    }

    internal fun checkViewSizesSync(view: View, listener: ViewMeasuredListener?): Boolean {
        // Tries the laid-out sizes first and falls back to the measured sizes. Whichever succeeds
        // calls the listener, so it is called at most once per check.
        return checkViewSizes(view, listener) || checkMeasuredSizes(view, listener)
    }

    private fun checkMeasuredSizes(view: View?, listener: ViewMeasuredListener?): Boolean {
        if (view != null) {
            try {
                // Exceptions from measure are ignored, and the sizes checked are then whatever
                // measuredWidth and measuredHeight hold.
                view.measure(View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY)
            } catch (ignored: Exception) {
            }
            return checkSizes(view, view.measuredWidth, view.measuredHeight, listener)
        }
        return false
    }

    private fun checkViewSizes(view: View?, listener: ViewMeasuredListener? = null): Boolean {
        return if (view != null) {
            // Passes the laid-out width and height, which are 0 before the first layout.
            checkSizes(view, view.width, view.height, listener)
        } else {
            false
        }
    }

    private fun checkSizes(view: View?, width: Int, height: Int, listener: ViewMeasuredListener?): Boolean {
        // Both sizes must be positive; only then is the listener called and true returned.
        if (width > 0 && height > 0) {
            listener?.onViewMeasured(view!!, width, height)
            return true
        }
        return false
    }

    private fun smoothScrollTo(listView: ListView?, position: Int) {
        if (listView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                listView.smoothScrollToPositionFromTop(position,0)
            } else {
                listView.setSelection(position)
            }
        }
    }

    private fun getScrollPositionXKey(view: View): String {
        // Views without an id all share the key built from View.NO_ID.
        return KEY_SCROLL_POSITION_X_ + view.id.toString()
    }

    private fun getScrollPositionYKey(view: View): String {
        return KEY_SCROLL_POSITION_Y_ + view.id.toString()
    }

    private fun getViewBundleKey(view: View): String {
        // Uses the bare id string, without the KEY_SCROLL_POSITION_ prefix.
        return (view.id.toString())
    }

    private fun getLayoutManager(view: RecyclerView?): RecyclerView.LayoutManager? {
        view?.let { return view.layoutManager }
        return null
    }

    private fun getTag(recyclerView: RecyclerView?): String? {
        return if (recyclerView != null) {
            KEY_SCROLL_POSITION_RECYCLERVIEW_ + recyclerView.id
        } else {
            null
        }
    }

    @JvmStatic
    fun findParent(inParent: ViewParent?, checker: Checker<ViewParent>): ViewParent? {
        var parent = inParent
        // Starts with inParent itself and walks up the parents until checker accepts one. Returns
        // null when the root is passed.
        while (parent != null && !checker.accept(parent)) {
            parent = parent.parent
        }
        return parent
    }

    @JvmStatic
    fun showViews(vararg views: View?) {
        // Null entries pass through showView and are ignored.
        views.forEach { showView(it) }
    }

    @JvmStatic
    fun hideViews(vararg views: View?) {
        views.forEach { hideView(it) }
    }

    @JvmStatic
    fun setViewsVisible(visible: Boolean, vararg views: View?) {
        // The visibility flag comes first so the views can follow as varargs.
        views.forEach { setViewVisible(it, visible) }
    }

    @JvmStatic
    fun copyHierarchyState(from: View?, to: View?) {
        if (from != null && to != null) {
            // State is matched by view id, so only views in to whose ids match views in from
            // receive it.
            val state = SparseArray<Parcelable>()
            from.saveHierarchyState(state)
            to.restoreHierarchyState(state)
        }
    }

    @JvmStatic
    fun sameVisibilityAs(to: View?, from: View?) {
        // Note the argument order: visibility is copied from the second argument to the first.
        if (from != null && to != null) {
            to.visibility = from.visibility
        }
    }

    @JvmStatic
    fun setAlpha(argb: Int, newAlpha: Float): Int {
        // Clamps newAlpha to 0..1 and multiplies the colour's current alpha by it, keeping RGB.
        // For example, 0x80FF0000 with 0.5 gives alpha 128 x 0.5 = 64, which is 0x40FF0000. A
        // value of 1 keeps the alpha, and 0 makes the colour fully transparent.
        val validatedNewAlpha = when {
            newAlpha > 1f -> 1f
            newAlpha <= 0f -> 0f
            else -> newAlpha
        }
        var baseColor:Int
        baseColor = argb and 0x00FFFFFF
        val alpha = (argb ushr 24) * validatedNewAlpha
        baseColor = baseColor or ((alpha.toInt() shl 24))
        return baseColor
    }

    /**
     * Receives the URL of a tapped link from the spans installed by makeLinkClickable.
     */
    interface OnLinkClickListener {
        fun onLinkClick(url: String)
    }

    /**
     * Duration used by expandOrCollapse.
     */
    private const val EXPAND_COLLAPSE_ANIMATION_DURATION_MILLIS = 500L
    /**
     * Longest wait in milliseconds used by runAfterRecyclerViewSafe before it runs the task
     * regardless.
     */
    private const val RECYCLE_VIEW_MAX_COMPUTE_AWAIT_TIME = 5000L
    /**
     * Prefix shared by the scroll keys, so resetScrollPositions can find them.
     */
    private const val KEY_SCROLL_POSITION_ = "key_scroll_pos_"
    private const val KEY_SCROLL_POSITION_X_ = KEY_SCROLL_POSITION_ + "x_"
    private const val KEY_SCROLL_POSITION_Y_ = KEY_SCROLL_POSITION_ + "y_"
    private const val KEY_SCROLL_POSITION_RECYCLERVIEW_ = KEY_SCROLL_POSITION_ + "recycler_view_"
    /**
     * Name of the Toolbar field that applyToolbarStyle reads through ReflectUtils.
     */
    private const val TOOLBAR_FIELD_M_TITLE_TEXT_VIEW = "mTitleTextView"
    const val NO_RESOURCES_ID = -1
}
