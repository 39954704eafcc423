/*
 * Holds the crash context (user id, start time, custom attributes) and builds one shared
 * CrashReport from it on first request. Each synchronized setter updates its own field and, once
 * the report exists, writes the new value straight into it. That keeps the cached report current
 * without rebuilding it. Device, app and system fields are read only when the report is first
 * built and are not re-read by this class.
 */
package com.mm.rifle;

import android.content.Context;
import android.os.Build;

/**
 * Rifle 上下文
 */
public class CrashContext {

    private String userId;
    private long startTime;
    /**
     * Attributes set through putString and putNumber; length, count and type limits are applied
     * inside CustomData.
     */
    private CustomData customData = new CustomData();
    /**
     * Null until getReport first runs; the setters test it, so values set before that are still
     * picked up when the report is built.
     */
    private CrashReport cachedReport;

    public synchronized void setStartTime(long startTime) {
        this.startTime = startTime;
        if(cachedReport != null){
            cachedReport.setStartTimeMillis(startTime);
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public String getUserId() {
        return userId;
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
        if(cachedReport != null){
            cachedReport.setUserId(userId);
        }
    }

    /**
     * Replaces the report's whole attribute object after each put rather than a single key.
     */
    public synchronized void putString(String key, String value) {
        customData.putString(key, value);
        if(cachedReport != null){
            cachedReport.setUserAttributes(customData.getData());
        }
    }

    public synchronized void putNumber(String key, Number value) {
        customData.putNumber(key, value);
        if(cachedReport != null){
            cachedReport.setUserAttributes(customData.getData());
        }
    }

    /**
     * Builds the report lazily and returns the same instance on later calls. RifleConfig.context
     * must already be set, since its package name is read unconditionally on the first call.
     */
    public synchronized CrashReport getReport() {
        if(cachedReport == null){
            cachedReport = new CrashReport();
            UserStrategy s = RifleConfig.strategy;
            Context cx = RifleConfig.context;
            String packageName = cx.getPackageName();
            String processName = CrashUtils.getCachedProcessName(RifleConfig.context);
            String appVersionCode = CrashUtils.getAppVersionCode(RifleConfig.context, RifleConfig.strategy);
            String sysVerName = Build.VERSION.RELEASE;
            int sysVerCode = Build.VERSION.SDK_INT;
            String architecture = Build.CPU_ABI;
            String model = CrashUtils.getModel();
            String manufacturer = CrashUtils.getManufacturer();
            String currentUserId = userId;
            // A null user id leaves the userId key unset instead of writing it.
            if (currentUserId != null) {
                cachedReport.setUserId(currentUserId);
            }
            cachedReport.setStartTimeMillis(startTime);
            cachedReport.setUserAttributes(customData.getData());
            cachedReport.setPackageName(packageName);
            cachedReport.setProcess(processName);
            cachedReport.setAppVersion(CrashUtils.getVersionNameAndCode(RifleConfig.context, RifleConfig.strategy));
            cachedReport.setAppVersionCode(appVersionCode);
            cachedReport.setSysVerName(sysVerName);
            cachedReport.setSysVerCode(sysVerCode);
            cachedReport.setArchitecture(architecture);
            cachedReport.setModel(model);
            cachedReport.setManufacturer(manufacturer);
            // The channel is only written when a strategy with a non-null channel is configured.
            if(s != null && s.getChannel() != null){
                cachedReport.setChannel(s.getChannel());
            }
            cachedReport.setDeviceId(CrashUtils.getDeviceId(RifleConfig.context));
            cachedReport.setRoot(RootDetector.isRooted());
            cachedReport.setMappingMd5(CrashUtils.getMappingMd5OrDefault(RifleConfig.context));
            cachedReport.setSdkVersionNumber(2002006L);
            try {
                cachedReport.setNativeSdkVersionNumber(1002000L);
            } catch (Throwable e) {
                if(RifleConfig.strategy.isEnableNativeCollector()){
                    Logger.error("Rifle", "do not find native lib");
                    Logger.printError("Rifle", e);
                }
            }
            cachedReport.setRom(RomUtils.getRomName());
            // The filter key also receives the package name.
            cachedReport.setFilter(cx.getPackageName());
        }
        return cachedReport;
    }
}
