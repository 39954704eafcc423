/*
 * Detects screenshots by watching the MediaStore image tables and passes the file path to
 * registered listeners. startListening registers one observer on the internal image URI and one on
 * the external. On each change, the newest row by DATE_ADDED is read. If its lowercased path
 * contains one of KEYWORDS, every non-null listener receives that path. The observers and the
 * listener list are static and shared by all callers. Both startListening and
 * setScreenshotEventListener do nothing while the app flag screenshot_punishment is false; the
 * flag defaults to true.
 */
package com.tellavo.framework.util;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import app.device.AppStorage;

import com.galravan.mdlog.MDLog;
import com.tellavo.framework.storage.sp.KV;

import java.util.ArrayList;
import java.util.List;

public class ScreenshotListenUtil {
    /** 判断截屏时在文件路径中查找的关键字 */
    public static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"
    };
    /** 读取媒体数据库时需要读取的列，其中包含图片的路径和创建时间*/
    public static final String[] MEDIA_PROJECTIONS = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN,};
    /**
     * Created lazily by startListening and kept after stopListening, so a later start reuses the
     * same instances.
     */
    public static ContentObserver mInternalObserver;
    public static ContentObserver mExternalObserver;
    /**
     * Iterated by handleMediaRowData on each matching change and changed only through the add and
     * remove methods below, where an equals check keeps duplicates out.
     */
    public static List<ScreenshotEventListener> listeners = new ArrayList<>();


    /**
     * Only the path decides. For example, /sdcard/Pictures/Screenshots/Screenshot_1.png lowercases
     * to a string containing screenshot and matches, while IMG_1.jpg does not; dateTaken plays no
     * part.
     */
    public static boolean checkScreenShot(String data, long dateTaken) {
        final String name = data.toLowerCase();
        for (String keyword : KEYWORDS) {
            if (name.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private static class MediaContentObserver extends ContentObserver {
        public Uri mContentUri;

        public MediaContentObserver(Uri contentUri) {
            // With no Handler, onChange runs on the thread that delivers the notification instead
            // of being posted to a looper, so listeners are also called on that thread.
            super(null);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            handleMediaContentChange(mContentUri);
        }
    }

    public static void handleMediaContentChange(Uri contentUri) {
        Cursor cursor = null;

        try {
            // 数据改变时查询数据库中最后加入的一条数据
            cursor = AppStorage.application.getContentResolver().query(contentUri, MEDIA_PROJECTIONS, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
            if (cursor == null) {
                return;
            }
            if (!cursor.moveToFirst()) {
                return;
            }
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);

            // 获取每一列的值
            String data = cursor.getString(dataIndex);
            long dateTaken = cursor.getLong(dateTakenIndex);

            // Query and cursor errors are caught and logged below, and the cursor is closed on
            // every path.
            handleMediaRowData(data, dateTaken);

        } catch (Exception e) {
            MDLog.printErrStackTrace("MOXIE", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public static void handleMediaRowData(String data, long dateTaken) {
        if (checkScreenShot(data, dateTaken)) {
            Log.d("MOXIE", data + " " + dateTaken);
            for (ScreenshotEventListener listener : listeners) {
                if (listener != null) {
                    listener.onScreenshotResult(data);
                }
            }
        } else {
            Log.d("MOXIE", "Not screenshot event");
        }
    }

    static public void removeScreenshotEventListener(ScreenshotEventListener listener){
        listeners.remove(listener);
    }

    static public void setScreenshotEventListener(ScreenshotEventListener listener){
        // With the flag off, the listener is silently not added.
        boolean sw = KV.getAppBool("screenshot_punishment",true);
        if(!sw){
            return;
        }
        if(!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    /**
     * Returns false without registering when the flag is off. Because notifyForDescendants is
     * false, only changes reported on the two base URIs themselves are observed.
     */
    public static boolean startListening() {
        boolean sw = KV.getAppBool("screenshot_punishment",true);
        if(!sw){
            return false;
        }
        if (mInternalObserver == null) {
            mInternalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        }
        if (mExternalObserver == null) {
            mExternalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        AppStorage.application.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, mInternalObserver);
        AppStorage.application.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mExternalObserver);
        return true;
    }

    public static void stopListening() {
        if(mInternalObserver!=null) {
            AppStorage.application.getContentResolver().unregisterContentObserver(mInternalObserver);
        }
        if(mExternalObserver!=null) {
            AppStorage.application.getContentResolver().unregisterContentObserver(mExternalObserver);
        }
    }

    public interface ScreenshotEventListener{
        public void onScreenshotResult(String filepath);

    }

}
