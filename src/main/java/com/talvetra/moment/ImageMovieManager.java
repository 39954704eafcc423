/*
 * Turns a list of image files into a slideshow with transition filters. It can preview the
 * slideshow live on a surface with looping background music, or encode it into a video file with
 * mixed or silent audio. Public calls mostly post commands or Message objects to a
 * BitmapRenderThread; the messages come back through onWorkInRenderThread and are dispatched by
 * their what code, while the thread's render and status callbacks drive image switching,
 * timestamping, encoder start and stop, and teardown. Image timing, frame counts, the previous and
 * current bitmaps, lock-frame state and the progress flags are fields shared by both paths. Render
 * mode 1 is preview, timed by the wall clock; mode 2 is recording, timed by counting drawn frames.
 * Images must be initialised before preview or conversion runs, and startPreview defers itself
 * until then.
 */
package com.talvetra.moment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Message;

import androidx.annotation.RequiresApi;

import com.core.glcore.config.PacketData;
import com.core.glcore.config.Size;
import com.core.glcore.util.ImageUtils;
import com.galravan.mdlog.MDLog;
import com.talvetra.moment.mediautils.AudioDecoder;
import com.talvetra.moment.mediautils.MediaEncoderWrapper;
import com.talvetra.moment.renderline.baserenderline.ListenerHelper;
import com.talvetra.moment.renderline.subrenderline.BitmapRenderThread;
import com.talvetra.moment.util.BitmapInfo;
import com.talvetra.moment.util.ImageListDecoderManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.effect.OnTransFieldFilterChangerListener;
import project.android.imageprocessing.filter.effect.TransFilterChooser;
import project.android.imageprocessing.filter.processing.FrameCoverFilter;

public class ImageMovieManager {
    public final String moduleString = "ImageMovieManager";
    /**
     * How long each image is on screen, including its transition, in milliseconds; getNextBitmap
     * and the transition-filter listener rewrite it, and every frame count and switch point is
     * computed from its current value.
     */
    public int showTimeInMs = 3000;
    /**
     * Length of the transition between two images in milliseconds; the first image is shown for
     * showTimeInMs minus this value because it has nothing to transition from.
     */
    public int transitionsTimeInMs = 1000;
    /**
     * Wall-clock time in ms when the current preview image started; 0 means the next preview frame
     * starts the clock.
     */
    public long startShowTime = 0;
    /**
     * Only appears in a recording log line; image switching is driven by mIndex and the frame
     * counts.
     */
    public int bitmapIndex = 0;
    /**
     * Bounds used to sample large images down and to pick a 720x1280 or 540x960 output size.
     */
    public static final int maxWidth = 720;
    public static final int maxHeight = 1280;
    public static final int minWidth = 540;
    public static final int minHeight = 960;
    public TransFilterChooser filterChooser;
    /**
     * Starting value of mFilterIndex, so the first transition-filter change reported with any
     * other index is applied.
     */
    public static int FILTER_MAX_INDEX = 100;
    public int mFilterIndex = FILTER_MAX_INDEX;
    public ImageMovieManagerListener onConvertImageMovieManagerListener;
    public ImageMovieManagerListener onPreviewMovieManagerListener;
    /**
     * Surface kept so a deferred or restarted preview can be started on it later.
     */
    public Object renderSurface = null;
    public Size screenSize;
    public Size recorderImageSize;
    public Size previewImageSize;
    public BasicFilter effectFilter;
    public BitmapRenderThread renderThread;
    public ImageListDecoderManager imageListDecoderManager;
    public MediaPlayer audioPlayer;
    /**
     * Set when startPreview is called before the bitmaps are initialised; handleInitBitmap
     * consumes it and starts the preview.
     */
    public Boolean shouldStartPreview = false;
    public Boolean isInited = false;
    public String musicPath;
    public Bitmap oldBitmap;
    public Bitmap curBitmap;
    public List<String> imageList;
    /**
     * Per-image path, sample size and rotation built by analysisImageList and handed to the
     * decoder manager.
     */
    public List<BitmapInfo> imageListInfo = new ArrayList<>();
    /**
     * Music segment bounds in ms; an end of 0 or less means play to the end of the file without
     * seeking back.
     */
    public int mixAudioStartPtsMs;
    public int mixAudioEndPtsMs;
    // Message
    public final int MSG_UPDATE_IMAGELIST = 1;
    public final int MSG_RESTART_PREVIEW = 2;
    public final int MSG_CANCEL_CONVERT = 3;
    public final int MSG_UPDAATE_MUSIC = 4;
    public final int MSG_ENCODER_AUDIO = 5;
    public final int MSG_LOCK_FRAME = 6;
    public String mMediaOutPath;
    public MediaEncoderWrapper mMediaEncoder;
    public AudioDecoder mixAudioDecoder;
    public int videoWidth = 720;
    public int videoHeight = 1280;
    /**
     * Output frame rate; also the unit for every frame count and for the per-frame pts step of
     * 1000 / videoFsp ms.
     */
    public int videoFsp = 25;
    public int videoBitrate = 5000000;
    public int audioSampleRate = 44100;
    public int audioChannels = 2;
    public Object mVideoCodecSurface;
    /**
     * Buffer size handed to the encoder's audio setup; handleEncoderAudio computes its own buffer
     * size from samplesPerBuffer, channels and bits.
     */
    public int mAudiobufferSize = 4096;
    public int audioBitrate = 128000;
    /**
     * Samples per channel in each audio buffer; at 44100 Hz each buffer moves the audio pts on by
     * about 23219 µs.
     */
    public int samplesPerBuffer = 1024;
    public int audioSampleBits = 16;
    /**
     * Length of the output in ms, derived from needEncoderCnt or from the image count; it is the
     * audio stop point and the divisor for audio progress.
     */
    public int totalMediaDurationInMs;
    /**
     * Pts of the next audio buffer in microseconds, advanced by handleEncoderAudio.
     */
    public int audioEncPtsInUs = 0;
    /**
     * Set when no music path is given, so handleEncoderAudio feeds empty buffers instead of
     * decoded samples.
     */
    public boolean needInsertEmptyAudioInfo = false;
    /**
     * Frames drawn so far while recording; compared with needEncoderCnt to decide when video is
     * done.
     */
    public int videoEncoderCnt;
    /**
     * Number of video frames the output needs, summed from the per-image show times.
     */
    public int needEncoderCnt;
    /**
     * Per-frame presentation times in ms, appended in handleBeforeRender and taken in the same
     * order by the encoder through handleGetCurVideoPtsInUs.
     */
    public LinkedList<Long> ptsList = new LinkedList<>();
    public ListenerHelper.WorkCompleteListner onCancelCompleteListener;
    /**
     * Progress values from 0 to 1; the reported conversion progress is the lower of the two.
     */
    public float audioProgress = 0f;
    public float videoProgress = 0f;
    /**
     * Recording is stopped only when both flags are set; see checkIsFinished.
     */
    public boolean audioFinished;
    public boolean videoFinished;
    /**
     * Pts of the first encoded audio frame, used as the zero point for audioProgress; -1 until
     * that frame arrives.
     */
    public long audioFirstFramePts = -1;
    public boolean mPostWatermark;//添加水印
    public boolean mPreWatermark;//开头的水印的添加

    /**
     * Set by startPreview and cleared by the onStopRender callback; also decides whether errors go
     * to the preview or the convert listener.
     */
    public Boolean isPreviwing = false;

    /**
     * True until the first preview switch, so the first image gets the shortened show time.
     */
    public boolean isFirstPreviewFrame = true;
    /**
     * Makes handleBeforeRender load the first image before the first frame is drawn.
     */
    public boolean isRenderFirstFrame = true;
    /**
     * List index of the image most recently taken from the decoder; used to detect the first and
     * last image.
     */
    public int mIndex = 0;

    /**
     * Render callbacks: before each frame the timestamp is set, and after each frame the frame
     * counting and image switching run.
     */
    public ListenerHelper.OnRenderListener onRenderListener = new ListenerHelper.OnRenderListener() {
        @Override
        public void afterOnDrawFrame() {
            handleAfterRender();
        }

        @Override
        public Object beforeOnDrawFrame() {
            handleBeforeRender();
            return null;
        }
    };


    /**
     * onInitAllBitmap analyses and loads the image list; onWorkInRenderThread receives the Message
     * objects posted by sendMessage and the public methods.
     */
    public ListenerHelper.BitmapRenderStatusListener bitmapRenderStatusListener = new ListenerHelper.BitmapRenderStatusListener() {

        @Override
        public void onInitAllBitmap() {
            handleInitBitmap();
        }

        @Override
        public void onWorkInRenderThread(Object param) {
            handleWorkInRenderThread(param);
        }
    };

    /**
     * Status callbacks from the render thread; recorder start, recorder stop and release complete
     * are routed to the matching handlers.
     */
    public ListenerHelper.ProcessStatusListener processStatusListener = new ListenerHelper.ProcessStatusListener() {
        @Override
        public void onErrorHappend(String where, int errorCode, String reason) {
            handleErrorHappend(where, errorCode, reason);
        }

        @Override
        public void onStartRender() {

        }

        @Override
        public void onStartPreview(Object param) {

        }

        @RequiresApi(api = 16)
        @Override
        public void onRecorderStarted() {
            handleStartRecorder();
        }

        @Override
        public void onStopRender() {
            // Decoder state is reset and the preview flag cleared once rendering has stopped;
            // stopPreview only posts the request.
            if (imageListDecoderManager != null) {
                imageListDecoderManager.reset();
            }
            isPreviwing = false;
        }

        @Override
        public void onRecorderStoped() {
            handleStopRecorder();
        }

        @Override
        public void onReleaseComplete() {
            handleReleaseComplete();
        }
    };


    // 封面帧
    public boolean mLockFrame = false;
    /**
     * mlockFrameObj guards mLockFrame; while the flag is true both render callbacks return early,
     * so the locked image stays on screen with no switching or timestamping.
     */
    public Object mlockFrameObj = new Object();
    /**
     * Monitor for the recording branch of handleAfterRender, whose wait releases it for up to 15
     * ms between frames.
     */
    public Object mRenderTarget = new Object();
    /**
     * Index passed to the last lockFrame call; -1 means none, so any index can be locked.
     */
    public int curIndex = -1;
    public CoverFrameCallBack mCoverFrameCallBack = null;


    /**
     * The render thread is created here, and all three listener objects are attached before any
     * command is posted to it.
     */
    public ImageMovieManager() {
        renderThread = new BitmapRenderThread("BmpRenThr");
        renderThread.setOnRenderListener(onRenderListener);
        renderThread.setBitmapRenderStatusListener(bitmapRenderStatusListener);
        renderThread.setStatusListener(processStatusListener);
    }

    /**
     * Groups a candidate output size under its aspect ratio rounded to two decimals, e.g. 0.7499
     * becomes 0.75, so nearly equal ratios share a key.
     */
    private void addResToMap(float ratio, int width, int height) {
        ratio = Math.round(ratio * 100) * 1f / 100;
        if (resList.containsKey(ratio)) {
            resList.get(ratio).add(new Size(width, height));
        } else {
            List<Size> tmp = new ArrayList<>();
            tmp.add(new Size(width, height));
            resList.put(ratio, tmp);
        }
    }

    /**
     * Aspect ratio (two decimals) mapped to the scaled sizes of the images with that ratio;
     * rebuilt on each analysis.
     */
    public Map<Float, List<Size>> resList = new HashMap<>();

    /**
     * Reads only the bounds of each image, fills imageListInfo and resList, and sums
     * needEncoderCnt; the returned size picks the output resolution. With a 3000 ms show, a 1000
     * ms transition and 25 fps, the first image adds 50 frames and each later one 75, so three
     * images need 200. needEncoderCnt is an int, so each float addition is truncated.
     */
    private Size analysisImageList() {
        imageListInfo.clear();
        resList.clear();
        needEncoderCnt = 0;
        Size retSize = new Size(0, 0);
        for (String url : imageList) {
            // inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            int rateReqWidth = 0;
            int rateReqHeight = 0;
            try {
                BitmapFactory.decodeFile(url, options);
                // Tracks the image with the most pixels, in its stored orientation, as the
                // fallback result.
                if (options.outWidth * options.outHeight > (retSize.getHeight() * retSize.getWidth())) {
                    retSize = new Size(options.outWidth, options.outHeight);
                }
                if (needEncoderCnt == 0) {
                    needEncoderCnt += (showTimeInMs - transitionsTimeInMs) * 1f / 1000 * videoFsp;
                } else {
                    needEncoderCnt += showTimeInMs * 1f / 1000 * videoFsp;
                }

                //图片旋转角度
                int degree = ImageUtils.getBitmapDegree(url);
                // For 90 and 270 degrees the displayed width is the stored height, so the two are
                // swapped before the ratio is taken.
                switch (degree) {
                    case 0:
                    case 180:
                        rateReqWidth = options.outWidth;
                        rateReqHeight = options.outHeight;
                        break;
                    case 90:
                    case 270:
                        rateReqWidth = options.outHeight;
                        rateReqHeight = options.outWidth;
                        break;
                }

                int iSampleSize = 1;
                // Images within 720x1280 keep their size; this test uses the stored, not the
                // rotated, dimensions.
                if (options.outWidth <= maxWidth && options.outHeight <= maxHeight) {
                    float ratio = (float) rateReqWidth / rateReqHeight;
                    addResToMap(ratio, rateReqWidth, rateReqHeight);
                } else {
                    // Larger images are fitted to 720 wide or 1280 high, whichever limit the ratio
                    // hits first; e.g. 1440x1920 has ratio 0.75, above 720/1280 = 0.5625, so the
                    // sample size is 2 and the size is 720x960.
                    float ratio1 = rateReqWidth * 1f / rateReqHeight;
                    if (ratio1 > (maxWidth / (maxHeight * 1f))) {
                        // The sample size is the scale factor truncated toward zero, e.g. an image
                        // 2000 wide gives 2000 / 720 = 2.78, so 2.
                        iSampleSize = (int) (rateReqWidth * 1.f / maxWidth);
                        addResToMap(ratio1, maxWidth, (int) (maxWidth / ratio1));
                    } else {
                        iSampleSize = (int) (rateReqHeight * 1f / maxHeight);
                        addResToMap(ratio1, (int) (maxHeight * ratio1), maxHeight);
                    }
                }
                imageListInfo.add(new BitmapInfo(url, iSampleSize, degree));
            } catch (Exception e) {
                // An image whose bounds or rotation can't be read is logged and left out of
                // imageListInfo.
                MDLog.e("ImageMove", "Decoder one frame error !", e);
            }
        }
        // With both watermarks the output gets one extra show period plus one second of frames: 75
        // + 25 = 100 frames at the defaults.
        if (mPostWatermark && mPreWatermark) {
            needEncoderCnt += showTimeInMs * 1f / 1000 * videoFsp;
            needEncoderCnt += videoFsp;
        }
        // Picks the ratio shared by the most images; if that group has at least two images, the
        // output size is findMaxSize of the group, the largest result winning when groups tie.
        // When every image has a distinct ratio, the largest raw image is kept.
        int maxKeySize = 0;
        int maxCount = 0;
        for (Float key : resList.keySet()) {
            List<Size> value = resList.get(key);
            if (value != null && value.size() > maxKeySize) {
                maxKeySize = value.size();
            }
        }
        for (Float key : resList.keySet()) {
            List<Size> value = resList.get(key);
            if (value.size() == maxKeySize && maxKeySize > 1) {
                Size tmpSize = findMaxSize(value);
                if (maxCount < tmpSize.getWidth() * tmpSize.getHeight()) {
                    maxCount = tmpSize.getWidth() * tmpSize.getHeight();
                    retSize = new Size(tmpSize.getWidth(), tmpSize.getHeight());
                }
            }
        }

        return retSize;
    }

    /**
     * Returns the size whose pixel area occurs most often, the first size to reach the top count
     * winning; if every area occurs once it returns the largest. For 720x960, 720x960, 720x1280
     * the area 691200 counts 2, so 720x960 is returned.
     */
    private Size findMaxSize(List<Size> sizeList) {
        Map<Integer, Integer> tmpMap = new HashMap<>();
        int maxCount = 0;
        int maxNum = 0;
        Size result = null;
        Size tmpResult = null;
        for (Size size : sizeList) {
            int sizeTmpNum = size.getWidth() * size.getHeight();
            if (maxNum < sizeTmpNum) {
                maxNum = sizeTmpNum;
                tmpResult = size;
            }
            if (tmpMap.get(sizeTmpNum) == null) {
                tmpMap.put(sizeTmpNum, 1);
            } else {
                tmpMap.put(sizeTmpNum, tmpMap.get(sizeTmpNum) + 1);
            }
            if (tmpMap.get(sizeTmpNum) > maxCount) {
                maxCount = tmpMap.get(sizeTmpNum);
                result = size;
            }
        }

        // No area repeats, so the biggest size is used instead.
        if (maxCount == 1) {
            result = tmpResult;
        }
        return result;
    }


    /**
     * 检查播放位置，到达结束时间时跳回开始时间
     */
    private void checkAudioPlayerPostion() {
        try {
            // In preview the player loops the chosen segment by seeking back at the end time; the
            // position in ms is reported to the preview listener as progress.
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                int curTime = audioPlayer.getCurrentPosition();
                if (mixAudioEndPtsMs > 0 && curTime >= mixAudioEndPtsMs) {
                    audioPlayer.seekTo(mixAudioStartPtsMs);
                }
                if (onPreviewMovieManagerListener != null) {
                    onPreviewMovieManagerListener.onProgress(curTime);
                }
            }
        } catch (IllegalStateException e) {
            // MediaPlayer throws IllegalStateException when called in a wrong state, e.g. after
            // release; that is only logged.
            MDLog.e(moduleString, e.toString(), (Object[]) null);
        }
    }

    /**
     * Synchronized because it is reached from both the audio-encoded callback and the video render
     * callback.
     */
    private synchronized void checkIsFinished() {
        if (audioFinished && videoFinished) {
            renderThread.postClearAllTarget();
            renderThread.postStopRecorder();
        }
    }

    private void createAudioSource() {
        // Without music, handleEncoderAudio writes empty buffers instead of decoded samples.
        if (musicPath == null) {
            MDLog.i("MMEdiaSDK", "Do not have audio source, path is null", (Object[]) null);
            needInsertEmptyAudioInfo = true;
            return;
        }
        MDLog.i("MMEdiaSDK", "Create audio decoder ! file path[" + musicPath + "]", (Object[]) null);
        mixAudioDecoder = new AudioDecoder();
        int duration = totalMediaDurationInMs;
        // The decoded length is the total output length unless an end time is set or the total is
        // unknown; then it is end minus start, clamped at 0, e.g. 2000 to 10000 ms gives 8000.
        if (duration <= 0 || mixAudioEndPtsMs > 0) {
            duration = mixAudioEndPtsMs - mixAudioStartPtsMs > 0 ? mixAudioEndPtsMs - mixAudioStartPtsMs : 0;
        }
        mixAudioDecoder.setDecoderDuration(mixAudioStartPtsMs, duration);
        mixAudioDecoder.setDataSource(musicPath);
        mixAudioDecoder.setDecoderCycleMode(true);
        mixAudioDecoder.setOutputDataInfo(audioSampleRate, audioChannels, 16);
    }

    /**
     * Configures video from a surface source at videoWidth x videoHeight and audio as 16-bit PCM.
     * If the encoder can't start, it is stopped and dropped and error 3 is reported.
     */
    @RequiresApi(api = 16)
    private void createMeidaEncoder() {
        MDLog.i("ImageMove", "Create encoder ," + "Out path is [" + mMediaOutPath + "]", (Object[]) null);
        mMediaEncoder = new MediaEncoderWrapper();
        mMediaEncoder.setOutputFilePath(mMediaOutPath);
        mMediaEncoder.setVideoInfo(videoWidth, videoHeight, videoFsp, videoBitrate, 1,
                0,
                MediaEncoderWrapper.VIDEO_MEDIA_SRC_TYPE_SURFACE);
        mMediaEncoder.setAudioInfo(audioSampleRate, 16, audioChannels, audioBitrate, mAudiobufferSize);
        mMediaEncoder.setAudioFrameEncodedListener(new MediaEncoderWrapper.OnAudioFrameEncodedListener() {
            @Override
            public void onOneFrameEncoded(long pts) {
                handleOneFrameEncoded(pts);
            }
        });

        mMediaEncoder.setEnableConstantQuality();
        boolean initEncoderRet = mMediaEncoder.startEncoding();
        if (!initEncoderRet) {
            mMediaEncoder.stopEncoding();
            mMediaEncoder = null;
            handleErrorHappend("Encoder", 3, "Create encoder error !");
            return;
        }

        // The render thread draws into this surface once handleStartRecorder adds it as a codec
        // target.
        mVideoCodecSurface = mMediaEncoder.getVideoCodecSurface();

        // The encoder asks for each video frame's pts through this listener, which hands out the
        // values queued in handleBeforeRender.
        mMediaEncoder.setVideoFeedingTimeStampListener(new MediaEncoderWrapper.OnFeedingTimestampFromOutter() {
            @Override
            public long getCurVideoFramePts() {
                return handleGetCurVideoPtsInUs();
            }
        });
    }

    /**
     * Takes the next decoded image, records its list index in mIndex and sets the timing for it:
     * 6000 ms on the last image with the closing watermark, otherwise 3000 ms with a 1000 ms
     * transition. This also replaces any 2500/500 timing set by the transition listener. Returns
     * null when there is no decoder or no next image.
     */
    private synchronized Bitmap getNextBitmap() {
        if (imageListDecoderManager != null) {
            BitmapInfo info = imageListDecoderManager.getNextImage();
            if (info != null) {
                MDLog.e("MMEdiaSDK", "get next frame ! info index is " + info.getIndex(), (Object[]) null);
                mIndex = info.getIndex();
                // Index 0 means the list is starting or has started over, so the transition filter
                // and the music are rewound.
                if (mIndex == 0) {
                    onGetHeaderBitmap();
                }
                // 如果是加入水印 &&是最后一帧
                if (mPostWatermark && mIndex == imageList.size() - 1) {
                    if (filterChooser != null) {
                        filterChooser.startPostWatermark(true);
                    }
                    showTimeInMs = 6000;
                    transitionsTimeInMs = 1000;
                } else {
                    if (filterChooser != null) {
                        filterChooser.startPostWatermark(false);
                    }
                    showTimeInMs = 3000;
                    transitionsTimeInMs = 1000;
                }

                return info.getBmp();
            }
        }
        return null;
    }

    /**
     * Runs after every drawn frame. In recording mode it counts frames, switches images at fixed
     * frame counts and requests the next render; in preview it switches images by elapsed
     * wall-clock time.
     */
    private void handleAfterRender() {// 处理render之后的逻辑
        synchronized (mlockFrameObj) {
            // A locked frame is redrawn and nothing else advances.
            if (mLockFrame) {
                renderThread.postRenderTarget();
                return;
            }
        }
        synchronized (mRenderTarget) {
            if (renderThread.getRenderMode() == 2) {
                // Counting first makes videoEncoderCnt the number of frames already drawn.
                videoEncoderCnt++;
                if (videoEncoderCnt < needEncoderCnt) {
                    MDLog.i("ImageMove",
                            " index is " + bitmapIndex + " cur cnt is " + videoEncoderCnt, (Object[]) null);
                    // Computed each frame from the current timing. At the defaults and 25 fps an
                    // image spans 75 frames and the first switch comes after 50, or after 75 when
                    // a leading watermark shows first; so switches fall at frames 50, 125, 200 and
                    // so on, where (count - 50) % 75 is 0.
                    int totalFrameCnt = (int) (showTimeInMs * videoFsp * 1f / 1000);
                    int transitionFrameCnt;
                    if (!mPreWatermark) {
                        transitionFrameCnt = (int) ((showTimeInMs - transitionsTimeInMs) * videoFsp * 1f / 1000);
                    } else {
                        transitionFrameCnt = (int) (showTimeInMs * videoFsp * 1f / 1000);
                    }
                    // On the last image with the closing watermark, the switch also requires the
                    // quotient to equal the image count, using the 6000 ms timing set for that
                    // image.
                    if (mPostWatermark && mIndex == imageList.size() - 1) {
                        if ((videoEncoderCnt - transitionFrameCnt) % totalFrameCnt == 0 &&
                                ((videoEncoderCnt - transitionFrameCnt) / totalFrameCnt == imageList.size())) {
                            // The previous image is recycled first, so updateBitmapResource finds
                            // oldBitmap null and the current image becomes the new from-image of
                            // the transition.
                            if (oldBitmap != null) {
                                oldBitmap.recycle();
                                oldBitmap = null;
                            }
                            updateBitmapResource(curBitmap);
                        }
                    } else {
                        if ((videoEncoderCnt - transitionFrameCnt) % totalFrameCnt == 0) {
                            if (oldBitmap != null) {
                                oldBitmap.recycle();
                                oldBitmap = null;
                            }
                            updateBitmapResource(curBitmap);
                        }
                    }
                    // The current image is handed to the render thread on every frame, not only on
                    // switches.
                    renderThread.updateBitmap(curBitmap);
                    try {
                        // wait releases mRenderTarget for up to 15 ms, then the next frame is
                        // requested from the render thread.
                        mRenderTarget.wait(15);
                        renderThread.postRenderTarget();
                    } catch (Exception e ){
                        MDLog.e("ImageMove", e.toString(), (Object[]) null);
                    }
                    // Video progress is frames drawn over frames needed, e.g. 100 of 200 gives
                    // 0.5.
                    videoProgress = videoEncoderCnt * 1f / needEncoderCnt;
                    MDLog.i("ImageMove", "after render codec data , encodecnt " + videoEncoderCnt + " audio progress " + audioProgress + " video progress " + videoProgress, (Object[]) null);
                    updateProgress(audioProgress, videoProgress);
                } else {
                    MDLog.i("ImageMove", "audio encode render complete !", (Object[]) null);
                    // All needed frames are drawn; video is marked done, and checkIsFinished stops
                    // the recorder if audio is done too.
                    videoFinished = true;
                    videoProgress = 1.0f;
                    updateProgress(audioProgress, videoProgress);
                    checkIsFinished();
                }
            } else {
                // The first preview frame only starts the clock.
                if (startShowTime == 0) {
                    startShowTime = System.currentTimeMillis();
                } else {
                    long showTime = System.currentTimeMillis() - startShowTime;
                    // For the first image without a leading watermark, the transition time is
                    // added, so it switches after 3000 - 1000 = 2000 ms instead of 3000.
                    if (isFirstPreviewFrame && !mPreWatermark) {
                        showTime += transitionsTimeInMs;
                    }
                    if (showTimeInMs - showTime <= 0) {
                        if (oldBitmap != null) {
                            oldBitmap.recycle();
                            oldBitmap = null;
                        }
                        updateBitmapResource(curBitmap);
                        startShowTime = System.currentTimeMillis();
                        isFirstPreviewFrame = false;
                    }
                }
            }
        }
    }

    /**
     * render之前的处理逻辑
     */
    private void handleBeforeRender() {
        // While a frame is locked, the timestamp and the first-image load are skipped.
        synchronized (mlockFrameObj) {
            if (mLockFrame) {
                return;
            }
        }
        if (2 == this.renderThread.getRenderMode()) {
            MDLog.i("ImageMove", "before render one frame encode cnt " + videoEncoderCnt, (Object[]) null);
            // The recording pts is the frame's position in ms, 1000 / fps × count, e.g. 400 ms for
            // frame 10 at 25 fps; the same value is queued for the encoder so the drawn frame and
            // the encoded frame agree.
            this.renderThread.updateTimeStamp((long) (1000f / videoFsp * videoEncoderCnt));
            ptsList.addLast((long) (1000f / videoFsp * videoEncoderCnt));
        } else {// 预览模式
            // Preview passes -1 as the timestamp and uses each frame to loop the music segment.
            this.renderThread.updateTimeStamp(-1);
            checkAudioPlayerPostion();
        }

        // The very first frame loads image 0 with no from-image, since the null argument becomes
        // oldBitmap.
        if (isRenderFirstFrame) {
            updateBitmapResource(null);
            isRenderFirstFrame = false;
        }
    }

    /**
     * Drops pending render-thread commands, stops the recorder at once and then tells the caller;
     * onComplete is not sent unless audio and video had both already finished.
     */
    private synchronized void handleCancelConvert() {
        if (renderThread != null) {
            renderThread.clearAllCommand();// 停止所有处理（编码）的指令
            handleStopRecorder();// 立即停止录制
            if (onCancelCompleteListener != null) {
                onCancelCompleteListener.OnWorkComplete();
            }
        }
    }

    /**
     * Feeds one audio buffer per message and posts the next message to itself, so audio is encoded
     * in a loop on the render thread. The loop runs until the pts passes the total length plus 40
     * ms or the encoder is gone. Each buffer is 1024 samples × 2 channels × 16 bits / 8 = 4096
     * bytes.
     */
    private synchronized void handleEncoderAudio() {
        int totalDuration = totalMediaDurationInMs;
        if (mMediaEncoder != null && (audioEncPtsInUs <= (totalDuration + 40) * 1000)) {
            int size = samplesPerBuffer * audioChannels * audioSampleBits / 8;
            if (mixAudioDecoder != null && !needInsertEmptyAudioInfo) {
                PacketData buf = new PacketData(size);
                boolean ret = mixAudioDecoder.readSampleData(buf.getFrameBuffer(), size);
                // When the decoder returns no data the pts is not advanced, and the next message
                // tries again.
                if (ret) {
                    buf.setBuffInfo(size, 0, 0, audioEncPtsInUs, 0);
                    mMediaEncoder.feedingAudioData(buf);
                    // The pts step is 1024 × 1,000,000 / 44100 ≈ 23219.95 µs; the int compound
                    // assignment truncates the sum, so each step adds 23219. For an 8000 ms output
                    // the loop stops after about 347 buffers.
                    audioEncPtsInUs += (samplesPerBuffer * 1000000f / audioSampleRate);
                }
            } else {
                // 没有音源时写入空的音频数据
                PacketData buf = new PacketData(size);
                buf.setBuffInfo(size, 0, 0, audioEncPtsInUs, 0);
                mMediaEncoder.feedingAudioData(buf);
                audioEncPtsInUs += (samplesPerBuffer * 1000000f / audioSampleRate);
            }
            // Re-posting keeps the loop going; it ends by itself once the condition above fails.
            sendMessage(MSG_ENCODER_AUDIO);
        }

    }

    /**
     * Errors go to the preview listener while previewing and to the convert listener otherwise,
     * formatted as [where]:[reason]. Codes raised in this class are 2 for the audio player, 3 for
     * the encoder and 4 for the audio source.
     */
    private void handleErrorHappend(String where, int errorCode, String reason) {
        if (isPreviwing) {
            if (onPreviewMovieManagerListener != null) {
                onPreviewMovieManagerListener.onError(errorCode, "[" + where + "]:[" + reason + "]");
            }
        } else {
            if (onConvertImageMovieManagerListener != null) {
                onConvertImageMovieManagerListener.onError(errorCode, "[" + where + "]:[" + reason + "]");
            }
        }
    }

    /**
     * Pops the oldest queued frame time in ms and returns it in µs, e.g. 400 becomes 400000; an
     * empty queue gives 0.
     */
    private long handleGetCurVideoPtsInUs() {
        long realPtsUs = 0;
        if (ptsList.size() > 0) {
            realPtsUs = ptsList.pollFirst();
            MDLog.i("ImageMove", " get video pts is " + realPtsUs, (Object[]) null);
            return realPtsUs * 1000;
        } else {
            return realPtsUs;
        }
    }

    /**
     * Analyses the list, hands the image infos to the decoder, and sets the output duration and
     * the preview and recorder image size. The duration is frames × 1000 / fps, e.g. 200 frames at
     * 25 fps gives 8000 ms.
     */
    private synchronized void handleInitBitmap() {
        if (imageListDecoderManager != null) {
            imageListDecoderManager.reset();
        }

        Size maxSize = analysisImageList();

        if (imageListDecoderManager != null) {
            imageListDecoderManager.setImageList(imageListInfo);
        }

        totalMediaDurationInMs = (int) (1000f / videoFsp * needEncoderCnt);
        // A chosen size within 720x1280 whose width is at least 540 or height at least 960 uses
        // 720x1280; a smaller one uses 540x960; anything larger also uses 720x1280.
        if (maxSize.getWidth() <= 720 && maxSize.getHeight() <= 1280) {
            if (maxSize.getWidth() >= 540 || maxSize.getHeight() >= 960) {
                previewImageSize = new Size(720, 1280);
                recorderImageSize = new Size(720, 1280);
            } else {
                previewImageSize = new Size(540, 960);
                recorderImageSize = previewImageSize;
            }
        } else {
            previewImageSize = new Size(720, 1280);
            recorderImageSize = previewImageSize;
        }

        MDLog.i("MMEdiaSDK", "init bitmap size " + previewImageSize.toString() + " " +
                "post update image size cur bitmap is " + (curBitmap == null ? "null" : "not null"), (Object[]) null);
        renderThread.postUpdateImageSize(previewImageSize);

        // The first init starts a preview that was requested before the images were ready; later
        // inits restart rendering and music on the existing setup.
        if (!isInited) {
            isInited = true;
            if (shouldStartPreview) {
                shouldStartPreview = false;
                if (renderSurface != null) {
                    startPreview(renderSurface, screenSize);
                }
            }
        } else {
            MDLog.i("MMEdiaSDK", "Already inited !", (Object[]) null);
            renderThread.postStartRender();
            startPlayingMusic();
        }

    }

    /**
     * Runs on the render thread for MSG_LOCK_FRAME. It shows the image at the index through the
     * filter's lock path, stops the surface being cleared, draws it once, and sets mLockFrame so
     * the render callbacks stop advancing. A missing image, effect filter or render thread is only
     * logged.
     */
    private void handleLockFrame(int index) {
        synchronized (mlockFrameObj) {
            BitmapInfo dstBitmapInfo = imageListDecoderManager.getImageByIndex(index);
            if (dstBitmapInfo == null || effectFilter == null || renderThread == null) {
                MDLog.e("ImageMove", "Can't decode given index=" + index + " bitmap", (Object[]) null);
            } else {
                MDLog.i("MMEdiaSDK", "handle lock frame " + index, (Object[]) null);
                lockFrame(dstBitmapInfo.getBmp());
                renderThread.setClearScreenSurface(false);
                renderThread.updateBitmap(dstBitmapInfo.getBmp());
                renderThread.postRenderTarget();
                mLockFrame = true;
            }
        }
    }

    /**
     * Called for each encoded audio frame. The first pts becomes the zero point, and progress is
     * the pts distance from it divided by totalMediaDurationInMs. Once that reaches 1, audio is
     * marked done a single time and checkIsFinished is asked to stop the recorder.
     */
    private void handleOneFrameEncoded(long framePts) {
        MDLog.i("ImageMove",
                "Audio encode pts " + framePts + " diff " + (framePts - audioFirstFramePts) + " mixaudioduration " + (mixAudioEndPtsMs - mixAudioStartPtsMs) + " " +
                        "totoal duratin " + totalMediaDurationInMs, (Object[]) null);
        if (this.audioFirstFramePts < 0) {
            this.audioFirstFramePts = framePts;
        }
        audioProgress = (framePts - this.audioFirstFramePts) * 1.0f / (totalMediaDurationInMs);
        MDLog.i("ImageMove", "Audio progress " + (audioProgress), (Object[]) null);
        updateProgress(audioProgress, videoProgress);
        if (audioProgress >= 1.f) {
            if (!audioFinished) {
                audioFinished = true;
                checkIsFinished();
            }
        }
    }

    /**
     * Runs after the render thread reports release. Frees the encoder, the audio decoder and the
     * image decoder, recycles both bitmaps, and clears the image lists and the preview listener.
     * isInited is cleared, so a new preview waits for the next image initialisation.
     */
    private void handleReleaseComplete() {
        if (mMediaEncoder != null) {
            mMediaEncoder.stopEncoding();
            mMediaEncoder = null;
        }

        if (mixAudioDecoder != null) {
            mixAudioDecoder.release();
            mixAudioDecoder = null;
        }

        if (imageListDecoderManager != null) {
            imageListDecoderManager.release();
            imageListDecoderManager = null;
        }
        isInited = false;
        shouldStartPreview = false;
        if (oldBitmap != null && !oldBitmap.isRecycled()) {
            oldBitmap.recycle();
        }
        oldBitmap = null;
        if (curBitmap != null && !curBitmap.isRecycled()) {
            curBitmap.recycle();
        }

        curBitmap = null;
        onPreviewMovieManagerListener = null;
        imageList = null;
        imageListInfo = null;
        stopPlayingMusic();

    }

    /**
     * Rebuilds the music player, recounts frames, rewinds the decoder onto the same image infos,
     * and resets the bitmaps and the filter. It then starts the preview if it isn't running, or
     * just restarts the music. An audio player error is reported with code 2 and the restart
     * continues.
     */
    private synchronized void handleRestartPreview() {
        stopPlayingMusic();
        MDLog.i("MMEdiaSDK", "handle restart preview !!", (Object[]) null);
        try {
            initAudioPlayer();
        } catch (IOException e) {
            MDLog.e("ImageMove", "Init audio player error ", e);
            handleErrorHappend("ImageMovieManager", 2, "Init audio Player error");
        }
        // resetAnalysisEncoderCnt reads imageList, so an image list must be set before this
        // message arrives.
        resetAnalysisEncoderCnt();

        if (imageListDecoderManager == null) {
            imageListDecoderManager = new ImageListDecoderManager();

        } else {
            imageListDecoderManager.reset();
        }
        imageListDecoderManager.setImageList(this.imageListInfo);
        resetAllPreviewParameter();
        if(filterChooser != null){
            filterChooser.reset();
        }
        if (!isPreviwing) {
            startPreview(renderSurface, screenSize);
        } else {
            startPlayingMusic();
        }
    }

    /**
     * Runs when the render thread reports the recorder started. Parameters are reset and the
     * duration recalculated before the audio source reads totalMediaDurationInMs, and the encoder
     * is sized from recorderImageSize, which handleInitBitmap sets. Then the codec surface becomes
     * a render target, the first frame is posted, and the audio loop starts with
     * MSG_ENCODER_AUDIO.
     */
    @RequiresApi(api = 16)
    private void handleStartRecorder() {
        resetEncodeParameter();
        reCalculateDuration();
        try {
            createAudioSource();
        } catch (Exception e) {
            handleErrorHappend("ImageMovieManager", 4, "Creaate Media audio encoder error !");
            return;
        }
        try {
            // The output size always follows recorderImageSize, replacing any width and height
            // given to setOutVideoInfo.
            videoWidth = recorderImageSize.getWidth();
            videoHeight = recorderImageSize.getHeight();
            createMeidaEncoder();
            if (mixAudioDecoder != null) {
                mixAudioDecoder.startDecoding();
            }
        } catch (Exception e) {
            handleErrorHappend("ImageMovieManager", 3, "Creaate Media encoder error !");
            return;
        }
        MDLog.i("ImageMove", "Addcodec surface to render target and update image&screen size to ["
                + recorderImageSize.toString() + "]", (Object[]) null);
        if (mVideoCodecSurface != null) {
            renderThread.addCodecTarget(mVideoCodecSurface);
        }
        renderThread.setScreenRenderSize(mVideoCodecSurface, recorderImageSize);
        renderThread.postUpdateImageSize(recorderImageSize);
        renderThread.postRenderTarget();
        renderThread.postStartRender();
        if(filterChooser != null){
            filterChooser.reset();
        }
        sendMessage(MSG_ENCODER_AUDIO);
    }

    /**
     * Frees the encoder and the audio decoder. Completion, with progress forced to 1, is reported
     * only when audio and video had both finished, so a cancelled conversion gets no onComplete.
     * The encode state is reset last, which also recycles the bitmaps.
     */
    private void handleStopRecorder() {
        MDLog.i("ImageMove", "Stop recorder !!", (Object[]) null);
        if (mMediaEncoder != null) {
            mMediaEncoder.stopEncoding();
            mMediaEncoder = null;
        }

        if (mixAudioDecoder != null) {
            mixAudioDecoder.release();
            mixAudioDecoder = null;
        }

        if (videoFinished && audioFinished) {
            updateProgress(1, 1);
            if (onConvertImageMovieManagerListener != null) {
                onConvertImageMovieManagerListener.onComplete();
            }
        }
        resetEncodeParameter();
    }

    /**
     * Applies the list copy sent by updateImageList: rewinds or creates the decoder,
     * re-initialises the bitmaps, resets the filter and preview state, and resumes the preview
     * that updateImageList paused.
     */
    private void handleUpdateImageList(Message msg) {
        if (msg.obj != null) {
            imageList = (List<String>) msg.obj;
            if (imageListDecoderManager == null) {
                imageListDecoderManager = new ImageListDecoderManager();
            } else {
                imageListDecoderManager.reset();
            }

            if (imageList != null) {
                MDLog.i("MMEdiaSDK", "handle init bitmap in update Image list list size is " + imageList.size(), (Object[]) null);
                handleInitBitmap();
                startShowTime = 0;
            }

            if (filterChooser != null) {
                filterChooser.reset();
            }
            resetAllPreviewParameter();
            resumePreview();
        }
    }

    /**
     * A null music path stops the player; otherwise the player is rebuilt for the new file and
     * started.
     */
    private synchronized void handleUpdateMusic() {
        if (musicPath == null) {
            stopPlayingMusic();
        } else {
            try {
                initAudioPlayer();
            } catch (IOException e) {
                MDLog.e("ImageMove", "Init audio player error ", e);
                handleErrorHappend("ImageMovieManager", 2, "Init audio Player error");
            }
            startPlayingMusic();
        }
    }

    /**
     * Dispatches the Message objects that come back from the render thread by their what code;
     * MSG_LOCK_FRAME carries the image index as an Integer in obj.
     */
    private void handleWorkInRenderThread(Object param) {
        Message msg = (Message) param;
        switch (msg.what) {
            case MSG_UPDATE_IMAGELIST:
                handleUpdateImageList(msg);
                break;
            case MSG_RESTART_PREVIEW:
                handleRestartPreview();
                break;
            case MSG_CANCEL_CONVERT:
                handleCancelConvert();
                break;
            case MSG_UPDAATE_MUSIC:
                handleUpdateMusic();
                break;
            case MSG_ENCODER_AUDIO:
                handleEncoderAudio();
                break;
            case MSG_LOCK_FRAME:
                int index = (Integer) msg.obj;
                handleLockFrame(index);
                break;
            default:
                break;
        }
    }

    /**
     * Clearing curIndex as well lets the same index be locked again later.
     */
    public void disableLockFrame() {
        synchronized (mlockFrameObj) {
            mLockFrame = false;
            curIndex = -1;
            return;
        }
    }

    /**
     * 获取指定位置的封面帧，保存为 path + "CoverFrame.jpg"
     *
     * @param path  保存路径前缀
     * @param index 图片序号
     */
    public void getCoverFrame(final String path, int index) {
        // The filter produces the cover bitmap and calls back, possibly later; the callback writes
        // it as a quality-100 JPEG to path + CoverFrame.jpg and reports success or failure.
        // Nothing is called back when there is no decoder, no filter chooser or no image at the
        // index.
        if (imageListDecoderManager != null) {
            BitmapInfo info = imageListDecoderManager.getImageByIndex(index);
            if (filterChooser != null && info != null) {
                filterChooser.lockCoverFrame(info.getBmp(), new FrameCoverFilter.CoverFrameCallback() {
                    @Override
                    public void bitmapCreated(Bitmap bitmap) {
                        if (bitmap == null) {
                            if (mCoverFrameCallBack != null) {
                                mCoverFrameCallBack.onFailed();
                            }
                            return;
                        }
                        try {
                            File file = new File(path + "CoverFrame.jpg");
                            // Parent folders are created first, so createNewFile can succeed on a
                            // new path.
                            if (!file.exists()) {
                                file.getParentFile().mkdirs();
                                file.createNewFile();
                            }
                            FileOutputStream out = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                            out.close();
                            if (mCoverFrameCallBack != null) {
                                mCoverFrameCallBack.onComplete();
                            }
                        } catch (Exception e) {
                            MDLog.i("CoverFrame", "The Cover frame obtain failed !!!", (Object[]) null);
                            if (mCoverFrameCallBack != null) {
                                mCoverFrameCallBack.onFailed();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Prepares the player for musicPath, reusing one instance; if it was playing, it restarts at
     * the segment start. Playback loops by seeking to the start on completion. The segment is
     * clamped to the file length: for a 5000 ms file, a start of 6000 becomes 0 and an end of 9000
     * becomes 5000. prepare runs synchronously and may throw IOException.
     */
    private void initAudioPlayer() throws IOException {
        if (musicPath == null) {
            return;
        }
        if (audioPlayer == null) {
            audioPlayer = new MediaPlayer();
        }
        // isPlaying must be read before reset, which stops playback.
        boolean isPlaying = audioPlayer.isPlaying();
        audioPlayer.reset();
        audioPlayer.setDataSource(musicPath);
        audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(mixAudioStartPtsMs);
                    mediaPlayer.start();
                }
            }
        });
        audioPlayer.prepare();
        if (isPlaying) {
            audioPlayer.seekTo(mixAudioStartPtsMs);
            audioPlayer.start();
        }

        int maxDuration = audioPlayer.getDuration();
        if (mixAudioStartPtsMs > maxDuration)
            mixAudioStartPtsMs = 0;
        if (mixAudioEndPtsMs > maxDuration)
            mixAudioEndPtsMs = maxDuration;
    }

    /**
     * Hands the bitmap to the filter chooser's lock path; there is no effect without a chooser.
     */
    private synchronized void lockFrame(Bitmap bitmap) {
        MDLog.i("MMEdiaSDK", "lock bitmap", (Object[]) null);
        if (filterChooser != null) {
            filterChooser.lockFrame(bitmap);
        }
    }

    // 取到第一张图片的时候调用
    private void onGetHeaderBitmap() {
        // Each pass over the list restarts the transitions and puts playing music back to its
        // segment start.
        if (filterChooser != null) {
            filterChooser.reset();
        }
        resetAudioPlayer();
    }

    private void pausePlayingMusic() {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
        }
    }

    // 根据重新计算的参数，动态设置duration
    private void reCalculateDuration() {
        // Recomputes the counts from the timing in effect when recording starts.
        resetAnalysisEncoderCnt();
        totalMediaDurationInMs = (int) (1000f / videoFsp * needEncoderCnt);
        // 水印
        if (imageList != null && imageList.size() > 0) {
            // Without both watermarks the length is (show - transition) × n + transition × (n -
            // 1), e.g. 2000 × 3 + 1000 × 2 = 8000 ms for three images; needEncoderCnt then becomes
            // 25 × 8000 / 1000 = 200 frames. With both watermarks, the frame-based length from
            // resetAnalysisEncoderCnt is kept.
            if (!(mPreWatermark&&mPostWatermark)){
                totalMediaDurationInMs = (showTimeInMs - transitionsTimeInMs) *
                        imageList.size() + transitionsTimeInMs * (imageList.size() - 1);
            }
            needEncoderCnt = (int) (videoFsp * totalMediaDurationInMs * 1f / 1000);
        }
    }

    /**
     * Recycles both bitmaps and rearms the first-frame and first-switch flags, so the next frame
     * loads an image again; curIndex is cleared too.
     */
    private synchronized void resetAllPreviewParameter() {
        if (oldBitmap != null && !oldBitmap.isRecycled()) {
            oldBitmap.recycle();
        }
        if (curBitmap != null && !curBitmap.isRecycled()) {
            curBitmap.recycle();
        }
        MDLog.e("MMEdiaSDK", "bitmap is recycled ", (Object[]) null);
        curBitmap = null;
        oldBitmap = null;
        startShowTime = 0;
        isRenderFirstFrame = true;
        isFirstPreviewFrame = true;
        curIndex = -1;
    }

    // 重新计算需要编码的帧数
    private void resetAnalysisEncoderCnt() {
        // Same frame sum as analysisImageList, without re-reading the files. If the last image was
        // the current one, its 6000 ms watermark timing is set back to 3000 first. imageList must
        // not be null.
        needEncoderCnt = 0;
        if (mIndex == imageList.size() - 1) {
            showTimeInMs = 3000;
        }
        for (String s : imageList) {
            if (needEncoderCnt == 0) {
                needEncoderCnt += (showTimeInMs - transitionsTimeInMs) * 1f / 1000 * videoFsp;
            } else {
                needEncoderCnt += showTimeInMs * 1f / 1000 * videoFsp;
            }
        }
        if (mPostWatermark && mPreWatermark) {
            needEncoderCnt += showTimeInMs * 1f / 1000 * videoFsp;
            needEncoderCnt += videoFsp;
        }
    }

    /**
     * Rewinds only a playing player; a paused one keeps its position.
     */
    private void resetAudioPlayer() {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.seekTo(mixAudioStartPtsMs);
        }
    }

    /**
     * 重置start recorder 参数
     */
    private void resetEncodeParameter() {
        // Also resets the preview bitmaps and flags, so recording starts from the first image.
        resetAllPreviewParameter();
        videoFinished = false;
        audioFinished = false;
        videoProgress = 0.0f;
        audioProgress = 0.0f;
        videoEncoderCnt = 0;
        audioEncPtsInUs = 0;
        needInsertEmptyAudioInfo = false;
    }

    private void resumePlayingMusic() {
        if (audioPlayer != null && !audioPlayer.isPlaying()) {
            audioPlayer.start();
        }
    }

    /**
     * Messages are not handled here; they come back through onWorkInRenderThread.
     */
    private void sendMessage(int messageType) {
        Message msg = new Message();
        msg.what = messageType;
        renderThread.sendDoWorkIntRenderThread(msg);
    }

    private void setMediaOutPath(String outPath) {
        this.mMediaOutPath = outPath;
    }

    /**
     * Starts only a player that isn't playing, from the segment start.
     */
    private void startPlayingMusic() {
        if (audioPlayer != null && !audioPlayer.isPlaying()) {
            if (mixAudioStartPtsMs >= 0) {
                audioPlayer.seekTo(mixAudioStartPtsMs);
            }
            audioPlayer.start();
        }
    }

    /**
     * Only a playing player is released and dropped; a paused one stays allocated, and release()
     * frees it separately.
     */
    private void stopPlayingMusic() {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
            audioPlayer.reset();
            audioPlayer.release(); // 释放资源
            audioPlayer = null;
        }
    }

    /**
     * Advances one image: the argument becomes the transition's from-image, and the next decoded
     * image becomes the to-image and is sent to the render thread. Any oldBitmap still held is
     * recycled first.
     */
    private void updateBitmapResource(Bitmap bitmap) {
        if (oldBitmap != null && !oldBitmap.isRecycled()) {
            oldBitmap.recycle();
            oldBitmap = null;
        }
        oldBitmap = bitmap;
        curBitmap = getNextBitmap();
        updateFilterSource(oldBitmap, curBitmap);
        renderThread.updateBitmap(curBitmap);
    }

    /* 更新过渡滤镜的两个imagesource */
    private synchronized void updateFilterSource(Bitmap bitmapFrom, Bitmap bitmapTo) {
        MDLog.i("MMEdiaSDK", "before bitmap is " + (bitmapFrom == null ? " null" : "not null") + " after is " + (bitmapTo == null ? "null" : "not null"), (Object[]) null);
        if (filterChooser != null) {
            filterChooser.setTransferFieldImage(bitmapFrom, bitmapTo);
            // The filter frame rate is fixed at 25 here, whatever videoFsp is.
            filterChooser.setFrameRate(25);
        }
    }

    /**
     * Clamps both values to 1 and reports the lower, e.g. audio 0.6 and video 0.4 gives 0.4;
     * nothing happens without a convert listener.
     */
    private void updateProgress(float audioProgress, float videoProgress) {
        if (onConvertImageMovieManagerListener != null) {
            if (audioProgress > 1.0f) {
                audioProgress = 1.0f;
            }

            if (videoProgress > 1.0f) {
                videoProgress = 1.0f;
            }

            onConvertImageMovieManagerListener.onProgress(audioProgress > videoProgress ? videoProgress : audioProgress);
        }

    }

    /**
     * Posts the filter to the render thread only when it changes; the field is assigned in both
     * cases.
     */
    public synchronized void addEffectFilter(BasicFilter filter) {
        if (renderThread != null && filter != effectFilter) {
            effectFilter = filter;
            renderThread.postUpdateRenderFileter(effectFilter);
        }
        effectFilter = filter;
    }

    /**
     * Clears render targets first, then queues MSG_CANCEL_CONVERT; completeLis is called once the
     * recorder has been stopped.
     */
    public synchronized void cancelImageConvert(ListenerHelper.WorkCompleteListner completeLis) {
        this.onCancelCompleteListener = completeLis;
        Message msg = new Message();
        msg.what = MSG_CANCEL_CONVERT;
        if (renderThread != null) {
            renderThread.postClearAllTarget();
            renderThread.sendDoWorkIntRenderThread(msg);
        }
    }

    /**
     * 预览暂停
     */
    public synchronized void pausePreview() {
        if (renderThread != null) {
            renderThread.postPause();
        }
        pausePlayingMusic();
    }

    /**
     * Stops the preview if it is running and posts the release; the rest of the teardown happens
     * in handleReleaseComplete when the thread reports it. The music player is freed here whether
     * or not it is playing, and all listeners are dropped.
     */
    public synchronized void release() {
        if (isPreviwing) {
            stopPreview();
        }
        if (renderThread != null) {
            renderThread.postRelease();
        }
        stopPlayingMusic();
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        isPreviwing = false;
        if (onConvertImageMovieManagerListener != null) {
            onConvertImageMovieManagerListener = null;
        }
        if (onPreviewMovieManagerListener != null) {
            onPreviewMovieManagerListener = null;
        }
        // 封面
        if (mCoverFrameCallBack != null) {
            mCoverFrameCallBack = null;
        }
    }

    /**
     * 删除draw target
     *
     * @param obj
     */
    public synchronized void removeSurface(Object obj) {
        // Rendering is stopped before the target is removed.
        if (renderThread != null) {
            renderThread.postStopRender();
            renderThread.postRemoveTarget(obj);
            renderSurface = null;
        }
    }

    /**
     * The restart runs on the render thread through handleRestartPreview.
     */
    public synchronized void restartPreview() {
        sendMessage(MSG_RESTART_PREVIEW);
    }

    public synchronized void resumePreview() {
        if (renderThread != null) {
            renderThread.postResume();
        }
        resumePlayingMusic();
    }

    /**
     * {@link TransFilterChooser} 设置转场滤镜列表
     *
     * @param chooser
     */
    public synchronized void setFilterChooser(TransFilterChooser chooser){
        // The chooser's processing filter becomes the effect filter. Its transition listener sets
        // 2500/500 ms timing for the diffusion, bottom-to-top and right-to-left transitions and
        // 3000/1000 for the rest, and it ignores a repeat of the current index.
        if(chooser == null){
            return;
        }
        addEffectFilter(chooser.getVideoProcessFilter());
        filterChooser = chooser;
        filterChooser.setTransFieldFilterListener(new OnTransFieldFilterChangerListener() {
            @Override
            public void onTransFieldFilterChanged(int index) {
                if (index == mFilterIndex)
                    return;
                if (index == TransFilterChooser.FILTER_DIFFUSION_INDEX ||
                        index == TransFilterChooser.FILTER_BOTTOM_TO_TOP_INDEX ||
                        index == TransFilterChooser.FILTER_RIGHT_TO_LEFT_INDEX) {
                    showTimeInMs = 2500;
                    transitionsTimeInMs = 500;
                } else {
                    showTimeInMs = 3000;
                    transitionsTimeInMs = 1000;
                }
                mFilterIndex = index;
            }
        });
    }

    /**
     * Plays the whole file: an end time of 0 turns off the seek-back check.
     */
    public void setMusicPath(String musicPath) {
        setMusicPath(musicPath, 0, 0);
    }

    public void setNeedPostWatermark(boolean need) {
        mPostWatermark = need;
    }

    public void setNeedPreWatermark(boolean need) {
        mPreWatermark = need;
    }

    public void setOnConvertImageMovieManagerListener(ImageMovieManagerListener onConvertImageMovieManagerListener) {
        this.onConvertImageMovieManagerListener = onConvertImageMovieManagerListener;
    }

    public void setOnCoverFrameCallBack(CoverFrameCallBack callBack) {
        mCoverFrameCallBack = callBack;
    }

    public void setOnPreviewMovieManagerListener(ImageMovieManagerListener onPreviewMovieManagerListener) {
        this.onPreviewMovieManagerListener = onPreviewMovieManagerListener;
    }

    /**
     * The channel count also sets the audio buffer size, and the sample rate sets the pts step.
     */
    public void setOutAudioInfo(int sample, int bitrate, int channelCount) {
        audioSampleRate = sample;
        audioChannels = channelCount;
        audioBitrate = bitrate;
    }

    /**
     * The fps drives all frame counts and pts; width and height are replaced by the recorder image
     * size when recording starts.
     */
    public void setOutVideoInfo(int width, int height, int fsp, int bitrate) {
        videoWidth = width;
        videoHeight = height;
        videoFsp = fsp;
        videoBitrate = bitrate;
    }

    /**
     * Needs a render thread and either a surface or a known screen size, and does nothing while
     * already previewing. Before the images are initialised it only stores the surface and sets
     * shouldStartPreview. Otherwise it switches to render mode 1, adds the surface, posts the
     * image size and filter, and starts rendering and music.
     */
    public synchronized void startPreview(Object surface, Size size) {
        if (renderThread == null || (surface == null && screenSize == null)) {
            return;
        }

        if (isPreviwing) {
            return;
        }

        renderSurface = surface;

        // A null size keeps the previous screen size.
        screenSize = size == null ? screenSize : size;

        if (!isInited) {
            shouldStartPreview = true;
        } else {
            isFirstPreviewFrame = true;
            renderThread.setRenderMode(1);
            renderThread.addSurfaceTarget(surface);
            renderThread.setScreenRenderSize(surface, size);
            MDLog.i("MMEdiaSDK", "start preview ! curBitmap is " + (curBitmap == null ? "null" : "not null"), (Object[]) null);
            if (previewImageSize != null && previewImageSize.getWidth() > 0 && previewImageSize.getHeight() > 0) {
                renderThread.postUpdateImageSize(previewImageSize);
            }
            renderThread.postUpdateRenderFileter(effectFilter);

            renderThread.postStartRender();
            startPlayingMusic();
            isPreviwing = true;
        }
    }

    /**
     * isPreviwing is cleared later by the onStopRender callback, not here.
     */
    public synchronized void stopPreview() {
        if (renderThread != null) {
            MDLog.i("MMEdiaSDK", "Post stop render command", (Object[]) null);
            renderThread.postStopRender();
        }
        stopPlayingMusic();
    }

    /**
     * Ignores empty lists and lists equal element by element to the current one. Otherwise it
     * copies the list, so later changes by the caller don't reach the render thread, pauses the
     * preview, and queues MSG_UPDATE_IMAGELIST, whose handler resumes it.
     */
    public synchronized void updateImageList(List<String> list) {
        if (list == null || list.size() <= 0) {
            return;
        }

        // 对比新加入imagelist与老的相比是否相同
        if (list != null && imageList != null && list.size() == imageList.size()) {
            int i = 0;
            for (; i < imageList.size(); i++) {
                if (!list.get(i).equals(imageList.get(i))) {
                    break;
                }
            }
            if (i >= imageList.size()) {
                MDLog.i("MMEdiaSDK", "Image list is same ass current , no need update !!", (Object[]) null);
                return;
            }
        }
        List<String> tmpList = new ArrayList<>();
        for (String s : list) {
            tmpList.add(s);
        }
        pausePreview();

        Message msg = new Message();
        msg.what = MSG_UPDATE_IMAGELIST;
        msg.obj = tmpList;
        renderThread.sendDoWorkIntRenderThread(msg);
    }

    public void updateSurfaceSize(Size size) {
        this.screenSize = size;
    }


    /**
     * Reports the result of getCoverFrame's file write.
     */
    public interface CoverFrameCallBack {
        void onComplete();

        void onFailed();
    }

    /**
     * onProgress carries conversion progress from 0 to 1 to the convert listener, and the music
     * position in ms to the preview listener.
     */
    public interface ImageMovieManagerListener {
        void onComplete();

        void onError(int err, String reason);

        void onProgress(float lengths);
    }

    /**
     * 设置背景音乐
     *
     * @param musicPath    音乐文件位置
     * @param startTimeMs  音乐播放开始的时间
     * @param endTimeMs    音乐播放结束时间
     */
    public void setMusicPath(String musicPath, int startTimeMs, int endTimeMs) {
        // Takes effect on the render thread through MSG_UPDAATE_MUSIC; the times bound both the
        // preview loop and the decoded audio.
        this.musicPath = musicPath;
        mixAudioStartPtsMs = startTimeMs;
        mixAudioEndPtsMs = endTimeMs;
        MDLog.i("MMEdiaSDK", "set Music path " + musicPath + " startTime=" + mixAudioStartPtsMs + " endTimeMs=" + endTimeMs, (Object[]) null);
        sendMessage(MSG_UPDAATE_MUSIC);
    }

    private void sendMessage(int messageType, Object obj) {
        Message msg = new Message();
        msg.what = messageType;
        msg.obj = obj;
        renderThread.sendDoWorkIntRenderThread(msg);
    }

    /**
     * 锁定显示指定序号的图片
     *
     * @param index 图片序号
     */
    public synchronized void lockFrame(int index) {
        // Locking the index that is already locked is ignored; preview is stopped first, and the
        // frame is shown by handleLockFrame.
        if (renderThread != null && this.curIndex != index) {
            MDLog.i("MMEdiaSDK", "Lock frame index is " + index, (Object[]) null);
            this.curIndex = index;
            stopPreview();
            sendMessage(MSG_LOCK_FRAME, Integer.valueOf(index));
        }
    }

    /**
     * 先停止预览，再把图片序列编码为视频
     *
     * @param outPath  输出文件路径
     * @param listener 转换回调
     */
    public synchronized void makeImageToVideo(String outPath, ImageMovieManagerListener listener) {
        // Stops the preview, switches the render thread to mode 2, initialises the images if
        // needed, clears the targets and asks for the recorder to start. The work continues in
        // handleStartRecorder when the thread reports the start, and progress, errors and
        // completion go to the listener.
        setMediaOutPath(outPath);
        if (renderThread != null) {
            stopPreview();// 先停止预览

            MDLog.i("MMEdiaSDK", "Stop render and clear all target ", (Object[]) null);
            this.onConvertImageMovieManagerListener = listener;
            renderThread.postStopRender();// 动画停止
            renderThread.setRenderMode(2);
            if (!isInited) {// 图片还没初始化
                renderThread.sendInitBitmapCommand();
            }
            renderThread.postClearAllTarget();
            renderThread.postStartRecorder();
        }
    }

}
