/*
 * Drives a front-camera preview and square photo capture through an IMultiRecorder, while most of
 * the IRecorder recording, zoom, flash and mask calls are no-ops that return false, 0 or null.
 * initWith registers the presenter as the view's SurfaceHolder callback, and prepare configures
 * the recorder with a square size based on the screen width. The first surfaceChanged after a
 * surface is created attaches the display and starts the preview. takePhoto crops the shot to 1:1,
 * saves it and reports to the record view; onPause stops the preview, and release frees the
 * recorder.
 */
package com.tellavo.zao.recorder.role;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import app.device.AppStorage;

import com.core.glcore.config.MRConfig;
import com.core.glcore.config.Size;
import com.tellavo.framework.util.ImageUtil;
import com.tellavo.framework.util.UIUtil;
import com.talvetra.moment.config.MRecorderActions;
import com.mm.mediasdk.IMultiRecorder;
import com.mm.mediasdk.MoMediaManager;
import com.mm.mediasdk.bean.MRSDKConfig;
import com.mm.mediasdk.filters.output.RenderShotListener;
import com.mm.mmutil.task.MomoMainThreadExecutor;
import com.dorviria.mcamera.mask.MaskModel;

import java.io.File;

public class RecordPresenter implements IRecorder, SurfaceHolder.Callback {
    public SurfaceHolder mHolder;
    /**
     * Set by surfaceCreated and cleared after the first surfaceChanged, so only the first size
     * change per surface attaches the display and starts the preview.
     */
    public boolean isFirstCreateSurface = false;
    /**
     * True from the first surfaceChanged until surfaceDestroyed; startPreview does nothing while
     * it is false.
     */
    public boolean isSurfaceCreated = false;

    /**
     * Created once per presenter; every preview, beauty and capture call goes through it, and
     * release ends it.
     */
    public IMultiRecorder multiRecorder = MoMediaManager.createRecorder();
    public Activity activity;
    public IRecordView recordView;
    public String mPhotoPath;
    /**
     * Blocks overlapping shots: it is set before takeEndPhoto and cleared in the shot callback, or
     * when starting the shot throws.
     */
    public boolean takingPhoto;

    @Override
    public void startRecording() {

    }

    @Override
    public void cancelRecording() {

    }

    @Override
    public void stopRecording() {

    }

    @Override
    public void setStartRecorded(boolean startRecorded) {

    }

    @Override
    public boolean isStartRecorded() {
        return false;
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public boolean finishRecord(MRecorderActions.OnRecordFinishedListener onRecordFinishedListener) {
        return false;
    }

    @Override
    public void removeLast() {

    }

    @Override
    public void clearTempFiles() {

    }

    @Override
    public void takePhoto() {
        // A second request while a shot is pending is dropped silently.
        if (takingPhoto) {
            return;
        }
        if (multiRecorder != null) {
            mPhotoPath = generateCachePhotoPath();
            // An empty path is reported to the view as a missing-SD-card error, with no photo.
            if (TextUtils.isEmpty(mPhotoPath)) {
                if (recordView != null) {
                    recordView.onTakePhoto(null, new IllegalStateException("没有找到SD卡，无法拍照"));
                }
                return;
            }
            takingPhoto = true;
            // Held in a final local so the asynchronous callback saves to and reports this shot's
            // path even if mPhotoPath is reassigned by a later shot.
            final String photoPath = mPhotoPath;
            try {
                multiRecorder.takeEndPhoto(mPhotoPath, new RenderShotListener() {
                    @Override
                    public void onShotResult(boolean isSuccess, final String result, final Exception e) {
                        takingPhoto = false;
                        // 宽高比为1，按照1：1切割
                        if (e == null) {
                            // The result file is decoded and center-cropped to a square, and the
                            // crop is then written as JPEG over photoPath.
                            Bitmap bitmap = BitmapFactory.decodeFile(result);
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            int x = 0;
                            int y = 0;
                            float mTargetRatio = 1;// 目标的宽高比

                            float v = width * 1f / height;
                            // Example: 1080x1440 gives v=0.75, so needHeight=1080 and
                            // subHeight=180, and the crop is 1080x1080 starting at y=180;
                            // 1440x1080 instead crops from x=180.
                            if (v <= mTargetRatio) { // 竖屏照片，比较高，需要基于宽截取
                                int needHeight = (int) (width / mTargetRatio + 0.5f);
                                int subHeight = (height - needHeight) / 2;
                                x = 0;
                                y = subHeight;
                                height = needHeight;
                            } else { // 横屏的照片，比较宽，需要基于高截取
                                int needWidth = (int) (height * mTargetRatio + 0.5f);
                                int subWidth = (width - needWidth) / 2;
                                x = subWidth;
                                y = 0;
                                width = needWidth;
                            }
                            Bitmap bitmap1 = Bitmap.createBitmap(bitmap, x, y, width, height);
                            // createBitmap can return the source itself when the crop covers all
                            // of it, so the source is recycled only when a new bitmap was made.
                            if (bitmap1 != bitmap && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            ImageUtil.saveImageJPEG(bitmap1, new File(photoPath));
                            // 回调可能在背景线程，需要切换到主线程
                            boolean isMain = Looper.getMainLooper() == Looper.myLooper();
                            if (isMain) {
                                if (recordView != null) {
                                    recordView.onTakePhoto(photoPath, e);
                                }
                            } else {
                                MomoMainThreadExecutor.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (recordView != null) {
                                            recordView.onTakePhoto(photoPath, e);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // 拍照失败
                takingPhoto = false;
                if (recordView != null) {
                    recordView.onTakePhoto(null, e);
                }
                // After a failed shot the camera is reset, and any error from the reset is
                // ignored.
                try {
                    multiRecorder.resetCamera();
                } catch (Exception exception) {
                }
            }

        }
    }

    /**
     * Builds a path in the app image directory, named with the current time in milliseconds and a
     * .png_ extension.
     */
    private String generateCachePhotoPath() {
        File imageDir = AppStorage.getImageDir();
        File file = new File(imageDir.getAbsolutePath());

        file = new File(file, System.currentTimeMillis() + ".png_");
        return file.getAbsolutePath();
    }

    @Override
    public boolean addCustomTypeMaskModel(MaskModel maskModel) {
        return false;
    }

    @Override
    public MaskModel getCurrentMaskModel() {
        return null;
    }

    @Override
    public int getCurrentZoomLevel() {
        return 0;
    }

    @Override
    public int getMaxZoomLevel() {
        return 0;
    }

    @Override
    public void setZoomLevel(int scale) {

    }

    private MRSDKConfig fullMRSDKConfig() {
        // Wraps the square MRConfig from getMRConfig in the SDK config that prepare hands to the
        // recorder.
        return new MRSDKConfig.Builder(getMRConfig()).build();
    }

    public Object getTaskTag() {
        // The identity hash is the tag whose main-thread runnables release cancels.
        return this.hashCode();
    }

    @Override
    public int getAvgBitrate() {
        return 0;
    }

    /**
     * Description 默认前置
     */
    @Override
    public MRConfig getMRConfig() {
        // Example: a screen 1080 pixels wide gives a 1080x1080 visual and target video size, with
        // the front camera as the default.
        int width = UIUtil.getScreenWidth();
        MRConfig mrConfig = MRConfig.obtain();
        mrConfig.setDefaultCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);

        Size sizeConfig3 = new Size(width, width);
        mrConfig.setVisualSize(sizeConfig3);
        mrConfig.setTargetVideoSize(sizeConfig3);
        return mrConfig;
    }

    @Override
    public void setFlashMode(int mode) {

    }

    @Override
    public boolean supporFrontCamera() {
        return false;
    }

    @Override
    public boolean supportFlash() {
        return false;
    }

    @Override
    public boolean isFrontCamera() {
        return false;
    }

    public void setEyesAreaLevel(float level) {
        if (multiRecorder != null) {
            multiRecorder.setEyesAreaLevel(level);
        }
    }

    @Override
    public void initWith(final Activity activity, final IRecordView recordView) {
        // Must run before prepare, which returns false while activity is null, and before the
        // surface exists, so that surfaceCreated reaches this presenter.
        recordView.getHolder().addCallback(this);
        this.activity = activity;
        this.recordView = recordView;
    }

    @Override
    public boolean isTakingPhoto() {
        return takingPhoto;
    }

    @Override
    public boolean prepare() {
        if (activity == null) {
            return false;
        }
        MRSDKConfig mrsdkConfig = fullMRSDKConfig();

        return multiRecorder.prepare(activity, mrsdkConfig);
    }

    @Override
    public void focusOnTouch(double x, final double y, int width, int height) {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        // stopRecording is a no-op here, so pausing only stops the preview and detaches the CV
        // listener.
        stopRecording();
        stopPreview();
    }

    @Override
    public void setVideoOutputPath(String mVideoOutputPath) {

    }

    @Override
    public Size getVisualSize() {
        return null;
    }

    @Override
    public void setSpeed(float speed) {

    }

    @Override
    public void startPreview() {
        // Reached from surfaceChanged; a call made before the surface is ready returns without
        // effect.
        if (!isSurfaceCreated) {
            return;
        }
        multiRecorder.startPreview();
        // 关闭FaceRig
        multiRecorder.setUseFaceRig(false);
        // 设置美颜，滤镜参数
        setBeautyFactor();
        // The listener added here is removed by stopPreview, which fetches it again from the
        // record view.
        multiRecorder.getCVInfoListenerOperator().addCVInfoUpdateListener(
                recordView.getCvInfoListener());
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        isFirstCreateSurface = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Later size changes on the same surface are ignored, so the preview display and visual
        // size are set once per created surface.
        if (isFirstCreateSurface) {

            isSurfaceCreated = true;

            // 设置PreviewDisplay
            multiRecorder.setPreviewDisplay(surfaceHolder);
            multiRecorder.setVisualSize(width, height);
            isFirstCreateSurface = false;
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing the flag makes startPreview a no-op until a new surface is created and changed.
        mHolder = null;
        isSurfaceCreated = false;
    }

    /**
     * Description 设置美颜美型滤镜参数
     */
    private void setBeautyFactor() {
        // Fixed beauty levels are applied each time the preview starts, and setEyesAreaLevel can
        // later override the eye-area value.
        multiRecorder.setFaceEyeScale(0.1f);
        multiRecorder.setFaceThinScale(0.0f);
        multiRecorder.setSkinLevel(0.15f);
        multiRecorder.setSkinLightingLevel(0.15f);
        multiRecorder.setFilterIntensity(0.5f);
        multiRecorder.setEyesAreaLevel(0.5f);
        multiRecorder.setNasolabialFoldsAmount(0.8f);
    }

    private void stopPreview() {
        multiRecorder.stopPreview();
        multiRecorder.getCVInfoListenerOperator().removeCVInfoUpdateListener(recordView.getCvInfoListener());
    }


    @Override
    public void release() {
        // Clears the activity so that prepare returns false afterwards, then releases the recorder
        // and cancels this presenter's pending main-thread tasks.
        activity = null;
        multiRecorder.release();
        MomoMainThreadExecutor.cancelAllRunnables(this.getTaskTag());
    }

}
