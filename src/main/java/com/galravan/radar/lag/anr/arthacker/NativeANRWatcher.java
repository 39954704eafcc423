/*
 * Watches for ANRs through the native radar library and turns each one into a stored and recorded
 * report. start hands the ANR folder and this object to native code, which calls onANR with a
 * trace path. saveAnrReport then gathers device and app state into basic.json and moves the trace
 * beside it in a per-report folder. onANR builds an AnrInfo from a TraceFileParser over the moved
 * trace and passes it to recordAnr when available. start also launches AnrRetryTask to requeue
 * folders from earlier runs, and the constructor registers AnrMessageProcessor so those requeued
 * entries load their basic.json.
 */
package com.galravan.radar.lag.anr.arthacker;

import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import app.util.CommonUtils;

import com.galravan.radar.core.Radar;
import com.galravan.radar.core.api.RadarLog;
import com.mm.rifle.RomUtils;
import com.galravan.radar.core.log.DeviceInfoProcessor;
import com.galravan.radar.core.log.RadarLogManager;
import com.galravan.radar.core.pagepath.PagePathTracker;
import com.galravan.radar.core.util.BackgroundExecutor;
import com.galravan.radar.core.util.DeviceInfoUtils;
import com.galravan.radar.core.util.NetworkUtil;
import com.galravan.radar.lag.anr.AnrInfo;
import com.galravan.radar.lag.anr.AnrLogWriter;
import com.galravan.radar.lag.anr.AnrWatcher;
import com.galravan.radar.lag.anr.ThreadStackProvider;
import com.galravan.radar.lag.anr.fileobserver.TraceFileParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeANRWatcher extends AnrWatcher implements INativeANRCallback {

    static {
        // Loads the native library when the class is first initialized, before nativeInit runs in
        // any instance field initializer.
        System.loadLibrary("radar");
    }

    public boolean started;

    /**
     * Result of native setup for the running SDK level, taken once per instance at construction.
     */
    public boolean initialized = nativeInit(Build.VERSION.SDK_INT);

    public NativeANRWatcher() {
        // Registering here, before start, puts the processor in place when AnrRetryTask queues
        // JsonAnrMessage entries that depend on it.
        RadarLogManager.getInstance().observers.addProcessor(new AnrMessageProcessor());
    }

    public static ThreadStackProvider createProviderFor(NativeANRWatcher watcher, File anrFile) {
        return watcher.createFileProvider(anrFile);
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void start() {
        // The started flag makes repeated start calls a no-op, so native watching and the retry
        // scan run once per started period.
        if (started) {
            return;
        }

        File targetFile = RadarLog.getAnrDir();
        nativeStart(targetFile.getAbsolutePath(), this);
        started = true;
        // Retry in other thread
        BackgroundExecutor.execute(new AnrRetryTask(this, targetFile));
    }

    @Override
    public void stop() {
        if (!started) {
            return;
        }

        started = false;
        nativeStop();
    }

    @Override
    public void onANR(String anrFilePath) {
        RadarLog.log("NativeANRWatcher, anrFilePath: %s", new Object[]{anrFilePath});
        // saveAnrReport returns null when it cannot create the report folder, and then no report
        // is recorded.
        String reportPath = saveAnrReport(anrFilePath);
        if (reportPath == null) {
            return;
        }
        // reportPath points to the trace after it has been moved into the report folder, so
        // parsing reads the moved copy.
        File file = new File(reportPath);
        AnrInfo anrInfo = RadarLog.createAnrInfo(Radar.getContext(), createFileProvider(file));
        // An AnrInfo marked unavailable is only logged, not recorded.
        if (anrInfo.available) {
            recordAnr(anrInfo);
        } else {
            RadarLog.log("do not find ANR Message", new Object[0]);
        }
    }

    public final ThreadStackProvider createFileProvider(File anrFile) {
        RadarLog.log("use native FileANRStackTraceProvider", new Object[0]);
        return new TraceFileParser(anrFile);
    }

    /**
     * Builds a report folder named by the writer's uuid under the ANR directory and returns the
     * moved trace path, the layout AnrRetryTask later expects.
     */
    public final String saveAnrReport(String anrFilePath) {
        AnrInfo anrInfo = null;
        AnrLogWriter writer = new AnrLogWriter();
        RadarLog.attachAnrInfo(writer, anrInfo);

        DeviceInfoProcessor.DeviceInfo deviceInfo = new DeviceInfoProcessor.DeviceInfo();
        long totalMemory = DeviceInfoUtils.getMemTotal();
        long availMemory = DeviceInfoUtils.getAvailableMemory(Radar.getContext());
        // Share of memory in use as a whole percent: total 4000 and available 1000 give (3000 *
        // 100 / 4000) = 75.
        int ramLeft = (int) ((totalMemory - availMemory) * 100f / totalMemory);

        writer.setAppVersion(DeviceInfoUtils.getAppVersionLabel(Radar.getContext()));
        writer.setAppVersionCode(DeviceInfoUtils.getAppVersionCode(Radar.getContext()));
        writer.setDeviceId(DeviceInfoUtils.getMmuId(Radar.getContext()));
        writer.setUserId(DeviceInfoUtils.getUserId());
        writer.setChannel(DeviceInfoUtils.getChannelName());
        writer.setSysVerCode(deviceInfo.sdkVersion);
        writer.setSysVerName(deviceInfo.release);

        // -1 means the root state has not been checked yet
        int rootState = DeviceInfoUtils.rootState;
        int root;
        if (rootState != -1) {
            root = rootState == 1 ? 1 : 0;
        } else {
            try {
                // Root is assumed when an su binary exists in either path; the answer is cached in
                // DeviceInfoUtils.rootState for later reports.
                if (!new File("/system/bin/su").exists() && !new File("/system/xbin/su").exists()) {
                    DeviceInfoUtils.rootState = 0;
                } else {
                    DeviceInfoUtils.rootState = 1;
                }
            } catch (Exception e) {
                // state stays unknown and is reported as not rooted
            }
            // After a failed check rootState is still -1, which maps to 0 here and triggers a new
            // check on the next report.
            root = DeviceInfoUtils.rootState == 1 ? 1 : 0;
        }
        writer.setRoot(root);

        // Foreground is 1 when the page tracker counts any started page.
        writer.setForeground(PagePathTracker.getInstance().startedCount > 0 ? 1 : 0);
        writer.setLogTimeMillis(System.currentTimeMillis());
        writer.setStartTimeMillis(Radar.initStartTime);
        writer.setPackageName(deviceInfo.packageName);
        writer.setFilter(deviceInfo.packageName);
        writer.setManufacturer(deviceInfo.manufacturer);
        writer.setModel(deviceInfo.model);
        writer.setArchitecture(deviceInfo.deviceId);
        writer.setRamLeft(ramLeft);

        // read the mapping md5 from the assets once and cache it
        if (DeviceInfoUtils.mappingMd5 == null) {
            AssetManager assets = Radar.getContext().getAssets();
            String mappingMd5;
            try {
                // A missing asset throws IOException from open, which the outer handler catches.
                InputStream in = assets.open("rifle_config.json");
                BufferedInputStream bufferedIn = null;
                ByteArrayOutputStream out = null;
                try {
                    bufferedIn = new BufferedInputStream(in);
                    out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    while (true) {
                        int read = bufferedIn.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        out.write(buffer, 0, read);
                    }
                    String content = new String(out.toByteArray());
                    mappingMd5 = new JSONObject(content).optString("mappingMD5");
                } catch (IOException e) {
                    RadarLog.logThrowable(e);
                    throw e;
                } catch (JSONException e) {
                    RadarLog.logThrowable(e);
                    throw e;
                } finally {
                    RadarLog.closeQuietly(new Closeable[]{bufferedIn, out});
                }
            } catch (IOException e) {
                RadarLog.logThrowable(e);
                mappingMd5 = "";
            } catch (JSONException e) {
                RadarLog.logThrowable(e);
                mappingMd5 = "";
            }
            // The fallback is cached too, so a failed read is not retried in this process.
            DeviceInfoUtils.mappingMd5 = mappingMd5;
        }
        writer.setMappingMd5(DeviceInfoUtils.mappingMd5);

        writer.setDeviceOrientation(DeviceInfoUtils.getOrientationCode(Radar.getContext()));
        writer.setDiskLeft(DeviceInfoUtils.getDataStoragePercent());
        writer.setSdcardLeft(DeviceInfoUtils.getExternalStoragePercent());
        writer.setUserAttributes(Radar.getUserKeyValues());
        writer.setBattery(DeviceInfoUtils.getStatusCode());

        String rom;
        try {
            // When romName is still null, isRomType is called before romName is read; any
            // Throwable here falls back to the label other.
            if (RomUtils.romName == null) {
                RomUtils.isRomType("");
            }
            rom = RomUtils.romName;
        } catch (Throwable e) {
            rom = "other";
        }
        writer.setRom(rom);

        writer.setNetwork(NetworkUtil.getNetworkType(Radar.getContext()));

        // build anr stack file
        JSONObject basicParams = writer.params;
        // Stack JSON and message text are added to basic.json only when non-empty; a JSONException
        // skips the rest of this block but the report is still written.
        try {
            String stackFileJson = writer.buildStackJson();
            if (!TextUtils.isEmpty(stackFileJson)) {
                basicParams.put("stackfile", stackFileJson);
            }
            String anrMessageTxt = writer.buildAnrMessageText();
            if (!TextUtils.isEmpty(anrMessageTxt)) {
                basicParams.put("anrMessageText", anrMessageTxt);
            }
        } catch (JSONException e) {
            RadarLog.logException(e);
        }

        File targetDir = RadarLog.getAnrDir();
        targetDir = new File(targetDir, writer.uuid);
        if (!targetDir.exists()) {
            // On mkdirs failure the native trace file is also deleted before returning null.
            if (!targetDir.mkdirs()) {
                CommonUtils.deleteFile(anrFilePath);
                return null;
            }
        }

        // Write basic info file
        RadarLog.writeFile(new File(targetDir, "basic.json"), basicParams.toString(), false);

        // Rename anr file
        File anrFile = new File(anrFilePath);
        File targetFile = new File(targetDir, anrFile.getName());
        // The trace is moved rather than copied, leaving basic.json plus the trace as the
        // two-entry layout AnrRetryTask checks; the returned path is the trace's new location in
        // the folder.
        anrFile.renameTo(targetFile);

        return targetFile.getAbsolutePath();
    }

    public final native boolean nativeInit(int sdkVersion);

    public final native void nativeStart(String absolutePath, INativeANRCallback callback);

    public final native void nativeStop();

}
