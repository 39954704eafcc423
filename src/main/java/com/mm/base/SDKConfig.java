/*
 * Holds process-wide SDK settings in static fields, the version name and code and the app id, and
 * declares abstract hooks that a host subclass implements.
 */
package com.mm.base;

public abstract class SDKConfig {
    public static String VERSION_NAME = "2.2.2";
    public static int VERSION = 4008;
    /**
     * Null until setAppid is called; BaseApi sends it with each request and MediaLogger reads it
     * at class load, so it should be set first.
     */
    public static String sAppId;

    /**
     * 是否自动下载视频
     * @return  true自动下载视频
     * */
    public abstract boolean autoDownload();

    public abstract String getAppId();

    /**
     * 设置AppId
     * */
    public static void setAppid(String appId) {
        sAppId = appId;
    }

    /**
     * 设置版本号
     * */
    public static void setVersion(String version_name, int version_code) {
        VERSION_NAME = version_name;
        VERSION = version_code;
    }
}
