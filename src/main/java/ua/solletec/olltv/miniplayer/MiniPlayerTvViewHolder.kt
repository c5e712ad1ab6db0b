/*
 * Finds the mini-player's TV controls by id under one root view at construction, and builds a base
 * holder from that same root. textureView is read through the base holder on each access.
 */
package ua.solletec.olltv.miniplayer

import android.view.View
import android.widget.ImageButton

import com.google.android.exoplayer2.ui.PlayerView

import ua.solletec.olltv.R

class MiniPlayerTvViewHolder(mRootView: View) {
    val mBaseViewHolder = MiniPlayerBaseViewHolder(mRootView)
    val mPrev: ImageButton = mRootView.findViewById(R.id.prev)
    val mNext: ImageButton = mRootView.findViewById(R.id.next)
    /**
     * The play-live control is bound to id ffwd, and its text to ffwd_text.
     */
    val mPlayLive: View = mRootView.findViewById(R.id.ffwd)
    var mPlayLiveText: View = mRootView.findViewById(R.id.ffwd_text)

    val textureView: PlayerView
        get() = mBaseViewHolder.textureView
}
