// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.SimpleExoPlayer (ExoPlayer is not on Maven
// Central; the app's obfuscated c.f.b.a.qa was this class). It plays nothing: it keeps what it is given
// (play-when-ready, repeat mode, item, position, texture view) and reports states as a player would for
// media with nothing to play: prepare() goes to STATE_BUFFERING and then, on the next turn of the
// looper, to STATE_ENDED; stop() goes back to STATE_IDLE. isPlaying() is therefore always false.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {

    public static final class Builder {
        private final Context context;
        private boolean buildCalled;

        public Builder(Context context) {
            this.context = context;
        }

        public SimpleExoPlayer build() {
            if (buildCalled) {
                throw new IllegalStateException();
            }
            buildCalled = true;
            return new SimpleExoPlayer(this);
        }
    }

    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
    private final Handler handler;
    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            if (playbackState == STATE_BUFFERING) {
                setPlaybackState(STATE_ENDED);
            }
        }
    };

    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private int repeatMode = REPEAT_MODE_OFF;
    private PlaybackParameters playbackParameters = new PlaybackParameters(1f, 1f);
    private MediaItem mediaItem;
    private long positionMs;
    private TextureView textureView;
    private boolean released;

    protected SimpleExoPlayer(Builder builder) {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        for (Player.EventListener listener : listeners) {
            listener.onPlayWhenReadyChanged(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Nothing is ever played here. */
    public boolean isPlaying() {
        return playbackState == STATE_READY && playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void setRepeatMode(int repeatMode) {
        if (this.repeatMode == repeatMode) {
            return;
        }
        this.repeatMode = repeatMode;
        for (Player.EventListener listener : listeners) {
            listener.onRepeatModeChanged(repeatMode);
        }
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters;
        for (Player.EventListener listener : listeners) {
            listener.onPlaybackParametersChanged(playbackParameters);
        }
    }

    public void setVideoTextureView(TextureView textureView) {
        // Only the view is kept in this stub; ExoPlayer renders video onto the view's surface.
        this.textureView = textureView;
    }

    public void clearVideoTextureView(TextureView textureView) {
        if (textureView != null && textureView == this.textureView) {
            setVideoTextureView(null);
        }
    }

    public void setMediaItem(MediaItem mediaItem) {
        setMediaItem(mediaItem, 0);
    }

    public void setMediaItem(MediaItem mediaItem, long startPositionMs) {
        this.mediaItem = mediaItem;
        this.positionMs = startPositionMs;
    }

    public void setMediaSource(MediaSource mediaSource) {
        setMediaItem(mediaSource.getMediaItem());
    }

    public MediaItem getCurrentMediaItem() {
        return mediaItem;
    }

    public void prepare() {
        if (released || playbackState != STATE_IDLE) {
            return;
        }
        // ExoPlayer would load the item here and could reach STATE_READY or fail with an error;
        // this stub loads nothing, so only STATE_ENDED can follow, whatever item was set.
        setPlaybackState(STATE_BUFFERING);
        handler.post(endRunnable);
    }

    public void seekTo(int windowIndex, long positionMs) {
        // In this stub windowIndex is ignored and listeners hear nothing of the seek, unlike
        // ExoPlayer, which moves to that window and reports a position discontinuity.
        this.positionMs = positionMs;
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    public long getCurrentPosition() {
        return positionMs;
    }

    /** Nothing is decoded here, so there is never an error. */
    public ExoPlaybackException getPlayerError() {
        return null;
    }

    public void stop(boolean reset) {
        handler.removeCallbacks(endRunnable);
        if (reset) {
            mediaItem = null;
            positionMs = 0;
        }
        if (playbackState != STATE_IDLE) {
            setPlaybackState(STATE_IDLE);
        }
    }

    public void release() {
        released = true;
        handler.removeCallbacks(endRunnable);
        listeners.clear();
        videoListeners.clear();
        textureView = null;
        playbackState = STATE_IDLE;
    }

    private void setPlaybackState(int state) {
        playbackState = state;
        for (Player.EventListener listener : listeners) {
            listener.onPlaybackStateChanged(state);
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
