/*
 * A log entry of type 5 for one detected leak. getParams adds the page path and, when the leak
 * trace can be written out, the name of a file in the log directory. That file holds the trace as
 * JSON under leakList, inside a one-element array.
 */
package com.galravan.radar.memory.leak;

import android.text.TextUtils;

import com.galravan.radar.core.LogEntry;
import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.memory.leakcanary.LeakTrace;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeakLog extends LogEntry {
    public JSONArray pagePath;
    
    public LeakTrace leakInfo;
    
    /**
     * 参数中写入页面路径和泄露文件名
     */
    @Override
    public JSONObject getParams() {
        // The inherited params object is modified in place and returned, so repeated calls write
        // the leak file again.
        JSONObject params = this.params;
        try {
            params.put("pagePath", pagePath);
            String leakFilePath = saveLeakFile();
            if (!TextUtils.isEmpty(leakFilePath)) {
                params.put("leakedFile", leakFilePath);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
    
    /**
     * 内存泄露记录在单独的文件里面
     */
    public final String saveLeakFile() {
        // Without a trace there is no file, so getParams adds no leakedFile entry.
        if (leakInfo == null) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        JSONObject leakObj = new JSONObject();
        try {
            leakObj.put("leakList", RadarLog.leakToJson(leakInfo));
        } catch (Throwable e) {
            // Any failure is rethrown unwrapped. getParams catches it only if it is a
            // JSONException; anything else propagates to its caller.
            throw sneakyThrow(e);
        }
        jsonArray.put(leakObj);
        RadarLog.warn("泄露啦！！！");
        RadarLog.warn(jsonArray.toString());
        String content = jsonArray.toString();
        // The file is named after the entry's uuid, so each log entry maps to one leak file.
        File file = new File(RadarLog.getLogDir(), uuid);
        
        boolean result = RadarLog.writeFile(file, content, false);
        // A failed write deletes the partial file and returns null, which keeps leakedFile out of
        // the params.
        if (!result) {
            file.delete();
        }
        RadarLog.info("LogWriterImpl--saveLogStackInfo 保持堆栈 " + file.getAbsolutePath()
                + " file-size:"
                + file.length());
        return result ? file.getName() : null;
    }
    
    @Override
    public int getLogType() {
        return 5;
    }
    
    /**
     * 原样抛出异常，不需声明受检异常
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The cast to E is erased at runtime, so the original throwable leaves as is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (E) thrown;
    }
}
