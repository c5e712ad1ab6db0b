/*
 * Adapts a MiniPlayerBaseViewHolder to IMiniPlayerBaseView. Every exposed view is read live from
 * the holder on each access, and every visibility call goes through the setVisibleOrGone
 * extension. The context comes from the holder's root view. Click helpers wrap the given lambda in
 * an Android OnClickListener, replacing any listener already on that view.
 */
package ua.solletec.olltv.miniplayer

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.SubtitleView
import ua.solletec.olltv.isVisible
import ua.solletec.olltv.setVisibleOrGone

class MiniPlayerBaseView constructor(private val miniPlayerBaseViewHolder: MiniPlayerBaseViewHolder) : IMiniPlayerBaseView {
    override var seekBar: View?
        get() = miniPlayerBaseViewHolder.progressContainer
        set(value) {seekBarValue = value}
    override val frameLayout: FrameLayout
        get() = miniPlayerBaseViewHolder.frameLayout
    override var root: View?
        get() = miniPlayerBaseViewHolder.root
        set(value) {rootValue = value}
    override val textureView: PlayerView
        get() = miniPlayerBaseViewHolder.textureView
    override val subtitleView: SubtitleView
        get() = miniPlayerBaseViewHolder.subtitleView
    override val subtitleViewIvi: TextView?
        get() = miniPlayerBaseViewHolder.subtitleViewIvi

    override var context: Context?
        get() = miniPlayerBaseViewHolder.root.context
        set(value) {contextValue = value}

    private var rootValue: View? = null
    private var contextValue: Context? = null
    private var seekBarValue: View? = null

    /**
     * Both the getter and the setter act on progressContainer, the same view that seekBar returns,
     * and not on progressBar. The setter also logs each change at debug level.
     */
    override var isSeekBarVisible: Boolean
        get() = miniPlayerBaseViewHolder.progressContainer.isVisible()
        set(visible){
            Log.d("MinPlaybackProgressView", "visible $visible")
            miniPlayerBaseViewHolder.progressContainer.setVisibleOrGone(visible)}


    override fun setRootVisible(visible: Boolean) {
        miniPlayerBaseViewHolder.root.setVisibleOrGone(visible)
    }

    /**
     * Both this and setPlayPauseVisible toggle the same playPause button, so the two calls are
     * interchangeable.
     */
    override fun setPlayButtonVisible(visible: Boolean) {
        miniPlayerBaseViewHolder.playPause.setVisibleOrGone(visible)
    }

    override fun setTextureViewVisibility(visible: Boolean) {
        textureView.setVisibleOrGone(visible)
    }

    /**
     * Toggles the progressBar, which is a different view from the progressContainer that
     * isSeekBarVisible controls.
     */
    override fun setProgressVisible(visible: Boolean) {
        miniPlayerBaseViewHolder.progressBar.setVisibleOrGone(visible)
    }

    override fun setPlayPauseVisible(visible: Boolean) {
        miniPlayerBaseViewHolder.playPause.setVisibleOrGone(visible)
    }

    override fun setFullScreenVisible(visible: Boolean) {
        miniPlayerBaseViewHolder.fullScreen.setVisibleOrGone(visible)
    }

    override fun setPlayerShaderVisible(visible: Boolean) {
        miniPlayerBaseViewHolder.playerShader.setVisibleOrGone(visible)
    }

    /**
     * Because Android keeps a single click listener per view, calling this again replaces the
     * earlier onClick.
     */
    override fun setFullScreenOnClickListener(onClick: () -> Unit) {
        miniPlayerBaseViewHolder.fullScreen.setOnClickListener {
            onClick.invoke()
        }
    }

    override fun setTitle(title: String?) {
        miniPlayerBaseViewHolder.title.text = title
    }

    override fun setRootClickListener(onClick: () -> Unit) {
        root?.setOnClickListener {
            onClick.invoke()
        }
    }

    /**
     * Focus is requested only when root is not already focused, so repeated calls do not issue
     * redundant focus requests.
     */
    override fun requestRootFocus() {
        root?.let {
            if (!it.isFocused) {
                root?.requestFocus()
            }
        }
    }

    /**
     * Passing null removes the listener that setRootClickListener installed.
     */
    override fun cleanRootListener() {
        this.root?.setOnClickListener(null)
    }

    override fun setTitleVisible(visible: Boolean) {
        miniPlayerBaseViewHolder.title.setVisibleOrGone(visible)
    }
}
