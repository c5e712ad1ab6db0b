/*
 * This is the Mosby MVP view contract for the mini player. It exposes the player, subtitle and
 * layout views plus a context, and offers visibility setters for the root, the controls, the
 * texture and the title. Click handlers are passed as plain lambdas, and cleanRootListener undoes
 * setRootClickListener.
 */
package ua.solletec.olltv.miniplayer

import com.hannesdorfmann.mosby.mvp.MvpView

interface IMiniPlayerBaseView : MvpView {
    val frameLayout: android.widget.FrameLayout
    var root: android.view.View?
    var seekBar: android.view.View?
    val textureView: com.google.android.exoplayer2.ui.PlayerView
    val subtitleView:  com.google.android.exoplayer2.ui.SubtitleView
    /**
     * Unlike subtitleView, this second subtitle view is nullable, so callers must handle its
     * absence.
     */
    val subtitleViewIvi: android.widget.TextView?

    var context: android.content.Context?
    var isSeekBarVisible: Boolean
    fun setRootVisible(visible: Boolean)
    fun setPlayButtonVisible(visible: Boolean)
    fun setTextureViewVisibility(visible: Boolean)
    fun setProgressVisible(visible: Boolean)
    fun setPlayPauseVisible(visible: Boolean)
    fun setFullScreenVisible(visible: Boolean)
    fun setPlayerShaderVisible(visible: Boolean)
    fun setFullScreenOnClickListener(onClick: () -> Unit)
    fun setTitle(title: String?)
    fun setRootClickListener(onClick: () -> Unit)
    fun requestRootFocus()
    fun cleanRootListener()
    fun setTitleVisible(visible: Boolean)
}
