/*
 * Static helpers for a crash reporter: they build the on-disk folder tree for crash records, cache
 * and logs, gather device and app facts for a report, and handle small file, stream and zip
 * chores. Crash folders nest as crash/<type>/<process>/<timestamp>. The process level comes from
 * getProcessDir, which reads the name cached by getCachedProcessName from RifleConfig.context, so
 * that context should be set before any folder is made. Total RAM, device id, process name and
 * collector dir are worked out once and kept in public static fields. Most methods log failures
 * through Logger and return a fallback instead of throwing, while the file read and write methods
 * rethrow IOException.
 */
package com.mm.rifle;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

import com.mm.rifle.walle.WalleChannelReader;

public class CrashUtils {

    /**
     * When non-empty, getModel returns this as-is in place of Build.MODEL, with no encoding.
     */
    public static String customModel;

    /**
     * When non-empty, getManufacturer returns this as-is in place of Build.MANUFACTURER.
     */
    public static String customManufacturer;

    /**
     * -1 means not computed yet. After the first getTotalRamBytes call it holds the result, which
     * may be 0 if /proc/meminfo could not be parsed.
     */
    public static long totalRamBytes = -1;

    /**
     * The value of RifleConfig.appVersion is taken as the folder path. mkdirs creates any missing
     * parents, and its result is not checked, so the returned File may still not exist.
     */
    public static File getRootDir() {
        File rootDir = new File(RifleConfig.appVersion);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        return rootDir;
    }

    public static File getCacheDir() {
        File cacheDir = new File(getRootDir(), "cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public static File getUploadDir() {
        File uploadDir = new File(getRootDir(), "uploading");
        if (!uploadDir.exists()) {
            uploadDir.mkdirs();
        }
        return uploadDir;
    }

    /**
     * This is built straight from RifleConfig.appVersion, not from getRootDir, though it resolves
     * to the same parent, so crash sits beside cache, uploading and logs.
     */
    public static File getCrashDir() {
        File crashDir = new File(RifleConfig.appVersion, "crash");
        if (!crashDir.exists()) {
            crashDir.mkdirs();
        }
        return crashDir;
    }

    /**
     * Maps the type code to a folder name: 1 is java, 2 is native, 3 is exception, and any other
     * value falls to other. For example, crashType 7 gives crash/other.
     */
    public static File getCrashTypeDir(int crashType) {
        String crashTypeStr = "other";
        switch (crashType) {
            case 1:
                crashTypeStr = "java";
                break;
            case 2:
                crashTypeStr = "native";
                break;
            case 3:
                crashTypeStr = "exception";
                break;
            default:
                break;
        }
        File crashTypeDir = new File(getCrashDir(), crashTypeStr);
        if (!crashTypeDir.exists()) {
            crashTypeDir.mkdirs();
        }
        return crashTypeDir;
    }

    public static File getLogDir() {
        File logDir = new File(getRootDir(), "logs");
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        // The log folder handed back is the per-process child of logs, so each process writes to
        // its own folder.
        return getProcessDir(logDir);
    }

    public static File createCrashDir(int crashType) {
        // The timestamp has a space and two colons, which sanitizeFileName turns into underscores,
        // so the folder name looks like yyyy-MM-dd_HH_mm_ss.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        File crashDir = new File(getProcessDir(getCrashTypeDir(crashType)), sanitizeFileName(sdf.format(new Date())));
        // mkdirs also returns false when the folder already exists. A second crash of the same
        // type in the same process within the same second therefore gets null, and callers must
        // handle that.
        if (!crashDir.mkdirs()) {
            Logger.info("Rifle", "create crash root dir error");
            return null;
        }
        return crashDir;
    }

    public static boolean isAppInForeground(final Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
            if (appProcessInfoList == null) {
                return false;
            }

            // True as soon as any listed process has foreground importance, not only this app's
            // own process. An empty or null list, or any exception, gives false.
            for (ActivityManager.RunningAppProcessInfo processInfo : appProcessInfoList) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            Logger.printError("Rifle", e);
            return false;
        }
    }

    public static int getScreenOrientation(final Context context) {
        // Returns 2 for portrait and 1 for everything else, including landscape and undefined
        // orientations.
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT ? 2 : 1;
    }


    /**
     * Returns the system's available memory in bytes as reported by ActivityManager.MemoryInfo, or
     * -1 if the lookup throws.
     */
    public static long getAvailMemory(final Context context) {
        try {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));

            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            return mi.availMem;

        } catch (Throwable t) {
            Logger.printError("Rifle", t);
        }
        return -1;
    }

    public static int getExternalFreePercent() {
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Float division then truncation: 999 free of 1000 blocks gives 99.9, which becomes
            // 99. Any failure, such as storage being unavailable, gives -1.
            return (int) (statFs.getAvailableBlocksLong() * 100.0f / statFs.getBlockCountLong());
        } catch (Throwable t) {
            Logger.printError("Rifle", t);
            return -1;
        }
    }

    public static int getDataFreePercent() {
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            // Same percentage rule as the external one, but measured on the internal data
            // partition.
            return (int) (statFs.getAvailableBlocksLong() * 100.0f / statFs.getBlockCountLong());
        } catch (Throwable t) {
            Logger.printError("Rifle", t);
            return -1;
        }
    }
    public static String getManufacturer() {
        if (!TextUtils.isEmpty(customManufacturer)) {
            return customManufacturer;
        }

        // Order of choice is the custom override, then a fixed placeholder if empty, then the raw
        // value or its URL-encoded form if it holds non-printable characters.
        String ma = Build.MANUFACTURER;
        if (TextUtils.isEmpty(ma)) {
            ma = "unknow manufacturer";
        } else if (containsNonPrintable(ma)) {
            ma = encodeUrl(ma);
        }
        return ma;
    }

    public static String getModel() {
        if (!TextUtils.isEmpty(customModel)) {
            return customModel;
        }

        String model = Build.MODEL;
        if (TextUtils.isEmpty(model)) {
            return "unknown";
        }

        // Non-ASCII model names are URL-encoded so the value stays plain ASCII. For example, a
        // space becomes + and é becomes %C3%A9, but only when some character is outside the 32 to
        // 126 range.
        if (containsNonPrintable(model)) {
            model = encodeUrl(model);
        }
        return model;
    }

    public static boolean containsNonPrintable(String string) {
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        char[] chars = string.toCharArray();
        for (char c : chars) {
            // Flags control characters (0 to 31) and anything from DEL (127) up, so every
            // non-ASCII character counts. A null or empty string gives false.
            if (c <= 31 || c >= 127) {
                return true;
            }
        }
        return false;
    }

    public static String encodeUrl(final String string) {
        try {
            // On the rare case that encoding throws, a fixed placeholder string is returned
            // instead of the input.
            return URLEncoder.encode(string, "UTF-8");
        } catch (Exception e) {
            return "momo";
        }
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getCurrentActivity() {
        return PageTracker.getInstance().getPageClass();
    }

    public static String getCurrentActivityOrDefault() {
        // Falls back to "<process>:(NoActivityStarted)" when PageTracker has no page tag, for
        // example when a crash happens before any activity has been shown.
        String activity = PageTracker.getInstance().getPageTag();
        if (activity != null) {
            return activity;
        }
        activity = getCachedProcessName(RifleConfig.context) + ":(NoActivityStarted)";
        return activity;
    }

    public static String getStartedActivity() {
        // Same fallback as getCurrentActivityOrDefault, but built from PageTracker's page value
        // instead of its tag.
        String activity = PageTracker.getInstance().getPage();
        if (activity != null) {
            return activity;
        }
        activity = getCachedProcessName(RifleConfig.context) + ":(NoActivityStarted)";
        return activity;
    }


    /**
     * Synchronized so concurrent first calls do not parse the file twice. The result is cached
     * even when it is 0, so a failed parse is not retried.
     */
    public static synchronized long getTotalRamBytes() {
        if (totalRamBytes != -1) {
            return totalRamBytes;
        }

        long totalRam = 0;
        String firstLine = readValueFromFile(new File("/proc/meminfo"), "MemTotal");
        if (!TextUtils.isEmpty(firstLine)) {
            // Format of the line is expected to be along the lines of: MemTotal:      323664 kB
            // which we want to convert to bytes. So we use the following to parse out a final number of bytes.
            firstLine = firstLine.toUpperCase(Locale.US);
            try {
                if (firstLine.endsWith("KB")) {
                    // Worked case: "323664 KB" splits on KB to "323664 ", which trims to 323664,
                    // and 323664 × 1024 gives 331431936 bytes.
                    totalRam = parseMemValue(firstLine, "KB", 1024);
                } else if (firstLine.endsWith("MB")) {
                    totalRam = parseMemValue(firstLine, "MB", 1024 * 1024);
                } else if (firstLine.endsWith("GB")) {
                    totalRam = parseMemValue(firstLine, "GB", 1024 * 1024 * 1024);
                } else {
                    Logger.info("Rifle", "Unexpected meminfo format while computing RAM: %s", firstLine);
                }
            } catch (NumberFormatException e) {
                Logger.info("Rifle", "Unexpected meminfo format while computing RAM: %s\n%s", firstLine, Log.getStackTraceString(e));
            }
        }

        totalRamBytes = totalRam;
        return totalRamBytes;
    }

    // Scale the return values so they're in bytes, and return
    public static long parseMemValue(String firstLine, String type, int scale) {
        // The unit is used as a regex split token. Everything before its first occurrence is the
        // number, and the trimmed text must parse as a long or NumberFormatException reaches the
        // caller.
        String runningTotal = firstLine.split(type)[0];
        runningTotal = runningTotal.trim();
        // The parse result is a long, so the multiplication is done in long arithmetic even though
        // scale is an int. The largest scale, 1024³, still fits in an int.
        return Long.parseLong(runningTotal) * scale;
    }

    public static String readValueFromFile(File file, String key) {
        BufferedReader localBufferedReader2 = null;
        if (!file.exists()) {
            return null;
        }

        String str = null;
        try {
            localBufferedReader2 = new BufferedReader(new FileReader(file), 1024);
            while (true) {
                String[] stringBlocks;

                String fromLine = localBufferedReader2.readLine();
                if (fromLine == null) {
                    break;
                }
                // Splits on the first colon and any whitespace around it, with at most two parts.
                // "MemTotal:   323664 kB" becomes "MemTotal" and "323664 kB", while leading spaces
                // before the key stay part of it.
                stringBlocks = Pattern.compile("\\s*:\\s*").split(fromLine, 2);
                // Lines with no colon, or whose key differs, are skipped. The first matching line
                // wins, and null is returned if the file is missing or has no match.
                if ((stringBlocks.length <= 1) || (!stringBlocks[0].equals(key))) {
                    continue;
                }
                str = stringBlocks[1];
                return str;
            }
        } catch (Exception e) {
            str = null;
            Logger.printError("Rifle", e);
        } finally {
            // Runs on the early return too, so the reader is closed whether or not a match was
            // found.
            closeAndLogError(localBufferedReader2, "Failed to close system file reader.");
        }
        return str;
    }

    public static void closeAndLogError(Closeable closeable, String str) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException localIOException) {
                Logger.printError("Rifle", localIOException);
            }
        }
    }

    public static final String sanitizeFileName(String name) {
        // Replaces whitespace and the characters \ / : * ? " < > | with an underscore. For
        // example, "app:push" becomes "app_push".
        Pattern compile = Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]");
        return compile.matcher(name).replaceAll("_");
    }


    /**
     * Copies in 2 KB chunks and deletes the source only after the whole copy succeeds. If a read
     * or write throws, the source is kept and the destination may be left partly written.
     */
    public static void moveFile(File srcFile, File descFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(srcFile);
            outputStream = new FileOutputStream(descFile);
            byte[] cache = new byte[2 * 1024];
            int c;
            while ((c = inputStream.read(cache)) != -1) {
                outputStream.write(cache, 0, c);
            }
            // The result of delete is ignored, so a source that cannot be removed leaves a
            // duplicate behind without any error.
            srcFile.delete();
        } finally {
            CrashUtils.closeAll(inputStream, outputStream);
        }
    }


    /**
     * Replaces any existing content rather than appending.
     */
    public static void overwriteFile(File file, String fileContent) throws IOException {
        writeStringToFile(file, fileContent, false);
    }

    public static void writeStringToFile(File file, String fileContent, boolean append) throws IOException {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file, append);
            // The text is always encoded as UTF-8. The exception is logged, then rethrown so the
            // caller knows the write failed.
            fileOutputStream.write(fileContent.getBytes(Charset.forName("UTF-8")));
        } catch (IOException e) {
            Logger.printError("Rifle", e);
            throw e;
        } finally {
            closeQuietly(fileOutputStream);
        }
    }

    public static String readFileToString(File file) throws IOException {
        // A missing file yields an empty string rather than an exception, so callers cannot tell
        // it apart from an empty file.
        if (!file.exists()) {
            return "";
        }
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 4];
            int numBytesRead;
            while ((numBytesRead = bis.read(buffer)) != -1) {
                baos.write(buffer, 0, numBytesRead);
            }
            return new String(baos.toByteArray());
        } catch (IOException e) {
            Logger.printError("Rifle", e);
            throw e;
        } finally {
            CrashUtils.closeAll(bis, baos);
        }
    }

    /**
     * Depth-first: children are deleted before their folder because File.delete only removes empty
     * folders. If root is a plain file, listFiles returns null and only root is deleted.
     */
    public static void deleteRecursively(File root) {
        if (root == null) {
            return;
        }
        File files[] = root.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteRecursively(f);
                } else {
                    f.delete();
                }
            }
        }
        root.delete();
    }


    public static String md5(String value) {
        // Null or empty input returns an empty string, not the hash of an empty string.
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.update(value.getBytes());
            byte[] m = md.digest();
            StringBuilder sb = new StringBuilder();
            for (int i=0; i<m.length; i++) {
                // Each byte is masked to 0 to 255 and left-padded to two hex digits, so 0x0A
                // becomes "0a" and the result is always 32 characters.
                StringBuilder sbHexS = new StringBuilder(Integer.toHexString(0xFF & m[i]));
                while (sbHexS.length() < 2 ) {
                    sbHexS.insert(0, "0");
                }
                sb.append(sbHexS);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is not available, the input string is returned unchanged.
            return value;
        }
    }

    public static String getStackTraceString(Throwable tr) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        return sw.toString();
    }

    public static String getWalleMappingMd5(Context context) {
        Map<String, String> map = WalleChannelReader.getChannelInfoMap(context);
        if (map == null) {
            return "";
        }
        // May return null when the channel info has no mappingMD5 key. getMappingMd5OrDefault
        // turns that into an empty string.
        return map.get("mappingMD5");
    }

    /**
     * The assets config wins; the channel info value is used only when that is empty. Never returns
     * null.
     */
    public static String getMappingMd5OrDefault(Context context) {
        String mappingMd5 = readMappingMd5FromAssets(context);
        if (TextUtils.isEmpty(mappingMd5)) {
            mappingMd5 = getWalleMappingMd5(context);
        }
        return mappingMd5 == null ? "" : mappingMd5;
    }

    public static String readMappingMd5FromAssets(Context context) {
        AssetManager assets = context.getAssets();
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        try {
            // The asset stream is wrapped by bis, so closing bis in the inner finally closes it
            // too.
            InputStream is = assets.open("rifle_config.json");
            try {
                bis = new BufferedInputStream(is);
                baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024 * 4];
                int numBytesRead;
                while ((numBytesRead = bis.read(buffer)) != -1) {
                    baos.write(buffer, 0, numBytesRead);
                }
                String customConfigStr = new String(baos.toByteArray());
                JSONObject jsonObject = new JSONObject(customConfigStr);
                // optString gives an empty string when the key is absent, which makes
                // getMappingMd5OrDefault fall through to the channel info.
                return jsonObject.optString("mappingMD5");
            } catch (IOException e) {
                Logger.printError("Rifle", e);
                // The inner handlers log and rethrow, and the outer ones log again and return an
                // empty string, so a missing asset or bad JSON never escapes.
                throw e;
            } catch (JSONException e) {
                Logger.printError("Rifle", e);
                throw e;
            } finally {
                CrashUtils.closeAll(bis, baos);
            }
        } catch (IOException e) {
            Logger.printError("Rifle", e);
            return "";
        } catch (JSONException e) {
            Logger.printError("Rifle", e);
            return "";
        }
    }

    /**
     * Builds "name(code)", for example "1.2.0(120)". Each part comes from customStrategy when it
     * is not blank, and otherwise from the installed package info.
     */
    public static String getVersionNameAndCode(Context context, UserStrategy customStrategy) {
        String versionName = null, versionCode = null;
        if (customStrategy != null) {
            versionName = customStrategy.getVersionName();
            versionCode = customStrategy.getVersionCode();
        }
        boolean isVersionNameBlank = isBlank(versionName);
        boolean isVersionCodeBlank = isBlank(versionCode);
        // Only when both parts are supplied is the package lookup skipped entirely.
        if (!isVersionNameBlank && !isVersionCodeBlank) {
            return versionName + "(" + versionCode + ")";
        }

        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = isVersionNameBlank ? packageInfo.versionName : versionName;
            if (isVersionCodeBlank) {
                // From Android P on, the long version code is read; older versions use the int
                // field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versionCode = packageInfo.getLongVersionCode() + "";
                } else {
                    versionCode = packageInfo.versionCode + "";
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.printError("Rifle", e);
        }
        // If the package lookup fails, any blank part is still null and shows as the text "null",
        // as in "1.0(null)".
        return versionName + "(" + versionCode + ")";
    }
    /**
     * Null, empty and whitespace-only strings all count as blank.
     */
    public static boolean isBlank(String name) {
        return name == null ? true : name.trim().equals("");
    }

    public static String getAppVersionCode(Context context, UserStrategy customStrategy) {
        // A non-blank custom code is returned untrimmed. Otherwise the int versionCode from
        // package info is used, with "unknown" if the lookup fails.
        if (customStrategy != null && customStrategy.getVersionCode() != null && !customStrategy.getVersionCode().trim().equals("")) {
            return customStrategy.getVersionCode();
        }

        String appVersionCode = "unknown";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVersionCode = packageInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            Logger.printError("Rifle", e);
        }
        return appVersionCode;
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        // When the switch is off, the default value is read on every call and not cached in
        // deviceId.
        if (!RifleSwitch.enabled) {
            return RifleSwitch.readDefaultImei(context);
        }
        // An empty result is not kept as a hit, so a later call asks IMEIHelper again.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = IMEIHelper.getImei(context);
        return deviceId;
    }

    /**
     * Cache filled by getDeviceId. Any code may also assign it directly.
     */
    public static String deviceId;

    /**
     * Closes each non-null item in the given order. An IOException from one does not stop the rest
     * from being closed.
     */
    public static void closeAll(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                //ignore
            }
        }
    }

    public static String getCachedProcessName(Context context) {
        // The first result is kept for the life of the process, including "unknownProcess" if
        // context was null on that first call.
        if (processName != null) {
            return processName;
        }
        processName = readProcessName(context);
        return processName;
    }

    public static String processName;

    public static String readProcessName(Context context) {
        int pid = android.os.Process.myPid();
        // Without a context, or with a non-positive pid, neither lookup is tried.
        if (context == null || pid <= 0) {
            return "unknownProcess";
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            if(activityManager != null) {
                // First choice: find this pid in ActivityManager's running process list. Any
                // exception falls through to the /proc lookup.
                List<ActivityManager.RunningAppProcessInfo> lists = activityManager.getRunningAppProcesses();
                if (lists != null) {
                    for (ActivityManager.RunningAppProcessInfo info : lists) {
                        if (info.pid == pid) {
                            if (info != null) {
                                return info.processName;
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            //do nothing
        }

        FileInputStream inputStream = null;
        try {
            String processName;
            // Fallback: /proc/<pid>/cmdline holds the arguments separated by NUL bytes, so the
            // first argument is the process name.
            String cmdlineFilePath = "/proc/" + pid + "/cmdline";
            inputStream = new FileInputStream(cmdlineFilePath);
            byte[] buffer = new byte[128];
            int len = inputStream.read(buffer);
            if (len > 0) {
                int i = 0;
                while (i < len) {
                    // Stops at the first zero byte or any byte of 128 and up, so the name is ASCII
                    // only. At most 128 bytes are read, so longer names are cut short.
                    if ((buffer[i] & 0xff) > 128 || buffer[i] <= 0) {
                        break;
                    }
                    i += 1;
                }
                processName = new String(buffer, 0, i);
                return processName;
            }
        } catch (Exception e) {
            // do nothing
        } finally {
            closeQuietly(inputStream);
        }

        // Reached when both lookups fail or cmdline is empty.
        return "unknownProcess";
    }

    public static void closeQuietly(Closeable closeable) {
        // Single-item form of closeAll, with the same null and IOException handling.
        closeAll(closeable);
    }

    public static String getCrashCollectorDir(Context context) {
        if (crashCollectorDir == null) {
            // Context.getDir creates the folder under the app's private data if it is missing. The
            // absolute path is then cached for later calls.
            crashCollectorDir = context.getDir("crash_collector_", Context.MODE_PRIVATE).getAbsolutePath();
        }
        return crashCollectorDir;
    }

    /**
     * Adds a child folder named after the sanitized current process name, so records from several
     * processes of one app never share a folder.
     */
    public static File getProcessDir(File file) {
        String currentProcessName = getCachedProcessName(RifleConfig.context);
        File processDir = new File(file, sanitizeFileName(currentProcessName));
        if(!processDir.exists()){
            processDir.mkdirs();
        }
        return processDir;
    }

    public static String crashCollectorDir;

    public static boolean containsBasicJson(final File file) {
        boolean hasBasicJson = false;
        if (file == null) return hasBasicJson;
        try {
            ZipFile zipFile = new ZipFile(file);
            for(Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements();) {
                ZipEntry zipEntry = e.nextElement();
                String zipEntryName = zipEntry.getName();
                // A match is a suffix match on the entry name, so "x/basic.json" counts. An
                // unreadable or non-zip file gives false.
                if (zipEntryName.endsWith("basic.json")) {
                    hasBasicJson = true;
                    break;
                }
            }
        } catch (IOException e) {
            Logger.printError("Rifle", e);
        }
        return hasBasicJson;
    }

    public static String listZipEntries(final File file) {
        // Meant for log text: returns the literal "null" for a missing or non-file input, "[a, b]"
        // for the entry names, or the stack trace text when the zip cannot be read.
        if (file == null || !file.isFile()) return "null";
        try {
            ZipFile zipFile = new ZipFile(file);
            List<String> list = new ArrayList<String>();
            for(Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements();) {
                ZipEntry zipEntry = e.nextElement();
                list.add(zipEntry.getName());
            }
            return Arrays.toString(list.toArray(new String[0]));
        } catch (IOException e) {
            return CrashUtils.getStackTraceString(e);
        }
    }

}
