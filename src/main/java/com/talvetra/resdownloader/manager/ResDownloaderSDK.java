/*
 * Holds process-wide SDK state in static fields that init fills, and offers static pass-through
 * calls for fetching a config and installing the model loader into the ModelResourceManager
 * singleton.
 */
package com.talvetra.resdownloader.manager;

import android.content.Context;

import com.mm.base.SDKConfig;
import com.mm.mediasdk.MoMediaApi;

public class ResDownloaderSDK {

    public static Context sContext;
    public static volatile String sAppId;
    public static volatile int sVersion;
    public static volatile String sVersionName;


    /**
     * Builds a new MoMediaApi on each call and returns its getConfig result on the calling thread,
     * letting any exception propagate.
     */
    public static String getConfigAsync(String encoderType) throws Exception{
        return new MoMediaApi().getConfig(encoderType);
    }

    /**
     * 初始化SDK，保存应用的Context和配置信息
     *
     * @param context
     * @param sdkConfig 不能为null
     */
    public static void init(Context context, SDKConfig sdkConfig) {
        // The context is stored before the null check, so a null sdkConfig still leaves sContext
        // set when the IllegalArgumentException is thrown.
        sContext = context;
        if (sdkConfig == null) {
            throw new IllegalArgumentException("SDKConfig should not be null");
        }
        sAppId = sdkConfig.getAppId();
        // Version values come from SDKConfig's static fields, not from the passed instance.
        sVersion = SDKConfig.VERSION;
        sVersionName = SDKConfig.VERSION_NAME;
    }

    /**
     * 设置模型加载器，真正意义上执行模型加载的逻辑
     *
     * @param modelLoader
     */
    public static void setModelLoader(ModelResourceManager.ModelLoader modelLoader) {
        ModelResourceManager.getInstance().setModelLoader(modelLoader);
    }

    public interface RegisterCallback {
        void onRegisterSuccess(String serverCallback);

        void onRegisterFailed(int code);
    }
}
