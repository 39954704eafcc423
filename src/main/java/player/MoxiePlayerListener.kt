/*
 * Bridges ExoPlayer events to a MoxieSimplePlayer. State, loading and play-when-ready changes make
 * the player re-notify its playable, playing and buffering states. Video size, first-frame and
 * error events are forwarded to the player's eventListener. When playback ends, the player can
 * rewind to the start and pause, depending on its config. Errors are logged and reported, then
 * turned into a readable message, with special wording for decoder initialization failures.
 */
package player

import app.error.ErrorReporterHolder
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.video.VideoListener
import com.google.android.exoplayer2.Timeline
import com.galravan.mdlog.MDLog
import com.google.android.exoplayer2.source.TrackGroupArray
import com.zenmerex.moxie.player.MoxieSimplePlayer

class MoxiePlayerListener(private val player: MoxieSimplePlayer) : Player.EventListener, VideoListener {
    override fun onPlaybackStateChanged(state: Int) {
        super<Player.EventListener>.onPlaybackStateChanged(state)
        // The ended state triggers onPrepared on the event listener.
        if (state == Player.STATE_ENDED) {
            player.eventListener.onPrepared()
        }

        // With resetPositionWhenEnd, the current window is seeked to position 0 and playWhenReady
        // is cleared, so the ended media rests at its start, paused.
        if (state == Player.STATE_ENDED && player.config.resetPositionWhenEnd) {
            player.getExoPlayer()?.let {
                it.seekTo(it.currentWindowIndex, 0L)
            }
            player.getExoPlayer()?.run {
                playWhenReady = false
            }
        }
        // Runs after the rewind, so the notified states already reflect the seek and pause.
        player.notifyPlayableState()
        player.notifyPlayingState()
        player.notifyBufferingState()
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        super<Player.EventListener>.onPlaybackParametersChanged(playbackParameters)
    }

    /**
     * A loading change re-notifies buffering and then playing, but not the playable state.
     */
    override fun onIsLoadingChanged(isLoading: Boolean) {
        super<Player.EventListener>.onIsLoadingChanged(isLoading)
        player.notifyBufferingState()
        player.notifyPlayingState()
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        super<Player.EventListener>.onPlayWhenReadyChanged(playWhenReady, reason)
        // Re-notifies all three states in the same order as a playback-state change.
        player.notifyPlayableState()
        player.notifyPlayingState()
        player.notifyBufferingState()
    }

    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        (player.eventListener as PlayerListenerAdapter)?.run {
            onVideoSizeChanged(width, height)
        }
    }

    override fun onRenderedFirstFrame() {
        // The first rendered frame is reported to the listener as onCompletion.
        player.eventListener.run {
            onCompletion()
        }
    }

    /**
     * The overrides from here on, except onPlayerError, only call the default implementations.
     */
    override fun onShuffleModeEnabledChanged(isShuffling: Boolean) {
        super.onShuffleModeEnabledChanged(isShuffling)
    }

    override fun onTracksChanged(
        trackGroups: TrackGroupArray,
        trackSelections: TrackSelectionArray
    ) {
        super.onTracksChanged(trackGroups, trackSelections)
    }

    override fun onPositionDiscontinuity(repeatMode: Int) {
        super.onPositionDiscontinuity(repeatMode)
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
        super.onRepeatModeChanged(repeatMode)
    }

    override fun onIsPlayingChanged(isEnabled: Boolean) {
        super.onIsPlayingChanged(isEnabled)
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        super<Player.EventListener>.onTimelineChanged(timeline, reason)
    }

    override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
        super<Player.EventListener>.onTimelineChanged(timeline, manifest, reason)
    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        super<Player.EventListener>.onMediaItemTransition(mediaItem, reason)
    }

    override fun onSeekProcessed() {
        super<Player.EventListener>.onSeekProcessed()
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        super.onPlayerError(error)
        // Logging and reporting happen before the message is built, so every player error reaches
        // both, whatever its type.
        MDLog.printErrStackTrace("MOXIE-STATISTIC", error)
        ErrorReporterHolder.reporter?.reportException(error)
        var errorString: String? = null
        // For type 1 the renderer exception is inspected, and only a decoder initialization
        // failure gets a custom message.
        if (error.type == 1) {
            val cause = error.rendererException
            if (cause is MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                val decoderInitializationException = cause
                // Without codecInfo, a DecoderQueryException cause comes first, then a
                // secure-decoder requirement, else a plain missing-decoder text; e.g. mimeType
                // video/hevc gives "This device does not provide a decoder for video/hevc". With
                // codecInfo, its name is reported.
                errorString = if (decoderInitializationException.codecInfo == null) {
                    if (decoderInitializationException.cause is MediaCodecUtil.DecoderQueryException) {
                        "Unable to query device decoders"
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        "This device does not provide a secure decoder for " + decoderInitializationException.mimeType
                    } else {
                        "This device does not provide a decoder for " + decoderInitializationException.mimeType
                    }
                } else {
                    "Unable to instantiate decoder " + decoderInitializationException.codecInfo!!.name
                }
            }
        }
        // The title is the current media item's URI string, or null when the player, item or URI
        // is absent; the message falls back to error.message when no decoder text was built.
        player.eventListener.onError(error, player.getExoPlayer()?.currentMediaItem?.run {
            playbackProperties?.uri?.toString()
        }, errorString ?: error.message)
    }

    override fun onPlaybackSuppressionReasonChanged(playbackState: Int) {
        super<Player.EventListener>.onPlaybackSuppressionReasonChanged(playbackState)
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        super<Player.EventListener>.onLoadingChanged(isLoading)
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        super.onPlayerStateChanged(playWhenReady, playbackState)
    }

    override fun onSurfaceSizeChanged(width: Int, height: Int) {
        super.onSurfaceSizeChanged(width, height)
    }
}
