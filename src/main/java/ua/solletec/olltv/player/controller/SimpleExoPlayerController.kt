/*
 * Plays a muted HLS stream into a TextureView with ExoPlayer. init must run first: it releases any
 * earlier player, builds a new one with an adaptive track selector and the shared bandwidth meter,
 * and forwards playback errors to the given listener. prepareMediaForPlaying then loads a URI and
 * starts playback. stopPlaying releases the player, and afterwards every player?. call is skipped
 * until init runs again.
 */
package ua.solletec.olltv.player.controller

import android.content.Context
import android.net.Uri
import android.view.TextureView

import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import ua.solletec.olltv.application.OllTvApplication

class SimpleExoPlayerController {
    /**
     * The same meter is given to the player and to the data source factory, so measured download
     * throughput feeds adaptive track selection.
     */
    private val bandwidthMeter = DefaultBandwidthMeter()
    private var trackSelector: DefaultTrackSelector? = null
    private var player: SimpleExoPlayer? = null
    private var onTrailerErrorListener: OnTrailerErrorListener? = null

    fun init(context: Context, textureView: TextureView, onTrailerErrorListener: OnTrailerErrorListener) {

        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()
        trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
        val renderersFactory = DefaultRenderersFactory(context)
        // Frees the previous player's resources when init is called again before stopPlaying.
        player?.release()
        player = SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector!!).setBandwidthMeter(bandwidthMeter).build()
        player?.setVideoTextureView(textureView)
        this.onTrailerErrorListener = onTrailerErrorListener
        // The callback captures the init parameter directly, not the field, so it reports to the
        // listener passed to the call that built this player.
        player?.addListener(object : Player.EventListener {
            override fun onPlayerError(error: ExoPlaybackException) {
                super.onPlayerError(error)
                onTrailerErrorListener.onError()
            }
        })
    }

    fun prepareMediaForPlaying(context: Context, contentUri: Uri, repeatable: Boolean) {

        // Only one HLS source is ever added, and it is still wrapped in a MergingMediaSource
        // before preparing.
        val mediaSources: MutableList<MediaSource> = ArrayList()
        val mediaDataSourceFactory = DefaultDataSourceFactory(context, getUserAgent(context),
                bandwidthMeter)
        val hlsMediaSource = HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(contentUri)

        mediaSources.add(hlsMediaSource)
        // Set before prepare so playback starts as soon as enough media is buffered.
        player?.playWhenReady = true

        val mergedSource = MergingMediaSource(*mediaSources.toTypedArray())

        // Int.MAX_VALUE removes any video bitrate cap, so adaptive selection may pick any
        // rendition the bandwidth allows.
        trackSelector?.let { it -> it.setParameters(it.buildUponParameters().setMaxVideoBitrate(Int.MAX_VALUE)) }

        player?.prepare(mergedSource)
        player?.volume = 0f
        // When repeatable is false, the repeat mode is left unchanged, which is the default off
        // for a freshly built player.
        if (repeatable) player?.repeatMode = Player.REPEAT_MODE_ALL
    }

    private fun getUserAgent(context: Context) = Util.getUserAgent(context, OllTvApplication.TAG)

    fun stopPlaying() {
        // Releases the player, so init must run again before prepareMediaForPlaying.
        player?.release()
        // Clearing the reference turns later player?. calls into no-ops instead of calls on a
        // released player.
        player = null
    }


    /**
     * onError is invoked once for each ExoPlaybackException the player reports.
     */
    interface OnTrailerErrorListener {
        fun onError()
    }

}
