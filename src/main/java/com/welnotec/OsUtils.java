/*
 * Holds static host checks: a plain Java test of the operating system name, and a native query
 * that works only after a detector's libraries have loaded.
 */
package com.welnotec;

public class OsUtils {

    /**
     * True on a Windows host, where the detectors load their desktop libraries.
     */
    public static boolean isWindows() {
        String os = System.getProperty("os.name");
        // A missing os.name property counts as not Windows, and the lower-casing makes the prefix
        // test ignore case.
        return os != null && os.toLowerCase().startsWith("windows");
    }

    /**
     * True while the native side is loading a MACE model synchronously; the detectors refuse
     * other work meanwhile. Only asked once a detector's libraries have loaded.
     */
    public static native boolean maceSyncLoading();
}
