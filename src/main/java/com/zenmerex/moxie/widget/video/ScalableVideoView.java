/*
 * A TextureView that owns a MediaPlayer, draws video into its own surface texture, and scales the
 * picture with a matrix from ImageScaler based on the view size, the video size and scalableType.
 * A setDataSource call must come first, because it creates the player or resets an existing one.
 * The player methods use mediaPlayer without null checks, so calling them before that or after
 * release throws NullPointerException. The usual order is setDataSource, prepareWithListener, then
 * start in the prepared callback. A video size report from the player triggers updateTransform,
 * and detaching from the window stops and releases the player.
 */
package com.zenmerex.moxie.widget.video;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ui.panorama.ImageScaler;
import ui.panorama.ScalableType;

import com.zenmerex.moxie.R;

import java.io.FileDescriptor;
import java.io.IOException;

public class ScalableVideoView extends TextureView
        implements TextureView.SurfaceTextureListener, MediaPlayer.OnVideoSizeChangedListener {

    public MediaPlayer mediaPlayer;
    /**
     * Starts as NONE; may be replaced from the XML attribute in the constructor or through
     * setScalableType.
     */
    public ScalableType scalableType = ScalableType.NONE;

    public ScalableVideoView(Context context) {
        this(context, null);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The constructor reads attribute index 0 of scaleStyle as an ordinal, so a stored 2 selects
     * ScalableType.values()[2]; XML values must therefore follow the enum's declaration order.
     */
    public ScalableVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without attributes, scalableType stays NONE.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.scaleStyle, 0, 0);

        if (typedArray == null) {
            return;
        }

        int scaleType = typedArray.getInt(0,
                ScalableType.NONE.ordinal());
        typedArray.recycle();

        scalableType = ScalableType.values()[scaleType];
    }

    /**
     * Hands the descriptor's offset and length to the player, then closes the AssetFileDescriptor
     * once the data source has been set.
     */
    private void setDataSource(@NonNull AssetFileDescriptor afd) throws IOException {
        setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        afd.close();
    }

    public void setDataSource(@NonNull String path) throws IOException {
        initPlayer();
        mediaPlayer.setDataSource(path);
    }

    public void setDataSource(@NonNull FileDescriptor fd) throws IOException {
        initPlayer();
        mediaPlayer.setDataSource(fd);
    }

    /**
     * Called by every setDataSource; the first call builds and wires the player, and later calls
     * reset it to the idle state.
     */
    public final void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnVideoSizeChangedListener(this);
            // Registered only when the player is created. The player gets its Surface only through
            // onSurfaceTextureAvailable, which is called here when the texture is already
            // available, since the listener is not told again.
            setSurfaceTextureListener(this);
            if (isAvailable()) {
                onSurfaceTextureAvailable(getSurfaceTexture(), getWidth(), getHeight());
            }
        } else {
            // MediaPlayer accepts setDataSource only in the idle state, so reusing a player that
            // already has a source requires reset first.
            reset();
        }
    }

    public void setDataSource(@NonNull Context context, @NonNull Uri uri) throws IOException {
        initPlayer();
        mediaPlayer.setDataSource(context, uri);
    }

    public void setDataSource(@NonNull FileDescriptor fd, long offset, long length) throws IOException {
        initPlayer();
        mediaPlayer.setDataSource(fd, offset, length);
    }

    /**
     * Needs a data source to be set; prepareAsync returns at once, and the listener fires when
     * playback can start.
     */
    public void prepareWithListener(@Nullable MediaPlayer.OnPreparedListener onPreparedListener)
            throws IllegalStateException {
        mediaPlayer.setOnPreparedListener(onPreparedListener);
        mediaPlayer.prepareAsync();
    }

    public void setOnCompletionListener(@Nullable MediaPlayer.OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(listener);
    }

    public void setOnInfoListener(@Nullable MediaPlayer.OnInfoListener listener) {
        mediaPlayer.setOnInfoListener(listener);
    }

    public void setOnErrorListener(@Nullable MediaPlayer.OnErrorListener listener) {
        mediaPlayer.setOnErrorListener(listener);
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    /**
     * From API 26, SEEK_CLOSEST seeks to the exact frame rather than to a nearby sync frame; older
     * versions use the plain seek.
     */
    public void seekTo(int msec) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mediaPlayer.seekTo(msec, MediaPlayer.SEEK_CLOSEST);
        } else {
            mediaPlayer.seekTo(msec);
        }
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void setSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        mediaPlayer.setOnSeekCompleteListener(listener);
    }

    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    public void start() {
        mediaPlayer.start();
    }

    public void stop() {
        mediaPlayer.stop();
    }

    /**
     * Sets the field to null so that the next setDataSource creates a new player.
     */
    public void release() {
        reset();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    public void reset() {
        mediaPlayer.reset();
    }

    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    /**
     * The player is released when the view leaves the window; attaching again needs a new
     * setDataSource before any player call.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mediaPlayer == null) {
            return;
        }
        if (isPlaying()) {
            stop();
        }
        release();
    }

    public final void updateTransform(int videoWidth, int videoHeight) {

        // nothing to scale until the video size is known
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }

        // The view size is taken at call time, so a later layout change does not update the
        // matrix; a null matrix keeps the previous transform.
        final Size viewSize = new Size(getWidth(), getHeight());
        final Size videoSize = new Size(videoWidth, videoHeight);

        ImageScaler imageScaler = new ImageScaler(viewSize, videoSize);
        Matrix matrix = imageScaler.computeMatrix(scalableType);
        if (matrix != null) {
            setTransform(matrix);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A new Surface is wrapped each time the texture becomes available; with no player yet,
        // nothing is attached.
        Surface surface1 = new Surface(surface);
        if (mediaPlayer != null)
            mediaPlayer.setSurface(surface1);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        updateTransform(width, height);
    }

    /**
     * Set ScalableType of how video to be displayed
     *
     * @param scalableType to be shown on screen
     */
    public void setScalableType(ScalableType scalableType) {

        // The video size is read back from the player, so a player must exist; before the size is
        // known both values are 0 and the transform is left unchanged.
        this.scalableType = scalableType;
        updateTransform(getVideoWidth(), getVideoHeight());
    }

}
