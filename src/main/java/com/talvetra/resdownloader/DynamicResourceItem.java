/*
 * Describes one downloadable resource: its name, kind, check and auto-download flags, priority and
 * version, plus server config, guid and enabled state that other threads may update. The name
 * serves as the on-disk file name and as the toString value.
 */
package com.talvetra.resdownloader;

import com.talvetra.resdownloader.config.ServerConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DynamicResourceItem {
    public String name;
    /**
     * Volatile, so writes from one thread become visible to readers on other threads without
     * locking.
     */
    public volatile String guid;
    public volatile ServerConfig serverConfig;
    public volatile boolean isEnable;

    /**
     * One of TYPE_JNI (1), TYPE_MODULE (2) or TYPE_FILE (3); the annotation is kept only in source
     * and adds no runtime check.
     */
    @Type
    public int type;

    public boolean needCheck;//是否需要检查
    public boolean mIsAutoDownload = true;//是否需要自动下载，默认自动
    /**
     * Defaults to 0; version also starts at 0 until setVersion is called.
     */
    public long priority = 0;

    /**
     * 版本号
     */
    public int version;

    public DynamicResourceItem(String name, boolean needCheck, @Type int type,
                               boolean isAutoDownload) {
        this.name = name;
        this.type = type;
        this.needCheck = needCheck;
        this.mIsAutoDownload = isAutoDownload;
    }

    /**
     * Defaults to automatic download.
     */
    public DynamicResourceItem(String name, boolean needCheck, @Type int type) {
        this(name, needCheck, type, true);
    }

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public long getPriority() {
        return priority;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public boolean isAutoDownload() {
        return mIsAutoDownload;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public boolean isNeedCheck() {
        return needCheck;
    }

    public void setAutoDownload(boolean autoDownload) {
        mIsAutoDownload = autoDownload;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    public void setServerConfig(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }

    /**
     * Accepts any int; the Type annotation is not applied here.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return name;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    public static final int TYPE_FILE = 3;
    public static final int TYPE_JNI = 1;
    public static final int TYPE_MODULE = 2;
}
