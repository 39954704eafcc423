/*
 * Loads native libraries by adding the given directory to the app class loader's native library
 * path through TinkerLoadLibrary, logging each outcome through ResourceLogger.
 */
package com.talvetra.resdownloader.load;

import com.talvetra.resdownloader.log.MLog;
import com.talvetra.resdownloader.log.ResourceLogger;
import com.talvetra.resdownloader.manager.ResDownloaderSDK;
import com.talvetra.resdownloader.tinker.TinkerLoadLibrary;

import java.io.File;
import java.io.IOError;

public class JNILoader implements IDynamicResourceLoader {

    @Override
    public boolean load(File file) {
        // listFiles returns null for a non-directory or unreadable path, so these return false
        // without logging.
        if (file.listFiles() == null) return false;
        try {
            TinkerLoadLibrary.installNativeLibraryPath(ResDownloaderSDK.sContext.getClassLoader(), file.getAbsoluteFile());
            ResourceLogger.logResource(ResourceLogger.EVENT_RESOURCE_LOAD, ResourceLogger.RESULT_OK, null);
            return true;
        } catch (Throwable e) {
            MLog.printErrStackTrace("SDKResource", e);
            ResourceLogger.logResource(ResourceLogger.EVENT_RESOURCE_LOAD, ResourceLogger.RESULT_FAIL, null);
            // Load failures are printed, logged, then rethrown as an IOError rather than returned
            // as false.
            throw new IOError(e);
        }
    }
}
