/*
 * Fills each LogEntry passed to process with device, app, memory, storage, network and session
 * fields, and returns the same entry. Values that stay fixed while the process runs (OS version,
 * package name, manufacturer, model and CPU ABI) are read once into a DeviceInfo when the
 * processor is built. Everything else is queried from DeviceInfoUtils, Radar, PagePathTracker,
 * RomUtils and NetworkUtil on every call.
 */
package com.galravan.radar.core.log;

import android.content.Context;

import com.galravan.radar.core.LogEntry;
import com.galravan.radar.core.Radar;
import com.galravan.radar.core.api.RadarLog;
import com.mm.rifle.RomUtils;
import com.galravan.radar.core.pagepath.PagePathTracker;
import com.galravan.radar.core.util.DeviceInfoUtils;
import com.galravan.radar.core.util.NetworkUtil;

public class DeviceInfoProcessor implements RecordProcessor<LogEntry> {

    private final DeviceInfo deviceInfo;

    public DeviceInfoProcessor() {
        this.deviceInfo = new DeviceInfo();
    }

    /**
     * Changes the entry in place and returns it, so callers may ignore the result. Most lookups
     * pass Radar.getContext(), so the context must already be set.
     */
    @Override
    public LogEntry process(LogEntry entry) {

        long totalMem = DeviceInfoUtils.getMemTotal();
        long usedMem = totalMem - DeviceInfoUtils.getAvailableMemory(Radar.getContext());
        // Percent of total memory in use. For example, a total of 4000 with 1000 available gives
        // used 3000, and 3000*100/4000 = 75. The float division never throws: a zero total gives
        // NaN or an infinity, which the int cast turns into 0 or an int extreme.
        int ramUsage = (int) ((usedMem * 100f) / totalMem);
        entry.setAppVersion(DeviceInfoUtils.getAppVersionLabel(Radar.getContext()));
        entry.setAppVersionCode(DeviceInfoUtils.getAppVersionCode(Radar.getContext()));
        entry.setDeviceId(DeviceInfoUtils.getMmuId(Radar.getContext()));
        entry.setUserId(DeviceInfoUtils.getUserId());
        entry.setChannel(DeviceInfoUtils.getChannelName());
        entry.setSysVerCode(deviceInfo.sdkVersion);
        entry.setSysVerName(deviceInfo.release);
        entry.setRoot(DeviceInfoUtils.isRoot() ? 1 : 0);
        // 1 while PagePathTracker counts at least one started page, otherwise 0.
        entry.setForeground(PagePathTracker.getInstance().startedCount > 0 ? 1 : 0);
        entry.setLogTimeMillis(System.currentTimeMillis());
        entry.setStartTimeMillis(Radar.initStartTime);
        entry.setPackageName(deviceInfo.packageName);
        entry.setFilter(deviceInfo.packageName);
        entry.setManufacturer(deviceInfo.manufacturer);
        entry.setModel(deviceInfo.model);
        // The architecture field receives the CPU ABI string cached in DeviceInfo.deviceId.
        entry.setArchitecture(deviceInfo.deviceId);
        entry.setRamLeft(ramUsage);
        entry.setMappingMd5(DeviceInfoUtils.getMappingMd5(Radar.getContext()));
        entry.setDeviceOrientation(DeviceInfoUtils.getOrientationCode(Radar.getContext()));
        entry.setDiskLeft(DeviceInfoUtils.getDataStoragePercent());
        entry.setSdcardLeft(DeviceInfoUtils.getExternalStoragePercent());
        entry.setUserAttributes(Radar.getUserKeyValues());
        entry.setBattery(DeviceInfoUtils.getStatusCode());
        String romName;
        // Catching Throwable means any failure in the ROM lookup, including linkage errors, yields
        // the fallback name instead of aborting the entry.
        try {
            romName = RomUtils.getRomName();
        } catch (Throwable ex) {
            romName = "other";
        }
        entry.setRom(romName);
        entry.setNetwork(NetworkUtil.getNetworkType(Radar.getContext()));
        return entry;
    }

    @SuppressWarnings("all")
    public static class DeviceInfo {

        public int sdkVersion;
        public String release;
        public String packageName;
        public String manufacturer;
        public String model;
        public String deviceId;

        /**
         * Radar.getContext() must be non-null here, or getPackageName throws a
         * NullPointerException.
         */
        public DeviceInfo() {
            Context context = Radar.getContext();
            sdkVersion = android.os.Build.VERSION.SDK_INT;
            release = android.os.Build.VERSION.RELEASE;
            packageName = context.getPackageName();
            manufacturer = android.os.Build.MANUFACTURER;
            model = android.os.Build.MODEL;
            deviceId = DeviceInfoUtils.getCpuAbi();
        }
    }
}
