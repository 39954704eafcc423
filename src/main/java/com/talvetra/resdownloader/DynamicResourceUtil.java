/*
 * Static checks on a resource's server config, plus the write of an item's synced version and guid
 * into SharedPreferences. The preference file is named by DIRECTORY_ROOT_NAME and is opened
 * through ResDownloaderSDK.sContext, which has to be set before updateConfig runs.
 */
package com.talvetra.resdownloader;

import android.content.Context;

import com.talvetra.resdownloader.config.ServerConfig;
import com.talvetra.resdownloader.config.StaticConfig;
import com.talvetra.resdownloader.manager.DynamicResourceConstants;
import com.talvetra.resdownloader.manager.ResDownloaderSDK;

/**
 * Rules about resources: what kind a config is and keeping an item's synced config.
 */
public class DynamicResourceUtil {

    /** A static resource has a fixed URL (StaticConfig) instead of one built from the config. */
    public static boolean isStaticResource(ServerConfig serverConfig) {
        // instanceof is false for null, so a null config counts as not static.
        return serverConfig instanceof StaticConfig;
    }

    public static boolean isZipResource(ServerConfig serverConfig) {
        // A null config counts as not a zip.
        return serverConfig != null && serverConfig.isZip;
    }

    /**
     * Keeps the item's version and guid (keys: name + _dy_version / _dy_guid); false when they
     * could not be written.
     */
    public static boolean updateConfig(DynamicResourceItem item) {
        // commit writes at once and returns whether the write succeeded, holding the calling
        // thread meanwhile; both keys land in one edit or neither does.
        return ResDownloaderSDK.sContext.getSharedPreferences(DynamicResourceConstants.DIRECTORY_ROOT_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(item.getName() + DynamicResourceConstants.SP_RESOURCE_VERSION_SUFFIX, item.getVersion())
                .putString(item.getName() + DynamicResourceConstants.SP_RESOURCE_GUID_SUFFIX, item.getGuid())
                .commit();
    }
}
