/*
 * Resolves the download URL for a resource config: a static resource returns its fixed static URL,
 * any other config builds one, and null input yields null.
 */
package com.talvetra.resdownloader;

import com.talvetra.resdownloader.config.ServerConfig;
import com.talvetra.resdownloader.config.StaticConfig;

public class Compat {
    public static String getFullPath(ServerConfig serverConfig) {
        if(serverConfig == null) {
            return null;
        }

        if(DynamicResourceUtil.isStaticResource(serverConfig)) {
            StaticConfig staticConfig = StaticConfig.class.cast(serverConfig);
            return staticConfig.getStaticUrl();
        } else {
            return serverConfig.buildResourceUrl();
        }
    }
}
