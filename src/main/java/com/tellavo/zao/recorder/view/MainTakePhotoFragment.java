/*
 * Camera screen that shows a live, beautified preview and takes photos. The preview sits in
 * surfaceLayout as a stack: the SurfaceView at the bottom, a mask image over it until the first
 * frame arrives, then a face-tip image, and at times a still image or tip label on top.
 * updateScaleMode (on its first call) or a camera-permission grant builds that stack, creates a
 * RecordPresenter in initRecorder and calls startPreview. The shutter works out a width/height
 * ratio, decides whether to use flash or screen fill light, and asks the presenter for a photo;
 * the presenter answers through onTakePhoto, which passes the file path to the host activity
 * through AttachedCallback. Flags shared across the methods (isPreviewing, isPreviewMode,
 * isInitRecorder, isChangingScaleMode, takePhotoBlock) keep preview restarts, resizes and captures
 * from overlapping.
 */
package com.tellavo.zao.recorder.view;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.device.AppStorage;
import app.glide.ImageLoader;

import com.core.glcore.cv.MMCVInfo;
import com.galravan.mdlog.MDLog;
import com.tellavo.framework.base.BaseFragment;
import com.tellavo.framework.ext.MClickListener;
import com.tellavo.framework.storage.sp.KV;
import com.tellavo.framework.util.NotchUtils;
import com.tellavo.framework.util.UIUtil;
import com.tellavo.permission.PermissionUtil;
import com.tellavo.zao.recorder.IRecordView;
import com.tellavo.zao.recorder.IRecorder;
import com.tellavo.zao.recorder.ITakePhotoContract;
import com.tellavo.zao.recorder.R;
import com.tellavo.zao.recorder.beautypanel.view.BeautyRecorderPanel;
import com.tellavo.zao.recorder.beautypanel.view.BeautyRecorderPanelListener;
import com.tellavo.zao.recorder.presenter.RecordPresenter;
import com.tellavo.zao.recorder.presenter.TakePhotoPresenter;
import com.tellavo.zao.recorder.util.FilterScrollHelper;
import com.tellavo.zao.recorder.util.FilterScrollHelperListener;
import com.tellavo.zao.recorder.util.RecorderHelper;
import com.tellavo.zao.recorder.widget.FocusView;
import com.tellavo.zao.recorder.widget.FrontFlashView;
import com.tellavo.zao.recorder.widget.FrontFlashViewListener;
import com.talvetra.moment.recorder.MultiRecorder;
import com.mm.mediasdk.filters.inter.CVInfoUpdateListener;
import com.mm.mmutil.task.MomoMainThreadExecutor;
import com.dorviria.mcamera.filtermanager.MMPresetFilter;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as the view the recorder presenter calls back into (surface holder, first frame, capture
 * result) and as the listener for ambient light readings, which feed the auto flash decision.
 */
public class MainTakePhotoFragment extends BaseFragment implements IRecordView, ITakePhotoContract.TakePhotoView, SensorEventListener {
    /**
     * curScaleMode only ever grows, so every reader takes it modulo SCALE_COUNT; for example, 4 %
     * 3 = 1 selects SCALE_1_1.
     */
    public static final int SCALE_COUNT = 3;
    public static final int SCALE_4_3 = 0;
    public static final int SCALE_1_1 = 1;
    public static final int SCALE_FULL = 2;
    /**
     * Tags passed to MomoMainThreadExecutor so posted runnables can be cancelled as a group with
     * cancelAllRunnables.
     */
    public static final String TaskShowFilterName = "TaskShowFilterName";
    public static final String TakeGuideTaskTag = "TakeGuideTaskTag";
    public static final String StartPreviewTag = "startPreviewTag";
    public static final String HideSurfaceMaskTag = "HideSurfaceMaskTag";
    public static final String ShowTakePhotoTipTag = "ShowTakePhotoTipTag";
    // 0 后置摄像头，1 前置摄像头
    public static int cameraType = 1;
    /**
     * The retry tag used by startPreview; it differs from StartPreviewTag, which
     * changeSurfaceLayout uses for its delayed restart, so cancelling one leaves the other
     * pending.
     */
    public static final String startPreviewTaskTag = "startPreviewTaskTag";
    /*UI控件*/
    public FrameLayout surfaceLayout;
    /**
     * Touch area handed to FilterScrollHelper; single taps on it are turned into tap-to-focus.
     */
    public View filterScrollView;
    /**
     * Made visible and filled with the camera preview info string by getPreviewInfoListener.
     */
    public TextView recorderDebugTv;
    public View guideView;

    public ImageView surfaceMaskView;
    public FocusView focusView;
    public FrontFlashView frontFlashView;

    public IRecorder mPresenter;
    public FilterScrollHelper filterScrollHelper;
    public TextView filterNameTv;

    /**
     * Guards startPreview against preparing twice. Every path that stops the preview or builds a
     * new surface clears it first.
     */
    public boolean isPreviewing = false;
    /**
     * Read modulo 3 everywhere: 0 is 4:3, 1 is 1:1, 2 is full screen.
     */
    public int curScaleMode = SCALE_4_3;
    /**
     * Read modulo 3 and passed to setFlashMode for the rear camera. For the front camera, 1 always
     * uses screen fill light and 2 uses it only when the room is dark.
     */
    public int curFlashMode = 0;
    /**
     * Field defaults; initRecorder replaces them with the stored user values, or 0.6 and 0.3 when
     * nothing is stored.
     */
    public float curSkinLightVal = 0.2f;
    public float curThinFaceVal = 0.3f;

    public SurfaceView videoRecordSurfaceView;
    public ImageView takePhotoImg;
    public TextView takePhotoTip;
    public ImageView directionImg;
    public ImageView scaleImg;
    public ImageView flashImg;
    public BeautyRecorderPanel beautyRecorderPanel;
    /**
     * Set by onShow and cleared by onHide. While it is false, the shutter does nothing and
     * onResume does not restart the preview.
     */
    public boolean isShow = false;
    /**
     * True while a captured photo is being handed over, so onPause leaves the presenter running;
     * ivBack only acts while it is set.
     */
    public boolean isPreviewMode = false;

    /**
     * Shutter drawable that startPreview and hideRecorderLoading restore, since showGuideView and
     * showRecorderLoading replace the image.
     */
    public int takePhotoImgResId = R.drawable.r_bg_take_photo;
    public ImageView faceTipImg;
    /**
     * Kept apart from faceTipImg so that a face tip created during a surface rebuild gets the
     * visibility last asked for.
     */
    public boolean showFaceTip = false;
    /**
     * Set when a capture starts and cleared in onTakePhoto, so repeated shutter taps in between
     * are ignored.
     */
    public AtomicBoolean takePhotoBlock = new AtomicBoolean(false);
    public Sensor lightSensor;
    /**
     * Latest light reading from values[0], which the light sensor reports in lux. -1 means no
     * reading yet; onPause resets it to -1.
     */
    public float curLightSensorVal = -1f;
    public SensorManager sensorManager;

    public View takePhotoActionLayout;
    public View topActionLayout;
    public View previewActionLayout;
    public ImageView ivBack;
    public View previewConfirmLayout;
    public ImageView closeImg;
    public TextView previewTipTv;
    public ImageView galleryImg;
    public TextView galleryTv;
    public ImageView beautyImg;
    public TextView beautyTv;
    public ImageView preImg;
    /**
     * Bitmap shown by showPreBmp, kept so that hideRecorderLoading can recycle it.
     */
    public Bitmap preBmp;
    public View beautyLayout;
    public View galleryLayout;
    /**
     * The host activity when it implements AttachedCallback (set in onAttach); otherwise null.
     */
    public AttachedCallback callback;
    public ImageView previewImg;
    /**
     * True until the first surface build. After that, updateScaleMode only resizes through
     * changeSurfaceLayout instead of rebuilding.
     */
    public boolean isInitRecorder = true;

    // 切换拍摄比例时不作任何操作
    public boolean isChangingScaleMode = false;
    /**
     * Number of prepare failures in a row. A success resets it; the fourth failure gives up and
     * finishes the activity.
     */
    public int startFailedCount = 0;

    /**
     * Layout inflated by BaseFragment for this screen.
     */
    @Override
    public int getLayout() {
        return R.layout.r_fragment_main_take_photo;
    }

    /**
     * Looks up the views and installs the listeners before calling updateScaleMode, because the
     * first call of that method sizes surfaceLayout and starts the recorder.
     */
    @Override
    public void initView(@NonNull View view) {
        takePhotoImg = view.findViewById(R.id.takePhotoImg);
        directionImg = view.findViewById(R.id.directionImg);
        scaleImg = view.findViewById(R.id.scaleImg);
        flashImg = view.findViewById(R.id.flashImg);
        beautyImg = view.findViewById(R.id.beautyImg);
        surfaceLayout = view.findViewById(R.id.surfaceLayout);
        filterScrollView = view.findViewById(R.id.filterScrollView);
        filterNameTv = view.findViewById(R.id.filterNameTv);
        recorderDebugTv = view.findViewById(R.id.recorderDebugTv);
        focusView = view.findViewById(R.id.focusView);
        frontFlashView = view.findViewById(R.id.frontFlashView);// 前置
        takePhotoActionLayout = view.findViewById(R.id.takePhotoActionLayout);
        topActionLayout = view.findViewById(R.id.topActionLayout);
        previewActionLayout = view.findViewById(R.id.previewActionLayout);
        ivBack = view.findViewById(R.id.ivBack);
        previewConfirmLayout = view.findViewById(R.id.previewConfirmLayout);
        closeImg = view.findViewById(R.id.closeImg);
        previewTipTv = view.findViewById(R.id.previewTipTv);
        galleryImg = view.findViewById(R.id.galleryImg);
        galleryTv = view.findViewById(R.id.galleryTv);
        beautyImg = view.findViewById(R.id.beautyImg);
        beautyTv = view.findViewById(R.id.beautyTv);
        beautyLayout = view.findViewById(R.id.beautyLayout);
        galleryLayout = view.findViewById(R.id.galleryLayout);
        initEvent();
        updateScaleMode();
    }

    /**
     * Binds a TakePhotoPresenter tied to this fragment's lifecycle and looks up the light sensor;
     * the sensor listener itself is only registered in onResume.
     */
    @Override
    public void initData() {
        new TakePhotoPresenter(getLifecycle()).bindView(this);
        showFilterName();
        initLightSensor();
    }

    /**
     * Installs all click and touch handlers. Most of them call mPresenter directly, so they depend
     * on initRecorder having run first.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initEvent() {
        // 图库
        galleryLayout.setOnClickListener(new MClickListener() {
            // Gallery opening is left to the host activity.
            @Override
            public void onSingleClick(View v) {
                if (callback != null) {
                    callback.openGallery();
                }
            }
        });

        // 拍照
        takePhotoImg.setOnClickListener(new MClickListener() {
            // Has two paths. Without camera permission, it asks for it and on grant rebuilds the
            // whole preview stack; with permission, it starts a capture.
            @Override
            public void onSingleClick(View v) {
                if (!isShow) {
                    return;
                }
                if (!PermissionUtil.hasPermissions(getContext(), Manifest.permission.CAMERA)) {
                    if (getContext() != null) {
                        PermissionUtil.Permission cameraPermission = new PermissionUtil.Permission(Manifest.permission.CAMERA,
                                getString(R.string.android_permission_camera_des), getString(R.string.android_permission_camera_explanation));
                        PermissionUtil.getInstance().requestPermission(getContext(), cameraPermission, new PermissionUtil.ResultCallback() {
                            @Override
                            public void onResult(boolean isGranted, boolean isPermanentlyDenied) {
                                // Same rebuild as the first-run branch of updateScaleMode, but the
                                // presenter is sized from surfaceLayout's current layout params.
                                if (isGranted) {
                                    isInitRecorder = false;
                                    if (mPresenter != null) {
                                        mPresenter.stopPreview();
                                        mPresenter.release();
                                        mPresenter = null;
                                    }
                                    // Removes the old surface and overlays so the new SurfaceView
                                    // and mask don't stack on top of stale ones.
                                    if (surfaceLayout.getChildCount() > 0) {
                                        surfaceLayout.removeAllViews();
                                    }

                                    // 预览之前先盖一层遮罩图，第一帧回调后隐藏
                                    surfaceMaskView = new ImageView(getContext());
                                    // The mask hides the surface until onFirstFrameShow fades it
                                    // out.
                                    surfaceMaskView.setImageResource(R.drawable.ic_main_take_photo_mask);
                                    surfaceMaskView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    surfaceLayout.addView(surfaceMaskView);
                                    //2.人脸提示
                                    faceTipImg = new ImageView(getContext());
                                    faceTipImg.setImageResource(R.drawable.r_main_take_photo_face_tip);
                                    FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                    param.setMargins(UIUtil.dip2px(76f), UIUtil.dip2px(80f), UIUtil.dip2px(76f), 0);
                                    surfaceLayout.addView(faceTipImg, param);
                                    if (showFaceTip) {
                                        faceTipImg.setVisibility(View.VISIBLE);
                                    } else {
                                        faceTipImg.setVisibility(View.GONE);
                                    }
                                    // Inserting at index 0 puts the SurfaceView below the mask and
                                    // the face tip.
                                    videoRecordSurfaceView = new SurfaceView(getContext());
                                    surfaceLayout.addView(videoRecordSurfaceView, 0);
                                    // Cleared so that startPreview does not return early as if a
                                    // preview were already running.
                                    isPreviewing = false;
                                    initRecorder();
                                    mPresenter.setPreWidth(surfaceLayout.getLayoutParams().width);
                                    mPresenter.setPreHeight(surfaceLayout.getLayoutParams().height);
                                    startPreview();
                                }
                            }
                        });
                    }
                } else {
                    //防止quicklyClick
                    if (takePhotoBlock.get()) {
                        // A capture is already in flight; onTakePhoto will clear the block.
                        return;
                    }
                    //开始拍照
                    if (callback != null) {
                        callback.onStartTakePhoto();
                    }
                    //拍照
                    callback.onTakePhotoClicked();
                    // Blocks further taps before the presenter is called, including the delayed
                    // rear-flash path.
                    takePhotoBlock.set(true);
                    // Width/height ratio for takePhoto. The 16:9 default is replaced by the switch
                    // for every value from 0 to 2; for example, 4:3 gives 1.333, and full screen
                    // on a 2340x1080 display gives 2340/1080 ≈ 2.167.
                    float shotWHRatio = 16 / 9f;
                    switch (curScaleMode % SCALE_COUNT) {
                        case SCALE_1_1:
                            shotWHRatio = 1f;
                            break;
                        case SCALE_4_3:
                            shotWHRatio = 4 / 3f;
                            break;
                        case SCALE_FULL:
                            shotWHRatio = UIUtil.getScreenHeight() * 1f / UIUtil.getScreenWidth();
                            break;
                    }
                    // Final copy so the anonymous runnables and listeners below can capture the
                    // ratio.
                    final float finalShotWHRatio = shotWHRatio;
                    if (cameraType == 0) {
                        // 自动闪光且环境较暗时，先打开闪光灯再延迟拍照
                        if (curFlashMode % 3 == 2 && lightSensor != null && curLightSensorVal > 0 && curLightSensorVal < 30) {
                            // Auto flash in a dark room (a reading between 0 and 30 lux) turns the
                            // flash on, then shoots 1000 ms later under the "flash" tag.
                            // onTakePhoto puts back the user's mode with setFlashMode(curFlashMode
                            // % 3).
                            mPresenter.setFlashMode(1);
                            final String taskId = "flash";
                            MomoMainThreadExecutor.postDelayed(taskId, new Runnable() {
                                @Override
                                public void run() {
                                    mPresenter.takePhoto(finalShotWHRatio, curScaleMode % SCALE_COUNT);
                                }
                            }, 1000);
                        } else {
                            mPresenter.takePhoto(shotWHRatio, curScaleMode % SCALE_COUNT);
                        }
                    } else {
                        // The front camera gets no hardware flash. FrontFlashView lights the
                        // screen, then calls back onTakePhoto to shoot.
                        switch (curFlashMode % 3) {
                            case 0:
                                mPresenter.takePhoto(shotWHRatio, curScaleMode % SCALE_COUNT);
                                break;
                            // Flash mode 1 always shows screen fill light before the capture.
                            case 1:
                                //闪光灯常开：前置补光后拍照
                                frontFlashView.showFlash(getActivity(), new FrontFlashViewListener() {
                                    @Override
                                    public void onTakePhoto() {
                                        mPresenter.takePhoto(finalShotWHRatio, curScaleMode % SCALE_COUNT);
                                    }
                                });
                                break;
                            // Auto mode: without a light sensor, or before the first reading (-1),
                            // it shoots with no fill light; otherwise it fills only below 30 lux.
                            case 2:
                                //自动闪光：仅在环境较暗时前置补光
                                if (lightSensor != null && curLightSensorVal > 0) {
                                    if (curLightSensorVal < 30) {
                                        // 黑暗环境
                                        frontFlashView.showFlash(getActivity(), new FrontFlashViewListener() {
                                            @Override
                                            public void onTakePhoto() {
                                                mPresenter.takePhoto(finalShotWHRatio, curScaleMode % SCALE_COUNT);
                                            }
                                        });
                                    } else {
                                        // 正常环境
                                        mPresenter.takePhoto(shotWHRatio, curScaleMode % SCALE_COUNT);
                                    }
                                } else {
                                    mPresenter.takePhoto(shotWHRatio, curScaleMode % SCALE_COUNT);
                                }
                                break;
                        }
                    }
                }
            }
        });

        // Settings button; showRecorderLoading and hideRecorderLoading later replace this
        // listener.
        closeImg.setOnClickListener(new MClickListener() {
            @Override
            public void onSingleClick(View v) {
                callback.onSettingClick();
            }
        });

        // Toggles the static cameraType, then switches the camera and applies the current flash
        // mode again so the camera now in use gets it. When switching to the rear camera, the mode
        // is also set before the switch.
        directionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cameraType == 1) {
                    cameraType = 0;
                    mPresenter.setFlashMode(curFlashMode % 3);
                } else {
                    cameraType = 1;
                }
                mPresenter.switchCamera();
                mPresenter.setFlashMode(curFlashMode % 3);
            }
        });

        // Ignored while a resize is in progress. Otherwise it moves to the next mode; for example,
        // 2 → 3 and 3 % 3 = 0 gives 4:3.
        scaleImg.setOnClickListener(new MClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (isChangingScaleMode) {
                    return;
                }
                curScaleMode++;
                updateScaleMode();
            }
        });
        // The new mode goes to the presenter only for the rear camera; for the front camera, fill
        // light is decided at shutter time from curFlashMode.
        flashImg.setOnClickListener(new MClickListener() {
            @Override
            public void onSingleClick(View v) {
                curFlashMode++;
                if (cameraType != 1) {
                    mPresenter.setFlashMode(curFlashMode % 3);
                }
                updateFlashIcon();
            }
        });
        beautyLayout.setOnClickListener(new MClickListener() {
            @Override
            public void onSingleClick(View v) {
                showBeautyPanel();
            }
        });
        // Consumes touches only while the focus view is on screen, passing them to it so it can
        // report exposure slides.
        focusView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (focusView.isShown()) {
                    focusView.feedEvent(event);
                    return true;
                }
                return false;
            }
        });
        focusView.setOnSlideListener(new FocusView.OnSlideListener() {
            // The slide value goes straight to the presenter as the exposure level.
            @Override
            public void onSlide(float value) {
                mPresenter.changeExposureLevel(value);
            }
        });
        // 预览后返回
        ivBack.setOnClickListener(new MClickListener() {
            // Acts only in preview mode with a still image present. It restarts the live preview,
            // removes the still and restores the shooting controls.
            @Override
            public void onSingleClick(View v) {
                if (isPreviewMode) {
                    if (previewImg != null) {
                        isPreviewMode = false;
                        startPreview();
                        if (surfaceLayout != null) {
                            surfaceLayout.removeView(previewImg);
                        }
                        hidePreviewActionLayout();
                        showTakePhotoActionLayout();
                        topActionLayout.setVisibility(View.VISIBLE);
                        previewTipTv.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void initTopActionLayout() {
    }

    /**
     * getDefaultSensor returns null on devices without a light sensor, which leaves lightSensor
     * null so that auto flash always shoots without fill light.
     */
    private void initLightSensor() {
        if (getContext() != null) {
            sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            }
        }
    }

    /**
     * Returns true only when surfaceLayout exists and camera permission is missing. In that case
     * it shows the no-permission overlay and the no-permission shutter icon, and startPreview
     * stops there.
     */
    private boolean showGuideView() {
        if (getContext() == null) return false;
        if (PermissionUtil.hasPermissions(getContext(), Manifest.permission.CAMERA)) {
            return false;
        }
        if (surfaceLayout == null) return false;
        // Inflated once and reused on later calls.
        if (guideView == null) {
            guideView = LayoutInflater.from(requireContext()).inflate(R.layout.view_main_take_photo_no_permission, surfaceLayout, false);
        }
        // A view that already has a parent cannot be added again, so the overlay is detached
        // before it is re-added on top.
        if (guideView.getParent() != null) {
            surfaceLayout.removeView(guideView);
        }
        surfaceLayout.addView(guideView);
        //拍照按钮改成无权限状态
        takePhotoImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.r_bg_take_photo_no_permission));
        return true;
    }

    /**
     * Loads the saved beauty values and creates a fresh RecordPresenter bound to this view. The
     * FilterScrollHelper is created only once; later presenters are just handed to it.
     */
    private void initRecorder() {
        //瘦脸
        curThinFaceVal = KV.getUserFloat("recorder_thin_val", 0.3f);
        //磨皮
        curSkinLightVal = KV.getUserFloat("recorder_skin_val", 0.6f);
        // The presenter is rebuilt on every surface rebuild; callers release the previous one
        // before calling initRecorder.
        mPresenter = new RecordPresenter();
        mPresenter.initWith(getActivity(), this);
        if (filterScrollHelper == null) {
            // A tap on the filter area shows the focus ring at the tap point, and the presenter
            // focuses there using the surface's current size.
            filterScrollHelper = new FilterScrollHelper(filterScrollView, mPresenter, new FilterScrollHelperListener() {
                @Override
                public void onSingleTapUp(MotionEvent event) {
                    focusView.showFocusView(new Point((int) event.getX(), (int) event.getY()));
                    if (mPresenter != null) {
                        mPresenter.focusOnTouch((int) event.getX(), (int) event.getY(), videoRecordSurfaceView.getWidth(), videoRecordSurfaceView.getHeight(), true);
                    }
                }

                @Override
                public void showFilterName() {
                    MainTakePhotoFragment.this.showFilterName();
                }
            });
        } else {
            // Keeps the existing helper and its filter state, and points it at the new presenter.
            filterScrollHelper.setRecorderPresenter(mPresenter);
        }
    }

    /**
     * Only hides the filter label; the helper calls this after a filter change.
     */
    private void showFilterName() {
        filterNameTv.setVisibility(View.GONE);
    }

    /**
     * The panel is created once. Slider moves preview the values live; cancel restores the
     * committed values, and confirm commits them to the same KV keys that initRecorder reads. The
     * shooting controls stay hidden until one of the two buttons is pressed.
     */
    private void showBeautyPanel() {
        if (beautyRecorderPanel == null) {
            beautyRecorderPanel = BeautyRecorderPanel.Companion.newInstance();
            beautyRecorderPanel.setBeautyRecorderPanelListener(new BeautyRecorderPanelListener() {
                @Override
                public void onSkinLightChange(float val) {
                    //实时预览磨皮值
                    mPresenter.setSkinLight(val);
                }

                @Override
                public void onThinChange(float val) {
                    mPresenter.setThinFace(val);
                }

                @Override
                public void onCancelClick() {
                    //变回原来的值
                    mPresenter.setSkinLight(curSkinLightVal);
                    // Restores the values committed before the panel opened, undoing the live
                    // preview.
                    mPresenter.setThinFace(curThinFaceVal);
                    takePhotoActionLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onConfirmClick(float skinLightVal, float thinVal) {
                    // The confirmed values become the committed ones, so the next cancel falls
                    // back to them.
                    curSkinLightVal = skinLightVal;
                    curThinFaceVal = thinVal;
                    KV.saveUserValue("recorder_skin_val", curSkinLightVal);
                    KV.saveUserValue("recorder_thin_val", curThinFaceVal);
                    mPresenter.setSkinLight(curSkinLightVal);
                    mPresenter.setThinFace(curThinFaceVal);
                    takePhotoActionLayout.setVisibility(View.VISIBLE);
                }
            });
        }
        beautyRecorderPanel.show(getChildFragmentManager(), "beautyRecorderPanel");
        // Each time it opens, the panel starts from the committed values.
        beautyRecorderPanel.setStartSkinLightSeekVal(curSkinLightVal);
        beautyRecorderPanel.setStartThinSeekVal(curThinFaceVal);
        takePhotoActionLayout.setVisibility(View.GONE);
    }

    /**
     * Sizes surfaceLayout for the current mode. With a screen width of 1080: 4:3 gives
     * 1080x(1080*16/12) = 1080x1440, 1:1 gives 1080x1080, and full screen uses the real display
     * size, centred. The integer division truncates, so a width of 1081 gives 17296/12 = 1441.
     */
    private void updateScaleMode() {
        // Ignored while a previous resize still waits for its first frame.
        if (isChangingScaleMode) {
            return;
        }
        final int screenWidth = UIUtil.getScreenWidth();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceLayout.getLayoutParams();
        // Height before the change, passed on to changeSurfaceLayout as the previous height.
        int lastHeight = layoutParams.height;
        // Oval shutter style chosen per mode: a dark stroke on white for 4:3 and 1:1, a white
        // stroke on transparent for full screen.
        GradientDrawable shutterDrawable = new GradientDrawable();
        shutterDrawable.setShape(GradientDrawable.OVAL);
        switch (curScaleMode % 3) {
            case SCALE_4_3:
                layoutParams.width = screenWidth;//获取屏幕的宽度
                layoutParams.height = screenWidth * 16 / 12;
                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                // Framed modes sit below the top action bar; full screen instead drops that rule
                // and centres in the parent.
                layoutParams.addRule(RelativeLayout.BELOW, R.id.topActionLayout);
                updateIcon(true);
                filterNameTv.setTextColor(getResources().getColor(R.color.bg_dark));
                shutterDrawable.setStroke(UIUtil.dip2px(5f), Color.parseColor("#3C3C3C"));
                shutterDrawable.setColor(AppStorage.application.getResources().getColor(R.color.white));
                break;
            case SCALE_1_1:
                layoutParams.width = screenWidth;
                layoutParams.height = screenWidth;
                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.topActionLayout);
                updateIcon(true);
                filterNameTv.setTextColor(getResources().getColor(R.color.bg_dark));
                shutterDrawable.setStroke(UIUtil.dip2px(5f), Color.parseColor("#3C3C3C"));
                shutterDrawable.setColor(AppStorage.application.getResources().getColor(R.color.white));
                break;
            case SCALE_FULL:
                DisplayMetrics metric = new DisplayMetrics();
                // getRealMetrics includes the area under the system bars, so full screen covers
                // the whole display.
                getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metric);
                int screenHeight = metric.heightPixels;  // 屏幕高度（像素）
                int screenWidth1 = metric.widthPixels;  // 屏幕宽度（像素）
                layoutParams.width = screenWidth1;
                layoutParams.height = screenHeight;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.removeRule(RelativeLayout.BELOW);
                // false selects white icons and text for display over the full-screen preview.
                updateIcon(false);
                filterNameTv.setTextColor(getResources().getColor(R.color.bg_white));
                shutterDrawable.setStroke(UIUtil.dip2px(5f), Color.parseColor("#ffffff"));
                shutterDrawable.setColor(AppStorage.application.getResources().getColor(R.color.bg_transparent));
                break;
            default:
                break;
        }
        // After the first build, a mode change only resizes the layout and restarts the preview on
        // the existing presenter and surface.
        if (!isInitRecorder) {
            changeSurfaceLayout(lastHeight, layoutParams.height);
            return;
        } else {// 第一次
            isInitRecorder = false;
            surfaceLayout.setLayoutParams(layoutParams);
            if (mPresenter != null) {
                mPresenter.stopPreview();
                mPresenter.release();
                mPresenter = null;
            }
            if (surfaceLayout.getChildCount() > 0) {
                surfaceLayout.removeAllViews();
            }
            // 预览之前先盖一层遮罩图，第一帧回调后隐藏
            surfaceMaskView = new ImageView(getContext());
            // The mask covers the surface until onFirstFrameShow hides it.
            surfaceMaskView.setImageResource(R.drawable.ic_main_take_photo_mask);
            surfaceMaskView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            surfaceLayout.addView(surfaceMaskView);

            //2.最上面的一层是人脸提示图
            faceTipImg = new ImageView(getContext());
            // Added after the mask, so it draws above the mask.
            faceTipImg.setImageResource(R.drawable.r_main_take_photo_face_tip);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            param.setMargins(UIUtil.dip2px(76f), UIUtil.dip2px(80f), UIUtil.dip2px(76f), 0);
            if (showFaceTip) {
                faceTipImg.setVisibility(View.VISIBLE);
            } else {
                faceTipImg.setVisibility(View.GONE);
            }
            surfaceLayout.addView(faceTipImg, param);
            // 1.最底层是videoRecordSurfaceView
            videoRecordSurfaceView = new SurfaceView(getContext());
            // Index 0 gives the final order: surface, mask, face tip.
            surfaceLayout.addView(videoRecordSurfaceView, 0);/*设置父控件的控件显示顺序*/
            isPreviewing = false;
            initRecorder();
            // The presenter takes the new layout size before startPreview calls prepare.
            mPresenter.setPreWidth(layoutParams.width);
            mPresenter.setPreHeight(layoutParams.height);
            startPreview();
        }
    }

    /**
     * Covers the preview with a fresh mask, applies the new height at full screen width, then
     * restarts the preview 100 ms later at that size. For example, switching from 4:3 to 1:1 at a
     * width of 1080 changes the height from 1440 to 1080 and restarts at 1080x1080.
     * isChangingScaleMode stays set until onFirstFrameShow's delayed task clears it.
     */
    private void changeSurfaceLayout(int prevHeight, final int curHeight) {
        isChangingScaleMode = true;
        // 预览之前先盖一层遮罩图，第一帧回调后隐藏
        if (surfaceLayout.indexOfChild(surfaceMaskView) != -1) {
            surfaceLayout.removeView(surfaceMaskView);
        }
        surfaceMaskView = new ImageView(getContext());
        surfaceMaskView.setImageResource(R.drawable.ic_main_take_photo_mask);
        surfaceMaskView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        surfaceLayout.addView(surfaceMaskView);
        surfaceMaskView.setAlpha(0.9999f);
        // 设置高度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceLayout.getLayoutParams();
        // Width comes from UIUtil.getScreenWidth here, even for full screen, where updateScaleMode
        // used the real display width.
        layoutParams.height = curHeight;
        layoutParams.width = UIUtil.getScreenWidth();
        surfaceLayout.setLayoutParams(layoutParams);
        // Posted under StartPreviewTag after setLayoutParams has asked for a new layout.
        MomoMainThreadExecutor.postDelayed(StartPreviewTag, new Runnable() {
            @Override
            public void run() {
                if (mPresenter != null) {
                    mPresenter.stopPreview();
                }
                // Cleared so that startPreview prepares again instead of returning early.
                isPreviewing = false;
                mPresenter.setPreWidth(UIUtil.getScreenWidth());
                mPresenter.setPreHeight(curHeight);
                startPreview();
            }
        }, 100);
    }

    /**
     * True for the two framed modes, where the controls sit on a light background.
     */
    private boolean isIconDarkTheme() {
        return curScaleMode % 3 == SCALE_4_3 || curScaleMode % 3 == SCALE_1_1;
    }

    private void updateFlashIcon() {
    }

    /**
     * Stores the drawable id so later restores by startPreview and hideRecorderLoading show it
     * too.
     */
    public void updateTakePhotoImg(int imgResId) {
        takePhotoImgResId = imgResId;
        if (getContext() != null) {
            takePhotoImg.setImageDrawable(getContext().getResources().getDrawable(takePhotoImgResId));
        }
    }

    /**
     * Registers the light sensor. While the fragment is visible and not handing off a photo, it
     * covers the preview with a fresh mask and restarts it; the rear camera also gets its flash
     * mode again. onShow calls this directly.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (lightSensor != null) {
            sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (isShow && !isPreviewMode) {
            if (surfaceLayout != null) {
                // Replaces any mask left from before, so only one sits in the stack.
                if (surfaceLayout.indexOfChild(surfaceMaskView) != -1) {
                    surfaceLayout.removeView(surfaceMaskView);
                }
                // 预览之前先盖一层遮罩图，第一帧回调后隐藏
                surfaceMaskView = new ImageView(getContext());
                surfaceMaskView.setImageResource(R.drawable.ic_main_take_photo_mask);
                surfaceMaskView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                surfaceLayout.addView(surfaceMaskView);
                surfaceMaskView.setAlpha(0.9999f);
            }
            // 会判断是否有权限，没权限会提示获取
            startPreview();
            // Flash settings go to the presenter only for the rear camera; front fill light is
            // handled at shutter time.
            if (cameraType != 1) {
                mPresenter.setFlashMode(curFlashMode % 3);
            }
        }
    }

    /**
     * Steps run in order: permission check, shutter icon restore, skip if already previewing, then
     * prepare. On success, it starts the preview and applies the beauty values and filters. On
     * failure, it retries every 300 ms: failures 1 to 3 schedule a retry, and the 4th (count 4 >
     * 3) shows an error and finishes the activity. With no presenter, nothing happens and
     * isPreviewing stays false.
     */
    private void startPreview() {
        MDLog.i(startPreviewTaskTag, "startPreview is called:" + isPreviewing, null);
        if (showGuideView()) {// 没有权限
            isPreviewing = false;
            return;
        }
        if (getContext() != null && takePhotoImg != null) {
            takePhotoImg.setImageDrawable(getContext().getResources().getDrawable(takePhotoImgResId));
        }
        if (isPreviewing) {// 正在预览
            return;
        }
        if (mPresenter != null) {
            boolean prepare = mPresenter.prepare();
            if (prepare) {
                isPreviewing = true;
                startFailedCount = 0;
                // Drops retries still pending from earlier failures now that the preview is
                // running.
                MomoMainThreadExecutor.cancelAllRunnables(startPreviewTaskTag);
                mPresenter.startPreview();
                // Beauty values are applied again after each start so a new presenter matches the
                // committed settings.
                mPresenter.setSkinLight(curSkinLightVal);
                mPresenter.setThinFace(curThinFaceVal);
                // Indexes 0 to 2 are read, so the helper's list must hold at least three entries:
                // source, destination and max style, applied here with progress 0f.
                List<MMPresetFilter> switchFilters = filterScrollHelper.getSwitchFilters();
                MMPresetFilter srcMMPreSet = switchFilters.get(0);
                MMPresetFilter destMMPreSet = switchFilters.get(1);
                MMPresetFilter maxMMPresetStyle = switchFilters.get(2);
                mPresenter.changeToFilter(srcMMPreSet, destMMPreSet, maxMMPresetStyle, false, 0f);
            } else {
                isPreviewing = false;
                startFailedCount++;
                MDLog.i(startPreviewTaskTag, "startFailed startFailedCount:" + startFailedCount, null);
                if (startFailedCount <= 3) {
                    MDLog.i(startPreviewTaskTag, "startFailed will postDelayed", null);
                    MomoMainThreadExecutor.postDelayed(startPreviewTaskTag, new Runnable() {
                        @Override
                        public void run() {
                            startPreview();
                        }
                    }, 300);
                } else {
                    showToast(AppStorage.application.getString(R.string.camera_open_error));
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        }
    }

    /**
     * Cancels with RESULT_CANCELED and finishes with no transition animation.
     */
    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the reading to -1 so that a lux value from before the pause cannot drive auto
        // flash later.
        if (lightSensor != null) {
            sensorManager.unregisterListener(this);
            curLightSensorVal = -1;
        }
        // While a photo is being handed off, the presenter is not paused.
        if (mPresenter != null && !isPreviewMode) {
            mPresenter.onPause();
            isPreviewing = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.release();
        }
        MomoMainThreadExecutor.cancelAllRunnables(TakeGuideTaskTag);
        MomoMainThreadExecutor.cancelAllRunnables(ShowTakePhotoTipTag);
    }

    /**
     * Leaves the mask up for 300 ms after the first frame, then makes it transparent and ends the
     * resize lock. A repeated call cancels the pending task and restarts the 300 ms wait.
     */
    @Override
    public void onFirstFrameShow() {
        if (surfaceMaskView != null) {
            surfaceMaskView.setAlpha(0.9999f);
            MomoMainThreadExecutor.cancelAllRunnables(HideSurfaceMaskTag);
            MomoMainThreadExecutor.postDelayed(HideSurfaceMaskTag, new Runnable() {
                @Override
                public void run() {
                    isChangingScaleMode = false;
                    surfaceMaskView.setAlpha(0f);
                }
            }, 300);
        }
    }


    /**
     * Visibility is driven by the host rather than the fragment lifecycle, so onShow and onHide
     * reuse the resume and pause handling.
     */
    public void onShow() {
        isShow = true;
        onResume();
    }

    public void onHide() {
        isShow = false;
        onPause();
    }

    @Override
    public String getCurFilterId() {
        String filterId = null;
        if (filterScrollHelper != null) {
            filterId = filterScrollHelper.getCurFilterId();
        }
        return filterId;
    }

    @Override
    public float getBeautySkinLightVal() {
        return curSkinLightVal;
    }

    @Override
    public float getBeautyThinVal() {
        return curThinFaceVal;
    }

    /**
     * Clears the shutter block and puts back the rear flash mode first, so both happen on failure
     * too. On success, with a host and a live activity, it stops the preview, records the
     * preview's top margin in the beauty parameters, hands the path to the host and resets the
     * controls. The preview stays stopped until startPreview runs again, for example from onResume
     * or onShow.
     */
    @Override
    public void onTakePhoto(String path, Exception exception) {
        takePhotoBlock.set(false);
        if (cameraType != 1 && mPresenter != null) {
            mPresenter.setFlashMode(curFlashMode % 3);
        }
        if (exception == null) {
            if (callback != null) {
                // The activity is gone or finishing, so the result is dropped.
                if (getActivity() == null || getActivity().isFinishing() || getContext() == null) {
                    return;
                }
                isPreviewMode = true;
                mPresenter.stopPreview();
                isPreviewing = false;
                MDLog.i("tester", "NotchUtils.hasNotchInScreen:" + NotchUtils.hasNotchInScreen(getActivity()), null);
                // On notched screens, the margin is 44 dp in the framed modes and 0 in full
                // screen.
                if (NotchUtils.hasNotchInScreen(getActivity())) {
                    if (curScaleMode % 3 != SCALE_FULL) {
                        RecorderHelper.beautyParamsMap.put("beauty_params_margin_top", (float) UIUtil.dip2px(44.0F));
                    } else {
                        RecorderHelper.beautyParamsMap.put("beauty_params_margin_top", 0f);
                    }
                } else {
                    // location[1] is the preview's top edge in screen pixels; a preview starting
                    // below a bar that ends at y=200 stores 200f.
                    int[] location = new int[2];
                    surfaceLayout.getLocationOnScreen(location);
                    RecorderHelper.beautyParamsMap.put("beauty_params_margin_top", (float) location[1]);
                }
                // Shared with RecorderHelper next to the margin so the following screen can lay
                // out with the same notch state.
                RecorderHelper.hasNotchInScreen = NotchUtils.hasNotchInScreen(getActivity());
                callback.onTakePhotoResult(path);
                isPreviewMode = false;
                if (surfaceLayout != null) {
                    surfaceLayout.removeView(previewImg);
                }
                hidePreviewActionLayout();
                showTakePhotoActionLayout();
                topActionLayout.setVisibility(View.VISIBLE);
                previewTipTv.setVisibility(View.GONE);
            }
        } else {
            // Capture failed; the preview keeps running and only a toast is shown.
            showToast(AppStorage.application.getString(R.string.android_take_photo_error));
        }
    }

    private void hidePreviewActionLayout() {
        // Hidden right away, with no fade-out.
        previewActionLayout.setVisibility(View.GONE);
    }

    private void showTakePhotoActionLayout() {
        // Only resets the alpha, undoing the fade from hideTakePhotoActionLayout.
        takePhotoActionLayout.setAlpha(1f);
    }

    // 渐隐拍照操作栏
    private void hideTakePhotoActionLayout() {
        // Fades alpha from 1 to 0 over 200 ms; the view stays in the layout.
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(takePhotoActionLayout, "alpha", 1f, 0f);
        objectAnimator2.setDuration(200);
        objectAnimator2.start();
    }

    private void showPreviewActionLayout() {
        // Made visible first so the 200 ms fade-in from alpha 0 can be seen; the preview's
        // on-screen top is then logged.
        previewActionLayout.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(previewActionLayout, "alpha", 0f, 1f);
        objectAnimator2.setDuration(200);
        objectAnimator2.start();
        int[] location = new int[2];
        surfaceLayout.getLocationOnScreen(location);
        int x = location[0];//surfaceLayout相对于整个屏幕的坐标
        int y = location[1];
        Log.i("tester", "surfaceLayout top:" + y + ", 44dp:" + UIUtil.dip2px(44f));
    }

    private void showTakePhotoTip() {
        // Runs at most once per fragment, because takePhotoTip stays non-null after the first
        // call.
        if (surfaceLayout == null) {
            return;
        }
        if (takePhotoTip != null) {
            return;
        }
        takePhotoTip = new TextView(getContext());
        takePhotoTip.setBackground(getResources().getDrawable(R.drawable.r_recorder_take_photo_tip));
        takePhotoTip.setPadding(UIUtil.dip2px(20f), UIUtil.dip2px(8f), UIUtil.dip2px(20f), UIUtil.dip2px(8f));
        takePhotoTip.setTextColor(Color.WHITE);
        takePhotoTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        takePhotoTip.setText(getResources().getString(R.string.camera_try_makeup_tip));
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // A pill centred at the bottom of the preview, 16 dp above its lower edge.
        param.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        param.setMargins(0, 0, 0, UIUtil.dip2px(16f));
        surfaceLayout.addView(takePhotoTip, param);
        // Cancels any earlier hide task so the 3000 ms count starts from now.
        MomoMainThreadExecutor.cancelAllRunnables(ShowTakePhotoTipTag);
        takePhotoTip.setVisibility(View.VISIBLE);
        // 3秒后隐藏提示
        MomoMainThreadExecutor.postDelayed(ShowTakePhotoTipTag, new Runnable() {
            // Only hides the label; it stays attached to surfaceLayout.
            @Override
            public void run() {
                takePhotoTip.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * Overlays the given bitmap over the whole preview, replacing an attached earlier still, and
     * keeps the bitmap for hideRecorderLoading to recycle. A null or recycled bitmap is ignored.
     */
    public void showPreBmp(Bitmap preBmp) {
        if (getContext() == null) {
            return;
        }
        if (preBmp == null || preBmp.isRecycled()) {
            return;
        }
        if (surfaceLayout == null) {
            return;
        }
        if (preImg != null) {
            if (preImg.getParent() != null) {
                surfaceLayout.removeView(preImg);
                preImg = null;
            }
        }
        preImg = new ImageView(getContext());
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        surfaceLayout.addView(preImg, param);
        preImg.setImageBitmap(preBmp);
        this.preBmp = preBmp;/*保存图片*/
    }

    /**
     * Undoes showRecorderLoading: restores the shutter icon, the gallery button and the settings
     * action, then removes the still and recycles its bitmap. Does nothing without a context.
     */
    public void hideRecorderLoading() {
        if (getContext() != null) {
            takePhotoImg.setImageDrawable(getContext().getResources().getDrawable(takePhotoImgResId));
            galleryImg.setVisibility(View.VISIBLE);
            closeImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.r_ic_setting));
            closeImg.setOnClickListener(new MClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (callback != null) {
                        callback.onSettingClick();
                    }
                }
            });
            if (preImg != null && preImg.getParent() != null) {
                surfaceLayout.removeView(preImg);
                preImg = null;
            }
            if (preBmp != null && !preBmp.isRecycled()) {
                preBmp.recycle();
            }
        }
    }

    /**
     * Calls onHide first, so the shutter stops responding and the sensor and presenter pause. It
     * then animates the shutter as a loading indicator and turns the top button into an upload
     * cancel.
     */
    public void showRecorderLoading() {
        onHide();
        // 拍照按钮显示加载动画
        ImageLoader loader = new ImageLoader(R.drawable.editor_recorder_laoding_status);
        // animated lets the loading drawable play rather than show one frame.
        loader.animated = true;
        loader.into(takePhotoImg);
        galleryImg.setVisibility(View.GONE);
        closeImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.r_icon_close_black));
        closeImg.setOnClickListener(new MClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (callback != null) {
                    callback.onCancelUploading();
                }
            }
        });
    }

    /**
     * true gives dark icons and grey or dark text for the framed modes; false gives white for full
     * screen.
     */
    private void updateIcon(boolean isWhiteTheme) {
        if (isWhiteTheme) {
            previewTipTv.setTextColor(Color.parseColor("#B8B8B8"));
            galleryTv.setTextColor(Color.parseColor("#3c3c3c"));
            beautyTv.setTextColor(Color.parseColor("#3c3c3c"));
            galleryImg.setImageResource(R.drawable.r_icon_gallery_black);
            scaleImg.setImageResource(R.drawable.r_icon_scale_b);
            directionImg.setImageResource(R.drawable.r_icon_direction_b);
            beautyImg.setImageResource(R.drawable.r_icon_beauty_black);
        } else {
            previewTipTv.setTextColor(Color.parseColor("#ffffff"));
            galleryTv.setTextColor(Color.parseColor("#ffffff"));
            beautyTv.setTextColor(Color.parseColor("#ffffff"));
            galleryImg.setImageResource(R.drawable.r_icon_gallery_white);
            scaleImg.setImageResource(R.drawable.r_icon_scale_w);
            directionImg.setImageResource(R.drawable.r_icon_direction_w);
            beautyImg.setImageResource(R.drawable.r_icon_beauty_white);
        }
    }

    @Override
    public int getCurCameraDirection() {
        return cameraType;
    }

    /**
     * The flag is stored even without an attached view, so the next rebuild of the stack picks it
     * up.
     */
    public void showFaceTip(boolean show) {
        showFaceTip = show;
        if (faceTipImg != null && faceTipImg.getParent() != null) {
            if (show) {
                faceTipImg.setVisibility(View.VISIBLE);
            } else {
                faceTipImg.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public SurfaceHolder getHolder() {
        return videoRecordSurfaceView.getHolder();
    }

    @Override
    public CVInfoUpdateListener getCvInfoListener() {
        return new CVInfoUpdateListener() {
            @Override
            public void onCVInfoUpdate(MMCVInfo mmcvInfo) {
            }
        };
    }

    @Override
    public MultiRecorder.cameraPreviewInfo getPreviewInfoListener() {
        return new MultiRecorder.cameraPreviewInfo() {
            @Override
            public void onCameraInfo(final MultiRecorder.PreviewInfo previewInfo) {
                // Views may only be changed on the main thread, so the text update is posted
                // there.
                MomoMainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recorderDebugTv != null) {
                            if (recorderDebugTv.getVisibility() != View.VISIBLE) {
                                recorderDebugTv.setVisibility(View.VISIBLE);
                            }
                            recorderDebugTv.setText(previewInfo.toString());
                        }
                    }
                });
            }
        };
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof AttachedCallback) {
            callback = (AttachedCallback) context;
        }

    }

    // region Sensor

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Keeps only the latest light value; the shutter reads it when deciding on flash.
        if (event != null) {
            curLightSensorVal = event.values[0];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Contract the host activity implements to handle gallery, capture, settings and upload-cancel
     * actions triggered from this screen.
     */
    public interface AttachedCallback {
        void openGallery();

        void onTakePhotoResult(String path);

        void onCancelUploading();

        void onTakePhotoClicked();

        void onStartTakePhoto();

        void onSettingClick();
    }

    // endregion

}
