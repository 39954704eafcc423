/*
 * A CursorLoader that is fully set up in its constructor to query the media store's images, so
 * callers only create it and start it.
 */
package com.zenmerex.moxie.gallery.utils;

import android.content.Context;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

/**
 * Loader type 1 of GalleryLoaderManager: the images of the media store, newest first, with the
 * columns MediaAlbumLoader reads.
 */
public class PhotoDirectoryLoader extends CursorLoader {

    /**
     * Public, so every reader of this cursor shares one array; changing its order or entries
     * changes the columns all of them get.
     */
    public static final String[] projection =
            new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.MIME_TYPE};

    public PhotoDirectoryLoader(Context context) {
        super(context);
        setProjection(projection);
        setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // DATE_ADDED is the time the file entered the media store, so a photo copied in recently
        // sorts as new.
        setSortOrder(MediaStore.Images.Media.DATE_ADDED + " DESC");
        // Empty files can't be shown, so rows without a size are left out.
        setSelection(MediaStore.Images.Media.SIZE + ">0");
    }
}
