/*
 * Contract for a camera recorder that previews, applies filter and beauty effects, records video
 * in segments and takes photos. prepare, given an Activity and a config, is the required entry
 * point, and setVisualSize only takes effect before startPreview. Recording then runs through
 * startRecording, pauseRecording, finishRecord and cancelRecording. Segments are exposed as a
 * LinkedList of VideoFragment, which removeLast trims from the end. Helper getters expose the
 * filter group, CV info and mask operators. After release the object cannot be used again and a
 * new recorder is needed.
 */
package com.mm.mediasdk;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import androidx.annotation.FloatRange;

import com.core.glcore.camera.ICamera;
import com.core.glcore.config.MRConfig;
import com.core.glcore.config.Size;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.model.VideoFragment;
import com.talvetra.moment.recorder.MultiRecorder;
import com.mm.mediasdk.bean.MRSDKConfig;
import com.mm.mediasdk.filters.getter.IRecorderFilterGroupGetter;
import com.mm.mediasdk.filters.operator.ICVInfoListenerOperator;
import com.mm.mediasdk.filters.output.RenderShotListener;
import com.mm.mediasdk.mask_mode_operator.IRecorderMaskModelOperator;
import com.dorviria.mcamera.filtermanager.MMPresetFilter;
import com.dorviria.mcamera.mask.MaskModel;
import com.dorviria.mcamera.mask.StickerBlendFilter;

import java.util.LinkedList;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * 多人视频录制器
 */
public interface IMultiRecorder {

    /**
     * Plain int constants, so the parameter of setFlashMode accepts any int. supportFlash and
     * supportAutoFlash report which of these values the device can use.
     */
    int FLASH_MODE_AUTO = 2;
    int FLASH_MODE_OFF = 0;
    int FLASH_MODE_ON = 1;

    /**
     * Bool, 是否支持前置摄像头
     */
    boolean isSupportFrontCamera();

    /**
     * 切换前后摄像头
     */
    void switchCamera();

    /**
     * Reports the current camera side after switchCamera. isSupportFrontCamera tells whether there
     * is a front camera to switch to at all.
     */
    boolean isFrontCamera();

    /**
     * Changes resolution with a single Size object, whereas setVisualSize takes a separate width
     * and height.
     */
    void switchCameraResolution(Size size);

    /**
     * 摄像头变焦
     *
     * @param zoomingLevel 变焦级别
     */
    void setZoomLevel(int zoomingLevel);

    /**
     * 设置是否启用camera2的API
     */
    void setUseCameraVersion2(boolean enable);

    /**
     * 获取最大支持的变焦级别
     */
    int getMaxZoomLevel();

    /**
     * 设置磨皮的级别
     */
    void setSkinLevel(float skinLevel);

    /**
     * 设置美白的级别
     */
    void setSkinLightingLevel(float skinLightingLevel);

    /**
     * 设置美白和磨皮的级别
     */
    void setSkinAndLightingLevel(float skinLevel, float skinLightingLevel);

    /**
     * 设置大眼级别
     */
    void setFaceEyeScale(float eyeLevel);

    /**
     * 设置瘦脸级别
     */
    void setFaceThinScale(float thinLevel);

    /**
     * 设置大眼和瘦脸级别
     */
    void setFaceEyeAndThinScale(float eyeLevel, float thinLevel);

    /**
     * Sits with the eye and thin-face setters but has no combined form like
     * setFaceEyeAndThinScale.
     */
    void setEyesAreaLevel(float level);

    /**
     * 设置当前的滤镜
     *
     * @param curFilter   当前的滤镜
     * @param nextFilter  下一个滤镜
     * @param preFilter   上一个滤镜
     * @param isNextImage 是否为翻页
     * @param progress    0-1的滚动比例（滚动到一定位置后开始加重目标滤镜）
     */
    void changeToFilter(MMPresetFilter curFilter, MMPresetFilter nextFilter, MMPresetFilter preFilter, boolean isNextImage, float progress);

    /**
     * 单人和多人中切换
     *
     * @param isSinglePerson T:单人滤镜 F:多人滤镜
     */
    void setFilterOrientation(boolean isSinglePerson);

    /**
     * 设置下一个滤镜强度的默认值，只在单双人切换时才使用
     *
     * @param intensity [0.0 - 1.0]
     */
    void setNextDefaultIntensity(float intensity);

    /**
     * 设置滤镜强度
     *
     * @param intensity [0.0 - 1.0]
     */
    void setFilterIntensity(@FloatRange(from = 0.0, to = 1.0) float intensity);

    /**
     * 获取当前的变焦级别
     */
    int getCurrentZoomLevel();

    /**
     * 获取是否支持变焦
     *
     * @return true:支持摄像头变焦；false:不支持
     */
    boolean isSupportZoom();


    /**
     * 设置闪光灯模式：
     * {@link #FLASH_MODE_OFF} : 闪光灯关闭;
     * {@link #FLASH_MODE_AUTO }：由系统自动判断开关；
     * {@link #FLASH_MODE_ON}：闪光灯开启
     */
    void setFlashMode(int flashModel);

    /**
     * 获取是否支持闪灯光模式
     *
     * @return true:支持开启闪灯光，否则，返回false
     */
    boolean supportFlash();

    /**
     * 是否支持闪光灯AUTO模式
     *
     * @return true:支持；false:不支持
     */
    boolean supportAutoFlash();

    /**
     * 是否启用人脸自动测光
     */
    void setEnableFaceAutoMetering(boolean enable);

    /**
     * 设置视频生成的目录
     */
    void setMediaOutPath(String mParentPath);

    /**
     * 设置预览分辨率，摄像头会根据此参数找到合适的摄像头预览分辨率，目前设置，必须在startPreview前设置才生效
     *
     * @param width  开启视频录制的宽
     * @param height 视频录制的高
     */
    void setVisualSize(int width, int height);

    /**
     * 调整录制的速率，只针对录制本身有作用，对本身的音乐播放及其他没有作用；
     *
     * @param recorderSpeed 支持0.5，默认 1.0；2.0
     */
    void setRecorderSpeed(float recorderSpeed);

    /**
     * 录制出错监听，大于0表示没有麦克风的权限或发生了其他错误，详见具体异常码;小于0表示录制的格式不支持等
     */
    void setOnErrorListener(MRecorderActions.OnErrorListener onErrorListener);

    /**
     * Uses the listener type declared on ICamera, the camera interface from the same config
     * package family as MRConfig.
     */
    void setOnCameraSetListener(ICamera.onCameraSetListener listen);

    /**
     * 设置预览画面
     */
    void setPreviewDisplay(SurfaceHolder holder);

    /**
     * 录制的主入口，必须的调用，否则无法实现相机的旋转等操作
     *
     * @param activity 当前录制应该关联的是哪个Activity
     * @param config   录制的配置信息
     */
    @Deprecated
    boolean prepare(Activity activity, MRConfig config);

    /**
     * Overload taking MRSDKConfig instead of the deprecated MRConfig. Both need the Activity the
     * recorder is bound to and return a boolean.
     */
    boolean prepare(Activity activity, MRSDKConfig config);

    /**
     * 启动摄像头的预览
     */
    void startPreview();

    /**
     * 还原摄像头
     */
    void resetCamera();

    /**
     * 停止摄像头的预览
     */
    void stopPreview();

    /**
     * 释放所有的资源，调用之后当前的record对象就不可再继续使用，需要重新生成Record
     */
    void release();

    /**
     * 开始录制操作，去除了Notify和其他的普通操作
     */
    void startRecording();

    /**
     * 开始录制操作，携带开始之后的回调
     */
    void startRecording(MRecorderActions.OnRecordStartListener callback);


    /**
     * 暂停录制操作
     */
    void pauseRecording();

    /**
     * 暂停录制操作
     */
    void pauseRecording(MRecorderActions.OnRecordStoppedListener callback);


    /**
     * 结束录制
     */
    boolean finishRecord(MRecorderActions.OnRecordFinishedListener callback);


    /**
     * 取消录制
     */
    void cancelRecording();

    /**
     * 获取当前录制的状态
     */
    boolean isRecording();

    /**
     * 获取当前的分段信息
     */
    LinkedList<VideoFragment> getVideoFragments();

    /**
     * 获取总的分段数
     */
    int getFragmentCount();

    /**
     * 获取整个视频时长
     */
    long getTotalLength();

    /**
     * The rotation is returned in whole degrees as an int.
     */
    int getRotateDegree();

    /**
     * 回删前面段的视频数据
     */
    void removeLast();

    /**
     * 加入音乐
     *
     * @param mMusicFile      文件路径
     */
    boolean setMusic(String mMusicFile, int musicStartMS, int musicTrimDurationMS, boolean isLoop);

    /**
     * 取消音乐
     */
    boolean cancelMusic();

    /**
     * 进行拍照，需要指定具体路径
     */
    void takePhoto(String outPath, MRecorderActions.OnTakePhotoListener onTakePhotoListener);


    /**
     * 进行拍照，需要指定具体路径
     */
    void takePhoto(String outPath, int width, int height, int scaleType, int rotation, MRecorderActions.OnTakePhotoListener onTakePhotoListener);

    /**
     * 设置开始拍摄第一帧回调
     */
    void setOnFirstFrameRenderedListener(MRecorderActions.OnFirstFrameRenderedListener onFirstFrameRenderedListener);

    /**
     * 是否支持曝光调整
     */
    boolean isSupportExposureAdjust();

    /**
     * Lower bound of the compensation range, whose upper bound comes from
     * getMaxExposureCompensation. Values given to setExposureCompensation are meant to lie between
     * the two, and the range applies when isSupportExposureAdjust is true.
     */
    int getMinExposureCompensation();

    /**
     * 获取最大的EV
     */
    int getMaxExposureCompensation();

    /**
     * 设置曝光值
     */
    void setExposureCompensation(int compensation);

    /**
     * x and y are passed with the surface width and height they were measured on. autoExposure
     * selects whether exposure follows the touched point.
     */
    void focusOnTouch(double x, double y, int surfaceWidth, int surfaceHeight, boolean autoExposure);

    /**
     * The same touch focus without the autoExposure choice.
     */
    void focusOnTouch(double x, double y, int surfaceWidth, int surfaceHeight);

    /**
     * Focuses on a Rect and reports through the AutoFocusCallback of android.hardware.Camera.
     */
    void focusOnRect(Rect rect, Camera.AutoFocusCallback callback);

    /**
     * 设置瘦身的程度
     */
    void setSlimmingScale(float level);

    /**
     * 设置长腿的程度
     *
     * @param level SDK 会内部对该值有放大处理，值域范围为[0,1]
     */
    void setLongLegScale(float level);

    /**
     * 人脸大眼瘦脸是否可以调整性
     */
    boolean isEnableBeautyFaceAdjust();

    /**
     * 是否使用 FaceRig
     */
    void setUseFaceRig(boolean enable);

    /**
     * 添加滤镜到链条中
     */
    @Deprecated
    void addFilter(BasicFilter filter, boolean isMoving);


    /**
     * 获取滤镜链组件获取器，可以拿到美颜的组件，可用来设置美颜参数等，
     */
     IRecorderFilterGroupGetter getRecorderFilterGroupGetter();

    /**
     * 法令纹的程度
     *
     * @param alpha SDK 会内部对该值有放大处理，值域范围为[0,1]
     */
    void setNasolabialFoldsAmount(float alpha);


    /*******辅助类*****/

    /**
     * 获取当前人脸识别点信息以及人身信息
     */
    ICVInfoListenerOperator getCVInfoListenerOperator();

    /**
     * 获取遮罩承载类
     */
    IRecorderMaskModelOperator getRecorderMaskModelOperator();

    /**
     * 设置录制时SDK的预览回调
     */
    void setPreviewInfoListener(MultiRecorder.cameraPreviewInfo previewInfo);


    /**
     * 设置带贴纸状态改变的回调
     */
    void setStickerStateChangeListener(StickerBlendFilter.StickerStateChangeListener mStickerStateChangeListener);

    /**
     * 添加遮罩
     */
    @Deprecated
    boolean addMaskModel(MaskModel mEffectModel);

    /**
     * 清除所有遮罩
     */
    void clearMaskModel();

    /**
     * 视频拍照，携带正常的叠加效果
     */
    void takeEndPhoto(String output, RenderShotListener callback);

    /**
     * 视频拍照，携带美化的效果，但是没有叠加效果
     */
    void takeOriPhoto(String output, RenderShotListener callback);
}
