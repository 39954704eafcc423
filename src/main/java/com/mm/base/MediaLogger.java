/*
 * Sets up file-based logging under the business name "mmvideo_sdk" in a static initializer, so the
 * first use of any member installs it. The setup needs AppContext.sContext and SDKConfig.sAppId to
 * be set before the class loads, because both are read there. After that, write appends text and
 * forceUploadMMFile pushes the stored logs out through the uploader set here.
 */
package com.mm.base;

import com.galravan.mdlog.MDLog;
import com.mm.mmfile.DefaultMMFileUploader;
import com.mm.mmfile.MMFile;
import com.mm.mmfile.MMFileConfig;
import com.mm.mmfile.MMFileHelper;
import com.mm.mmfile.MMLogInfo;
import com.mm.mdata.MData;
import com.mm.mmutil.app.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MediaLogger {

    public final static String BusinessMediaSDK = "mmvideo_sdk";

    static {
        //1、业务初始化
        List<String> sortNames = new ArrayList<>(2);
        sortNames.add("common");
        // The device id is read once here and given both to the config and to the uploader.
        String deviceID = MData.getMmuid(AppContext.sContext);
        // Logs are kept in the app's private files directory for both cache and logs, compressed
        // but not encrypted, with files named from the "mmlog_" prefix.
        boolean result1 = MMFileHelper.install(new MMFileConfig.Builder()
                .cacheDir(AppContext.sContext.getFilesDir().getAbsolutePath())
                .appId(SDKConfig.sAppId)
                .deviceId(deviceID)
                .commonInfo(new MMLogInfo(sortNames, getCommonBody()))
                .logDir(AppContext.sContext.getFilesDir().getAbsolutePath())
                .uploader(new DefaultMMFileUploader(deviceID, SDKConfig.sAppId) {
                    // Only adds a log line with the upload outcome; the upload itself and its
                    // return value come from DefaultMMFileUploader.
                    @Override
                    public final boolean upload(final String path) {
                        boolean flag = super.upload(path);
                        MDLog.e(LogTag.API, "upload Log result:%b", flag);
                        return flag;
                    }
                })
                .isCrypt(false)
                .isCompress(true)
                .logUploadStrategy(3600)
                .filePrefix("mmlog_").build(), BusinessMediaSDK);
        MDLog.e(LogTag.Common, "MMFileHelper install:" + result1, null);
    }

    /**
     * checkBusiness runs before the native upload so that the business is in place when
     * nativeForceUpload is asked for it.
     */
    public static void forceUploadMMFile() {
        //1、创建业务
        MMFileHelper.checkBusiness(MediaLogger.BusinessMediaSDK);
        MMFile.nativeForceUpload(MediaLogger.BusinessMediaSDK);
    }

    public static void write(String text) {
        MMFileHelper.write(BusinessMediaSDK, text);
    }

    /**
     * Errors are caught and logged, so a partial object is returned; if getUserAgent throws first,
     * the result is "{}".
     */
    public static String getCommonBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("useragent", ClientInfo.getUserAgent());
            jsonObject.put("appId", SDKConfig.sAppId);
            jsonObject.put("deviceId", MData.getMmuid(AppContext.sContext));
        } catch (Throwable e) {
            MDLog.printErrStackTrace(LogTag.Common, e);
        }
        return jsonObject.toString();
    }
}
