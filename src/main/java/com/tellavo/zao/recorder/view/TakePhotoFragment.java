/*
 * Runs a still-photo camera screen. It builds a SurfaceView inside surfaceLayout and drives the
 * camera preview through a RecordPresenter, then turns a shutter tap into a capture request whose
 * aspect ratio comes from the current scale mode. Control taps step two counters, curScaleMode and
 * curFlashMode, and each counter is read modulo its count to pick the layout, the icon theme and
 * the flash behaviour. The first updateScaleMode call creates the surface and the presenter
 * directly; later calls resize the layout behind an opaque mask and restart the preview after a
 * delay, and onFirstFrameShow lifts the mask. Flash decisions combine the flash mode with light
 * readings gathered between onResume and onPause. A finished capture comes back through
 * onTakePhoto, which releases the shutter lock, records top-margin values in RecorderHelper and
 * passes the photo path and beauty values to the host's AttachedCallback.
 */
package com.tellavo.zao.recorder.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.glide.ImageLoader;
import app.device.AppStorage;
import app.util.CommonUtils;

import com.core.glcore.cv.MMCVInfo;
import com.galravan.mdlog.MDLog;
import com.tellavo.framework.base.BaseFragment;
import com.tellavo.framework.ext.MClickListener;
import com.tellavo.framework.storage.sp.KV;
import com.tellavo.framework.util.NotchUtils;
import com.tellavo.framework.util.UIUtil;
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
 * This fragment is passed to RecordPresenter.initWith as its view, so the IRecordView getters near
 * the end of the class are what the presenter can query for the surface, the filter and the beauty
 * values.
 */
public class TakePhotoFragment extends BaseFragment implements
        IRecordView,
        ITakePhotoContract.TakePhotoView,
        SensorEventListener {
    /**
     * Scale mode indices. curScaleMode is never wrapped and is always read as curScaleMode %
     * SCALE_COUNT, so a counter of 4 selects SCALE_1_1 (4 % 3 = 1).
     */
    public static final int SCALE_4_3 = 0;
    public static final int SCALE_1_1 = 1;
    public static final int SCALE_FULL = 2;
    public static final int SCALE_COUNT = 3;
    /**
     * This field is static, so the chosen camera facing carries over to later instances of the
     * fragment. It is compared against the Camera.CameraInfo facing constants.
     */
    public static int cameraType = 1;//前置 Camera.CameraInfo.CAMERA_FACING_FRONT;
    public FrameLayout surfaceLayout;
    public SurfaceView videoRecordSurfaceView;
    public IRecorder mPresenter;
    public ImageView takePhotoImg, directionImg, scaleImg, flashImg;
    public TextView recorderDebugTv;
    public View topActionLayout, filterScrollView;
    public boolean isPreviewing = false;
    public View takePhotoActionLayout;
    public ImageView closeImg;
    public TextView previewTipTv;
    public View beautyLayout;
    public ImageView beautyImg, surfaceMaskView;
    public TextView beautyTv, filterNameTv;
    public BeautyRecorderPanel beautyRecorderPanel;
    public FocusView focusView;
    public FrontFlashView frontFlashView;
    public SensorManager sensorManager;
    public Sensor lightSensor;
    /**
     * Incremented on every scale tap and read modulo SCALE_COUNT.
     */
    public int curScaleMode = SCALE_4_3;
    /**
     * Incremented on every flash tap and read modulo 3: 0 means off, 1 means on and 2 means auto.
     */
    public int curFlashMode = 0;
    /**
     * initRecorder overwrites both beauty values with stored user values, falling back to 0.6 for
     * skin and 0.3 for thin face.
     */
    public float curSkinLightVal = 0.2f;
    public float curThinFaceVal = 0.3f;
    /**
     * Set by onShow and onHide. While it is false, the shutter is ignored and onResume does not
     * restart the preview.
     */
    public boolean isShow = false;
    /**
     * True only while onTakePhoto hands the result to the callback, so onResume and onPause skip
     * their preview work during that window.
     */
    public boolean isPreviewMode = false;
    public TextView takePhotoTip;
    /**
     * Set by the shutter tap and cleared in onTakePhoto, so taps made while a capture is pending,
     * including during a delayed flash capture, are dropped.
     */
    public AtomicBoolean takePhotoBlock = new AtomicBoolean(false);
    /**
     * -1 means no reading yet. It is reset in onPause, and every auto-flash branch requires a
     * value above 0.
     */
    public float curLightSensorVal = -1;
    /**
     * True only until the first updateScaleMode call, which builds the surface and presenter
     * instead of animating a resize.
     */
    public boolean isInitRecorder = true;
    /**
     * Set by changeSurfaceLayout and cleared only by the delayed mask-hiding runnable in
     * onFirstFrameShow. While it is set, scale taps and updateScaleMode return early.
     */
    public boolean isChangingScaleMode = false;
    /**
     * The tag constants are keys for MomoMainThreadExecutor, so pending runnables of one kind can
     * be cancelled as a group.
     */
    public static final String HideSurfaceMaskTag = "HideSurfaceMaskTag";
    public FilterScrollHelper filterScrollHelper;
    /**
     * Counts consecutive failed prepare attempts in startPreview and returns to 0 on success.
     */
    public int startFailedCount = 0;
    public static final String startPreviewTaskTag = "startPreviewTaskTag";
    public static final String StartPreviewTag = "startPreviewTag";
    public static final String TaskShowFilterName = "TaskShowFilterName";
    public static final String TakeGuideTaskTag = "TakeGuideTaskTag";
    public static final String ShowTakePhotoTipTag = "ShowTakePhotoTipTag";
    public ImageView recorderLoadingImg;
    public boolean beautyParamsAdjusted = false;//在拍单张照片的时候美颜参数是否经过调整

    /**
     * Only restores alpha. Visibility of this layout is switched separately by the beauty panel
     * flow.
     */
    private void showTakePhotoActionLayout() {
        takePhotoActionLayout.setAlpha(1f);
    }

    /**
     * Wires every control listener. It is called from initView after all views are looked up.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initEvent() {
        takePhotoImg.setOnClickListener(new MClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Taps do nothing while the fragment is hidden or a previous capture has not yet
                // returned through onTakePhoto.
                if (!isShow) {
                    return;
                }
                if (takePhotoBlock.get()) {
                    return;
                }
                if (callback != null) {
                    callback.onStartTakePhoto();
                    callback.onTakePhotoClicked();
                }
                // The lock is set before any delayed capture path, so a second tap during the
                // flash delay cannot start another capture.
                takePhotoBlock.set(true);
                final float ratio;
                // The ratio is fixed at tap time: 4:3 gives 1.333, 1:1 gives 1.0, and full screen
                // uses screen height over width, for example 2340 / 1080 ≈ 2.17. The mode index
                // itself is re-read when the capture actually runs.
                switch (curScaleMode % SCALE_COUNT) {
                    case SCALE_4_3:
                        ratio = 4f / 3;
                        break;
                    case SCALE_1_1:
                        ratio = 1f;
                        break;
                    case SCALE_FULL:
                        ratio = (float) UIUtil.getScreenHeight() / UIUtil.getScreenWidth();
                        break;
                    default:
                        ratio = 16f / 9;
                        break;
                }
                // The rear camera uses the presenter's hardware flash, while the front camera uses
                // frontFlashView as a screen flash.
                if (cameraType == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    // 自动闪光且环境较暗时先打开闪光灯再延迟拍照
                    if (curFlashMode % 3 == 2 &&
                            lightSensor != null && curLightSensorVal > 0 && curLightSensorVal < 30) {
                        // Example: in auto mode with a light reading of 12, flash mode 1 is forced
                        // and the capture runs after a 1000 delay. A reading of 0 or -1, meaning
                        // none yet, captures immediately instead. onTakePhoto later reapplies the
                        // user's flash mode.
                        mPresenter.setFlashMode(1);
                        MomoMainThreadExecutor.postDelayed("flash", new Runnable() {
                            @Override
                            public void run() {
                                mPresenter.takePhoto(ratio, curScaleMode % SCALE_COUNT);
                            }
                        }, 1000);
                    } else {
                        mPresenter.takePhoto(ratio, curScaleMode % SCALE_COUNT);
                    }
                } else {
                    // In front mode 1 the screen always flashes. In auto, it flashes only when a
                    // light sensor exists and its reading is above 0 and below 30; otherwise the
                    // capture is immediate.
                    switch (curFlashMode % 3) {
                        case 0: // 关闭
                            mPresenter.takePhoto(ratio, curScaleMode % SCALE_COUNT);
                            break;
                        case 1: // 开启
                            // The capture itself runs from the view's onTakePhoto callback rather
                            // than straight after this call.
                            frontFlashView.showFlash(getActivity(), new FrontFlashViewListener() {
                                @Override
                                public void onTakePhoto() {
                                    mPresenter.takePhoto(ratio, curScaleMode % SCALE_COUNT);
                                }
                            });
                            break;
                        case 2: // 自动
                            if (lightSensor != null && curLightSensorVal > 0) {
                                if (curLightSensorVal < 30) {
                                    frontFlashView.showFlash(getActivity(), new FrontFlashViewListener() {
                                        @Override
                                        public void onTakePhoto() {
                                            mPresenter.takePhoto(ratio, curScaleMode % SCALE_COUNT);
                                        }
                                    });
                                } else {
                                    mPresenter.takePhoto(ratio, curScaleMode % SCALE_COUNT);
                                }
                            } else {
                                mPresenter.takePhoto(ratio, curScaleMode % SCALE_COUNT);
                            }
                            break;
                    }
                }
            }
        });

        closeImg.setOnClickListener(new MClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Finishes the host with RESULT_CANCELED and without a transition animation.
                finishActivity();
            }
        });

        directionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cameraType is toggled before switchCamera, so getCurCameraDirection already
                // reports the new facing. The flash mode is then reapplied for whichever camera is
                // now active.
                if (cameraType == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraType = Camera.CameraInfo.CAMERA_FACING_BACK;//变为后置相机
                    mPresenter.setFlashMode(curFlashMode % 3);//切换为后置相机时设置flash
                } else {
                    cameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;//变为前置相机
                }
                mPresenter.switchCamera();
                mPresenter.setFlashMode(curFlashMode % 3);//切换前后置相机时都设置下flash
            }
        });
        scaleImg.setOnClickListener(new MClickListener() {

            @Override
            public void onSingleClick(View v) {
                // Ignored while a resize transition is still waiting for its first frame.
                if (isChangingScaleMode) {
                    return;
                }
                curScaleMode++;
                updateScaleMode();
            }
        });
        flashImg.setOnClickListener(new MClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Stepping from 2 (auto) to 3 wraps to 0 (off). On the front camera the mode is
                // only stored here and is used by the shutter's screen-flash logic.
                curFlashMode++;
                //非前置镜头时设置flash，curFlashMode % 3 对应 0(off),1(on),2(auto)
                if (cameraType != Camera.CameraInfo.CAMERA_FACING_FRONT) {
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
        // Touches are consumed only while focusView is shown; otherwise they fall through to the
        // views below.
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
            @Override
            public void onSlide(float level) {
                // The slider level from focusView is passed to the presenter as an exposure level.
                mPresenter.changeExposureLevel(level);
            }
        });
    }

    /**
     * Implemented by the host context and picked up in onAttach; every use checks for null.
     */
    public interface AttachedCallback {
        void onStartTakePhoto();

        void onTakePhotoClicked();

        /**
         * Receives the photo path, whether the beauty sliders were moved, and the skin and
         * thin-face values in effect.
         */
        void onTakePhotoResult(String fromPhoto, boolean modifyBeauty, float skinLight, float thinFace);
    }

    public AttachedCallback callback;

    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
            activity.overridePendingTransition(0, 0); // 取消finish的动画
        }
    }

    @Override
    public int getLayout() {
        return R.layout.r_fragment_take_photo;
    }

    @Override
    public void initData() {
        // Creates a TakePhotoPresenter tied to this fragment's lifecycle and binds this view to
        // it. No reference to it is kept in a field.
        TakePhotoPresenter presenter = new TakePhotoPresenter(getLifecycle());
        presenter.bindView(this);
        showFilterName();
        // Only looks up the sensor here; registration happens in onResume.
        initLightSensor();
    }

    @Override
    public void initView(@NonNull View contentView) {
        takePhotoImg = contentView.findViewById(R.id.takePhotoImg);
        directionImg = contentView.findViewById(R.id.directionImg);
        scaleImg = contentView.findViewById(R.id.scaleImg);
        flashImg = contentView.findViewById(R.id.flashImg);
        beautyImg = contentView.findViewById(R.id.beautyImg);
        surfaceLayout = contentView.findViewById(R.id.surfaceLayout);
        filterScrollView = contentView.findViewById(R.id.filterScrollView);
        filterNameTv = contentView.findViewById(R.id.filterNameTv);
        recorderDebugTv = contentView.findViewById(R.id.recorderDebugTv);
        focusView = contentView.findViewById(R.id.focusView);
        frontFlashView = contentView.findViewById(R.id.frontFlashView);
        takePhotoActionLayout = contentView.findViewById(R.id.takePhotoActionLayout);
        topActionLayout = contentView.findViewById(R.id.topActionLayout);
        closeImg = contentView.findViewById(R.id.closeImg);
        previewTipTv = contentView.findViewById(R.id.previewTipTv);
        beautyImg = contentView.findViewById(R.id.beautyImg);
        beautyTv = contentView.findViewById(R.id.beautyTv);
        beautyLayout = contentView.findViewById(R.id.beautyLayout);
        recorderLoadingImg = contentView.findViewById(R.id.recorderLoadingImg);
        // Listeners are attached before updateScaleMode, which needs the looked-up views for icons
        // and, on its first call, creates the presenter and starts the preview.
        initEvent();
        updateScaleMode();
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        // If the host does not implement AttachedCallback, callback stays null and result delivery
        // is skipped.
        if (context instanceof AttachedCallback) {
            callback = (AttachedCallback) context;
        }
    }

    /**
     * lightSensor stays null when there is no context or no light sensor, and the auto-flash
     * branches then always capture without flash.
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
     * Loads the stored beauty values, creates a fresh RecordPresenter bound to this view, and
     * either builds the filter scroll helper once or points the existing helper at the new
     * presenter.
     */
    private void initRecorder() {
        curThinFaceVal = KV.getUserFloat("recorder_thin_val", 0.3f);
        curSkinLightVal = KV.getUserFloat("recorder_skin_val", 0.6f);
        mPresenter = new RecordPresenter();
        mPresenter.initWith(getActivity(), this);
        if (filterScrollHelper == null) {
            filterScrollHelper = new FilterScrollHelper(filterScrollView, mPresenter, new FilterScrollHelperListener() {
                @Override
                public void showFilterName() {
                    TakePhotoFragment.this.showFilterName();
                }

                @Override
                public void onSingleTapUp(MotionEvent event) {
                    // The tap point is in view coordinates, so the surface's width and height are
                    // passed along for the presenter to map it.
                    focusView.showFocusView(new Point((int) event.getX(), (int) event.getY()));
                    if (mPresenter != null) {
                        mPresenter.focusOnTouch((int) event.getX(), (int) event.getY(), videoRecordSurfaceView.getWidth(), videoRecordSurfaceView.getHeight(), true);
                    }
                }
            });
        } else {
            filterScrollHelper.setRecorderPresenter(mPresenter);
        }
        showTakePhotoTip();
    }

    @Override
    public void onFirstFrameShow() {
        // The mask stays visible until 300 after the latest first frame. Cancelling the earlier
        // hide first means only the newest timer runs, and that timer is what clears
        // isChangingScaleMode.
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
     * The dark icon set is used for 4:3 and 1:1, where the preview sits below the top bar. The
     * light set is used for full screen, where the preview fills the display behind the controls.
     */
    private void updateIcon(boolean isDarkTheme) {
        if (isDarkTheme) {
            previewTipTv.setTextColor(Color.parseColor("#B8B8B8"));
            beautyTv.setTextColor(Color.parseColor("#3c3c3c"));
            closeImg.setImageResource(R.drawable.r_icon_close_black);
            scaleImg.setImageResource(R.drawable.r_icon_scale_b);
            directionImg.setImageResource(R.drawable.r_icon_direction_b);
            beautyImg.setImageResource(R.drawable.r_icon_beauty_black);
        } else {
            previewTipTv.setTextColor(Color.parseColor("#ffffff"));
            beautyTv.setTextColor(Color.parseColor("#ffffff"));
            closeImg.setImageResource(R.drawable.r_icon_close_white);
            scaleImg.setImageResource(R.drawable.r_icon_scale_w);
            directionImg.setImageResource(R.drawable.r_icon_direction_w);
            beautyImg.setImageResource(R.drawable.r_icon_beauty_white);
        }
        updateFlashIcon();
    }

    /**
     * Chooses among six flash icons by theme and by curFlashMode % 3, and also sets the tip text
     * colour to match the theme.
     */
    private void updateFlashIcon() {
        if (isIconDarkTheme()) {
            switch (curFlashMode % 3) {
                case 0: // 关闭
                    flashImg.setImageResource(R.drawable.r_icon_take_photo_flash_off_b);
                    break;
                case 1: // 开启
                    flashImg.setImageResource(R.drawable.r_icon_take_photo_flash_on_b);
                    break;
                case 2: // 自动
                    flashImg.setImageResource(R.drawable.r_icon_take_photo_flash_auto_b);
                    break;
            }
            previewTipTv.setTextColor(Color.parseColor("#B8B8B8"));
        } else {
            switch (curFlashMode % 3) {
                case 0: // 关闭
                    flashImg.setImageResource(R.drawable.r_icon_take_photo_flash_off_w);
                    break;
                case 1: // 开启
                    flashImg.setImageResource(R.drawable.r_icon_take_photo_flash_on_w);
                    break;
                case 2: // 自动
                    flashImg.setImageResource(R.drawable.r_icon_take_photo_flash_auto_w);
                    break;
            }
            previewTipTv.setTextColor(getResources().getColor(android.R.color.white));
        }
    }

    /**
     * True for the two framed modes, 4:3 and 1:1, and false for full screen.
     */
    private boolean isIconDarkTheme() {
        return curScaleMode % SCALE_COUNT == SCALE_4_3 || curScaleMode % SCALE_COUNT == SCALE_1_1;
    }


    /**
     * The panel and its listener are built once and reused. Slider moves go straight to the
     * presenter, but curSkinLightVal and curThinFaceVal change only on confirm, so cancel can
     * revert the preview by reapplying them.
     */
    private void showBeautyPanel() {
        if (beautyRecorderPanel == null) {
            beautyRecorderPanel = BeautyRecorderPanel.Companion.newInstance();
            beautyRecorderPanel.setBeautyRecorderPanelListener(new BeautyRecorderPanelListener() {
                @Override
                public void onSkinLightChange(float val) {
                    mPresenter.setSkinLight(val);
                    beautyParamsAdjusted = true;
                }

                @Override
                public void onThinChange(float val) {
                    mPresenter.setThinFace(val);
                    beautyParamsAdjusted = true;
                }

                @Override
                public void onConfirmClick(float skinLight, float thinFace) {
                    curSkinLightVal = skinLight;
                    curThinFaceVal = thinFace;
                    // These keys are the ones initRecorder reads back, so confirmed values survive
                    // a new presenter or session.
                    KV.saveUserValue("recorder_skin_val", curSkinLightVal);
                    KV.saveUserValue("recorder_thin_val", curThinFaceVal);
                    mPresenter.setSkinLight(curSkinLightVal);
                    mPresenter.setThinFace(curThinFaceVal);
                    takePhotoActionLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onCancelClick() {
                    //恢复为美颜面板打开之前的样子
                    mPresenter.setSkinLight(curSkinLightVal);
                    mPresenter.setThinFace(curThinFaceVal);
                    takePhotoActionLayout.setVisibility(View.VISIBLE);
                }
            });
        }
        // The start values are set after each show, so reopening the panel always starts from the
        // last confirmed values. The action layout stays hidden until confirm or cancel.
        beautyRecorderPanel.show(getChildFragmentManager(), "beautyRecorderPanel");
        beautyRecorderPanel.setStartSkinLightSeekVal(curSkinLightVal);
        beautyRecorderPanel.setStartThinSeekVal(curThinFaceVal);
        takePhotoActionLayout.setVisibility(View.GONE);
    }

    /**
     * Covers the surface with a fresh mask, resizes the layout to endHeight at full screen width,
     * then after a 100 delay stops the preview and restarts it at the new size. The transition
     * flag set here is cleared only from onFirstFrameShow.
     */
    private void changeSurfaceLayout(final int startHeight, final int endHeight) {
        isChangingScaleMode = true;
        // Any previous mask is removed first, so at most one mask sits in the layout.
        if (surfaceLayout.indexOfChild(surfaceMaskView) != -1) {
            surfaceLayout.removeView(surfaceMaskView);
        }
        surfaceMaskView = new ImageView(getContext());
        surfaceMaskView.setImageResource(R.mipmap.r_takephoto_theme_bg);
        surfaceMaskView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        surfaceLayout.addView(surfaceMaskView);
        surfaceMaskView.setAlpha(0.9999f);
        ViewGroup.LayoutParams params = surfaceLayout.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
        layoutParams.height = endHeight;
        layoutParams.width = UIUtil.getScreenWidth();
        surfaceLayout.setLayoutParams(layoutParams);
        MomoMainThreadExecutor.postDelayed(StartPreviewTag, new Runnable() {
            @Override
            public void run() {
                // isPreviewing is cleared so that startPreview does not return early, and the new
                // preview size is set before it runs.
                if (mPresenter != null) {
                    mPresenter.stopPreview();
                }
                isPreviewing = false;
                mPresenter.setPreWidth(UIUtil.getScreenWidth());
                mPresenter.setPreHeight(endHeight);
                startPreview();
            }
        }, 100);
    }

    /**
     * Only hides the filter name label.
     */
    private void showFilterName() {
        filterNameTv.setVisibility(View.GONE);
    }

    /**
     * Works out the preview size for the current mode. With a width of 1080, 4:3 gives 1080×1440
     * (width * 16 / 12) and 1:1 gives 1080×1080, both placed below the top bar. Full screen uses
     * the real display size and is centred. It also restyles the shutter as an oval with a 5dp
     * stroke.
     */
    private void updateScaleMode() {
        if (isChangingScaleMode) {
            return;
        }
        int width = UIUtil.getScreenWidth();
        ViewGroup.LayoutParams params = surfaceLayout.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
        int startHeight = layoutParams.height;
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.OVAL);
        switch (curScaleMode % SCALE_COUNT) {
            case SCALE_FULL:
                DisplayMetrics dm = new DisplayMetrics();
                // getRealMetrics reports the whole display, including areas such as the navigation
                // bar that the plain metrics exclude.
                getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                //realHeight是跳过导航栏以后的高度，全面屏可以认为是手机height高度
                int realHeight = dm.heightPixels;
                layoutParams.width = dm.widthPixels; // 把控件的宽高变成手机的宽高
                layoutParams.height = realHeight;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.removeRule(RelativeLayout.BELOW);
                updateIcon(false);
                filterNameTv.setTextColor(getResources().getColor(R.color.bg_white));
                shapeDrawable.setStroke(UIUtil.dip2px(5), Color.parseColor("#ffffff"));
                shapeDrawable.setColor(AppStorage.application.getResources().getColor(R.color.bg_transparent));
                break;
            case SCALE_4_3:
                layoutParams.width = width;
                layoutParams.height = width * 16 / 12;
                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.topActionLayout);
                updateIcon(true);
                filterNameTv.setTextColor(getResources().getColor(R.color.bg_dark));
                shapeDrawable.setStroke(UIUtil.dip2px(5), Color.parseColor("#3C3C3C"));
                shapeDrawable.setColor(AppStorage.application.getResources().getColor(R.color.white));
                break;
            case SCALE_1_1:
                layoutParams.width = width;
                layoutParams.height = width;
                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.topActionLayout);
                updateIcon(true);
                filterNameTv.setTextColor(getResources().getColor(R.color.bg_dark));
                shapeDrawable.setStroke(UIUtil.dip2px(5), Color.parseColor("#3C3C3C"));
                shapeDrawable.setColor(AppStorage.application.getResources().getColor(R.color.white));
                break;
        }
        takePhotoImg.setImageDrawable(shapeDrawable);
        // The first call lays the surface out directly; every later call goes through the masked
        // resize.
        if (!isInitRecorder) {
            //初始化时不需要改变高度
            changeSurfaceLayout(startHeight, layoutParams.height);
        } else {
            // The flag is cleared first so that the next call takes the resize path.
            isInitRecorder = false;
            surfaceLayout.setLayoutParams(layoutParams);
            // On first setup, any existing presenter is stopped and released, and the layout is
            // emptied before the surface is rebuilt.
            if (mPresenter != null) {
                mPresenter.stopPreview();
                mPresenter.release();
                mPresenter = null;
            }
            if (surfaceLayout.getChildCount() > 0) {
                surfaceLayout.removeAllViews();
            }
            surfaceMaskView = new ImageView(getContext());
            surfaceMaskView.setImageResource(R.mipmap.r_takephoto_theme_bg);
            surfaceMaskView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            surfaceLayout.addView(surfaceMaskView);//用来展示切换的过渡动画
            videoRecordSurfaceView = new SurfaceView(getContext());
            // The SurfaceView is inserted at index 0, so the mask added before it is drawn on top
            // until the first frame.
            surfaceLayout.addView(videoRecordSurfaceView, 0);
            isPreviewing = false;
            initRecorder();
            // The presenter exists only after initRecorder, so the preview size is set after that
            // call and before startPreview.
            mPresenter.setPreWidth(layoutParams.width);
            mPresenter.setPreHeight(layoutParams.height);
            startPreview();
        }
    }

    /**
     * The tip is created only once, because initRecorder can run again with a new presenter and
     * must not add a second tip. It hides itself after a 3000 delay.
     */
    private void showTakePhotoTip() {
        if (surfaceLayout == null) {
            return;
        }
        if (takePhotoTip != null) {
            return;
        }
        takePhotoTip = new TextView(getContext());
        takePhotoTip.setBackground(getResources().getDrawable(R.drawable.r_recorder_take_photo_tip));
        takePhotoTip.setPadding(UIUtil.dip2px(20), UIUtil.dip2px(8), UIUtil.dip2px(20), UIUtil.dip2px(8));
        takePhotoTip.setTextColor(Color.WHITE);
        takePhotoTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        takePhotoTip.setText(getResources().getString(R.string.camera_try_makeup_tip));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.setMargins(0, 0, 0, UIUtil.dip2px(16));
        surfaceLayout.addView(takePhotoTip, params);
        // Any pending hide is cancelled before the new 3000 timer is scheduled.
        MomoMainThreadExecutor.cancelAllRunnables(ShowTakePhotoTipTag);
        takePhotoTip.setVisibility(View.VISIBLE);
        MomoMainThreadExecutor.postDelayed(ShowTakePhotoTipTag, new Runnable() {
            @Override
            public void run() {
                takePhotoTip.setVisibility(View.GONE);
            }
        }, 3000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Readings from this registration flow into onSensorChanged and are dropped again in
        // onPause.
        if (lightSensor != null) {
            sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        // Only while the screen is shown and not handing off a photo: a fresh opaque mask hides
        // the restarting preview until onFirstFrameShow fades it out.
        if (isShow && !isPreviewMode) {
            if (surfaceLayout != null) {
                if (surfaceLayout.indexOfChild(surfaceMaskView) != -1) {
                    surfaceLayout.removeView(surfaceMaskView);
                }
                surfaceMaskView = new ImageView(getContext());
                surfaceMaskView.setImageResource(R.mipmap.r_takephoto_theme_bg);
                surfaceMaskView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                surfaceLayout.addView(surfaceMaskView);
                surfaceMaskView.setAlpha(0.9999f);
            }
            startPreview();
            // The hardware flash is reapplied only for a non-front camera; the icon is refreshed
            // for both.
            if (cameraType != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mPresenter.setFlashMode(curFlashMode % 3);
            }
            updateFlashIcon();
        }
    }

    /**
     * Returns at once if a preview is already running. On a successful prepare it starts the
     * preview, reapplies the current beauty values and the first three switch filters. On failure
     * it schedules a retry.
     */
    private void startPreview() {
        MDLog.i(startPreviewTaskTag, CommonUtils.newBuilderString("startPreview is called:").append(isPreviewing).toString(), null);
        if (isPreviewing) {
            return;
        }
        if (mPresenter != null) {
            if (mPresenter.prepare()) {
                isPreviewing = true;
                startFailedCount = 0;
                MomoMainThreadExecutor.cancelAllRunnables(startPreviewTaskTag);
                mPresenter.startPreview();
                mPresenter.setSkinLight(curSkinLightVal);
                mPresenter.setThinFace(curThinFaceVal);
                // The filter list must hold at least three entries, because indices 0, 1 and 2 are
                // read unconditionally.
                List<MMPresetFilter> filters = filterScrollHelper.getSwitchFilters();
                MMPresetFilter filter1 = filters.get(0);
                MMPresetFilter filter2 = filters.get(1);
                MMPresetFilter filter3 = filters.get(2);
                mPresenter.changeToFilter(filter1, filter2, filter3, false, 0);
            } else {
                isPreviewing = false;
                startFailedCount++;
                MDLog.i(startPreviewTaskTag, CommonUtils.newBuilderString("startFailed startFailedCount:").append(startFailedCount).toString(), null);
                // 启动失败时最多重试3次，仍失败则提示并关闭页面
                if (startFailedCount <= 3) {
                    MDLog.i(startPreviewTaskTag, "startFailed will postDelayed", null);
                    MomoMainThreadExecutor.postDelayed(startPreviewTaskTag, new Runnable() {
                        @Override
                        public void run() {
                            startPreview();
                        }
                    }, 300);
                } else {
                    String toastText = AppStorage.application.getString(R.string.camera_open_error);
                    showToast(toastText);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (lightSensor != null) {
            sensorManager.unregisterListener(this);
            // Resetting to -1 keeps a stale reading from triggering auto flash after the next
            // resume.
            curLightSensorVal = -1;
        }
        // The presenter is not paused during photo handoff. isPreviewing is cleared so the next
        // onResume can start the preview again.
        if (mPresenter != null && !isPreviewMode) {
            mPresenter.onPause();
            isPreviewing = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the loading animation and releases the presenter, then cancels the guide and tip
        // runnables by tag.
        hideUploadLoading();
        if (mPresenter != null) {
            mPresenter.release();
        }
        MomoMainThreadExecutor.cancelAllRunnables(TakeGuideTaskTag);
        MomoMainThreadExecutor.cancelAllRunnables(ShowTakePhotoTipTag);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent != null) {
            // For a TYPE_LIGHT sensor, values[0] is the ambient light level in lux, which the
            // flash logic compares against 30.
            curLightSensorVal = sensorEvent.values[0];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public void onTakePhoto(String path, Exception e) {
        // The lock is cleared first, so the shutter works again whether or not the capture failed.
        // The rear flash mode is reapplied, undoing the mode 1 forced by the auto-flash path.
        takePhotoBlock.set(false);
        if (cameraType != Camera.CameraInfo.CAMERA_FACING_FRONT && mPresenter != null) {
            mPresenter.setFlashMode(curFlashMode % 3);
        }
        if (e == null) {
            if (callback != null) {
                // If the host is gone or finishing, the result is dropped without touching the
                // preview.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (getContext() == null) {
                    return;
                }
                // The preview is stopped before the handoff, and isPreviewMode stays true until
                // the callback returns, so onResume or onPause triggered inside it skip preview
                // work.
                isPreviewMode = true;
                mPresenter.stopPreview();
                isPreviewing = false;
                MDLog.i("kelan", CommonUtils.newBuilderString("NotchUtils.hasNotchInScreen:").append(NotchUtils.hasNotchInScreen(getActivity())).toString(), null);
                // The stored top margin is 0 for full screen on a notched display, 44dp for the
                // framed modes on a notched display, and otherwise the surface layout's on-screen
                // y position.
                if (NotchUtils.hasNotchInScreen(getActivity())) {
                    //有刘海
                    if (curScaleMode % SCALE_COUNT == SCALE_FULL) {
                        //全面屏，不需要处理
                        RecorderHelper.beautyParamsMap.put("beauty_params_margin_top", 0f);
                    } else {
                        RecorderHelper.beautyParamsMap.put("beauty_params_margin_top", (float) UIUtil.dip2px(44));
                    }
                } else {
                    //无刘海
                    int[] location = new int[2];
                    surfaceLayout.getLocationOnScreen(location);
                    RecorderHelper.beautyParamsMap.put("beauty_params_margin_top", (float) location[1]);
                }
                // The notch flag is stored alongside the margin in RecorderHelper for other
                // screens to read.
                RecorderHelper.hasNotchInScreen = NotchUtils.hasNotchInScreen(getActivity());
                callback.onTakePhotoResult(path, beautyParamsAdjusted, curSkinLightVal, curThinFaceVal);
                isPreviewMode = false;
                // Restores the capture controls and hides the preview tip after the callback has
                // run.
                showTakePhotoActionLayout();
                topActionLayout.setVisibility(View.VISIBLE);
                previewTipTv.setVisibility(View.GONE);
            }
        } else {
            // On a capture error only a toast is shown; the preview state is left as it was.
            showToast(AppStorage.application.getString(R.string.android_take_photo_error));
        }
    }

    /**
     * Visibility changes from the host reuse the resume path; isShow is set first so onResume
     * actually restarts the preview.
     */
    public void onShow() {
        isShow = true;
        onResume();
    }


    /**
     * Clears isShow before pausing, so later shutter taps and resumes are ignored until onShow.
     */
    public void onHide() {
        isShow = false;
        onPause();
    }

    @Override
    public SurfaceHolder getHolder() {
        // Valid only after the first updateScaleMode call has created the SurfaceView.
        return videoRecordSurfaceView.getHolder();
    }

    @Override
    public String getCurFilterId() {
        // Returns null until initRecorder has created the filter scroll helper.
        return filterScrollHelper != null ? filterScrollHelper.getCurFilterId() : null;
    }

    @Override
    public float getBeautyThinVal() {
        return curThinFaceVal;
    }

    @Override
    public int getCurCameraDirection() {
        return cameraType;
    }

    @Override
    public float getBeautySkinLightVal() {
        return curSkinLightVal;
    }

    /**
     * Each call returns a new listener. Its callback can arrive off the main thread, so the UI
     * update is posted to it, and the debug text view is made visible on the first update.
     */
    @Override
    public MultiRecorder.cameraPreviewInfo getPreviewInfoListener() {
        return new MultiRecorder.cameraPreviewInfo() {
            @Override
            public void onCameraInfo(final MultiRecorder.PreviewInfo previewInfo) {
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

    /**
     * The listener ignores every CV info update.
     */
    @Override
    public CVInfoUpdateListener getCvInfoListener() {
        return new CVInfoUpdateListener() {
            @Override
            public void onCVInfoUpdate(MMCVInfo mmcvInfo) {
            }
        };
    }

    /**
     * Shows the loading image and loads an animated drawable into it through ImageLoader.
     */
    public void showUploadLoading() {
        if (recorderLoadingImg != null) {
            recorderLoadingImg.setVisibility(View.VISIBLE);
            ImageLoader loader = new ImageLoader(R.drawable.editor_recorder_laoding_status);
            loader.animated = true;
            loader.into(recorderLoadingImg);
        }
    }

    /**
     * Clears the drawable as well as hiding the view, so the animation does not keep running;
     * onDestroy calls this too.
     */
    public void hideUploadLoading() {
        if (recorderLoadingImg != null) {
            recorderLoadingImg.setImageDrawable(null);
            recorderLoadingImg.setVisibility(View.GONE);
        }
    }
}
