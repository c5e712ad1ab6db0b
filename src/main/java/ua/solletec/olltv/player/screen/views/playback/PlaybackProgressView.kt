/*
 * Drives the playback progress bar, time labels and titles held by a PlaybackProgressViewHolder.
 * setProgress scales positions to thousandths and fires the feedback trigger once the percentage
 * reaches feedbackThreshold. setMovieDetails must run first for that threshold and for the brand
 * tint: it stores the context, reads the threshold from resources and sets the flags that
 * updateProgressBarColors checks. setIsMiniLandscape swaps the bar between full and mini layouts,
 * reapplies the tint and has the holder rebind its views.
 */
package ua.solletec.olltv.player.screen.views.playback

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar

import androidx.core.content.ContextCompat

import ua.solletec.olltv.R
import ua.solletec.olltv.setVisibleOrGone
import ua.solletec.olltv.application.OllTvApplication
import ua.solletec.olltv.player.screen.views.viewholder.PlaybackProgressViewHolder
import ua.solletec.olltv.utils.StringUtils

class PlaybackProgressView(private val mViewHolder: PlaybackProgressViewHolder) : IPlayBarInfoView {

    private var context: Context? = null
    /**
     * Stays at Int.MAX_VALUE, so no percentage can reach it and feedback never fires, until
     * setContext reads the resource value.
     */
    var feedbackThreshold = Int.MAX_VALUE
    private var isIvi = false
    private var needToDrawIviBrandColors = false

    /**
     * The threshold is loaded only for a context with resources; a null context keeps the old
     * threshold but still clears the stored context.
     */
    private fun setContext(newContext: Context?) {
        val resources = newContext?.resources
        if (newContext !== null && resources !== null) {
            feedbackThreshold = resources
                    .getInteger(R.integer.feedback_triggering_time_percentage_for_dvr)
        }
        this.context = newContext
    }

    fun setProgress(position: Long, duration: Long, bufferedPercent: Int) {
        if (duration > 0) {
            // Scales to thousandths, multiplying before dividing to keep precision: position 30000
            // and duration 120000 give 250.
            val pos = position * 1000L / duration
            mViewHolder.progressBar().progress = pos.toInt()
            // Integer percentage, 25 in that example; at or above the threshold the trigger fires
            // on every call, not just once.
            if (position * 100 / duration >= feedbackThreshold) {
                OllTvApplication.Feedback.INSTANCE.trigger()
            }
        } else {
            // A zero or negative duration would make the division meaningless, so the bar is reset
            // instead.
            mViewHolder.progressBar().progress = 0
        }

        // Times 10 puts the buffered percent on the same thousandths scale as the primary
        // progress.
        mViewHolder.progressBar().secondaryProgress = bufferedPercent * 10
        mViewHolder.currentTime().text = StringUtils.formatTime(position)
        mViewHolder.endTime().text = StringUtils.formatTime(duration)
    }

    fun setProgress(progress: Int) {
        mViewHolder.progressBar().progress = progress
        // Here the percentage is taken against the bar's own max rather than a duration.
        if (progress * 100 / mViewHolder.progressBar().max >= feedbackThreshold) {
            OllTvApplication.Feedback.INSTANCE.trigger()
        }
    }

    fun setDuration(endTime: String) {
        mViewHolder.endTime().text = endTime

    }

    fun setСurrentTime(currentTime: String) {
        mViewHolder.currentTime().text = currentTime
    }

    fun resetDurationTime(context: Context) {
        mViewHolder.currentTime().text = context.getString(R.string.zero_time)
        mViewHolder.endTime().text = context.getString(R.string.zero_time)

    }

    fun setTopTitle(topTitle: String?, mShowTopTitle: Boolean) {
        mViewHolder.topTitle()?.setVisibleOrGone(mShowTopTitle)
        mViewHolder.topTitle()?.text = topTitle
    }

    fun setBottomTitle(bottomTitle: String?) {
        mViewHolder.bottomTitle()?.visibility = View.VISIBLE
        mViewHolder.bottomTitle()?.text = bottomTitle

    }

    fun setStreamProgressSeekListener(seekListener: SeekBar.OnSeekBarChangeListener) {
        mViewHolder.progressBar().setOnSeekBarChangeListener(seekListener)
    }

    fun showSeekBar(visible: Boolean) {
        Log.d("PlaybackProgressView", "showSeekBar visible " + visible)
        mViewHolder.progressContainer().setVisibleOrGone(visible)
    }

    fun setRootVisible(isLandscape: Boolean) {
        mViewHolder.root()?.setVisibleOrGone(isLandscape)

    }

    /**
     * Empties the container first so only one bar layout is ever attached, then tints it and lets
     * the holder look up its views again.
     */
    fun setIsMiniLandscape(isLandscape: Boolean, inflater: LayoutInflater) {
        mViewHolder.getSeekbarContainer()?.removeAllViews()
        val layout = if (isLandscape) R.layout.player_progress else R.layout.player_progress_mini
        val view = inflater.inflate(layout, null)
        mViewHolder.getSeekbarContainer()?.addView(view)
        updateProgressBarColors(isLandscape)
        mViewHolder.reInjectView()
    }

    fun setTopTitleVisible(visible: Boolean) {
        mViewHolder.topTitle()?.setVisibleOrGone(visible)
    }

    fun setMovieDetails(context: Context?, isIvi: Boolean, needToDrawIviBrandColors: Boolean) {
        setContext(context)
        this.isIvi = isIvi
        this.needToDrawIviBrandColors = needToDrawIviBrandColors
    }


    fun updateProgressBarColors(isLandscape: Boolean) {
        // Does nothing until setMovieDetails has set both flags and a non-null context.
        if (isIvi && needToDrawIviBrandColors) {
            context?.let {
                setProgressBarColor(mViewHolder.progressBar(),
                        ContextCompat.getColor(it, R.color.player_progress_bar_ivi))
                if (isLandscape) {
                    setProgressBarThumbColor(mViewHolder.progressBar(),
                            ContextCompat.getColor(it, R.color.player_progress_bar_ivi))
                }
            }
        }
    }

    private fun setProgressBarColor(seekBar: SeekBar, newColor: Int) {
        // Expects the current drawable to be a LayerDrawable with a ClipDrawable progress layer;
        // mutate gives this bar its own drawable state so other bars sharing it stay untinted, and
        // SRC_IN keeps the layer's shape while replacing its colour.
        val progressDrawable = seekBar.progressDrawable.current as LayerDrawable
        val progressLayer = progressDrawable.findDrawableByLayerId(android.R.id.progress).mutate() as ClipDrawable
        progressLayer.setColorFilter(newColor, PorterDuff.Mode.SRC_IN)
    }

    private fun setProgressBarThumbColor(seekBar: SeekBar, newColor: Int) {
        // SeekBar.getThumb exists only from API 16, so older devices keep the default thumb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            seekBar.thumb.mutate().setColorFilter(newColor,
                    PorterDuff.Mode.SRC_IN)
        }
    }

}
