/*
 * Collects crash data from disk, zips it and uploads it, retrying once and logging each outcome
 * through EventLogger. uploadPendingFiles is the entry point: when offline it registers a
 * connectivity receiver that re-runs it later; when online it zips every third-level crash
 * directory into the upload directory, then uploads every zip found there. compressAndUpload
 * builds one zip per directory and hands it to uploadWithRetry, which calls performUpload;
 * performUpload calls uploadWithRetry again with a smaller count until an attempt succeeds or the
 * count reaches zero. The static uploading flag is shared by all of these paths and gates
 * concurrent passes.
 */
package com.mm.rifle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.mm.rifle.http.Response2;
import com.mm.rifle.log.EventLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashUploader {
    /**
     * Set by getAndSet in uploadPendingFiles, so only the first caller to find it false starts a
     * pass; the network receiver also reads it to decide whether to unregister itself and whether
     * to schedule another pass.
     */
    public static AtomicBoolean uploading = new AtomicBoolean(false);

    public static void uploadCrashes() {
        uploadPendingFiles();
    }

    public static void cleanDumps() {
        deleteCurrentDumps();
    }

    public static AtomicBoolean getUploading() {
        return uploading;
    }


    /**
     * 删除15秒内生成的dmp崩溃文件
     */
    public static void deleteCurrentDumps() {
        // Only the top level of the root directory is scanned; .dmp files in subdirectories are
        // not touched.
        File[] files = CrashUtils.getRootDir().listFiles();
        if (files == null || files.length == 0) return;
        for (File dir : files) {
            // A dump counts as current when it was modified less than 15 seconds ago, per
            // isCurrentCrashFile; older dumps are kept.
            if (dir.getName().endsWith(".dmp") && isCurrentCrashFile(dir)) {
                EventLogger.getInstance().recordAppEvent();
                dir.delete();
            }
        }
    }

    public static void uploadInBackground() {
        // Runs off the calling thread: pending uploads come first, then recent .dmp files in the
        // root directory are deleted.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                uploadPendingFiles();
                deleteCurrentDumps();
            }
        });
    }


    public static void uploadPendingFiles() {
        // 无网络则注册网络监听器
        if (!NetworkMonitor.isNetworkConnected(RifleConfig.context)) {
            IntentFilter intentFilter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            // A new receiver is registered on each offline call, and it unregisters itself only
            // when it sees uploading already true.
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    VdsAgent.onBroadcastServiceIntent(intent);
                    if (uploading.get()) {
                        RifleConfig.context.unregisterReceiver(this);
                    }
                    if (NetworkMonitor.isNetworkConnected(context) && !uploading.get()) {
                        ThreadPoolHelper.execute(new Runnable() {
                            @Override
                            public void run() {
                                uploadPendingFiles();
                            }
                        });
                    }
                }
            };
            RifleConfig.context.registerReceiver(receiver, intentFilter);
            return;
        }

        // Reached only when online; if another pass already set the flag, this call returns
        // without doing anything.
        if (uploading.getAndSet(true)) return;

        // 遍历压缩未压缩目录，将未压缩目录压缩到zipdir
        File[] files = CrashUtils.getCrashDir().listFiles();
        if (files == null || files.length == 0) return;

        Logger.info("Rifle", "-->  start upload origin files");
        // Crash data sits three directory levels below the crash directory; only the third level
        // is zipped, and empty third-level directories are deleted instead.
        for (File dir : files) {
            File[] files2 = dir.listFiles();
            if (files2 == null || files2.length == 0) continue;
            for (File dir2 : files2) {
                File[] files3 = dir2.listFiles();
                if (files3 == null || files3.length == 0) continue;
                for (File dir3 : files3) {
                    String dirName = dir3.getName();
                    File[] files4 = dir3.listFiles();
                    if (files4 != null && files4.length > 0) {
                        boolean result = compressAndUpload(dir3, -1);
                        Logger.info("Rifle", "==> %s : %b", dirName, result);
                    } else {
                        CrashUtils.deleteRecursively(dir3);
                    }
                }
            }
        }

        // 遍历zipdir目录，上传所有zip文件
        File[] files5 = CrashUtils.getUploadDir().listFiles();
        if (files5 == null || files5.length <= 0) return;
        Logger.info("Rifle", "--> start upload zip files");
        for (File file : files5) {
            String zipName = file.getName();
            if (!zipName.endsWith(".zip")) {
                // 非zip文件的处理
                if (file.isDirectory()) {
                    CrashUtils.deleteRecursively(file);
                } else if (file.exists()) {
                    file.delete();
                }
                continue;
            }
            // 校验不通过的zip直接删除
            if (!CrashUtils.containsBasicJson(file)) {
                Logger.info("Rifle", "zip file is block");
                file.delete();
                continue;

            }
            // Passes upload2Crash as false only for the first attempt; with retryCount 1, a failed
            // attempt retries through uploadWithRetry, which passes true. A zip is removed on
            // success because deleteFinish is true, and on failure by the delete below, so every
            // zip handled here leaves the directory.
            boolean result = performUpload(file, 1, true, false);
            Logger.info("Rifle", "==> %s : %b", zipName, result);
            if (!result) {
                file.delete();
            }
        }
    }

    /**
     * 压缩并上传zip
     *
     * @param crashDir 需要压缩的目录
     * @param tries    目录为空时随事件一起记录
     * @return 是否上传成功
     */

    public static boolean compressAndUpload(final File crashDir, final int tries) {

        if (!crashDir.isDirectory()) {
            Logger.info("Rifle", "uploadCrashSync failed, error crash dir");
            return false;
        }

        final File[] crashLogDirs = crashDir.listFiles();
        if (crashLogDirs == null || crashLogDirs.length == 0) {
            // 空目录
            EventLogger.getInstance().recordEmptyDir(tries);
            return false;
        }
        // An empty path returns false before the submitted check and before any zip is written.
        String crashLogDirPath = crashDir.getAbsolutePath();
        if (TextUtils.isEmpty(crashLogDirPath)) {
            return false;
        }

        try {
            // A directory that CrashHandler2 reports as submitted for this path is skipped and
            // left on disk, so a later pass can pick it up.
            if (CrashHandler2.getInstance().isSubmitted(crashLogDirPath)) {
                Logger.debug("Rifle", "crash is dumping, can not upload it");
                return false;
            }
            Logger.info("Rifle", "uploadCrashSync");
            // 压缩zip文件并上传
            File crashZipDir = CrashUtils.getUploadDir();

            Logger.info("Rifle", "start compress file");
            String dirMd5 = CrashUtils.md5(crashDir.getAbsolutePath());
            // The name comes from the MD5 of the absolute path, so zipping the same directory
            // again replaces the earlier zip, which is why an existing file is deleted first.
            File zipFile = new File(crashZipDir, String.format("%s.zip", dirMd5));

            if (zipFile.exists()) {
                zipFile.delete();
            }

            ZipOutputStream zos = null;
            try {
                zos = new ZipOutputStream(new FileOutputStream(zipFile));
                long startTime = System.currentTimeMillis();
                ZipUtils.addToZip(crashDir, zos, "crash", true);

                long costTime = System.currentTimeMillis() - startTime;
                Logger.info("Rifle", "compress log file time: %s", costTime);
            } catch (Throwable e) {
                Logger.printError("Rifle", e);
                EventLogger.getInstance().recordAbort(7, Log.getStackTraceString(e));
                zipFile.delete();
                return false;
            } finally {
                if (zos != null) {
                    try {
                        zos.close();
                    } catch (IOException e) {
                        Logger.printError("Rifle", e);
                    }
                }
            }
            if (!zipFile.exists()) {
                // 压缩失败了
                EventLogger.getInstance().recordAbort(6, null);
                return false;
            }
            String sourceDirName = crashDir.getName();
            // The source directory is deleted once the zip exists, before the upload, so from here
            // on the zip is the only copy of this crash data.
            CrashUtils.deleteRecursively(crashDir);

            long uploadStartTime = System.currentTimeMillis();
            long fileLength = zipFile.length();
            // A retryCount of 1 allows at most two attempts; on failure the zip is not deleted and
            // stays in the upload directory.
            boolean result = uploadWithRetry(zipFile, 1, true);
            Logger.info("Rifle", "upload zip(%d) file %s cost time: %d", fileLength, sourceDirName, System.currentTimeMillis() - uploadStartTime);
            return result;
        } catch (Throwable e) {
            Logger.printError("Rifle", e);
        }

        return false;
    }

    /**
     * 上传ZIP文件，失败时重试
     */
    public static boolean uploadWithRetry(File file, final int retryCount, final boolean deleteFinish) {
        return performUpload(file, retryCount, deleteFinish, true);
    }

    /**
     * 上传文件
     */
    public static boolean performUpload(final File file, int retryCount, boolean deleteFinish, boolean upload2Crash) {
        Logger.info("Rifle", "perform upload crash, retry count: %d", retryCount);
        Response2 response = CosmosUploader.uploadCrash(file);
        // Success needs three things: an HTTP success, a non-empty body, and a JSON code of 10000
        // or 10005. A body without an integer code counts as a failure.
        boolean result = response.isSuccessful() && !TextUtils.isEmpty(response.getResponseStr());
        if (result) {
            try {
                JSONObject object = new JSONObject(response.getResponseStr());
                int errorCode = object.getInt("code");
                result = errorCode == 10000 || errorCode == 10005;
            } catch (JSONException e) {
                Logger.printError("Rifle", e);
                result = false;
            }
        }
        if (result) {
            // The CRC is computed before the delete, while the file still exists.
            EventLogger.getInstance().recordUploadResult(upload2Crash, Crc32Util.computeFileCrc(file));
            if (deleteFinish) {
                file.delete();
            }
            return true;
        }
        // Example with retryCount 1: the first attempt fails, so this calls uploadWithRetry with
        // 0; the second attempt fails too, and with a count of 0 the response, CRC and zip entry
        // list are recorded before returning false.
        if (retryCount <= 0) {
            EventLogger.getInstance().recordUploadResponse(response, upload2Crash,
                    Crc32Util.computeFileCrc(file),
                    CrashUtils.listZipEntries(file));
            return false;
        }
        return uploadWithRetry(file, retryCount - 1, deleteFinish);
    }

    public static boolean isCurrentCrashFile(File fileDir) {
        Date lastModifiedDate = new Date(fileDir.lastModified());
        long currentTime = System.currentTimeMillis();
        // The window is 15,000 ms: a file modified 10 s ago gives true and one modified 20 s ago
        // gives false. A timestamp in the future gives a negative difference, so it also counts as
        // current.
        boolean isCurrent = (currentTime - lastModifiedDate.getTime()) < (15 * 1000L);
        Logger.info("Rifle", fileDir.getName() + " isCurrentCrashFile: " + isCurrent);
        return isCurrent;
    }
}
