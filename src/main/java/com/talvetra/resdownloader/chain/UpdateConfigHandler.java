/*
 * Chain step that saves the item's config through DynamicResourceUtil.updateConfig and logs a
 * save-config event with RESULT_FAIL when that call returns false.
 */
package com.talvetra.resdownloader.chain;

import com.talvetra.resdownloader.DynamicResourceItem;
import com.talvetra.resdownloader.DynamicResourceUtil;
import com.talvetra.resdownloader.log.ResourceLogger;

/**
 * 同步每个资源的Config
 */
public class UpdateConfigHandler extends ChainHandler {

    public static final String TAG = "UpdateConfigHandler";

    public UpdateConfigHandler() {
        super("UpdateConfigHandler");
    }

    @Override
    public boolean handle(DynamicResourceItem item) {
        boolean boost = DynamicResourceUtil.updateConfig(item);
        if (!boost) {
            ResourceLogger.logResource(ResourceLogger.EVENT_RESOURCE_SAVE_CONFIG, ResourceLogger.RESULT_FAIL, null);
        }
        // Returns true whether or not the save succeeded, so the failure is only logged.
        return true;
    }
}
