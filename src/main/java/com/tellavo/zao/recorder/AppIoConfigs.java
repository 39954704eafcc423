package com.tellavo.zao.recorder;

import android.os.Environment;

import app.device.AppStorage;

import java.io.File;

public class AppIoConfigs {

    /**
     * Shared by the internal root under filesDir and the external storage root.
     */
    public static final String ROOT_DIR = "Moxie";
    public static final String DCIM = "DCIM";
    public static final String EDIT_FACE_DIR = "edit_face";


    /**
     * The root is created first because mkdir does not create missing parents.
     */
    public static File getVideoEffectDir() {
        File mFile = new File(getInternalRootDir(), "video_clips_v2");
        if (!getInternalRootDir().exists()) getInternalRootDir().mkdir();
        if (!mFile.exists()) mFile.mkdir();
        return mFile;
    }

    public static File getRecorderFilterDir() {
        File mFile = new File(getInternalRootDir(), "recorder_filter");
        if (!getInternalRootDir().exists()) getInternalRootDir().mkdir();
        if (!mFile.exists()) mFile.mkdir();
        return mFile;
    }

    /**
     * 脸型模板路径
     */
    public static File getRecorderModelDir() {
        // mkdirs also creates the internal root when it is missing;
        // a failed mkdirs still returns the File.
        File mFile = new File(getInternalRootDir(), "recorder_model");
        mFile.mkdirs();
        return mFile;
    }

    /**
     * 获取临时照片保存路径
     */
    public static File getTempImgDir() {
        File mFile = new File(getInternalRootDir(), "temp");
        mFile.mkdirs();
        return mFile;
    }

    /**
     * 录制时中间生成的临时视频
     */
    public static File getTempVideoDir() {
        File mFile = new File(getInternalRootDir(), "video");
        mFile.mkdirs();
        return mFile;
    }

    /**
     * 获取滤镜图标目录
     */
    public static File getFilterIconDir() {
        File mFile = new File(getInternalRootDir(), "filter_icon");
        mFile.mkdirs();
        return mFile;
    }

    /**
     * 获取sd卡上moxie的目录
     */
    public static File getSDCardRootDir() {
        // mkdirs also creates parents; its result is ignored, so the returned directory may not
        // exist.
        File rootFile = new File(Environment.getExternalStorageDirectory(), ROOT_DIR);
        rootFile.mkdirs();
        return rootFile;
    }

    /**
     * Builds the path only and never creates the directory; callers that use mkdir depend on this.
     */
    public static File getInternalRootDir() {
        return new File(AppStorage.application.getFilesDir(), ROOT_DIR);
    }


    /**
     * 捏脸的目录
     */
    public static File getEditFaceInfoDir(){
        File model = new File(getInternalRootDir(), EDIT_FACE_DIR);
        model.mkdirs();
        return model;
    }

    /**
     * 获取facecache 的文件夹
     */
    public static File getFaceCacheRootDar() {
        File cacheDir = new File(getInternalRootDir(), "facecache");
        cacheDir.mkdirs();
        return cacheDir;
    }

    /**
     * 获取需要这一个临时任务的目录
     */
    public static File getFaceCacheDir(String taskName) {
        // The task name becomes a subdirectory, so a name containing separators nests deeper.
        File cacheDir = new File(getFaceCacheRootDar(), taskName);
        if (!cacheDir.exists()){
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * 获取需要裁剪的人脸数据缓存
     */
    public static File getFaceCacheDataFile(String taskName) {
        // Only the path is built; the file itself is not created here.
        return new File(getFaceCacheDir(taskName), "big_face_data");
    }

    /**
     * 获取需要裁剪的人脸数据缓存
     */
    public static File getFaceCacheDataImgFile(String taskName) {
        return new File(getFaceCacheDir(taskName), "big_face_data_img");
    }


    /**
     * 获取缓存的人脸图片
     */
    public static File getFaceCacheImageFile(String taskName) {
        return new File(getFaceCacheDir(taskName), "face_img");
    }

    /**
     * General cache of the app's work files.
     */
    public static File getCacheDir() {
        return makeInternalDir("cache");
    }

    /**
     * Fusion results saved for reuse; getResultCacheDir reads them back from the same place.
     */
    public static File getFusionResultCacheDir() {
        return makeInternalDir("fusion_result_cache");
    }

    public static File getResultCacheDir() {
        return getFusionResultCacheDir();
    }

    /**
     * Makeup task results; emptied when the caches are cleared.
     */
    public static File getMakeupResultCacheDir() {
        return makeInternalDir("makeup_result_cache");
    }

    /**
     * Clothes task results; emptied when the caches are cleared.
     */
    public static File getClothTaskResultCacheDir() {
        return makeInternalDir("cloth_task_result_cache");
    }

    /**
     * Action video outputs; emptied when the caches are cleared.
     */
    public static File getActionOutputCacheDir() {
        return makeInternalDir("action_output_cache");
    }

    /**
     * Makeup made on the device.
     */
    public static File getMakeupLocalCacheDir() {
        return makeInternalDir("makeup_local_cache");
    }

    /**
     * Compressed copies of the photos the user picks.
     */
    public static File getCompressedImageDir() {
        return makeInternalDir("compressed_image");
    }

    private static File makeInternalDir(String name) {
        File dir = new File(getInternalRootDir(), name);
        dir.mkdirs();
        return dir;
    }

}
