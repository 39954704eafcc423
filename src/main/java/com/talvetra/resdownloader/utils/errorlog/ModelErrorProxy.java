/*
 * Callback that receives each model error passed to ModelErrorLogUtil.log.
 */
package com.talvetra.resdownloader.utils.errorlog;

public interface ModelErrorProxy {

    void onLog(String model, int type, String errorMsg);

}
