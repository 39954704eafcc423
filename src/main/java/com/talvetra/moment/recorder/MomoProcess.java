/*
 * Plays and renders an edit described by an effect command, and writes it out as a file. prepare
 * or updateEffect parses the command and opens a MediaPlayer for the video and, when present, one
 * for the first background music. startPreview needs a screen surface already set. It starts a
 * render thread that builds EGL on that surface and gives the video player a Surface backed by an
 * external texture. Each new frame is drawn there through the shared filter into a ScreenEndpoint,
 * while a main-thread task reports playing progress. makeVideo stops the preview, decodes the
 * source on a worker thread through the same filter into an AVC encoder, then adds sound with
 * AudioVideoMerger.
 */
package com.talvetra.moment.recorder;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.core.glcore.gl.EGL14Wrapper;
import com.galravan.mdlog.MDLog;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.mediautils.cmds.AudioBackground;
import com.talvetra.moment.mediautils.cmds.AudioEffects;
import com.talvetra.moment.mediautils.cmds.EffectModel;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

import app.photo.transition.AudioVideoMerger;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.output.ScreenEndpoint;

/**
 * The video editor's engine. The edit is an effect command (EffectModel's JSON): the video with
 * its own sound and the background music. Preview plays the video (MediaPlayer into an external
 * texture) through the filters onto the screen surface, with the music beside it; makeVideo draws
 * every decoded frame through the filters into an H.264 file and muxes the music (or the video's
 * own sound) into it.
 */
public class MomoProcess {

    private static final String TAG = "MomoProcess";
    /**
     * With a 50 ms delay, progress is reported about 20 times a second while playing.
     */
    private static final long PROGRESS_INTERVAL_MS = 50;

    private EffectModel effectModel;
    private BasicFilter filter;
    /**
     * Either the holder's Surface or a SurfaceTexture; the last one set is used at the next
     * startRender.
     */
    private Object screenSurface;

    private MediaPlayer videoPlayer;
    private MediaPlayer musicPlayer;
    /**
     * Offset into the music in ms: video time t plays the music at musicStartMs + t.
     */
    private long musicStartMs;
    /**
     * Volume of the video's own sound, passed to MediaPlayer.setVolume; the value in the command
     * replaces it in openPlayers.
     */
    private float srcRatio = 1f;
    private float musicRatio = 0f;
    /**
     * When false and music exists, applyVolumes mutes the video's own sound.
     */
    private boolean useBgChanger = true;
    private boolean loopBack;
    private boolean iFrameOnly;
    /**
     * Written from the caller and read by progressTask on the main thread, hence volatile.
     */
    private volatile boolean seeking;
    private volatile boolean previewMode = true;

    private int outWidth;
    private int outHeight;
    private int outBitrate;
    private int outFps = 30;
    private boolean keyInterval2s;

    private MRecorderActions.OnProcessProgressListener statusListener;
    private MRecorderActions.OnProcessErrorListener errorListener;
    private MRecorderActions.OnPlayingStatusListener playingStatusListener;
    private MRecorderActions.OnErrorDotDataListener errorDotDataListener;

    private HandlerThread renderThread;
    private Handler renderHandler;
    private EGL14Wrapper screen;
    private SurfaceTexture videoTexture;
    private Surface videoSurface;
    private OesTextureInput input;
    private ScreenEndpoint endpoint;

    /**
     * progressTask posts itself again each time it runs, so it keeps ticking until removeCallbacks
     * stops it in pause, stop, completion or release.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            MediaPlayer player = videoPlayer;
            if (player == null) {
                return;
            }
            // A duration of 0 or less would make the ratio meaningless, so nothing is reported.
            // For example, 2500 of 10000 ms reports 0.25.
            if (!seeking && playingStatusListener != null && player.getDuration() > 0) {
                playingStatusListener.onPlayingProgress(player.getCurrentPosition() / (float) player.getDuration());
            }
            mainHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    /** Sound is decoded by the platform's decoders here; there is no software decoder to choose. */
    public void setSoftAudioDecoder(boolean use) {
    }

    public void setOnErrorDotDataListener(MRecorderActions.OnErrorDotDataListener listener) {
        this.errorDotDataListener = listener;
    }

    /** Opens the edit the command describes; false when its video (or music) cannot be played. */
    public boolean prepare(String cmd) {
        // The new model replaces the old one before openPlayers releases and reopens both players.
        effectModel = EffectModel.fromEffectCmd(cmd);
        return openPlayers();
    }

    /** The edit changed: it is opened again, at seekTime when needSeek, playing on if it played. */
    public void updateEffect(String cmd, long seekTime, boolean needSeek) {
        // Read before openPlayers, because reopening releases the old player and the new one
        // starts paused.
        boolean playing = isPlaying();
        effectModel = EffectModel.fromEffectCmd(cmd);
        if (openPlayers()) {
            if (needSeek) {
                seek(seekTime, false);
            }
            if (playing) {
                resume();
            }
        }
    }

    public void setEffectMode(EffectModel model) {
        this.effectModel = model;
    }

    public void addScreenSurface(SurfaceHolder holder) {
        screenSurface = holder.getSurface();
    }

    public void addSurfaceTexture(SurfaceTexture texture) {
        screenSurface = texture;
    }

    public void removeSurface() {
        // Rendering is torn down first, so the EGL surface is released before the reference to the
        // screen is dropped.
        stopRender();
        screenSurface = null;
    }

    /** The filter (the editor's whole filter line) runs between the video and the screen. */
    public void addFilters(final BasicFilter filter) {
        this.filter = filter;
        // GL work must run on the render thread that owns the context. With no render thread, the
        // new filter is linked when rendering next starts.
        Handler handler = renderHandler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // input and endpoint are read when this runs; if initRender failed they are
                    // null and linkPipeline does nothing.
                    linkPipeline(input, endpoint);
                }
            });
        }
    }

    public void startPreview() {
        previewMode = true;
        // Rendering starts asynchronously while playback starts at once; the player gets its
        // surface when initRender has built it.
        startRender();
        resume();
    }

    public void stopPreview() {
        pausePlayers();
        stopRender();
    }

    public void pause() {
        pausePlayers();
        if (playingStatusListener != null) {
            playingStatusListener.onPlayingPaused();
        }
    }

    public void resume() {
        if (videoPlayer == null) {
            return;
        }
        videoPlayer.start();
        if (musicPlayer != null) {
            musicPlayer.start();
        }
        // Removing any pending tick first keeps a single progress chain running.
        mainHandler.removeCallbacks(progressTask);
        mainHandler.post(progressTask);
    }

    /** To timeMs of the video (the music follows); to the key frame before it when asked or in I-frame mode. */
    public void seek(long timeMs, boolean keyFrame) {
        if (videoPlayer == null) {
            return;
        }
        // On API 26+ the seek mode can be chosen: the previous sync frame in I-frame mode or when
        // asked, otherwise the closest frame. Older versions only take an int position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            videoPlayer.seekTo(timeMs, iFrameOnly || keyFrame ? MediaPlayer.SEEK_PREVIOUS_SYNC : MediaPlayer.SEEK_CLOSEST);
        } else {
            videoPlayer.seekTo((int) timeMs);
        }
        if (musicPlayer != null) {
            // The music keeps its offset. For example, with musicStartMs 3000, a seek to 1500 puts
            // the music at 4500.
            musicPlayer.seekTo((int) (musicStartMs + timeMs));
        }
    }

    public boolean isPlaying() {
        return videoPlayer != null && videoPlayer.isPlaying();
    }

    public long getTotalTime() {
        return videoPlayer == null ? 0 : videoPlayer.getDuration();
    }

    public void changeToPreviewMode() {
        previewMode = true;
    }

    public boolean getIsPreviewMode() {
        return previewMode;
    }

    /**
     * Makes the edited video at path on a worker thread; the preview stops first. Progress and the
     * end go to the status listener, failures to the error listener.
     */
    public void makeVideo(final String path) {
        previewMode = false;
        // The preview's GL context and thread are released before encoding builds its own; the
        // players stay open but paused.
        stopPreview();
        // Captured so that a later updateEffect cannot change the model used by a make already
        // running.
        final EffectModel model = effectModel;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    encode(model, path);
                    if (statusListener != null) {
                        statusListener.onProcessFinished();
                    }
                } catch (Exception e) {
                    MDLog.e(TAG, "make video failed: " + e);
                    // A failed make leaves no partial file at path.
                    new File(path).delete();
                    reportError(-1, String.valueOf(e));
                }
            }
        }, TAG).start();
    }

    public void release() {
        // The progress task is removed first so that no tick touches players being released.
        mainHandler.removeCallbacks(progressTask);
        stopRender();
        releasePlayers();
    }

    public void setLoopBack(boolean loopBack) {
        this.loopBack = loopBack;
        // Applied to the current player here; openPlayers applies the stored value to new ones.
        if (videoPlayer != null) {
            videoPlayer.setLooping(loopBack);
        }
    }

    public void setIFrameOnly(boolean iFrameOnly) {
        this.iFrameOnly = iFrameOnly;
    }

    /** While a seek is under way (false) no playing progress is reported. */
    public void setSeekStatus(boolean seekFinished) {
        // Stored inverted, so that true means a seek is running and progressTask skips its report.
        this.seeking = !seekFinished;
    }

    /** True: the music is mixed with the video's own sound; false: the music replaces it. */
    public void setUseBgChanger(boolean mix) {
        this.useBgChanger = mix;
        applyVolumes();
    }

    /** MediaCodec's H.264 encoder is the only encoder here; there is no other mode to choose. */
    public void setMediaEncoderMode(int mode) {
    }

    /** The sound is copied into the made video as it is (not encoded again), so its format stays. */
    public void setOutAudioInfo(int sampleRate, int bitrate, int channelCount, int profile) {
    }

    public void setOutMediaVideoInfo(int width, int height, int bitrate, int fps, boolean keyInterval2s) {
        this.outWidth = width;
        this.outHeight = height;
        this.outBitrate = bitrate;
        // A frame rate of 0 or less falls back to 30.
        this.outFps = fps > 0 ? fps : 30;
        this.keyInterval2s = keyInterval2s;
    }

    public void setPlayingSrcAudioRatio(float ratio) {
        this.srcRatio = ratio;
        applyVolumes();
    }

    public void setPlayingMusicAudioRatio(float ratio) {
        this.musicRatio = ratio;
        applyVolumes();
    }

    public void setPlayingStatusListener(MRecorderActions.OnPlayingStatusListener listener) {
        this.playingStatusListener = listener;
    }

    public void setOnStatusListener(MRecorderActions.OnProcessProgressListener listener) {
        this.statusListener = listener;
    }

    public void setOnProcessErrorListener(MRecorderActions.OnProcessErrorListener listener) {
        this.errorListener = listener;
    }

    /** No pitch shifter is here: the listener hears an error and nothing is written. */
    public void setPitchShiftProcessMode(String inputPath, String outputPath, int pitch,
                                         MRecorderActions.DataProcessListener listener) {
        if (listener != null) {
            // Reported at once on the calling thread.
            listener.onProcessError(-1, new UnsupportedOperationException("pitch shift is not available"));
        }
    }

    // ---- playing

    private AudioBackground music(EffectModel model) {
        // Only the first background is used as music; a missing model, audio effects or list gives
        // null.
        AudioEffects audio = model == null ? null : model.getAudioEffects();
        List<AudioBackground> backgrounds = audio == null ? null : audio.getAudioBackgrounds();
        return backgrounds == null || backgrounds.isEmpty() ? null : backgrounds.get(0);
    }

    private boolean openPlayers() {
        // Any previous players are released first, so each call leaves exactly the players of the
        // current model.
        releasePlayers();
        try {
            videoPlayer = new MediaPlayer();
            videoPlayer.setDataSource(effectModel.getMediaPath());
            videoPlayer.setLooping(loopBack);
            videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When the video ends, the music is paused and progress reports stop, so the
                    // music does not play on alone.
                    if (musicPlayer != null) {
                        musicPlayer.pause();
                    }
                    mainHandler.removeCallbacks(progressTask);
                    if (playingStatusListener != null) {
                        playingStatusListener.onPlayingFinished();
                    }
                }
            });
            // If the preview is already rendering, the new player draws straight into its surface.
            if (videoSurface != null) {
                videoPlayer.setSurface(videoSurface);
            }
            videoPlayer.prepare();
            AudioEffects audio = effectModel.getAudioEffects();
            if (audio != null && audio.getAudioSource() != null) {
                srcRatio = audio.getAudioSource().getRatio();
            }
            AudioBackground music = music(effectModel);
            if (music != null) {
                musicPlayer = new MediaPlayer();
                musicPlayer.setDataSource(music.getPath());
                // Looping keeps music shorter than the video playing.
                musicPlayer.setLooping(true);
                musicPlayer.prepare();
                musicStartMs = music.getStartMillTime();
                musicRatio = music.getRatio();
                // Places the music at its start offset so it lines up with video time 0.
                musicPlayer.seekTo((int) musicStartMs);
            }
            applyVolumes();
            return true;
        } catch (IOException | RuntimeException e) {
            MDLog.e(TAG, "cannot open the edit: " + e);
            releasePlayers();
            reportError(-1, String.valueOf(e));
            return false;
        }
    }

    private void applyVolumes() {
        if (videoPlayer != null) {
            // The video's own sound is muted only when music exists and is not mixed. With no
            // music, srcRatio always applies.
            float src = musicPlayer != null && !useBgChanger ? 0f : srcRatio;
            videoPlayer.setVolume(src, src);
        }
        if (musicPlayer != null) {
            musicPlayer.setVolume(musicRatio, musicRatio);
        }
    }

    private void pausePlayers() {
        mainHandler.removeCallbacks(progressTask);
        // Only playing players are paused, which skips players that are stopped or already paused.
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }
    }

    private void releasePlayers() {
        mainHandler.removeCallbacks(progressTask);
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    private void reportError(int what, String msg) {
        if (errorListener != null) {
            // Every error goes to both listeners; the second argument is always 0.
            errorListener.onErrorCallback(what, 0, msg);
        }
        if (errorDotDataListener != null) {
            errorDotDataListener.onError(what, msg);
        }
    }

    // ---- preview rendering

    private synchronized void startRender() {
        // Only one render thread at a time; without a screen surface nothing is rendered, but
        // playback still runs.
        if (renderThread != null || screenSurface == null) {
            return;
        }
        // Captured so that a surface change after this call does not affect the render already
        // starting.
        final Object surface = screenSurface;
        renderThread = new HandlerThread(TAG + "Render");
        renderThread.start();
        renderHandler = new Handler(renderThread.getLooper());
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                initRender(surface);
            }
        });
    }

    private void initRender(Object surface) {
        screen = new EGL14Wrapper();
        // Without an EGL surface nothing can be drawn, so the wrapper is released and error -2 is
        // reported.
        if (!screen.createScreenEgl(null, surface)) {
            screen.releaseEgl();
            screen = null;
            reportError(-2, "no EGL surface for the preview");
            return;
        }
        int texture = EGL14Wrapper.createOneExternalTexture();
        input = new OesTextureInput(texture);
        endpoint = new ScreenEndpoint(null);
        int[] size = new int[2];
        // The window's size in pixels becomes the canvas the endpoint draws onto.
        EGL14.eglQuerySurface(screen.mEGLDisplay, screen.mEGLSurface, EGL14.EGL_WIDTH, size, 0);
        EGL14.eglQuerySurface(screen.mEGLDisplay, screen.mEGLSurface, EGL14.EGL_HEIGHT, size, 1);
        sizePipeline(input, endpoint, size[0], size[1]);
        linkPipeline(input, endpoint);
        videoTexture = new SurfaceTexture(texture);
        // The listener runs on renderHandler, the thread where initRender made the EGL context, so
        // drawFrame's GL calls use that context.
        videoTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                drawFrame();
            }
        }, renderHandler);
        videoSurface = new Surface(videoTexture);
        // A player opened before rendering started gets its surface here; one opened later gets it
        // in openPlayers.
        if (videoPlayer != null) {
            videoPlayer.setSurface(videoSurface);
        }
    }

    private void sizePipeline(OesTextureInput in, ScreenEndpoint out, int canvasWidth, int canvasHeight) {
        // The video's own size is used when the player knows it, otherwise the canvas size. A
        // 1280x720 video on a 1080x1920 view renders at 1280x720 onto a 1080x1920 canvas.
        int width = videoPlayer != null && videoPlayer.getVideoWidth() > 0 ? videoPlayer.getVideoWidth() : canvasWidth;
        int height = videoPlayer != null && videoPlayer.getVideoHeight() > 0 ? videoPlayer.getVideoHeight() : canvasHeight;
        in.setRenderSize(width, height);
        out.setOutputSize(width, height);
        out.setCanvasSize(canvasWidth, canvasHeight);
    }

    /** The video, then the filter when there is one, then the output; a new context builds the filter again. */
    private void linkPipeline(OesTextureInput in, ScreenEndpoint out) {
        if (in == null || out == null) {
            return;
        }
        // Old targets are cleared first so a filter replaced by addFilters stays out of the chain.
        in.clearTarget();
        BasicFilter current = filter;
        if (current != null) {
            current.reInitialize();
            // Removing the output before adding it again keeps the filter from holding the
            // endpoint twice after repeated links.
            current.removeTarget(out);
            in.addTarget(current);
            current.addTarget(out);
        } else {
            in.addTarget(out);
        }
    }

    private void drawFrame() {
        if (videoTexture == null || screen == null) {
            return;
        }
        // Latches the newest decoded frame into the external texture; its transform matrix is then
        // passed on for sampling.
        videoTexture.updateTexImage();
        videoTexture.getTransformMatrix(input.texMatrix);
        input.markAsDirty();
        input.onDrawFrame();
        // Shows the drawn frame on the screen surface.
        screen.swapBuffer();
    }

    private synchronized void stopRender() {
        if (renderThread == null) {
            return;
        }
        final HandlerThread thread = renderThread;
        if (videoPlayer != null) {
            // The player stops writing to the surface before that surface is released on the
            // render thread.
            videoPlayer.setSurface(null);
        }
        // The GL objects are freed on the render thread that owns them; the thread quits after the
        // cleanup.
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                if (filter != null && endpoint != null) {
                    filter.removeTarget(endpoint);
                }
                if (input != null) {
                    input.destroy();
                }
                if (endpoint != null) {
                    endpoint.destroy();
                }
                if (videoSurface != null) {
                    videoSurface.release();
                }
                if (videoTexture != null) {
                    videoTexture.release();
                }
                if (screen != null) {
                    screen.releaseEgl();
                }
                input = null;
                endpoint = null;
                videoSurface = null;
                videoTexture = null;
                screen = null;
                thread.quitSafely();
            }
        });
        // Cleared at once, so a startRender right after this call can create a new thread while
        // the old one finishes its cleanup.
        renderThread = null;
        renderHandler = null;
    }

    // ---- making

    private void encode(EffectModel model, String path) throws Exception {
        // The picture is first written to a temporary file next to the target, for example
        // out.mp4.video.mp4.
        String videoOnly = path + ".video.mp4";
        try {
            encodeVideoTrack(model.getMediaPath(), videoOnly);
            AudioBackground music = music(model);
            // The music when there is any, otherwise the source video's own sound.
            String soundPath = music != null ? music.getPath() : model.getMediaPath();
            try {
                // The music offset is converted from ms to µs: 2500 ms becomes 2,500,000 µs.
                new AudioVideoMerger(videoOnly, soundPath, path, music != null ? music.getStartMillTime() * 1000 : 0).merge();
            } catch (IllegalArgumentException noSound) {
                // No sound track to add: the picture alone is the video.
                if (!new File(videoOnly).renameTo(new File(path))) {
                    // The picture-only file becomes the result; if it cannot be moved, the make
                    // fails.
                    throw new IOException("cannot move " + videoOnly + " to " + path);
                }
            }
        } finally {
            // Always removes the temporary file; after a successful rename it no longer exists, so
            // nothing is lost.
            new File(videoOnly).delete();
        }
    }

    /** Every frame of the source's picture, drawn through the filter into an H.264 mp4 at target. */
    private void encodeVideoTrack(String source, String target) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(source);
        int track = -1;
        // The first track with a video MIME type is the one decoded.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/")) {
                track = i;
                break;
            }
        }
        if (track < 0) {
            extractor.release();
            throw new IllegalArgumentException("no video track in " + source);
        }
        extractor.selectTrack(track);
        MediaFormat inFormat = extractor.getTrackFormat(track);
        // Output size falls back to the source's own size when none was set.
        int width = outWidth > 0 ? outWidth : inFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = outHeight > 0 ? outHeight : inFormat.getInteger(MediaFormat.KEY_HEIGHT);
        // Without a known duration no progress is reported.
        long durationUs = inFormat.containsKey(MediaFormat.KEY_DURATION) ? inFormat.getLong(MediaFormat.KEY_DURATION) : 0;

        MediaFormat outFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        outFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // The default bitrate is 4 bits per pixel per second: 1280x720 gives 3,686,400 bps.
        outFormat.setInteger(MediaFormat.KEY_BIT_RATE, outBitrate > 0 ? outBitrate : width * height * 4);
        outFormat.setInteger(MediaFormat.KEY_FRAME_RATE, outFps);
        // Asks for a key frame every 2 seconds, or every second otherwise.
        outFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyInterval2s ? 2 : 1);
        MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The encoder's input surface must be created after configure and before start.
        Surface encoderSurface = encoder.createInputSurface();
        EGL14Wrapper egl = new EGL14Wrapper();
        MediaMuxer muxer = new MediaMuxer(target, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        MediaCodec decoder = null;
        HandlerThread frameThread = new HandlerThread(TAG + "Frames");
        SurfaceTexture texture = null;
        Surface decoderSurface = null;
        OesTextureInput in = null;
        ScreenEndpoint out = null;
        try {
            if (!egl.createMediaCodecEgl(null, encoderSurface)) {
                throw new IllegalStateException("no EGL surface for the encoder");
            }
            encoder.start();
            int oes = EGL14Wrapper.createOneExternalTexture();
            in = new OesTextureInput(oes);
            out = new ScreenEndpoint(null);
            in.setRenderSize(width, height);
            out.setOutputSize(width, height);
            // The same filter field the preview uses is linked in this thread's EGL context, so
            // linkPipeline rebuilds it there.
            linkPipeline(in, out);
            frameThread.start();
            final Object frameLock = new Object();
            final boolean[] frameReady = {false};
            texture = new SurfaceTexture(oes);
            // The callback runs on a separate thread because the encoding thread blocks in
            // waitForFrame until the frame arrives.
            texture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    synchronized (frameLock) {
                        frameReady[0] = true;
                        frameLock.notifyAll();
                    }
                }
            }, new Handler(frameThread.getLooper()));
            decoderSurface = new Surface(texture);
            decoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME));
            decoder.configure(inFormat, decoderSurface, null, 0);
            decoder.start();

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo encodeInfo = new MediaCodec.BufferInfo();
            int[] muxTrack = {-1};
            boolean inputDone = false;
            boolean outputDone = false;
            while (!outputDone) {
                if (!inputDone) {
                    // 10 ms timeouts keep the loop moving between feeding the decoder and draining
                    // it.
                    int inIndex = decoder.dequeueInputBuffer(10_000);
                    if (inIndex >= 0) {
                        ByteBuffer buffer = decoder.getInputBuffer(inIndex);
                        int size = extractor.readSampleData(buffer, 0);
                        if (size < 0) {
                            // An empty buffer with the end-of-stream flag tells the decoder the
                            // input is finished.
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = decoder.dequeueOutputBuffer(info, 10_000);
                if (outIndex >= 0) {
                    // Only buffers with data are rendered into the SurfaceTexture; the
                    // end-of-stream buffer can be empty.
                    boolean render = info.size > 0;
                    decoder.releaseOutputBuffer(outIndex, render);
                    // If no frame arrives within 500 ms, this output is not drawn or encoded.
                    if (render && waitForFrame(frameLock, frameReady)) {
                        texture.updateTexImage();
                        texture.getTransformMatrix(in.texMatrix);
                        in.markAsDirty();
                        in.onDrawFrame();
                        // The encoder needs the frame's time in ns: 33,333 µs becomes 33,333,000
                        // ns.
                        EGLExt.eglPresentationTimeANDROID(egl.mEGLDisplay, egl.mEGLSurface, info.presentationTimeUs * 1000);
                        egl.swapBuffer();
                        // Drained after each frame without waiting for the end, so the encoder's
                        // output buffers do not fill up.
                        drainEncoder(encoder, muxer, encodeInfo, muxTrack, false);
                        if (statusListener != null && durationUs > 0) {
                            // For example, a frame at 5 s of a 10 s source reports 0.5; the value
                            // is capped at 1.
                            statusListener.onProcessProgress(Math.min(1f, info.presentationTimeUs / (float) durationUs));
                        }
                    }
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                }
            }
            // With surface input, the end of stream is signalled on the encoder; the final drain
            // then waits for its end-of-stream buffer.
            encoder.signalEndOfInputStream();
            drainEncoder(encoder, muxer, encodeInfo, muxTrack, true);
            muxer.stop();
        } finally {
            // Detaches this run's endpoint from the shared filter, so a later preview link does
            // not keep it as a target.
            if (filter != null && out != null) {
                filter.removeTarget(out);
            }
            if (in != null) {
                in.destroy();
            }
            if (out != null) {
                out.destroy();
            }
            if (decoder != null) {
                // stop can throw when the codec never started; the exception is ignored so release
                // still runs.
                try {
                    decoder.stop();
                } catch (RuntimeException ignored) {
                }
                decoder.release();
            }
            try {
                encoder.stop();
            } catch (RuntimeException ignored) {
            }
            encoder.release();
            try {
                muxer.release();
            } catch (RuntimeException ignored) {
            }
            if (decoderSurface != null) {
                decoderSurface.release();
            }
            if (texture != null) {
                texture.release();
            }
            // The frame thread ends only after the SurfaceTexture whose callback it ran has been
            // released.
            frameThread.quitSafely();
            egl.releaseEgl();
            encoderSurface.release();
            extractor.release();
        }
    }

    private static boolean waitForFrame(Object lock, boolean[] ready) throws InterruptedException {
        synchronized (lock) {
            // A 500 ms deadline; the loop waits again after early wake-ups and returns false once
            // time runs out.
            long end = System.currentTimeMillis() + 500;
            while (!ready[0]) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                lock.wait(left);
            }
            // Cleared so the next call waits for the next frame.
            ready[0] = false;
            return true;
        }
    }

    private static void drainEncoder(MediaCodec encoder, MediaMuxer muxer, MediaCodec.BufferInfo info,
                                     int[] track, boolean endOfStream) {
        while (true) {
            int index = encoder.dequeueOutputBuffer(info, 10_000);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Mid-stream, the method returns as soon as no output is ready; at the end it
                // keeps polling until the end-of-stream buffer.
                if (!endOfStream) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer gets its track and is started when the encoder reports its output
                // format, which must happen before any sample is written.
                track[0] = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Codec config data is not written as a sample; it is part of the format given
                    // to addTrack.
                    info.size = 0;
                }
                if (info.size > 0 && track[0] >= 0 && data != null) {
                    // Limits the buffer to this sample's bytes before writing.
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(track[0], data, info);
                }
                encoder.releaseOutputBuffer(index, false);
                // The end-of-stream buffer is the last output, so draining stops there.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }
}
