/*
 * Wraps a MomoProcess engine so a video can be edited, previewed and exported with music, time
 * effects, filters, stickers, mosaic and watermarks. prepareVideo stores the MoVideo, turns its
 * volume percentages into ratios and builds an EffectModel from it. It then serializes that model
 * into a command for process.prepare and hands the filter chain held by editFilterGroupWapper to
 * the process. Later setters change the stored MoVideo or the volume fields, and makeVideo or
 * updateEffect rebuild the model from that state. The music, effect and video-path setters, plus
 * updateEffect, need prepareVideo to have run first because they read or write the stored video.
 */
package com.mm.mediasdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galravan.mdlog.MDLog;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.mediautils.cmds.AudioBackground;
import com.talvetra.moment.mediautils.cmds.AudioEffects;
import com.talvetra.moment.mediautils.cmds.EffectModel;
import com.talvetra.moment.mediautils.cmds.TimeRangeScale;
import com.talvetra.moment.mediautils.cmds.VideoCut;
import com.talvetra.moment.mediautils.cmds.VideoEffects;
import com.talvetra.moment.recorder.MomoProcess;
import com.mm.mediasdk.filters.FilterChooser;
import com.mm.mediasdk.filters.MosaicBlendFilter;
import com.mm.mediasdk.log.RecorderLogger;
import com.mm.mediasdk.log.listener.OnProcessProgressListenerLogWrapper;
import com.mm.mediasdk.log.listener.impl.OnErrorDotDataListenerImpl;
import com.mm.mediasdk.utils.ImageUtil;
import com.mm.mediasdk.videoprocess.EditFilterGroupWapper;
import com.mm.mediasdk.videoprocess.MoVideo;
import com.mm.mediasdk.videoprocess.MomentUtils;
import com.mm.mmutil.app.AppContext;
import com.dorviria.mcamera.filtermanager.MMPresetFilter;
import project.android.imageprocessing.ext.BitmapBlendFilter;
import com.dorviria.mcamera.mask.MaskModel;
import com.dorviria.mcamera.mask.StickerAdjustFilter;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.EffectTimeBean;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;

public class VideoProcessorImpl implements IVideoProcessor {
  /**
   * Source description for every EffectModel rebuild; stays null until a prepareVideo overload
   * runs.
   */
  public MoVideo video;
  public boolean needAutoPlay = true;  //是否需要自动播放
  /**
   * Set only by startPreview and cleared only by release; playVideo, resume and seekVideo do
   * nothing while it is false, and restartVideo uses it to choose between a full re-prepare and a
   * plain resume.
   */
  public boolean started = false;

  //当前正在播放的视频的 wapper
  public EditFilterGroupWapper editFilterGroupWapper;

  @NonNull
  public EffectModel currentEffectModel;

  @NonNull
  public MomoProcess process;

  //是否强制使用新的 滤镜
  public boolean needForceNewFilter = true;

  /**
   * Non-null once initFilterWhenStart has run, which marks that the blend and sticker group is
   * already at the end of the wrapper chain.
   */
  public BasicFilter filter;

  public BasicFilter blendAndMosaicFilter;

  //特效滤镜
  public SingleLineGroupFilterPlus blendAndStickFilter;
  public BitmapBlendFilter blendFilter;
  public MosaicBlendFilter mosaicFilter;

  // 文字水印
  public project.android.imageprocessing.ext.BitmapBlendFilter textFilter;

  public FilterChooser mFilterChooser;

  /**
   * Kept so restartVideo can add these filters to a freshly built wrapper.
   */
  public List<BasicFilter> specialFilters;   //特殊处理的滤镜

  public float mMusicVolume = 0f;

  public float mVideoVolume = 1f;

  /**
   * Output width rounded down to a multiple of 16 by setOutVideoInfo; addWatermark sizes its
   * canvas from it, so it is 0 until that call.
   */
  public int mVideoWidth;

  public int mVideoHeight;

  public StickerAdjustFilter mStickerAdjustFilter;

  /**
   * Turns the software audio decoder off by default and builds one sticker filter that lives as
   * long as this object, since releaseFilter does not clear it.
   */
  public VideoProcessorImpl() {
    process = new MomoProcess();
    process.setSoftAudioDecoder(false);
    process.setOnErrorDotDataListener(new OnErrorDotDataListenerImpl());

    editFilterGroupWapper = new EditFilterGroupWapper();
    mStickerAdjustFilter = recoverStickerAdjustFilter();
  }

  private boolean bitmapValid(Bitmap bitmap) {
    if (bitmap == null || bitmap.isRecycled()) {
      return false;
    }

    return true;
  }

  /**
   * Builds a fresh model from the current video fields, so music, cut and volume changes only
   * reach the engine when this is called again. Music counts only when video.hasMusic() is true
   * and the path is non-empty; otherwise a video-only model is built. Time scales are copied onto
   * the model afterwards, so they apply in both branches.
   */
  private EffectModel getEffectModel() {
    String musicPath = video.hasMusic() ? video.musicPath : null;
    boolean hasMusic = !TextUtils.isEmpty(musicPath);
    EffectModel model;
    List<TimeRangeScale> timeRangeScales = null;
    List<VideoCut> videoCuts = null;

    if (video.videoEffects != null) {
      timeRangeScales = video.videoEffects.getTimeRangeScales();
      videoCuts = video.videoEffects.getVideoCuts();
    }

    if (hasMusic) {
      model = MomentUtils.newVideoAndBackgroundMusic(video.path, mVideoVolume, musicPath,
          mMusicVolume, video.musicStartMillTime, video.musicEndMillTime, videoCuts);
    } else {
      model = MomentUtils.newSimpleEffectModel(video.path, mVideoVolume, videoCuts);
    }

    if (timeRangeScales != null) {
      model.getVideoEffects().setTimeRangeScales(timeRangeScales);
    }

    return model;
  }

  /**
   * Lazily builds the blend, mosaic and group filters and reuses them on later calls. The bitmap
   * arguments only update filters that already exist, and each filter is added to the group at
   * most once thanks to the contains checks. A null or recycled bitmap leaves any filter already
   * in the group in place with its earlier bitmap.
   */
  private BasicFilter getFilter(Bitmap bitmap, Bitmap maskBitmap, boolean isNewFilter,
                                StickerAdjustFilter stickerAdjustFilter) {

    boolean blendBitmapValid = bitmapValid(bitmap);
    boolean maskBitmapValid = bitmapValid(maskBitmap);

    if (blendFilter == null) {
      blendFilter = new BitmapBlendFilter();
    }

    if (mosaicFilter == null) {
      mosaicFilter = new MosaicBlendFilter();
    }

    //是否需要马赛克，判断
    if (mosaicFilter != null) {
      // Both clauses require a non-null mask, so pixellation is on exactly when maskBitmap is
      // non-null, whether or not a blend bitmap is given.
      mosaicFilter.setUsePixellate(
          (maskBitmap != null && bitmap == null) || (maskBitmap != null && bitmap != null));
    }

    // Created once with the sticker filter as its first entry; blend and mosaic filters are added
    // to the head later, so the sticker filter stays behind them.
    if (blendAndStickFilter == null) {
      List<BasicFilter> filters = new ArrayList<>();
      if (stickerAdjustFilter != null) {
        filters.add(stickerAdjustFilter);
      }
      blendAndStickFilter = new SingleLineGroupFilterPlus(filters);
    }

    if (blendBitmapValid) {
      blendFilter.setBlendBitmap(bitmap);
      if (!blendAndStickFilter.getFilters().contains(blendFilter)) {
        blendAndStickFilter.addHeadFilter(blendFilter);
      }
    }

    if (maskBitmapValid) {
      mosaicFilter.setMaskBitmap(maskBitmap);
      if (!blendAndStickFilter.getFilters().contains(mosaicFilter)) {
        blendAndStickFilter.addHeadFilter(mosaicFilter);
      }
    }

    return blendAndStickFilter;
  }

  /**
   * Runs after the chain has been handed to the process, so changeToFilter, setFilterIntensity and
   * setNextDefaultIntensity do nothing until the first prepareVideo.
   */
  private void initFilterChooser() {
    mFilterChooser = new FilterChooser();
    editFilterGroupWapper.addHeadFilter(mFilterChooser.getVideoProcessFilter());
  }

  /**
   * On the first call the group filter is appended to the wrapper; on later calls getFilter is
   * still called with null bitmaps, which keeps the existing filters and adds nothing new.
   */
  private void initFilterWhenStart() {
    if (filter == null) {
      filter = getFilter(null, null,
          needForceNewFilter, mStickerAdjustFilter);

      editFilterGroupWapper.addEndFilter(filter);
    } else {
      getFilter(null, null,
          needForceNewFilter, mStickerAdjustFilter);
    }
  }

  private void initVolume(@Nullable MoVideo video) {
    if (video != null) {
      // Percentages become ratios, for example osPercent 80 gives 0.8 and psPercent 50 gives 0.5.
      // A null video leaves the earlier volumes unchanged.
      this.mVideoVolume = video.osPercent / 100f;
      this.mMusicVolume = video.psPercent / 100f;

      MDLog.i("VideoEditor", "initVolume mVideoVolume:%f  mMusicVolume:%f",
          mVideoVolume, mMusicVolume);
    }
  }

  private StickerAdjustFilter recoverStickerAdjustFilter() {
    StickerAdjustFilter adjustFilter = new StickerAdjustFilter(AppContext.sContext);
    adjustFilter.setIsUseStickerOptimization(true);
    return adjustFilter;
  }

  /**
   * Dropping these references makes the next getFilter build new filter objects; the sticker
   * filter is kept.
   */
  private void releaseFilter() {
    needForceNewFilter = true;

    filter = null;
    blendAndMosaicFilter = null;

    blendAndStickFilter = null;
    blendFilter = null;
    mosaicFilter = null;
  }

  private void updateEffect(String effectCmd, long seekTime, boolean needSeek) {
    process.updateEffect(effectCmd, seekTime, needSeek);
  }

  @Override
  public void addFilter(BasicFilter filter) {
    this.editFilterGroupWapper.addEndFilter(filter);
  }

  @Override
  public void addMaskModel(MaskModel model, int haniEffectId, float oriRatio, float oriWidth) {
    if (mStickerAdjustFilter == null) return;

    mStickerAdjustFilter.addHaniSticker(model, haniEffectId);

    //当前重新添加了动效，需要重置一下 动效的尺寸等信息
    mStickerAdjustFilter.updateRectForTrigger(
        new PointF(oriRatio, oriWidth), 0.f, 1.f, false, haniEffectId);
  }

  @Override
  public void addScreenSurface(SurfaceHolder holder) {
    process.addScreenSurface(holder);
  }

  @Override
  public void addSpecialFilter(List<BasicFilter> filters) {
    this.specialFilters = filters;
    editFilterGroupWapper.addFilters(filters);
  }

  @Override
  public void addSurfaceTexture(SurfaceTexture texture) {
    process.addSurfaceTexture(texture);
  }

  @Override
  public void addWatermark(Bitmap watermark, int position, int offsetX, int offsetY) {
    // The watermark is drawn onto a transparent frame the size of the output video. Because
    // Bitmap.createBitmap throws on a zero width or height, setOutVideoInfo must be called first.
    Bitmap finalWaterMask = Bitmap.createBitmap(mVideoWidth, mVideoHeight, Bitmap.Config.ARGB_8888);  //最后显示的最终图片

    if (watermark != null) {
      int dstLeft = 0;
      int dstTop = 0;
      int dstRight = 0;
      int dstBottom = 0;
      Rect dst;

      // A watermark wider or taller than the frame is scaled to the whole frame, and position and
      // offsets are ignored in that case.
      if (watermark.getWidth() > mVideoWidth || watermark.getHeight() > mVideoHeight) {
        //先缩放
        watermark = ImageUtil.zoomBitmap(watermark, mVideoWidth, mVideoHeight);//强制缩放到全图片
        dstLeft = 0;
        dstRight = mVideoWidth;
        dstTop = 0;
        dstBottom = mVideoHeight;

      } else {
        // Case 2 shares its code with default, so an unknown position goes to the top right. Case
        // 3 is still reached for position 3. For example, on a 720x1280 frame with a 100x50
        // watermark, position 3 and offsets (10, 20), the rect is left 610, top 1210, right 710,
        // bottom 1260.
        switch (position) {
          case 0: //左上
            dstLeft = offsetX;
            dstRight = dstLeft + watermark.getWidth();
            dstTop = offsetY;
            dstBottom = dstTop + watermark.getHeight();
            break;
          case 1: //左下
            dstLeft = offsetX;
            dstRight = dstLeft + watermark.getWidth();
            dstBottom = mVideoHeight - offsetY;
            dstTop = dstBottom - watermark.getHeight();
            break;
          case 2: //右上
          default:
            dstRight = mVideoWidth - offsetX;
            dstLeft = dstRight - watermark.getWidth();
            dstTop = offsetY;
            dstBottom = dstTop + watermark.getHeight();
            break;
          case 3: //右下
            dstRight = mVideoWidth - offsetX;
            dstLeft = dstRight - watermark.getWidth();
            dstBottom = mVideoHeight - offsetY;
            dstTop = dstBottom - watermark.getHeight();
            break;
        }
      }

      //画到最终的图片上
      dst = new Rect();
      dst.set(dstLeft, dstTop, dstRight, dstBottom);
      Canvas c = new Canvas(finalWaterMask);
      c.drawBitmap(watermark, null, dst, null);
      // Detaching the canvas from finalWaterMask leaves the bitmap free to be handed to the blend
      // filter.
      c.setBitmap(null);

      //添加到滤镜链上
      project.android.imageprocessing.ext.BitmapBlendFilter waterMarkFilter =
          new project.android.imageprocessing.ext.BitmapBlendFilter();
      waterMarkFilter.setBlendBitmap(finalWaterMask);

      // Each call appends a new full-frame blend filter to the end of the chain, and earlier
      // watermarks stay in place.
      addFilter(waterMarkFilter);
    }
  }

  @Override
  public void changeToFilter(MMPresetFilter presetFilter, MMPresetFilter presetFilter1,
                             MMPresetFilter presetFilter2, boolean b, float v1) {
    if (mFilterChooser != null) {
      mFilterChooser.setFilter(presetFilter, presetFilter1, presetFilter2, b, v1);
    }
  }

  @Override
  public void changeToPreviewMode() {
    //清除个人水印
    if (textFilter != null) {
      // Removes the text watermark filter from the chain before the engine switches back to
      // preview.
      this.editFilterGroupWapper.deleteFilter(textFilter);
    }
    process.changeToPreviewMode();
  }

  @Override
  public void deleteFilter(BasicFilter filter) {
    if (filter != null) {
      this.editFilterGroupWapper.deleteFilter(filter);
    }
  }

  @Override
  public long getDuration() {
    return process.getTotalTime();
  }

  /**
   * Hands the processing engine one filter, which here is the wrapper's whole group filter.
   */
  public void initFilters(BasicFilter filter) {
    process.addFilters(filter);
  }

  @Override
  public boolean isPlaying() {
    return process.isPlaying();
  }

  @Override
  public boolean isPreviewMode() {
    return process.getIsPreviewMode();
  }

  @Override
  public void makeVideo(String path) {
    // The model is rebuilt so the export uses the current music, cuts and time scales. The audio
    // ratios are then overwritten with the live volume fields, which setPlaying*AudioRatio may
    // have changed since prepare. Only the first background track gets the music ratio.
    currentEffectModel = getEffectModel();
    MDLog.i("VideoEditor", "makeVideo mVideoVolume:%f  mMusicVolume:%f", mVideoVolume,
        mMusicVolume);
    AudioEffects audioEffects = currentEffectModel.getAudioEffects();
    if (audioEffects != null){
      AudioEffects.AudioSource audioSource = audioEffects.getAudioSource();
      if (audioSource != null){
        audioSource.setRatio(mVideoVolume);
      }
      List<AudioBackground> backgrounds = audioEffects.getAudioBackgrounds();
      if (backgrounds != null && backgrounds.size() > 0){
        backgrounds.get(0).setRatio(mMusicVolume);
      }
    }
    process.setEffectMode(currentEffectModel);
    process.makeVideo(path);
  }

  @Override
  public void pause() {
    process.pause();
  }

  @Override
  public boolean playVideo() {
    // Resumes only after startPreview and when auto-play is on; the return value tells the caller
    // whether playback was resumed.
    if (started && needAutoPlay) {
      process.resume();
      return true;
    }
    return false;
  }

  @Override
  public boolean prepareVideo(MoVideo video) {
    // Order matters here: volumes must be set before getEffectModel reads them, and the filter
    // group must exist before the wrapper's group filter is passed to the process. The result is
    // process.prepare's answer for the serialized command.
    this.video = video;
    initVolume(video);

    currentEffectModel = getEffectModel();

    initFilterWhenStart();
    String cmd = EffectModel.toEffectCmd(currentEffectModel);
    boolean prepare = process.prepare(cmd);
    initFilters(editFilterGroupWapper.getSingleLineGroupFilterPlus());
    initFilterChooser();
    return prepare;
  }

  @Override
  public void release() {
    process.release();
    // Filter references are cleared after the engine is released, and started is reset so a later
    // restartVideo does a full re-prepare.
    releaseFilter();

    this.started = false;

    RecorderLogger.clearVideoEditLog();
  }

  @Override
  public void removeMaskModel(int haniEffectId) {
    if (mStickerAdjustFilter == null) return;
    mStickerAdjustFilter.removeHaniSticker(haniEffectId);
  }

  @Override
  public void restartVideo(SurfaceTexture surfaceTexture) {
    // When preview has not started, the wrapper is rebuilt, special filters are added again, and
    // the stored video is prepared again, optionally on a new surface texture. Once preview is
    // running, this only resumes.
    if (!started) {
      editFilterGroupWapper = new EditFilterGroupWapper();
      if (specialFilters != null) {
        editFilterGroupWapper.addFilters(specialFilters);
      }
      if (surfaceTexture != null) {
        process.addSurfaceTexture(surfaceTexture);
      }
      prepareVideo(video);
      this.process.addFilters(editFilterGroupWapper.getSingleLineGroupFilterPlus());
    } else {
      process.resume();
    }
  }

  @Override
  public void resume() {
    if (started) {
      process.resume();
    }
  }

  @Override
  public void seek(long time, boolean needFlush) {
    process.seek(time, needFlush);
  }

  @Override
  public void seekVideo(long time, boolean needFlush) {
    if (started) {
      process.seek(time, needFlush);
    }
  }

  @Override
  public void setAudioMixMode(boolean mix) {
    MDLog.i("VideoEditor", "setAudioMixMode %b", mix);

    process.setUseBgChanger(mix);
  }

  @Override
  public void setBlendBitmap(Bitmap bitmap, Bitmap maskBitmap) {
    getFilter(bitmap, maskBitmap,
        needForceNewFilter, mStickerAdjustFilter);
  }

  @Override
  public void setFilterIntensity(float intensity) {
    if (mFilterChooser != null) {
      mFilterChooser.setFilterIntensity(intensity);
    }
  }

  @Override
  public void setIFrameOnly(boolean iFrameOnly) {
    process.setIFrameOnly(iFrameOnly);
  }

  @Override
  public void setLoopBack(boolean isLoopBack) {
    process.setLoopBack(isLoopBack);
  }

  @Override
  public void setMediaEncoderMode(int mode) {
    process.setMediaEncoderMode(mode);
  }

  @Override
  public void setMusic(String musicPath, int musicStartTime, int musicEndTime) {
    if (video == null) {
      throw new RuntimeException("请先调用prepareVideo");
    }

    video.musicPath = musicPath;
    video.musicStartMillTime = musicStartTime;
    video.musicEndMillTime = musicEndTime;
  }

  @Override
  public void setNeedAutoPlay(boolean needAutoPlay) {
    this.needAutoPlay = needAutoPlay;
  }

  @Override
  public void setNextDefaultIntensity(float intensity) {
    if (mFilterChooser != null) {
      mFilterChooser.setNextDefaultIntensity(intensity);
    }
  }

  @Override
  public void setOnProcessErrorListener(MRecorderActions.OnProcessErrorListener listener) {
    process.setOnProcessErrorListener(listener);
  }

  @Override
  public void setOnStatusListener(MRecorderActions.OnProcessProgressListener listener) {
    process.setOnStatusListener(new OnProcessProgressListenerLogWrapper(listener));
  }

  @Override
  public void setOutAudioInfo(int sampleRate, int audioOutBitrate, int channelCount, int profile) {
    process.setOutAudioInfo(sampleRate, audioOutBitrate, channelCount, profile);
  }

  @Override
  public void setOutVideoInfo(int videoOutWidth, int videoOutHeight, int bitrate, int fps) {
    // Shifting right and then left by 4 rounds down to a multiple of 16, for example 1080 gives
    // 1072 and 720 stays 720. The engine still receives the unrounded size, and only the watermark
    // canvas uses the rounded values.
    mVideoWidth = videoOutWidth >> 4 << 4;
    mVideoHeight = videoOutHeight >> 4 << 4;

    // This overload always passes true for the last engine flag; the five-argument overload lets
    // the caller choose it.
    process.setOutMediaVideoInfo(videoOutWidth, videoOutHeight, bitrate, fps, true);

  }

  @Override
  public boolean prepareVideo(String path, String musicPath, int musicStartTime,
                              int musicEndTime, int originRatio, int musicRatio) {
    // Builds a new MoVideo from the raw arguments, replacing any earlier one including its video
    // effects, and then takes the normal prepare path.
    video = new MoVideo();

    video.path = path;
    video.musicPath = musicPath;
    video.musicStartMillTime = musicStartTime;
    video.musicEndMillTime = musicEndTime;
    video.osPercent = originRatio;
    video.psPercent = musicRatio;
    return prepareVideo(video);
  }

  @Override
  public void setPitchShiftProcessMode(String inputPath, String outputPath, int pitch, MRecorderActions.DataProcessListener listener) {
    process.setPitchShiftProcessMode(inputPath, outputPath, pitch, listener);
  }

  @Override
  public void setPlayingMusicAudioRatio(float ratio) {
    MDLog.i("VideoEditor", "setPlayingMusicAudioRatio %f", ratio);
    // Storing the ratio lets later makeVideo and updateEffect calls reuse it when they rebuild the
    // model.
    mMusicVolume = ratio;
    process.setPlayingMusicAudioRatio(ratio);
  }

  @Override
  public void setPlayingSrcAudioRatio(float ratio) {
    MDLog.i("VideoEditor", "setPlayingSrcAudioRatio %f", ratio);
    mVideoVolume = ratio;
    process.setPlayingSrcAudioRatio(ratio);
  }

  @Override
  public void setPlayingStatusListener(MRecorderActions.OnPlayingStatusListener onPlayingStatusListener) {
    process.setPlayingStatusListener(onPlayingStatusListener);
  }

  @Override
  public void setSeekStatus(boolean seekStatus) {
    process.setSeekStatus(seekStatus);
  }

  @Override
  public void setSoftAudioDecoder(boolean use) {
    process.setSoftAudioDecoder(use);
  }

  @Override
  public void setStickerTimeRange(int timeBeanID, long startTime, long endTime) {
    // The sticker added under timeBeanID is limited to the span from startTime to endTime.
    mStickerAdjustFilter.setEffectTimeInfoByHaniId(
        new EffectTimeBean(startTime, endTime), timeBeanID);
  }

  @Override
  public void setVideoEffect(VideoEffects videoEffects) {
    if (video == null) {
      throw new RuntimeException("请先调用prepareVideo");
    }

    // Stored only; the change takes effect the next time the model is rebuilt by makeVideo,
    // updateEffect or a re-prepare.
    video.videoEffects = videoEffects;
  }

  @Override
  public void startPreview() {
    started = true;
    process.startPreview();
  }

  @Override
  public void stopPreview() {
    // The output surface is detached before preview stops.
    process.removeSurface();
    process.stopPreview();
  }

  @Override
  public void updateMaskModel(PointF point, float scale, float angle, int haniEffectId) {
    //更新动效的尺寸
    if (mStickerAdjustFilter == null) return;

    // Unlike addMaskModel, this call passes true for the engine flag and uses the caller's angle
    // and scale.
    mStickerAdjustFilter.updateRectForTrigger(point, angle, scale, true, haniEffectId);
  }

  @Override
  public void updateVideo(String videoPath) {
    if (video == null) {
      throw new RuntimeException("请先调用prepareVideo");
    }

    video.path = videoPath;
  }

  @Override
  public void updateEffect(long seekTime, boolean needSeek) {
    // Rebuilds the model from the current video state and volumes, pushes both playback ratios to
    // the engine, and then sends the serialized command. The engine can seek to seekTime as part
    // of this when needSeek is set.
    currentEffectModel = getEffectModel();
    AudioEffects audioEffects = currentEffectModel.getAudioEffects();
    if (audioEffects != null){
      AudioEffects.AudioSource audioSource = audioEffects.getAudioSource();
      if (audioSource != null){
        audioSource.setRatio(mVideoVolume);
      }
      List<AudioBackground> backgrounds = audioEffects.getAudioBackgrounds();
      if (backgrounds != null && backgrounds.size() > 0){
        backgrounds.get(0).setRatio(mMusicVolume);
      }
    }
    process.setPlayingSrcAudioRatio(mVideoVolume);
    process.setPlayingMusicAudioRatio(mMusicVolume);

    String cmd = EffectModel.toEffectCmd(currentEffectModel);

    updateEffect(cmd, seekTime, needSeek);
  }

  @Override
  public void setOutVideoInfo(int videoOutWidth, int videoOutHeight, int bitrate, int fps, boolean keyInterval2s) {
    mVideoWidth = videoOutWidth >> 4 << 4;
    mVideoHeight = videoOutHeight >> 4 << 4;

    process.setOutMediaVideoInfo(videoOutWidth, videoOutHeight, bitrate, fps, keyInterval2s);
  }

  @Override
  public void updateEffect(@Nullable List<TimeRangeScale> timeRangeScales, long seekTime, boolean needSeek) {
    // Needs a prepared video. A missing effects object is created, and a null timeRangeScales
    // replaces any earlier scales; existing cuts are kept.
    if (video.videoEffects == null) {
      video.videoEffects = new VideoEffects();
    }
    video.videoEffects.setTimeRangeScales(timeRangeScales);
    updateEffect(seekTime, needSeek);
  }

  @Override
  public void updateEffect(List<VideoCut> videoCuts, @Nullable List<TimeRangeScale> timeRangeScales, long seekTime, boolean needSeek) {
    // Same as the time-scale overload, except the cuts are replaced as well before the model is
    // rebuilt.
    if (video.videoEffects == null) {
      video.videoEffects = new VideoEffects();
    }
    video.videoEffects.setTimeRangeScales(timeRangeScales);
    video.videoEffects.setVideoCuts(videoCuts);
    updateEffect(seekTime, needSeek);
  }
}
