/*
 * Holds a resource's description as the server gives it. The two build methods return the stored
 * URLs unchanged and are the points a subclass can override.
 */
package com.talvetra.resdownloader.config;

/**
 * A resource's config from the server: where its full file and its patch are, their md5 and
 * size, and whether the file is a zip.
 */
public class ServerConfig {
    public String url;
    public String patchUrl;
    public String md5;
    public long size;
    public boolean isZip;

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String buildResourceUrl() {
        return url;
    }

    public String buildPatchUrl() {
        return patchUrl;
    }
}
