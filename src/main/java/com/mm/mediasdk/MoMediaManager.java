/*
 * Static entry point of the SDK: it switches logging on or off, initializes global state from an
 * app id and Application, fetches remote config and creates the processor, renderer and recorder
 * objects. init fills several static context holders. When the CV module is present, it also gives
 * the CV center and resource downloader the same config and one shared AssetModelLoader, then
 * prepares the detector and loads the gender model.
 */
package com.mm.mediasdk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.text.TextUtils;

import com.core.glcore.config.MediaModuleGlobalConfig;
import com.galravan.mdlog.MDLog;
import com.galravan.mdlog.XLogImpl;
import com.talvetra.baseutil.ContextHolder;
import com.talvetra.cvcenter.CVCenter;
import com.talvetra.resdownloader.manager.ModelResourceManager;
import com.talvetra.resdownloader.manager.ResDownloaderSDK;
import com.mm.base.SDKConfig;
import com.mm.mediasdk.cv.CVCenterConfig;
import com.mm.mediasdk.gl.offscreen.GLOffScreenSegmentRenderProcessImpl;
import com.mm.mediasdk.gl.offscreen.IOffScreenSegmentRenderProcess;
import com.mm.mediasdk.log.RecorderLogger;
import com.mm.mmutil.app.AppContext;
import com.tellavo.framework.util.Toaster;

public class MoMediaManager {

    public static final String ITEM_NAME_MMCV_GENDER_MODE = "mmcv_android_gender_detect_model";
    public final static String ITEM_NAME_MMCV_AGE_MODE = "mmcv_android_age_detect_model";

    /**
     * volatile, so the id written by init is visible to threads that read it later.
     */
    public static volatile String mAppId;

    /**
     * File logging is set up only for a non-empty path, capped at 300 × 1024 = 307200 bytes per
     * file. Console output, stack info and level 0 are enabled in every case.
     */
    public static void openLog(String path) {
        if (!TextUtils.isEmpty(path)) {
            XLogImpl.open(true, 0, null, path, "mdlog_");
            XLogImpl.appenderSetMaxFileSize(300 * 1024);
            MDLog.logImp = new XLogImpl();
        }
        MDLog.isOpenStackInfo = true;
        MDLog.setConsoleLogOpen(true);
        MDLog.setLevel(0);

    }

    /**
     * Turns console output off and sets level 7, but does not close a file appender opened by
     * openLog.
     */
    public static void closeLogcat() {
        MDLog.setConsoleLogOpen(false);
        MDLog.setLevel(7);
    }

    public static void openLogAnalyze(boolean isOpen) {
        RecorderLogger.needRecord = isOpen;
    }

    @SuppressLint("WrongConstant")
    public static void init(Application context, String appId, int type) {
        mAppId = appId;
        // Same call as initExclude, so calling init alone already performs it.
        MediaModuleGlobalConfig.excludeXE();
        Toaster.context = context;
        AppContext.sContext = context;
        ContextHolder.sContext = context;
        if (MediaModuleGlobalConfig.hasCV()) {
            CVCenterConfig config = new CVCenterConfig(appId);
            AssetModelLoader loader = new AssetModelLoader();
            CVCenter.getInstance().init(context, config);
            CVCenter.getInstance().setModelLoader(loader);
            // The model lookup (ModelResourceManager) asks the same loader, which reads this context.
            ResDownloaderSDK.init(context, config);
            ResDownloaderSDK.setModelLoader(loader);
            CVCenter.getInstance().prepareDetector(null, 12, 5, 2, 10, 3);
            ModelResourceManager.getInstance().loadSource(null, ITEM_NAME_MMCV_GENDER_MODE);
        }

        SDKConfig.sAppId = appId;
        SDKConfig.VERSION_NAME = "2.2.6_11221";
        SDKConfig.VERSION = type;

    }

    /**
     * 处理去掉注册后的一些其它依赖
     * 不需要导xe依赖(去掉导xe依赖)--初始化时调用
     */
    public static void initExclude() {
        MediaModuleGlobalConfig.excludeXE();
    }

    /**
     * Runs getConfig's request on the calling thread and returns its string result directly. Any
     * exception propagates to the caller.
     */
    public static String getConfigAsync(String appId) throws Exception {
        MoMediaApi api = new MoMediaApi();
        return api.getConfig(appId);
    }


    /**
     * Each factory returns a fresh instance on every call; nothing is cached here.
     */
    public static IImageProcess createImageProcessor(){
        return new ImageProcessImp();
    }

    public static IVideoProcessor createVideoProcessor(){
        return new VideoProcessorImpl();
    }

    public static IOffScreenSegmentRenderProcess createOffScreenSegmentRenderProcess(){
        return new GLOffScreenSegmentRenderProcessImpl();
    }

    public static IMultiRecorder createRecorder() {
        return new MultiRecorderImpl();
    }

    public interface RegisterCallback {
        void onRegisterSuccess(String authStr);

        void onRegisterFailed(int code);
    }

}
