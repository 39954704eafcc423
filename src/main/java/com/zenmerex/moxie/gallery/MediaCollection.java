/*
 * Gives subclasses a base for loading media cursors through LoaderManager. The Context is held
 * weakly in mContext. onCreateLoader checks that the Context is still reachable, then asks the
 * subclass for a CursorLoader through createCursorLoader, passing the args_enable_capture flag
 * from the loader arguments.
 */
package com.zenmerex.moxie.gallery;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.lang.ref.WeakReference;

public abstract class MediaCollection implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * This must be assigned before the loader is created, because onCreateLoader calls get() on it
     * without a null check. Once the Context has been collected, onCreateLoader throws
     * IllegalArgumentException.
     */
    public WeakReference<Context> mContext;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = mContext.get();
        if (context == null) {
            throw new IllegalArgumentException("invalid context");
        }

        // args must be non-null here, since getBoolean is called on it directly. A missing key
        // yields false.
        return createCursorLoader(args.getBoolean("args_enable_capture", false));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Context context = mContext.get();
        if (context == null) {
            return;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Context context = mContext.get();
        if (context == null) {
            return;
        }
    }

    public abstract CursorLoader createCursorLoader(boolean enableCapture);
}
