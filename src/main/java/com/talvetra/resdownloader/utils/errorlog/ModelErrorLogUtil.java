/*
 * Writes a model error to MLog, then forwards it to the static proxy if one has been set.
 */
package com.talvetra.resdownloader.utils.errorlog;

import com.talvetra.resdownloader.log.MLog;

public class ModelErrorLogUtil {

    public static ModelErrorProxy sModelErrorProxy;

    public static void log(String model, int type, String errorMsg) {
        MLog.e("ModelErrorLogUtil", model + "  " + errorMsg);
        if (sModelErrorProxy != null) {
            sModelErrorProxy.onLog(model, type, errorMsg);
        }
    }

}
