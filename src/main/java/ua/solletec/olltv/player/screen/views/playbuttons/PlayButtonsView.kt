/*
 * Updates the play, previous, next and fast-forward controls and the behind-time label held by a
 * PlayButtonsViewHolder. The set...IsMini methods switch each control between landscape and mini
 * artwork, and setFfwdIsMini re-inflates the fast-forward container from one of two layouts. Calls
 * on next, ffwd, ffwdText and behindTime use safe calls, so they do nothing when the holder
 * returns null, while playPause and previous are used directly.
 */
package ua.solletec.olltv.player.screen.views.playbuttons

import android.util.Log
import android.view.LayoutInflater
import android.view.View

import ua.solletec.olltv.PicassoHelper
import ua.solletec.olltv.R
import ua.solletec.olltv.setVisibleOrGone
import ua.solletec.olltv.player.screen.views.viewholder.PlayButtonsViewHolder

class PlayButtonsView(private val mPlayButtonsViewHolder: PlayButtonsViewHolder) {

    /**
     * Playing state is shown through the activated flag, so the button's image is not swapped
     * here.
     */
    fun updatePlay(isPlaying: Boolean) {
        mPlayButtonsViewHolder.playPause().isActivated = isPlaying
    }

    fun setPlayPauseIsMini(isLandscape: Boolean) {
        if (isLandscape) {
            mPlayButtonsViewHolder.playPause().setImageResource(R.drawable.play)
        } else {
            mPlayButtonsViewHolder.playPause().setImageResource(R.drawable.mini_player_play_pause)
        }
    }

    /**
     * Landscape sets the resource directly; the mini artwork goes through PicassoHelper instead.
     */
    fun setPrevIsMini(isLandscape: Boolean) {
        if (isLandscape) {
            mPlayButtonsViewHolder.previous().setImageResource(R.drawable.prev)
        } else {
            PicassoHelper.load(R.drawable.mini_player_prev).into(mPlayButtonsViewHolder.previous())
        }
    }

    fun setNextIsMini(isLandscape: Boolean) {
        if (isLandscape) {
            mPlayButtonsViewHolder.next()?.setImageResource(R.drawable.next)
        } else {
            PicassoHelper.load(R.drawable.mini_player_next).into(mPlayButtonsViewHolder.next())
        }
    }

    /**
     * The container is emptied before inflating so repeated calls leave a single button. The
     * behind-time label shows in landscape only while timeShiftIsCounting is true and is always
     * hidden in the mini form.
     */
    fun setFfwdIsMini(isLandscape: Boolean, timeShiftIsCounting: Boolean, inflater: LayoutInflater) {
        if (isLandscape) {
            mPlayButtonsViewHolder.ffwd()?.removeAllViews()
            val view = inflater.inflate(R.layout.ffwd_button, null)
            mPlayButtonsViewHolder.ffwd()?.addView(view)
            mPlayButtonsViewHolder.behindTime()?.setVisibleOrGone(timeShiftIsCounting)
        } else {
            mPlayButtonsViewHolder.ffwd()?.removeAllViews()
            val view = inflater.inflate(R.layout.ffwd_button_mini, null)
            mPlayButtonsViewHolder.ffwd()?.addView(view)
            mPlayButtonsViewHolder.behindTime()?.setVisibleOrGone(false)
        }
    }

    fun setPlayPauseClickListener(onClickListener: View.OnClickListener) {
        mPlayButtonsViewHolder.playPause().setOnClickListener(onClickListener)
    }

    fun setNextClickListener(onClickListener: View.OnClickListener) {
        mPlayButtonsViewHolder.next()?.setOnClickListener(onClickListener)
    }

    fun setPreviousClickListener(onClickListener: View.OnClickListener) {
        mPlayButtonsViewHolder.previous().setOnClickListener(onClickListener)

    }

    fun setNextVisible(visible: Boolean) {
        mPlayButtonsViewHolder.next()?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setPreviousVisible(visible: Boolean) {
        mPlayButtonsViewHolder.previous().visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Container and text are hidden together so the label never remains without its button.
     */
    fun setFfwdVisible(visible: Boolean) {
        mPlayButtonsViewHolder.ffwd()?.visibility = if (visible) View.VISIBLE else View.GONE
        mPlayButtonsViewHolder.ffwdText()?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setBehindTimeVisible(visible: Boolean) {
        mPlayButtonsViewHolder.behindTime()?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setFfwdClickListener(onClickListener: View.OnClickListener) {
        mPlayButtonsViewHolder.ffwd()?.setOnClickListener(onClickListener)

    }

    fun setBehindTime(time: String) {
        mPlayButtonsViewHolder.behindTime()?.text = time
    }

    /**
     * Critical state is shown through the label's activated flag; the log line is written only
     * when it is set.
     */
    fun setBehindTimeCritical(critical: Boolean) {
        if (critical) { Log.d("setBehindTimeCritical", "setBehindTimeCritical: ") }
        mPlayButtonsViewHolder.behindTime()?.isActivated = critical
    }

}
