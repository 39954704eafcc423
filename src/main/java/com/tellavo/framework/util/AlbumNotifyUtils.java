/*
 * Registers an image file that has already been written with the MediaStore, so gallery apps can
 * list it. It returns whether the insert produced a row.
 */
package com.tellavo.framework.util;

import android.content.ContentValues;
import android.provider.MediaStore;

import app.device.AppStorage;

import java.io.File;

/**
 * Tells the system gallery about images the app saved.
 */
public class AlbumNotifyUtils {

    /**
     * Adds a MediaStore row for imageFile with time (ms) as the date it was taken; false when the
     * row could not be added.
     */
    public static boolean insertImageToMedia(long time, File imageFile) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.getName());
        // The MIME type is guessed from the file extension. It is null for an unknown extension,
        // and that null is stored as is.
        values.put(MediaStore.Images.Media.MIME_TYPE, java.net.URLConnection.guessContentTypeFromName(imageFile.getName()));
        // DATE_TAKEN is in milliseconds, while DATE_ADDED and DATE_MODIFIED are in seconds. For
        // example, a time of 5000 gives DATE_ADDED 5.
        values.put(MediaStore.Images.Media.DATE_TAKEN, time);
        values.put(MediaStore.Images.Media.DATE_ADDED, time / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, imageFile.lastModified() / 1000);
        values.put(MediaStore.Images.Media.SIZE, imageFile.length());
        // Any exception from the insert, such as a refused write, becomes false instead of being
        // thrown.
        try {
            return AppStorage.application.getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
