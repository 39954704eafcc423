/*
 * Static helpers shared by the Radar kits, all kept on one non-instantiable class. Log calls
 * format their text, then go to the configured ILog or, when none is set, to android.util.Log. The
 * folder helpers build and create a tree under the app's files folder, and they need
 * Radar.getContext to be ready. The network helpers send every request through one lazily created
 * OkHttpClient. Leak results pass between steps as a file path: encodeResults writes the file and
 * parseLeakResult reads it back.
 */
package com.galravan.radar.core.api;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galravan.radar.core.ILog;
import com.galravan.radar.core.Radar;
import com.galravan.radar.core.util.DeviceInfoUtils;
import com.galravan.radar.lag.anr.AnrInfo;
import com.galravan.radar.lag.anr.AnrLogWriter;
import com.galravan.radar.lag.anr.ThreadStackProvider;
import com.galravan.radar.memory.leak.LeakAnalyzeResult;
import com.galravan.radar.memory.leak.LeakResultHolder;
import com.galravan.radar.memory.leakcanary.LeakTrace;
import com.galravan.radar.memory.leakcanary.LeakTraceElement;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Radar's shared helpers: logging through the configured ILog, the folders and files the kits
 * write, the ANR and leak result conversions, and the HTTP calls of the upload tasks.
 */
public final class RadarLog {
    /**
     * Tag used by every log line, whichever logger receives it.
     */
    public static final String TAG = "Radar";
    /**
     * Used to encode every text file written and to decode every text file read.
     */
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Set by Radar.with from the config; android.util.Log is used while it is null.
     */
    public static ILog logImpl;
    /**
     * Debug lines are printed only when this is on.
     */
    public static boolean printDebugLog;
    /**
     * When on, the uploaded archive stays on disk.
     */
    public static boolean keepLogFiles;

    /**
     * Readers of /proc/stat and /proc/[pid]/stat, kept open between CPU samples.
     */
    public static RandomAccessFile procStatReader;
    public static RandomAccessFile pidStatReader;
    /**
     * The previous CPU sample, null until the first one is taken.
     */
    public static Long lastCpuTotalTime;
    public static Long lastProcessCpuTime;

    /**
     * Created on the first getHttpClient call and reused by every request after that. A client
     * assigned here before then is the one used.
     */
    public static OkHttpClient httpClient;

    /**
     * Private so that only the static members are used.
     */
    private RadarLog() {
    }

    // ---------------------------------------------------------------- logging

    private static String format(String msg, Object... args) {
        // A null message logs as the text "null" instead of throwing.
        if (msg == null) {
            return "null";
        }
        // With no arguments the message is returned unformatted, so a message such as "100% done"
        // never reaches String.format.
        if (args == null || args.length == 0) {
            return msg;
        }
        // A pattern that does not match its arguments, such as format("%d", "x"), throws inside
        // String.format; the raw pattern is logged instead.
        try {
            return String.format(msg, args);
        } catch (Throwable e) {
            return msg;
        }
    }

    public static void debug(String msg, Object... args) {
        // Returns before formatting, so disabled debug calls do no formatting work.
        if (!printDebugLog) {
            return;
        }
        String text = format(msg, args);
        if (logImpl != null) {
            logImpl.d(TAG, text);
        } else {
            Log.d(TAG, text);
        }
    }

    public static void info(String msg, Object... args) {
        String text = format(msg, args);
        if (logImpl != null) {
            logImpl.i(TAG, text);
        } else {
            Log.i(TAG, text);
        }
    }

    public static void warn(String msg, Object... args) {
        String text = format(msg, args);
        if (logImpl != null) {
            logImpl.w(TAG, text);
        } else {
            Log.w(TAG, text);
        }
    }

    public static void warn(Throwable e) {
        // The ILog branch passes the stack trace as plain text, while android.util.Log is given
        // the Throwable itself.
        if (logImpl != null) {
            logImpl.w(TAG, Log.getStackTraceString(e));
        } else {
            Log.w(TAG, e);
        }
    }

    public static void error(String msg, Object... args) {
        String text = format(msg, args);
        if (logImpl != null) {
            // ILog.e always takes a Throwable; a text-only error passes null.
            logImpl.e(TAG, text, null);
        } else {
            Log.e(TAG, text);
        }
    }

    public static void error(Throwable e) {
        if (logImpl != null) {
            // The message is String.valueOf(e), which is the exception's toString, or "null" for a
            // null argument.
            logImpl.e(TAG, String.valueOf(e), e);
        } else {
            Log.e(TAG, String.valueOf(e), e);
        }
    }

    /**
     * log and logDebug both go through debug, so they print nothing unless printDebugLog is on;
     * the logError, logThrowable and logException variants all end in error.
     */
    public static void log(String msg, Object... args) {
        debug(msg, args);
    }

    public static void logDebug(String msg, Object... args) {
        debug(msg, args);
    }

    public static void logInfo(String msg, Object... args) {
        info(msg, args);
    }

    public static void logError(String msg, Object... args) {
        error(msg, args);
    }

    public static void logError(Throwable e) {
        error(e);
    }

    public static void logThrowable(Throwable e) {
        error(e);
    }

    public static void logException(Throwable e) {
        error(e);
    }

    // ---------------------------------------------------------------- folders

    public static File getRootDir() {
        // Each call creates the folder again if it is missing, so files removed while the app runs
        // do not break later writes.
        return mkdirs(new File(Radar.getContext().getFilesDir(), "radar"));
    }

    /**
     * The result of mkdirs is not checked, so the folder is returned even when it could not be
     * made.
     */
    private static File mkdirs(File dir) {
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The log folder: the record file and the stack, ANR message and leak files it names. The
     * whole folder is archived and uploaded.
     */
    public static File getLogDir() {
        return mkdirs(new File(getRootDir(), "log"));
    }

    /**
     * The folder that one upload archives.
     */
    public static File getUploadFile() {
        // An upload therefore takes everything under the log folder. The anr, leak, heap and
        // leak_result folders are siblings of the log folder under the root, so they are not part
        // of the upload.
        return getLogDir();
    }

    /**
     * The file the log records are written to.
     */
    public static File getLogFile() {
        // Only the path is built here; getLogDir creates the parent folder, but the file itself is
        // made by the first write.
        return new File(getLogDir(), "radar_log.json");
    }

    /**
     * Lag stack files, beside the records that name them.
     */
    public static File getStackDir() {
        return mkdirs(new File(getLogDir(), "stack"));
    }

    /**
     * The native ANR watcher's traces and the reports made from them.
     */
    public static File getAnrDir() {
        return mkdirs(new File(getRootDir(), "anr"));
    }

    /**
     * The leaks shown by LeakListActivity and LeakDetailActivity.
     */
    public static File getLeakDir() {
        return mkdirs(new File(getRootDir(), "leak"));
    }

    /**
     * WatcherInit empties this folder and leak_result each time a watcher is made.
     */
    public static File getHeapDumpDir() {
        return mkdirs(new File(getRootDir(), "heap"));
    }

    public static File getLeakResultDir() {
        return mkdirs(new File(getRootDir(), "leak_result"));
    }

    // ---------------------------------------------------------------- files

    public static String readFile(File file) throws IOException {
        // The whole file is read into memory and decoded as UTF-8. An empty file gives "", and a
        // missing file throws FileNotFoundException to the caller.
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at end of file, which ends the loop.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), UTF_8);
        } finally {
            // closeQuietly skips the null stream left when opening the file failed.
            closeQuietly(in);
        }
    }

    public static String readText(File file) throws IOException {
        return readFile(file);
    }

    public static String readFileText(File file) throws IOException {
        return readFile(file);
    }

    /**
     * Returns false, and logs, when the text could not be written.
     */
    public static boolean writeFile(File file, String content, boolean append) {
        FileOutputStream out = null;
        try {
            // Missing parent folders are created first, so callers can write into a folder that
            // does not exist yet.
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // With append false the file is truncated; with append true the text is added at its
            // end.
            out = new FileOutputStream(file, append);
            out.write(content.getBytes(UTF_8));
            out.flush();
            return true;
        } catch (Throwable e) {
            error(e);
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static boolean writeText(File file, String content, boolean append) {
        return writeFile(file, content, append);
    }

    /**
     * Argument order is content then file, the reverse of writeFile; this variant always
     * overwrites.
     */
    public static boolean writeText(String content, File file) {
        return writeFile(file, content, false);
    }

    public static boolean appendText(String content, File file) {
        return writeFile(file, content, true);
    }

    public static void deleteFile(File file) {
        deleteRecursively(file);
    }

    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first because File.delete fails on a folder that is not empty.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        // A failed delete is ignored, so the file can still exist after the call.
        file.delete();
    }

    /**
     * Adds the absolute path of every file under dir, sub-folders included.
     */
    public static void listFilesRecursive(File dir, List<String> paths) {
        // listFiles gives null when dir is not a folder or cannot be read, and that case adds
        // nothing.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                listFilesRecursive(child, paths);
            } else {
                // Only files are added, never the folders themselves, so an empty sub-folder adds
                // nothing. The order follows listFiles.
                paths.add(child.getAbsolutePath());
            }
        }
    }

    /**
     * Null entries are skipped and close errors are swallowed, so a finally block can use it
     * without replacing the exception already thrown.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Returns the value so that it can be checked inline; a null value throws with the message
     * "<name> must not be null".
     */
    public static <T> T checkNotNull(T value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
        return value;
    }

    /**
     * The activity of a platform or AndroidX fragment, null when it has none.
     */
    public static android.app.Activity getFragmentActivity(Object fragment) {
        // The AndroidX type is checked before the platform type. Any other object, null included,
        // gives null.
        if (fragment instanceof androidx.fragment.app.Fragment) {
            return ((androidx.fragment.app.Fragment) fragment).getActivity();
        }
        if (fragment instanceof android.app.Fragment) {
            return ((android.app.Fragment) fragment).getActivity();
        }
        return null;
    }

    // ---------------------------------------------------------------- ANR

    public static void applyAnrInfo(AnrLogWriter writer, AnrInfo anrInfo) {
        // applyAnrInfo and attachAnrInfo do the same thing: both replace the writer's anrInfo.
        writer.anrInfo = anrInfo;
    }

    public static void attachAnrInfo(AnrLogWriter writer, AnrInfo anrInfo) {
        writer.anrInfo = anrInfo;
    }

    /**
     * Looks up this process among those the system reports as not responding; the ANR is
     * available only when it is there.
     */
    public static AnrInfo collectAnrInfo(Context context, ThreadStackProvider stackProvider) {
        AnrInfo.Builder builder = new AnrInfo.Builder();
        // The stack provider is attached whether or not an ANR is found.
        builder.stackInfo = stackProvider;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getProcessesInErrorState returns null when no process is in an error state; that case
        // leaves the builder without a reason or message.
        List<ActivityManager.ProcessErrorStateInfo> errors = am == null ? null : am.getProcessesInErrorState();
        if (errors != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.ProcessErrorStateInfo info : errors) {
                // Only a not-responding entry for this process counts; crash entries for the same
                // pid are passed over. The first match wins.
                if (info.pid == pid && info.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                    builder.available = true;
                    builder.reason = info.shortMsg;
                    builder.message = info.longMsg;
                    break;
                }
            }
        }
        return builder.build();
    }

    public static AnrInfo createAnrInfo(Context context, ThreadStackProvider stackProvider) {
        return collectAnrInfo(context, stackProvider);
    }

    // ---------------------------------------------------------------- leaks

    /**
     * Writes the results to a file of their own and returns its path, which parseLeakResult reads.
     */
    public static String encodeResults(LeakAnalyzeResult[] results) {
        // Each call gets a new random name, so several result sets can exist side by side without
        // overwriting each other.
        File file = new File(getLeakResultDir(), UUID.randomUUID().toString());
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(new LeakResultHolder(results));
            out.flush();
            return file.getAbsolutePath();
        } catch (Throwable e) {
            error(e);
            // A file left half-written by a failed serialization is removed, and null is returned
            // in place of a path.
            file.delete();
            return null;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * A null or empty path gives null. A missing file, a failed read or content that is not a
     * LeakResultHolder is logged and also gives null.
     */
    public static LeakResultHolder parseLeakResult(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(path));
            return (LeakResultHolder) in.readObject();
        } catch (Throwable e) {
            error(e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * One line for each element of the reference chain.
     */
    public static JSONArray leakToJson(LeakTrace leakTrace) {
        JSONArray array = new JSONArray();
        if (leakTrace != null && leakTrace.elements != null) {
            for (LeakTraceElement element : leakTrace.elements) {
                // Each element is written as its toString text; a null element becomes "null". A
                // null trace or element list gives an empty array.
                array.put(String.valueOf(element));
            }
        }
        return array;
    }

    public static JSONArray toLeakJson(LeakTrace leakTrace) {
        return leakToJson(leakTrace);
    }

    /**
     * A null array gives an empty result, never null.
     */
    public static String[] toStringArray(JSONArray array) {
        if (array == null) {
            return new String[0];
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.optString(i);
        }
        return result;
    }

    // ---------------------------------------------------------------- network

    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    /**
     * The fields every upload carries.
     */
    public static Map<String, Object> commonParams() {
        // A new map is built on each call, so callers can add their own fields to it.
        Map<String, Object> params = new HashMap<>();
        Context context = Radar.getContext();
        params.put("appid", Radar.getAppId());
        params.put("platform", 1);
        params.put("appVersion", DeviceInfoUtils.getAppVersionLabel(context));
        params.put("deviceId", DeviceInfoUtils.getMmuId(context));
        // userId is sent only when a config exists and its user id is set.
        if (Radar.config != null && Radar.config.getUserId() != null) {
            params.put("userId", Radar.config.getUserId());
        }
        return params;
    }

    private static String execute(Request request) {
        Response response = null;
        try {
            // response stays null if the call throws, and closeQuietly then skips it.
            response = getHttpClient().newCall(request).execute();
            ResponseBody body = response.body();
            // A status outside 2xx or a missing body is logged with the URL and status code, and
            // null is returned.
            if (!response.isSuccessful() || body == null) {
                error("request failed: %s %d", request.url(), response.code());
                return null;
            }
            // The body is read in full here, before the finally block closes the response.
            return body.string();
        } catch (IOException e) {
            error(e);
            return null;
        } finally {
            closeQuietly(response);
        }
    }

    /**
     * Posts the params as a form and returns the response body, or null when the server refused.
     */
    public static String postForm(String url, Map<String, Object> params, Map<String, String> headers) {
        // Entries with null values are left out, and the others are sent as their String.valueOf
        // text, so the number 1 is sent as "1".
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        Request.Builder request = new Request.Builder().url(url).post(form.build());
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // addHeader keeps any header of the same name that is already there.
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return execute(request.build());
    }

    /**
     * Posts the params and files as multipart form data and returns the response body.
     */
    public static String postMultipart(String url, Map<String, Object> params, Map<String, File> files) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    body.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                // Each file part is sent under its map key with the file's own name and a generic
                // binary type. The file content is read when the request is sent.
                body.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
        }
        return execute(new Request.Builder().url(url).post(body.build()).build());
    }

    /**
     * The sampling config of the kits, as the server holds it for this app; null when it could not
     * be had.
     */
    public static JSONObject fetchServerConfig() {
        try {
            // The monitoring servers' address is a setting (system property moxie.report.host).
            String body = postForm(System.getProperty("moxie.report.host", "https://metrics.example") + "/performance/config", commonParams(), null);
            // null or "" comes from a failed request and leads to no config.
            if (TextUtils.isEmpty(body)) {
                return null;
            }
            JSONObject json = new JSONObject(body);
            JSONObject data = json.optJSONObject("data");
            // A response that wraps its payload in "data" is unwrapped; otherwise the whole object
            // is used. A body that is not JSON is logged and gives null.
            return data != null ? data : json;
        } catch (JSONException e) {
            error(e);
            return null;
        }
    }
}
