/*
 * Singleton that stores, lists, reads and deletes leak records, which are kept as one JSON file
 * each in the leak directory, and raises the related notifications. saveLeak hands the write to a
 * background LeakSaveTask, which posts back through the main-thread handler to show a
 * notification; loadLeakInfos and deleteLeakFiles serve the list screen. The lock guards the
 * directory listing, the deletion and each file write, but not the reading of single files. Static
 * accessors such as getLock, getHandler and uuidOf give the task classes access to the instance's
 * members.
 */
package com.galravan.radar.memory.leak.view;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galravan.radar.core.Radar;
import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.core.util.BackgroundExecutor;
import com.galravan.radar.memory.leakcanary.LeakTrace;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.monitor.type.ComponentTypes;

public class LeakManager {
    public Lock lock = new ReentrantLock();
    /**
     * Bound to the main looper, so posted tasks such as LeakFileSavedTask run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable pendingTask;


    private LeakManager() {}

    public final String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns at once; the JSON file is written later on a background thread, with a random UUID
     * as its name.
     */
    public void saveLeak(LeakTrace result, JSONArray paths, String identifyKey) {
        BackgroundExecutor.execute(new LeakSaveTask(this, result, paths));
    }

    /**
     * Shared formatter for record times and path timestamps, using the default locale and time
     * zone.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public final void showLeakNotification(String fileName) {
        Context context = Radar.getContext();

        Intent intent = new Intent();
        // The detail activity receives only the file name under "file" and loads the record
        // itself.
        intent.putExtra("file", fileName);
        intent.setClass(context, LeakDetailActivity.class);
        ComponentTypes.sendNotification(context, intent, ComponentTypes.ComponentType.Activity, "点击查看详情", "发现内存泄露", "发现内存泄露");
        Toast toast = Toast.makeText(Radar.getContext(), "发生内存泄露，具体请看通知栏", Toast.LENGTH_LONG);
        toast.show();
        VdsAgent.showToast(toast);
    }

    public LeakInfo[] loadLeakInfos() {
        File dir = RadarLog.getLeakDir();
        File[] files;

        try {
            lock.lock();
            // Only the listing is locked; each file is read after the lock is released.
            files = dir.listFiles();
        } finally {
            lock.unlock();
        }

        // null, rather than an empty array, tells the caller there were no files; unreadable files
        // are skipped below, so the returned array can still be empty.
        if (files == null || files.length == 0) {
            return null;
        }

        List<LeakInfo> list = new ArrayList<>(files.length);
        for (File file : files) {
            LeakInfo info = readLeakInfo(file);
            if (info != null) {
                list.add(info);
            }
        }

        return list.toArray(new LeakInfo[0]);
    }

    public void deleteLeakFiles() {
        File dir = RadarLog.getLeakDir();
        try {
            lock.lock();
            File[] files = dir.listFiles();
            // Returning inside the try still runs finally, so the lock is released.
            if (files == null || files.length == 0) {
                return;
            }
            for (File file : files) {
                file.delete();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Reads one record, returning null on an I/O or JSON failure; a missing pageName becomes ""
     * and a missing time becomes 0 before formatting.
     */
    public static LeakInfo readLeakInfo(File file) {
        try {
            String content = RadarLog.readFile(file);
            JSONObject json = new JSONObject(content);

            return new LeakInfo()
                .setPageName(json.optString("pageName"))
                .setTime(dateFormat.format(new Date(json.optLong("time"))))
                .setPaths(formatPaths(json.optJSONArray("paths")))
                .setLeakTrace(RadarLog.toStringArray(json.optJSONArray("leakList")));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds one line per entry in reverse array order. Each entry is an object whose first key is
     * printed as the label, and whose value under that key is an epoch-millisecond time formatted
     * with dateFormat. For example, entries A then B give B's line above A's, each line ending in
     * a newline.
     */
    public static String formatPaths(JSONArray paths) {
        StringBuilder sb = new StringBuilder();
        for (int i = paths.length() -1; i >= 0; --i) {
            JSONObject node = paths.optJSONObject(i);
            String key = node.keys().next();
            sb.append(key).append(": ").append(dateFormat.format(new Date(node.optLong(key)))).append("\n");
        }
        return sb.toString();
    }

    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call, when this
     * class is initialised.
     */
    public static final class LeakManagerHolder {
        public static final LeakManager instance = new LeakManager();
    }

    public static LeakManager getInstance() {
        return LeakManagerHolder.instance;
    }

    public static void notifyLeakSaved(LeakManager manager, String fileName) {
        manager.showLeakNotification(fileName);
    }

    public static String uuidOf(LeakManager manager) {
        return manager.generateUuid();
    }

    public static Handler getHandler(LeakManager manager) {
        return manager.handler;
    }

    public void cancelNotification() {
        NotificationManager manager = (NotificationManager) Radar.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same value that showLeakCountNotification passes to sendNotification, so it
        // targets that notification.
        manager.cancel(0x7FFFFFFF);
    }

    public void showLeakCountNotification(int leakCount) {
        Context context = Radar.getContext();
        // Unlike showLeakNotification, a tap here goes to a broadcast receiver instead of an
        // activity.
        Intent intent = new Intent(context, LeakNotificationBroadcastReceiver.class);
        ComponentTypes.sendNotification(context, intent, ComponentTypes.ComponentType.Broadcast, "点击分析泄露对象引用链",
            "发现" + leakCount + "个泄露对象",
            "检测到泄露对象", 0x7FFFFFFF);
    }


    public static Lock getLock(LeakManager manager) {
        return manager.lock;
    }

}
