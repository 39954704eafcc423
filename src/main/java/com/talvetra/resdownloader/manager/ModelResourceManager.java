/*
 * Holds one process-wide ModelLoader and forwards lookups and loads to it, with null results or an
 * immediate failure when none is set. getResourceThenLoad turns the loader's callback-based load
 * into a blocking call: it waits on a latch that either end callback releases, then asks the
 * loader for the file again. The loader field is volatile and read once into a local in each call,
 * so a concurrent setModelLoader cannot make one call use two loaders.
 */
package com.talvetra.resdownloader.manager;

import com.talvetra.resdownloader.ModelLoadCallback;
import com.talvetra.resdownloader.log.MLog;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Where the models are: the model loader set by the SDK's user finds and loads them.
 */
public class ModelResourceManager {

    /** Finds a model's file and loads (copies or downloads) models to it. */
    public interface ModelLoader {
        File getResource(String dynamicResourceName);

        void loadSource(ModelLoadCallback callback, String... dynamicResourceNames);
    }

    private static final ModelResourceManager instance = new ModelResourceManager();

    private volatile ModelLoader modelLoader;

    public static ModelResourceManager getInstance() {
        return instance;
    }

    public void setModelLoader(ModelLoader modelLoader) {
        this.modelLoader = modelLoader;
    }

    /** The model's file (it may not be there yet); null without a loader. */
    public File getResource(String name) {
        ModelLoader loader = modelLoader;
        return loader == null ? null : loader.getResource(name);
    }

    public void loadSource(ModelLoadCallback callback, String... names) {
        ModelLoader loader = modelLoader;
        if (loader == null) {
            if (callback != null) {
                // With no loader the callback fails at once, with code 0, on the caller's thread.
                callback.onFailed(0, "no model loader");
            }
            return;
        }
        loader.loadSource(callback, names);
    }

    /**
     * The model's file, loading it first (and waiting for that) when it is not there yet.
     */
    public File getResourceThenLoad(String name) {
        File file = getResource(name);
        // No loader, giving null, or a file already present returns without any load.
        if (file == null || file.exists()) {
            return file;
        }
        // Blocks the calling thread until the loader calls onFailed or onSuccess; onProcess and
        // onProcessDialogClose do not release it.
        final CountDownLatch latch = new CountDownLatch(1);
        loadSource(new ModelLoadCallback() {
            @Override
            public void onFailed(int responseError, String ex) {
                MLog.e("SDKResource", "load %s failed: %s", name, ex);
                latch.countDown();
            }

            @Override
            public void onSuccess() {
                latch.countDown();
            }

            @Override
            public void onProcess(int type, double percent) {
            }

            @Override
            public void onProcessDialogClose() {
            }
        }, name);
        try {
            latch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and goes on to return the file as it then is, which may
            // still be missing.
            Thread.currentThread().interrupt();
        }
        // Asked again after the load; after a failure this is the same file that does not exist
        // yet.
        return getResource(name);
    }
}
