/*
 * Hands out one cached loader per type code, creating the SparseArray on first request and reusing
 * stored instances afterwards.
 */
package com.talvetra.resdownloader.load;

import android.util.SparseArray;

public class LoaderFactory {

    public static final int TYPE_JNI = 1;
    /**
     * Type codes are bit values: TYPE_JNI is 1 and TYPE_MODULE_CLASS is 2.
     */
    public static final int TYPE_MODULE_CLASS = TYPE_JNI<<1;

    public SparseArray<IDynamicResourceLoader> mLoaders;

    private void checkInit() {
        if (mLoaders != null) return;
        mLoaders = new SparseArray<>();
    }

    public IDynamicResourceLoader createLoader(int type) {
        checkInit();
        IDynamicResourceLoader loader = mLoaders.get(type);
        if (loader != null) return loader;
        switch (type) {
            case TYPE_JNI:
                loader = new JNILoader();
                break;
            case TYPE_MODULE_CLASS:
                loader = new ModuleLoader();
                break;
        }
        // An unknown type such as 3 matches no case, so null is stored and returned.
        mLoaders.put(type, loader);
        return loader;
    }
}
