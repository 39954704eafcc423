/*
 * Packages the log directory into a gzip-compressed zip and uploads it, in a fixed order. The
 * directory is renamed to a temporary name, every file under it is zipped, the zip is gzipped, a
 * size limit is checked, and the result is posted as multipart. RenameLogTask fills the one-slot
 * tempFiles array that the later steps read. Any failed step logs and returns without uploading.
 */
package com.galravan.radar.core.log;

import android.text.TextUtils;

import app.util.CommonUtils;
import com.galravan.radar.core.SafeExecutor;
import com.galravan.radar.core.api.RadarLog;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

/**
 * 压缩并上传日志文件
 *
 */
public class LogArchiver implements LogMarker {

    /**
     * Runs on the calling thread; only the rename goes through SafeExecutor, and listener is
     * handed to RenameLogTask.
     */
    public void zipAndUpload(File logFile, final RadarLogManager.FileCallback listener) {
        final File[] tempFiles = new File[] {null};
        final long startMs = System.currentTimeMillis();
        String uploadSuccess;
        // A false result, from a failed check or rename, stops before any archive file is written.
        if (!SafeExecutor.getInstance().runSafely(new RenameLogTask(this, logFile, tempFiles, listener))) {
            return;
        }

        // tempFiles works as an out parameter and stays null if the task never named the temporary
        // directory.
        if (tempFiles[0] == null) {
            return;
        }

        // The zip has a fixed name beside the original log directory, so a leftover from an
        // earlier run is removed first.
        File zipFile = new File(logFile.getParentFile(), "radar_log.zip");
        if (zipFile.exists()) {
            zipFile.delete();
            RadarLog.logError("Error: 已经存在压缩文件，删除 ".concat(zipFile.getAbsolutePath()), new Object[0]);
        }

        boolean zipSuccess = true;
        {
            Closeable closeable1 = null;
            try {
                List<String> filenames = new ArrayList<>();
                RadarLog.listFilesRecursive(tempFiles[0], filenames);
                ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zipFile.getAbsolutePath()));
                closeable1 = zipOut;
                for (String filename1 : filenames) {
                    RadarLog.logInfo("压缩文件 ".concat(filename1), new Object[0]);
                    // Entry names are relative to the temp directory. With temp /d/radar_log5_tmp
                    // and file /d/radar_log5_tmp/a/b.log, dropping the prefix length plus one
                    // separator leaves a/b.log.
                    zipOut.putNextEntry(new ZipEntry(filename1.substring(tempFiles[0].getAbsolutePath().length() + 1)));
                    {
                        FileInputStream in = new FileInputStream(filename1);
                        byte[] buffer = new byte[4 * 1024];
                        int len;
                        while ((len = in.read(buffer)) > 0) {
                            zipOut.write(buffer, 0, len);
                        }
                        zipOut.closeEntry();
                        in.close();
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                zipSuccess = false;
            } finally {
                RadarLog.closeQuietly(closeable1);
            }
        }
        // The partial zip is removed, but the temporary directory stays on disk.
        if (!zipSuccess) {
            RadarLog.logError(CommonUtils.newBuilderString("Error: 压缩日志文件失败 temp=").append(tempFiles[0].getAbsolutePath()).append("  zip-file=").append(zipFile.getAbsolutePath()).toString(), new Object[0]);
            zipFile.delete();
            return;
        }

        File gzipFile = new File(zipFile.getParentFile(), CommonUtils.newBuilderString(zipFile.getName()).append(".gz").toString());
        boolean gzipSuccess = true;
        try {
            InputStream closeable1 = null;
            OutputStream closeable2 = null;
            try {
                closeable1 = new BufferedInputStream(new FileInputStream(zipFile));
                closeable2 = new GZIPOutputStream(new FileOutputStream(gzipFile));
                byte[] buffer = new byte[1024 * 4];
                int readbytes;
                while ((readbytes = closeable1.read(buffer)) > 0) {
                    closeable2.write(buffer, 0, readbytes);
                }
                closeable2.flush();
            } finally {
                RadarLog.closeQuietly(closeable1, closeable2);
            }
        } catch (IOException e) {
            e.printStackTrace();
            gzipSuccess = false;
        }
        RadarLog.logInfo(CommonUtils.newBuilderString("GZIP 压缩日志文件 zipFile=").append(zipFile.getAbsolutePath()).append(" size=").append(zipFile.length())
                .append("  gzip-file=").append(gzipFile.getAbsolutePath()).append("  gzip-size=").append(gzipFile.length()).toString(), new Object[0]);
        // The zip is removed whether or not gzip succeeded; on a gzip failure the temp directory
        // is kept.
        zipFile.delete();
        if (!gzipSuccess) {
            RadarLog.logError(CommonUtils.newBuilderString("Error: GZIP 压缩日志文件失败 zipFile=").append(zipFile.getAbsolutePath()).append(" size=").append(zipFile.length())
                    .append("  gzip-file=").append(gzipFile.getAbsolutePath()).append("  gzip-size=").append(gzipFile.length()).toString(), new Object[0]);
            return;
        }
        // From here on the source files are gone, so a size rejection or a failed upload leaves at
        // most the gzip file.
        RadarLog.deleteRecursively(tempFiles[0]);


        // The limit is 50 MiB (52,428,800 bytes); a larger archive is deleted and nothing is
        // uploaded.
        if (gzipFile.length() > 50 * 1024 * 1024) {
            RadarLog.logError(CommonUtils.newBuilderString("Error: 日志文件太大, size=").append(gzipFile.length()).append(" path=").append(gzipFile.getAbsolutePath()).toString(), new Object[0]);
            gzipFile.delete();
            return;
        }
        RadarLog.logInfo(CommonUtils.newBuilderString("压缩日志文件成功 ").append(gzipFile.getAbsolutePath()).append("  file-size=").append(gzipFile.length()).append(" time-cost=").append((System.currentTimeMillis() - startMs)).toString(), new Object[0]);

        {
            RadarLog.logInfo("开始上传日志文件 ".concat(gzipFile.getAbsolutePath()), new Object[0]);
            Map<String, Object> params = RadarLog.commonParams();
            String responseBody;
            try {
                Map<String, File> fileparams = new HashMap<>();
                fileparams.put("file", gzipFile);
                // The host comes from the moxie.report.host system property or its default. The
                // gzip goes in the form field named file, with RadarLog.commonParams as the other
                // fields.
                responseBody = RadarLog.postMultipart(System.getProperty("moxie.report.host", "https://upload-api.example") + "/uploadPerformance", params, fileparams);
                // Success needs a non-empty body whose JSON code is 10000. A missing code reads as
                // 0 through optLong, and parse errors fall into the catch.
                if (TextUtils.isEmpty(responseBody) || new JSONObject(responseBody).optLong("code") != 10000) {
                    uploadSuccess = null;
                } else {
                    uploadSuccess = "true";
                }
            } catch (Throwable e) {
                RadarLog.logException(e);
                uploadSuccess = null;
            }

            if (!TextUtils.isEmpty(uploadSuccess) && uploadSuccess.equals("true")) {
                RadarLog.logInfo(CommonUtils.newBuilderString("finish upload log file 日志上传完毕 ").append(gzipFile.getAbsolutePath()).append("  耗时 ").append(System.currentTimeMillis() - startMs).toString(), new Object[0]);
                if (!RadarLog.keepLogFiles) {
                    gzipFile.delete();
                }

                // 删除旧日志文件
                File logDir = RadarLog.getLogDir();
                // listFiles returns null when the directory is missing or unreadable, hence the
                // check.
                File[] childrenFiles = logDir.listFiles();
                if (childrenFiles != null) {
                    for (File file : childrenFiles) {
                        RadarLog.deleteRecursively(file);
                    }
                }
            } else {
                // The gzip file is left in place after a failed upload.
                RadarLog.logError(CommonUtils.newBuilderString("finish upload log file 日志上传失败 ").append(gzipFile.getAbsolutePath()).append("  耗时 ").append(System.currentTimeMillis() - startMs).toString(), new Object[0]);
            }
        }
    }

}
