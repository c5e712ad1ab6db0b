/*
 * Looks up each mini player view by id from the given rootView exactly once, when the holder is
 * constructed. MiniPlayerBaseView then reads these references on every call instead of searching
 * the layout again. The rootView's layout is expected to contain all of these ids.
 */
package ua.solletec.olltv.miniplayer

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.SubtitleView
import ua.solletec.olltv.R

/**
 * Holds view references for the MiniPlayer
 */
class MiniPlayerBaseViewHolder(rootView: View) {
    val root: View = rootView

    val textureView: PlayerView = rootView.findViewById(R.id.mini_player_texture_view)
    val frameLayout: FrameLayout = rootView.findViewById(R.id.mini_player_fl)
    val subtitleView: SubtitleView = rootView.findViewById(R.id.mini_player_subtitle_view)
    val subtitleViewIvi: TextView = rootView.findViewById(R.id.subtitlesIvi)
    val title: TextView = rootView.findViewById(R.id.playbar_bottom_title)
    val playPause: ImageButton = rootView.findViewById(R.id.play_pause)
    val timeElapsed: TextView = rootView.findViewById(R.id.current_time)
    val timeTotal: TextView = rootView.findViewById(R.id.total_time)
    val fullScreen: ImageView = rootView.findViewById(R.id.mini_player_fullscreen)
    /**
     * This is the only reference declared var, so it can be replaced after construction.
     * setProgressVisible reads whichever ProgressBar it holds at the time of the call.
     */
    var progressBar: ProgressBar = rootView.findViewById(R.id.progress_bar)
    /**
     * MiniPlayerBaseView uses this view both as its seekBar and as the target of isSeekBarVisible.
     */
    val progressContainer: View = rootView.findViewById(R.id.progress_container)
    val playerShader: View = rootView.findViewById(R.id.player_shader)
}
