/*
 * Collects the resource downloader's shared values: root and asset folder names, model item names,
 * build toggles, numeric error-type codes, priority levels, source-income codes, and key and
 * suffix strings. Everything here is a fixed constant except Priority.OTHER, which higherPriority
 * increments, so that counter is mutable state shared across the whole process.
 */
package com.talvetra.resdownloader.manager;

public class DynamicResourceConstants {


    public final static String DIRECTORY_ROOT_NAME = "mm_source";
    public final static String ASSET_DIR = "resource";
    //ITEM NAME
    public final static String ITEM_NAME_MMCV_PINCHFACE_FD_MODEL = "mmcv_android_facedetect_model";
    public final static String ITEM_NAME_MMCV_OD_MODEL = "mmcv_android_od_model";
    public final static String ITEM_NAME_MMCV_SG_MODEL = "mmcv_android_mace_moment_sg_model";
    public final static String ITEM_NAME_MMCV_MACE_FD_MODEL = "mmcv_android_mace_fd_model";
    public final static String ITEM_NAME_MMCV_LIVE_FD_MODEL = "mmcv_android_live_fd_model";
    public final static String ITEM_NAME_MMCV_HAND_MODEL = "mmcv_android_handgesture_model";
    public final static String ITEM_NAME_MMCV_ANIMOJI_FACERIG_MODEL = "mmcv_android_facerigv2_model";
    public final static String ITEM_NAME_MMCV_FACERIG_V3_MODEL = "mmcv_android_facerigv3_model";
    public final static String ITEM_NAME_MMCV_BODYLANDMARK_MODEL = "mmcv_android_bodylandmark_model";
    public final static String ITEM_NAME_MMCV_FACE_QUALITY_MODEL = "mmcv_android_facequality_model";
    public final static String ITEM_NAME_MMCV_BD_MODEL = "mmcv_android_barenessdetect_model";
    public final static String ITEM_NAME_MMCV_FA_MODEL = "mmcv_android_fa_model";


    /**
     * These three toggles are compile-time constants fixed to true, so any branch guarded by them
     * is always taken.
     */
    public static final boolean IS_DEBUG_OR_BETA = true;
    public static final boolean SERVER_CONFIG_TOGGLE = true;
    public static final boolean JNI_TOGGLE = true;
    /**
     * Error-type codes run from 1 to 15 in steps of one, while ERROR_TYPE_OTHER sits far apart at
     * 10000 so it cannot collide with that range.
     */
    public final static int ERROR_TYPE_SERVER_CONFIG = 1;            //服务器配置不正确
    public final static int ERROR_TYPE_COPY_ASSET = 2;               //扩展文件没有或者copy出错
    public final static int ERROR_TYPE_DOWN_FULL = 3;                //全量包下载失败
    public final static int ERROR_TYPE_DOWN_PATCH = 4;               //差分包下载失败
    public final static int ERROR_TYPE_APPLY_PATCH = 5;              //差分跟原始包合并成新的全量包失败
    public final static int ERROR_TYPE_RENAME_FILE = 6;              //下载成功之后，重命名文件错误
    public final static int ERROR_TYPE_UN_CATCH = 7;                 //未捕获异常
    public final static int ERROR_TYPE_VERIFY_MD5 = 8;               //MD5验证错误
    public final static int ERROR_TYPE_UNZIP = 9;                    //解压文件错误
    public final static int ERROR_TYPE_VERIFY_SIGN  = 10;             //签名验证不通过
    public final static int ERROR_TYPE_BACKUP_ZIP  = 11;             //备份zip签名文件错误
    public final static int ERROR_TYPE_FORBID_DOWNLOAD_FOR_4G = 12;             //非wifi环境，数据包过大，不允许下载
    public final static int ERROR_TYPE_LOAD_RESOURCE = 13;            //加载resource错误
    public final static int ERROR_TYPE_FLING_HANDLER = 14;                //FlingResourceHandler处理错误
    public final static int ERROR_TYPE_DOWNLOAD_404 = 15;             //下载404错误




    public final static int ERROR_TYPE_OTHER = 10000;              //其他异常

    /**
     * 优先级常量
     */
    public final static class Priority{
        /**
         * ERROR is -1 and the named levels ONE, TWO and THREE map to 0, 1 and 2; OTHER starts at 3
         * and is the only non-final field.
         */
        public final static long ERROR = -1;
        public final static long ONE = 0;
        public final static long TWO = 1;
        public final static long THREE = 2;
        public static long OTHER = 3;
    }
    /**
     * Pre-increments the shared Priority.OTHER and returns the new value, so the first call
     * returns 4 and the second 5, each above all earlier results; Priority.OTHER itself reads the
     * raised value afterwards.
     */
    public static long higherPriority(){
        return ++ Priority.OTHER;
    }

    /**
     * Source-income codes are the distinct values 1 to 4.
     */
    public final static int SOURCE_INCOME_FULL = 1;
    public final static int SOURCE_INCOME_PATCH = 2;
    public final static int SOURCE_INCOME_SD_CARD = 3;
    public final static int SOURCE_INCOME_SEER = 4;

    /**
     * Evaluates to 1024, computed as int arithmetic and widened to long.
     */
    public final static long MAX_FILE_LENGTH_FOR_4G = 1*1024;


    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDVl7RSe3IiaSjhyCQzxZLbsBv4OAogEQMYz/FR28eFkNStxFCWn4H063ava2518kuTqh+KCqTwB+5ZAGhnwjUGiM1kgLsMFHwczyxeqYLUYQ1/nZMYuRax5NHUOcryueKu4Q00oHpDca5LPFZUFrL0KVPsgygrMs2S3K3a9nvZQwIDAQAB";

    public static final String SP_RESOURCE_VERSION_SUFFIX = "_dy_version";
    public static final String SP_RESOURCE_GUID_SUFFIX = "_dy_guid";
    public static final String ASSET_RESOURCE_SUFFIX = ".zip";
}
