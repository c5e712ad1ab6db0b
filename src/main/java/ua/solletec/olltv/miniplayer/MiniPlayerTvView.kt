/*
 * Adapts a MiniPlayerTvViewHolder to IMiniPlayerTvView. The texture, progress and play/pause
 * controls go through a MiniPlayerBaseView built from the holder's base holder. The prev, next and
 * play-live controls are shown, hidden and checked directly on the holder's views. Setters go
 * through setVisibleOrGone, and the is…Visible getters compare the view's visibility with
 * View.VISIBLE.
 */
package ua.solletec.olltv.miniplayer

import android.content.Context
import android.view.View

import com.google.android.exoplayer2.ui.PlayerView

import ua.solletec.olltv.setVisibleOrGone

class MiniPlayerTvView(private val miniPlayerTvViewHolder: MiniPlayerTvViewHolder) : IMiniPlayerTvView {
    /**
     * Built once at construction from the same base view holder, so base-view calls and the
     * holder's textureView refer to the same views.
     */
    override val miniPlayerBaseView: MiniPlayerBaseView = MiniPlayerBaseView(miniPlayerTvViewHolder.mBaseViewHolder)

    override val next: View
        get() = miniPlayerTvViewHolder.mNext
    override val playLiveText: View
        get() = miniPlayerTvViewHolder.mPlayLiveText
    override val playLive: View
        get() = miniPlayerTvViewHolder.mPlayLive
    override val prev: View
        get() = miniPlayerTvViewHolder.mPrev
    override val textureView: PlayerView
        get() = miniPlayerTvViewHolder.textureView

    override fun setTextureViewVisibility(visible: Boolean) = miniPlayerBaseView.setTextureViewVisibility(visible)
    override fun setPlayLiveVisibility(visible: Boolean) = miniPlayerTvViewHolder.mPlayLive.setVisibleOrGone(visible)
    override fun setPrevVisibility(visible: Boolean) = miniPlayerTvViewHolder.mPrev.setVisibleOrGone(visible)
    override fun setProgressVisible(visible: Boolean) = miniPlayerBaseView.setProgressVisible(visible)
    override fun setPlayPauseVisible(visible: Boolean) = miniPlayerBaseView.setPlayPauseVisible(visible)

    /**
     * Only View.VISIBLE counts, so both INVISIBLE and GONE make this false; the same holds for the
     * other is…Visible getters below.
     */
    override val isPlayLiveVisible: Boolean get() = miniPlayerTvViewHolder.mPlayLive.visibility == View.VISIBLE
    override fun setPlayLiveTextVisible(visible: Boolean) = miniPlayerTvViewHolder.mPlayLiveText.setVisibleOrGone(visible)
    override val isPlayLiveTextVisible: Boolean get() = miniPlayerTvViewHolder.mPlayLiveText.visibility == View.VISIBLE
    override fun setNextVisibility(visible: Boolean) = miniPlayerTvViewHolder.mNext.setVisibleOrGone(visible)
    override val isNextVisible: Boolean get() = miniPlayerTvViewHolder.mNext.visibility == View.VISIBLE
    override val isPrevVisible: Boolean get() = miniPlayerTvViewHolder.mPrev.visibility == View.VISIBLE

    override fun triggerPlayEvent() {}

}
