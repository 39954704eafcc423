/*
 * Logs a sync failure at error level as the item's name joined with the chain result's string
 * form.
 */
package com.talvetra.resdownloader;

import com.talvetra.resdownloader.chain.ChainModel;
import com.talvetra.resdownloader.log.MLog;

public class DynamicResourceApi {

    /**
     * 记录同步失败日志
     */
    public static void uploadSyncFailLog(DynamicResourceItem resourceItem, ChainModel result) {
        MLog.e("uploadSyncFailLog: ", resourceItem.getName() + result);
    }


}
