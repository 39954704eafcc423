/*
 * Moves the log directory aside before archiving. It checks that the directory and RadarLog's
 * current log file exist. It then renames the directory to a sibling named radar_log plus the
 * current millis plus _tmp, and stores that path in the caller's one-slot array. Finally, the
 * listener is told where the current log file now sits inside the renamed directory.
 */
package com.galravan.radar.core.log;

import app.util.CommonUtils;
import com.galravan.radar.core.api.RadarLog;

import java.io.File;
import java.util.concurrent.Callable;

public class RenameLogTask implements Callable<Boolean> {

    private final File logFile;
    private final RadarLogManager.FileCallback listener;
    private final File[] tempFiles;

    public RenameLogTask(LogArchiver archiver, File logFile, File[] tempFiles, RadarLogManager.FileCallback listener) {
        this.logFile = logFile;
        this.tempFiles = tempFiles;
        this.listener = listener;
    }

    @Override
    public Boolean call()  {
        if (!logFile.exists() || !logFile.isDirectory()) {
            RadarLog.logError("Error: 日志文件不存在或者不是文件夹", new Object[0]);
            return false;
        } else {
            File actualLogFile = RadarLog.getLogFile();
            // A missing or empty current log file means there is nothing to archive, so the
            // directory is not renamed.
            if (!actualLogFile.isFile() || actualLogFile.length() == 0) {
                RadarLog.logError("Error: 日志文件为空", new Object[0]);
                return false;
            } else {
                String logFileName = RadarLog.getLogFile().getName();
                // The slot is filled before the rename, so after a failed rename it holds a path
                // that was never created while the task returns false.
                tempFiles[0] = new File(logFile.getParentFile(), CommonUtils.newBuilderString("radar_log").append(System.currentTimeMillis()).append("_tmp").toString());
                if (!logFile.renameTo(tempFiles[0])) {
                    RadarLog.logError(CommonUtils.newBuilderString("Error: rename to temp-file failed,source=").append(logFile.getAbsolutePath()).append(" target=").append(tempFiles[0].getAbsolutePath()).toString());
                    return false;
                } else {
                    // The name was read before the rename, so this points to that file under its
                    // new parent.
                    listener.onFile(new File(tempFiles[0], logFileName));
                    return true;
                }
            }
        }
    }
}
