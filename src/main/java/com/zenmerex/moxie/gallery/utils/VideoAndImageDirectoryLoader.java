/*
 * Sets up a CursorLoader over the external MediaStore files table that returns images and videos
 * larger than zero bytes, newest first by date added, with the columns in projection. The
 * constructor sets the URI, projection, selection, arguments and sort order, so the loader can
 * start as soon as it is built.
 */
package com.zenmerex.moxie.gallery.utils;

import android.content.Context;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

public class VideoAndImageDirectoryLoader extends CursorLoader {

    public static final String[] projection =
            new String[]{MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
                    "bucket_id", MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.MIME_TYPE, MediaStore.MediaColumns.DURATION};

    /**
     * These two values fill the two MEDIA_TYPE placeholders in the selection in order: the image
     * type first, then the video type.
     */
    public static final String[] mediaTypeArgs = new String[] {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};

    public VideoAndImageDirectoryLoader(Context context) {
        super(context);
        setProjection(projection);
        setUri(MediaStore.Files.getContentUri("external"));
        setSortOrder(MediaStore.Images.Media.DATE_ADDED + " DESC ");
        // The OR is wrapped in parentheses so that the size check applies to both media types, not
        // only to videos.
        setSelection("(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)" + " AND " + MediaStore.MediaColumns.SIZE + ">0");
        setSelectionArgs(mediaTypeArgs);
    }
}
