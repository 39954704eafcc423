/*
 * Camera operations that a screen drives. initWith binds the activity and view first; prepare and
 * startPreview bring the camera up, takePhoto captures, onPause stops recording and preview, and
 * release frees the recorder. The remaining setters change the filter, beauty, flash, focus and
 * exposure on a live preview.
 */
package com.tellavo.zao.recorder;

import android.app.Activity;

import com.core.glcore.config.MRConfig;
import com.dorviria.mcamera.filtermanager.MMPresetFilter;

public interface IRecorder {

    /**
     * RecordPresenter registers for the view's surface events here, and its prepare and
     * getMRConfig need the activity and view that this call sets.
     */
    void initWith(Activity activity, IRecordView iRecordView);

    void release();


    /**
     * 设置生效相机参数
     */
    MRConfig getMRConfig();

    /**
     * 判断录像机硬件是否支持自动闪光灯
     */
    boolean supportAutoFlash();

    /**
     * 准备录像机
     */
    boolean prepare();

    /**
     * 启动预览
     */
    void startPreview();

    /**
     * 停止预览
     */
    void stopPreview();


    /**
     * 切换特效
     */
    void changeToFilter(MMPresetFilter filter1, MMPresetFilter filter2, MMPresetFilter file, boolean isFromPanorama, float weight);

    /**
     * 切换摄像头
     */
    void switchCamera();

    /**
     * 拍照
     */
    void takePhoto(float ratio, int scale);

    /**
     * 停止录像
     */
    void stopRecording();

    /**
     * 设置瘦脸
     */
    void setThinFace(float val);

    /**
     * 皮肤亮度
     */
    void setSkinLight(float val);

    /**
     * 设置闪光灯模式
     */
    void setFlashMode(int mode);

    /**
     * 设置预览高度
     */
    void setPreHeight(int height);

    /**
     * 设置预览宽度
     */
    void setPreWidth(int width);

    /**
     * 点击屏幕自动调节
     */
    void focusOnTouch(double posX, double posY, int viewWidth, int viewHeight, boolean focusView);

    /**
     * 屏幕曝光
     */
    void changeExposureLevel(float exposureLevel);

    /**
     * 前台
     */
    void onResume();

    /**
     * 后台
     */
    void onPause();
}
