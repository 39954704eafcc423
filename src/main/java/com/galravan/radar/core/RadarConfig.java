/*
 * Holds the settings that Radar.with reads, built through the nested Builder. Setters on Builder
 * fill its fields, and build copies them into a new RadarConfig. Builder supplies the defaults: -1
 * for appVersionCode, true for monitorFragment, and false or null for every other field. build
 * does no checks; Radar.with rejects a null kit array itself.
 */
package com.galravan.radar.core;

import android.content.Context;

public class RadarConfig {
    /**
     * Application context taken from the Builder, so the config that Radar keeps in a static field
     * does not hold an Activity.
     */
    public Context context;
    public String appId;
    public String userId;
    public String channel;
    /**
     * -1 unless set on the Builder.
     */
    public long appVersionCode;
    public String appVersionName;
    /**
     * The array passed to Builder.kits, stored without copying. Each entry's getType drives kit
     * selection in Radar.startKits.
     */
    public Kit[] kits;
    public ILog logImpl;
    public IPageNameProvider pageNameProvider;
    public boolean forceTurnOn;
    public boolean printDebugLog;
    public boolean analyzeLeakForeground;
    public boolean analyzeLagForeground;
    public boolean monitorFragment;
    public boolean forceTurnOnANR;
    public boolean isBetaVersion;

    private RadarConfig(Builder builder) {
        this.context = builder.context;
        this.appId = builder.appId;
        // Goes through setUserId, the same method that Radar.setUserId uses later to replace the
        // ID after initialization.
        this.setUserId(builder.userId);
        this.channel = builder.channel;
        this.appVersionCode = builder.appVersionCode;
        this.appVersionName = builder.appVersionName;
        this.kits = builder.kits;
        this.pageNameProvider = builder.pageNameProvider;
        this.logImpl = builder.logImpl;
        this.forceTurnOn = builder.forceTurnOn;
        this.printDebugLog = builder.printDebugLog;
        this.analyzeLeakForeground = builder.analyzeLeakForeground;
        this.analyzeLagForeground = builder.analyzeLagForeground;
        this.monitorFragment = builder.monitorFragment;
        this.forceTurnOnANR = builder.forceTurnOnANR;
        this.isBetaVersion = builder.isBetaVersion;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Stores the value as given. Substituting "unknown" for blank IDs happens in Radar.setUserId,
     * not here.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getChannel() {
        return channel;
    }

    public Kit[] getKits() {
        return kits;
    }

    public IPageNameProvider getPageNameProvider() {
        return pageNameProvider;
    }

    public boolean isForceTurnOn() {
        return forceTurnOn;
    }

    public ILog getLogImpl() {
        return logImpl;
    }

    /**
     * Radar.with copies this into RadarLog.printDebugLog.
     */
    public boolean isPrintDebugLog() {
        return printDebugLog;
    }

    /**
     * Together with the lag flag, decides in Radar.with whether the leak list and leak detail
     * activities are enabled.
     */
    public boolean isAnalyzeLeakForeground() {
        return analyzeLeakForeground;
    }

    public boolean isAnalyzeLagForeground() {
        return analyzeLagForeground;
    }

    public boolean isMonitorFragment() {
        return monitorFragment;
    }

    public boolean isForceTurnOnANR() {
        return forceTurnOnANR;
    }

    public boolean isBetaVersion() {
        return isBetaVersion;
    }

    public static final class Builder {
        public Context context;
        public String appId;
        public String userId;
        public String channel;
        public long appVersionCode = -1L;
        public String appVersionName;
        public Kit[] kits;
        public IPageNameProvider pageNameProvider;
        public ILog logImpl;
        public boolean forceTurnOn;
        public boolean printDebugLog;
        public boolean analyzeLeakForeground;
        public boolean analyzeLagForeground;
        /**
         * Fragment monitoring is on unless turned off.
         */
        public boolean monitorFragment = true;
        public boolean forceTurnOnANR;
        public boolean isBetaVersion;

        public Builder(Context context, String appId) {
            // Requires a non-null context, since getApplicationContext is called on it. An
            // Activity passed here is replaced by its application context.
            this.context = context.getApplicationContext();
            this.appId = appId;
        }

        /**
         * Varargs, so kits() with no arguments stores an empty array. That passes Radar.with's
         * null check yet gives startKits no kit to start.
         */
        public Builder kits(Kit... kits) {
            this.kits = kits;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder appVersionCode(long appVersionCode) {
            this.appVersionCode = appVersionCode;
            return this;
        }

        public Builder appVersionName(String appVersionName) {
            this.appVersionName = appVersionName;
            return this;
        }

        public Builder pageNameProvider(IPageNameProvider pageNameProvider) {
            this.pageNameProvider = pageNameProvider;
            return this;
        }

        public Builder forceTurnOn(boolean forceTurnOn) {
            this.forceTurnOn = forceTurnOn;
            return this;
        }

        public Builder logImpl(ILog logImpl) {
            this.logImpl = logImpl;
            return this;
        }

        /**
         * 是否输出 调试日志
         */
        public Builder printDebugLog(boolean printDebugLog) {
            this.printDebugLog = printDebugLog;
            return this;
        }

        /**
         * 是否分析前台泄露，默认不分析前台泄漏
         */
        public Builder analyzeLeakForeground(boolean analyzeLeakForeground) {
            this.analyzeLeakForeground = analyzeLeakForeground;
            return this;
        }

        public Builder analyzeLagForeground(boolean analyzeLagForeground) {
            this.analyzeLagForeground = analyzeLagForeground;
            return this;
        }

        public Builder monitorFragment(boolean monitorFragment) {
            this.monitorFragment = monitorFragment;
            return this;
        }

        /**
         * The parameter named forceTurnOn sets forceTurnOnANR, not the general forceTurnOn field.
         */
        public Builder forceTurnOnANR(boolean forceTurnOn) {
            this.forceTurnOnANR = forceTurnOn;
            return this;
        }

        public Builder isBetaVersion(boolean isBetaVersion) {
            this.isBetaVersion = isBetaVersion;
            return this;
        }

        public RadarConfig build() {
            return new RadarConfig(this);
        }
    }
}
