/*
 * Edits one still bitmap through a GL filter chain and re-runs face and body analysis when an edit
 * needs it. init wires input → processFilter → saveFilter → screen under a MomoProcessingPipeline,
 * with processFilter taken from a FilterChooser that holds the effect filters. updateFaceInfo runs
 * face detection on an RGBA copy of the bitmap and stores the result in mmcvInfo. The
 * render-status listener registered in init hands mmcvInfo and curFaceIndex to processFilter
 * before each render. Most setters pass a value to filterChooser and request a frame, and
 * face-dependent setters detect lazily when mmcvInfo is null. init must run before the setters,
 * because many of them dereference filterChooser, processFilter, pipeline or fastImage without
 * checks; release frees native state and queues GL teardown through the view.
 */
package com.mm.mediasdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.core.util.Consumer;

import com.core.glcore.config.MediaModuleGlobalConfig;
import com.core.glcore.cv.FaceAttributeInfo;
import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.cv.MMParamsInfo;
import com.core.glcore.util.BitmapPrivateProtocolUtil;
import com.core.glcore.util.BodyLandHelper;
import com.galravan.mdlog.MDLog;
import com.talvetra.camerax.bean.MakeupInfo;
import com.talvetra.camerax.bean.MakeupState;
import com.talvetra.camerax.media.filter.GestureReceiver;
import com.talvetra.camerax.media.filter.eyebrow.EyebrowLandmarkData;
import com.talvetra.camerax.media.filter.template.TemplateAssets;
import com.talvetra.camerax.media.filter.template.TemplateParams;
import com.talvetra.camerax.media.filter.template.TemplateType;
import com.talvetra.moment.mediautils.BodyWarpProcessor;
import com.talvetra.moment.util.ImageProcessUtil;
import com.talvetra.resdownloader.manager.ModelResourceManager;
import com.mm.mediasdk.bean.LiquefactionData;
import com.mm.mediasdk.bean.MaskInfo;
import com.mm.mediasdk.filters.FilterChooser;
import com.mm.mediasdk.filters.SimpleTemplateFilterChooser;
import com.mm.mediasdk.filters.output.RenderShotFilter;
import com.mm.mediasdk.filters.output.RenderShotListener;
import com.mm.mediasdk.image.MomoProcessingPipeline;
import com.mm.mediasdk.log.cache.LoggerMemoryCache;
import com.mm.mediasdk.utils.FilterUtils;
import com.mm.mediasdk.utils.ImageUtil;
import com.core.glcore.util.SegmentHelper;
import com.mm.mediasdk.utils.UIUtils;
import com.mm.mmutil.FileUtil;
import com.mm.mmutil.app.AppContext;
import com.mm.mmutil.task.MomoMainThreadExecutor;
import com.mm.mmutil.task.MomoTaskExecutor;
import com.dorviria.mcamera.dokibeauty.DokiSingleLineGroupFilter;
import com.dorviria.mcamera.filtermanager.MMPresetFilter;
import project.android.imageprocessing.ext.BitmapBlendFilter;
import com.welnotec.SingleFaceInfo;
import com.welnotec.beauty.BeautyProcessor;
import com.welnotec.beauty.BeautyWarpInfo;
import com.welnotec.beauty.BeautyWarpParams;
import com.welnotec.beauty.XCameraWarpLevelParams;
import com.welnotec.bodylandmark.BodyLandmarkPostInfo;
import com.welnotec.videoprocessor.VideoParams;
import com.welnotec.videoprocessor.VideoProcessor;
import com.ralvetec.MoxieMMFrame;
import com.ralvetec.smoothskin.SmoothSKin;
import com.ralvetec.smoothskin.SmoothSKinInfo;
import com.ralvetec.smoothskin.SmoothSKinParams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import project.android.imageprocessing.FastImageGLTextureView;
import project.android.imageprocessing.FastImageProcessingPipeline;
import project.android.imageprocessing.GLRenderBufferCache;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.ImageResourceInput4GLTextureView;
import project.android.imageprocessing.output.ScreenEndpoint;

public class ImageProcessImp implements IImageProcess {
    public static final String TAG = "imageProcess";
    /**
     * Tag for background face-update tasks; release cancels every task carrying it.
     */
    public static final String TAG_SCHEDULE_UPDATE_FACE = "updateFaceInfo";
    /**
     * Tag for the save callbacks posted to the main thread, so release can cancel a delivery that
     * is still pending.
     */
    public static final String TAG_SCHEDULE_TO_MAIN = "main_schedule";

    /**
     * Created by initFilterChooser. processFilter is the chooser's video process filter and the
     * middle of the render chain.
     */
    public FilterChooser filterChooser;
    public DokiSingleLineGroupFilter processFilter;
    /**
     * Sits between processFilter and screen, so a screenshot taken by saveImage holds the
     * processed image plus any sticker and watermark appended to processFilter.
     */
    public RenderShotFilter saveFilter;
    public FastImageGLTextureView fastImage;
    public ScreenEndpoint screen;
    public MomoProcessingPipeline pipeline;
    public ImageResourceInput4GLTextureView input;

    /**
     * Index used when no face is selected yet; -1 makes the next detection pick one with
     * FaceInfoDetector.getMaxFaceIndex and keep it.
     */
    public int defaultFaceIndex = -1;
    /**
     * -1 means no face selected. updateFaceInfo then assigns defaultFaceIndex, and doBeautyProcess
     * does nothing while it is negative.
     */
    public int curFaceIndex = -1;
    public Bitmap previewBitmap;
    /**
     * Volatile because the save callback reads it on the main thread to decide whether the blend
     * filters may still be touched.
     */
    public volatile boolean released = false;
    public RenderShotListener savedListener;
    /**
     * Blend filters appended to the end of processFilter only for a save; the save callback
     * removes and destroys them.
     */
    public BitmapBlendFilter stickerBlendFilter;
    public BitmapBlendFilter watermarkBlendFilter;

    /**
     * Kept here as well as on screen, so init can reapply values that were set before the screen
     * endpoint existed.
     */
    public float outputBgR = 0, outputBgG = 0, outputBgB = 0, outputBgA = 0;
    /**
     * A zero width or height means unset; init applies these only when both are positive.
     */
    public int outputCanvasWidth = 0, outputCanvasHeight = 0;
    /**
     * Output view size, also the reference size that converts liquefaction touch points to
     * percentages.
     */
    public int outputRenderWidth = 0, outputRenderHeight = 0;

    /**
     * Frame for body-landmark detection, built once per source in updateBodyWarpAndLegLen and
     * cleared by updateSourceImage.
     */
    public MMFrameInfo mmcvFrame;
    /**
     * Face-detection frame over rgbaData, rebuilt when null or while isUpdateSource is set.
     */
    public MMFrameInfo mmFrameInfo;
    /**
     * rgbaData is the RGBA copy of previewBitmap that face detection, smoothing and getFaceMatrix
     * read; release nulls both arrays.
     */
    public byte[] yuvData, rgbaData;

    public VideoProcessor videoProcessor;
    public BeautyProcessor beautyProcessor;
    public MMCVInfo mmcvInfo;
    /**
     * Face-detection parameters; updateFaceInfo recreates them on a source update and resets their
     * flags on every call.
     */
    public MMParamsInfo params = new MMParamsInfo(1);
    /**
     * Skin-smoothing result. null makes setSkinSmooth run doSmooth, and updateSourceImage resets
     * it when it re-detects.
     */
    public SmoothSKinInfo skInfo = null;
    public BodyWarpProcessor bodyWarpProcessor = null;
    public BodyLandmarkPostInfo bodyLandmarkPostInfo;
    /**
     * Size of the last processed source; updateSourceImage compares the new bitmap with it to
     * decide whether to re-detect.
     */
    public int width, height;
    /**
     * Set by startImageProcess and reported by isProcessing.
     */
    public final AtomicBoolean isProcess = new AtomicBoolean(false);
    /**
     * Guards against overlapping saves: set before a screenshot starts and cleared in the
     * main-thread callback.
     */
    public final AtomicBoolean isSaving = new AtomicBoolean(false);
    /**
     * mNoseWidth and mFaceThinScale are volatile and the other scales are not; all of them hold
     * the last applied value so setters can skip repeats.
     */
    public volatile float mNoseWidth;
    public float mFaceEyeScale;
    /**
     * mFaceThinScale and mFaceEyeScale become warp levels 1 and 2 in updateFaceInfo.
     */
    public volatile float mFaceThinScale;
    public float mLegsLength;
    public float mBodyWarpWidth;

    /**
     * Second argument to BodyWarpProcessor.setBodyWarpParam, between width and leg length.
     */
    public float bodyWarpScaleFactor = 0.55f;
    /**
     * Set after the first attempt even if the model file was missing, so the model path is set at
     * most once.
     */
    public boolean isWarpBodyLegLenModelLoaded;
    /**
     * True only while updateSourceImage re-detects. It makes updateFaceInfo rebuild rgbaData,
     * mmFrameInfo and params and replace mmcvInfo outright.
     */
    public boolean isUpdateSource = false;

    // 裁剪矩阵
    public double[] cropMatrix = new double[]{1.0, 0.0, 0.0, 0.0, 1.0, 0.0};

    /**
     * Guards the four background components so init never reapplies a half-updated colour.
     */
    public final Object bgColorLock = new Object();

    /**
     * Last state passed to filterChooser.shutdownBeautyFilters, compared so that only real changes
     * are forwarded.
     */
    public boolean shutdownBeauty = false;
    /**
     * Notified when the selected face changes, from setBeautyFace and from the first face choice
     * in updateFaceInfo.
     */
    public final List<FaceInfoChangedListener> faceChangedListeners = new ArrayList<>();
    /**
     * Set from VideoProcessor.LoadModel's result, so a failed load is tried again on the next
     * detection.
     */
    public boolean isBigEyeThinFaceModelLoaded;

    /**
     * Returns true when face features are disabled in the global config; every caller treats true
     * as "do nothing".
     */
    private boolean checkReturn() {
        if (!MediaModuleGlobalConfig.hasCV()) {
            MDLog.i("ImageProcess", "本包没有开启人脸相关功能！！！", null);
            return true;
        }
        return false;
    }

    /**
     * Builds an RGBA frame (format 4, 4 bytes per pixel) over rgbaData. Example: a 720-pixel-wide
     * image gives a step of 2880. The step uses the bitmap width.
     */
    private MMFrameInfo createMMFrameInfo() {
        MMFrameInfo mmFrameInfo = new MMFrameInfo();
        mmFrameInfo.setFormat(4);
        mmFrameInfo.setWidth(previewBitmap.getWidth());
        mmFrameInfo.setHeight(previewBitmap.getHeight());
        // ByteBuffer.wrap(...).array() returns rgbaData itself, so the frame reads the same bytes
        // that updateFaceInfo later passes as frame data.
        mmFrameInfo.setDataPtr(ByteBuffer.wrap(rgbaData).array());
        mmFrameInfo.setDataLen(rgbaData.length);
        mmFrameInfo.setStep_(previewBitmap.getWidth() * 4);

        return mmFrameInfo;
    }

    /**
     * Null listeners are ignored. Adding the same listener twice is allowed, and it is then
     * notified twice.
     */
    @Override
    public void addFaceInfoChangedListener(FaceInfoChangedListener listener) {
        if (listener != null) {
            faceChangedListeners.add(listener);
        }
    }

    @Override
    public void changeToFilter(MMPresetFilter filter, MMPresetFilter blendFilter, MMPresetFilter blurFilter, boolean refresh, float mixRatio) {
        // Rendering pauses while filterChooser swaps the filters and restarts afterwards;
        // requestRender then schedules a frame with the new look.
        pipeline.pauseRendering();
        filterChooser.setFilter(filter, blendFilter, blurFilter, refresh, mixRatio);
        pipeline.startRendering();
        fastImage.requestRender();
    }

    @Override
    public void clearBeautyFace() {
        filterChooser.clearFaceMix();
        fastImage.requestRender();
    }

    @Override
    public void clearEyebrow() {
        filterChooser.setEyebrow(null, null);
        fastImage.requestRender();
    }

    /**
     * Computes face-warp key points for the face at curFaceIndex and writes them into mmcv: source
     * and destination warp points, plus warped 104-point landmarks per face. updateFaceInfo(true)
     * calls it with a freshly detected MMCVInfo. It returns with mmcv unchanged when mmcv is null,
     * no faces were found, curFaceIndex is negative, face 0 lacks 104 landmarks, or curFaceIndex
     * has no attribute info.
     */
    public void doBeautyProcess(MMParamsInfo params, MMCVInfo mmcv, boolean useRefinedPoints) {
        if (mmcv == null) {
            return;
        }
        SingleFaceInfo[] facesinfo_ = mmcv.getVideoInfo().facesinfo_;
        // On the first detection of a source curFaceIndex is still -1 here, because updateFaceInfo
        // chooses the face only after this call. That first pass therefore computes no warp.
        if (facesinfo_ == null || facesinfo_.length <= 0 || curFaceIndex < 0) {//第一张脸为0号
            return;
        }
        if (beautyProcessor == null) {
            // Created lazily and reused for later calls; release does not touch it.
            beautyProcessor = new BeautyProcessor();
        }

        BeautyWarpInfo beautyWarpInfo_ = new BeautyWarpInfo();

        BeautyWarpParams beautyWarpParams_ = new BeautyWarpParams();

        beautyWarpParams_.image_width_ = mmcv.getWidth();  //源图像宽度
        beautyWarpParams_.image_height_ = mmcv.getHeight(); //源图像长度
        beautyWarpParams_.is_stable_ = false; //数据源是否是视频

        beautyWarpParams_.multifaces_switch_ = true; //是否打开多脸开关

        beautyWarpParams_.warp_type_ = params.getVideoParams().warp_type_;
        //美化操作

        beautyWarpParams_.restore_degree_ = mmcv.restoreDegree;//获得还原人脸角度
        beautyWarpParams_.rotate_degree_ = mmcv.cameraDegree;//当前相机角度
        // Every per-face array holds one entry, so only the selected face is sent, even with the
        // multi-face switch on.
        beautyWarpParams_.warp_level_group_ = new XCameraWarpLevelParams[1];//1张人脸的美形参数

        beautyWarpParams_.landmarks104_ = new float[1][104];//1张人脸的关键点数组
        beautyWarpParams_.euler_angle_ = new float[1][3]; //1张人脸角度
        beautyWarpParams_.warp_level1_ = new float[]{params.getVideoParams().warp_level1_};
        beautyWarpParams_.warp_level2_ = new float[]{params.getVideoParams().warp_level2_};

        // This check reads face 0, whatever face is selected.
        if (mmcv.getFaceAttributeInfo(0) == null || mmcv.getFaceAttributeInfo(0).getLandmarks104() == null) {//如果104点为空，则不去调用大眼瘦脸接口
            return;
        }

        FaceAttributeInfo faceAttributeInfo;

        try {
            // An index past the detected faces can throw; that case is logged and treated like a
            // missing face.
            faceAttributeInfo = mmcv.getFaceAttributeInfo(curFaceIndex);
            if (null == faceAttributeInfo) {
                return;
            }
        } catch (IndexOutOfBoundsException e) {
            MDLog.printErrStackTrace("ImageProcess", e, "doBeautyProcess----getFaceAttributeInfo--%d-- : null", curFaceIndex);
            return;
        }
        float[] landmarks104 = faceAttributeInfo.getLandmarks104();
        // useRefinedPoints is true when called from updateFaceInfo, so the landmarks are
        // transformed before the warp computation.
        if (useRefinedPoints) {
            // 原地变换关键点
            ImageProcessUtil.transformLandMark104Points(landmarks104);
        }
        beautyWarpParams_.landmarks104_[0] = landmarks104;
        // The following three loops only log landmarks, face rects and Euler angles for every face
        // up to getMaxFaceCnt.
        for (int i = 0; i < mmcv.getMaxFaceCnt(); i++) {
            MDLog.e("ImageProcess", "doBeautyProcess----landmarks104_--%d-- : %s", i, Arrays.toString(mmcv.getFaceAttributeInfo(i).getLandmarks104()));
        }
        for (int i = 0; i < mmcv.getMaxFaceCnt(); i++) {
            MDLog.e("ImageProcess", "doBeautyProcess----FaceRect--%d-- : %s", i, Arrays.toString(mmcv.getFaceAttributeInfo(i).getFaceRect()));
        }
        for (int i = 0; i < mmcv.getMaxFaceCnt(); i++) {
            MDLog.e("ImageProcess", "doBeautyProcess----EulerAngles--%d-- : %s", i, Arrays.toString(mmcv.getFaceAttributeInfo(i).getEulerAngles()));
        }

        beautyWarpParams_.euler_angle_[0] = faceAttributeInfo.getEulerAngles();

        // The warp level object from the video params is used directly. Thin face comes from
        // warp_level1_ (mFaceThinScale) and nose width from mNoseWidth, while eye size is zeroed
        // here; updateBigEye applies the eye level through filterChooser.
        beautyWarpParams_.warp_level_group_[0] = params.getVideoParams().warp_level_group_;
        beautyWarpParams_.warp_level_group_[0].mm_thin_face_ = params.getVideoParams().warp_level1_;
        beautyWarpParams_.warp_level_group_[0].nose_width_ = mNoseWidth;//鼻型
        beautyWarpParams_.warp_level_group_[0].eye_size_ = 0f;

        if (beautyProcessor != null) {
            beautyProcessor.GetWarpKeyPoints(beautyWarpParams_, beautyWarpInfo_);
        }

        // updateFaceInfo copies these two point sets into an existing mmcvInfo; the warped
        // landmarks stay on the MMCVInfo passed in.
        mmcv.setSrcWarpPoints(beautyWarpInfo_.src_warp_points_);
        mmcv.setDstWarpPoints(beautyWarpInfo_.dst_warp_points_);
        if (beautyWarpInfo_.warped_landmarks104_ != null) {
            // Warped landmark set i goes to face attribute i, so the array order must match the
            // detected face order.
            for (int i = 0; i < beautyWarpInfo_.warped_landmarks104_.length; i++) {
                mmcv.getFaceAttributeInfo(i).setWarpedLandmark104(beautyWarpInfo_.warped_landmarks104_[i]);
            }
        }
        // Restarts rendering and requests a frame; the new warp points reach processFilter in
        // onBeforeRender.
        updateMMCVInfo();
    }

    @Override
    public double[] getCropMatrix() {
        return cropMatrix;
    }

    @Override
    public DokiSingleLineGroupFilter getDokiSingleLineProcessFilter() {
        return processFilter;
    }

    @Deprecated
    public float[] getFaceMatrix(int faceIndex, int type) {
        if (mmcvInfo == null || rgbaData == null || faceIndex < 0 || mmcvInfo.getOriginFaceRects().length < faceIndex + 1) {
            return null;
        }
        FaceMatrixInfoList faceMatrixInfoList = FaceInfoDetector.extractFaceMatrix(
                mmcvInfo.getVideoInfo(),
                new ImageInfo(mmcvInfo.width, mmcvInfo.height, rgbaData, 4),
                type);
        if (faceMatrixInfoList != null && faceMatrixInfoList.getInfoList().size() > faceIndex) {
            return faceMatrixInfoList.getInfoList().get(faceIndex).getMatrix();
        }
        return null;
    }

    @Override
    public GestureReceiver getPaletteGestureReceiver() {
        return filterChooser != null ? filterChooser.getPaletteGestureReceiver() : null;
    }

    @Override
    public Bitmap getSourceImage() {
        return previewBitmap;
    }

    @Override
    public Matrix getTemplateOrthoMatrix() {
        // Without a chooser an identity Matrix is returned, and getTemplateRect returns an empty
        // list.
        return filterChooser != null ? filterChooser.getTemplateOrthoMatrix() : new Matrix();
    }

    @Override
    public List<RectF> getTemplateRect(float outOfRangeScale, float otherScale) {
        return filterChooser != null ? filterChooser.getTemplateRect(outOfRangeScale, otherScale) : new ArrayList<RectF>();
    }

    @Override
    public void hideLiquefactionPointer() {
        if (filterChooser == null) {
            return;
        }
        filterChooser.setLiquefactionCircleDisable();
        fastImage.requestRender();
    }

    @Override
    public void highLightEnable(boolean needHighLight) {
        filterChooser.highLightFilterEnable(needHighLight);
        fastImage.requestRender();
    }

    /**
     * Must run before init wires the chain, because processFilter is only taken from the chooser
     * here. Split-face is enabled and the mix value starts at 0.
     */
    private void initFilterChooser(Context context, boolean isSimpleTemplate) {
        if (isSimpleTemplate) {
            filterChooser = new SimpleTemplateFilterChooser();
        } else {
            filterChooser = new FilterChooser(context);
        }
        filterChooser.setEnableSplitFace(true);
        filterChooser.changeMixValue(0);
        processFilter = filterChooser.getVideoProcessFilter();
    }

    @Override
    public synchronized boolean init(Context context, String path, MaskInfo maskInfo, FastImageGLTextureView imageGLTextureView, boolean isSimpleTemplate) {
        // Loading is capped at 720x1280 or the screen size, whichever is smaller. A 1080x2340
        // screen gives 720x1280, and a 600x1000 screen gives 600x1000.
        int w = UIUtils.getScreenWidth();
        int h = UIUtils.getScreenHeight();
        int maxW = Math.min(w, 720);
        int maxH = Math.min(h, 1280);
        // Tries the private bitmap protocol first and falls back to a resized file decode; it
        // returns false if both yield nothing.
        Bitmap image = BitmapPrivateProtocolUtil.getBitmap(path);
        if (image == null) {
            image = ImageUtil.loadResizedImage(new File(path), maxW, maxH);
        }
        if (image == null) {
            return false;
        }
        return init(context, image, maskInfo, imageGLTextureView, isSimpleTemplate);
    }

    @Override
    public boolean isProcessing() {
        return isProcess.get();
    }

    @Override
    public void onPause() {
        if (fastImage != null) {
            fastImage.onPause();
        }
    }

    @Override
    public void onResume() {
        if (fastImage != null) {
            fastImage.requestRender();
        }
    }

    @Override
    public void refreshRender() {
        if (fastImage != null) {
            fastImage.requestRender();
        }
    }

    @Override
    public synchronized void release() {
        // Set first, so a pending save callback sees it and leaves the blend filters alone.
        released = true;

        yuvData = null;
        rgbaData = null;

        mmcvFrame = null;
        mmFrameInfo = null;
        mmcvInfo = null;
        faceChangedListeners.clear();

        GLRenderBufferCache.getInstance().clear();

        // Cancels queued face updates and undelivered save callbacks so nothing runs against the
        // cleared state.
        MomoTaskExecutor.cancleAllTasksByTag(TAG_SCHEDULE_UPDATE_FACE);
        MomoMainThreadExecutor.cancelAllRunnables(TAG_SCHEDULE_TO_MAIN);
        savedListener = null;

        if (videoProcessor != null) {
            videoProcessor.Release();
            videoProcessor = null;
        }
        // The bitmap is recycled only if it is still valid; a bitmap that is already recycled
        // stays referenced.
        if (isBitmapValid(previewBitmap)) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        if (bodyWarpProcessor != null) {
            bodyWarpProcessor.release();
            bodyWarpProcessor = null;
        }
        // BodyLandHelper and SegmentHelper are static helpers, so this releases state that every
        // instance shares.
        BodyLandHelper.release();

        // 释放全局的日志数据缓存
        LoggerMemoryCache.sEditPhotoLogData = null;

        if (fastImage != null) {
            // The pipeline and its endpoints are destroyed in a Runnable passed to
            // fastImage.queueEvent, not on the calling thread.
            fastImage.queueEvent(new Runnable() {
                @Override
                public void run() {
                    releaseInReaderThread();
                }
            });
        }

        SegmentHelper.release();
    }

    /**
     * Detaches processFilter and input from their targets before destroying the screen and the
     * pipeline. Filters in the middle of the chain are not destroyed here.
     */
    private void releaseInReaderThread() {
        MDLog.i("ImageProcess", "releaseInReaderThread release ", null);

        if (processFilter != null) {
            processFilter.clearTarget();
        }
        if (input != null) {
            input.clearTarget();
        }
        if (screen != null) {
            screen.destroy();
        }
        if (pipeline != null) {
            pipeline.destroy();
        }
    }

    @Override
    public void revertLastLiquefactionStep() {
        if (filterChooser == null) {
            return;
        }
        filterChooser.revertLastLiquefactionStep();
        fastImage.requestRender();
    }

    @Override
    public void saveImage(Bitmap sticker, Bitmap watermark, String savePath, RenderShotListener listener) {
        // A second save while one is running fails at once with IllegalStateException and leaves
        // savedListener of the running save in place.
        if (isSaving.get()) {
            listener.onShotResult(false, savePath, new IllegalStateException());
            return;
        }
        if (pipeline != null) {
            this.savedListener = listener;
            // Set before the chain changes, so a save started during this setup is also rejected.
            isSaving.set(true);
            // Blend filters still on the line are removed first, so at most one sticker and one
            // watermark are attached.
            if (stickerBlendFilter != null) {
                processFilter.removeFilterFromLine(stickerBlendFilter);
            }
            if (watermarkBlendFilter != null) {
                processFilter.removeFilterFromLine(watermarkBlendFilter);
            }
            pipeline.pauseRendering();
            // Sticker and then watermark are appended at the end of processFilter, so the
            // watermark is blended after the sticker.
            if (sticker != null) {
                stickerBlendFilter = new BitmapBlendFilter();
                stickerBlendFilter.setBlendBitmap(sticker);
                processFilter.addEndFilter(stickerBlendFilter);
            }
            if (watermark != null) {
                watermarkBlendFilter = new BitmapBlendFilter();
                watermarkBlendFilter.setBlendBitmap(watermark);
                processFilter.addEndFilter(watermarkBlendFilter);
            }

            // The result is posted to the main thread under TAG_SCHEDULE_TO_MAIN. There the caller
            // is told, the blend filters are removed and destroyed, a clean frame is requested,
            // and isSaving is cleared.
            saveFilter.takeScreenshot(savePath, new RenderShotListener() {
                @Override
                public void onShotResult(final boolean success, final String savePath, final Exception e) {
                    MomoMainThreadExecutor.post(TAG_SCHEDULE_TO_MAIN, new Runnable() {
                        @Override
                        public void run() {
                            if (savedListener != null) {
                                savedListener.onShotResult(success, savePath, e);
                            }
                            savedListener = null;
                            // After release the filter line may be destroyed, so the blend filters
                            // are left alone and only isSaving is reset.
                            if (!released) {
                                if (stickerBlendFilter != null) {
                                    processFilter.removeFilterFromLine(stickerBlendFilter);
                                    stickerBlendFilter.destroy();
                                }
                                stickerBlendFilter = null;
                                if (watermarkBlendFilter != null) {
                                    processFilter.removeFilterFromLine(watermarkBlendFilter);
                                    watermarkBlendFilter.destroy();
                                }
                                watermarkBlendFilter = null;
                                if (fastImage != null) {
                                    fastImage.requestRender();
                                }
                            }
                            isSaving.set(false);
                        }
                    });
                }
            });
            // Rendering restarts with the new end filters, and a frame is requested so saveFilter
            // renders the composed image.
            pipeline.startRendering();
            fastImage.requestRender();
        } else {
            // Without a pipeline, which is the case before init, the save fails at once and
            // isSaving is not touched.
            listener.onShotResult(false, savePath, new IllegalStateException());
        }
    }

    @Override
    public void setBackgroundColor(float r, float g, float b, float a) {
        // The values are stored even without a screen, so init can apply them later under the same
        // lock.
        synchronized (bgColorLock) {
            outputBgR = r;
            outputBgG = g;
            outputBgB = b;
            outputBgA = a;
            if (screen != null) {
                screen.setBackgroundColour(outputBgR, outputBgG, outputBgB, outputBgA);
            }
        }
    }

    @Override
    public boolean setBeautyFace(int index) {
        MDLog.i("switch_face", "ImageProcessImp#setBeautyFace, trackingId: "
                + index, null);
        // Choosing the current face again only reapplies it to processFilter and notifies no
        // listener.
        if (curFaceIndex == index) {
            processFilter.setBeautyFace(index);
            return true;
        }
        MMCVInfo newInfo = mmcvInfo;
        // The index is checked against the faces in the latest detection. With 3 faces, index 3
        // returns false and the selection is kept.
        if (newInfo == null
                || newInfo.getVideoInfo() == null
                || newInfo.getVideoInfo().facesinfo_ == null
                || index >= newInfo.getVideoInfo().facesinfo_.length) {
            return false;
        }
        curFaceIndex = index;
        // Listeners receive the new index together with the face-detection frame and the current
        // detection.
        for (FaceInfoChangedListener listener : faceChangedListeners) {
            listener.onFaceInfoChanged(curFaceIndex, mmFrameInfo, newInfo);
        }
        processFilter.setBeautyFace(index);
        return true;
    }

    @Override
    public void setBlurMode(String mode) {
        // Detects faces on first use, so blur modes that depend on faces have data.
        if (mmcvInfo == null) {
            updateFaceInfo();
        }
        if (null != filterChooser) {
            filterChooser.setBlurMode(mode);
        }
        if (fastImage != null) {
            fastImage.requestRender();
        }
    }

    @Override
    public void setBodySegmentMask(MaskInfo info) {
        Bitmap bitmap = null;
        // Without mask info the mask is cleared and the body rect covers the whole frame as
        // (0,0)–(1,1).
        RectF bodyRect = new RectF(0, 0, 1, 1);
        if (info != null) {
            bitmap = info.getMaskBitmap();
            bodyRect = info.getBodyRect();
        }
        filterChooser.setBodySegmentMask(bitmap);
        processFilter.setBodyRect(bodyRect);
        if (fastImage != null) {
            fastImage.requestRender();
        }
    }

    @Override
    public void setDefaultFaceIndex(int index) {
        MDLog.i("switch_face", "ImageProcessImp#setDefaultFaceIndex, face index: "
                + index, null);
        // Used only when a detection runs with curFaceIndex < 0, as on the first detection or
        // after updateSourceImage resets it; the current selection does not change.
        defaultFaceIndex = index;

    }

    @Override
    public void setEyebrowLandmarks(EyebrowLandmarkData eyebrowLandmark) {
        if (eyebrowLandmark == null) {
            return;
        }
        // filterChooser receives both the source and the target eyebrow landmarks; clearEyebrow
        // passes nulls to remove them.
        filterChooser.setEyebrow(eyebrowLandmark.getSourceLandmarks(), eyebrowLandmark.getTargetLandmarks());
        fastImage.requestRender();
    }

    @Override
    public void setEyesAreaLevel(float level) {
        if (filterChooser != null) {
            filterChooser.setEyesAreaLevel(level);
            if (fastImage != null) {
                fastImage.requestRender();
            }
        }
    }

    @Override
    public synchronized void setFilterIntensity(float mixRatio) {
        if (filterChooser != null) {
            filterChooser.setFilterIntensity(mixRatio);
        }
        // The pipeline is paused and restarted only once the process filter exists, that is after
        // init.
        if (processFilter != null) {
            pipeline.pauseRendering();
            pipeline.startRendering();
            fastImage.requestRender();
        }
    }

    @Override
    public void setFilterOrientation(boolean isVertical) {
        if (filterChooser != null) {
            filterChooser.SetVSplit(isVertical);
        }
    }

    @Override
    public void setLiquefactionData(LiquefactionData data) {
        if (filterChooser == null) {
            return;
        }
        // Works on a clone so the caller's data is not converted. x is turned into a percentage of
        // the output view and then into bitmap pixels; for example, x = 360 in a 720-wide view
        // becomes 0.5 and then 540 in a 1080-wide bitmap.
        data = data.cloneOriginData();
        //convertToXYPercent前使用的是view的宽高
        data.convertToXYPercent(outputRenderWidth, outputRenderHeight);
        //convertPixel前使用的是bitmap的宽高
        data.convertPixelAndRevertY(previewBitmap.getWidth(), previewBitmap.getHeight());
        filterChooser.setLiquefactionFilter(data);
        if (fastImage != null) {
            fastImage.requestRender();
        }
    }

    @Override
    public void setLiquefactionPreviewEnable(boolean isEnable) {
        if (filterChooser != null) {
            filterChooser.setLiquefactionPreviewEnable(isEnable);
        }
    }

    @Override
    public void setLiquefactionPreviewListener(Consumer<Bitmap> listener) {
        if (filterChooser != null) {
            filterChooser.setLiquefactionPreviewListener(listener);
        }
    }

    @Override
    public void setNasolabialFoldLevel(float level) {
        if (filterChooser != null) {
            filterChooser.setNasolabialFoldsAmount(level);
            if (fastImage != null) {
                fastImage.requestRender();
            }
        }
    }

    @Override
    public synchronized void setNextDefaultIntensity(float level) {
        if (filterChooser != null) {
            filterChooser.setNextDefaultIntensity(level);
        }
    }

    @Override
    public void setNoseLevel(float level) {
        // params is created at field initialisation, so in practice a missing mmcvInfo is what
        // starts the first detection.
        if (params == null || mmcvInfo == null) {
            updateFaceInfo();
        }
        // An unchanged level returns early, so repeated slider values do not re-run detection.
        if (mNoseWidth == level) {
            return;
        }
        mNoseWidth = level;
        filterChooser.setNoseWidthLevel(mNoseWidth);
        // Re-runs detection with the warp, because doBeautyProcess reads mNoseWidth into
        // nose_width_.
        updateFaceInfo(true);
    }

    @Override
    public void setOutputSize(int width, int height) {
        // Unchanged sizes return early, so filterChooser and screen see only real changes.
        if (outputRenderWidth == width && outputRenderHeight == height) {
            return;
        }
        // Stored before the null checks, so init applies the size to a screen endpoint created
        // later.
        outputRenderWidth = width;
        outputRenderHeight = height;
        if (filterChooser != null) {
            filterChooser.setOutputSize(outputRenderWidth, outputRenderHeight);
        }
        if (screen != null) {
            screen.setOutputSize(outputRenderWidth, outputRenderHeight);
        }
    }

    @Override
    public void setPaletteResource(Bitmap resourceBitmap, Bitmap origin, int orientation, int mixMode, boolean refresh) {
        if (filterChooser != null) {
            filterChooser.setPaletteResource(resourceBitmap, origin, orientation, mixMode);
            if (fastImage != null && refresh) {
                fastImage.requestRender();
            }
        }
    }

    @Override
    public void setRenderCanvasSize(int width, int height) {
        // Stored whether or not a screen exists, and applied to the screen without comparing with
        // the previous value.
        outputCanvasWidth = width;
        outputCanvasHeight = height;
        if (screen != null) {
            screen.setCanvasSize(outputCanvasWidth, outputCanvasHeight);
        }
    }

    @Override
    public synchronized void setSkinAndLightingLevel(float smoothLevel, float gammaLevel) {
        if (checkReturn()) {
            return;
        }
        if (filterChooser == null) {
            return;
        }
        // Skin and lighting levels depend on face data, so detection runs first if none exists.
        if (mmcvInfo == null) {
            updateFaceInfo();
        }
        filterChooser.setSkinLevel(smoothLevel);
        filterChooser.setSkinLightingScale(gammaLevel);
        updateMMCVInfo();
    }

    @Override
    public synchronized void setSkinLevel(float level) {
        if (checkReturn()) {
            return;
        }
        if (filterChooser == null) {
            return;
        }
        if (mmcvInfo == null) {
            // Detects through updateBigEyeAndThin with the current scales; unlike the sibling
            // setters, this runs the face warp as well.
            updateBigEyeAndThin(mFaceEyeScale, mFaceThinScale);
        }
        filterChooser.setSkinLevel(level);
        updateMMCVInfo();
    }

    @Override
    public synchronized void setSkinLightingLevel(float level) {
        if (checkReturn()) {
            return;
        }
        if (filterChooser == null) {
            return;
        }
        if (mmcvInfo == null) {
            updateFaceInfo();
        }
        filterChooser.setSkinLightingScale(level);
        updateMMCVInfo();
    }

    @Override
    public synchronized void setSkinSmooth(float level) {
        if (checkReturn()) {
            return;
        }
        if (filterChooser == null) {
            return;
        }
        // doSmooth runs once per source. It needs mmcvInfo to exist, and otherwise returns with
        // skInfo still null.
        if (skInfo == null) {
            doSmooth();
        }
        filterChooser.setSkinSmooth(level);
        updateMMCVInfo();
    }

    @Override
    public void setTemplate(TemplateType type, TemplateParams params, TemplateAssets assets, int cameraWidth, int cameraHeight) {
        if (filterChooser != null) {
            filterChooser.setTemplate(type, params, assets, cameraWidth, cameraHeight);
        }
    }

    @Override
    public void setTemplateMatrix(Matrix matrix, boolean refresh) {
        if (filterChooser != null) {
            filterChooser.setTemplateMatrix(matrix);
            if (fastImage != null && refresh) {
                fastImage.requestRender();
            }
        }
    }

    @Override
    public void showEyebrowDebugTriangle(boolean isDebug) {
        filterChooser.showEyebrowDebugTriangle(isDebug);
        fastImage.requestRender();
    }

    @Override
    public void showLiquefactionPointer(float centerX, float centerY, float scaleX, float scaleY, float radius, int flag) {
        if (filterChooser == null) {
            return;
        }
        // Built with the current cropMatrix, so cropTransform below maps view percentages into the
        // cropped texture space.
        LiquefactionData data = new LiquefactionData(cropMatrix, centerX, centerY, scaleX, scaleY, radius, 0, false);
        int viewW = outputRenderWidth;
        int viewH = outputRenderHeight;
        int bitmapW = previewBitmap.getWidth();
        int bitmapH = previewBitmap.getHeight();
        //convertToXYPercent前使用的是view的宽高
        data.convertToXYPercent(viewW, viewH);
        //convertPixel前使用的是bitmap的宽高
        data.convertPixelAndRevertY(bitmapW, bitmapH);

        // The radius is capped at half of the shorter view side so the square fits. Example: view
        // 720x1280, centre (700, 100), radius 50 gives left = max(0, min(620, 650)) = 620 and top
        // = max(0, min(1180, 50)) = 50.
        float realRadius = Math.min(Math.min(viewW, viewH) / 2f, radius);
        float left = Math.max(0, Math.min(viewW - realRadius * 2, centerX - realRadius));
        float top = Math.max(0, Math.min(viewH - realRadius * 2, centerY - realRadius));

        //改为xy轴百分比坐标
        PointF topLeft = new PointF(left / viewW, top / viewH);
        PointF topRight = new PointF((left + 2 * realRadius) / viewW, top / viewH);
        PointF bottomLeft = new PointF(left / viewW, (top + 2 * realRadius) / viewH);
        PointF bottomRight = new PointF((left + 2 * realRadius) / viewW, (top + 2 * realRadius) / viewH);

        //4个点的逆变换
        float[] revertTopLeft = data.cropTransform(topLeft.x, topLeft.y);
        float[] revertTopRight = data.cropTransform(topRight.x, topRight.y);
        float[] revertBottomLeft = data.cropTransform(bottomLeft.x, bottomLeft.y);
        float[] revertBottomRight = data.cropTransform(bottomRight.x, bottomRight.y);

        //纹理转数组
        float[] textureCoordinates = new float[]{
                revertTopLeft[0], revertTopLeft[1],
                revertTopRight[0], revertTopRight[1],
                revertBottomRight[0], revertBottomRight[1],
                revertBottomLeft[0], revertBottomLeft[1]
        };
        filterChooser.setLiquefactionCircleEnable(data, textureCoordinates);
    }

    @Override
    public void showLiquefactionRangeCircle(float radius, int type) {
        if (filterChooser == null) {
            return;
        }
        filterChooser.showLiquefactionCircleRange(radius);
        fastImage.requestRender();
    }

    @Override
    public void shutdownBeautyFilters(boolean shutdown) {
        // Acts only on a change of state and then restarts rendering so the change is drawn.
        if (filterChooser != null && shutdownBeauty != shutdown) {
            filterChooser.shutdownBeautyFilters(shutdown);
            shutdownBeauty = shutdown;
            updateMMCVInfo();
        }
    }

    @Override
    public synchronized BasicFilter startImageProcess(Bitmap filter, Bitmap blurFilter, int targetWidth, int targetHeight) {
        BasicFilter blendFilter = null;
        if (pipeline != null) {
            isProcess.set(true);
            blendFilter = getFilter(filter, blurFilter, targetWidth, targetHeight);
            pipeline.pauseRendering();
            processFilter.addEndFilter(blendFilter);
            pipeline.startRendering();
            fastImage.requestRender();
            pipeline.setCaptureEnable(true);
        }
        return blendFilter;
    }

    @Override
    public void takeEndPhoto(String path, RenderShotListener listener) {
        // The capture itself is done by filterChooser during the render that the following
        // requestRender triggers; takeOriPhoto works the same way for the unprocessed image.
        if (filterChooser != null) {
            filterChooser.takeEndRender(path, listener);
        }
        fastImage.requestRender();
    }

    @Override
    public void takeOriPhoto(String path, RenderShotListener listener) {
        if (filterChooser != null) {
            filterChooser.takeOriginRender(path, listener);
        }
        fastImage.requestRender();
    }

    @Override
    public void updateBackgroundBlur(float blurLevel) {
        if (mmcvInfo == null) {
            updateFaceInfo();
        }

        if (null != filterChooser) {
            filterChooser.setBlurSize(blurLevel);
        }

        if (fastImage != null) {
            fastImage.requestRender();
        }
    }

    @Override
    public void updateBeautyEyeBmp(Bitmap eyeBmp, float alpha) {
        filterChooser.updateBeautyEyeBmp(eyeBmp, alpha);
        fastImage.requestRender();
    }

    @Override
    public void updateBeautyFace(MakeupInfo makeupInfo) {

        // Invalid makeup info is ignored. Even valid info triggers no render here.
        if(makeupInfo.isValid()) {
            filterChooser.setBeautyFaceInfo(makeupInfo);

            filterChooser.updateBeautyEyeFace222Point(makeupInfo.getEyeColorLandmarks(),makeupInfo.getMatrix());
        }

    }

    @Override
    public synchronized void updateBigEye(float mEyeScale) {
        // Detects faces if needed, but does not re-run it for a new eye level, which goes straight
        // to filterChooser.
        if (mmcvInfo == null) {
            updateFaceInfo();
        }
        // Compared only after a possible detection, so the first call still yields face data even
        // when the level is unchanged.
        if (mFaceEyeScale == mEyeScale) {
            return;
        }

        filterChooser.setBigEyeLevel(mEyeScale);
        mFaceEyeScale = mEyeScale;
        fastImage.requestRender();
    }

    /**
     * Stores both scales and re-runs detection with the face warp, which reads them as warp levels
     * 1 and 2.
     */
    public synchronized void updateBigEyeAndThin(float mEyeScale, float mThinScale) {
        if (checkReturn()) {
            return;
        }
        // Logs the stored values before the new ones are assigned.
        MDLog.i("ImageProcess", "updateBigEyeAndThin %f - %f", mFaceEyeScale, mFaceThinScale);

        mFaceEyeScale = mEyeScale;
        mFaceThinScale = mThinScale;
        updateFaceInfo(true);
    }

    /**
     * Runs body landmark detection and warps body width and leg length. The pixel copy is made on
     * every call, but mmcvFrame wraps it only the first time for each source. Later calls reuse
     * that buffer until the source is swapped.
     */
    @Override
    public synchronized void updateBodyWarpAndLegLen(float width, float legsLength) {
        if (checkReturn()) {
            return;
        }
        mBodyWarpWidth = width;
        mLegsLength = legsLength;
        int imageWidth = previewBitmap.getWidth();
        int imageHeight = previewBitmap.getHeight();
        // Holds rowBytes × height bytes. For a 720x1280 ARGB_8888 bitmap, rowBytes is 2880, so the
        // buffer holds 3,686,400 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(previewBitmap.getRowBytes() * previewBitmap.getHeight());
        previewBitmap.copyPixelsToBuffer(buffer);
        this.width = imageWidth;
        this.height = imageHeight;

        // The body-landmark model path is set only if the resource file exists; the flag is set
        // either way.
        if (!isWarpBodyLegLenModelLoaded) {
            File bodyLandModel = ModelResourceManager.getInstance().getResourceThenLoad("mmcv_android_bodylandmark_model");
            if (bodyLandModel != null && bodyLandModel.exists()) {
                BodyLandHelper.setModelTypeAndPath(true, bodyLandModel.getPath());
            }
            isWarpBodyLegLenModelLoaded = true;
        }

        if (mmcvFrame == null) {
            mmcvFrame = new MMFrameInfo();
            mmcvFrame.setFormat(4);
            mmcvFrame.setWidth(imageWidth);
            mmcvFrame.setHeight(imageHeight);
            mmcvFrame.setDataPtr(buffer.array());
            mmcvFrame.setDataLen(buffer.array().length);
            // The step here is imageWidth * 4, as in the RGBA frame above.
            mmcvFrame.setStep_(imageWidth * 4);
        }

        MMParamsInfo bodyParams = new MMParamsInfo(5);
        bodyParams.setUseTracking(true);//同beauty传参数数据
        bodyParams.setRotateDegree(0);
        bodyParams.setRestoreDegree(0);
        bodyParams.setFlipedShow(false);
        bodyParams.setUseTracking(true);
        bodyParams.setBodyLandDetectSingleFrame(true);

        // The landmark result object is created once and reused across calls.
        if (bodyLandmarkPostInfo == null) {
            bodyLandmarkPostInfo = new BodyLandmarkPostInfo();
        }
        try {
            BodyLandHelper.process(mmcvFrame, bodyParams, bodyLandmarkPostInfo);

            if (bodyWarpProcessor == null) {
                bodyWarpProcessor = new BodyWarpProcessor();
            }
            // Both current values go to the warp processor, so changing one slider keeps the
            // other's effect.
            bodyWarpProcessor.setBodyWarpParam(width, bodyWarpScaleFactor, legsLength);

            // Without a face detection a bare MMCVInfo is created only to carry the body warp
            // info. A later updateFaceInfo keeps it and copies warp points in only when doBeauty
            // is set.
            if (mmcvInfo == null) {
                mmcvInfo = new MMCVInfo();
            }
            bodyWarpProcessor.openGradualSwitch(false);
            bodyWarpProcessor.processBodyWarp(mmcvInfo, imageWidth, imageHeight, 0, 0, false, bodyLandmarkPostInfo);
            // With both values at zero the body warp info is removed, so no body warp is drawn.
            if (width == 0 && legsLength == 0) {
                if (mmcvInfo != null && mmcvInfo.getBodyWarpInfo() != null) {
                    mmcvInfo.setBodyWarpInfo(null);
                }
            }
            updateMMCVInfo();
        } catch (Exception e) {
            MDLog.e("ImageProcess", "Body Land Detect Error !!!", null);
        }
    }

    @Override
    public void updateBodyWrap(float level) {
        // Keeps the current leg length; updateLegLen likewise keeps the current body width.
        updateBodyWarpAndLegLen(level, mLegsLength);
    }

    @Override
    public void updateBrightness(float value, boolean isVertical) {
        filterChooser.setBrightness(value, isVertical);
        fastImage.requestRender();
    }

    @Override
    public void updateEyeColorIntensity(Float level) {
        if (filterChooser != null) {
            filterChooser.setEyeColorIntensity(level);
            if (fastImage != null) {
                fastImage.requestRender();
            }
        }
    }

    @Override
    public void updateFaceIlluminationLevel(float level) {
        if (mmcvInfo == null) {
            updateFaceInfo();
        }
        filterChooser.setFaceIlluminationAmount(level);
        fastImage.requestRender();
    }

    /**
     * Detects faces without the face warp; doBeautyProcess is skipped.
     */
    @Override
    public synchronized boolean updateFaceInfo() {
        return updateFaceInfo(false);
    }

    @Override
    public void updateFilmGrainLevel(float rad) {
        filterChooser.setFilmGrainAmount(rad);
        fastImage.requestRender();
    }

    @Override
    public void updateHighLight(float value) {
        filterChooser.setHighLightVal(value);
        fastImage.requestRender();
    }

    @Override
    public void updateHighlight(float level) {
        filterChooser.setHighlightLevel(level);
        fastImage.requestRender();
    }

    @Override
    public void updateLegLen(float level) {
        updateBodyWarpAndLegLen(mBodyWarpWidth, level);
    }

    @Override
    public void updateLipstick(Bitmap bitmapSource, Bitmap bitmapMask, boolean isDebug) {
        filterChooser.updateLipstick(bitmapSource, bitmapMask, isDebug);
        fastImage.requestRender();
    }

    @Override
    public void updateMakeupState(MakeupState makeupState, boolean needRender) {
        filterChooser.setMakeupParams(makeupState);
        if (needRender && fastImage != null) {
            fastImage.requestRender();
        }
    }

    @Override
    public void updateShadow(float level) {
        // Clamped to [-1, 1]; for example 1.5 becomes 1.0 and -2 becomes -1.
        float realLevel = Math.min(1.0f, Math.max(-1f, level));
        filterChooser.setShadowLevel(realLevel);
        fastImage.requestRender();
    }


    @Override
    public synchronized void updateSourceImage(Bitmap newSource, MaskInfo maskInfo, boolean forceUpdate, boolean isSmall) {
        if (previewBitmap == newSource) {
            return;
        }
        pipeline.pauseRendering();

        if (processFilter != null) {
            // Tells the process filter that a new input is coming while rendering is paused.
            processFilter.onInputImageUpdate();
        }
        previewBitmap = newSource;
        // Dropped so the next body warp wraps pixels of the new bitmap.
        mmcvFrame = null;

        int newWidth = previewBitmap.getWidth();
        int newHeight = previewBitmap.getHeight();
        // Applies the new mask, or clears it when maskInfo is null.
        setBodySegmentMask(maskInfo);

        isUpdateSource = true;
        // Re-detection runs only when forced or when the size differs. If neither holds, rgbaData,
        // mmFrameInfo and mmcvInfo keep the data built from the previous bitmap.
        if (forceUpdate || newWidth != width || newHeight != height) {
            // Clearing skInfo lets setSkinSmooth compute smoothing for the new image.
            skInfo = null;

            // Reset so detection picks defaultFaceIndex again and notifies listeners;
            // defaultFaceIndex itself is kept, so the same index is reused.
            curFaceIndex = -1;
            updateFaceInfo();
        }

        // width and height are updated only after detection. createMMFrameInfo takes its sizes
        // and its step from the bitmap.
        this.width = newWidth;
        this.height = newHeight;
        isUpdateSource = false;
        pipeline.startRendering();
        // The input receives the new bitmap after rendering restarts.
        input.setImage(previewBitmap);
    }

    @Override
    public void updateSpotRemove(float level) {
        if (mmcvInfo == null) {
            updateFaceInfo();
        }
        filterChooser.setSpotRemoveAmount(level);
        fastImage.requestRender();
    }

    @Override
    public void updateThinFace(float level) {
        // Unchanged values return early. The check runs without a lock, because mFaceThinScale is
        // volatile.
        if (mFaceThinScale == level) {
            return;
        }
        // Locks the class as well as the instance lock taken inside updateBigEyeAndThin;
        // filterChooser is updated after both locks are released.
        synchronized (ImageProcessImp.class) {
            updateBigEyeAndThin(mFaceEyeScale, level);
        }
        filterChooser.updateThinFace(level);
    }

    private boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    @Override
    public void refreshRender(int width, int height) {
        setOutputSize(width, height);
        if (fastImage != null) {
            fastImage.requestRender();
        }
    }

    /**
     * Does not hand mmcvInfo over itself. It pauses and restarts the pipeline and requests a
     * frame; onBeforeRender then passes mmcvInfo and curFaceIndex to processFilter.
     */
    private void updateMMCVInfo() {
        if (processFilter != null) {
            MDLog.i("EditProcess", "Image updateMMcvinfo rending image !!!!!!!!!!", null);
            pipeline.pauseRendering();
            pipeline.startRendering();
            fastImage.requestRender();
        }
    }

    /**
     * Computes skin-smoothing data once per source from the RGBA copy, using the 137-point
     * landmarks of face 0 whatever face is selected. The result, or null on failure or with no
     * faces, goes to filterChooser with the stored size.
     */
    private synchronized void doSmooth() {

        // Without detection data there is nothing to smooth, and an existing result is reused.
        if ((mmcvInfo == null) || (skInfo != null)) {
            return;
        }
        MoxieMMFrame input = new MoxieMMFrame();
        input.data_len_ = rgbaData.length;
        input.data_ptr_ = rgbaData;
        input.format_ = 4;

        input.height_ = height;
        input.width_ = width;
        // The frame uses the width and height fields and a 4-byte stride, so these must match
        // rgbaData's size.
        input.step_ = width * 4;
        SmoothSKinParams params = new SmoothSKinParams();
        params.is_align592_img_ = false;
        if (mmcvInfo.getVideoInfo().facesinfo_ != null && mmcvInfo.getVideoInfo().facesinfo_.length > 0) {
            params.landmarks_137_ = mmcvInfo.getVideoInfo().facesinfo_[0].landmarks_137_;
            SmoothSKinInfo out = new SmoothSKinInfo();
            if (!processSmooth(input, params, out)) {
                skInfo = null;
            } else {
                skInfo = out;
            }
        } else {
            skInfo = null;
        }


        filterChooser.setSmoothSkinInfo(skInfo, width, height);
    }

    /**
     * Loads the model from assets, processes one frame and releases the native object on every
     * call. An IOException is only logged, and ProcessFrame still runs without a loaded model.
     */
    public synchronized boolean processSmooth(MoxieMMFrame input, SmoothSKinParams params, SmoothSKinInfo out) {
        SmoothSKin moxie = new SmoothSKin();
        try (InputStream inputStream = AppContext.sContext.getAssets().open("model/moxie_smoothskin-model")) {
            // The buffer is sized by available(), and the asset is read with a single read call.
            byte[] buffer = new byte[inputStream.available()];

            inputStream.read(buffer);

            moxie.LoadModel(buffer);
        } catch (IOException e) {
            MDLog.printErrStackTrace("ImageProcess", e);
        }

        boolean ret = moxie.ProcessFrame(input, params, out);
        moxie.Release();
        return ret;
    }

    @Override
    public void setLiquefactionData(List<LiquefactionData> liquefactionDataList, boolean isAdd) {
        if (filterChooser == null) {
            return;
        }
        List<LiquefactionData> listJustForTestGLSL = new ArrayList<>();
        for (LiquefactionData data : liquefactionDataList) {
            data = data.cloneOriginData();
            data.convertToXYPercent(outputRenderWidth, outputRenderHeight);
            data.convertPixelAndRevertY(previewBitmap.getWidth(), previewBitmap.getHeight());
            listJustForTestGLSL.add(data);
        }
        filterChooser.setLiquefactionFilter(listJustForTestGLSL, isAdd);
        if (fastImage != null) {
            fastImage.requestRender();
        }
    }

    @Override
    public synchronized boolean init(Context context, Bitmap previewBitmap, MaskInfo maskInfo, FastImageGLTextureView imageGLTextureView, boolean isSimpleTemplate) {
        this.released = false;
        // Enables the shared render buffer cache; release clears it.
        GLRenderBufferCache.enable = true;
        // No face is selected until the first detection.
        this.curFaceIndex = -1;
        this.fastImage = imageGLTextureView;
        this.previewBitmap = previewBitmap;

        initFilterChooser(context, isSimpleTemplate);


        width = this.previewBitmap.getWidth();
        height = this.previewBitmap.getHeight();
        // Created after initFilterChooser, because processFilter comes from the chooser and is
        // wired into this pipeline below.
        pipeline = new MomoProcessingPipeline();

        imageGLTextureView.setPipeline(pipeline);
        input = new ImageResourceInput4GLTextureView(imageGLTextureView, this.previewBitmap);
        saveFilter = new RenderShotFilter("process_save");
        screen = new ScreenEndpoint(pipeline);
        //make surface view size relevant to output
        pipeline.addOnSurfaceSizeChangedListener(new FastImageProcessingPipeline.SurfaceSizeChangedListener() {
            @Override
            public void onSizeChanged(int width, int height) {
                if (filterChooser != null) {
                    filterChooser.onEndPointSizeChanged(width, height);
                }
            }
        });
        // Chain: input → processFilter → saveFilter → screen, with input as the root renderer.
        processFilter.addTarget(saveFilter);
        saveFilter.addTarget(screen);
        input.addTarget(processFilter);
        pipeline.addRootRenderer(input);
        setBodySegmentMask(maskInfo);
        synchronized (bgColorLock) {
            screen.setBackgroundColour(outputBgR, outputBgG, outputBgB, outputBgA);
        }
        // Only sizes set earlier are applied; zero means none was set.
        if (outputRenderWidth > 0 && outputRenderHeight > 0) {
            screen.setOutputSize(outputRenderWidth, outputRenderHeight);
        }
        if (outputCanvasWidth > 0 && outputCanvasHeight > 0) {
            screen.setCanvasSize(outputCanvasWidth, outputCanvasHeight);
        }
        if (processFilter != null) {
            processFilter.onInputImageUpdate();
        }
        pipeline.startRendering();

        // Before each render the latest detection and the selected face go to processFilter. This
        // is how updateMMCVInfo's new data reaches the filters.
        pipeline.setRenderStatusListener(new MomoProcessingPipeline.RenderStatusListener() {
            @Override
            public void onBeforeRender() {
                if (processFilter != null && mmcvInfo != null) {
                    MDLog.i("EditProcess", "image before rending image !!!!!!!!!!", null);
                    processFilter.setMMCVInfo(mmcvInfo);
                    processFilter.setBeautyFace(curFaceIndex);
                }
            }

            @Override
            public void onAfterRender() {

            }
        });

        // Assigned last, after rendering has started.
        filterChooser.pipeline = pipeline;
        return true;
    }

    /**
     * Runs face detection on previewBitmap, optionally runs the face warp, stores the result in
     * mmcvInfo, picks a face when none is selected and requests a frame. Returns true only if at
     * least one face was detected, and false when face features are off or the bitmap is missing
     * or recycled.
     */
    public synchronized boolean updateFaceInfo(boolean doBeauty) {
        if (checkReturn()) {
            return false;
        }
        if (previewBitmap == null || previewBitmap.isRecycled()) {
            return false;
        }
        // The RGBA copy and its frame are kept between calls and rebuilt only when missing or
        // while a new source is loading.
        if (rgbaData == null || isUpdateSource) {
            rgbaData = ImageUtil.bitmap2RGB(previewBitmap);
        }
        if (mmFrameInfo == null || isUpdateSource) {
            mmFrameInfo = createMMFrameInfo();
        }

        if (params == null || isUpdateSource) {
            params = new MMParamsInfo(1);
        }

        // Settings for a single still frame: no rotation, no flip, synchronous single-frame
        // detection. Thin face and eye scale go in as warp levels 1 and 2.
        params.setRotateDegree(0);
        params.setRestoreDegree(0);
        params.setFlipedShow(false);
        params.setBeautySwitch(true);
        params.setSkinSwitch(true);
        params.setDetect_single_frame(true);
        params.setAsynchronousFaceDetect(false);
        params.setWarpType(10);
        params.setWarpLevel1(mFaceThinScale);
        params.setWarpLevel2(mFaceEyeScale);
        params.setFaceDetectDebugOn(false);
        params.setUse_npd(false);
        if (videoProcessor == null) {
            videoProcessor = new VideoProcessor();
        }

        // Both the detection and the alignment model must exist as valid files. With one missing,
        // the list is dropped and LoadModel is not called.
        if (!isBigEyeThinFaceModelLoaded) {//添加大眼瘦脸模型
            List<String> mModelPathList = new ArrayList<>();
            File faceDetectModel = ModelResourceManager.getInstance().getResourceThenLoad("mmcv_android_mace_fd_model");
            if (FileUtil.isValidFile(faceDetectModel)) {
                mModelPathList.add(faceDetectModel.getAbsolutePath());
            }

            File faceAlignmentModel = ModelResourceManager.getInstance().getResourceThenLoad("mmcv_android_fa_model");
            if (FileUtil.isValidFile(faceAlignmentModel)) {
                mModelPathList.add(faceAlignmentModel.getAbsolutePath());
            }

            if (mModelPathList.size() != 2) {
                mModelPathList = null;
            }
            if (mModelPathList != null && mModelPathList.size() >= 2) {
                isBigEyeThinFaceModelLoaded = videoProcessor.LoadModel(mModelPathList.get(0), mModelPathList.get(1));
            }
        }

        MMCVInfo newInfo = new MMCVInfo();

        VideoParams videoParams = (VideoParams) params.getParams();
        videoParams.face_alignment_version_ = 2;
        videoParams.beauty_switch_ = false; // 在c侧不开启磨皮
        // Detection is limited to 4 faces.
        videoParams.max_faces_ = 4;
        long start = System.currentTimeMillis();
        videoProcessor.ProcessFrame(mmFrameInfo.getFrame(), videoParams, newInfo.getVideoInfo());

        MDLog.i("ImageProcess", "-------ProcessFrame-------cost %d", System.currentTimeMillis() - start);
        newInfo.adjustMMCVInfo(10);
        newInfo.setFrontCamera(false);
        newInfo.setCameraDegree(0);
        newInfo.setRestoreDegree(0);
        newInfo.setFrameData(rgbaData);
        newInfo.setWidth(previewBitmap.getWidth());
        newInfo.setHeight(previewBitmap.getHeight());
        if (doBeauty) {
            doBeautyProcess(params, newInfo, true);
            MDLog.i("ImageProcess", "-------doBeautyProcess-------cost %d", System.currentTimeMillis() - start);
        }

        // On first detection or a new source the result replaces mmcvInfo. Otherwise only the warp
        // points are copied, and only when doBeauty is set, so the rest of the earlier detection
        // is kept.
        if (mmcvInfo == null || isUpdateSource) {
            mmcvInfo = newInfo;
        } else if (doBeauty) {
            mmcvInfo.dstWarpPoints = newInfo.dstWarpPoints;
            mmcvInfo.srcWarpPoints = newInfo.srcWarpPoints;
        }

        mmcvInfo.setVideoMode(false);
        // Points the shared SegmentHelper at the current image after every detection.
        prepareSegmentProcessInfo();
        if (mmcvInfo.getMaxFaceCnt() > 0) {
            // A face is chosen only when none is selected, so later detections keep the user's
            // choice.
            if (curFaceIndex < 0) {
                if (defaultFaceIndex < 0) {
                    // Logs the value before getMaxFaceIndex replaces it, so -1 is printed.
                    MDLog.i("switch_face", "default sorted face index: " +
                            defaultFaceIndex, null);
                    defaultFaceIndex = FaceInfoDetector.getMaxFaceIndex(mmcvInfo);
                }
                curFaceIndex = defaultFaceIndex;
                for (FaceInfoChangedListener listener : faceChangedListeners) {
                    // Listeners receive newInfo, which is not the stored mmcvInfo when the earlier
                    // detection was kept.
                    listener.onFaceInfoChanged(curFaceIndex, mmFrameInfo, newInfo);
                }
                processFilter.setBeautyFace(curFaceIndex);
            }
            updateMMCVInfo();
            return true;
        }

        return false;
    }

    /**
     * Sets static SegmentHelper fields for an unrotated back-camera frame of the bitmap's size.
     * The model path is updated only when the model file is valid.
     */
    private void prepareSegmentProcessInfo() {
        File segmentModel = ModelResourceManager.getInstance().getResourceThenLoad("mmcv_android_mace_moment_sg_model");
        if (FileUtil.isValidFile(segmentModel)) {
            SegmentHelper.modelPath = segmentModel.getAbsolutePath();
        }
        SegmentHelper.width = previewBitmap.getWidth();
        SegmentHelper.height = previewBitmap.getHeight();
        SegmentHelper.rotate_degree = 0;
        SegmentHelper.restore_degree = 0;
        SegmentHelper.is_front_camera = false;
    }

    private BasicFilter getFilter(Bitmap filter, Bitmap blurFilter, int targetWidth, int targetHeight) {
        // Bitmaps are scaled down only when wider than the target. A 1440-wide filter with a
        // 720x1280 target is zoomed to 720x1280, and invalid bitmaps pass through unchanged.
        if (isBitmapValid(filter) && filter.getWidth() > targetWidth) {
            filter = ImageUtil.zoomBitmap(filter, targetWidth, targetHeight);
        }
        if (isBitmapValid(blurFilter) && blurFilter.getWidth() > targetWidth) {
            blurFilter = ImageUtil.zoomBitmap(blurFilter, targetWidth, targetHeight);
        }
        return FilterUtils.newFilter(filter, blurFilter);
    }
}
