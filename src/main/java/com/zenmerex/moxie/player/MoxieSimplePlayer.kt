package com.zenmerex.moxie.player

import android.content.Context
import android.view.TextureView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import c.f.b.a.E
import c.f.b.a.I
import c.f.b.a.K
import c.f.b.a.M
import c.f.b.a.T
import c.f.b.a.ca
import c.f.b.a.da
import c.f.b.a.o.C
import c.f.b.a.qa
import c.f.b.a.ua
import java.util.Collections

//simple player and it's life logic control by [Lifecycle]
class MoxieSimplePlayer(private val context: Context,
                        val config: PlayerConfig,
                        val eventListener: PlayerListener) : LifecycleObserver {

    private var lifecycle: Lifecycle? = null
    private var playerListener: MoxiePlayerListener = MoxiePlayerListener(this)
    private var textureView: TextureView? = null

    /**
     * Null means no pause has been recorded since the last resume; resume clears both flags again
     * after using them.
     */
    private var wasPlayingOnPause: Boolean? = null
    private var wasEndedOnPause: Boolean? = null

    /**
     * Position captured on pause; resume seeks back to it only when it is greater than zero.
     */
    private var pausePosition: Long = 0

    private var uri: String? = null
    private var exoPlayer: qa? = null

    fun onSourceChanged(uri: String?) {

    }

    fun isPlaying(): Boolean {
        return exoPlayer?.m() ?: false
    }

    fun togglePlayPause() {
        // Active means the state is neither 4 nor 1 and the play flag is set, so this branch only
        // clears the play flag.
        if (isActive()) {
            exoPlayer?.a(false)
        } else {
            val pe = exoPlayer?.let {
                it.q()
                it.c_4.y.f
            }
            // A non-null value from the player's current info means it holds an error, so the
            // source is reopened instead of just resuming.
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
        exoPlayer?.a(true)
    }

    private fun releasePlayer() {
        textureView?.let { view ->
            exoPlayer?.let {
                it.q()
                // The surface is cleared only if the player still holds this same view, so another
                // view's binding is left alone.
                if (view === it.v) {
                    it.b(null)
                }
            }
        }
        // After release the player is dropped; every later call is a no-op until resume builds a
        // new one.
        exoPlayer?.o()
        exoPlayer = null
    }

    fun isActive(): Boolean {
        return exoPlayer?.let {
            it.k() != 4 && it.k() != 1 && it.g()
        } ?: false
    }

    fun notifyStoppedState() {
        val stopped = exoPlayer?.let {
            // Counts as stopped in states 4 and 1, in state 3 when not playing, and in state 2
            // when the play flag is off.
            it.k() == 4 || it.k() == 1 || (it.k() == 3 && !isPlaying()) || (it.k() == 2 && !it.m() && !isPlaying())
        } ?: false
        (eventListener as PlayerListenerAdapter).onStoppedChanged(stopped)
    }

    fun notifyBufferingState() {
        val buffering = exoPlayer?.let {
            it.k() == 2 && !it.m()
        } ?: false
        eventListener.onBufferingChanged(buffering)
    }

    fun notifyPausedState() {
        eventListener.onPausedChanged(!isActive())
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {

        // A player left over from an earlier resume is released first, so only one instance is
        // ever bound to the view.
        if (exoPlayer != null) {
            releasePlayer()
        }

        val builder = qa.a_2(context)
        // The builder may be built only once; the check fails if it was already used.
        com.galravan.radar.core.api.a_2.d(!builder.u)
        builder.u = true
        exoPlayer = qa(builder)
                .apply {
                    a(config.autoPlay)
                    val playbackParameters = da(config.speed, 1.0f)
                    q()
                    c_4.a(playbackParameters)
                    // 2 when repeat is on, 0 when it is off.
                    a(if (config.repeatable) 2 else 0)
                    textureView?.let {
                        b(it)
                    }
                    c_4.a(playerListener)
                    e.add(playerListener)
                }

        uri?.let {
            T.a(it)
        }?.let { mediaItem ->
            if (config.playWhenResume) {
                exoPlayer?.a(true)
            } else {
                wasPlayingOnPause?.let {
                    exoPlayer?.a(it)
                }

                if (wasPlayingOnPause == null) {
                    exoPlayer?.a(config.autoPlay)
                }

                if (wasPlayingOnPause == false && wasEndedOnPause == true) {
                    exoPlayer?.a(config.autoPlay)
                }
            }

            // Zero also means no seek: playback then starts from the item's default position.
            if (pausePosition > 0) {
                exoPlayer?.let {
                    it.q()
                    it.l.f()
                    it.c_4.a(mediaItem, pausePosition)
                }
            } else {
                exoPlayer?.let {
                    it.q()
                    it.l.f()
                    it.c_4.a(mediaItem)
                }
            }

            exoPlayer?.n()
        }

        wasPlayingOnPause = null
        wasEndedOnPause = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        wasPlayingOnPause = isPlaying()
        // Recorded so that resume can apply autoPlay again to a clip that had already finished.
        wasEndedOnPause = exoPlayer?.k() == 4
        pausePosition = exoPlayer?.let {
            it.q()
            it.c_4.getCurrentPosition()
        } ?: 0L
        // The player is released on every pause, and resume builds a fresh one from the saved
        // state.
        releasePlayer()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        releasePlayer()
    }


    fun attachLifecycle(lifecycle: Lifecycle) {
        // Only one lifecycle may be attached; a second attach throws instead of adding a second
        // observer.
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

        // The previous view is always null here because of the check above.
        exoPlayer?.a(this.textureView)
        this.textureView = textureView

        exoPlayer?.let {
            it.q()
            if (textureView === it.v) {
                it.b(null)
            }
        }
    }

    /**
     * A negative pos keeps the item's default start position; a pos of 0 or more seeks the current
     * window to it before the item is set.
     */
    fun open(uri:String,pos:Long = -1L){
        this.uri = uri
        this.uri?.let {
            T.a(it)
        }?.also {
            exoPlayer?.apply {
                if (pos >= 0) {
                    a(c(), pos)
                }
                a(config.autoPlay)
                q()
                l.f()
                c_4.a(it)
                n()
            }
        }
    }

    // moves the player to state 1; with resetPos the media items are removed as well
    fun clearTimeline(resetPos:Boolean){
        exoPlayer?.apply {
            q()
            n.a(g(), 1)
            val impl: K = c_4
            val stoppedInfo: ca
            if (resetPos) {
                // All items are removed: the range runs from 0 to the full size.
                val size = impl.k.size
                com.galravan.radar.core.api.a_2.a(size >= 0 && size <= impl.k.size)
                val currentWindowIndex = impl.c()
                val oldTimeline: ua = impl.f()
                val oldSize = impl.k.size
                impl.s++
                impl.a(0, size)
                val newTimeline: ua = impl.n()
                val oldInfo = impl.y
                val contentPosition = impl.j()
                val position = if (!oldTimeline.c() && !newTimeline.c()) {
                    val oldPosition = oldTimeline.a(impl.a, impl.i, impl.c(), E.a(contentPosition))
                    C.a(oldPosition)
                    val periodUid = oldPosition.first
                    if (newTimeline.a(periodUid) == -1) {
                        val newPeriodUid = M.a(impl.a, impl.i, impl.q, impl.r, periodUid, oldTimeline, newTimeline)
                        if (newPeriodUid != null) {
                            newTimeline.a(newPeriodUid, impl.i)
                            val windowIndex = impl.i.c_4
                            impl.a(newTimeline, windowIndex, newTimeline.a(windowIndex, impl.a).a())
                        } else {
                            impl.a(newTimeline, -1, -9223372036854775807L)
                        }
                    } else {
                        oldPosition
                    }
                } else {
                    val timelineCleared = !oldTimeline.c() && newTimeline.c()
                    impl.a(newTimeline,
                            if (timelineCleared) -1 else impl.o(),
                            if (timelineCleared) -9223372036854775807L else contentPosition)
                }
                val maskedInfo: ca = impl.a(oldInfo, newTimeline, position)
                val state = maskedInfo.e
                // If the current window fell at or past the end of the new timeline, the info is
                // moved to state 4 before the player is stopped.
                val endedInfo = if (state != 1 && state != 4 && size > 0 && size == oldSize
                        && currentWindowIndex >= maskedInfo.b.b()) maskedInfo.a(4) else maskedInfo
                impl.f.g.a(20, 0, size, impl.w).sendToTarget()
                stoppedInfo = endedInfo.a(null as I?)
            } else {
                val oldInfo = impl.y
                stoppedInfo = oldInfo.a(oldInfo.c_4)
                // Without a reset the position is kept and the buffered position is set to match
                // it, with nothing left buffered.
                stoppedInfo.o = stoppedInfo.q
                stoppedInfo.p = 0L
            }
            val idleInfo = stoppedInfo.a(1)
            impl.s++
            impl.f.g.a(6).sendToTarget()
            // Moves the player to state 1.
            impl.a(idleInfo, false, 4, 0, 1, false)
            Collections.emptyList<Any>()
        }
    }

    fun getExoPlayer():qa? = exoPlayer

    companion object

}
