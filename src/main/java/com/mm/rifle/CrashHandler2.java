/*
 * Handles one CrashRecord on the calling thread. It creates a crash directory, writes the basic
 * report as basic.json, saves logcat and SDK logs, dumps the stack, then may upload. Each failed
 * step is passed to record.handleError. Failures in directory creation, duplicate handling, basic
 * info or the stack dump stop handling, remove what was made and record an abort with codes 1 to 4
 * through EventLogger, while a missing logs directory is only reported. The static submittedPaths
 * map keeps one crash directory from being prepared twice at once, and collectBasicInfo and
 * fillSystemInfo build the CrashReport.
 */
package com.mm.rifle;

import android.content.Context;
import android.util.Log;

import com.mm.rifle.log.EventLogger;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CrashHandler2 {

    /**
     * Holds the one shared instance, created eagerly when the holder class loads; both getInstance
     * methods return it.
     */
    public static class InstanceHolder {
        public static CrashHandler2 instance = new CrashHandler2();

        public static CrashHandler2 getInstance() {
            return instance;
        }
    }

    /**
     * Crash directory paths whose handling is in progress, with the path as both key and value.
     * Because the map is concurrent, its put tells two threads with the same path apart
     * atomically.
     */
    public static Map<String, String> submittedPaths = new ConcurrentHashMap<String, String>();

    public static CrashHandler2 getInstance() {
        return InstanceHolder.instance;
    }

    public CrashHandler2() {

    }

    public boolean isSubmitted(String crashDirPath) {
        return submittedPaths.containsKey(crashDirPath);
    }

    public void handleCrash(final CrashRecord record) {

        Logger.info("Rifle", "start handle ---> ");

        CrashCallback crashCallback = record.getCrashCallback();

        // Only record types 1 (Java) and 2 (native) count as known. For any other type, such as 3,
        // the callback is skipped and no cached logs or pending events are uploaded at the end.
        final CrashType crashType = toCrashType(record.getType());
        final boolean isKnownCrash = crashType != CrashType.UNKNOWN;
        if (isKnownCrash) {

            Logger.info("Rifle", "---> invoke callback");
            if (crashCallback != null) {
                crashCallback.onCrashStart(crashType, record.getStack());
            }
        }

        Logger.info("Rifle", "---> build crash dir");
        File crashDir = CrashUtils.createCrashDir(record.getType());
        if (crashDir == null || !crashDir.exists()) {
            record.handleError("crash save dir error");
            if (crashDir != null) {
                crashDir.delete();
            }

            EventLogger.InstanceHolder.instance.recordAbort(1, null);
            return;
        }

        String crashDirPath = crashDir.getAbsolutePath();
        try {

            // put returns the earlier value when the path is already present, so a second handler
            // for the same directory stops here with abort code 2.
            if (submittedPaths.put(crashDirPath, crashDirPath) != null) {
                Logger.info("Rifle", "Repeat submit， return false");
                crashDir.delete();

                EventLogger.InstanceHolder.instance.recordAbort(2, null);
                return;
            }

            Logger.info("Rifle", "---> save basic info");
            CrashReport crashReport = collectBasicInfo(crashDir, record.getType(), record.getThreadName(), record.getThreadId());
            // The record is handed the report before it is serialized into basic.json.
            record.onBasicInfoCollect(crashReport);
            if (!saveBasicInfo(crashDir, crashReport)) {
                record.handleError("save basic info error");
                CrashUtils.deleteRecursively(crashDir);

                EventLogger.InstanceHolder.instance.recordAbort(3, null);
                return;
            }

            Logger.info("Rifle", "---> save logs");
            record.dumpLogcat(new File(crashDir, "logcat.log"));
            File destDir = new File(crashDir, "logs");
            RifleConfig.monitor.saveLogToFile(destDir);
            // A missing logs directory is reported but does not stop handling.
            if (!destDir.exists()) {
                record.handleError("save log file error");
            }

            Logger.info("Rifle", "---> dump stack");
            try {
                record.dumpStack(crashDir);

            } catch (DumpException e) {
                record.handleError("dump stack error");
                Logger.printError("Rifle", e);
                CrashUtils.deleteRecursively(crashDir);

                // The DumpException's stack trace text is recorded with abort code 4.
                EventLogger.InstanceHolder.instance.recordAbort(4, Log.getStackTraceString(e));
                return;
            }

            Logger.info("Rifle", "---> go upload");

        } finally {
            // The path is released as soon as preparation ends, including on the early returns, so
            // the uploads below run outside this guard.
            submittedPaths.remove(crashDirPath);
        }

        if (record.shortUpload()) {

            // The last argument is true once more than 3000 ms have passed since the recorded
            // start time: a crash 5000 ms after start passes true, one at 1000 ms passes false.
            FastUploader fastUploader = new FastUploader(2000L);
            Logger.info("Rifle", "upload crash : %s ", fastUploader.upload(crashDir, record.getType(), (System.currentTimeMillis() - RifleConfig.settings.getStartTime()) > 3000));
        }

        if (isKnownCrash) {

            FastUploader fastUploader = new FastUploader(2000L);
            fastUploader.uploadCachedLogs();

            EventLogger.InstanceHolder.instance.uploadPendingEvents();
        }

        Logger.info("Rifle", "handle finish --->");
    }

    /**
     * Writes the report's toString text to basic.json in crashDir. Returns false, after logging,
     * only when writing throws IOException.
     */
    public final boolean saveBasicInfo(File crashDir, CrashReport crashReport) {

        String basicInfo = crashReport.toString();
        Logger.info("Rifle", "crash happen, basicInfo: %s", basicInfo);

        File basicFile = new File(crashDir, "basic.json");
        boolean saveSuccess = false;
        try {
            CrashUtils.writeStringToFile(basicFile, basicInfo, false);
            saveSuccess = true;

        } catch (IOException e) {
            Logger.printError("Rifle", e);
        }

        return saveSuccess;
    }

    /**
     * Maps record type codes: 1 to JAVA, 2 to NATIVE, anything else to UNKNOWN.
     */
    public final CrashType toCrashType(int type) {

        switch (type) {
            case 1:
                return CrashType.JAVA;
            case 2:
                return CrashType.NATIVE;
            default:
                return CrashType.UNKNOWN;
        }
    }

    /**
     * Starts from the cached process-wide fields, then adds device state read at crash time.
     */
    public static CrashReport collectBasicInfo(File destDir, final int type, String threadName, String threadId) {
        CrashReport report = new CrashReport();
        CrashHandler2.fillSystemInfo(report);
        Context context = RifleConfig.context;

        // add RAM info to crash report
        long totalMem = CrashUtils.getTotalRamBytes();
        long availableMem = CrashUtils.getAvailMemory(RifleConfig.context);
        if (totalMem > 0 && availableMem > 0) {

            // Free RAM as a whole percent, truncated: 1,500,000,000 free of 4,000,000,000 gives
            // 37.5, stored as 37. If either reading is not positive, -1 is stored.
            int ram = (int) ((100.0f * availableMem) / totalMem);
            report.setRamLeft(ram);
        } else {
            report.setRamLeft(-1);
        }

        // add disk info to crash report
        int disk = CrashUtils.getDataFreePercent();
        report.setDiskLeft(disk);

        // add sdcard info to crash report
        int sdcard = CrashUtils.getExternalFreePercent();
        report.setSdcardLeft(sdcard);

        // add orientation to crash report
        int orientation = CrashUtils.getScreenOrientation(context);
        report.setDeviceOrientation(orientation);

        // Type 3 is recorded as a Java crash with rifle type 2, while types 1 and 2 get rifle type
        // 1. Any other type leaves both fields unset.
        switch (type) {
            case 2:
                report.setCrashType(CrashType.NATIVE);
                report.setRifleType(1);
                break;
            case 1:
                report.setCrashType(CrashType.JAVA);
                report.setRifleType(1);
                break;
            case 3:
                report.setRifleType(2);
                report.setCrashType(CrashType.JAVA);
                break;
        }

        // add foreground flag to crash report
        boolean isForeground = CrashUtils.isAppInForeground(RifleConfig.context);
        report.setForeground(isForeground ? 1 : 0);
        // Thread name and id are joined as name(id), e.g. main(1).
        report.setThreadName(threadName + "(" + threadId + ")");

        report.setCrashTimeMillis(System.currentTimeMillis());

        report.setCompletePageName(CrashUtils.getCurrentActivityOrDefault());

        report.setCrashPage(CrashUtils.getStartedActivity());

        // get current Activity
        String currActivity = CrashUtils.getCurrentActivity();
        // The sub crash page is set only when a current activity is known.
        if (currActivity != null) {
            report.setSubCrashPage(currActivity);
        }

        return report;
    }

    /**
     * Copies the cached identity, app, system and device fields, one by one, from
     * RifleConfig.settings' report into the new report.
     */
    public static void fillSystemInfo(CrashReport report) {
        CrashReport systemInfo = RifleConfig.settings.getReport();

        report.setUserId(systemInfo.getUserId());
        report.setStartTimeMillis(systemInfo.getStartTimeMillis());
        report.setUserAttributes(systemInfo.getUserAttributes());
        report.setPackageName(systemInfo.getPackageName());
        report.setProcess(systemInfo.getProcess());
        report.setAppVersion(systemInfo.getAppVersion());
        report.setAppVersionCode(systemInfo.getAppVersionCode());
        report.setSysVerName(systemInfo.getSysVerName());
        report.setSysVerCode(systemInfo.getSysVerCode());
        report.setArchitecture(systemInfo.getArchitecture());
        report.setModel(systemInfo.getModel());
        report.setManufacturer(systemInfo.getManufacturer());
        report.setChannel(systemInfo.getChannel());
        report.setDeviceId(systemInfo.getDeviceId());
        report.setRoot(systemInfo.isRoot());
        report.setMappingMd5(systemInfo.getMappingMd5());
        report.setSdkVersionNumber(systemInfo.getSdkVersionNumber());
        report.setNativeSdkVersionNumber(systemInfo.getNativeSdkVersionNumber());
        report.setRom(systemInfo.getRom());
        report.setFilter(systemInfo.getFilter());
    }

}
