/*
 * Singleton gateway to the native extension library: the static block loads the native libraries
 * once, and setProgramSavePath forwards a path to native code.
 */
package com.talvetra.mnn.ext;

import android.util.Log;

/**
 * MNN扩展库的原生接口
 */
public class ExtInterface {
    public static final ExtInterface ourInstance = new ExtInterface();

    public static ExtInterface getInstance() {
        return ourInstance;
    }

    static {
        System.loadLibrary("MNN");
        // The GPU library is optional; a failure to load it is only logged, while the other two
        // loads let errors propagate.
        try {
            System.loadLibrary("MNN_CL");
        } catch (Throwable t) {
            Log.w("MNNNetNative", "load MNN GPU so exception=%s", t);
        }
        System.loadLibrary("mnnext");
    }

    public void setProgramSavePath(String path) {
        nativeSetProgramSavePath(path);
    }

    public static native void nativeSetProgramSavePath(String path);
}
