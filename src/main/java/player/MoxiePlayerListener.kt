package player

import app.error.ErrorReporterHolder
import c.f.b.a.I
import c.f.b.a.T
import c.f.b.a.da
import c.f.b.a.ea
import c.f.b.a.g.q
import c.f.b.a.g.t
import c.f.b.a.m.n
import c.f.b.a.p.u
import c.f.b.a.ua
import com.galravan.mdlog.MDLog
import com.google.android.exoplayer2.source.TrackGroupArray
import com.zenmerex.moxie.player.MoxieSimplePlayer

/**
 * Bridges player events to the configured listener and refreshes state notifications.
 */
class MoxiePlayerListener(private val player: MoxieSimplePlayer) : ea.c_2, u {
    override fun b(state: Int) {
        super<ea.c_2>.b(state)
        // State 4 triggers onPrepared on the event listener.
        if (state == 4) {
            MoxieSimplePlayer.getEventListener(player).onPrepared()
        }

        // With resetPositionWhenEnd, the same state seeks the current window back to 0 and turns
        // play-when-ready off.
        if (state == 4 && MoxieSimplePlayer.getConfig(player).resetPositionWhenEnd) {
            MoxieSimplePlayer.getExoPlayer(player)?.let {
                it.a(it.c(), 0L)
            }
            MoxieSimplePlayer.getExoPlayer(player)?.run {
                a(false)
            }
        }
        // Playable, playing and buffering states are re-sent after every state change, so
        // listeners never keep stale flags.
        MoxieSimplePlayer.notifyPlayableState(player)
        MoxieSimplePlayer.notifyPlayingState(player)
        MoxieSimplePlayer.notifyBufferingState(player)
    }

    override fun a(playbackParameters: da) {
        super<ea.c_2>.a(playbackParameters)
    }

    override fun d(isLoading: Boolean) {
        super<ea.c_2>.d(isLoading)
        MoxieSimplePlayer.notifyBufferingState(player)
        MoxieSimplePlayer.notifyPlayingState(player)
    }

    override fun b(playWhenReady: Boolean, reason: Int) {
        super<ea.c_2>.b(playWhenReady, reason)
        MoxieSimplePlayer.notifyPlayableState(player)
        MoxieSimplePlayer.notifyPlayingState(player)
        MoxieSimplePlayer.notifyBufferingState(player)
    }

    override fun a(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        (MoxieSimplePlayer.getEventListener(player) as PlayerListenerAdapter)?.run {
            onVideoSizeChanged(width, height)
        }
    }

    override fun b() {
        MoxieSimplePlayer.getEventListener(player).run {
            onCompletion()
        }
    }

    override fun c(isShuffling: Boolean) {
        super.c(isShuffling)
    }

    override fun a(
        trackGroups: TrackGroupArray?,
        trackSelections: n?
    ) {
        super.a(trackGroups, trackSelections)
    }

    override fun d(repeatMode: Int) {
        super.d(repeatMode)
    }

    override fun c(repeatMode: Int) {
        super.c(repeatMode)
    }

    override fun b(isEnabled: Boolean) {
        super.b(isEnabled)
    }

    override fun a(timeline: ua, reason: Int) {
        super<ea.c_2>.a(timeline, reason)
    }

    override fun a(timeline: ua, manifest: Any?, reason: Int) {
        super<ea.c_2>.a(timeline, manifest, reason)
    }

    override fun a(mediaItem: T?, reason: Int) {
        super<ea.c_2>.a(mediaItem, reason)
    }

    override fun a() {
        super<ea.c_2>.a()
    }

    override fun a(error: I) {
        super.a(error)
        MDLog.printErrStackTrace("MOXIE-STATISTIC", error)
        ErrorReporterHolder.reporter?.reportException(error)
        var errorString: String? = null
        // Only renderer errors of type 1 get a specific decoder message; all other errors fall
        // back to error.message.
        if (error.type == 1) {
            val cause = error.rendererException
            if (cause is q.a_2) {
                // Special case for decoder initialization failures.
                val decoderInitializationException = cause
                // With no codec info, the message says why no decoder was found; otherwise it
                // names the decoder that failed to start.
                errorString = if (decoderInitializationException.codecInfo == null) {
                    if (decoderInitializationException.cause is t.b) {
                        "Unable to query device decoders"
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        "This device does not provide a secure decoder for " + decoderInitializationException.mimeType
                    } else {
                        "This device does not provide a decoder for " + decoderInitializationException.mimeType
                    }
                } else {
                    "Unable to instantiate decoder " + decoderInitializationException.codecInfo!!.a
                }
            }
        }
        // The title passed on is the current media item's uri string, or null when there is no
        // player or item.
        MoxieSimplePlayer.getEventListener(player).onError(error, MoxieSimplePlayer.getExoPlayer(player)?.l()?.run {
            b?.a?.toString()
        }, errorString ?: error.message)
    }

    override fun a(playbackState: Int) {
        super<ea.c_2>.a(playbackState)
    }

    override fun a(isLoading: Boolean) {
        super<ea.c_2>.a(isLoading)
    }

    override fun a(playWhenReady: Boolean, playbackState: Int) {
        super.a(playWhenReady, playbackState)
    }

    override fun a(width: Int, height: Int) {
        super.a(width, height)
    }
}
