/*
 * Contract for an edit-and-export pipeline over one mp4 source. prepareVideo takes the input and
 * output paths with size, bitrate and frame rate. Playback goes to SurfaceHolder and
 * SurfaceTexture targets, and makeVideo writes the result. Filters, masks, stickers, watermarks,
 * music and pitch shift are layered on through setters. Progress, playing status and errors are
 * reported through separate MRecorderActions listeners, and release frees the video whether or not
 * it is in use.
 */
package com.mm.mediasdk;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.mediautils.cmds.TimeRangeScale;
import com.talvetra.moment.mediautils.cmds.VideoCut;
import com.talvetra.moment.mediautils.cmds.VideoEffects;
import com.mm.mediasdk.videoprocess.MoVideo;
import com.dorviria.mcamera.filtermanager.MMPresetFilter;
import com.dorviria.mcamera.mask.MaskModel;

import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;

public interface IVideoProcessor {

    /**
     * 视频处理的主要入口，需要添加一些参数
     *
     * @param inPath  视频文件的路径，必须是一个存在的mp4文件
     * @param outPath 处理完的视频文件输出的路径
     * @return true:标识可以继续，否则表示视频格式不兼容
     */
    boolean prepareVideo(String inPath, String outPath, int outWidth, int outHeight, int bitRate, int fps);


    /**
     * 添加播放的显示Surface，支持多Surface显示一个数据
     */
    void addScreenSurface(SurfaceHolder holder);

    /**
     * 生成视频
     */
    void makeVideo(String outPath);


    /**
     * 播放视频
     */
    boolean playVideo();


    /**
     * 设置输出视频参数
     */
    void setOutVideoInfo(int width, int height, int bitRate, int outFrameRate, boolean syncTimestamp);

    /**
     * 设置输出视频参数
     */
    void setOutVideoInfo(int width, int height, int bitRate, int outFrameRate);

    /**
     * 传入音频的采样参数，视频的采样参数可以不指定
     *
     * @param sampleRate   音频的采样率
     * @param channelNum   音频的声道数， 1或者2
     * @param bitDepth     音频的 量化值
     * @param audioBitrate 音频的比特率
     */
    void setOutAudioInfo(int sampleRate, int channelNum, int bitDepth, int audioBitrate);

    /**
     * Both intensities are fractions from 0 to 1, as the FloatRange annotations mark.
     */
    void setFilterIntensity(@FloatRange(from = 0.0, to = 1.0) float intensity);

    void setNextDefaultIntensity(@FloatRange(from = 0.0, to = 1.0) float intensity);

    /**
     * 视频处理进度的回调
     *
     * @param onStatusListener 视频处理进行中的接口
     */
    void setOnStatusListener(MRecorderActions.OnProcessProgressListener onStatusListener);


    /**
     * 释放视频，无论是否在使用
     */
    void release();


    /**
     * 当前状态为等待状态，一旦可以，立马开始运行,默认为true
     */
    void setNeedAutoPlay(boolean autoPlay);

    /**
     * 播放状态添加监听，不可用来生成视频
     */
    void setPlayingStatusListener(MRecorderActions.OnPlayingStatusListener playingStatusListener);

    /**
     * 设置是否开启视频循环
     */
    void setLoopBack(boolean loopBack);

    /**
     * 设置 seek 状态
     */
    @Deprecated
    void setSeekStatus(boolean isSeekFinish);

    /**
     * 设置是否渲染每一帧的视频，默认为开启状态
     *
     * @param renderFrame false：只更新帧时间戳，不进行渲染, true:所有视频帧都渲染
     */
    void setIFrameOnly(boolean renderFrame);

    /**
     * Length of the loaded video as a long, the same type as the seek and updateEffect progress
     * values.
     */
    long getDuration();

    /**
     * 添加水印
     */
    void addWatermark(Bitmap watermarkBitmap, int position, @IntRange(from = 0) int x, @IntRange(from = 0) int y);

    boolean isPlaying();

    /**
     * seekVideo and seek take identical parameters. gotoKeyFrame selects whether the position
     * snaps to a key frame.
     */
    void seekVideo(long progress, boolean gotoKeyFrame);

    void seek(long progress, boolean gotoKeyFrame);

    void setSoftAudioDecoder(boolean soft);

    /**
     * pause and resume take no arguments and act on the playback started by playVideo.
     */
    void pause();

    void resume();

    /**
     * 设置音乐片段
     *
     * @param musicPath   音乐文件
     * @param startTimeMs 在视频文件的开始的时间轴
     * @param clipTimeMs  音乐时延多久后通知
     */
    void setMusic(String musicPath, int startTimeMs, int clipTimeMs);

    /**
     * Errors come here, while progress goes to the listener set by setOnStatusListener.
     */
    void setOnProcessErrorListener(MRecorderActions.OnProcessErrorListener errorListener);

    /**
     * 编码方式
     */
    void setMediaEncoderMode(int mode);

    /**
     * 音频混合模式
     */
    void setAudioMixMode(boolean open);

    /**
     * A mask bitmap is passed together with the bitmap to blend.
     */
    void setBlendBitmap(Bitmap mask, Bitmap blendBitmap);

    /**
     * Takes a whole list of BasicFilter at once, unlike addFilter, which takes one.
     */
    void addSpecialFilter(List<BasicFilter> filter);

    /**
     * 更换视频源
     */
    @Deprecated
    boolean prepareVideo(MoVideo video);

    /**
     * 更换视频源
     */
    void updateVideo(String video);

    /**
     * 绘制
     */
    void updateEffect(long progress, boolean force);

    /**
     * 绘制
     */
    void updateEffect(@Nullable List<TimeRangeScale> videoCutRangeScales, long progress, boolean force);

    /**
     * 绘制
     */
    void updateEffect(List<VideoCut> videoCuts, @Nullable List<TimeRangeScale> videoCutRangeScales, long progress, boolean force);

    /**
     * 切屏
     */
    void restartVideo(SurfaceTexture surfaceTexture);

    /**
     * Adds another display target, like addScreenSurface, but for a SurfaceTexture.
     */
    void addSurfaceTexture(SurfaceTexture surfaceTexture);

    void stopPreview();

    void startPreview();

    /**
     * The source-audio and music ratios are set separately and only concern playback.
     */
    void setPlayingSrcAudioRatio(float ratio);

    void setPlayingMusicAudioRatio(float ratio);

    /**
     * isPreviewMode reports the state that changeToPreviewMode switches to.
     */
    void changeToPreviewMode();

    boolean isPreviewMode();

    /**
     * deleteFilter takes a BasicFilter in the same way addFilter does, so the same instance is
     * passed to undo an addition.
     */
    void addFilter(BasicFilter shrinkDisplay);

    void deleteFilter(BasicFilter shrinkDisplay);


    /**
     * Same parameter list as changeToFilter in IImageProcess.
     */
    void changeToFilter(MMPresetFilter currentFilter, MMPresetFilter targetFilter, MMPresetFilter nextFilter, boolean isScrollLeftOrRight, float scrollX);

    /**
     * alpha is an int here, while the display width and height are floats.
     */
    void addMaskModel(MaskModel maskModel, int alpha, float maskDisplayWidth, float maskDisplayHeight);

    /**
     * modelType selects the mask that is updated, in the same way removeMaskModel selects the mask
     * that is removed.
     */
    void updateMaskModel(PointF scaleFactor, float rotationAngle, float translateOrigin, int modelType);

    void removeMaskModel(int modelType);

    /**
     * semitones sets the pitch shift for musicFile, and the DataProcessListener receives the
     * processing updates.
     */
    void setPitchShiftProcessMode(String originMusicPath, String musicFile, int semitones, MRecorderActions.DataProcessListener playListener);

    /**
     * Sets the visible time window of one sticker, identified by stickerId, from beginMs to
     * finishMs.
     */
    void setStickerTimeRange(int stickerId, long beginMs, long finishMs);

    void setVideoEffect(VideoEffects videoEffects);
}
