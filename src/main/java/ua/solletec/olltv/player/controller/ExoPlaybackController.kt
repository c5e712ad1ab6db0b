/*
 * Drives playback through one SimpleExoPlayer for a PlayerModel, while the base
 * AbstractPlaybackController supplies shared state such as mPlayerDestination, mPlaybackState and
 * mLastPlaybackPosition. The player is built in init, torn down by releasePlayer, and rebuilt on
 * demand by resume, startPlayerStream and tryToRepairAfterError. initController or switchTo store
 * contentUri and adResponse. prepareMediaForPlaying then merges an HLS source with SubRip subtitle
 * sources, wraps the result in an IMA ads source when an ad response exists, and prepares the
 * player. Player events flow back through one shared EventListener into setPlaybackState and the
 * buffering and button callbacks, and audio, subtitle and quality choices are applied as
 * DefaultTrackSelector parameter changes.
 */
package ua.solletec.olltv.player.controller

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.Surface
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer
import com.google.common.base.Strings
import ua.solletec.olltv.application.OllTvApplication
import ua.solletec.olltv.entities.MediaEntity
import ua.solletec.olltv.player.model.PlayerModel
import ua.solletec.olltv.utils.PlayerUtils
import ua.solletec.olltv.utils.StringUtils

/**
 * context must be non-null, because initializePlayer, prepareMediaForPlaying and getUserAgent all
 * force-unwrap it and init calls initializePlayer during construction. When mPlayerDestination is
 * not 0, seeking, pausing and switching go to the remote-media methods instead of the local
 * player.
 */
class ExoPlaybackController(
        val context: Context?,
        val video: PlayerModel<*>?,
        var playerView: PlayerView?
) : AbstractPlaybackController(video, context) {

    /**
     * isScaleActivated is true while the view is in FILL mode. isScaleShouldBeRestored records
     * that FILL was dropped on leaving fullscreen, so onFullScreenClicked can bring it back.
     */
    private var isScaleActivated = false
    private var isScaleShouldBeRestored = false

    /**
     * Set by onActivityStop when it stops local playback. onActivityResume reads it and clears it,
     * and stop() checks it to skip player.stop() for a live stream.
     */
    private var mWasStopped: Boolean = false

    /**
     * Last value passed to setQuality. 0 leaves adaptive selection, and 1 to 3 pin a single video
     * track.
     */
    private var qualityMode = 0
    /**
     * Flipped by toggleRepeatMode. When true, STATE_ENDED seeks back to 0 instead of tuning the
     * next item.
     */
    private var repeatMode: Boolean = false

    private var contentUri: Uri? = null
    private var adResponse: String? = null

    var imaAdsLoader: ImaAdsLoader? = null

    private var trackSelector: DefaultTrackSelector? = null
    private val bandwidthMeter = DefaultBandwidthMeter()
    /**
     * -1 means no audio track has been chosen yet, which makes onTracksChanged select track 0.
     * initializePlayer resets it to -1.
     */
    private var selectedAudioTrack: Int = -1
    /**
     * 0 means subtitles are off. Position n prefers the (n-1)th entry of availableSubtitlesCodes.
     */
    private var selectedSubtitleTrack: Int = 0
    private val surface: Surface? = null


    private var player: SimpleExoPlayer? = null
    private var playerListener: Player.EventListener? = null
    private var mediaCodecVideoRenderer: MediaCodecVideoRenderer? = null

    private var trackGroupArray: TrackGroupArray? = null

    private var resumed: Boolean = false
    private var localMediaIsLoaded: Boolean = false
    private var playerIsIdle: Boolean = false
    /**
     * Holds the volume saved by muteVideo for unmuteVideo. It is null if no player existed at mute
     * time.
     */
    private var currentVolume: Float? = 0f

    init {
        // player is still null here because its initializer runs before this block, so
        // construction always builds a player.
        if (player == null) {
            initializePlayer()
        }
    }


    /**
     * Builds a new player with a fresh adaptive track selector and the shared bandwidth meter,
     * attaches it to playerView, and registers the logging, state and video listeners. Resetting
     * selectedAudioTrack to -1 makes the first onTracksChanged on the new player apply audio track
     * 0.
     */
    private fun initializePlayer() {

        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()

        trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)

        selectedAudioTrack = -1
        selectedSubtitleTrack = 0

        val renderereFactory = DefaultRenderersFactory(context!!)

        player = SimpleExoPlayer.Builder(context, renderereFactory).setTrackSelector(trackSelector!!).setBandwidthMeter(bandwidthMeter).build()

        playerView?.player = player

        player?.addAnalyticsListener(EventLogger(trackSelector))

        // The listener object is created once and reused across rebuilt players. releasePlayer
        // removes it from the old player before release.
        if (playerListener == null) {
            initListener()
        }

        mediaCodecVideoRenderer = MediaCodecVideoRenderer(context, MediaCodecSelector.DEFAULT)

        // The force-unwrap relies on initListener having set playerListener just above.
        player?.addListener(playerListener!!)

        player?.addVideoListener(object : com.google.android.exoplayer2.video.VideoListener {

            override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
                Log.e(TAG, "MainActivity.onVideoSizeChanged.width:" + width + ", height:" + height)
            }

            override fun onRenderedFirstFrame() {
                Log.e(TAG, "MainActivity.onRenderedFirstFrame.")
            }

        })
    }

    private fun initListener() {

        playerListener = object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)

                // Recorded for isInitializated, which reports true for any state other than IDLE.
                playerIsIdle = playbackState == Player.STATE_IDLE

                when (playbackState) {
                    Player.STATE_ENDED -> onPlaybackCompleted()
                    Player.STATE_READY -> {
                        if (mBufferingListener != null) mBufferingListener?.onBufferingEnd()
                        // 0 - playing, 1 - paused
                        setPlaybackState(if (player?.playWhenReady == true) 0 else 1)
                    }
                    Player.STATE_BUFFERING -> {
                        // 2 - buffering
                        setPlaybackState(2)
                        if (mBufferingListener != null) mBufferingListener?.onBufferingStart()
                    }
                }

                // Buttons are refreshed only for READY and ENDED, the states where play or pause
                // status is settled.
                if(playbackState != Player.STATE_BUFFERING && playbackState != Player.STATE_IDLE){
                    mPlayButtonsPresenter.updatePlayPauseAndTimeShiftButtons()
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                Log.e(TAG, "player error: ", error)

                notifyPlaybackError()
            }

            override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
                super.onTracksChanged(trackGroups, trackSelections)
                // This runs on every track change, but an audio track is only selected while none
                // has been chosen. If the current video has no audio track list, the index stays
                // -1 and the next change tries again.
                if (selectedAudioTrack == -1) {
                    selectAudioTrack(0)
                }
            }
        }
    }


    /**
     * Reached from STATE_ENDED. With repeat on, seeking to 0 restarts the same item with
     * playWhenReady unchanged. Otherwise tryToTuneNext moves to the next item.
     */
    private fun onPlaybackCompleted() {
        Log.d(TAG, "onPlaybackCompleted() called with: ")
        if (repeatMode) {
            player?.seekTo(0)
        } else {
            tryToTuneNext()
        }
    }

    /**
     * Returns without touching the player when leaving the activity with state persistence on, so
     * the same player keeps running. Otherwise it stops playback-info updates, detaches the
     * listener, releases the player and nulls player and trackSelector. Later calls rebuild them
     * through initializePlayer.
     */
    override fun releasePlayer() {
        if (player != null) {
            if (mExitFromVideoPlayerActivity && mStatePersists) return
            cancelPlaybackInfoUpdates()
            if (playerListener != null) {
                player?.removeListener(playerListener!!)
            }
            player?.stop()
            player?.release()

            player = null

            trackSelector = null

        }
    }

    /**
     * The URL and the ad response fall back to the model's current video independently, each only
     * when the entity's own value is null or empty.
     */
    override fun initController(entity: MediaEntity) {
        contentUri = if (Strings.isNullOrEmpty(entity.mediaUrlString))
            mPlayerModel.currentVideo.mediaUrl
        else
            entity.mediaUrl

        adResponse = if (Strings.isNullOrEmpty(entity.adResponse))
            mPlayerModel.currentVideo.adResponse
        else
            entity.adResponse
    }

    /**
     * resumed is true only when a live stream was stopped by onActivityStop before this resume.
     * Clearing the flag lets stop() call player.stop() again.
     */
    public override fun onActivityResume() {
        super.onActivityResume()

        resumed = mPlayerModel.isLiveStream && mWasStopped
        mWasStopped = false
    }

    public override fun onActivityPause() {
        super.onActivityPause()

        Log.d(TAG, "onActivityPause() called with: ")
        // Acts only on local playback that is currently playing, meaning mPlaybackState is 0.
        if (isPlaying() && mPlayerDestination == 0) {
            Log.d(MINI_P, "onActivityPause: mExitFromVideoPlayerActivity && mStatePersists " + (mExitFromVideoPlayerActivity && mStatePersists))
            if (mExitFromVideoPlayerActivity && mStatePersists) {
                saveState()
            } else {
                pause()
            }
        }
    }

    public override fun onActivityStop() {
        Log.d(TAG, "onActivityStop() called with: ")
        // For local playback, unless the activity is being left with state persistence on, the
        // position is saved before stopping. continueCurrentStream(true) can later seek back to
        // it.
        if (mPlayerDestination == 0) {

            if (player == null) {
                Log.e(TAG, "somehow activity has been already stopped")
                return
            }
            Log.d(MINI_P, "onActivityStop: mExitFromVideoPlayerActivity && mStatePersists " + (mExitFromVideoPlayerActivity && mStatePersists))
            if (mExitFromVideoPlayerActivity && mStatePersists) {
                return
            }
            else {
                Log.d(MINI_P, "onActivityStop: mExitFromVideoPlayerActivity && mStatePersists 1")
                mLastPlaybackPosition = getCurrentPosition()
                mWasStopped = true
                stop()
            }
        }
    }

    /**
     * A local seek also restarts position updates. A remote seek reloads the media at the new
     * position. Both paths record a rewind statistic.
     */
    override fun seekTo(newPosition: Int) {
        if (mPlayerDestination == 0) {
            player?.seekTo(newPosition.toLong())

            resumePlaybackPositionUpdates()
        } else {
            loadRemoteMedia(newPosition, true)
        }

        onPlayerRewindStatistic()
    }

    override fun getCurrentPosition(): Long {
        return if (mPlayerDestination == 0) {
            player?.currentPosition ?: 0
        } else {
            getRemotePosition()
        }
    }

    /**
     * ExoPlayer reports C.TIME_UNSET, a negative value, until the duration is known. takeIf maps
     * that value and any other non-positive one to 0.
     */
    override fun getDuration(): Long {
        return if (mPlayerDestination == 0) {
            player?.duration?.takeIf {
                it > 0
            } ?: 0
        } else {
            getRemoteDuration()
        }
    }

    override fun toggleRepeatMode() {
        this.repeatMode = !repeatMode
    }

    override fun isInRepeatMode(): Boolean {
        return repeatMode
    }

    /**
     * Reads the state set through setPlaybackState, so buffering (2) and paused (1) both count as
     * not playing.
     */
    override fun isPlaying(): Boolean {
        return mPlaybackState == 0
    }

    override fun isPlayWhenReady(): Boolean {
        return player?.playWhenReady ?: false
    }

    /**
     * onPlayerStop is reported whenever a player exists. A live stream stopped from onActivityStop
     * keeps its player unstopped, because mWasStopped is already true at that point.
     */
    override fun stop() {
        if (player != null) {
            onPlayerStop()
            if (mWasStopped && mPlayerModel.isLiveStream) return
            player?.stop()
        }
    }

    override fun pause() {
        if (mPlayerDestination == 0 && player != null) {
            onPlayerPause()
            player?.playWhenReady = false
        } else {
            pauseRemoteMedia()
        }
    }

    /**
     * A released player is rebuilt before playWhenReady is set. If mRestarted is set, the current
     * item is prepared again and sought to mLastPlaybackPosition, and the flag is cleared either
     * way. For remote playback nothing happens.
     */
    override fun resume() {
        if (mPlayerDestination == 0) {
            onPlayerResume()

            if (player == null) {
                initializePlayer()
            }

            player?.playWhenReady = true

            if (mRestarted) {
                continueCurrentStream(true)
            }
            mRestarted = false
        }
    }

    override fun setDisplay(surface: Surface) {
        Log.d(MINI_P, "setDisplay: holder $surface")
    }

    override fun getDisplay(): Surface? {
        return surface
    }

    override fun clearSurface(fillBlack: Boolean) {
        Log.d(TAG, "clearSurface() called with: fillBlack = [$fillBlack]")
    }

    /**
     * startPlayerStream prepares from the start. The follow-up seek goes through seekTo, so local
     * playback also restarts position updates and records a rewind statistic.
     */
    override fun continueCurrentStream(startFromLastPosition: Boolean) {
        Log.d(TAG, "continueCurrentStream() called with: startFromLastPosition = [$startFromLastPosition]")
        startPlayerStream()

        if (startFromLastPosition) {
            seekTo(mLastPlaybackPosition.toInt())
        }
    }

    /**
     * With no content URI it shows an error notification and returns. Otherwise it marks the state
     * as buffering (2) before preparing, so the UI shows loading until READY arrives.
     */
    override fun startPlayerStream() {
        super.startPlayerStream()

        if (StringUtils.nullOrEmpty(contentUri)) {
            PlayerUtils.showPlaybackErrorNotification(mContext)
            return
        }

        setPlaybackState(2)
        Log.d(TAG, "startPlayerStream() called with: ")

        if (player == null) {

            initializePlayer()
        }


        prepareMediaForPlaying()
    }

    /**
     * Checks run in order. Paid content with an available context goes to notifyNotFree, and a
     * released player or an empty URL aborts the switch. Listeners are notified only after the
     * switch proceeds.
     */
    override fun switchTo(entity: MediaEntity, continueFromPosition: Boolean) {
        Log.d(TAG, "switchTo() called with: entity = [$entity], continueFromPosition = [$continueFromPosition]")

        if (!(entity.isFree) && contextIsAvailable()) {
            notifyNotFree(entity)
            return
        }

        if (player == null) {
            Log.e(TAG, "trying switch to video, but player is null")
            return
        }

        if (StringUtils.nullOrEmpty(entity.mediaUrlString)) {
            notifyPlaybackError()
            return
        }

        super.switchTo(entity, continueFromPosition)

        // The current item is stopped and reset to 0 before contentUri and adResponse are
        // replaced. Unlike initController, there is no fallback to the model here, so an entity
        // without an ad response clears adResponse.
        if (mPlayerDestination == 0) {
            player?.stop()

            player?.seekTo(0L)

            this.contentUri = entity.mediaUrl
            this.adResponse = entity.adResponse

            if (continueFromPosition) {
                continueCurrentStream(true)
            } else
                prepareMediaForPlaying()
        } else {
            if (continueFromPosition) {
                loadRemoteMedia(mLastPlaybackPosition.toInt(), true)
            } else {
                loadRemoteMedia(0, true)
            }
        }

        notifyPlaybackChangeListeners()

    }

    /**
     * Requires the current video's audio track list to be non-null. position is used as a
     * track-group index in renderer 1, always with track 0 inside that group; for example,
     * position 2 gives SelectionOverride(2, 0). The override is applied only once mapped track
     * info exists.
     */
    override fun selectAudioTrack(position: Int) {
        if (position == selectedAudioTrack) return

        val selectedAudio = video?.currentVideo?.audioTracks

        if (selectedAudio != null) {
            selectedAudioTrack = position

            val mappedTrackInfo = trackSelector?.currentMappedTrackInfo
            val rendererIndex = 1 //audio
            val groups = mappedTrackInfo?.getTrackGroups(rendererIndex)
            val selectionOverride = SelectionOverride(position,  /* trackIndex */0)

            val parameters = trackSelector?.buildUponParameters()

            if (groups != null && parameters != null) {
                parameters.setSelectionOverride(rendererIndex, groups, selectionOverride)
                trackSelector?.setParameters(parameters)
            }

        }

    }

    override fun selectedAudioTrack(): Int {
        return selectedAudioTrack
    }

    /**
     * Position 0 clears the preferred text language, and position n prefers
     * availableSubtitlesCodes[n-1]. With codes [uk, en], position 2 prefers en, which matches the
     * language tag given to that SubRip source in prepareMediaForPlaying.
     */
    override fun selectSubtitleTrack(position: Int) {
        if (position == selectedSubtitleTrack) return

        val selectedSubtitle = video?.currentVideo?.subtitleTracks?.availableSubtitlesCodes

        selectedSubtitle?.let {
            selectedSubtitleTrack = position

            trackSelector?.apply {
                setParameters(buildUponParameters().setPreferredTextLanguage(if (position == 0) null else selectedSubtitle[position - 1]))
            }


        }
    }

    override fun selectedSubtitleTrack(): Int {
        return selectedSubtitleTrack
    }

    /**
     * Alternates between FIT and FILL. The flag flips after the mode is set, so the first call
     * switches to FILL.
     */
    override fun changeAspectRatio() {
        if (isScaleActivated) {
            playerView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        } else {
            playerView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
        }

        isScaleActivated = !isScaleActivated
    }

    /**
     * Leaving fullscreen drops FILL to FIT and remembers that it did. Entering fullscreen restores
     * FILL only if it was dropped this way.
     */
    override fun onFullScreenClicked(fullscreenEnabled: Boolean) {
        if (!fullscreenEnabled) {
            if (isScaleActivated) {
                playerView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                isScaleActivated = false
                isScaleShouldBeRestored = true
            }
        } else {
            if (isScaleShouldBeRestored) {
                isScaleShouldBeRestored = false
                playerView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
                isScaleActivated = true
            }
        }
    }

    /**
     * Returns width over height of the current video format, or -1 when neither size is known. For
     * example, 1920x1080 gives about 1.78.
     */
    override fun getVideoRatio(): Float {
        val videoWidth = player?.let {
            val videoFormat = it.videoFormat
            videoFormat?.width ?: -1
        } ?: -1

        val width = videoWidth.toFloat()

        val videoHeight = player?.let {
            val videoFormat = it.videoFormat
            videoFormat?.height ?: -1
        } ?: -1

        val height = videoHeight.toFloat()

        return if (width == -1f && height == -1f) -1f else width / height
    }

    /**
     * Does nothing if contentUri is null. Subtitle sources are merged with the content, so their
     * tracks appear as extra text groups on the same timeline.
     */
    private fun prepareMediaForPlaying() {
        val mediaSourcesList = ArrayList<MediaSource>()

        val mediaDataSourceFactory = DefaultDataSourceFactory(context!!, getUserAgent(), bandwidthMeter)

        val contentUri = this.contentUri ?: return

        mediaSourcesList.add(createMediaSource(mediaDataSourceFactory, contentUri))

        val subtitleCodes = video?.currentVideo?.subtitleTracks?.availableSubtitlesCodes

        if (subtitleCodes != null) {
            // Each code becomes a SubRip text format tagged with that code as its language. Codes
            // with no URL are skipped.
            subtitleCodes.indices.forEach { i ->
                val subtitleCode = subtitleCodes[i]

                val mSubtitleTextFormat = Format.createTextSampleFormat(null, MimeTypes.APPLICATION_SUBRIP, C.SELECTION_FLAG_AUTOSELECT, subtitleCode)

                val subtitleUri = video?.currentVideo?.subtitleTracks?.getUrl(subtitleCode)

                if (subtitleUri != null) {
                    mediaSourcesList.add(SingleSampleMediaSource.Factory(mediaDataSourceFactory).createMediaSource(Uri.parse(subtitleUri), mSubtitleTextFormat, C.TIME_UNSET))
                }

            }
        }

        val contentMediaSource = MergingMediaSource(*mediaSourcesList.toTypedArray())

        // Int.MAX_VALUE lifts any bitrate cap, leaving the choice to adaptive selection or to
        // overrides from setQuality.
        trackSelector?.setParameters(trackSelector!!.buildUponParameters().setMaxVideoBitrate(Int.MAX_VALUE))

        // The previous item's ads loader is always released, so an item without an ad response
        // plays with no loader at all.
        imaAdsLoader?.release()
        imaAdsLoader = null

        if (!adResponse.isNullOrEmpty()) {

            hideLoader()

            // COMPLETED and CONTENT_RESUME_REQUESTED show the UI and return. STARTED also moves
            // focus to the player view before falling through. Every other event hides the UI.
            val adsListener = AdEvent.AdEventListener {
                when (it.type) {
                    AdEvent.AdEventType.COMPLETED, AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> {
                        uiListener?.onShowUi()
                        return@AdEventListener
                    }
                    else -> {}
                }
                if (it.type == AdEvent.AdEventType.STARTED) {
                    playerView?.requestFocus()
                }

                uiListener?.onHideUi()
            }

            if (adResponse != null) {
                // 30 * 1000 ms sets 30 second limits on both the VAST response and the ad media
                // loads. The loader is bound to the current player as soon as it is built.
                imaAdsLoader = ImaAdsLoader
                        .Builder(context)
                        .setAdEventListener(adsListener)
                        .setFocusSkipButtonWhenAvailable(true)
                        .setVastLoadTimeoutMs(30 * 1000)
                        .setMediaLoadTimeoutMs(30 * 1000)
                        .buildForAdsResponse(adResponse!!)
                        .apply { setPlayer(player) }
            }
        }

        // Only a loader built for the current ad response is set here, so the content is wrapped
        // whenever one exists.
        if (imaAdsLoader != null) {
            // playerView must be non-null whenever ads are present, because it is force-unwrapped
            // here for the ads source.
            val videoSource = AdsMediaSource(contentMediaSource, com.google.android.exoplayer2.upstream.DataSpec(contentUri), contentUri, com.google.android.exoplayer2.source.DefaultMediaSourceFactory(mediaDataSourceFactory), imaAdsLoader!!, playerView!!)

            player?.prepare(videoSource)
        } else {
            player?.prepare(contentMediaSource)
        }

        // the build flavour is compared with the flavour that requires a session check
        if ("xtra" == "oll") {
            mStatisticController.doCheck(object : StatisticController.StatisticCallback {

                override fun onSuccess() {
                    player?.playWhenReady = true
                    onPlayerStart()
                }

                override fun onFailure() {
                    showSessionError()
                }
            })

        } else {
            // Playback starts as soon as the player is prepared, and the start is reported.
            player?.playWhenReady = true
            onPlayerStart()
        }
    }

    private fun getUserAgent(): String {
        return Util.getUserAgent(context!!, OllTvApplication.TAG)
    }

    /**
     * Every content URI is loaded as HLS, whatever its form.
     */
    private fun createMediaSource(dataSourceFactory: DefaultDataSourceFactory, mUri: Uri): MediaSource {
        return HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mUri)
    }

    /**
     * Stops an existing player or builds a new one, then prepares the current item again from the
     * start.
     */
    override fun tryToRepairAfterError() {
        if (player != null) {
            player?.stop()
        } else {
            initializePlayer()
        }

        prepareMediaForPlaying()
    }

    override fun setFullScreen() {}

    override fun setWideScreen() {}

    override fun setSessionID(uniqueId: String) {}

    /**
     * Overrides in renderer 0 are cleared first, so position 0 returns to adaptive selection. For
     * positions above 0, one track of the first group is pinned. With 5 tracks, 1 picks index 0, 2
     * picks 5 / 2 = 2, and 3 picks 4; any other positive value keeps index 0.
     */
    override fun setQuality(position: Int) {
        Log.d(TAG, "setQuality() called with: maxBitrate = [$position]")

        qualityMode = position
        trackSelector?.apply {
            setParameters(buildUponParameters().clearSelectionOverrides(0))
        }

        if (position > 0) {
            // The group array is looked up on each call for the current stream. Index 0 is the
            // video renderer in DefaultRenderersFactory ordering.
            trackGroupArray =
                    trackSelector?.currentMappedTrackInfo?.getTrackGroups(0)

            // Before mapped track info exists this is null, and no override is set.
            val tracksCount = trackGroupArray?.get(0)?.length

            tracksCount?.let { tracksQuantity ->
                var trackNumber = 0

                // 1 - lowest, 2 - middle, 3 - highest track
                when (position) {
                    1 -> trackNumber = 0
                    2 -> trackNumber = tracksQuantity / 2
                    3 -> trackNumber = tracksQuantity - 1
                }

                val selectionOverride = SelectionOverride(0, trackNumber)
                if (trackSelector?.parameters != null) {
                    trackSelector?.apply {
                        setParameters(buildUponParameters().setSelectionOverride(0, trackGroupArray!!, selectionOverride))
                    }
                }
            }
        }
    }

    override fun getQualityMode(): Int {
        return qualityMode
    }

    override fun isPlayerAvailable(): Boolean {
        return player != null
    }

    override fun isLocalMediaIsLoaded(): Boolean {
        return localMediaIsLoaded
    }

    override fun setVideoSurface(videoSurface: PlayerView) {
        playerView = videoSurface
    }

    /**
     * Returns true whenever the last reported state was not IDLE, including before any state has
     * been reported.
     */
    override fun isInitializated(): Boolean {
        return !playerIsIdle
    }

    override fun restoreState() {}

    override fun saveState() {}

    /**
     * mStatePersists is what makes releasePlayer, onActivityPause and onActivityStop leave the
     * player running when the activity is exited.
     */
    override fun setStatePersists(restored: Boolean) {
        mStatePersists = restored
    }

    override fun isStatePersists(): Boolean {
        return mStatePersists
    }

    /**
     * Zeroing mLastPlaybackPosition also makes a later continueCurrentStream(true) seek to the
     * start.
     */
    override fun resetPlaybackPosition() {
        if (player != null) {
            player?.stop()
            player?.seekTo(0)
            mLastPlaybackPosition = 0
        }
    }

    /**
     * Saves the current volume before muting, so unmuteVideo can restore it.
     */
    override fun muteVideo() {
        currentVolume = player?.volume
        player?.volume = 0f
    }

    override fun unmuteVideo() {
        player?.volume = currentVolume ?: 0f
    }

    companion object {
        /**
         * Log tag used for the state-persistence messages in setDisplay, onActivityPause and
         * onActivityStop.
         */
        private val MINI_P: String = "MiniPlayerTestExo"
    }
}
