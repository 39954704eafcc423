/*
 * Scans the ANR folder on a background thread after start and requeues reports left by earlier
 * runs. Each folder holding a trace file and basic.json becomes a JsonAnrMessage carrying an
 * AnrInfo whose stack comes from a TraceFileParser over that trace, and it is added to the log
 * manager. Stray plain files and malformed folders are deleted.
 */
package com.galravan.radar.lag.anr.arthacker;

import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.core.log.RadarLogManager;
import com.galravan.radar.lag.anr.AnrInfo;

import java.io.File;

public class AnrRetryTask implements Runnable {

    public final NativeANRWatcher watcher;

    public final File directory;

    public AnrRetryTask(NativeANRWatcher watcher, File directory) {
        this.watcher = watcher;
        this.directory = directory;
    }

    @Override
    public void run() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isFile()) {
                file.delete();
                continue;
            }

            File[] subFiles = file.listFiles();
            // A complete report folder, as written by saveAnrReport, holds exactly two entries;
            // any other count, or a folder that cannot be listed, is removed.
            if (subFiles == null || subFiles.length != 2) {
                RadarLog.deleteFile(file);
                continue;
            }

            File anrFile = null;
            File basicFile = null;
            for (File f : subFiles) {
                if ("basic.json".equals(f.getName())) {
                    basicFile = f;
                } else {
                    anrFile = f;
                }
            }

            // Two entries without basic.json leave basicFile null, so that folder is skipped and
            // kept on disk.
            if (anrFile == null || basicFile == null) {
                continue;
            }

            RadarLog.log("retry to upload anr file: %s", new Object[]{anrFile.getName()});
            AnrInfo.Builder builder = new AnrInfo.Builder();
            builder.stackInfo = NativeANRWatcher.createProviderFor(watcher, anrFile);
            builder.available = true;
            builder.message = "设备限制，捕获系统日志异常\n";
            builder.reason = "设备限制，无法获取ANR原因";
            AnrInfo anrInfo = builder.build();
            JsonAnrMessage target = new JsonAnrMessage(basicFile);
            RadarLog.attachAnrInfo(target, anrInfo);

            RadarLogManager.getInstance().addLog(target);
        }
    }

}
