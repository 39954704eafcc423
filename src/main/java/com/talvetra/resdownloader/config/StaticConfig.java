/*
 * Server config that keeps a static URL, storing md5 and size through the ServerConfig setters.
 */
package com.talvetra.resdownloader.config;

public class StaticConfig extends ServerConfig {
    public String staticUrl;

    public StaticConfig(String md5, String url, long size) {
        staticUrl = url;
        setMd5(md5);
        setSize(size);
    }

    public String getStaticUrl() {
        return staticUrl;
    }
}
