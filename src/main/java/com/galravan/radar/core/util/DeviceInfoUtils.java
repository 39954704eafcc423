/*
 * Collects device, process and app facts for reporting: memory figures from /proc/meminfo and
 * ActivityManager, free-storage percentages, a root check, version labels, process and page names,
 * and folded stack-trace summaries. Most lookups cache their result in a public static field on
 * first success or failure, so later calls are cheap but do not see changes; getMemAvailable and
 * the version methods re-read each time. Several methods read Radar.config and expect it to be set
 * first. Failures are logged and turned into sentinel values (-1, 0, empty string or null) rather
 * than thrown.
 */
package com.galravan.radar.core.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.galravan.radar.core.util.BatteryMonitor;
import com.galravan.radar.core.IPageNameProvider;
import com.galravan.radar.core.Pair2;
import com.galravan.radar.core.Radar;
import com.galravan.radar.core.RadarConfig;
import com.galravan.radar.core.api.RadarLog;
import com.mm.mdata.MData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

public class DeviceInfoUtils {
    /**
     * Cached values shared by the whole process; they are public, so any code can reset them to
     * force a new lookup.
     */
    public static int cachedValue = -1;
    public static String cachedLabel;
    /**
     * Set by getAppVersionLabel on every call, including the fallback "unknown(unknown)" label.
     */
    public static String cachedVersionLabel;
    public static String cachedMmuId;

    static {
        // Reads the current pid once at class load; the value is not kept.
        (new int[1])[0] = android.os.Process.myPid();
    }

    /**
     * Converts each frame with StackTraceElement.toString, keeping frame order and length; an
     * empty array gives an empty array.
     */
    public static String[] stackTraceToStrings(StackTraceElement[] stacks){
        String[] stackStrs = new String[stacks.length];
        for (int i=0;i<stackStrs.length;i++){
            stackStrs[i] = stacks[i].toString();
        }
        return stackStrs;
    }

    /**
     * -1 until checked, then 1 when an su binary is present, else 0.
     */
    public static int rootState = -1;

    /**
     * The mapping md5 of the build from assets/rifle_config.json, cached after the first read;
     * empty when it cannot be read.
     */
    public static String mappingMd5;

    /**
     * Only checks two fixed su paths, and caches the result in rootState so the file system is
     * probed once per process.
     */
    public static boolean isRoot() {
        if (rootState == -1) {
            try {
                rootState = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? 1 : 0;
            } catch (Exception e) {
                // state stays unknown and is reported as not rooted
            }
        }
        return rootState == 1;
    }

    /**
     * The first call reads the whole asset into memory and parses it as JSON. optString yields ""
     * when the key is absent. A read or parse failure also caches "", so the asset is not retried.
     */
    public static String getMappingMd5(Context context) {
        if (mappingMd5 == null) {
            java.io.InputStream in = null;
            try {
                in = context.getAssets().open("rifle_config.json");
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // new String without a charset uses the platform default, which is UTF-8 on
                // Android.
                mappingMd5 = new org.json.JSONObject(new String(out.toByteArray())).optString("mappingMD5");
            } catch (Exception e) {
                RadarLog.logThrowable(e);
                mappingMd5 = "";
            } finally {
                RadarLog.closeQuietly(in);
            }
        }
        return mappingMd5;
    }

    /**
     * Returns null until Radar.config has been assigned.
     */
    public static String getUserId() {
        RadarConfig config = Radar.config;
        return config == null ? null : config.getUserId();
    }

    /**
     * The value is fetched again while the cache is null or empty, so an empty result is retried
     * on the next call.
     */
    public static String getMmuId(Context context) {
        if (TextUtils.isEmpty(cachedMmuId)) {
            cachedMmuId = MData.getMmuid(context);
        }
        return cachedMmuId;
    }

    /**
     * Asks ActivityManager for system-wide available memory in bytes and logs how long the query
     * took; any Throwable gives -1. This differs from getMemAvailable, which parses /proc/meminfo.
     */
    public static long getAvailableMemory(Context context) {
        try {
            long start = System.currentTimeMillis();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);

            long end = System.currentTimeMillis();
            RadarLog.log("获取空闲内存耗时 "+(end - start));
            return mi.availMem;
        }catch (Throwable e){
            e.printStackTrace();
            return -1;
        }
    }
    /**
     * Returns the battery capacity reported by the BatteryMonitor singleton.
     */
    public static int getStatusCode() {
        return BatteryMonitor.getInstance().getBatteryCapacity();
    }

    public static long cachedVersionCode = -1;
    /**
     * Radar.config must be non-null here, since it is dereferenced without a check. A configured
     * code other than -1 wins. Otherwise the int versionCode from the installed package is used,
     * and -1 is returned if the package lookup fails.
     */
    public static long getAppVersionCode(Context context) {
        long currentVersionCode = Radar.config.getAppVersionCode();
        if (currentVersionCode != -1) {
            cachedVersionCode = currentVersionCode;
            return cachedVersionCode;
        }
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            cachedVersionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            RadarLog.logError(e);
            cachedVersionCode = -1;
        }
        return cachedVersionCode;
    }
    public static String getChannelName() {
        RadarConfig config = Radar.config;
        return config != null ? config.getChannel() : null;
    }
    public static long cachedMemory = -1;
    private static long cachedAvailableMemory = -1;
    /**
     * Synchronized so concurrent first callers do not both parse the file. The result is cached
     * once, including a 0 from a failed read, an unknown unit or a bad number, because 0 is not
     * the -1 sentinel. Example: "3882440 kB" becomes "3882440 KB", which takes the KB branch and
     * gives 3882440 × 1024 = 3975618560 bytes.
     */
    public static synchronized long getMemTotal() {
        System.currentTimeMillis();
        if (cachedMemory == -1) {
            File memInfo = new File("/proc/meminfo");
            String memStrings = readProcValue(memInfo, "MemTotal");
            long memBytes = 0;

            if (!TextUtils.isEmpty(memStrings)) {
                // /proc/meminfo writes the unit as "kB"; upper-casing lets the suffix checks match
                // it.
                String capsString = memStrings.toUpperCase(Locale.US);
                try {
                    if (capsString.endsWith("KB")) {
                        memBytes = parseMemorySize(capsString, "KB", 1024);
                    } else if (capsString.endsWith("MB")) {
                        memBytes = parseMemorySize(capsString, "MB", 1024 * 1024);
                    } else if (capsString.endsWith("GB")) {
                        memBytes = parseMemorySize(capsString, "GB", 1024 * 1024 * 1024);
                    }
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
            cachedMemory = memBytes;
        }
        return cachedMemory;
    }
    public static synchronized long getMemAvailable() {
        System.currentTimeMillis();
        cachedAvailableMemory = -1;
        if (cachedAvailableMemory == -1) {
            File memInfo = new File("/proc/meminfo");
            String memStrings = readProcValue(memInfo, "MemAvailable");
            long memBytes = 0;

            if (!TextUtils.isEmpty(memStrings)) {
                String capsString = memStrings.toUpperCase(Locale.US);
                try {
                    if (capsString.endsWith("KB")) {
                        memBytes = parseMemorySize(capsString, "KB", 1024);
                    } else if (capsString.endsWith("MB")) {
                        memBytes = parseMemorySize(capsString, "MB", 1024 * 1024);
                    } else if (capsString.endsWith("GB")) {
                        memBytes = parseMemorySize(capsString, "GB", 1024 * 1024 * 1024);
                    }
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
            // Unlike the total, the value is read again on every call, so it tracks changes in free
            // memory; 0 marks a failed read or parse.
            cachedAvailableMemory = memBytes;
        }
        return cachedAvailableMemory;
    }
    /**
     * Scans lines until the first whose text before the first colon equals key exactly, and
     * returns the text after it. Example: "MemTotal:     3882440 kB" gives "3882440 kB". Returns
     * null if the file is missing, the key is absent or reading throws.
     */
    public static String readProcValue(File file, String key) {
        String value = null;
        BufferedReader reader = null;
        if (file.exists()) {
            try {
                reader = new BufferedReader(new FileReader(file), 1024);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // The limit of 2 keeps any later colons inside the value, and the pattern also
                    // strips the spaces around the separator.
                    String[] lines = Pattern.compile("\\s*:\\s*").split(line, 2);
                    if (lines.length > 1) {
                        if (lines[0].equals(key)) {
                            value = lines[1];
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                RadarLog.closeQuietly(reader);
            }
        }
        return value;
    }
    /**
     * Splits on the suffix, which is treated as a regex, then parses the part before it. Example:
     * "2048 MB" with scale 1024 × 1024 gives 2147483648. A non-numeric prefix throws
     * NumberFormatException, which both callers catch.
     */
    public static long parseMemorySize(String capsString, String suffix, int scale) {
        long result = 0;
        String[] splits = capsString.split(suffix);
        result = Long.parseLong(splits[0].trim()) * scale;
        return result;
    }

    /**
     * Portrait maps to 2; landscape and an undefined orientation both map to 1.
     */
    public static int getOrientationCode(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 1;
    }

    /**
     * Percentage of blocks still available on external storage, truncated toward zero. Example:
     * 250 of 1000 blocks gives 25. Any error, such as missing storage or permission problems, is
     * logged and gives -1.
     */
    public static int getExternalStoragePercent() {
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long availableBlocks = stat.getAvailableBlocksLong();
            long blockCount = stat.getBlockCountLong();

            return (int)(availableBlocks * 100.0f / blockCount);
        } catch (Throwable e) {
            RadarLog.logError(e);
        }
        return -1;
    }
    /**
     * 获取DATA数据存储空间可用分区百分比
     *
     * @return -1表示解析异常
     */
    public static int getDataStoragePercent() {
        try {
            // Same calculation as getExternalStoragePercent, applied to the partition that holds
            // the data directory.
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long availableBlocks = stat.getAvailableBlocksLong();
            long blockCount = stat.getBlockCountLong();
            return (int) (availableBlocks * 100.0f / blockCount);
        } catch (Throwable e) {
            RadarLog.logError(e);
        }
        return -1;
    }


    /**
     * Produces "name(code)", for example "2.3.1(231)". The configured values are used only when
     * both are set. Otherwise the installed package is queried. From API 28, getLongVersionCode
     * also carries the major version bits. A failed lookup yields "unknown(unknown)".
     */
    public static String getAppVersionLabel(Context context) {
        String currentVersionName = Radar.config.getAppVersionName();
        long currentVersionCode = Radar.config.getAppVersionCode();
        if (!TextUtils.isEmpty(currentVersionName) && currentVersionCode != -1) {
            cachedVersionLabel = currentVersionName + "(" + currentVersionCode + ")";
            return cachedVersionLabel;
        }

        PackageManager pm = context.getPackageManager();
        String versionName = "unknown";
        String versionCode = "unknown";
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);;
            versionName = pi.versionName;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = "" + pi.getLongVersionCode();
            } else {
                versionCode = "" + pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            RadarLog.logError(e);
        }
        cachedVersionLabel = versionName + "(" + versionCode + ")";
        return cachedVersionLabel;
    }


    public static String getCpuAbi(){
        // The first supported ABI is the device's preferred one. Build.CPU_ABI is only the
        // fallback when the list is empty.
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis != null && abis.length > 0) {
            return abis[0];
        }
        return Build.CPU_ABI;
    }

    //App进程名
    public static String cachedProcessName = null;
    /**
     * The first result is cached, including "". So if the process is not found once (null context,
     * no ActivityManager, or no entry for this pid), later calls keep returning "" and never
     * retry.
     */
    public static String getCurrentProcessName(Context context) {
        if (cachedProcessName != null) { return cachedProcessName; }

        ActivityManager.RunningAppProcessInfo currentProcess = null;
        int pid = android.os.Process.myPid();
        if (context == null || pid <= 0) {
            cachedProcessName = "";
            return cachedProcessName;
        }

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null == manager) {
            cachedProcessName = "";
            return cachedProcessName;
        }

        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList =
                manager.getRunningAppProcesses();
        if (null != runningAppProcessInfoList) {
            try {
                // Matches on pid because getRunningAppProcesses lists every visible process of the
                // app, not only the caller.
                for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfoList) {
                    if (processInfo.pid == pid) {
                        currentProcess = processInfo;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (null != currentProcess) {
                cachedProcessName = currentProcess.processName;
                return cachedProcessName;
            }
        }
        cachedProcessName = "";
        return cachedProcessName;
    }

    /**
     * Builds a folded-stack text. Each stack is reversed so the outermost frame comes first, and
     * its frames are joined with ";". Identical stacks are counted together. Each distinct stack
     * becomes one line, "frames count". Example: two samples of [b, a], where a is outermost, give
     * "a;b 2". Lines follow the map's iteration order, not sample order.
     */
    public static String buildStackTraceSummary(List<StackTraceElement[]> stacks) {
        Map<String, Integer> summary = new ArrayMap<>();
        for (int i = 0; i < stacks.size(); i++) {
            StackTraceElement[] stack = stacks.get(i);
            StringBuilder sb = new StringBuilder();
            for (int j = stack.length - 1; j >= 0; j--) {
                sb.append(stack[j].toString());
                if (j != 0) {
                    sb.append(";");
                }
            }
            String stackKey = sb.toString();
            Integer count = summary.get(stackKey);
            if (count == null) {
                summary.put(stackKey, 1);
            } else {
                summary.put(stackKey, count + 1);
            }
        }
        StringBuilder summaryBuilder = new StringBuilder();
        Set<Map.Entry<String, Integer>> entrySet = summary.entrySet();
        for (Map.Entry<String, Integer> entry : entrySet) {
            summaryBuilder.append(entry.getKey()).append(" ").append(entry.getValue()).append("\n");
        }
        return summaryBuilder.toString();
    }
    
    
    
    /**
     * Keyed weakly by activity, so an entry goes away once its activity is collected. first holds
     * the short name and second holds the full name, and each half is filled on demand.
     */
    public static Map<Activity,Pair2<String, String>> pageNameCache;
    public static String getPageName(Activity activity) {
        return getPageName(activity,false);
    }

    /**
     * A cached half is returned directly. Otherwise the name comes from the configured
     * IPageNameProvider, so Radar.config must be set. For the short form, an empty provider name
     * falls back to the simple class name. For the full form, an empty provider name, or one equal
     * to the simple class name, is replaced by the fully qualified class name. Example: for
     * com.x.MainActivity with no provider, the short form is "MainActivity" and the full form is
     * "com.x.MainActivity".
     */
    public static String getPageName(Activity activity,boolean full) {
        boolean simple=!full;
        Pair2<String, String> pageNamePair = null;
        if(pageNameCache==null){
            pageNameCache=new WeakHashMap<>();
        }else {
            pageNamePair=pageNameCache.get(activity);
            if(pageNamePair!=null) {
                if (simple && pageNamePair.first != null) {
                    return pageNamePair.first;
                }else if(!simple&&pageNamePair.second!=null){
                    return pageNamePair.second;
                }
            }
        }
        String pagename = null;
        IPageNameProvider pageNameProvider=Radar.config.getPageNameProvider();
        if(pageNameProvider!=null) {
            pagename = pageNameProvider.getPageName(activity);
        }

        Class<?> clazz = activity.getClass();
        String simplename = clazz.getSimpleName();
        String fullname = clazz.getName();

        if(full){
            if (TextUtils.isEmpty(pagename) || simplename.equals(pagename)) {
                pagename = fullname;
            }
        }else{
            if (TextUtils.isEmpty(pagename)) {
                pagename = simplename;
            }
        }
        // An existing pair is reused, so filling one half keeps the other half already cached.
        if(pageNamePair==null){
            pageNamePair=new Pair2<>();
        }
        if(simple){
            pageNamePair.first=pagename;
        }else{
            pageNamePair.second=pagename;
        }
        pageNameCache.put(activity,pageNamePair);
        return pagename;
    }

    public static String buildThreadInfo(int priority,String state, long tid) {
        return "tid: "+tid+" | state: "+state+" | priority: "+priority;
    }






    /**
     * DONT_KILL_APP applies the state change without stopping the running app. Any failure, such
     * as a class that is not a declared component, is only logged.
     */
    public static void setComponentEnabled(Context context, Class<?> clazz, boolean enable) {
        try {
            ComponentName exceptionReceiver = new ComponentName(context, clazz);
            PackageManager packageManager = context.getPackageManager();
            packageManager.setComponentEnabledSetting(exceptionReceiver,
                    enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } catch (Throwable e) {
            RadarLog.logError(e);
        }
    }

    /**
     * True only when the difference is strictly inside ±0.000001. Example: 0.1 + 0.2 and 0.3
     * differ by about 5.5e-17, which gives true.
     */
    public static boolean isNearlyEqual(double first, double second) {
        final double DOUBLE_DELTA = 0.000001d;
        double delta = first - second;
        return delta > -DOUBLE_DELTA && delta < DOUBLE_DELTA;
    }


}
