/*
 * Wraps a MultiRecorder delegate to run camera preview, beauty and mask effects, background music
 * and fragment-based video recording. Most setters store their value in a field before forwarding
 * it, so that createRecorder can replay listeners, the surface, the size and the music onto a
 * newly built delegate, and startPreview can re-apply the current mask and filters. Calls must
 * come in order: prepare builds the delegate, loads the CV models and builds the filter chain;
 * setPreviewDisplay must come before startPreview; startRecording and pauseRecording bracket each
 * fragment and drive the music; finishRecord merges the fragments on a worker thread. stopPreview
 * clears recorderValid, so the next createRecorder call builds a fresh delegate. Masks go through
 * addMaskModel and realAddMaskModel, and the inner StickerStateChangeListener re-applies face warp
 * values when a triggered sticker changes state; isLockBeautyFace gates the user beauty setters
 * throughout.
 */
package com.mm.mediasdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.widget.Toast;

import androidx.annotation.FloatRange;

import com.core.glcore.camera.ICamera;
import com.core.glcore.config.MRConfig;
import com.core.glcore.config.MediaModuleGlobalConfig;
import com.core.glcore.config.Size;
import com.core.glcore.util.FacerigHelper;
import com.galravan.mdlog.MDLog;
import com.talvetra.baseutil.TextureRotationUtil;
import com.talvetra.doki.filter.makeup.MakeupFilter;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.model.VideoFragment;
import com.talvetra.moment.recorder.MomoRecorder;
import com.talvetra.moment.recorder.MultiRecorder;
import com.mm.mediasdk.bean.MRSDKConfig;
import com.mm.mediasdk.cv.modelloader.CVCenterModelLoader;
import com.mm.mediasdk.cv.modelloader.RecorderModelLoaderDelegate;
import com.mm.mediasdk.cv.modelloader.ResourceCallbackAdapter;
import com.mm.mediasdk.cv.modelloader.SimpleModelLoader;
import com.mm.mediasdk.filters.FilterChooser;
import com.mm.mediasdk.filters.getter.IRecorderFilterGroupGetter;
import com.mm.mediasdk.filters.getter.impl.RecorderFilterGroupGetterDelegate;
import com.mm.mediasdk.filters.operator.ICVInfoListenerOperator;
import com.mm.mediasdk.filters.operator.impl.CVInfoEventOperatorDelegate;
import com.mm.mediasdk.filters.output.RenderShotListener;
import com.mm.mediasdk.log.RecorderLogger;
import com.mm.mediasdk.log.listener.OnRecordFinishedListenerLogWrapper;
import com.mm.mediasdk.log.listener.impl.OnErrorDotDataListenerImpl;
import com.mm.mediasdk.mask_mode_operator.IRecorderMaskModelOperator;
import com.mm.mediasdk.utils.CameraSizeUtil;
import com.mm.mediasdk.utils.CameraUtils;
import com.mm.mediasdk.utils.VideoFaceUtils;
import com.mm.mmutil.app.AppContext;
import com.mm.mmutil.task.ThreadUtils;
import com.tellavo.framework.util.Toaster;
import com.mm.recordsdk.R;
import com.dorviria.mcamera.dokibeauty.DokiSingleLineGroupFilter;
import com.dorviria.mcamera.filtermanager.MMPresetFilter;
import com.dorviria.mcamera.mask.Mask;
import com.dorviria.mcamera.mask.MaskModel;
import com.dorviria.mcamera.mask.Sticker;
import com.dorviria.mcamera.mask.StickerAdjustFilter;
import com.dorviria.mcamera.mask.StickerBlendFilter;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import project.android.imageprocessing.GLRenderBufferCache;
import project.android.imageprocessing.filter.BasicFilter;

public class MultiRecorderImpl implements IMultiRecorder {

    /**
     * Underlying recorder that receives all camera, recording and fragment calls. It is null until
     * prepare runs, and createRecorder replaces it whenever recorderValid is false.
     */
    public MultiRecorder mDelegate;
    // 默认录制视频文件存放位置
    public String mVideoPath;
    // 上下文引用
    public Activity mActivity;
    /**
     * Cached so that createRecorder can attach it to a new delegate; startPreview refuses to run
     * while it is null.
     */
    public SurfaceHolder mHolder;
    // camera预览页面填充的大小
    public int holdWidth;
    public int holdHeight;

    // 滤镜数据
    public MMPresetFilter curFilter;
    public MMPresetFilter preFilter;
    public MMPresetFilter nextFilter;
    // 大眼瘦脸
    public float lastBigEyeValue = 0;
    public float lastThinFaceVaule = 0;
    // 滤镜选择器
    public FilterChooser mFilterChooser;
    // 是否正在录制
    public boolean isRecording;

    /**
     * These three listeners are cached so that createRecorder can reattach them;
     * mTakePhotoListener is reached through the wrapper installed there, and each takePhoto call
     * replaces it.
     */
    public ICamera.onCameraSetListener cameraSetListener;
    public MultiRecorder.cameraPreviewInfo mPreviewInfoListener;
    public MRecorderActions.OnTakePhotoListener mTakePhotoListener;
    /**创建录制对象时记录的可用情况*/
    public boolean recorderValid;

    //美肤强度
    public float lastSmoothValue = 0;
    public float lastLightValue = 0;

    /**
     * Prevents a second startPreview from running; stopPreview resets it.
     */
    public boolean isPreviewStarted = false;

    /**
     * Music clip bounds in milliseconds; seekMusic treats both zero, or equal values, as starting
     * from offset 0.
     */
    public int startMillTime;
    public int endMillTime;

    /**
     * Tells resumeMusic whether the player has already been started for the current track;
     * setMusic resets it, so the next resume starts playback again instead of seeking.
     */
    public boolean startMusicOnce = false;

    /**
     * Read only in initFilters, so a change made through setFilterOrientation after prepare does
     * not reach the chooser that already exists.
     */
    public boolean filterVertical = true;
    /**
     * Both delegates are handed out before prepare and are bound to the chooser in initFilters, so
     * callers can hold them across the whole lifecycle.
     */
    public RecorderFilterGroupGetterDelegate mRecorderFilterGroupGetterDelegate = new RecorderFilterGroupGetterDelegate();//委托外部代理
    public CVInfoEventOperatorDelegate mCVInfoEventOperatorDelegate = new CVInfoEventOperatorDelegate();
    /**
     * Mask currently applied, or waiting for the 137-point model to load; the load callback
     * compares against it by identity.
     */
    public MaskModel currentMaskModel;
    public DokiSingleLineGroupFilter filterGroup;
    /**
     * Cached so that prepare can apply it to the new delegate.
     */
    public boolean isUseFaceAutoMetering = false;

    /**
     * True while the current mask contains a 3D beauty sticker; while it is set, the eye, thin,
     * skin and lighting setters do nothing.
     */
    public boolean isLockBeautyFace;

    /**
     * Null means no background music; setMusic sets it and cancelMusic clears it, and resumeMusic
     * does nothing while it is null.
     */
    public String playMusic = null;
    public MRConfig mrConfig;
    /**
     * Body warp width and leg length; when both are zero, body warp is switched off.
     */
    public float bodyWarpWidth = 0;
    public float bodyWarpLegLength = 0;

    public MRecorderActions.OnErrorListener mErrorListener;
    public MRecorderActions.OnFirstFrameRenderedListener mFirstFrameRenderedListener;

    public StickerAdjustFilter mStickerAdjustFilter;
    /**
     * Single instance registered on the sticker filter; its lastState is reset each time a mask is
     * applied.
     */
    public StickerStateChangeListener stickerStateChangeListener = new StickerStateChangeListener();
    public SimpleModelLoader mSimpleModelLoader;
    public  MRSDKConfig mrsdkConfig;
    /**
     * Recording speed; resumeMusic plays music at 1 / mSpeed, so a speed of 2 gives a playback
     * rate of 0.5.
     */
    public float mSpeed = 1F;

    /**
     * Caller's listener; the inner listener forwards every sticker event to it before acting on
     * the event itself.
     */
    public StickerBlendFilter.StickerStateChangeListener mOuterStickerListener;
    /**
     * When true, face rig stays on whatever the current mask says.
     */
    public boolean isUserNeedUseFaceRig;

    // 上一次通过addFilter添加的滤镜
    public BasicFilter lastFilter;

    /**
     * Stored so that createRecorder can attach it to a later delegate, and forwarded at once if a
     * delegate exists.
     */
    @Override
    public void setOnErrorListener(MRecorderActions.OnErrorListener listener) {
        mErrorListener = listener;
        if (mDelegate != null){
            mDelegate.setOnErrorListener(mErrorListener);
        }
    }

    /**
     * Cached and forwarded in the same way as the error listener, so a recreated delegate still
     * reports its first frame.
     */
    @Override
    public void setOnFirstFrameRenderedListener(MRecorderActions.OnFirstFrameRenderedListener listener) {
        mFirstFrameRenderedListener = listener;
        if (mDelegate != null){
            mDelegate.setOnFirstFrameRenderedListener(mFirstFrameRenderedListener);
        }
    }


    /**
     * Wraps the legacy MRConfig in an MRSDKConfig built from it and follows the main prepare path.
     */
    @Override
    @Deprecated
    public boolean prepare(Activity activity, MRConfig config) {
        return prepare(activity, new MRSDKConfig.Builder(config).build());
    }

    /**
     * The order of steps matters: createRecorder must run first because the model loader and the
     * delegate that initFilters uses are built there, and the target size must be adjusted before
     * the delegate's prepare reads the config. The delegate's prepare result is returned, but the
     * model and filter setup that follows runs even when that result is false.
     */
    @Override
    public boolean prepare(Activity activity, MRSDKConfig mrsdkConfig) {
        this.mActivity = activity;
        this.mrsdkConfig = mrsdkConfig;
        mrConfig = mrsdkConfig.getMrConfig();
        createRecorder();
        checkTargetSizeByRatio(activity);// 检查分辨率比例
        boolean prepare = mDelegate.prepare(activity, mrConfig);
        MediaModuleGlobalConfig.hasXE();
        mDelegate.setUseDokiBeauty(true);
        mDelegate.setUseAdjustLight(isUseFaceAutoMetering);

        initModel();

        // Static flag switched off before the filter chain is built; it affects every user of the
        // buffer cache in the process.
        GLRenderBufferCache.enable = false;
        initFilters();
        return prepare;
    }

    /**
     * 按16:9比例筛选目标视频分辨率
     * @param context
     */
    private void checkTargetSizeByRatio(Context context) {
            Size size = CameraSizeUtil.selectMatchSize(context.getApplicationContext(),
                    mrConfig.getTargetVideoSize(), 0, 16F / 9F);
            if (size == null){
                size = new Size(640,480);
            }
            mrConfig.setTargetVideoSize(size);//视频分辨率比例通过筛选重新设置
    }

    /**
     * Maps 1 to "on" and 2 to "auto"; every other value, including 0, gives "off". These strings
     * match the Android Camera flash mode names.
     */
    private String getFlashMode(int mode){
        String flashMode = "off";
        switch (mode){
            case 1:
                flashMode = "on";
                break;
            case 2:
                flashMode = "auto";
                break;
        }
        return flashMode;
    }

    /**
     * Does nothing without a delegate or flash support; a request for auto (2) is dropped when the
     * device lacks auto mode, so the previous mode remains in effect.
     */
    @Override
    public void setFlashMode(int flashMode) {
        if (mDelegate != null){
            if (supportFlash()){
                if (flashMode == 2){
                    if (mDelegate.isSupportFlashAutoMode()){
                        mDelegate.setFlashMode(getFlashMode(flashMode));
                    }
                }else{
                    mDelegate.setFlashMode(getFlashMode(flashMode));
                }
            }
        }
    }

    /**
     * Any Throwable from the camera query is swallowed and reported as no support, and so is the
     * lack of a delegate.
     */
    @Override
    public boolean supportFlash() {
        try {
            if (mDelegate != null) {
                return mDelegate.isSupportFlashOnMode();
            }
        } catch (Throwable e) {

        }
        return false;
    }

    @Override
    public boolean supportAutoFlash() {
        try {
            if (mDelegate != null) {
                return mDelegate.isSupportFlashAutoMode();
            }
        } catch (Throwable e) {

        }
        return false;
    }

    @Override
    public void setStickerStateChangeListener(StickerBlendFilter.StickerStateChangeListener listener) {
       mOuterStickerListener = listener;
    }

    /**
     * Builds a delegate only when none exists or the current one has been invalidated, then
     * replays the cached music, surface, visual size and listeners onto it. If it returns without
     * building, nothing is replayed.
     */
    private void createRecorder() {
        if (mDelegate == null || !recorderValid) {
            mDelegate = new MultiRecorder();
            // 错误上报埋点
            mDelegate.setOnErrorDotDataListener(new OnErrorDotDataListenerImpl());
            mSimpleModelLoader = new CVCenterModelLoader(new RecorderModelLoaderDelegate(mDelegate));
            recorderValid = true;
            // Replays music with the cached clip bounds and no toast; because setMusic runs,
            // startMusicOnce is reset and the next resume restarts playback.
            if (!TextUtils.isEmpty(playMusic)) {
                int start = startMillTime;
                int end = endMillTime;
                setMusic(playMusic, start, end, false);
            }
            if (mHolder != null) {
                MDLog.i("VideoRecord", "createRecorder setHolder %s", mHolder);
                mDelegate.setPreviewDisplay(mHolder);
                mDelegate.setVisualSize(holdWidth, holdHeight);
            }

            // Default thin and eye scales given to each new delegate before any user value
            // arrives.
            mDelegate.setFaceThinScale(0.6F);
            mDelegate.setFaceEyeScale(0.5F);
            mDelegate.setOnErrorListener(new MRecorderActions.OnErrorListener() {

                @Override
                public void onError(MomoRecorder recorder, int what, int extra) {
                    MDLog.e("VideoRecord", "onError what:%d extra:%d", what, extra);
                }
            });
            mDelegate.setPreviewInfoListener(mPreviewInfoListener);
            mDelegate.setOnCameraSetListener(cameraSetListener);
            mDelegate.setOnFirstFrameRenderedListener(mFirstFrameRenderedListener);
            mDelegate.setOnErrorListener(mErrorListener);
            // The wrapper reads mTakePhotoListener when the callback fires, so the listener passed
            // to the latest takePhoto call receives the result.
            mDelegate.setOnTakePhotoListener(new MRecorderActions.OnTakePhotoListener() {
                @Override
                public void onTakePhotoComplete(int code, Exception e) {
                    if (mTakePhotoListener != null)
                        mTakePhotoListener.onTakePhotoComplete(code, e);
                    //如果没报错，走到拍照完成回调的时候，才打印相机log，否则会和报错中都打印
                    if (e == null) {
                        RecorderLogger.saveRecorderLog();
                    }
                }
            });
        }
    }

    private void fullRealConfigs() {

    }

    /**
     * Loads the models one after another; a Throwable from any of them skips the remaining loads
     * and the face rig check, and is only logged.
     */
    private void initModel() {
        try {
            if (mSimpleModelLoader != null) {
                mSimpleModelLoader.loadFaceDetectModel();
                mSimpleModelLoader.loadGestureModel();
                mSimpleModelLoader.loadHandGestureModel();
                mSimpleModelLoader.loadSegmentModel();
                mSimpleModelLoader.loadBodyLandModel();
                checkFaceRigSwitchState();
            }
        } catch (Throwable e) {
            MDLog.printErrStackTrace("SDK_VIDEO_SDK", e, "load MMCV_OD_MODEL file error");
        }
    }

    /**
     * The sticker filter is sized to the encode size and told the delegate's starting camera
     * direction. The chooser's video process group becomes the delegate's face detection filter,
     * and the chooser keeps a reference to the delegate. Both outward delegates are bound here, so
     * they stay inert until prepare runs.
     */
    private void initFilters() {
        mStickerAdjustFilter = new StickerAdjustFilter(AppContext.sContext);
        mStickerAdjustFilter.setIsUseStickerOptimization(true);
        mStickerAdjustFilter.setScaleWidth(mrConfig.getEncodeSize().getWidth());
        mStickerAdjustFilter.setScaleHeight(mrConfig.getEncodeSize().getHeight());
        if (mrConfig != null) {
            mStickerAdjustFilter.setDefaultCameraDirection(mDelegate.isFrontCamera());
        }
        mFilterChooser = new FilterChooser(AppContext.sContext, mrsdkConfig, true);
        mFilterChooser.SetVSplit(filterVertical);
        mFilterChooser.setEnableFilterSwitch(true);
        // 设置人脸检测滤镜
        filterGroup = mFilterChooser.getVideoProcessFilter();
        if (filterGroup != null) {
            mDelegate.selectFaceDetectFilter(filterGroup);
        }
        mFilterChooser.setEnableSplitFace(false);
        mFilterChooser.multiRecorder = mDelegate;// 在chooser里面实现了对multi的引用
        // Each time a sticker finishes rendering, face detection is switched on again.
        mStickerAdjustFilter.setFinishListener(new StickerAdjustFilter.StickerMaskFinishListener() {
            @Override
            public void stickerRenderFinished(int index, Sticker sticker) {
                if (mDelegate != null) {
                    setDoFaceDetect(true);
                }
            }
        });
        mStickerAdjustFilter.setStickerStateChangeListener(stickerStateChangeListener);
        mRecorderFilterGroupGetterDelegate.bind(mFilterChooser);
        mCVInfoEventOperatorDelegate.bind(mFilterChooser.getCVInfoEventOperator());
    }

    /**
     * Appends a filter to the chooser's video process group; with removeLast set, the filter added
     * by the previous call is removed first. A MakeupFilter switches the delegate to 137-point
     * face detection.
     */
    @Override
    public void addFilter(BasicFilter filter, boolean removeLast) {
        if (mDelegate == null) {
            return;
        }
        if (lastFilter != null && removeLast) {
            mFilterChooser.getVideoProcessFilter().removeFilterFromLine(lastFilter);
        }
        lastFilter = filter;
        mFilterChooser.getVideoProcessFilter().addFilter(filter);
        // 美妆滤镜需要137点人脸
        if (filter instanceof MakeupFilter) {
            mDelegate.setUseFace137(true);
        }
    }

    @Override
    public ICVInfoListenerOperator getCVInfoListenerOperator() {
        return mCVInfoEventOperatorDelegate;
    }

    @Override
    public IRecorderFilterGroupGetter getRecorderFilterGroupGetter() {
        return mRecorderFilterGroupGetterDelegate;
    }

    @Override
    public boolean isSupportFrontCamera() {
        return CameraUtils.isSupportFrontCamera();
    }

    /**
     * Reports the front camera when there is no delegate yet.
     */
    @Override
    public boolean isFrontCamera() {
        return mDelegate == null || mDelegate.isFrontCamera();
    }

    @Override
    public void setVisualSize(int holdWidth, int holdHeight) {
        // The size is always cached. createRecorder applies the cached size to a new delegate.
        this.holdWidth = holdWidth;
        this.holdHeight = holdHeight;
        if (mDelegate != null) {
            mDelegate.setVisualSize(holdWidth, holdHeight);
        }
    }

    /**
     * Cached so that createRecorder can attach it to a new delegate, and so that startPreview can
     * check that a surface exists.
     */
    @Override
    public void setPreviewDisplay(SurfaceHolder holder) {
        mHolder = holder;
        MDLog.i("VideoRecord", "setPreviewDisplay delegate:%s holder: %s", mDelegate, holder);
        if (mDelegate != null) {
            mDelegate.setPreviewDisplay(holder);
        }
    }

    /**
     * Calls the delegate without a null check, so it needs prepare to have run.
     */
    @Override
    public void setUseCameraVersion2(boolean useV2) {
        mDelegate.setUseCameraVersion2(useV2);
    }

    /**
     * Stored so that prepare applies it; forwarded now if a delegate exists.
     */
    @Override
    public void setEnableFaceAutoMetering(boolean open) {
        isUseFaceAutoMetering = open;
        if (mDelegate != null) {
            mDelegate.setUseAdjustLight(open);
        }
    }

    /**
     * Ignored without a delegate or while beauty is locked. Otherwise it enables face detection,
     * selects face type 10, records the value for later restoration and applies the level through
     * the chooser.
     */
    @Override
    public void setFaceEyeScale(float big) {
        MDLog.i("VideoRecord", "setFaceEyeScale %f", big);
        if (mDelegate != null && !isLockBeautyFace) {
            setDoFaceDetect(true);
            lastBigEyeValue = big;
            mDelegate.setAwlFaceType(10);
            if (mFilterChooser != null) {
                mFilterChooser.setBigEyeLevel(big);
            }
        }
    }

    /**
     * Every toggle also re-evaluates face rig, so that the face rig model is loaded when the
     * current mask or the user needs it.
     */
    private void setDoFaceDetect(boolean b) {
        if (mDelegate == null){
            return;
        }

        mDelegate.setDoFaceDetect(b);
        checkFaceRigSwitchState();
    }

    /**
     * Same gating as setFaceEyeScale, but the thin value is applied both on the delegate and
     * through the chooser.
     */
    @Override
    public void setFaceThinScale(float thin) {
        MDLog.i("VideoRecord", "setFaceThinScale %f", thin);
        if (mDelegate != null && !isLockBeautyFace) {
            setDoFaceDetect(true);
            lastThinFaceVaule = thin;
            mDelegate.setAwlFaceType(10);
            mDelegate.setFaceThinScale(thin);
            if (mFilterChooser != null) {
                mFilterChooser.updateThinFace(thin);
            }
        }
    }

    /**
     * Face detection is switched on whenever a chooser exists, even when the lock or a missing
     * delegate then blocks the value change.
     */
    @Override
    public void setFaceEyeAndThinScale(float big, float thin) {
        if (mFilterChooser != null) {
            setDoFaceDetect(true);
            if (mDelegate != null && !isLockBeautyFace) {
                lastBigEyeValue = big;
                lastThinFaceVaule = thin;
                mDelegate.setAwlFaceType(10);
                mDelegate.setFaceThinScale(thin);
                mFilterChooser.setBigEyeLevel(big);
            }
        }
    }

    /**
     * Forwarded to the chooser without the beauty lock check and without caching.
     */
    @Override
    public void setEyesAreaLevel(float level) {
        if (mFilterChooser != null) {
            mFilterChooser.setEyesAreaLevel(level);
        }
    }

    @Override
    public void setNasolabialFoldsAmount(float level) {
        if (mFilterChooser != null) {
            mFilterChooser.setNasolabialFoldsAmount(level);
        }
    }

    /**
     * Needs a chooser and an unlocked beauty state; it stores both values so that masks and mask
     * clearing can fall back to them.
     */
    @Override
    public void setSkinAndLightingLevel(float skin, float lighting) {
        if (mFilterChooser != null) {
            if (isLockBeautyFace) {
                return;
            }
            setDoFaceDetect(true);
            lastSmoothValue = skin;
            lastLightValue = lighting;
            MDLog.i("VideoRecord", "setSkinAndLightingLevel %f - %f", skin, lighting);
            mFilterChooser.setSkinLevel(skin);
            mFilterChooser.setSkinLightingScale(lighting);
        }
    }

    /**
     * The value is stored before the chooser check, so it is kept even before prepare and is
     * applied later by realAddMaskModel or clearMaskModel.
     */
    @Override
    public void setSkinLevel(float skin) {
        if (isLockBeautyFace) {
            return;
        }
        lastSmoothValue = skin;
        MDLog.i("VideoRecord", "setSkinAndLightingLevel %f", lastSmoothValue);
        if (mFilterChooser != null) {
            mFilterChooser.setSkinLevel(lastSmoothValue);
        }
    }

    @Override
    public void setSkinLightingLevel(float lighting) {
        if (isLockBeautyFace) {
            return;
        }
        lastLightValue = lighting;
        MDLog.i("VideoRecord", "setSkinLightingScale %f", lastLightValue);
        if (mFilterChooser != null) {
            mFilterChooser.setSkinLightingScale(lastLightValue);
        }
    }

    /**
     * Blocks only a switch from the back camera to a front camera the device lacks, and shows a
     * toast in that case; switching from front to back always proceeds.
     */
    @Override
    public void switchCamera() {
        if (mDelegate != null && mActivity != null) {
            if (!mDelegate.isFrontCamera() && !isSupportFrontCamera()) {
                Toaster.showInvalidate(AppContext.sContext.getString(R.string.android_device_not_support_front_camera));
                return;
            }
            mDelegate.switchCamera(mActivity);
            MediaModuleGlobalConfig.hasXE();
        }
    }

    /**
     * Uses the same 16:9 selection and 640x480 fallback as checkTargetSizeByRatio, but only
     * switches the camera; mrConfig keeps its old target size.
     */
    @Override
    public void switchCameraResolution(Size size) {
        if (mDelegate != null && size != null) {
            Size outSize = CameraSizeUtil.selectMatchSize(AppContext.sContext.getApplicationContext(),
                    size, 0, 16F / 9F);
            if (outSize == null) {
                outSize = new Size(640, 480);
            }
            mDelegate.switchCameraRes(outSize.getWidth(), outSize.getHeight(), null);
        }
    }

    @Override
    public void focusOnTouch(double xPercent, double yPercent, int minFocusSize, int maxFocusSize) {
        focusOnTouch(xPercent, yPercent, minFocusSize, maxFocusSize, true);
    }

    /**
     * Forwards the touch position and focus area bounds to the delegate when one exists.
     */
    @Override
    public void focusOnTouch(double xPercent, double yPercent,
                             int minFocusSize, int maxFocusSize, boolean isTouchFocus) {
        if (mDelegate != null) {
            mDelegate.focusOnTouch(xPercent, yPercent, minFocusSize, maxFocusSize);
        }
    }

    /**
     * The guards run in order: a surface must be set, the preview must not already be running, and
     * the delegate is created through prepare, using the cached activity and config, when it is
     * missing.
     */
    @Override
    public void startPreview() {
        MDLog.i("VideoRecord", "startPreview", null);
        if (mHolder == null) {
            MDLog.e("VideoRecord", "调用startPreview前请先调用setPreviewDisplay", null);
            return;
        }

        if (isPreviewStarted) {
            MDLog.e("VideoRecord", "请避免重复startPreview", null);
            return;
        }

        if (mDelegate == null) {
            if (mrConfig == null) {
                MDLog.e("VideoRecord", "调用startPreview之前需要先进行prepare的调用", null);
                return;
            }
            if (mActivity == null) {
                MDLog.e("VideoRecord", "调用startPreview之前需要先进行prepare的调用", null);
                return;
            }
            prepare(mActivity, mrConfig);
        }

        // After the preview starts, the current mask is re-applied without clearing and the cached
        // filters are set with no slide ratio. Fragments saved under mVideoPath are then restored,
        // and a failure there is ignored. If any step throws, the error is logged and
        // isPreviewStarted stays false, so a later call can retry.
        try {
            mDelegate.startPreview();
            if (currentMaskModel != null) {
                addMaskModel(currentMaskModel, false);
            }
            if (mFilterChooser != null) {
                mFilterChooser.setFilter(curFilter, preFilter, nextFilter, false, 0);
            }
            isPreviewStarted = true;

            try {
                mDelegate.restoreFragmentsFromStorage(mVideoPath);
            } catch (Exception e) {

            }
        } catch (Throwable e) {
            MDLog.printErrStackTrace("VideoRecord", e);
        }
    }

    /**
     * Stops the current fragment synchronously, then pauses the music.
     */
    @Override
    public void pauseRecording() {
        if (mDelegate == null) {
            return;
        }

        mDelegate.stopRecording();
        MusicUtils.pause(-111L);
        isRecording = false;
    }

    /**
     * isRecording is cleared at once, but the music pauses only when the delegate reports the
     * stop; the caller's listener is notified before the music pauses.
     */
    @Override
    public void pauseRecording(final MRecorderActions.OnRecordStoppedListener listener) {
        if (mDelegate == null) {
            return;
        }

        mDelegate.stopRecordingAsync(new MRecorderActions.OnRecordStoppedListener() {
            @Override
            public void onRecordStopped() {
                sendEvent2Engine("stopRecording");
                listener.onRecordStopped();

                MusicUtils.pause(-111L);
            }

            @Override
            public void onRecordReleased() {

            }
        });
        isRecording = false;
    }


    /**
     * The output path is set again before each start so that the new fragment goes under
     * mVideoPath; music resumes after the synchronous start returns.
     */
    @Override
    public void startRecording() {
        if (mDelegate == null) {
            return;
        }
        mDelegate.setMediaOutPath(mVideoPath);
        mDelegate.startRecording();
        isRecording = true;
        resumeMusic();
    }

    /**
     * isRecording is set before the start completes, and the music resumes in the callback whether
     * or not the start succeeded.
     */
    @Override
    public void startRecording(final MRecorderActions.OnRecordStartListener listener) {
        if (mDelegate == null) {
            return;
        }
        mDelegate.setMediaOutPath(mVideoPath);
        mDelegate.startRecordingAsync(new MRecorderActions.OnRecordStartListener() {
            @Override
            public void onRecordStarted(boolean succ) {
                resumeMusic();
                if (listener != null) {
                    listener.onRecordStarted(succ);
                }
            }
        });
        isRecording = true;
    }

    /**
     * Public variant: it always clears the previous mask first.
     */
    @Override
    @Deprecated
    public boolean addMaskModel(MaskModel maskModel) {
        return addMaskModel(maskModel, true);
    }

    /**
     * Face rig is on when the user asked for it or when the current mask's additional info enables
     * animoji detection; otherwise the static FacerigHelper flag is cleared. Turning it on also
     * asks the loader for the face rig model.
     */
    private void checkFaceRigSwitchState(){
        if (!isUserNeedUseFaceRig) {
            if (currentMaskModel == null || currentMaskModel.getAdditionalInfo() == null
                    || !currentMaskModel.getAdditionalInfo().isAnimojiDetectEnable()) {
                FacerigHelper.mUseAnimojiFaceRig = false;
                return;
            }
        }

        FacerigHelper.mUseAnimojiFaceRig = true;
        if (mSimpleModelLoader != null) {
            mSimpleModelLoader.loadFaceRigModel();
        }

    }

    /**
     * The delegate is captured in a local variable so that the asynchronous load callback applies
     * the mask to the recorder that was current at call time. Clearing happens before the null
     * check, so passing null removes the old mask and returns false.
     */
    private boolean addMaskModel(final MaskModel maskModel, boolean clearOld) {
        final MultiRecorder recorder = mDelegate;
        if (recorder != null && mStickerAdjustFilter != null) {
            // 清除原来的贴纸图片等参数
            if (clearOld) {
                clearMaskModel();
            }

            if (maskModel == null) {
                return false;
            }
            currentMaskModel = maskModel;
            // 137点人脸需要先异步加载模型
            if (maskModel.getAdditionalInfo() != null && maskModel.getAdditionalInfo().getFaceAlignmentVersion() == 2) {
                if (mSimpleModelLoader != null) {
                    mSimpleModelLoader.load137FaceDetectModel(new ResourceCallbackAdapter() {
                        @Override
                        public void onSuccess() {
                            if (maskModel == currentMaskModel) {
                                recorder.setUseFace137(true);
                                realAddMaskModel(maskModel, recorder);
                            }
                        }
                    });
                    return false;
                }
            } else {
                recorder.setUseFace137(false);
            }
            realAddMaskModel(maskModel, recorder);
            return true;
        }
        return false;
    }

    /**
     * Result slots as read here: 0 is the warp type, 1 and 2 are the eye and thin scales, 3 and 4
     * are the skin and whitening levels, and 5 and 6 are the expression and eye-classic switches,
     * which turn on when the slot is positive. A negative scale or level means the mask gives
     * none, so the user's last value is used. For example, ret[1] = -1 with lastBigEyeValue = 0.3
     * gives an eye scale of 0.3.
     */
    private boolean realAddMaskModel(final MaskModel maskModel, MultiRecorder recorder) {
        setDoFaceDetect(true);
        // Masks of model type 6 are added with type 6 and the last flag false; every other type is
        // added with type 0 and the flag true.
        float[] ret = VideoFaceUtils.addMaskModel(maskModel, mStickerAdjustFilter, mFilterChooser, 0.4F, maskModel.getModelType() == 6 ? 6 : 0, maskModel.getModelType() != 6);
        // Reset so that the next sticker state event is never dropped as a repeat.
        stickerStateChangeListener.lastState = -1;
        if (ret[5] > 0) {
            recorder.setFaceExpressionDetectSwitch(true);
        } else {
            recorder.setFaceExpressionDetectSwitch(false);
        }
        if (ret[6] > 0) {
            recorder.setEyeClassicSwitch(true);
        } else {
            recorder.setEyeClassicSwitch(false);
        }
        // Only isHahajing masks without a trigger set their warp here; triggered ones get their
        // warp from the sticker listener when the state changes.
        if (isHahajing(maskModel) && !haveTriggerType(maskModel)) {
            recorder.setAwlFaceType((int) ret[0]);
            float big = ret[1];
            float thin = ret[2];
            if (big >= 0) {
                recorder.setFaceEyeScale(big);
            } else {
                recorder.setFaceEyeScale(lastBigEyeValue);
            }
            if (thin >= 0) {
                recorder.setFaceThinScale(thin);
            } else {
                recorder.setFaceThinScale(lastThinFaceVaule);
            }
        }


        if (mFilterChooser != null) {
            float skin = ret[3];
            float white = ret[4];
            // 美肤
            if (skin >= 0) {
                mFilterChooser.setSkinLevel(skin);
            } else {
                mFilterChooser.setSkinLevel(lastSmoothValue);
            }
            // 美白
            if (white >= 0) {
                mFilterChooser.setSkinLightingScale(white);
            } else {
                mFilterChooser.setSkinLightingScale(lastLightValue);
            }

            // A 3D beauty sticker locks the user's beauty setters and zeroes the delegate's eye
            // scale; the skin and lighting levels above are still applied.
            boolean isLock = VideoFaceUtils.has3DBeautySticker(maskModel);
            switchBeautyFaceLockState(isLock);
            // 锁定3D美颜时不需要再设置大眼瘦脸的参数，只对滤镜强度
            if (isLock) {
                recorder.setFaceEyeScale(0);
            }
            if (mFilterChooser != null) {
                mFilterChooser.switchBigEyeThinFaceFilterFor3D(isLock, maskModel.getBeautyFace());
            }
        }
        currentMaskModel = maskModel;
        return true;
    }

    /**
     * Only the first distortion mask is checked; a trigger type above 0 counts as having a
     * trigger.
     */
    private boolean haveTriggerType(MaskModel maskModel) {
        boolean r = false;
        List<Mask> maskList = maskModel.getDistortionList();
        if (maskList != null && !maskList.isEmpty()) {
            Mask m = maskList.get(0);
            if (m != null && m.getTriggerType() > 0) {
                r = true;
            }
        }
        return r;
    }

    /**
     * A wrap type above 0 marks an isHahajing mask.
     */
    private boolean isHahajing(MaskModel maskModel) {
        return maskModel.getWrapType() > 0;
    }

    private void switchBeautyFaceLockState(boolean isLock) {
        isLockBeautyFace = isLock;
    }

    /**
     * Sticker cleanup runs only when both the sticker filter and the chooser exist. It clears
     * model types 6 and 0, which are the two types realAddMaskModel adds, and restores the user's
     * skin and lighting levels. The delegate always gets type 10 with the user's eye and thin
     * values, and face detection stays on.
     */
    @Override
    public void clearMaskModel() {
        if (mStickerAdjustFilter != null && mFilterChooser != null) {
            switchBeautyFaceLockState(false);
            if (mFilterChooser != null) {
                mFilterChooser.switchBigEyeThinFaceFilterFor3D(false, null);
            }
            mStickerAdjustFilter.clearMaskWithModelType(6);
            mStickerAdjustFilter.clearMaskWithModelType(0);
            mStickerAdjustFilter.releaseSoundPlayer();
            mStickerAdjustFilter.setBigEye(0);
            mStickerAdjustFilter.setThinFace(0);
            mStickerAdjustFilter.stopGestureDetect();
            if (mFilterChooser != null) {
                mFilterChooser.setSkinLevel(lastSmoothValue);
                mFilterChooser.setSkinLightingScale(lastLightValue);
            }
            currentMaskModel = null;
        }
        if (mDelegate != null) {
            mDelegate.setAwlFaceType(10);
            mDelegate.setFaceEyeScale(lastBigEyeValue);
            mDelegate.setFaceThinScale(lastThinFaceVaule);
        }
        setDoFaceDetect(true);
    }

    @Override
    public IRecorderMaskModelOperator getRecorderMaskModelOperator() {
        return mRecorderMaskModelOperator;
    }

    /**
     * Operator for callers that manage mask types themselves; it shares the beauty lock,
     * currentMaskModel and the user's last values with the outer class.
     */
    public IRecorderMaskModelOperator mRecorderMaskModelOperator = new IRecorderMaskModelOperator() {
        @Override
        public boolean addCustomMultiTypeMaskModel(int customModelType, MaskModel maskModel) {
            if (mDelegate == null || mStickerAdjustFilter == null || maskModel == null) return false;
            checkCustomTypeError(customModelType);
            maskModel.setModelType(customModelType);
            setDoFaceDetect(true);//先设置标记位再调用添加操作
            VideoFaceUtils.addMaskModelNotSetFace(maskModel, mStickerAdjustFilter, mDelegate, mFilterChooser);
            if (mFilterChooser != null) {
                boolean isLock = VideoFaceUtils.has3DBeautySticker(maskModel);
                if (isLock) {
                    mDelegate.setFaceEyeScale(0);
                }
                isLockBeautyFace = isLock;
                mFilterChooser.switchBigEyeThinFaceFilterFor3D(isLock, maskModel.getBeautyFace());
            }
            return false;
        }

        @Override
        public boolean addMomentMaskModel(MaskModel maskModel) {
            return MultiRecorderImpl.this.addMaskModel(maskModel);
        }

        // Unlike clearMaskModel, this removes every mask filter, including custom types, and
        // leaves the sound player alone; the restoration of user values is the same.
        @Override
        public void clearAllMaskModel() {
            if (mStickerAdjustFilter != null && mFilterChooser != null) {
                mStickerAdjustFilter.clearMaskFilters();
                mStickerAdjustFilter.setBigEye(0);
                mStickerAdjustFilter.setThinFace(0);
                mStickerAdjustFilter.stopGestureDetect();
                if (mFilterChooser != null) {
                    isLockBeautyFace = false;
                    mFilterChooser.switchBigEyeThinFaceFilterFor3D(false, null);
                    mFilterChooser.setSkinLevel(lastSmoothValue);
                    mFilterChooser.setSkinLightingScale(lastLightValue);
                }
                currentMaskModel = null;
            }
            if (mDelegate != null) {
                mDelegate.setAwlFaceType(10);
                mDelegate.setFaceEyeScale(lastBigEyeValue);
                mDelegate.setFaceThinScale(lastThinFaceVaule);
            }
            setDoFaceDetect(true);
        }

        @Override
        public void clearMomentMaskModel() {
            MultiRecorderImpl.this.clearMaskModel();
        }

        // These clear one sticker type or model type and leave the beauty lock and the current
        // mask in place.
        @Override
        public void clearStickerByType(String stickerType) {
            if (mStickerAdjustFilter == null || mFilterChooser == null) return;
            mStickerAdjustFilter.removeSticker(stickerType);
        }

        @Override
        public void clearMaskModelByType(int modelType) {
            if (mStickerAdjustFilter == null || mFilterChooser == null) return;
            mStickerAdjustFilter.clearMaskWithModelType(modelType);
        }

        // 0~11 为 MaskModel 内置的模型类型
        private void checkCustomTypeError(int customModelType) {
            if (customModelType == 0 ||
                    customModelType == 1 ||
                    customModelType == 2 ||
                    customModelType == 3 ||
                    customModelType == 4 ||
                    customModelType == 5 ||
                    customModelType == 6 ||
                    customModelType == 7 ||
                    customModelType == 8 ||
                    customModelType == 9 ||
                    customModelType == 10 ||
                    customModelType == 11) {
                throw new IllegalArgumentException("自定义类型时不要定义 MaskModel 里已经存在的");
            }
        }
    };

    @Override
    public void setOnCameraSetListener(ICamera.onCameraSetListener listener) {
        MDLog.i("VideoRecord", "setOnCameraSetListener", null);
        cameraSetListener = listener;
        if (mDelegate != null) {
            mDelegate.setOnCameraSetListener(listener);
        }
    }

    @Override
    public void setPreviewInfoListener(MultiRecorder.cameraPreviewInfo listener) {
        mPreviewInfoListener = listener;
        if (mDelegate != null) {
            mDelegate.setPreviewInfoListener(mPreviewInfoListener);
        }
    }

    @Override
    public boolean isEnableBeautyFaceAdjust() {
        return !isLockBeautyFace;
    }

    /**
     * Resets the camera using the activity's current display rotation; it needs a delegate.
     */
    @Override
    public void resetCamera() {
        int rotate = TextureRotationUtil.getRotationAngle(mActivity);
        mDelegate.resetCamera(rotate);
    }

    @Override
    public int getRotateDegree() {
        return mDelegate.getRotateDegree();
    }

    /**
     * The listener is stored before the capture starts because the result arrives through the
     * wrapper set in createRecorder; an exception from the call is only logged.
     */
    @Override
    public void takePhoto(String filename, MRecorderActions.OnTakePhotoListener listener) {
        if (mDelegate == null) {
            return;
        }
        try {
            mTakePhotoListener = listener;
            mDelegate.takePhoto(filename);
        } catch (Exception e) {
            MDLog.printErrStackTrace("SDK_VIDEO_SDK", e);
        }
    }

    @Override
    public void takePhoto(String filename, int storageType, int imageWidth, int imageHeight, int deltaRotation, MRecorderActions.OnTakePhotoListener listener) {
        if (mDelegate == null) {
            return;
        }
        try {
            mTakePhotoListener = listener;
            mDelegate.takePhoto(filename, storageType, imageWidth, imageHeight, deltaRotation);
        } catch (Exception e) {
            MDLog.printErrStackTrace("SDK_VIDEO_SDK", e);
        }

    }

    /**
     * The zoom and exposure queries return 0 or false when there is no delegate.
     */
    @Override
    public int getMaxZoomLevel() {
        if (mDelegate != null) {
            return mDelegate.getMaxZoomLevel();
        }
        return 0;
    }

    @Override
    public int getCurrentZoomLevel() {
        if (mDelegate != null) {
            return mDelegate.getCurrentZoomLevel();
        }
        return 0;
    }

    @Override
    public boolean isSupportZoom() {
        if (mDelegate != null) {
            return mDelegate.isSupportZoom();
        }
        return false;
    }

    /**
     * Ignored on devices without zoom support.
     */
    @Override
    public void setZoomLevel(int level) {
        if (!isSupportZoom()) {
            return;
        }
        if (mDelegate != null) {
            mDelegate.setZoomLevel(level);
        }
    }

    @Override
    public void setExposureCompensation(int level) {
        if (mDelegate != null) {
            mDelegate.setExposureCompensation(level);
        }
    }

    @Override
    public int getMaxExposureCompensation() {
        if (mDelegate != null) {
            return mDelegate.getMaxExposureCompensation();
        }
        return 0;
    }

    @Override
    public int getMinExposureCompensation() {
        if (mDelegate != null) {
            return mDelegate.getMinExposureCompensation();
        }
        return 0;
    }

    @Override
    public boolean isSupportExposureAdjust() {
        if (mDelegate != null) {
            return mDelegate.isSupportExposureAdjust();
        }
        return false;
    }

    @Override
    public void focusOnRect(Rect rect, Camera.AutoFocusCallback callback) {
        if (mDelegate != null) {
            mDelegate.focusOnRect(rect, callback);
        }
    }

    /**
     * Saves the recorded fragments so that the next startPreview can restore them from mVideoPath,
     * then detaches the listeners and the surface. mDelegate is kept, so fragment and length
     * queries still answer, but recorderValid is cleared so that the next createRecorder builds a
     * fresh delegate.
     */
    @Override
    public void stopPreview() {
        MDLog.i("VideoRecord", "stopPreview", null);
        if (mDelegate != null) {
            mDelegate.setMediaOutPath(mVideoPath);

            // 开始释放资源
            mDelegate.onPause();
            mDelegate.saveFragmentsToStorage();
            mDelegate.setOnCameraSetListener(null);
            mDelegate.setOnErrorListener(null);
            mDelegate.setOnPreparedListener(null);
            mDelegate.setOnFPSChangeListener(null);
            mDelegate.setOnRecordFinishedListener(null);
            mDelegate.setOnRecordStoppedListener(null);
            mDelegate.setPreviewDisplay(null);
        }
        recorderValid = false;
        isPreviewStarted = false;
    }

    /**
     * mSpeed also sets the music rate on the next resume.
     */
    @Override
    public void setRecorderSpeed(float speed) {
        mSpeed = speed;
        if (mDelegate != null) {
            mDelegate.setRecoderSpeed(speed);
        }
    }

    /**
     * The chooser is cleared and set to null, so filter and beauty calls that need it do nothing
     * afterwards; music is stopped and released.
     */
    @Override
    public void release() {
        if (mFilterChooser != null) {
            mFilterChooser.clear();
            mFilterChooser = null;
        }
        if (mSimpleModelLoader != null) {
            mSimpleModelLoader.release();
        }

        MusicUtils.stop(MusicUtils.startUniqueId);
        MusicUtils.release();
        recorderValid = false;
        RecorderLogger.clearRecorderLog();
    }

    @Override
    public void setFilterOrientation(boolean vertical) {
        filterVertical = vertical;
    }

    @Override
    public void removeLast() {
        if (mDelegate != null) {
            mDelegate.removeLast();
        }
    }

    @Override
    public void setMediaOutPath(String tempVideoFile) {
        mVideoPath = tempVideoFile;
        if (mDelegate != null) {
            mDelegate.setMediaOutPath(tempVideoFile);
        }
    }

    /**
     * With playMusic cleared, resumeMusic no longer plays anything; it returns whether a delegate
     * was there to be told.
     */
    @Override
    public boolean cancelMusic() {
        playMusic = null;
        if (mDelegate != null) {
            mDelegate.setBackGroundMusic(false);
            return true;
        }
        return false;
    }

    /**
     * The clip values are cached before the delegate check so that createRecorder can replay them
     * later. A device without codec support returns false, with an optional toast; an empty path
     * throws a RuntimeException; a missing or empty file returns false.
     */
    @Override
    public boolean setMusic(String musicPath, int startMillTime, int endMillTime,
                            boolean showWarning) {
        startMusicOnce = false;
        this.playMusic = musicPath;
        this.startMillTime = startMillTime;
        this.endMillTime = endMillTime;

        if (mDelegate == null) {
            MDLog.e("VideoRecord", "please prepare first", null);
            return false;
        }

        if (MusicUtils.disableCodec()) {
            if (showWarning) {
                Toaster.show(AppContext.sContext.getString(R.string.android_device_not_support), Toast.LENGTH_SHORT);
            }
            MDLog.e("VideoRecord", "this device is not support music", null);
            return false;
        }

        if (TextUtils.isEmpty(musicPath)) {
            throw new RuntimeException("音乐路径不能设置为空");
        }

        boolean isValidMusic = new File(musicPath).exists() && new File(musicPath).length() > 0;
        if (isValidMusic) {
            mDelegate.setBackGroundMusic(true);
        } else {
            MDLog.e("VideoRecord", "music file not exist", null);
            return false;
        }

        return true;
    }


    /**
     * Returns -1 when there is no delegate.
     */
    @Override
    public int getFragmentCount() {
        if (mDelegate == null) {
            return -1;
        }

        return mDelegate.getFragmentCount();
    }

    /**
     * Any running fragment is stopped synchronously first, so it is included in the list. Merging
     * then runs in a background task that reads mDelegate and mVideoPath when it runs, and the
     * listener is wrapped for logging. The method returns true once the task is queued, not when
     * merging finishes.
     */
    @Override
    public boolean finishRecord(final MRecorderActions.OnRecordFinishedListener listener) {
        if (isRecording) {
            pauseRecording();
        }

        if (mDelegate != null) {
            ThreadUtils.execute(2, new Runnable() {
                @Override
                public void run() {
                    if (mDelegate != null) {
                        mDelegate.finishRecording(mDelegate.getFragmentList(), mVideoPath,
                                "", new OnRecordFinishedListenerLogWrapper(listener),
                                AppContext.sContext);
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Returns -1 when there is no delegate.
     */
    @Override
    public long getTotalLength() {
        if (mDelegate == null) {
            return -1;
        }

        return mDelegate.getTotalLength();
    }

    /**
     * Captures the unprocessed render, or the final render in takeEndPhoto, through the chooser;
     * both do nothing after release.
     */
    @Override
    public void takeOriPhoto(String out, final RenderShotListener shotListener) {
        if (mFilterChooser != null) {
            mFilterChooser.takeOriginRender(out, shotListener);
        }
    }

    @Override
    public void takeEndPhoto(String out, final RenderShotListener shotListener) {
        if (mFilterChooser != null) {
            mFilterChooser.takeEndRender(out, shotListener);
        }
    }

    /**
     * The leg length is stored only when a delegate exists. Body warp is enabled when either value
     * is nonzero; for example, width 0.3 with leg 0 enables it, while both zero disables it and
     * still pushes the zero values.
     */
    @Override
    public void setLongLegScale(float longLeg) {
        if (mDelegate != null) {
            bodyWarpLegLength = longLeg;
            if ((bodyWarpWidth == 0) && (bodyWarpLegLength == 0)) {
                mDelegate.setBodyWarpLegsLength(longLeg);
                mDelegate.setBodyWarpWidth(bodyWarpWidth);
                mDelegate.setNeedBodyWrap(false);
                MDLog.i("VideoRecord", "setNeedBodyWrap false", null);
            } else {
                mDelegate.setNeedBodyWrap(true);
                MDLog.i("VideoRecord", "setNeedBodyWrap true %f - %f", bodyWarpWidth, bodyWarpLegLength);
                mDelegate.setBodyWarpLegsLength(longLeg);
                mDelegate.setBodyWarpWidth(bodyWarpWidth);
            }
        }
    }

    /**
     * The width is stored even without a delegate, so a later setLongLegScale combines it with the
     * leg length.
     */
    @Override
    public void setSlimmingScale(float lean) {
        bodyWarpWidth = lean;
        if (mDelegate != null) {
            if ((bodyWarpLegLength == 0) && (bodyWarpWidth == 0)) {
                mDelegate.setBodyWarpWidth(lean);
                mDelegate.setBodyWarpLegsLength(bodyWarpLegLength);
                mDelegate.setNeedBodyWrap(false);
                MDLog.i("VideoRecord", "setNeedBodyWrap false", null);
            } else {
                mDelegate.setNeedBodyWrap(true);
                MDLog.i("VideoRecord", "setNeedBodyWrap true %f - %f", bodyWarpWidth, bodyWarpLegLength);
                mDelegate.setBodyWarpWidth(lean);
                mDelegate.setBodyWarpLegsLength(bodyWarpLegLength);
            }
        }
    }

    private void sendEvent2Engine(final String desc) {
    }

    /**
     * Returns null when there is no delegate.
     */
    @Override
    public LinkedList<VideoFragment> getVideoFragments() {
        if (mDelegate != null) {
            return mDelegate.getVideoFragments();
        }
        return null;
    }


    @Override
    public void setNextDefaultIntensity(float value) {
        if (mFilterChooser != null) {
            mFilterChooser.setNextDefaultIntensity(value);
        }
    }

    /**
     * Stops an active fragment before cancelling; the music player is released even when nothing
     * was recording.
     */
    @Override
    public void cancelRecording() {
        if (isRecording) {
            if (mDelegate != null) {
                mDelegate.stopRecording();
            }
        }

        if (mDelegate != null) {
            mDelegate.cancelRecording();
        }

        isRecording = false;

        MusicUtils.release();
    }

    @Override
    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Intensity is declared in the range 0 to 1.
     */
    @Override
    public void setFilterIntensity(@FloatRange(from = 0, to = 1f) float intensity) {
        if (mFilterChooser != null) {
            mFilterChooser.setFilterIntensity(intensity);
        }
    }

    /**
     * The filters are cached so that startPreview can re-apply them; ratio and direction describe
     * the current slide between them.
     */
    @Override
    public void changeToFilter(MMPresetFilter curFilter,
                               MMPresetFilter preFilter,
                               MMPresetFilter nextFilter,
                               boolean upslideOrLeftslide,
                               float ratio) {
        this.curFilter = curFilter;
        this.preFilter = preFilter;
        this.nextFilter = nextFilter;
        if (mFilterChooser != null) {
            mFilterChooser.setFilter(curFilter, preFilter, nextFilter, upslideOrLeftslide, ratio);
        }
    }

    /**
     * The first call after setMusic starts playback at the computed offset and runs it to
     * endMillTime; later calls seek, when the offset is non-negative, and resume. Errors are
     * logged and never reach recording.
     */
    private void resumeMusic() {
        try {
            if (playMusic != null) {
                float speed = 1F / mSpeed;
                int seekMillTime = seekMusic();
                if (startMusicOnce) {// 音乐已初始化过，直接seek并播放
                    if (seekMillTime >= 0) {
                        MusicUtils.seekPos(seekMillTime);
                    }
                    MusicUtils.resume(MusicUtils.startUniqueId, speed);
                } else {
                    startMusicOnce = true;
                    MusicUtils.startPlayForRecording(playMusic, seekMillTime, endMillTime, speed);
                }
            }
        } catch (Exception e) {
            MDLog.printErrStackTrace("VideoRecord", e);
        }
    }

    /**
     * Returns the music offset in milliseconds at which playback should resume, based on how much
     * video is already recorded. For example, with start 1000, end 5000 and 6000 ms recorded, seek
     * is 7000, which is past end, so it wraps to 1000 + 6000 % 4000 = 3000.
     */
    private int seekMusic() {
        if (playMusic == null) {
            return 0;
        }

        MDLog.i("SDK_VIDEO_SDK", "seekMusic endMillTime" + endMillTime, null);
        //如果用户没有指定音乐段获取，那么获取full音乐的播放段落
        boolean wholeClip = startMillTime == 0 && endMillTime == 0;
        if (wholeClip || (startMillTime == endMillTime)) {// 音乐长度为0
            return 0;
        }
        int seek;
        try {
            if (mDelegate != null) {
                seek = (int) mDelegate.getTotalLength();
            } else {
                seek = 0;
            }
        } catch (Exception e) {
            seek = 0;
        }
        seek += startMillTime;
        MDLog.i("SDK_VIDEO_SDK", "seekMusic seek " + seek, null);
        // Since seek is the recorded length plus startMillTime, this holds only when the recorded
        // length is negative.
        if (seek < startMillTime) {// 如果上一段video长度小于起始裁剪点，那么从0开始seek
            return 0;
        }
        if (seek > endMillTime) {// 循环seek
            seek = startMillTime + ((seek - startMillTime) % (endMillTime - startMillTime));
        }
        MDLog.i("SDK_VIDEO_SDK", "seekMusic real seek " + seek, null);
        return seek;
    }

    /**
     * Re-evaluates face rig at once, loading the model when it turns on.
     */
    @Override
    public void setUseFaceRig(boolean needFaceRig) {
        isUserNeedUseFaceRig = needFaceRig;
        checkFaceRigSwitchState();
    }

    /**
     * Forwards every sticker event to the outer listener and applies face warp for triggered
     * isHahajing masks. State 0 applies the mask's own wrap type, face scale and facial feature
     * scale, and any other state returns to type 10 with the user's values. lastState drops
     * repeated states and is reset whenever a mask is applied.
     */
    private class StickerStateChangeListener implements StickerBlendFilter.StickerStateChangeListener {

        public int lastState = -1;

        public StickerStateChangeListener() {
        }

        @Override
        public void stickerStateChanged(int index, int state) {
            // The outer listener is notified before the repeat check, so it sees repeated states
            // as well.
            if (mOuterStickerListener != null) {
                mOuterStickerListener.stickerStateChanged(index, state);
            }

            if (state == lastState) {
                return;
            }

            if (currentMaskModel == null) {
                return;
            }

            // 无触发条件的哈哈镜已在添加时设置过变形参数
            if (isHahajing(currentMaskModel) && !haveTriggerType(currentMaskModel)) {
                return;
            }

            // 哈哈镜和大小眼设置
            int type = 10;
            float thin = lastThinFaceVaule;
            float eye = lastBigEyeValue;
            if (state == 0) {
                if (currentMaskModel != null && isHahajing(currentMaskModel)) {
                    type = currentMaskModel.getWrapType();
                    thin = currentMaskModel.getFaceScale();
                    eye = currentMaskModel.getFaceFacialFeatureScale();
                }

            }

            if (mDelegate != null) {
                mDelegate.setAwlFaceType(type);
                mDelegate.setFaceThinScale(thin);
                mDelegate.setFaceEyeScale(eye);
            }
            lastState = state;
        }

        /**
         * When distortion is on, type 10 is selected and the eye, skin and lighting levels go
         * through the chooser. The delegate's thin and eye scales are updated in both cases.
         */
        @Override
        public void distortionStateChanged(boolean distortion, float enableThinFace, float enableEye, float enableSkin, float enableLighting) {
            if (distortion) {
                MultiRecorder recorder = mDelegate;
                if (recorder != null) {
                    recorder.setAwlFaceType(10);
                    // 大眼
                    if (mFilterChooser != null) {
                        mFilterChooser.setBigEyeLevel(enableEye);
                        mFilterChooser.setSkinLevel(enableSkin);
                        mFilterChooser.setSkinLightingScale(enableLighting);
                    }
                }

            }
            MultiRecorder recorder = mDelegate;
            if (recorder != null) {
                recorder.setFaceThinScale(enableThinFace);
                recorder.setFaceEyeScale(enableEye);
            }
        }

        /**
         * The remaining events are forwarded only and change no recorder state.
         */
        @Override
        public void faceDetected(boolean detected) {
            if (mOuterStickerListener != null) {
                mOuterStickerListener.faceDetected(detected);
            }
        }

        @Override
        public void playStateChanged(int playState, boolean hasSound) {
            if (mOuterStickerListener != null) {
                mOuterStickerListener.playStateChanged(playState, hasSound);
            }
        }

        @Override
        public void stickerGestureTypeChanged(String gestureType, boolean hasSound) {
            if (mOuterStickerListener != null) {
                mOuterStickerListener.stickerGestureTypeChanged(gestureType, hasSound);
            }
        }
    }
}
