/*
 * This is the Mosby MVP view contract for the TV variant of the mini player. It adds live, next
 * and previous controls with paired getters and setters for their visibility. Its root, context
 * and textureView getters by default delegate to miniPlayerBaseView, so an implementer gets them
 * by supplying that base view.
 */
package ua.solletec.olltv.miniplayer

import com.hannesdorfmann.mosby.mvp.MvpView

interface IMiniPlayerTvView: MvpView {
    val miniPlayerBaseView: IMiniPlayerBaseView

    val playLive: android.view.View?
    val playLiveText: android.view.View?
    val next: android.view.View?
    val prev: android.view.View?

    val root: android.view.View?
        get() = miniPlayerBaseView.root

    val context: android.content.Context?
        get() = miniPlayerBaseView.context

    val textureView: com.google.android.exoplayer2.ui.PlayerView
        get() = miniPlayerBaseView.textureView

    /**
     * Each of these flags reports the state last applied by the matching set…Visibility or
     * set…Visible method below.
     */
    val isPlayLiveVisible: Boolean

    val isPrevVisible: Boolean

    val isNextVisible: Boolean
    val isPlayLiveTextVisible: Boolean

    fun setPlayLiveVisibility(visible: Boolean)
    fun setPlayLiveTextVisible(visible: Boolean)
    fun setNextVisibility(visible: Boolean)
    fun setPrevVisibility(visible: Boolean)
    fun setPlayPauseVisible(visible: Boolean)
    fun setTextureViewVisibility(visible: Boolean)
    fun setProgressVisible(visible: Boolean)
    fun triggerPlayEvent()
}
