/*
 * Sets up a CursorLoader over the external video table that returns only rows whose MIME type is
 * "video/mp4", newest first by date added. It reads the same column list as
 * VideoAndImageDirectoryLoader.
 */
package com.zenmerex.moxie.gallery.utils;

import android.content.Context;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

public class VideoDirectoryLoader extends CursorLoader {

    public static final String[] projection =
            new String[]{MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
                    "bucket_id", MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.MIME_TYPE, MediaStore.MediaColumns.DURATION};

    public VideoDirectoryLoader(Context context) {
        super(context);
        setProjection(projection);
        setUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        setSortOrder(MediaStore.Images.Media.DATE_ADDED + " DESC");
        setSelection(MediaStore.Files.FileColumns.MIME_TYPE + "=?");
        // The single placeholder is bound to exactly "video/mp4", so videos with any other MIME
        // type are not returned.
        setSelectionArgs(new String[]{"video/mp4"} );
    }
}
