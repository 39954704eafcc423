/*
 * Maps each resource item to files under a private app directory, named after the item. Directory
 * paths are resolved lazily and cached in static fields, and each directory is created on first
 * use. For an item named abc: stable file root/abc, download file root/processing/abc_tmp, apply
 * file root/processing/abc_apply, zip backup root/zip/abc, and an SD card backup under external
 * storage.
 */
package com.talvetra.resdownloader;

import android.os.Environment;

import com.talvetra.resdownloader.manager.ResDownloaderSDK;

import java.io.File;

/**
 * 返回资源文件的地址
 */
public class DynamicResourceFileUtil {

    public static final String SUFFIX_APPLY_FILE = "_apply";

    /**
     * SD卡资源备份目录
     */
    public static final String DIR_SD_CARD_BACKUP = ".mm_sdk_source";
    public static final String DIR_TMP = "processing";
    /**
     * zip资源备份目录
     */
    public static final String DIR_ZIP = "zip";

    public static final String SUFFIX_TMP_FILE = "_tmp";

    /**
     * Cached absolute paths; each is null until its matching getter first runs.
     */
    public static String sRootDirPath;
    public static String sTmpDirPath;
    public static String sSDCardBackupDirPath;
    public static String sZIPDirPath;

    public static File getApplyFile(DynamicResourceItem item) {
        return new File(getTemporaryDir(), item.getName() + SUFFIX_APPLY_FILE);
    }

    public static File getBackupZip(DynamicResourceItem item) {
        return new File(getZIPDir(), item.getName());
    }

    /**
     * 下载中的临时文件
     */
    public static File getDownloadFile(DynamicResourceItem item) {
        // Same suffix as SUFFIX_TMP_FILE.
        return new File(getTemporaryDir(), item.getName() + "_tmp");
    }

    /**
     * 获取原始稳定地址，如果为zip则为zip备份文件
     */
    public static File getOriginalStableFile(DynamicResourceItem item) {
        // For zip resources the original is the backup archive in the zip directory; otherwise it
        // is the stable file.
        if(DynamicResourceUtil.isZipResource(item.getServerConfig())) {
            return getBackupZip(item);
        } else {
            return getStableFile(item);
        }
    }

    public static String getRootFile() {
        if (sRootDirPath == null) {
            // Mode 0 is Context.MODE_PRIVATE; ResDownloaderSDK.sContext must be set before the
            // first call.
            sRootDirPath = ResDownloaderSDK.sContext.getDir("mm_source", 0).getAbsolutePath();
        }
        return sRootDirPath;
    }

    public static String getSDCardBackupDir() {
        if (sSDCardBackupDirPath == null) {
            File file = new File(Environment.getExternalStorageDirectory(), DIR_SD_CARD_BACKUP);
            if (!file.isDirectory()) {
                file.mkdirs();
            }
            // 目录创建失败时不缓存，下次重试
            if (!file.isDirectory()) {
                return file.getAbsolutePath();
            }
            sSDCardBackupDirPath = file.getAbsolutePath();
        }
        return sSDCardBackupDirPath;
    }

    public static File getSDCardBackupFile(DynamicResourceItem item) {
        return new File(getSDCardBackupDir(), item.getName());
    }

    public static File getStableFile(DynamicResourceItem item) {
        return new File(getRootFile(), item.getName());
    }

    public static String getTemporaryDir() {
        if (sTmpDirPath == null) {
            File file = new File(getRootFile(), DIR_TMP);
            if (!file.isDirectory()) {
                file.mkdirs();
            }
            // Cached even if mkdirs failed, unlike the SD card backup path.
            sTmpDirPath = file.getAbsolutePath();
        }
        return sTmpDirPath;
    }

    public static File getUnZipDirectory() {
        return new File(getTemporaryDir());
    }

    /**
     * Same directory as getUnZipDirectory, so the unpacked entry sits beside the download and
     * apply files.
     */
    public static File getUnZipFile(DynamicResourceItem item) {
        return new File(getTemporaryDir(), item.getName());
    }

    public static String getZIPDir() {
        if (sZIPDirPath == null) {
            File file = new File(getRootFile(),  DIR_ZIP);
            if (!file.isDirectory()) {
                file.mkdirs();
            }
            sZIPDirPath = file.getAbsolutePath();
        }
        return sZIPDirPath;
    }

    /**
     * Deletes depth first and stops at the first child that fails, leaving the rest in place. A
     * missing path counts as success, and a null listing skips straight to deleting the directory
     * itself.
     */
    public static boolean deleteFileOrDir(File path) {
        if (path.exists()) {
            if (path.isDirectory()) {
                File[] children = path.listFiles();

                if (children != null) {
                    for (File child : children) {
                        if (!deleteFileOrDir(child)) {
                            return false;
                        }
                    }
                }
            }
            return path.delete();
        }
        return true;
    }

    public static boolean isStableFileEnable(DynamicResourceItem item) {
        File file = getStableFile(item);
        // An empty file counts as unusable.
        return file.exists() && file.length() > 0;
    }
}
