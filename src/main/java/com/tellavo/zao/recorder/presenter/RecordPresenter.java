/*
 * Drives the camera recorder for a capture screen. The constructor creates the recorder and a 9:16
 * preview size. initWith registers this object for surface events, and the first surfaceChanged
 * after surfaceCreated hands the surface to the recorder and starts the preview. takePhoto
 * captures an original shot and an end shot, crops both to the requested ratio and saves them as
 * JPEG; only the original shot's result reaches the view, always on the main thread. initWith must
 * run before prepare, getMRConfig or stopPreview, because they read the activity or the view.
 */
package com.tellavo.zao.recorder.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import app.util.CommonUtils;
import app.device.AppStorage;
import app.premium.sync.PremiumStore;

import com.core.glcore.config.MRConfig;
import com.core.glcore.config.Size;
import com.tellavo.framework.util.ImageUtil;
import com.tellavo.framework.util.UIUtil;
import com.tellavo.zao.recorder.IRecordView;
import com.tellavo.zao.recorder.IRecorder;
import com.tellavo.zao.recorder.util.RecorderHelper;
import com.talvetra.moment.config.MRecorderActions;
import com.mm.mediasdk.IMultiRecorder;
import com.mm.mediasdk.MoMediaManager;
import com.mm.mediasdk.bean.MRSDKConfig;
import com.mm.mediasdk.filters.output.RenderShotListener;
import com.mm.mmutil.task.MomoMainThreadExecutor;
import com.dorviria.mcamera.filtermanager.MMPresetFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class RecordPresenter implements IRecorder, SurfaceHolder.Callback {

    public IMultiRecorder multiRecorder;  //核心类
    public Activity activity;      //宿主Activity
    /**
     * Set by surfaceCreated and cleared by the first surfaceChanged after it, so later size
     * changes on the same surface skip setup.
     */
    public boolean isFirstCreateSurface = false;
    /**
     * Gates startPreview; surfaceChanged sets it, and surfaceDestroyed and release clear it.
     */
    public boolean isSurfaceCreated = false;
    public final Object presetFilterLock = new Object(); //特效锁
    public List<MMPresetFilter> presetFilters = new ArrayList<>(); //特效

    public IRecordView recordView;
    /**
     * Visual size passed to the recorder through getMRConfig.
     */
    public int preHeight;
    public int preWidth;
    /**
     * Blocks a second capture while one is running; the original-shot callback or the catch block
     * in takePhoto clears it.
     */
    public boolean takingPhoto;

    public String mPhotoPath;

    public RecordPresenter() {
        this.preWidth = UIUtil.getScreenWidth();
        // Integer math gives a 16:9 portrait height, e.g. width 1080 gives 1920.
        this.preHeight = (this.preWidth * 16) / 9;
        multiRecorder = MoMediaManager.createRecorder();
    }

    /**
     * 录像机相关参数配置
     */
    private MRSDKConfig fullMRSDKConfig() {
        // Reads recordView through getMRConfig, so initWith must come first.
        MRSDKConfig config = new MRSDKConfig.Builder(getMRConfig())
                .build();
        return config;
    }

    @Override
    public void changeExposureLevel(float exposureLevel) {
        // Maps exposureLevel from half the maximum down to half the minimum compensation. With max
        // 12 and min -12: halves are 6 and -6, absmin is 12, so level 0 gives 6, 0.5 gives 0 and 1
        // gives -6; the int cast truncates, so 0.3 gives 2.4 and then 2.
        if (multiRecorder.isSupportExposureAdjust()) {
            int maxExpousreCompensation = multiRecorder.getMaxExposureCompensation();
            maxExpousreCompensation = maxExpousreCompensation / 2;
            int min = multiRecorder.getMinExposureCompensation() / 2;
            int absmin = maxExpousreCompensation - min;
            multiRecorder.setExposureCompensation(
                    (int) (maxExpousreCompensation - absmin * exposureLevel));
        }
    }

    @Override
    public void changeToFilter(MMPresetFilter filter1, MMPresetFilter filter2, MMPresetFilter file, boolean isFromPanorama, float weight) {
        if (multiRecorder != null) {
            multiRecorder.changeToFilter(filter1, filter2, file, isFromPanorama, weight);
        }
    }

    /**摄像头选择
     *
     */
    @Override
    public void switchCamera() {
        multiRecorder.switchCamera();
    }

    /**
     * 分辨率选择
     */
    @Override
    public MRConfig getMRConfig() {
        // Camera direction comes from the view; the target video is 1080x1920 when the premium
        // check passes, otherwise 720x1280.
        MRConfig config = MRConfig.obtain();
        config.setDefaultCamera(recordView.getCurCameraDirection());
        config.setVisualSize(new Size(preWidth, preHeight));
        if (PremiumStore.isServerPremiumOk()){
            config.setTargetVideoSize(new Size(1080, 1920));
        }else {
            config.setTargetVideoSize(new Size(720, 1280));
        }
        return config;
    }

    public Object getTaskTag() {
        // Boxed hashCode of this presenter; release cancels the main-thread runnables queued under
        // this tag.
        return hashCode();
    }

    @Override
    public void initWith(Activity activity, IRecordView iRecordView) {
        iRecordView.getHolder().addCallback(this);
        this.activity = activity;
        this.recordView = iRecordView;
    }

    @Override
    public void onPause() {
        stopRecording();
        stopPreview();
    }

    /**
     * Preview comes back only through surfaceCreated followed by surfaceChanged, not here.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void release() {
        // Clearing the activity makes a later prepare return false, and clearing the surface flag
        // makes startPreview return at once.
        this.activity = null;
        this.isSurfaceCreated = false;
        this.multiRecorder.release();
        MomoMainThreadExecutor.cancelAllRunnables(getTaskTag());
    }

    @Override
    public boolean prepare() {
        if (this.activity == null) {
            return false;
        }
        MRSDKConfig config = fullMRSDKConfig();
        // Filter orientation is set before prepare, which builds the recorder with the config.
        multiRecorder.setFilterOrientation(false);

        return multiRecorder.prepare(this.activity, config);
    }

    @Override
    public void startPreview() {
        // Returns early until surfaceChanged has handed over the surface.
        if (!isSurfaceCreated) {
            return;
        }
        multiRecorder.startPreview();
        multiRecorder.setUseFaceRig(false);
        // stopPreview removes the listener that getCvInfoListener returns at that time, so the
        // view must return the same instance each time for the removal to match.
        multiRecorder.getCVInfoListenerOperator().addCVInfoUpdateListener(recordView.getCvInfoListener());
        multiRecorder.setOnFirstFrameRenderedListener(new MRecorderActions.OnFirstFrameRenderedListener() {
            @Override
            public void onFirstFrameRendered() {
                // The view is touched only on the main thread, and only if it is still set when
                // the runnable runs.
                MomoMainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recordView != null) {
                            recordView.onFirstFrameShow();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void stopPreview() {
        multiRecorder.stopPreview();
        // Dereferences recordView, so initWith must have run.
        multiRecorder.getCVInfoListenerOperator().removeCVInfoUpdateListener(recordView.getCvInfoListener());
    }

    @Override
    public void stopRecording() {
    }

    @Override
    public void setThinFace(float val) {
        if (multiRecorder != null) {
            multiRecorder.setFaceThinScale(val);
        }
    }

    @Override
    public void setSkinLight(float val) {
        if (multiRecorder != null) {
            multiRecorder.setSkinLevel(val);
        }
    }

    @Override
    public void setFlashMode(int mode) {
        if (multiRecorder != null) {
            multiRecorder.setFlashMode(mode);
        }
    }

    @Override
    public void setPreHeight(int height) {
        preHeight = height;
    }

    @Override
    public void setPreWidth(int width) {
        preWidth = width;
    }

    @Override
    public void focusOnTouch(double posX, double posY, int viewWidth, int viewHeight, boolean focusView) {
        multiRecorder.focusOnTouch(posX, posY, viewWidth, viewHeight, focusView);
    }

    @Override
    public boolean supportAutoFlash() {
        return multiRecorder.supportAutoFlash();
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        this.isFirstCreateSurface = true;
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, int format, final int width, final int height) {
        // Runs setup only once per created surface: the holder and size go to the recorder, and
        // then the preview starts.
        if (isFirstCreateSurface) {
            isSurfaceCreated = true;
            multiRecorder.setPreviewDisplay(holder);
            multiRecorder.setVisualSize(width, height);
            isFirstCreateSurface = false;
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        // Only clears the flag, so startPreview does nothing until the next surfaceCreated and
        // surfaceChanged.
        isSurfaceCreated = false;
    }

    /**
     * 拍照
     * @param ratio    裁剪比率
     * @param scaleRatio 拍照缩放比例
     */
    @Override
    public void takePhoto(final float ratio, int scaleRatio) {
        if (takingPhoto) {
            return;
        }
        if (multiRecorder == null) {
            return;
        }
        // Output path is a timestamped file in the app image directory; an empty path is reported
        // to the view as an error and no capture starts.
        mPhotoPath = generateCachePhotoPath();
        if (TextUtils.isEmpty(mPhotoPath)) {
            if (recordView != null) {
                recordView.onTakePhoto(null, new IllegalStateException("没有找到SD卡，无法拍照"));
            }
            return;
        }

        takingPhoto = true;
        // Final copy, so the callbacks use this capture's path even if mPhotoPath is later
        // replaced.
        final String photoPath = mPhotoPath;
        try {
            System.currentTimeMillis();
            // Removes the previous original photo and records the scale ratio before the new shot.
            RecorderHelper.INSTANCE.clearOriPhoto();
            RecorderHelper.beautyParamsMap.put("beauty_params_photo_scale_ratio", (float)scaleRatio);
            // 拍摄原始照片
            multiRecorder.takeOriPhoto(RecorderHelper.INSTANCE.getOriPhotoPath(), new RenderShotListener() {
                @Override
                public void onShotResult(final boolean oriPhotoIsValid, final String destFilePath, Exception err) {
                    // Stores the validity flag and the thin-face and filter values current at shot
                    // time.
                    RecorderHelper.oriPhotoIsValid = oriPhotoIsValid;
                    RecorderHelper.beautyParamsMap.put("beauty_params_thin", recordView.getBeautyThinVal());
                    RecorderHelper.beautyParamsMap.put("beauty_params_filter", recordView.getCurFilterId());
                    takingPhoto = false;
                    // A result with no error but no file on disk is turned into
                    // FileNotFoundException, so the view still gets an error.
                    if (err == null && !CommonUtils.fileExists(destFilePath)) {
                        err = new FileNotFoundException();
                    }

                    if (err == null) {
                        Bitmap bmp = BitmapFactory.decodeFile(destFilePath);
                        int destHeight;
                        int destWidth;
                        int curWidth = bmp.getWidth();
                        int curHeight = bmp.getHeight();
                        int destX = 0;
                        int destY = 0;
                        // ratio is height over width. For a 1080x1920 shot, ratio 4/3 gives 1440 ≤
                        // 1920, so the full width is kept and the crop is centred vertically with
                        // destY = 240. Ratio 2 gives 2160 > 1920, so destWidth = 960 and destX =
                        // 60.
                        if (curWidth * ratio <= curHeight) {
                            // Adding 0.5 before the int cast rounds to the nearest pixel.
                            destHeight = (int) (curWidth * ratio + 0.5);
                            destX = 0;
                            destY = (curHeight - destHeight) / 2;
                            destWidth = curWidth;
                        } else {
                            destWidth = (int) (curHeight / ratio + 0.5);
                            destX = (curWidth - destWidth) / 2;
                            destY = 0;
                            destHeight = curHeight;
                        }
                        Bitmap dest = null;
                        dest = Bitmap.createBitmap(bmp, destX, destY, destWidth, destHeight);
                        // createBitmap can hand back the source itself, so the source is recycled
                        // only when a new bitmap was made.
                        if (dest != bmp && !bmp.isRecycled()) {
                            bmp.recycle();
                        }
                        ImageUtil.saveImageJPEG(dest, new File(photoPath));
                    }
                    final Exception finalErr = err;
                    // Calls the view directly on the main thread; from any other thread the call
                    // is posted there.
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        if (recordView != null) {
                            recordView.onTakePhoto(photoPath, finalErr);
                        }
                    } else {
                        MomoMainThreadExecutor.post(new Runnable() {
                            @Override
                            public void run() {
                                if (recordView != null) {
                                    recordView.onTakePhoto(photoPath, finalErr);
                                }
                            }
                        });
                    }
                }
            });
            // End shot: same centred crop, saved to the end photo path. It sends no callback to
            // the view and leaves takingPhoto alone; errors are ignored.
            multiRecorder.takeEndPhoto(RecorderHelper.INSTANCE.getEndTempPath(), new RenderShotListener() {
                @Override
                public void onShotResult(final boolean oriPhotoIsValid, final String destFilePath, Exception err) {
                    if (err == null) {
                        Bitmap bmp = BitmapFactory.decodeFile(destFilePath);
                        int destHeight;
                        int destWidth;
                        int curWidth = bmp.getWidth();
                        int curHeight = bmp.getHeight();
                        int destX;
                        int destY;
                        if (curWidth * ratio <= curHeight) {
                            destHeight = (int) (curWidth * ratio + 0.5);
                            destX = 0;
                            destY = (curHeight - destHeight) / 2;
                            destWidth = curWidth;
                        } else {
                            destWidth = (int) (curHeight / ratio + 0.5);
                            destX = (curWidth - destWidth) / 2;
                            destY = 0;
                            destHeight = curHeight;
                        }
                        Bitmap dest = null;
                        dest = Bitmap.createBitmap(bmp, destX, destY, destWidth, destHeight);
                        if (dest != bmp && !bmp.isRecycled()) {
                            bmp.recycle();
                        }
                        ImageUtil.saveImageJPEG(dest, new File(RecorderHelper.INSTANCE.getEndPhotoPath()));
                    }
                }
            });
        } catch (Exception e) {
            // If starting either capture throws, the guard is cleared, the error goes to the view
            // and the camera is reset; a failure during the reset is swallowed.
            takingPhoto = false;
            if (recordView != null) {
                recordView.onTakePhoto(null, e);
            }
            try {
                multiRecorder.resetCamera();
            } catch (Exception e_) {
            }
        }
    }

    private String generateCachePhotoPath() {
        // Files are named by the current time in milliseconds, so two captures in the same
        // millisecond would share a path.
        File f = new File(AppStorage.getImageDir().getAbsolutePath());
        return new File(f, System.currentTimeMillis() + ".png_").getAbsolutePath();
    }


}
