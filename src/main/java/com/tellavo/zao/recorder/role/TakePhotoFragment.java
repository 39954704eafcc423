/*
 * Shows a camera preview for a role photo and lets the user take one picture, passing it on with
 * the frame drawn by the tip view. A RecordPresenter is created in initView and draws into this
 * fragment's SurfaceView. onResume and onPause start and stop it, and onDestroy releases it. Face
 * data and status callbacks from the presenter switch the shutter between clickable and not,
 * through updateTakePhotoStatus, which works from any thread. After a capture, onTakePhoto turns
 * the tip view's point and size into a JSON string and hands it, with the photo path, to the
 * RoleTakePhotoFragmentListener.
 */
package com.tellavo.zao.recorder.role;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.glide.ImageLoader;

import com.core.glcore.cv.MMCVInfo;
import com.galravan.mdlog.MDLog;
import com.tellavo.framework.base.BaseFragment;
import com.tellavo.framework.ext.MClickListener;
import com.tellavo.framework.util.UIUtil;
import com.tellavo.zao.recorder.R;
import com.mm.mediasdk.filters.inter.CVInfoUpdateListener;
import com.mm.mmutil.task.MomoMainThreadExecutor;
import com.dorviria.mcamera.mask.MaskModel;

import org.json.JSONException;
import org.json.JSONObject;

public class TakePhotoFragment extends BaseFragment implements IRecordView, ITakePhotoContract.TakePhotoView, TipView.TipViewListener {
    public static final int TAKE_GUIDE_DURATION = 3_000;

    public String taskTag = TakePhotoFragment.class.getSimpleName() + "TaskTag";
    public int screenWidth;
    public boolean isPreviewing = false;
    public TextView tipTv;
    public TipView tipView;
    public TextView jumpTv;
    public ImageView backImg;
    public ImageView takePhotoImg;
    public ImageView recorderLoadingImg;
    public ImageView takePhotoFaceTip;
    public SurfaceView videoRecordSurfaceView;
    public SeekBar testSeekBar;


    public RecordPresenter mPresenter;

    /**
     * Volatile so a change made on one thread is seen by the other threads that call
     * updateTakePhotoStatus. It starts true, so the first call that enables does nothing and the
     * first status that disables takes effect.
     */
    public volatile boolean takePhotoEnable = true;
    public int takeGuideIndex = 0;

    public RoleTakePhotoFragmentListener fragmentListener;

    /**
     * The presenter gets this listener through getCvInfoListener.
     */
    public CVInfoUpdateListener cvInfoUpdateListener = new CVInfoUpdateListener() {
        @Override
        public void onCVInfoUpdate(MMCVInfo mmcvInfo) {
            // A frame only enables the shutter when it has at least one face attribute; frames
            // without faces are ignored here, so disabling comes only from onStatusTip and
            // onStatusClear.
            if (mmcvInfo == null || mmcvInfo.videoInfo == null ||
                    mmcvInfo.videoInfo.faces_attributes_ == null || mmcvInfo.videoInfo.faces_attributes_.length == 0) {
                return;
            }

            MomoMainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    updateTakePhotoStatus(true);
                }
            });
        }
    };

    @Override
    public int getLayout() {
        return R.layout.fragment_role_take_photo;
    }

    @Override
    public void initData() {
        screenWidth = UIUtil.getScreenWidth();
    }

    @Override
    public void initView(@NonNull View view) {
        tipTv = view.findViewById(R.id.tipTv);
        tipView = view.findViewById(R.id.tipView);
        jumpTv = view.findViewById(R.id.jumpTv);
        backImg = view.findViewById(R.id.backImg);
        takePhotoImg = view.findViewById(R.id.takePhotoImg);
        recorderLoadingImg = view.findViewById(R.id.recorderLoadingImg);
        takePhotoFaceTip = view.findViewById(R.id.takePhotoFaceTip);
        testSeekBar = view.findViewById(R.id.testSeekBar);

        videoRecordSurfaceView = view.findViewById(R.id.surfaceView);

        // The order matters: initEvent uses the presenter in its listeners, and initRecorder must
        // run before onResume calls startPreview, or there is no presenter to start.
        initTakePhotoImg();
        initEvent();
        initRecorder();
        initData();
    }

    private void initEvent() {
        jumpTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentListener != null) {
                    fragmentListener.onJumpClick();
                }
            }
        });

        backImg.setOnClickListener(new MClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (fragmentListener != null) {
                    fragmentListener.onBackClick();
                }
            }
        });

        takePhotoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.takePhoto();
            }
        });

        tipView.setTipViewListener(this);

        testSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Turns the bar's integer progress into a fraction, so progress 50 sends 0.5.
                mPresenter.setEyesAreaLevel(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void initRecorder() {
        mPresenter = new RecordPresenter();
        // Passes this fragment as the view, so the presenter calls back into the status, surface
        // and onTakePhoto methods below.
        mPresenter.initWith(getActivity(), this);
    }

    private void initTakePhotoImg() {
        takePhotoImg.setImageDrawable(getResources().getDrawable(R.drawable.r_bg_take_photo));

        // Float division gives the height-to-width ratio. For 1920x1080 the ratio is 16/9, so the
        // face tip gets 76dp side margins and a 40dp top margin. For 2340x1080 the ratio is about
        // 2.17, so the layout is left as it is.
        if (((float) UIUtil.getScreenHeight()) / UIUtil.getScreenWidth() <= 16f / 9) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) takePhotoFaceTip.getLayoutParams();
            layoutParams.setMargins(UIUtil.dip2px(76), UIUtil.dip2px(40), UIUtil.dip2px(76), 0);
            takePhotoFaceTip.setLayoutParams(layoutParams);
        }
    }

    private void setTakePhotoEnable(boolean enable) {
        takePhotoImg.setClickable(enable);
    }

    /**
     * These recording callbacks do nothing here, and the getters return zero or false. Only the
     * status, surface and photo callbacks further down change this screen.
     */
    @Override
    public void removeLast() {

    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public void finish() {

    }

    @Override
    public void faceDetected(boolean b) {

    }

    @Override
    public void onCameraSet() {

    }

    @Override
    public void onMaskModelSet(MaskModel maskModel) {

    }

    @Override
    public void playStateChanged(int playState, boolean b) {

    }

    @Override
    public void resetRecordButton(boolean b) {

    }

    @Override
    public void hidePreImageView() {

    }

    @Override
    public void onRecordStarted() {

    }

    @Override
    public void onRecordPaused() {

    }

    @Override
    public void onStartFinish() {

    }

    @Override
    public void refreshView(boolean b) {

    }

    @Override
    public long getMinDuration() {
        return 0;
    }

    @Override
    public boolean isVideoDurationValid() {
        return false;
    }

    @Override
    public void onStatusPrepare() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        adjustLayout();
    }

    private void adjustLayout() {
    }

    @Override
    public void onStatusOK() {
        // A status that is ready enables the shutter. A tip or a cleared status disables it, and
        // the tip text is not used.
        updateTakePhotoStatus(true);
    }

    @Override
    public void onStatusTip(String analytics) {
        updateTakePhotoStatus(false);
    }

    @Override
    public void onStatusClear() {
        updateTakePhotoStatus(false);
    }

    @Override
    public CVInfoUpdateListener getCvInfoListener() {
        return cvInfoUpdateListener;
    }

    @Override
    public SurfaceHolder getHolder() {
        // The presenter renders the preview into this holder, so the SurfaceView must be found in
        // initView before the presenter asks for it.
        return videoRecordSurfaceView.getHolder();
    }

    @Override
    public void onResume() {
        super.onResume();
        startPreview();

        // Clears any tip state left from before the pause once the preview has started again.
        tipView.clearStatus();
    }

    @Override
    public void onPause() {
        super.onPause();

        stopPreview();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mPresenter != null) {
            this.mPresenter.release();
        }
        // The presenter is released first, then main-thread tasks queued under taskTag are
        // cancelled.
        MomoMainThreadExecutor.cancelAllRunnables(taskTag);
    }

    public void stopPreview() {
        if (mPresenter != null) {
            mPresenter.onPause();
        }
        // Reset so that the next onResume passes the guard in startPreview and opens the camera
        // again.
        isPreviewing = false;
    }

    private void startPreview() {
        // The flag stops a second start while a preview is running, and it is set before the
        // presenter resumes.
        if (isPreviewing) {
            return;
        }

        if (mPresenter != null) {
            isPreviewing = true;
            mPresenter.onResume();

            boolean success = mPresenter.prepare();
            if (success) {
                mPresenter.startPreview();
            } else {
                showToast("相机打开失败，请检查系统相机是否可用");
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
        tipView.setVisibility(View.INVISIBLE);
    }

    private void updateTakePhotoStatus(boolean enable) {
        // Returns early when the state is unchanged, so the frequent face callbacks do not redraw
        // anything after the first one.
        if (takePhotoEnable == enable) {
            return;
        }

        takePhotoEnable = enable;
        if (!enable) {
            // On disable, the tip view's point and size are reset. postInvalidate can be called
            // from any thread, so the redraw is safe even when called off the main thread.
            tipView.initPointAndWidth();
            tipView.postInvalidate();
        }

        // View clickability has to change on the main thread, so calls from other threads are
        // posted there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MomoMainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    takePhotoImg.setClickable(enable);
                }
            });
        } else {
            takePhotoImg.setClickable(enable);
        }
    }

    @Override
    public void onTakePhoto(String photoPath, Exception e) {
        // On a capture error, the user gets a toast and the listener is not called.
        if (e != null) {
            showToast("拍照失败，请稍后再试");
            return;
        }

        // Skipped when the fragment is no longer attached. Otherwise the tip view is hidden and
        // its geometry goes with the photo.
        if (getActivity() != null) {
            tipView.setVisibility(View.GONE);

            String faceData = "";
            try {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("x", tipView.getmPoint().x);
                jsonObject.put("y", tipView.getmPoint().y);
                jsonObject.put("w", tipView.getmWidth());
                jsonObject.put("h", tipView.getmHeight());

                faceData = jsonObject.toString();
            } catch (JSONException e1) {
                MDLog.i("RoleTakePhotoFrag", "face data error", null);
            }


            if (fragmentListener != null) {
                fragmentListener.onTakePhoto(photoPath, faceData);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the screen width again. It was already read in initView, and calling it twice just
        // overwrites the same field.
        initData();
    }

    private void finishActivity() {
        Activity receiver = getActivity();
        if (receiver != null) {
            // The host sees a cancelled result before it closes.
            receiver.setResult(Activity.RESULT_CANCELED);
            receiver.finish();
        }
    }

    public void showRecorderLoading() {
        // The animated loading image replaces the shutter until hideRecorderLoading swaps them
        // back.
        recorderLoadingImg.setVisibility(View.VISIBLE);
        takePhotoImg.setVisibility(View.GONE);

        int resid = R.drawable.editor_recorder_laoding_status;
        ImageLoader imageLoader = new ImageLoader(resid);
        imageLoader.animated = true;
        imageLoader.into(recorderLoadingImg);
    }

    public void hideRecorderLoading() {
        recorderLoadingImg.setVisibility(View.GONE);
        takePhotoImg.setVisibility(View.VISIBLE);
    }

    /**
     * Takes a flat array where indices 0 to 136 hold x values and the rest hold y values, and
     * returns left, top, right, bottom. The array needs at least 138 entries. For example, with
     * 274 entries it scans x over 0 to 136 and y over 137 to 273. Each pair of bounds starts from
     * the first value of its half, point[0] or point[137].
     */
    private float[] getRect(float[] point) {
        float left = point[0], top = point[137];
        float right = point[0], bottom = point[137];
        for (int i = 0; i < 137; i++) {
            left = point[i] < left ? point[i] : left;
            right = point[i] > right ? point[i] : right;
        }

        for (int i = 137; i < point.length; i++) {
            top = point[i] < top ? point[i] : top;
            bottom = point[i] > bottom ? point[i] : bottom;
        }
        return new float[]{left, top, right, bottom};
    }

    public void setFragmentListener(RoleTakePhotoFragmentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }
}
