/*
 * A single static check on the os.name system property; a missing property counts as not Windows.
 */
package com.ralvetec;

public class MoxieOsUtils {

    /**
     * True on a Windows host, where the detectors load their desktop libraries.
     */
    public static boolean isWindows() {
        String os = System.getProperty("os.name");
        return os != null && os.toLowerCase().startsWith("windows");
    }
}
