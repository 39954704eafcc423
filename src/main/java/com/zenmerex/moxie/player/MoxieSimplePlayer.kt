/*
 * Wraps a SimpleExoPlayer whose life follows an attached Lifecycle. Each resume builds a fresh
 * player from PlayerConfig, attaches any texture view and the MoxiePlayerListener, and reloads the
 * last opened uri. Each pause records whether the player was playing, whether it had ended, and
 * its position, then releases the player. open stores the uri and loads it only into a player that
 * exists, so a uri opened while paused is loaded at the next resume. The notify methods derive
 * states from the player and report them to eventListener.
 */
package com.zenmerex.moxie.player

import android.content.Context
import android.view.TextureView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import player.MoxiePlayerListener
import player.PlayerConfig
import player.PlayerListener
import player.PlayerListenerAdapter

//simple player and it's life logic control by [Lifecycle]
class MoxieSimplePlayer(private val context: Context,
                        val config: PlayerConfig,
                        val eventListener: PlayerListener) : LifecycleObserver {

    /**
     * Only read to reject a second attachLifecycle call.
     */
    private var lifecycle: Lifecycle? = null
    /**
     * Registered as both player listener and video listener on every player that resume builds.
     */
    private var playerListener: MoxiePlayerListener = MoxiePlayerListener(this)
    private var textureView: TextureView? = null

    /**
     * Null means no pause was recorded since the last resume; resume reads both flags and then
     * clears them.
     */
    private var wasPlayingOnPause: Boolean? = null
    private var wasEndedOnPause: Boolean? = null

    /**
     * Position in milliseconds at the last pause. Neither resume nor open clears it, so every
     * later resume starts the media here.
     */
    private var pausePosition: Long = 0

    private var uri: String? = null
    /**
     * Null before the first resume and after each pause or destroy.
     */
    private var exoPlayer: SimpleExoPlayer? = null

    fun onSourceChanged(uri: String?) {

    }

    fun isPlaying(): Boolean {
        return exoPlayer?.isPlaying ?: false
    }

    fun togglePlayPause() {
        // When active, clearing the play flag pauses in place. Otherwise a player holding an error
        // is loaded again from the stored uri; open's default pos of -1 means no seek.
        if (isActive()) {
            exoPlayer?.playWhenReady = false
        } else {
            val pe = exoPlayer?.let {
                it.playerError
            }
            if (pe != null) {
                uri?.let {
                    open(it)
                }
            }else{
                play()
            }
        }
    }

    fun play() {
        exoPlayer?.playWhenReady = true
    }

    /**
     * The texture view is detached first, so the same view can be set on the next player that
     * resume builds.
     */
    private fun releasePlayer() {
        textureView?.let { view ->
            exoPlayer?.let {
                it.clearVideoTextureView(view)
            }
        }
        exoPlayer?.release()
        exoPlayer = null
    }

    /**
     * Active means the play flag is set and the state is buffering or ready. For example, ready
     * with the play flag off is inactive.
     */
    fun isActive(): Boolean {
        return exoPlayer?.let {
            it.playbackState != Player.STATE_ENDED && it.playbackState != Player.STATE_IDLE && it.playWhenReady
        } ?: false
    }

    fun notifyPlayableState() {
        // With no player this reports false, so the listener is told it is not stopped.
        val stopped = exoPlayer?.let {
            // Counts as stopped when ended or idle, when ready but not playing, and when buffering
            // with the play flag off.
            it.playbackState == Player.STATE_ENDED || it.playbackState == Player.STATE_IDLE || (it.playbackState == Player.STATE_READY && !isPlaying()) || (it.playbackState == Player.STATE_BUFFERING && !it.isPlaying && !isPlaying())
        } ?: false
        (eventListener as PlayerListenerAdapter).onStoppedChanged(stopped)
    }

    fun notifyBufferingState() {
        val buffering = exoPlayer?.let {
            // With no player this reports false.
            it.playbackState == Player.STATE_BUFFERING && !it.isPlaying
        } ?: false
        eventListener.onLoadingChanged(buffering)
    }

    fun notifyPlayingState() {
        // Reports isActive rather than isPlaying, so it is also true while buffering with the play
        // flag set.
        eventListener.onPlayingChanged(isActive())
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {

        // Every resume starts from a newly built player.
        if (exoPlayer != null) {
            releasePlayer()
        }

        val builder = SimpleExoPlayer.Builder(context)
        // The builder may be built only once; build() fails if it was already used.
        exoPlayer = builder.build()
                .apply {
                    // Initial flag only; when a uri is set, the branch below overwrites it.
                    playWhenReady = config.autoPlay
                    // Speed comes from config; pitch stays at 1.0.
                    val playbackParameters = PlaybackParameters(config.speed, 1.0f)
                    setPlaybackParameters(playbackParameters)
                    repeatMode = if (config.repeatable) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
                    textureView?.let {
                        setVideoTextureView(it)
                    }
                    addListener(playerListener)
                    addVideoListener(playerListener)
                }

        // With no uri the player is built with no media, and the pause flags are still cleared.
        uri?.let {
            MediaItem.fromUri(it)
        }?.let { mediaItem ->
            if (config.playWhenResume) {
                exoPlayer?.playWhenReady = true
            } else {
                wasPlayingOnPause?.let {
                    exoPlayer?.playWhenReady = it
                }

                if (wasPlayingOnPause == null) {
                    exoPlayer?.playWhenReady = config.autoPlay
                }

                if (wasPlayingOnPause == false && wasEndedOnPause == true) {
                    exoPlayer?.playWhenReady = config.autoPlay
                }
            }

            // A position of 0 comes from no pause, a pause at the start, or a pause with no
            // player; it loads the media at its default start.
            if (pausePosition > 0) {
                exoPlayer?.let {
                    it.setMediaItem(mediaItem, pausePosition)
                }
            } else {
                exoPlayer?.let {
                    it.setMediaItem(mediaItem)
                }
            }

            exoPlayer?.prepare()
        }

        wasPlayingOnPause = null
        wasEndedOnPause = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        // Recorded before releasePlayer sets exoPlayer to null. With no player this gives false,
        // false and a position of 0.
        wasPlayingOnPause = isPlaying()
        wasEndedOnPause = exoPlayer?.playbackState == Player.STATE_ENDED
        pausePosition = exoPlayer?.let {
            it.currentPosition
        } ?: 0L
        releasePlayer()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        releasePlayer()
    }


    fun attachLifecycle(lifecycle: Lifecycle) {
        // A second call throws, even with the same lifecycle.
        if (this.lifecycle != null) {
            throw IllegalStateException("already attached")
        }

        lifecycle.addObserver(this)
        this.lifecycle = lifecycle
    }

    fun attachTextureView(textureView: TextureView) {
        if (this.textureView != null) {
            throw IllegalStateException("already attached")
        }

        exoPlayer?.clearVideoTextureView(this.textureView)
        this.textureView = textureView

        exoPlayer?.let {
            it.setVideoTextureView(textureView)
        }
    }

    /**
     * A pos below 0 keeps the default start. Without a player only the uri is stored, and resume
     * then loads it at pausePosition.
     */
    fun open(uri:String,pos:Long = -1L){
        this.uri = uri
        this.uri?.let {
            MediaItem.fromUri(it)
        }?.also {
            exoPlayer?.apply {
                if (pos >= 0) {
                    seekTo(currentWindowIndex, pos)
                }
                playWhenReady = config.autoPlay
                if (pos >= 0) setMediaItem(it, pos) else setMediaItem(it)
                prepare()
            }
        }
    }

    // moves the player to state 1; with resetPos the media items are removed as well
    fun clearTimeline(resetPos:Boolean){
        exoPlayer?.apply {
            // ExoPlayer's stop(reset), which this body held inlined (its internals are not
            // public): state 1, and with resetPos the media items are removed as well.
            stop(resetPos)
        }
    }

    /**
     * Null whenever the player is released.
     */
    fun getExoPlayer():SimpleExoPlayer? = exoPlayer

    companion object

}
