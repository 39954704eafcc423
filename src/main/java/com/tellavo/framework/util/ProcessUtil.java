/*
 * Finds the name of the process this code runs in. getCurrentProcessName2 asks the platform
 * directly on API 28 and above. Below that it calls ActivityThread.currentProcessName by
 * reflection, and only if reflection throws does it fall back to getCurrentProcessName. That
 * fallback matches the current pid against ActivityManager's running-process list and, failing
 * that, reads /proc/<pid>/cmdline.
 */
package com.tellavo.framework.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.galravan.mdlog.MDLog;
import com.mm.mmutil.IOUtils;
import com.mm.mmutil.app.AppContext;

import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ProcessUtil {
    /**
     * 根据Pid得到进程名
     *
     * @param context 上下文
     * @return 进程名
     */
    public static String getCurrentProcessName(final Context context) {
        // A null context yields null, while a non-positive pid or an unreadable cmdline yields an
        // empty string, so callers must treat both null and empty as unknown.
        if (context == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        if (pid <= 0) {
            return "";
        }
        String processName = "";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 首先在运行的进程中找
        ActivityManager.RunningAppProcessInfo lowPriorityProcess = null;
        // Any exception in the scan, including one from a null process list, is swallowed so
        // control moves on to the /proc fallback.
        try {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    lowPriorityProcess = info;
                    break;
                }
            }
        } catch (Exception e) {
            // ignore
        }

        if (lowPriorityProcess != null) {
            return lowPriorityProcess.processName;
        }

        // 最后到Cmd文件中找
        byte[] buffer = new byte[128];
        FileInputStream inputStream1 = null;
        try {
            // cmdline holds the process arguments separated by NUL bytes; only one read of up to
            // 128 bytes is made, so a longer name is cut at 128 bytes.
            inputStream1 = new FileInputStream("/proc/" + pid + "" + "/cmdline");
            int len = inputStream1.read(buffer);
            if (len <= 0) {
                return "";
            }
            // 遇到非ASCII字符或结束符时截断
            for (int i = 0; i < len; i++) {
                if (buffer[i] > 128 || buffer[i] <= 0) {
                    len = i;
                    break;
                }
            }
            processName = new String(buffer, 0, len);

        } catch (Exception e) {
            MDLog.printErrStackTrace(AppContext.class.getName(), e);
        } finally {
            IOUtils.closeQuietly(inputStream1);
        }

        return processName;
    }
    public static String getCurrentProcessName2(final Context context) {
        String processName = null;

        // 1)通过Application的API获取当前进程名
        if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }

        // 2)通过反射ActivityThread获取当前进程名
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            if (Build.VERSION.SDK_INT >=
                    Build.VERSION_CODES.KITKAT) {
            }
            // 反射: android.app.ActivityThread#currentProcessName
            Method currentProcessName = clazz.getDeclaredMethod(
                    "currentProcessName");
            processName = (String) currentProcessName.invoke(null);
        } catch (ClassNotFoundException |
                NoSuchMethodException |
                IllegalAccessException |
                InvocationTargetException ignored) {
            // Only the four reflective failures listed reach this fallback; any unchecked
            // exception from the lookup or the invoke propagates to the caller.
            processName = getCurrentProcessName(context);
        }
        return processName;
    }
}
