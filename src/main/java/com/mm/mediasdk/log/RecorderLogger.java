/*
 * Turns collected camera data points into JSON log records and writes each record to both MDLog
 * and MediaLogger. Every save method returns at once unless needRecord is true. Each save method
 * except saveErrorLog takes a snapshot of its data source, clears that source and adds the shared
 * type fields. cameraKind is 1 for recording and 2 for video or image editing. On a JSONException
 * the stack trace is printed and no record is written.
 */
package com.mm.mediasdk.log;

import com.core.glcore.datadot.DataDotUtils;
import com.core.glcore.datadot.EditDataDotInfo;
import com.core.glcore.datadot.RecoderDataDotInfo;
import com.core.glcore.util.JsonUtil;
import com.galravan.mdlog.MDLog;
import com.mm.base.MediaLogger;
import com.mm.mediasdk.log.cache.LoggerMemoryCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: RecorderLogger
 * <p>
 * 相机数据相关的打点
 * </p>
 */
public class RecorderLogger {
    
    /**
     * 8 is sent as perfStatType in every record written here.
     */
    public interface LogDataType {
        int RecorderLog = 8;
    }
    
    /**
     * Global switch read by checkReturn. While it is false, every save method does nothing and the
     * collected data stays in place.
     */
    public static boolean needRecord = false;
    
    public static boolean checkReturn() {
        return !needRecord;
    }
    
    /**
     * 保存录制的日志数据
     */
    public static void saveRecorderLog() {
        if (checkReturn()) {
            return;
        }


        String recorderInfo = RecoderDataDotInfo.toRecoderDataDot(
                DataDotUtils.getInstance().getRecoderDataDotInfo());

        try {
            JSONObject jsonObject = new JSONObject(recorderInfo);
            // Cleared only after the snapshot parses, so a parse failure leaves the recorder data
            // for a later call.
            clearRecorderLog();
            jsonObject.put("cameraLogType", "cameraPerform");
            jsonObject.put("perfStatType", LogDataType.RecorderLog);
            jsonObject.put("cameraKind", 1);

            String log = jsonObject.toString();
            MDLog.i("RecorderLogger", log, null);
            MediaLogger.write(log);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 保存错误日志
     */
    public static void saveErrorLog(int errorCode, String errorMsg) {
        if (checkReturn()) {
            return;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("perfStatType", LogDataType.RecorderLog);
            // The code is stored as a string, so -1 becomes "-1".
            jsonObject.put("errorCode", String.valueOf(errorCode));
            jsonObject.put("errorMsg", errorMsg);
            jsonObject.put("cameraLogType", "cameraError");

            String log = jsonObject.toString();
            MDLog.i("RecorderLogger", log, null);
            MediaLogger.write(log);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存视频编辑页面打点
     */
    public static void saveVideoEditLog() {
        if (checkReturn()) {
            return;
        }


        String editDatadot = EditDataDotInfo.toEditDataDot(DataDotUtils.getInstance().getEditDataDotInfo());
        // Cleared before parsing, unlike in saveRecorderLog, so the edit data is gone even when
        // the JSON below fails.
        clearVideoEditLog();

        try {
            JSONObject jsonObject = new JSONObject(editDatadot);

            jsonObject.put("cameraLogType", "cameraPerform");
            jsonObject.put("perfStatType", LogDataType.RecorderLog);
            jsonObject.put("cameraKind", 2);

            String log = jsonObject.toString();

            MDLog.i("RecorderLogger", log, null);
            MediaLogger.write(log);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存图片编辑页面打点
     */
    public static void saveImageEditLog() {
        if (checkReturn()) {
            return;
        }


        // getEditPhotoLogData creates an empty object when none is cached, so this always
        // serializes something. The clear right after makes the next call start fresh.
        String editDatadot =
                JsonUtil.instance.toJson(LoggerMemoryCache.getEditPhotoLogData());
        LoggerMemoryCache.clearEditPhotoLogData();

        try {
            JSONObject jsonObject = new JSONObject(editDatadot);

            jsonObject.put("cameraLogType", "cameraPerform");
            jsonObject.put("perfStatType", LogDataType.RecorderLog);
            jsonObject.put("cameraKind", 2);

            String log = jsonObject.toString();

            MDLog.i("RecorderLogger", log, null);
            MediaLogger.write(log);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    


    /**
     * 清空录制区域的打点信息
     */
    public static void clearRecorderLog() {
        DataDotUtils.getInstance().clearRecoderDataDotInfo();
    }
    
    /**
     * 清空视频编辑区域的打点信息
     */
    public static void clearVideoEditLog() {
        DataDotUtils.getInstance().clearEditDataDotInfo();
    }


    /**
     * Drops the cached photo edit data, so the next getEditPhotoLogData call starts a new empty
     * one.
     */
    public static void clearImageEditLog() {
        LoggerMemoryCache.clearEditPhotoLogData();
    }
    
}
